/*
 * Base task for file transfers that keeps a caller-supplied flag and passes it, along with the
 * result or progress values, to flag-aware abstract callbacks, so one handler can tell several
 * transfers apart.
 */
package ycii.com.apisflorea.network;

import android.os.AsyncTask;

public abstract class AsyncTask4FileTransmit extends AsyncTask<Object, Integer, Object> {

    private String flag ;

    public AsyncTask4FileTransmit(String flag) {
        this.flag = flag;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        onPostExecute(flag,result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onProgressUpdate(flag,values);

    }

    /**
     * Subclasses must return a String, which narrows the Object result type; that String reaches
     * onPostExecute(flag, result) as the result.
     */
    @Override
    protected abstract String doInBackground(Object... urls) ;

    protected abstract void onPostExecute(String flag,Object result);

    protected abstract void onProgressUpdate(String flag,Integer... values);
}
