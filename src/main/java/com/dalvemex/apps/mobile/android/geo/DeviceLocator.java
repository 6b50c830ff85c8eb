/*
 * Tracks the device position through one eagerly created shared instance. start asks the system
 * location service for network and GPS updates, optionally seeding with a last known fix. Each
 * candidate location goes through updateLocation, which keeps it only if it wins on accuracy, age
 * and provider. Accepted locations go to setLocation, which counts fixes while locating, calls
 * stop once maxFixCount is reached and pushes the current location to the single registered
 * listener. setContext must be called before start.
 */
package com.dalvemex.apps.mobile.android.geo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class DeviceLocator {

    /**
     * Used in milliseconds twice: as the minimum interval requested from each provider, and as the
     * age gap a fix must exceed to count as newer.
     */
    public static final int LOCATION_TIME_DELTA = 30000;
    /**
     * Meters of extra accuracy radius a newer fix from the same provider may lose and still be
     * accepted.
     */
    public static final int LOCATION_ACCURACY_DELTA = 200;
    /**
     * Default limit: the third fix accepted while locating stops updates.
     */
    public static final int LOCATION_MAX_FIX_COUNT = 3;
    
    private static DeviceLocator locator = new DeviceLocator();
    
    public static DeviceLocator getInstance(){
        return locator;
    }
    
    private DeviceLocator(){
    }

    protected Context context;
    
    public void setContext(Context context){
        this.context = context;
    }
    
    public Context getContext(){
        return this.context;
    }
    
    /**
     * start resets it to zero; a maxFixCount of zero or less removes the limit, since setLocation
     * only stops when the limit is positive.
     */
    protected int fixCount = 0;
    protected int maxFixCount = LOCATION_MAX_FIX_COUNT;
    
    public void setMaxFixCount(int maxFixCount){
        this.maxFixCount = maxFixCount;
    }
    
    public int getMaxFixCount(){
        return this.maxFixCount;
    }
    
    public void setFixCount(int fixCount){
        this.fixCount = fixCount;
    }
    
    public int getFixCount(){
        return this.fixCount;
    }

    protected boolean locating = false;

    public boolean getLocating() {
        return locating;
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    /**
     * When true, start skips the last known location; setting it also clears the current location.
     */
    protected boolean bypassLastKnownLocation = false;
    
    public void setBypassLastKnownLocation(boolean bypassLastKnownLocation){
        this.bypassLastKnownLocation = bypassLastKnownLocation;
        // Clearing goes through setLocation, so while locating this still counts as a fix; the
        // listener is not called because the location is null.
        setLocation(null);
    }
    
    public boolean getBypassLastKnownLocation(){
        return this.bypassLastKnownLocation;
    }
    
    protected boolean bypassRestrictions = false;
    
    public void setBypassRestrictions(boolean bypassRestrictions){
        this.bypassRestrictions = bypassRestrictions;
    }
    
    public boolean getBypassRestrictions(){
        return this.bypassRestrictions;
    }
    
    /**
     * The app-facing listener that fireChange notifies, separate from locationListener, which is
     * registered with the system.
     */
    protected LocationListener listener = null;

    protected LocationManager locationManager;
    protected LocationListener locationListener = null;
    
    public void start(){
        if(!getLocating()){
            Log.i("ABC", "Starting location service.");
            
            // The context must already be set, or this call throws NullPointerException.
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            
            // Seed with last known location
            if(!getBypassLastKnownLocation()){
                try{
                    // GPS is tried first, then the network provider; any exception from these
                    // lookups is only logged, so start continues.
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if(lastKnownLocation == null){
                        lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if(lastKnownLocation != null){
                        Log.i("ABC", "Providing the last known location");
                        // This seed runs before locating becomes true, so it does not count toward
                        // fixCount and cannot trigger stop.
                        updateLocation(lastKnownLocation);
                    }
                } catch(Exception e){
                    Log.w("ABC", "Problem fetching last known location:" + e.getMessage());
                }
            }
            
            setLocating(true);
            setFixCount(0);
            
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    if(location != null){
                        Log.i("ABC", "Location change notification.");
                        updateLocation(location);
                    } else {
                        Log.w("ABC", "Location change notification invalid.");
                    }
                }
                public void onProviderDisabled(String provider){}
                public void onProviderEnabled(String provider){}
                public void onStatusChanged(String provider, int status, Bundle extras){}
            };

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // A minimum distance of 0 means no distance filter; both providers feed the same
                // listener.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_TIME_DELTA, 0, locationListener);
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_TIME_DELTA, 0, locationListener);
            }
        }
    }
    
    public void stop(){
        if(getLocating()){
            Log.i("ABC", "Stopping location service.");
            // Only the system listener is removed; the app listener and the last location stay in
            // place.
            locationManager.removeUpdates(locationListener);
            setLocating(false);
        }
    }
    
    private void updateLocation(Location newLocation){
        if(getLocation() == null){
            Log.d("ABC", "No existing location, setting to initial location");
            setLocation(newLocation);
        } else {
            Log.d("ABC", "Existing Location Accuracy: " + getLocation().getAccuracy());
            Log.d("ABC", "New Location Accuracy: " + newLocation.getAccuracy());
            // Accuracy is a radius in meters, so a negative delta means a tighter fix. The cast
            // truncates toward zero: 20.7 against 20.0 gives 0, which counts as equally accurate.
            int accuracyDelta = (int)(newLocation.getAccuracy()-getLocation().getAccuracy());
            Log.d("ABC", "Accuracy delta: " + accuracyDelta);
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > LOCATION_ACCURACY_DELTA;
            String m;
            if(isMoreAccurate){
                m = "more accurate.";
            } else if(isSignificantlyLessAccurate){
                m = "significantly less accurate.";
            } else if(isLessAccurate){
                m = "less accurate.";
            } else {
                m = "as accurate.";
            }
            Log.d("ABC", "New Location is " + m);
            
            Log.d("ABC", "Existing location time: " + getLocation().getTime());
            Log.d("ABC", "New location time: " + newLocation.getTime());
            long timeDelta = newLocation.getTime()-getLocation().getTime();
            Log.d("ABC", "Time delta: " + timeDelta);
            boolean isNewer = timeDelta > LOCATION_TIME_DELTA; // must be newer by 30 seconds
            Log.d("ABC", (isNewer ? "New location is newer" : "New location is not new enough"));
            
            Log.d("ABC", "Existing location provider: " + getLocation().getProvider());
            Log.d("ABC", "New location provider: " + newLocation.getProvider());
            // Two null providers count as the same; a null existing provider never matches a named
            // new one.
            boolean isSameProvider = (getLocation().getProvider() == null) ? (newLocation.getProvider() == null) : (getLocation().getProvider().equals(newLocation.getProvider())); 
            if(isSameProvider){
                Log.d("ABC", "New location is from the same network provider");
            } else {
                Log.d("ABC", "New location is from a different network provider");
            }
            
            // Example: the existing fix is GPS at 20 m, and a network fix at 100 m arrives 40000
            // ms later. The delta is 80, so it is newer and not significantly worse, but its
            // provider differs, so it is dropped. From the same provider it would be kept. A
            // tighter fix is kept whatever its age.
            if(getBypassRestrictions() || isMoreAccurate || (isNewer && !isLessAccurate) || (isNewer && !isSignificantlyLessAccurate && isSameProvider)){
                Log.d("ABC", "New location restrictions passed. Setting new location.");
                setLocation(newLocation);
            }
        }
    }

    protected Location location;

    public void setLocation(Location location) {
        this.location = location;
        Log.i("ABC", "Location updated: " + location);
        
        if(getLocating()){
            setFixCount(getFixCount()+1);
            Log.i("ABC", "Location fix number: " + getFixCount());
            // With maxFixCount 3, the third accepted fix calls stop, which clears locating, so
            // later setLocation calls no longer count.
            if(getMaxFixCount()>0 && getFixCount()>=getMaxFixCount()){
                stop();
            }
        }
        fireChange();
    }

    public Location getLocation() {
        return location;
    }

    public void setListener(LocationListener listener){
        this.listener = listener;
        // A listener set late gets the current location at once, if there is one.
        fireChange();
    }
    
    public LocationListener getListener(){
        return this.listener;
    }
    
    /**
     * Exceptions from the listener are logged and do not reach setLocation or the system callback.
     */
    protected void fireChange(){
        if(getLocation() != null && getListener() != null){
            try{
                getListener().onLocationChanged(getLocation());
            } catch(Exception e){
                Log.w("ABC", "Problem communicating with listener:" + e.getMessage());
            }
        }
    }

}
