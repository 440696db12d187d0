// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): a service bound to the library context.
package services;

import core.HttpClient;

public class ApiService {
    final HttpClient client;

    public ApiService(HttpClient client) {
        this.client = client;
    }
}
