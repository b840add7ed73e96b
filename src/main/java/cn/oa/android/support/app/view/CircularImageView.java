/*
 * Clips the drawn image to a circle centred in the view, with a radius of half the shorter side; a
 * 120 x 80 view gets centre (60, 40) and radius 40. With circular mode off or a zero size, it
 * draws unclipped.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image cut to the largest circle the view holds (unless circular mode is off).
 */
public class CircularImageView extends ImageView {

	private final Path clip = new Path();
	private boolean circular = true;

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircularMode(boolean circular) {
		this.circular = circular;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circular && getWidth() > 0 && getHeight() > 0) {
			clip.reset();
			clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			// Save and restore keep the clip from affecting anything drawn after the image.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
