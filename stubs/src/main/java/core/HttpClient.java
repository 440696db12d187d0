// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): the library context that components share.
package core;

public class HttpClient {
}
