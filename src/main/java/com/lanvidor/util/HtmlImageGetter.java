package com.lanvidor.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Images of Html.fromHtml text for a TextView. Each image shows the given placeholder at first,
 * is downloaded in the background into the cache folder imgDir (once per URL), and the TextView is
 * then refreshed to show it.
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private TextView textView;
	private File dir;
	private Drawable placeholder;

	public HtmlImageGetter(TextView textView, String imgDir, Drawable placeholder) {
		this.textView = textView;
		this.dir = new File(textView.getContext().getCacheDir(), imgDir);
		this.placeholder = placeholder;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final UrlDrawable drawable = new UrlDrawable();
		// The placeholder is drawn at its own size until the image arrives.
		drawable.show(placeholder, 1);
		// Named by the URL's hash code in hex, so a URL always maps to the same cache file.
		final File file = new File(dir, Integer.toHexString(source.hashCode()));
		if (file.exists()) {
			// A cached image is shown at once, with no download thread.
			drawable.show(Drawable.createFromPath(file.getPath()), density());
			return drawable;
		}
		// Sources that are not http addresses keep the placeholder.
		if (!source.startsWith("http")) {
			return drawable;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!download(source, file)) {
					return;
				}
				// Views are changed only on the UI thread, so the update is posted there.
				textView.post(new Runnable() {
					@Override
					public void run() {
						drawable.show(Drawable.createFromPath(file.getPath()), density());
						// Setting the same text again lays the lines out with the new image size.
						textView.setText(textView.getText());
					}
				});
			}
		}).start();
		return drawable;
	}

	private float density() {
		return textView.getResources().getDisplayMetrics().density;
	}

	private boolean download(String url, File file) {
		dir.mkdirs();
		// Downloads into ".part" and renames only when complete. The exists() check above
		// therefore never sees a half-written image.
		File part = new File(file.getPath() + ".part");
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return part.renameTo(file);
		} catch (Exception e) {
			// Leaves no file, so the next getDrawable for this URL tries again.
			part.delete();
			return false;
		}
	}

	/**
	 * Draws whichever image it was last given, no wider than the TextView.
	 */
	private class UrlDrawable extends Drawable {
		private Drawable inner;

		/** scale turns the image's pixels into the screen's (the placeholder needs none). */
		void show(Drawable d, float scale) {
			if (d == null) {
				return;
			}
			// A missing intrinsic size becomes 1 pixel.
			int width = d.getIntrinsicWidth() > 0 ? (int) (d.getIntrinsicWidth() * scale) : 1;
			int height = d.getIntrinsicHeight() > 0 ? (int) (d.getIntrinsicHeight() * scale) : 1;
			// Before layout this is 0 or less, and no cap applies.
			int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
			// For example, a 600x400 image at density 2 becomes 1200x800. Content 1000 px wide
			// gives 1000x666.
			if (max > 0 && width > max) {
				height = height * max / width;
				width = max;
			}
			inner = d;
			inner.setBounds(0, 0, width, height);
			setBounds(0, 0, width, height);
		}

		@Override
		public void draw(Canvas canvas) {
			if (inner != null) {
				inner.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
