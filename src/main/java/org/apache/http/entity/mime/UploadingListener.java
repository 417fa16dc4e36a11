package org.apache.http.entity.mime;

/**
 * Abstract callback. Subclasses implement onUpload, which receives one long argument.
 */
public abstract class UploadingListener {

    public abstract void onUpload(long l);
}
