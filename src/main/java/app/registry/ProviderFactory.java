/*
 * Wraps the DefaultConfig obtained from the resolver in a new ConfigProvider on each create call;
 * the factory itself keeps no state.
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.ConfigProvider;
import core.DefaultConfig;

public final class ProviderFactory implements Factory {

    public static final ProviderFactory INSTANCE = new ProviderFactory();

    @Override
    public final Object create(ComponentResolver r) {
        DefaultConfig config = r.get(DefaultConfig.class);
        ConfigProvider instance = new ConfigProvider(config);
        return instance;
    }

    private ProviderFactory() { }

}
