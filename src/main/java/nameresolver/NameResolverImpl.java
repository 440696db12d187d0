/*
 * Resolves integer ids against two tables passed in at construction. collectNameParts follows a
 * chain of records from a given index and sorts each record's string into package or class parts.
 * getQualifiedName and isLocalName each run that walk again and read different parts of its
 * result. getString reads the string table directly.
 */
package nameresolver;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedList;
import java.util.List;

import qo.o_2;
import qo.p;

import kotlin.collections.CollectionsKt;

public final class NameResolverImpl implements NameResolver {
    private final p strings;
    private final o_2 qualifiedNames;

    public NameResolverImpl(p strings, o_2 qualifiedNames) {
        Intrinsics.checkNotNullParameter(strings, "strings");
        Intrinsics.checkNotNullParameter(qualifiedNames, "qualifiedNames");
        this.strings = strings;
        this.qualifiedNames = qualifiedNames;
    }

    // Walks the parent chain and returns (package parts, class parts, is local).
    private final tm.p collectNameParts(int classId) {
        // The walk stops only at -1, so an id of -1 yields empty lists and a false flag.
        int index = classId;
        LinkedList packageNames = new LinkedList();
        LinkedList classNames = new LinkedList();
        boolean isLocal = false;
        while (true) {
            if (index == -1) {
                return new tm.p(packageNames, classNames, isLocal);
            }

            o_2.c_2 record = this.qualifiedNames.v(index);
            String string = this.strings.v(record.z());
            o_2.c_2.c_3 kind = record.x();
            Intrinsics.checkNotNull(kind);
            // Records are visited innermost first, so addFirst leaves both lists in
            // outermost-first order. Kinds other than the three listed add nothing, but the walk
            // still continues past them.
            switch (kind) {
                case CLASS:
                    classNames.addFirst(string);
                    break;
                case PACKAGE:
                    packageNames.addFirst(string);
                    break;
                case LOCAL:
                    classNames.addFirst(string);
                    // A single LOCAL record anywhere on the chain marks the whole name as local.
                    isLocal = true;
                    break;
                default:
                    break;
            }

            // The next index comes from the current record, and the loop ends when it reaches -1.
            index = record.y();
        }
    }

    @Override
    public String getQualifiedName(int classId) {
        tm.p nameParts = this.collectNameParts(classId);
        List packageNames = (List) nameParts.a();
        List classNames = (List) nameParts.b();
        String className = CollectionsKt.s0(classNames, ".", null, null, 0, null, null, 62, null);
        // Class parts are combined with "." and package parts with "/", with one more "/" between
        // them. For packages [a, b] and classes [C, D] this gives "a/b/C.D", and with no packages
        // just "C.D".
        return !packageNames.isEmpty() ? CollectionsKt.s0(packageNames, "/", null, null, 0, null, null, 62, null) + "/" + className : className;
    }

    @Override
    public boolean isLocalName(int classId) {
        // Runs the full walk again and uses only its third component, the local flag.
        tm.p nameParts = this.collectNameParts(classId);
        return ((Boolean) nameParts.d()).booleanValue();
    }

    @Override
    public String getString(int index) {
        String string = this.strings.v(index);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }
}
