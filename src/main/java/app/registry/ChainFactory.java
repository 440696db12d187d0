package app.registry;

import components.ComponentResolver;
import components.Factory;

import interceptors.Interceptor2;
import interceptors.InterceptorChain;

import services.ApiService;

// Builds the chain element for Interceptor2 on top of the ApiService provider.
public final class ChainFactory implements Factory {

    public static final ChainFactory INSTANCE = new ChainFactory();

    @Override
    public final Object create(ComponentResolver r) {
        // Hands over the ApiService provider, not an instance. Elements of this type are what
        // InterceptorSetFactory gathers through setOf.
        InterceptorChain.ChainBuilder element = new InterceptorChain.ChainBuilder(Interceptor2.class, r.getProvider(ApiService.class));
        return element;
    }

    private ChainFactory() { }

}
