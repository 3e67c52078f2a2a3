/*
 * Output stream wrapper that passes every write to the wrapped stream and then reports the running
 * byte total to a listener, so writes of 100 and then 50 bytes report 100, then 150.
 */
package cn.valbetor.tiny.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	private long bytesWritten;

	public CountingOutputStream(final OutputStream out,
			final ProgressListener listener) {
		super(out);
		this.listener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		this.bytesWritten += 1;
		listener.onProgress(bytesWritten);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		// Writing the whole block straight to the wrapped stream stops FilterOutputStream's
		// default from calling write(int) per byte, which would count each byte a second time.
		out.write(buffer, offset, length);
		this.bytesWritten += length;
		listener.onProgress(bytesWritten);
	}
}
