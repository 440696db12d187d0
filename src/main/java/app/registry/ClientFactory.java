/*
 * Creates a ModelFileManager around the HttpClient that the resolver supplies; the factory is a
 * stateless singleton reached through INSTANCE.
 */
package app.registry;

import components.ComponentResolver;
import components.Factory;

import core.HttpClient;

import mlkit.models.ModelFileManager;

public final class ClientFactory implements Factory {

    public static final ClientFactory INSTANCE = new ClientFactory();

    @Override
    public final Object create(ComponentResolver r) {
        HttpClient client = r.get(HttpClient.class);
        ModelFileManager instance = new ModelFileManager(client);
        return instance;
    }

    private ClientFactory() { }

}
