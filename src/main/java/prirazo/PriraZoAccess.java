package prirazo;

/**
 * Public entry point that returns the package-private singleton typed as PriraZoApi.
 */
public abstract class PriraZoAccess {

    public static PriraZoApi getInstance() {
        return PriraZo.getInstance();
    }
}
