/*
 * Holds one integer resource identifier as a public constant.
 */
package resources;

public abstract class ResourceIds {
    public static final int resourceId = 2131624332;
}
