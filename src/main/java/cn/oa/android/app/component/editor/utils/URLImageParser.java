/*
 * Serves as the Html.ImageGetter for an EditText whose HTML images come from HTTP URLs.
 * getDrawable returns an empty URLDrawable at once and starts an ImageGetterAsyncTask. In the
 * background, fetchDrawable downloads the image through fetch and decodes it with
 * Drawable.createFromStream. onPostExecute then, on the main thread, puts the result into the
 * placeholder and grows the EditText. getImage, getMyDrawable and urlToBitmap hold downscaling and
 * size-capping logic based on the screen dimensions in Global.
 */
package cn.oa.android.app.component.editor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.EditText;

import cn.oa.android.app.component.editor.settings.Global;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class URLImageParser implements Html.ImageGetter {
	EditText editText;

	public URLImageParser(EditText t) {
		this.editText = t;
	}

	/**
	 * Sample size is the integer ratio of the longer side to the matching screen side. Example:
	 * width 2160 on a 1080 screen gives 2.
	 */
	private Bitmap getImage(InputStream bm) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bm, null, opts);
			// 拿到原图的宽和高
			int picWidth = opts.outWidth;
			int picHeight = opts.outHeight;
			// 根据图片大小予以缩放
			opts.inJustDecodeBounds = false;
			if (picWidth > picHeight && picWidth > Global.screenWidth) {
				opts.inSampleSize = picWidth / Global.screenWidth;
			} else if (picHeight > picWidth && picHeight > Global.screenHeight) {
				opts.inSampleSize = picHeight / Global.screenHeight;
			} else {
				opts.inSampleSize = 1;
			}

			bitmap = BitmapFactory.decodeStream(bm, null, opts);
		} catch (Exception e) {
			bitmap = null;
			System.out.println("文件不存在");
		}
		return bitmap;
	}

	/**
	 * Caps each side separately, so the aspect ratio can change. Example: on a 1920 screen a
	 * 2400-high bitmap gets 1920/3*2 = 1280, and a 1200-wide bitmap on a 1080-wide screen gets
	 * 1050.
	 */
	static private Drawable getMyDrawable(final Bitmap bitmap) {
		final Drawable mDrawable = new BitmapDrawable(bitmap);
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		h = (h > Global.screenHeight ? (Global.screenHeight / 3 * 2) : h);
		w = (w > Global.screenWidth - 30) ? Global.screenWidth - 30 : w;
		mDrawable.setBounds(0, 0, w, h);
		return mDrawable;
	}

	/**
	 * The caller receives the placeholder before any network work happens, and the async task
	 * fills it later.
	 */
	@Override
	public Drawable getDrawable(String url) {
		URLDrawable urlDrawable = new URLDrawable();
		// load the actual image in the background
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

		asyncTask.execute(url);

		// return reference to URLDrawable which is filled with the actual image
		// once it has been loaded
		return urlDrawable;
	}

	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		/**
		 * The caller owns the returned stream, and closing it also shuts down this request's
		 * connection manager. If execute throws an IOException or RuntimeException, the manager is
		 * shut down before the exception is rethrown.
		 */
		private InputStream fetch(String urlString)
				throws MalformedURLException, IOException {
			final DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(urlString);
				HttpResponse response = httpClient.execute(request);
				return new FilterInputStream(response.getEntity().getContent()) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
			} catch (IOException e) {
				httpClient.getConnectionManager().shutdown();
				throw e;
			} catch (RuntimeException e) {
				httpClient.getConnectionManager().shutdown();
				throw e;
			}
		}

		/**
		 * Reads the whole body into memory and decodes it twice: first only the bounds, then the
		 * pixels. A square image larger than the screen fails both strict comparisons and keeps
		 * sample size 1.
		 */
		private Bitmap urlToBitmap(String urlString)
				throws MalformedURLException, IOException {
			Bitmap bitmap = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlString);
			HttpResponse response = httpClient.execute(request);
			byte[] in = EntityUtils.toByteArray(response.getEntity());
			if (in != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 1;
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(in, 0, in.length, opts);
				opts.inJustDecodeBounds = false;
				opts.inPurgeable = true;
				int picWidth = opts.outWidth;
				int picHeight = opts.outHeight;
				if (picWidth > picHeight && picWidth > Global.screenWidth) {
					opts.inSampleSize = picWidth / Global.screenWidth;
				} else if (picHeight > picWidth && picHeight > Global.screenHeight) {
					opts.inSampleSize = picHeight / Global.screenHeight;
				} else {
					opts.inSampleSize = 1;
				}
				bitmap = BitmapFactory.decodeByteArray(in, 0, in.length, opts);
			}
			return bitmap;
		}

		/**
		 * Width is screenWidth-30 when the intrinsic width exceeds the screen, otherwise
		 * screenWidth-60; on a 1080 screen that gives 1050 or 1020. Height is the intrinsic height
		 * plus 10. Any exception yields null, and the stream is closed in every case.
		 */
		public Drawable fetchDrawable(String urlString) {
			InputStream is = null;
			try {
				is = fetch(urlString);
				Drawable drawable = Drawable.createFromStream(is, "src");

				drawable.setBounds(
						0,
						0,
						(drawable.getIntrinsicWidth() > Global.screenWidth) ? Global.screenWidth - 30
								: Global.screenWidth - 60,
						drawable.getIntrinsicHeight() + 10);
				return drawable;
			} catch (Exception e) {
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A null result leaves the placeholder empty. Otherwise the placeholder takes the
			// image's intrinsic size and the EditText grows by that height, so the loaded image
			// gets room.
			if (result != null) {
				urlDrawable.setBounds(0, 0, 0
						+ result.getIntrinsicWidth(), 0
						+ result.getIntrinsicHeight() );
				urlDrawable.drawable = result;

				editText.invalidate();
				editText.setHeight((editText.getHeight() + result
						.getIntrinsicHeight()));

				editText.setEllipsize(null);
			}
		}

	}

}
