/*
 * Creates a Repository from the resolver's provider for Store rather than from a Store instance,
 * so the repository obtains its Store through that provider.
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.Repository;
import core.Store;

public final class RepositoryFactory implements Factory {

    public static final RepositoryFactory INSTANCE = new RepositoryFactory();

    @Override
    public final Object create(ComponentResolver r) {
        Repository instance = new Repository(r.getProvider(Store.class));
        return instance;
    }

    private RepositoryFactory() { }

}
