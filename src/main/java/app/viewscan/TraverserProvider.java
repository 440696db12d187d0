/*
 * Owns one plain ViewTreeTraverser and one RootViewTraverser that wraps that same instance, so
 * walks started from the roots descend with the plain walker; both are created once per provider.
 */
package app.viewscan;

/**
 * Provides the traverser instances.
 */
public class TraverserProvider {
    private final ViewTraverser plainWalker = new ViewTreeTraverser();
    private final ViewTraverser orderedWalker = new RootViewTraverser(plainWalker);

    public ViewTraverser getPlainWalker() {
        return plainWalker;
    }

    public ViewTraverser getOrderedWalker() {
        return orderedWalker;
    }
}
