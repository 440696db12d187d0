package app.viewscan;

import android.view.View;

import org.json.JSONObject;

/**
 * Walks the children of a view and hands each of them to a visitor.
 */
public interface ViewTraverser {

    interface ViewVisitor {
        /**
         * parentJson is the JSON of the view whose children are walked. The last flag is passed
         * through unchanged from traverse.
         */
        void visit(View view, ViewTraverser traverser, JSONObject parentJson, boolean offscreen);
    }

    /**
     * Hands the children of root to visitor.
     *
     * ordered - when true, children are visited in ascending Z; when false,
     * in native child order.
     */
    void traverse(View root, JSONObject rootJson, ViewVisitor visitor,
                  boolean ordered, boolean offscreen);

    /**
     * Bounds of a view (screen space)
     */
    JSONObject getBounds(View root);
}
