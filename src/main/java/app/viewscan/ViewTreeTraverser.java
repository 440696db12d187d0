/*
 * Walks the direct children of a ViewGroup, visiting them either in native child order or grouped
 * by ascending getZ. It passes itself to the visitor so that recursion continues with the same
 * traverser. Views that are not groups have no children and are skipped. getBounds reports a
 * view's on-screen top-left and its size, reusing one int array for the position lookup.
 */
package app.viewscan;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The plain android Views traverser.
 */
public class ViewTreeTraverser implements ViewTraverser {
    /**
     * Scratch array that getLocationOnScreen fills; every getBounds call overwrites it.
     */
    private final int[] location = new int[2];

    /**
     * Groups children by Z, then visits the groups in ascending Z order.
     */
    private void traverseSortedByZ(final ViewGroup parent, final JSONObject parentJson,
                                   final ViewVisitor visitor, final boolean visibilityBounded) {
        // Children are bucketed by boxed Z value, and each bucket keeps child order. For example,
        // children with Z [2, 0, 2, 1] form buckets 0:[b], 1:[d], 2:[a, c] and are visited as b,
        // d, a, c.
        final HashMap<Float, ArrayList<View>> groupedByZ = new HashMap<Float, ArrayList<View>>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final float z = child.getZ();

            ArrayList<View> siblings = groupedByZ.get(z);
            if (siblings == null) {
                siblings = new ArrayList<View>();
                groupedByZ.put(z, siblings);
            }
            siblings.add(child);
        }

        final ArrayList<Float> sortedZs = new ArrayList<Float>(groupedByZ.keySet());
        // Float ordering puts -0.0 before 0.0, matching Float.equals, which keeps those two values
        // in separate buckets.
        Collections.sort(sortedZs);

        for (final float z : sortedZs) {
            for (final View child : groupedByZ.get(z)) {
                visitor.visit(child, this, parentJson, visibilityBounded);
            }
        }
    }

    private void traverseChildren(final ViewGroup parent, final JSONObject parentJson,
                                  final ViewVisitor visitor, final boolean visibilityBounded) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            visitor.visit(child, this, parentJson, visibilityBounded);
        }
    }

    @Override
    public void traverse(final View root, final JSONObject rootJson,
                         final ViewVisitor visitor, final boolean ordered, final boolean visibilityBounded) {
        // Only a ViewGroup has children to hand out.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) root;

        if (ordered) {
            traverseSortedByZ(parent, rootJson, visitor, visibilityBounded);
        } else {
            traverseChildren(parent, rootJson, visitor, visibilityBounded);
        }
    }

    @Override
    public JSONObject getBounds(final View view) {
        // A null view yields a zero rectangle instead of throwing.
        if (view == null) {
            return viewutil.BoundsJson.createBounds(0, 0, 0, 0);
        }

        final int width = view.getWidth();
        final int height = view.getHeight();

        // Position is in screen coordinates; width and height are the view's laid-out size.
        view.getLocationOnScreen(location);
        return viewutil.BoundsJson.createBounds(location[0], location[1], width, height);
    }
}
