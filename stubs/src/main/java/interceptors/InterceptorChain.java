// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): the chain built from every
// registered element.
package interceptors;

import java.util.Set;

import javax.inject.Provider;

public class InterceptorChain {
    final Set<ChainBuilder> elements;

    public InterceptorChain(Set<ChainBuilder> elements) {
        this.elements = elements;
    }

    public static class ChainBuilder {
        final Class<?> key;
        final Provider<?> provider;

        public ChainBuilder(Class<?> key, Provider<?> provider) {
            this.key = key;
            this.provider = provider;
        }
    }
}
