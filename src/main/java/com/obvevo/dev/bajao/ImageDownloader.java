/*
 * Each task loads one image: onPreExecute shows the progress view, doInBackground reads the whole
 * response into memory, measures it with a bounds-only decode and decodes again at a power-of-two
 * sample size, and onPostExecute hides the progress view and sets any bitmap.
 */
package com.obvevo.dev.bajao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the url given to execute into the ImageView, decoded down to about
 * width x height, and cropped to a circle when circle is set. The progress view, if any, shows
 * while loading.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;
	private final View progressView;
	private final int width;
	private final int height;
	private final boolean circle;

	public ImageDownloader(ImageView imageView, View progressView, Context context, int width, int height, boolean circle) {
		this.imageView = imageView;
		this.progressView = progressView;
		this.width = width;
		this.height = height;
		this.circle = circle;
	}

	@Override
	protected void onPreExecute() {
		if (progressView != null)
			progressView.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			InputStream in = new URL(params[0]).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// A cancelled task stops reading; the bytes read so far still go on to decoding.
			while ((n = in.read(buffer)) != -1 && !isCancelled())
				out.write(buffer, 0, n);
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles while half the size still covers both targets: a 2000x1500 image for 400x300
			// goes to 2, then 4, and stops before 8, which would give 250x187.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
				sample *= 2;
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap != null && circle)
				bitmap = new CircleTransform().transform(bitmap);
			return bitmap;
		} catch (Exception e) {
			Log.e("Image " + params[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progressView != null)
			progressView.setVisibility(View.GONE);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
