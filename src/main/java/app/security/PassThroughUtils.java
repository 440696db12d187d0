package app.security;

public abstract class PassThroughUtils {

    /**
     * Returns the argument unchanged.
     */
    public static String identity(String charSequence) {
        // A null argument comes back as null, and no copy is made.
        return charSequence;
    }
}
