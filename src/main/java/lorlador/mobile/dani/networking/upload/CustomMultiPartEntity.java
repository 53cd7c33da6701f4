/*
 * Wraps a multipart request body so that every write of its serialized bytes is counted and
 * reported to a listener, which gives upload progress. writeTo hands the parent's serializer a
 * counting stream in place of the real one. Each chunk is forwarded first, then the running total
 * goes to the listener. The reported value is a cumulative byte count, not a percentage, and both
 * write overloads add to it.
 */
package lorlador.mobile.dani.networking.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                 final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Running byte total for this stream. writeTo makes a new stream on each call, so a second
         * serialization starts again from zero.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // Called after the bytes reach the underlying stream, so the reported total never runs
            // ahead of what was actually written.
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

}
