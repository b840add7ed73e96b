/*
 * Loads images from web addresses, files and content URIs into ImageViews on a three-thread pool.
 * display works out a target size and checks an LRU memory cache keyed by address and size. It
 * then records the request in a weak view-to-key map and queues load, which downloads web images
 * to a disk cache file and decodes them with a power-of-two sample size. Each result is posted to
 * the main thread and shown only if the view's recorded key still matches, so a later display call
 * on the same view wins.
 */
package cn.oa.android.lib.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：把地址（http/https）、本地文件路径、file:// 或 content:// 的图片载入 ImageView。
 * 网络图片先下载到缓存目录，解码后的图片放在内存缓存里；按目标尺寸（没给时用视图或屏幕的尺寸）缩小解码。
 * 载入期间显示 loadingBitmap，失败时显示 failBitmap（没给时保持 loadingBitmap）。
 * 同一视图后设的地址为准，先前未完成的结果不再显示到它上面。
 */
public class FinalBitmap {

	/**
	 * Single shared instance, built on the first create call.
	 */
	private static FinalBitmap instance;

	private final Context context;
	private final File cacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * Maps each view to the key of its latest request; weak keys let views that are no longer
	 * referenced drop out. Every access is inside synchronized(targets).
	 */
	private final Map<ImageView, String> targets = new WeakHashMap<ImageView, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final FinalHttp http = new FinalHttp();
	/**
	 * Daemon threads, so pending loads do not keep the JVM from exiting.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});

	private FinalBitmap(Context context) {
		// The application context is kept when available, so the singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.cacheDir = new File(this.context.getCacheDir(), "images");
		// The budget in KB is one eighth of the maximum heap: a 64 MB heap gives 65536 KB / 8 =
		// 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in KB with a floor of 1, so a bitmap under 1 KB still counts
				// against the budget.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Only the first context passed is used; later calls return the same instance.
	 */
	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, 0, 0, null, null, true);
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap) {
		display(imageView, uri, 0, 0, loadingBitmap, null, true);
	}

	public void display(ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		display(imageView, uri, 0, 0, loadingBitmap, failBitmap, true);
	}

	public void display(ImageView imageView, String uri, int width, int height) {
		display(imageView, uri, width, height, null, null, true);
	}

	/**
	 * @param width       解码的目标宽度，0 为视图或屏幕宽度
	 * @param height      解码的目标高度，0 为视图或屏幕高度
	 * @param memoryCache 解码后的图片是否放进内存缓存
	 */
	public void display(final ImageView imageView, final String uri, int width, int height,
			Bitmap loadingBitmap, final Bitmap failBitmap, final boolean memoryCache) {
		if (imageView == null) {
			return;
		}
		// Without a failBitmap, the loading bitmap also serves as the failure image.
		final Bitmap onFail = failBitmap != null ? failBitmap : loadingBitmap;
		if (uri == null || uri.trim().length() == 0) {
			// Dropping the view's entry makes any load still running for it leave the view alone.
			synchronized (targets) {
				targets.remove(imageView);
			}
			if (onFail != null) {
				imageView.setImageBitmap(onFail);
			}
			return;
		}
		// A view that is not laid out yet reports width 0, so the screen size is used instead.
		final int reqWidth = width > 0 ? width : defaultSize(imageView.getWidth(), true);
		final int reqHeight = height > 0 ? height : defaultSize(imageView.getHeight(), false);
		// The size is part of the key, so the same address at 200x100 and at 400x200 is cached and
		// tracked separately, e.g. uri#200x100.
		final String key = uri + "#" + reqWidth + "x" + reqHeight;
		Bitmap cached = this.memoryCache.get(key);
		// The view is recorded even on a cache hit, so an older pending load for it is superseded.
		synchronized (targets) {
			targets.put(imageView, key);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(uri.trim(), reqWidth, reqHeight);
				} catch (Exception e) {
					Logger.getLogger().w("FinalBitmap# load %s failed: %s", uri, e);
				}
				// The parameter memoryCache shadows the field, hence the qualified
				// FinalBitmap.this access.
				if (bitmap != null && memoryCache) {
					FinalBitmap.this.memoryCache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (targets) {
							// A newer display call or a blank address has replaced this view's
							// key, so this result is dropped.
							if (!key.equals(targets.get(imageView))) {
								return;
							}
							targets.remove(imageView);
						}
						if (result != null) {
							imageView.setImageBitmap(result);
						} else if (onFail != null) {
							imageView.setImageBitmap(onFail);
						}
					}
				});
			}
		});
	}

	private int defaultSize(int viewSize, boolean width) {
		if (viewSize > 0) {
			return viewSize;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return width ? metrics.widthPixels : metrics.heightPixels;
	}

	/** 在工作线程取得并解码图片，取不到或不是图片时返回 null。 */
	private Bitmap load(String uri, int reqWidth, int reqHeight) throws Exception {
		String lower = uri.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			// The disk file is named by the MD5 of the full address; a missing or zero-length file
			// is downloaded again.
			File file = new File(cacheDir, Md5.MD5(uri));
			if (!file.isFile() || file.length() == 0) {
				http.downloadSync(uri, null, file.getPath(), null);
			}
			return decodeFile(file, reqWidth, reqHeight);
		}
		if (lower.startsWith("content://") || lower.startsWith("android.resource://")) {
			ContentResolver resolver = context.getContentResolver();
			Uri contentUri = Uri.parse(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the bounds to choose the sample size; the stream is
			// opened again for the real decode because the first read consumes it.
			options.inJustDecodeBounds = true;
			decodeStream(resolver, contentUri, options);
			options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			return decodeStream(resolver, contentUri, options);
		}
		String path = lower.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
		return decodeFile(new File(path), reqWidth, reqHeight);
	}

	private static Bitmap decodeStream(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
			throws IOException {
		InputStream in = resolver.openInputStream(uri);
		// ContentResolver can return null here; that becomes a null bitmap and so the failure
		// image.
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// BitmapFactory returns null when the file is not a decodable image.
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** 不小于目标尺寸的最大 2 的幂缩小倍数。 */
	static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		if (options.outWidth <= 0 || options.outHeight <= 0 || reqWidth <= 0 || reqHeight <= 0) {
			return sample;
		}
		// Doubles only while both halved sides stay at or above the target: 4000x3000 for 1000x750
		// gives 2, then 4 (1000x750), and stops because 500 < 1000.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}
