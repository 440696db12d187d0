/*
 * Looks up the advertising id and a tracking flag through a Binder service and caches them in one
 * shared instance. checkTrackingStatus starts the work by calling asyncGetTrackFlag. That method
 * binds through bindAdvertisingService, wraps the binder with asInterface, makes two calls through
 * AdvertisingIdServiceProxy or a local implementation, then unbinds. Results go into the volatile
 * fields and into c_2, and c_2 also supplies the fallback values whenever binding or the calls
 * fail. init fills the fields from c_2 alone, without contacting the service.
 */
package advertising;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.e.c_2;

import app.ads.util.ExecutorPool;
import app.logging.Logger;
import app.util.DateUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdHelper {

    private static final long timeout = DateUtils.MS_PER_HOUR;
    private static volatile AdvertisingIdHelper instance;
    private boolean ready = false;
    /**
     * Written by the background task and read from caller threads, hence volatile; it stays empty
     * until init or a lookup that returns a non-empty id fills it.
     */
    private volatile String advertisingId = "";
    /**
     * Changed only by init and checkTrackingStatus, never by the background task itself.
     */
    private volatile boolean trackingEnabled = true;

    private AdvertisingIdHelper() {
    }

    /**
     * Returns null when the context is null, the package checked by isVendingInstalled is absent,
     * binding is refused or a SecurityException is thrown.
     */
    private static AdvertisingServiceConnection bindAdvertisingService(Context context) {
        if (!isVendingInstalled(context)) {
            return null;
        }
        try {
            AdvertisingServiceConnection advertisingServiceConnection = new AdvertisingServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, advertisingServiceConnection, 1)) {
                return advertisingServiceConnection;
            }
            // Unbinds even after a refused bind; the IllegalArgumentException raised for a
            // connection that was never registered is ignored.
            try {
                context.unbindService(advertisingServiceConnection);
            } catch (IllegalArgumentException e) {
            }
            return null;
        } catch (SecurityException e) {
            Logger.verboseThrowable("AdvertisingIdHelper", "stackError", e);
            return null;
        }
    }

    private void notifyReady() {
        try {
            synchronized ("AdvertisingIdHelper") {
                this.ready = true;
                "AdvertisingIdHelper".notifyAll();
            }
        } catch (Exception e) {
            Logger.verboseThrowable("AdvertisingIdHelper", "stackError", e);
        }
    }

    // Uses the local implementation when present, otherwise talks to the remote service through a proxy.
    private static IInterface asInterface(IBinder iBinder) {
        // Null comes back only for a null binder; getId in asyncGetTrackFlag then throws, and that
        // exception is caught there, leaving id null.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof AdvertisingIdService)) ? new AdvertisingIdServiceProxy(iBinder) : queryLocalInterface;
    }

    public static AdvertisingIdHelper getInstance() {
        // The volatile field lets this unlocked first check skip the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (AdvertisingIdHelper.class) {
                if (instance == null) {
                    instance = new AdvertisingIdHelper();
                }
            }
        }
        return instance;
    }

    private static boolean isVendingInstalled(Context context) {
        if (context != null) {
            try {
                // Throws when the package is not installed, which the catch turns into false.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
                return true;
            } catch (Exception e) {
                Logger.verboseThrowable("AdvertisingIdHelper", "stackError", e);
            }
        }
        return false;
    }

    /**
     * Runs the lookup on ExecutorPool.executor. With isWaiting it returns the task's flag if the
     * task ends within 10 × DateUtils.MS_PER_SECOND milliseconds. Without waiting, or after a
     * timeout or error, it returns c_2.c() at once, while the task keeps running and still updates
     * the fields and c_2.
     */
    private boolean asyncGetTrackFlag(boolean isWaiting) {
        FutureTask task = new FutureTask(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean trackingStatus = false;
                Context context = MiAdManager.getContext();
                AdvertisingServiceConnection bindAdvertisingService = AdvertisingIdHelper.bindAdvertisingService(context);
                // Binding failed: readiness is still signalled, and the stored c_2.c() value is
                // returned instead of a fresh one.
                if (bindAdvertisingService == null) {
                    AdvertisingIdHelper.this.notifyReady();
                    return Boolean.valueOf(c_2.c());
                }
                String id = null;
                try {
                    try {
                        AdvertisingIdService advertisingIdService = (AdvertisingIdService) AdvertisingIdHelper.asInterface(bindAdvertisingService.getBinder());
                        id = advertisingIdService.getId();
                        trackingStatus = advertisingIdService.getTrackingStatus(false);
                        Logger.debug("AdvertisingIdHelper", "initAdvertising: " + trackingStatus);
                    } catch (Exception e) {
                        id = null;
                        Logger.verboseThrowable("AdvertisingIdHelper", "stackError", e);
                    }
                } finally {
                    // Placed in finally so the connection is released whether or not the two calls
                    // throw.
                    try {
                        context.unbindService(bindAdvertisingService);
                    } catch (IllegalArgumentException e) {
                    }
                }
                // An empty or failed lookup keeps the previous advertisingId and leaves c_2
                // untouched, yet the returned flag is still trackingStatus, which is false after a
                // failure.
                if (!TextUtils.isEmpty(id)) {
                    AdvertisingIdHelper.this.advertisingId = id;
                    c_2.a(id);
                    c_2.a(trackingStatus);
                }
                AdvertisingIdHelper.this.notifyReady();
                return Boolean.valueOf(trackingStatus);
            }
        });
        ExecutorPool.executor.execute(task);
        if (isWaiting) {
            try {
                return (Boolean) task.get(DateUtils.MS_PER_SECOND * 10, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Logger.verboseThrowable("AdvertisingIdHelper", "asyncGetTrackFlag Exception", e);
            }
        }
        return c_2.c();
    }

    public String getAdvertisingId() {
        // An empty cache is refilled from c_2.a(); the result is the empty string whenever
        // trackingEnabled is true, even with an id cached.
        if (TextUtils.isEmpty(this.advertisingId)) {
            this.advertisingId = c_2.a();
        }
        return this.trackingEnabled ? "" : this.advertisingId;
    }

    public void init() {
        Logger.debug("AdvertisingIdHelper", "initAdvertising");
        this.advertisingId = c_2.a();
        this.trackingEnabled = c_2.c();
    }

    public boolean isTrackingEnabled() {
        return this.trackingEnabled;
    }

    public boolean checkTrackingStatus() {
        Logger.debug("AdvertisingIdHelper", "init, check google AdTracking");
        // If c_2.d() is true, the stored flag is used at once and a refresh runs in the
        // background. Otherwise the caller blocks, up to the wait in asyncGetTrackFlag, for a
        // fresh value.
        if (c_2.d()) {
            Logger.debug("AdvertisingIdHelper", "already save google AdTracking status, use last time");
            this.trackingEnabled = c_2.c();
            asyncGetTrackFlag(false);
        } else {
            Logger.debug("AdvertisingIdHelper", "not save google AdTracking status, try read >> google AdTracking");
            this.trackingEnabled = asyncGetTrackFlag(true);
        }
        return this.trackingEnabled;
    }

    /**
     * Each call writes the interface token, sends a numbered transaction and lets readException
     * rethrow a remote failure before the reply is read. Both parcels are recycled in finally.
     */
    private static class AdvertisingIdServiceProxy implements AdvertisingIdService {

        private IBinder binder;

        AdvertisingIdServiceProxy(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        @Override
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean getTrackingStatus(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result = false;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(flag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() != 0) {
                    result = true;
                }
            } catch (SecurityException e) {
                Logger.verboseThrowable("AdvertisingIdHelper", "stackError", e);
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}
