// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): the key of one chain element.
package interceptors;

public class Interceptor2 {
}
