/*
 * Creates a new ApiService on the HttpClient obtained from the resolver; the factory is a
 * stateless singleton reached through INSTANCE.
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.HttpClient;

import services.ApiService;

public final class ManagerFactory implements Factory {

    public static final ManagerFactory INSTANCE = new ManagerFactory();

    @Override
    public final Object create(ComponentResolver r) {
        HttpClient client = r.get(HttpClient.class);
        ApiService instance = new ApiService(client);
        return instance;
    }

    private ManagerFactory() { }

}
