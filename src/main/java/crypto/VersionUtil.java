/*
 * Returns the part of the fixed version string before its first hyphen, giving "2.4".
 */
package crypto;

public abstract class VersionUtil {
    public static String getBaseVersion() {
        String[] split = "2.4-SNAPSHOT".split("-");
        if (split.length > 0) {
            return split[0];
        }
        return "2.4-SNAPSHOT";
    }
}
