/*
 * Holds the HTTP client given at construction and the package-style folder names for translate,
 * custom and base models, all built from one format string.
 */
package mlkit.models;

import ca.Logger;

import core.HttpClient;

public class ModelFileManager {

    private static final Logger logger = new Logger("ModelFileHelper", "");
    public static final String translateModelsPath =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelsPath =
            String.format("com.google.mlkit.%s.models", "custom");
    /**
     * Package-private, unlike the other two names.
     */
    static final String baseModelsPath =
            String.format("com.google.mlkit.%s.models", "base");

    private final HttpClient config;

    public ModelFileManager(HttpClient config) {
        this.config = config;
    }
}
