/*
 * Gathers the distinct root views behind every visible SDK client view and hands them to the
 * visitor as if they were children of a single parent. The inner traverser is passed along with
 * each root, so the visitor walks each root's own subtree with it. The list is rebuilt from the
 * registry on every traverse call. getBounds returns a zero rectangle carrying the current screen
 * info.
 */
package app.viewscan;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import sdkclient.SdkClient;

import sdkregistry.SdkRegistry;

import viewutil.BoundsJson;
import viewutil.ScreenInfo;
import viewutil.ViewUtils;

/**
 * A ViewTraverser decorator that presents the root views of all registered
 * SDK clients as children of a virtual parent, ordered by increasing Z.
 *
 * Its bounds describe the whole screen.
 */
public class RootViewTraverser implements ViewTraverser {
    private final ViewTraverser inner;

    public RootViewTraverser(final ViewTraverser inner) {
        this.inner = inner;
    }

    @Override
    public void traverse(final View root, final JSONObject materialized, final ViewVisitor visitor,
                         final boolean ordered, final boolean visibilityBounded) {
        // Each root goes to the visitor together with inner, not this traverser, so descent below
        // the roots uses the wrapped walker.
        for (final View child : collectRootViews()) {
            visitor.visit(child, inner, materialized, visibilityBounded);
        }
    }

    @Override
    public JSONObject getBounds(final View root) {
        // The rectangle itself is zero; the screen info attached next carries the real extent.
        final JSONObject bounds = BoundsJson.createBounds(0, 0, 0, 0);
        BoundsJson.putScreenInfo(bounds, ScreenInfo.getCurrent());

        return bounds;
    }

    /**
     * Collects the distinct root views of the clients' visible views, sorted by ascending Z.
     * */
    ArrayList<View> collectRootViews() {
        final ArrayList<View> roots = new ArrayList<View>();
        final SdkRegistry registry = SdkRegistry.getInstance();

        // With no registry there are no clients, so traverse visits nothing.
        if (registry == null) {
            return roots;
        }

        final Collection<SdkClient> clients = registry.getClients();
        // Sizes the identity map for about two entries per client plus slack; for example, 4
        // clients give 11.
        final int capacity = clients.size() * 2 + 3;
        // An identity map, so roots are told apart by reference and two equal-but-distinct views
        // still count separately.
        final IdentityHashMap<View, View> seen = new IdentityHashMap<View, View>(capacity);

        for (final SdkClient client : clients) {
            final View anchor = client.getView();
            if ((anchor == null) || !ViewUtils.isVisible(anchor)) {
                continue;
            }

            final View root = anchor.getRootView();
            // Several clients often share one window; only the first client seen contributes that
            // root.
            if ((root == null) || seen.containsKey(root)) {
                continue;
            }
            seen.put(root, root);

            final float z = ViewUtils.getZ(root);
            int pos = roots.size();
            // Insertion sort: the new root steps left past every root with a strictly larger Z.
            // Equal Z values keep registry order. For example, with roots at Z [0, 2], a new Z of
            // 1 lands at index 1, and a new Z of 0 lands after the existing 0.
            while (pos > 0 && ViewUtils.getZ(roots.get(pos - 1)) > z) {
                pos--;
            }
            roots.add(pos, root);
        }

        return roots;
    }
}
