/*
 * An editable text field that inserts images from content URIs inline and shares vertical drags
 * with its scrolling parent. insert wraps a URI in an img tag between line breaks and converts it
 * with Html.fromHtml. That conversion calls imageGetter, which opens the URI through the
 * ContentResolver, decodes it downscaled with getimage and sizes it with getMyDrawable.
 * onTouchEvent uses arrivedEnd on each move past SCROLL_SLOP to decide whether the parent may
 * intercept.
 */
package cn.oa.android.app.component.editor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.InputStream;

import cn.oa.android.app.component.editor.settings.Global;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

public class EditImageText extends MaterialEditText {

	private static final int SCROLL_SLOP = 5;
	private static final int AT_TOP = 0;
	private static final int NOT_SCROLLABLE = -1;
	private static final int IN_MIDDLE = -2;
	private static final int AT_BOTTOM = -3;

	private ContentResolver contentResolver;
	private float lastTouchY = 0;

	public EditImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentResolver = context.getContentResolver();
	}

	/**
	 * Scroll range is the layout height minus the visible text height. Example: layout 1500, view
	 * 600 and paddings 50 each give a range of 1000; scrollY 0 is AT_TOP and 1000 is AT_BOTTOM.
	 * The non-scrollable test comes first, so a field that cannot scroll never reports AT_TOP.
	 */
	private int arrivedEnd() {
		int currentY = getScrollY();
		int scrollHeight = getLayout().getHeight()
				- (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
		if (scrollHeight <= 0) {
			return NOT_SCROLLABLE;
		} else if (currentY == 0) {
			return AT_TOP;
		} else if (currentY == scrollHeight) {
			return AT_BOTTOM;
		} else {
			return IN_MIDDLE;
		}
	}

	@SuppressWarnings("deprecation")
	private static Drawable getMyDrawable(final Bitmap bitmap) {
		final Drawable mDrawable = new BitmapDrawable(bitmap);
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		h = (h > Global.screenHeight ? (Global.screenHeight / 3 * 2) : h);
		w = (w > Global.screenWidth - 30) ? Global.screenWidth - 30 : w;
		mDrawable.setBounds(0, 0, w, h);
		return mDrawable;
	}

	// 获取图片，方法
	private Bitmap getimage(ContentResolver cr, Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream boundsIn = cr.openInputStream(uri);
			try {
				BitmapFactory.decodeStream(boundsIn, null, opts);
			} finally {
				boundsIn.close();
			}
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
			System.out.println("scale" + opts.inSampleSize);
			InputStream in = cr.openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			bitmap = null;
			System.out.println("文件不存在");
		}
		return bitmap;
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Any failure, including a null bitmap reaching getMyDrawable, is caught here and
			// gives a null drawable.
			Drawable d = null;
			try {
				Uri uri = Uri.parse(source);
				Bitmap bitmap = getimage(contentResolver, uri);
				d = getMyDrawable(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return d;
		}
	};

	public void insert(String imgURL) {
		Editable et = this.getEditableText();
		int start = this.getSelectionStart();
		et.insert(start,
				Html.fromHtml("<br/><img src='" + imgURL + "'/><br/>",
						imageGetter, null));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean intercept = true;
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// dy is measured from the press point, because lastTouchY is only updated on
			// ACTION_DOWN.
			float dy = y - lastTouchY;
			if (Math.abs(dy) > SCROLL_SLOP) {
				int offset = arrivedEnd();
				Logger.getLogger().e("dy: " + dy + " offset: " + offset);
				// The parent may intercept a downward drag at the top, an upward drag at the
				// bottom, or any drag when the field cannot scroll. Moves within the slop keep the
				// parent barred.
				if (offset == NOT_SCROLLABLE) {
					intercept = false;
				} else {
					intercept = true;
					if (dy > 0) {
						if (offset != AT_BOTTOM && offset != IN_MIDDLE) {
							intercept = false;
						}
					} else if (dy < 0) {
						if (offset != AT_TOP && offset != IN_MIDDLE) {
							intercept = false;
						}
					}
				}
			}
			getParent().requestDisallowInterceptTouchEvent(intercept);
			break;
		}
		return super.onTouchEvent(event);
	}
}
