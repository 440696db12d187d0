package sdkregistry;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkclient.SdkClient;

/**
 * Holds the registered SDK clients.
 */
public class SdkRegistry {
    private static final SdkRegistry INSTANCE = new SdkRegistry();
    private final Collection<SdkClient> clients = new CopyOnWriteArrayList<>();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<SdkClient> getClients() {
        return clients;
    }
}
