/*
 * A flag that starts false and becomes true for good once b receives an id equal to fo.a0_2.a.a().
 * b returns null for every id, and a does nothing.
 */
package classid;

import kotlin.jvm.internal.Intrinsics;

import oo.t_2;

import vo.b_2;

import wn.y0_2;

// Records whether a visited class carries the annotation identified by fo.a0_2.
public final class AnnotationScanner implements t_2.c_2 {
    private boolean found = false;

    AnnotationScanner() {}

    boolean isFound() {
        return found;
    }

    @Override
    public void a() {
    }

    @Override
    public t_2.a_2 b(b_2 classId, y0_2 source) {
        Intrinsics.checkNotNullParameter(classId, "classId");
        Intrinsics.checkNotNullParameter(source, "source");
        if (Intrinsics.areEqual(classId, fo.a0_2.a.a())) {
            found = true;
        }
        return null;
    }
}
