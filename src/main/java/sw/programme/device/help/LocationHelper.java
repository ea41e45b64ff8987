/*
 * Answers whether any location provider is enabled and fetches the last known network-based
 * position. Both methods query the LocationManager afresh on each call and keep no state.
 */
package sw.programme.device.help;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * 定位帮助类
 */
public class LocationHelper {
    private static final String TAG = "WMDSAgent/LocationHelper";
    //<uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
    //<uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
    public static boolean isLocationEnabled(Context context) {
        List<String> locationProviders = null;
        try {
            LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if(locationManager == null) return false;
            // Passing true lists only enabled providers, so an empty list means location services
            // are off.
            locationProviders = locationManager.getProviders(true);
            return locationProviders.size() != 0;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {

            // This runs after either return, so every call logs the providers found or that
            // location is disabled.
            if (locationProviders == null || locationProviders.isEmpty()) {
                LogHelper.d(TAG, "Location services disabled");
            }else{
                LogHelper.d(TAG, "Location Providers: " + locationProviders.toString());
            }
        }

    }

    //region Get Location

    public static Location getNetWorkLocation(Context context){
        if(context == null) return null;
        int result = ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION);
        // Without coarse location permission the method returns null instead of letting
        // getLastKnownLocation throw a SecurityException.
        if(result != PackageManager.PERMISSION_GRANTED) return null;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            // This is a cached fix and may be null or stale; no new location request is made.
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return null;
    }

    //endregion
}
