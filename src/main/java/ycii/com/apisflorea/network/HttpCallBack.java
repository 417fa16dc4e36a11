/*
 * Callback base for HTTP requests. Only onStart must be implemented, and the other hooks have
 * empty bodies, so subclasses override just the events they need. The flag overloads serve tagged
 * file transfers.
 */
package ycii.com.apisflorea.network;

import ycii.com.apisflorea.beans.BaseResponseData;

public abstract class HttpCallBack {
    public HttpCallBack() {

    }

    public abstract void onStart();

    public void onProgress(int count) {
    }

    public void onProgress(String flag,int count) {
    }


    public void onSuccess(BaseResponseData bean, String dataResult) {

    }


    public void onFileTransmitSuccess(String flag,String result){

    }

    /**
     * fail callback, such as network error
     *
     * @param errMsg errMsg
     */
    public void onFail(String errMsg) {
    }

    public  void onFileTransmitFail(String flag,String errMsg){

    }

}
