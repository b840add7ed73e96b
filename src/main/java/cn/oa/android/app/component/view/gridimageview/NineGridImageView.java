package cn.oa.android.app.component.view.gridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.oa.android.support.app.AppContextBase;

import java.util.List;

/**
 * Nine-grid avatar: up to nine pictures of the urls in a square grid (one picture fills it, two to four
 * make two columns, more make three), as a group's picture is drawn from its members' avatars.
 */
public class NineGridImageView extends ViewGroup {

	private static final int MAX = 9;
	private int gap;

	public NineGridImageView(Context context) {
		this(context, null);
	}

	public NineGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density));
	}

	/** Shows the pictures of the urls (the first nine); null or empty shows nothing. */
	public void setImageUrls(List<?> urls) {
		removeAllViews();
		if (urls == null) {
			return;
		}
		for (int i = 0; i < urls.size() && i < MAX; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(image);
			Object url = urls.get(i);
			if (url != null && url.toString().length() > 0) {
				AppContextBase.getInstance().getFinalBitmap().display(image, url.toString());
			}
		}
		requestLayout();
	}

	private int columns() {
		int n = getChildCount();
		return n <= 1 ? 1 : n <= 4 ? 2 : 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = MeasureSpec.getSize(heightMeasureSpec);
		}
		int cols = columns();
		int cell = Math.max(0, (size - gap * (cols - 1)) / cols);
		int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = columns();
		int rows = (getChildCount() + cols - 1) / Math.max(1, cols);
		int cell = (getMeasuredWidth() - gap * (cols - 1)) / cols;
		// the rows sit in the middle of the square
		int top = (getMeasuredHeight() - rows * cell - (rows - 1) * gap) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = (i % cols) * (cell + gap);
			int y = top + (i / cols) * (cell + gap);
			child.layout(x, y, x + cell, y + cell);
		}
	}
}
