/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served). It keeps
 * only whether the address (city) is wanted.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public boolean isNeedAddress() {
        return isNeedAddress;
    }
}
