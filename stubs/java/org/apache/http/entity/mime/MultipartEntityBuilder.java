/*
 * Stand-in for the changed httpmime builder that HttpUtil.uploadFile2 was written against (it is
 * not served; the served httpmime has no create(UploadingListener)). Only the members uploadFile2
 * calls: the multipart/form-data encoding is httpmime's own HttpMultipart, and while the entity is
 * written the count of bytes written so far goes to the UploadingListener.
 */
package org.apache.http.entity.mime;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartEntityBuilder {
    private final UploadingListener listener;
    private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();
    private HttpMultipartMode mode = HttpMultipartMode.STRICT;

    private MultipartEntityBuilder(UploadingListener listener) {
        this.listener = listener;
    }

    public static MultipartEntityBuilder create(UploadingListener listener) {
        return new MultipartEntityBuilder(listener);
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode) {
        this.mode = mode;
        return this;
    }

    public MultipartEntityBuilder addTextBody(String name, String text) {
        // Text parts are sent as UTF-8 text/plain here, unlike httpmime's addTextBody(String,
        // String), which uses ContentType.DEFAULT_TEXT (text/plain, ISO-8859-1).
        return addPart(name, new StringBody(text, ContentType.create("text/plain", Consts.UTF_8)));
    }

    public MultipartEntityBuilder addBinaryBody(String name, File file, ContentType contentType, String filename) {
        return addPart(name, new FileBody(file, contentType, filename));
    }

    private MultipartEntityBuilder addPart(String name, ContentBody body) {
        parts.add(FormBodyPartBuilder.create(name, body).build());
        return this;
    }

    public HttpEntity build() {
        // The boundary is built from System.nanoTime, whereas httpmime's builder draws random
        // characters for it.
        String boundary = "----apisflorea" + Long.toHexString(System.nanoTime());
        final HttpMultipart multipart = new HttpMultipart("form-data", Consts.UTF_8, boundary, mode);
        for (FormBodyPart part : parts) {
            multipart.addBodyPart(part);
        }
        AbstractHttpEntity entity = new AbstractHttpEntity() {
            @Override
            public boolean isRepeatable() {
                // This always reports true; httpmime's form entity reports repeatable only when
                // the total length is known.
                return true;
            }

            @Override
            public long getContentLength() {
                return multipart.getTotalLength();
            }

            @Override
            public InputStream getContent() {
                throw new UnsupportedOperationException("multipart entity is written, not read");
            }

            @Override
            public void writeTo(final OutputStream out) throws IOException {
                multipart.writeTo(new FilterOutputStream(out) {
                    private long written;

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        written += len;
                        listener.onUpload(written);
                    }

                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                        written++;
                        listener.onUpload(written);
                    }
                });
            }

            @Override
            public boolean isStreaming() {
                return false;
            }
        };
        entity.setContentType("multipart/form-data; boundary=" + boundary);
        return entity;
    }
}
