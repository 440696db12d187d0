/*
 * Maps integer ids to a qualified name or a locality flag, and string indexes to strings.
 */
package nameresolver;

public interface NameResolver {

    String getQualifiedName(int classId);

    boolean isLocalName(int classId);

    String getString(int index);

}
