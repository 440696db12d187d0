// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): hands out the configuration it wraps.
package core;

public class ConfigProvider {
    final DefaultConfig config;

    public ConfigProvider(DefaultConfig config) {
        this.config = config;
    }
}
