// Stand-in for ML Kit's common components (com.google.mlkit:common, not served here): builds one component.
package components;

public interface Factory {
    Object create(ComponentResolver resolver);
}
