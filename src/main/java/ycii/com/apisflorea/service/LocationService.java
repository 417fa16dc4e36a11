package ycii.com.apisflorea.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client (created by ClientApplication), shared by the screens that show
 * the city. Each screen registers its listener while it is started. A screen that opens starts
 * before the one it covers stops, so stop() leaves the client running while a listener is left.
 */
public class LocationService {
    private LocationClient client;
    private LocationClientOption mOption;
    private int listeners;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        listeners++;
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
            listeners--;
        }
    }

    /**
     * A null option changes nothing. A running client is stopped first; start() runs it again.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * The default asks for the address, which carries the city name and code.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    /**
     * The option the client runs with now.
     */
    public LocationClientOption getOption() {
        return client.getLocOption();
    }

    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (listeners == 0 && client.isStarted()) {
            client.stop();
        }
    }
}
