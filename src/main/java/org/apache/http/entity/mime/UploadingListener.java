package org.apache.http.entity.mime;

/**
 * Told, while a multipart entity is written, how many bytes have been written so far.
 */
public abstract class UploadingListener {

    public abstract void onUpload(long progress);
}
