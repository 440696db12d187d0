/*
 * Singleton whose ids are computed once in static initialization and never change afterwards.
 * hasSpecialAnnotation runs a new AnnotationScanner over a class through klass.e and returns the
 * scanner's flag.
 */
package classid;

import fo.b0_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashSet;
import java.util.Set;

import oo.t_2;

import kotlin.collections.CollectionsKt;

import vo.b_2;
import vo.c_2;

public final class SpecialClassIds {
    public static final SpecialClassIds INSTANCE = new SpecialClassIds();
    private static final Set classIds;
    private static final b_2 topLevelClassId;

    static {
        // The six b0_2 fields are mapped through b_2.m into a LinkedHashSet, which keeps list
        // order and drops duplicates, so the set holds at most six entries.
        Iterable fqNames = (Iterable) CollectionsKt.o(new c_2[]{
                b0_2.a,
                b0_2.l,
                b0_2.m,
                b0_2.d,
                b0_2.f,
                b0_2.i
        });
        LinkedHashSet ids = new LinkedHashSet<>();
        for (c_2 fqName : (Iterable<c_2>) fqNames) {
            ids.add(b_2.m(fqName));
        }
        classIds = ids;

        // This value is kept apart from the set and comes from b0_2.j.
        b_2 topLevel = b_2.m(b0_2.j);
        Intrinsics.checkNotNullExpressionValue(topLevel, "topLevel(...)");
        topLevelClassId = topLevel;
    }

    public final b_2 getTopLevelClassId() {
        return topLevelClassId;
    }

    public final Set getClassIds() {
        return classIds;
    }

    public final boolean hasSpecialAnnotation(t_2 klass) {
        Intrinsics.checkNotNullParameter(klass, "klass");
        // A new scanner per call means a flag set by one class never carries over to the next.
        AnnotationScanner scanner = new AnnotationScanner();
        klass.e(scanner, null);
        return scanner.isFound();
    }

    private SpecialClassIds() {}
}
