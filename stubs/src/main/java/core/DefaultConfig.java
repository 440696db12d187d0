// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): the one shared configuration.
package core;

public class DefaultConfig {
    private static final DefaultConfig INSTANCE = new DefaultConfig();

    public static DefaultConfig getInstance() {
        return INSTANCE;
    }
}
