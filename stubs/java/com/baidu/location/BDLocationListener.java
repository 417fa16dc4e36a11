/*
 * Stand-in for the Baidu location SDK's listener interface (the SDK is not served).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
