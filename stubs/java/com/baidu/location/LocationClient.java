/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served, and it needs
 * Baidu's servers and the phone's radios). Once started it reports one location to its listeners
 * on the main thread a second later, as a real fix comes after the first frame: the city name and
 * city code come from the system properties baidu.location.city and baidu.location.cityCode on
 * this machine; when they are not set it reports a server error (BDLocation.TypeServerError). The
 * city is left out unless the option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                String city = System.getProperty("baidu.location.city");
                String cityCode = System.getProperty("baidu.location.cityCode");
                if (city == null || cityCode == null) {
                    location.setLocType(BDLocation.TypeServerError);
                } else {
                    location.setLocType(BDLocation.TypeNetWorkLocation);
                    if (option.isNeedAddress()) {
                        location.setCity(city);
                        location.setCityCode(cityCode);
                    }
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        }, 1000);
    }

    public void stop() {
        started = false;
    }
}
