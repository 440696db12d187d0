/*
 * Supplies the DefaultConfig singleton instead of constructing one, so each create call returns
 * the object from DefaultConfig.getInstance().
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.DefaultConfig;

public final class ConfigFactory implements Factory {

    public static final ConfigFactory INSTANCE = new ConfigFactory();

    @Override
    public final Object create(ComponentResolver r) {
        DefaultConfig instance = DefaultConfig.getInstance();
        return instance;
    }

    private ConfigFactory() { }

}
