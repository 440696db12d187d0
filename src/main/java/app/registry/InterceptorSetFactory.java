/*
 * Builds an InterceptorChain from the set of ChainBuilder entries the resolver gathers with setOf,
 * so ChainBuilder elements produced by separate factories end up in one chain.
 */
package app.registry;

import java.util.Set;

import components.ComponentResolver;
import components.Factory;

import interceptors.InterceptorChain;

public final class InterceptorSetFactory implements Factory {

    public static final InterceptorSetFactory INSTANCE = new InterceptorSetFactory();

    @Override
    public final Object create(ComponentResolver r) {
        Set<InterceptorChain.ChainBuilder> s = r.setOf(InterceptorChain.ChainBuilder.class);
        InterceptorChain instance = new InterceptorChain(s);
        return instance;
    }

    private InterceptorSetFactory() { }

}
