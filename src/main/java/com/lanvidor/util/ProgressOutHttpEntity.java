/*
 * Counts bytes only while writeTo runs, so every send starts again from zero.
 */
package com.lanvidor.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Sends the wrapped entity unchanged and tells the listener how many bytes have been written so
 * far, after each write.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

	public interface ProgressListener {
		void transferred(long transferedBytes);
	}

	private final ProgressListener listener;

	public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		wrappedEntity.writeTo(new FilterOutputStream(out) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes the whole slice at once instead of FilterOutputStream's byte-by-byte
				// default.
				out.write(b, off, len);
				transferred += len;
				// Called on the writing thread with the running total, not the size of this chunk.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
