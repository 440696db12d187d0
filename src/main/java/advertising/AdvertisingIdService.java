/*
 * A Binder interface with two calls: one returns an id string, the other a boolean for a flag
 * argument.
 */
package advertising;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    String getId() throws RemoteException;

    boolean getTrackingStatus(boolean flag) throws RemoteException;
}
