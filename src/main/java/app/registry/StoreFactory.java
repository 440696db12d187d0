/*
 * Returns a new Store, built with no arguments, on each create call; the factory itself is a
 * stateless singleton.
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.Store;

public final class StoreFactory implements Factory {

    public static final StoreFactory INSTANCE = new StoreFactory();

    @Override
    public final Object create(ComponentResolver r) {
        Store instance = new Store();
        return instance;
    }

    private StoreFactory() { }

}
