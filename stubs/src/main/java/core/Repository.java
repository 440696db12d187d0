// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): reaches its store lazily through a provider.
package core;

import javax.inject.Provider;

public class Repository {
    final Provider<Store> store;

    public Repository(Provider<Store> store) {
        this.store = store;
    }
}
