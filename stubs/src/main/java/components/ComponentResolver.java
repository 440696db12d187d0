// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): what a component factory
// resolves its dependencies from.
package components;

import java.util.Set;

import javax.inject.Provider;

public interface ComponentResolver {
    <T> T get(Class<T> type);

    <T> Provider<T> getProvider(Class<T> type);

    <T> Set<T> setOf(Class<T> type);
}
