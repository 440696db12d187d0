// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): a store made fresh for each user.
package core;

public class Store {
}
