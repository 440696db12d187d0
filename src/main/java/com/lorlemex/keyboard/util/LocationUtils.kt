/*
 * Gathers the device's location for the keyboard and walks the user through permission and GPS
 * prompts. Permission and GPS requests start helper activities with new-task flags, and
 * shareLocation picks the next step: ask for permission, ask to turn on GPS, or open the
 * keyboard's settings view. Coordinates come in two ways. One is a one-shot live fix from the
 * fused provider, reported to a LocationCallback. The other is the most accurate last-known fix
 * from LocationManager, which getLocationInfo caches in AppPrefs and reuses when no fix exists.
 * Reverse geocoding and the device language are standalone helpers, and geocoding is also offered
 * as a deferred Single.
 */
package com.lorlemex.keyboard.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback as FusedCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.LocationData2
import com.lorlemex.keyboard.activities.DummyGPSEnableActivity
import com.lorlemex.keyboard.activities.DummyPermissionsActivity
import com.lorlemex.keyboard.model.LocationData
import com.lorlemex.keyboard.preferences.AppPrefs
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Callable
import io.reactivex.Single

/**
 * Holds no state of its own; every helper lives in the companion object and is called without an
 * instance.
 */
abstract class LocationUtils {

    companion object {

        // --- REVERSE GEOCODING ---
        @Suppress("DEPRECATION")
        private fun reverseGeocode(lat: Double, lon: Double): List<Address?>? {
            var addresses: MutableList<Address?>?
            val appContext: Context? = BobbleApp.getInstance().applicationContext
            // The Geocoder is fixed to English, so address fields come back in English whatever
            // the device locale is.
            val geocoder = Geocoder(appContext, Locale.ENGLISH)

            try {
                // Asks for at most one address; any exception is printed and replaced by an empty
                // list, so callers see no result rather than an error.
                addresses = geocoder.getFromLocation(lat, lon, 1)
            } catch (e: Exception) {
                e.printStackTrace()
                addresses = ArrayList<Address?>()
            }
            return addresses
        }

        // --- PERMISSIONS ---
        private fun hasLocationPermission(context: Context): Boolean {
            // Either fine or coarse permission counts as granted.
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
        }

        fun requestLocationPermission(
            context: Context,
            from: String,
            aFieldId: Int,
            isFromDeepLink: Boolean
        ): Boolean {
            val appPrefs = AppPrefs.getInstance()
            val bobbleApp = BobbleApp.getInstance()

            // The "from" extra sent to the activity depends only on isFromDeepLink: "fromDeepLink"
            // for deep links, otherwise "shareLocationView".
            val from = if (isFromDeepLink) "fromDeepLink" else "shareLocationView"

            // Once the never-ask-again preference is set, no permission activity is started; the
            // app settings screen opens instead and the method returns false.
            if (!appPrefs.locationPermissionNeverAskAgain) {
                val intentActivity = Intent(context, DummyPermissionsActivity::class.java)
                // NEW_TASK is always set so startActivity works from a non-activity context; in
                // the background CLEAR_TASK is added, so the task is cleared before the helper
                // activity starts.
                if (!bobbleApp.isAppInForeground) {
                    intentActivity.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                } else {
                    intentActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                intentActivity.putExtra("PERMISSION", Manifest.permission.ACCESS_FINE_LOCATION)
                intentActivity.putExtra("field_id", aFieldId)

                intentActivity.putExtra("from", from)
                // The popup-viewed event is logged before startActivity, so it is recorded even
                // when the start throws and false is returned.
                try {
                    LocationEventUtil.logPermissionPopupViewed()
                    context.startActivity(intentActivity)
                } catch (e: Exception) {
                    return false
                }

                return true
            } else {
                CommonUtils.openAppSettings(context)
            }
            return false
        }

        fun enableGps(intent: Intent) {
            val appPrefs = AppPrefs.getInstance()
            // Clears the never-ask-again flag, so a later requestLocationPermission shows the
            // permission activity again instead of opening app settings.
            appPrefs.locationPermissionNeverAskAgain = false
            // Re-targets the caller's intent, so its extras (such as field_id and from) are kept
            // and any earlier component is replaced.
            intent.setClass(BobbleApp.getInstance().context, DummyGPSEnableActivity::class.java)
            if (!BobbleApp.getInstance().isAppInForeground) {
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            BobbleApp.getInstance().context.startActivity(intent)
        }

        /**
         * Location sharing asked for from outside the settings strip (the ask-location deep link).
         * Without the permission it asks for it; with the permission but GPS off it asks to turn
         * GPS on; otherwise it opens the keyboard's settings view with location sharing, the same
         * path as the location icon. Returns false when nothing could be started.
         */
        fun shareLocation(context: Context, from: String, fieldId: Int?, isFromDeepLink: Boolean): Boolean {
            if (!hasLocationPermission(context)) {
                return requestLocationPermission(context, from, fieldId ?: -1, isFromDeepLink)
            }
            if (!CommonUtils.isGpsEnabled(context)) {
                val intent = Intent()
                intent.putExtra("field_id", fieldId ?: -1)
                intent.putExtra("from", if (isFromDeepLink) "fromDeepLink" else "shareLocationView")
                enableGps(intent)
                return true
            }
            // Returns false when no keyboard instance is available.
            val keyboard = KeyboardSwitcher.getInstance().bobbleKeyboard ?: return false
            keyboard.toggleSettings(false, true)
            return true
        }

        /**
         * Thin aliases that forward unchanged to requestCurrentLocation and enableGps.
         */
        fun fetchLocation(listener: LocationCallback) = requestCurrentLocation(listener)

        fun requestGpsEnable(intent: Intent) = enableGps(intent)

        // --- ASYNC UTILS ---
        fun reverseGeocodeAsync(lat: Double, lon: Double): Single<List<Address?>?> {
            // fromCallable defers the lookup until subscription, so the geocoder runs on whatever
            // scheduler the subscriber chooses with subscribeOn.
            return Single.fromCallable<List<Address?>?>(Callable {
                reverseGeocode(
                    lat, lon
                )
            })
        }

        // --- DEVICE LOCALE ---
        val deviceLanguage: String
            get() {
                val language: String
                // Reads the system configuration rather than the app's, so an in-app locale
                // override does not change the result; from API 24 the first locale in the list is
                // used, for example "en" for an English-first list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Get from the primary locale
                    language = Resources.getSystem().getConfiguration().getLocales().get(0)
                    .getLanguage()
                } else {
                    // For older versions
                    language = Resources.getSystem().getConfiguration().locale.getLanguage()
                }
                return language
            }


        /**
         * Returns last known location.
         * @param context context
         * @param isFromBakgroud if context in background true, else false
         * @return Location
         */
        @SuppressLint("MissingPermission")
        fun getBestLastLocation(context: Context, isFromBakgroud: Boolean): Location? {
            // Returns null without touching LocationManager when CommonUtils reports no permission
            // for the given foreground or background case.
            if (!CommonUtils.hasLocationPermission(context, isFromBakgroud)) return null

            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only enabled providers are queried.
            val providers = locationManager.getProviders(true)
            var bestLocation: Location? = null
            for (provider in providers) {
                // Stops scanning if neither fine nor coarse permission is held, and returns
                // whatever was found so far.
                if (!hasLocationPermission(context)) break
                val currentLocation = locationManager.getLastKnownLocation(provider)
                // Accuracy is a radius in meters, so smaller is better. With fixes at 20 m and 12
                // m the 12 m fix wins. On a tie the earlier provider's fix is kept, and null
                // last-known fixes are skipped.
                if (currentLocation == null || (bestLocation != null && currentLocation.accuracy >= bestLocation.accuracy)) {
                    continue
                }
                bestLocation = currentLocation
            }

            return bestLocation
        }

        @SuppressLint("MissingPermission")
        fun requestCurrentLocation(
            listener: LocationCallback
        ) {
            try {
                val context = BobbleApp.getInstance().applicationContext

                // Without a context, or without either location permission, the listener gets an
                // empty address at once and no updates are requested.
                if (context == null || ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    listener.onAddressResolved("")
                    return
                }

                val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

                // Intervals are in milliseconds: updates every 5000 ms, with fixes allowed as
                // close as 50 ms apart.
                val locationRequest: LocationRequest = LocationRequest.create().apply {
                    setPriority(100)
                    setInterval(5000L)
                    setFastestInterval(50L)
                }

                // Create LocationSettingsRequest and check the location settings with it
                val builder =
                    LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                val client = LocationServices.getSettingsClient(context)
                client.checkLocationSettings(builder.build())

                try {
                    Logger.logDebug("LOCATION", "start time: " + System.currentTimeMillis())
                    // Callbacks run on the main looper; the callback removes itself after its
                    // first batch, which makes this a one-shot request.
                    fusedLocationClient.requestLocationUpdates(
                        locationRequest,
                        FusedLocationCallback(listener, fusedLocationClient),
                        Looper.getMainLooper()
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // Failures outside the inner update request are logged to the core SDK under
                // "Fetch_Live_loc" instead of being thrown.
                BobbleCoreSDK.logException("Fetch_Live_loc", e)
            }
        }

        /**
         * Builds on getLocationInfo, so it may return cached preference values when no fix exists.
         * Permission is checked separately, so a cached location can come with "DENIED". The
         * timestamp is the current time in epoch milliseconds, stored as a string.
         */
        fun getLocationData(context: Context?, isFromBackground: Boolean): LocationData {
            val locationData = LocationData()
            val locationData2 = this.getLocationInfo(context, isFromBackground)

            // Set latitude
            locationData.latitude = locationData2.latitude

            // Set longitude
            locationData.longitude = locationData2.longitude

            // Set accuracy
            locationData.locationAccuracy = locationData2.accuracy

            // Set permission status
            locationData.locationPermissionStatus =
                if (context != null && hasLocationPermission(context)) "ALLOWED" else "DENIED"

            // Set timestamp (milliseconds since epoch)
            locationData.timeStamp = System.currentTimeMillis().toString()

            return locationData
        }

        /**
         * Returns last known location.
         * @param context context
         * @param isFromBackground true if from the background (not an activity context)
         * @return location info
         */
        @SuppressLint("MissingPermission")
        fun getLocationInfo(context: Context?, isFromBackground: Boolean): LocationData2 {
            // A null context throws NullPointerException here, before any lookup.
            context!!
            val location = getBestLastLocation(context, isFromBackground)


            val locationData = LocationData2()

            val appPrefs = AppPrefs.getInstance()

            // A fresh fix overwrites the cached coordinates in AppPrefs. Without one, the last
            // cached strings are returned, and these may date from any earlier call.
            if (location != null) {
                // If location is available, use its values
                val latitude = location.latitude.toString()
                val longitude = location.longitude.toString()
                val accuracy = location.accuracy.toString()

                // Store in preferences for fallback
                appPrefs.locationLatitude = latitude
                appPrefs.locationLongitude = longitude
                appPrefs.locationAccuracy = accuracy

                // Set in return object
                locationData.latitude = latitude
                locationData.longitude = longitude
                locationData.accuracy = accuracy
            } else {
                // If location is null, use values from preferences
                locationData.latitude = appPrefs.locationLatitude
                locationData.longitude = appPrefs.locationLongitude
                locationData.accuracy = appPrefs.locationAccuracy
            }

            return locationData
        }

        /**
         * Receives fused updates for one request and ends that request after its first batch,
         * whatever the batch holds.
         */
        class FusedLocationCallback(
            private val listener: LocationCallback,
            private val fusedLocationClient: FusedLocationProviderClient
        ) : FusedCallback() {


            override fun onLocationResult(locationResult: LocationResult) {
                // The first non-null location in the batch goes to onLocationReceived and updates
                // stop. If the batch has none, the listener gets "error" and updates stop as well.
                for (location in locationResult.locations) {
                    if (location != null) {
                        // Found location, call onLocationReceived
                        listener.onLocationReceived(location)
                        Logger.logDebug("LOCATION", "in loop ->  " + System.currentTimeMillis())
                        val data = LocationData2()

                        data.latitude = location.latitude.toString()
                        data.longitude = location.longitude.toString()
                        data.accuracy = location.accuracy.toString()

                        fusedLocationClient.removeLocationUpdates(this)
                        return
                    }
                }

                // No valid location found
                listener.onAddressResolved("error")
                fusedLocationClient.removeLocationUpdates(this)
            }
        }
    }
}
