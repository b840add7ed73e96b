package cn.oa.android.support.app.view.switchbutton;

import android.graphics.drawable.Drawable;

/**
 * Switch style: the track drawables (off, on), the thumb drawable, the thumb's margin and the speed
 * of its slide, in pixels of the screen density given.
 */
public class Configuration {

	private final float density;
	private Drawable offDrawable;
	private Drawable onDrawable;
	private Drawable thumbDrawable;
	private int thumbMargin;
	private int velocity = 4;

	private Configuration(float density) {
		this.density = density;
	}

	/** The default style (drawn, not drawables) for the density. */
	public static Configuration getDefault(float density) {
		Configuration c = new Configuration(density);
		c.thumbMargin = (int) (2 * density);
		return c;
	}

	public void setBackDrawable(Drawable off, Drawable on) {
		this.offDrawable = off;
		this.onDrawable = on;
	}

	public void setThumbDrawable(Drawable thumb) {
		this.thumbDrawable = thumb;
	}

	/** Margin in dp. */
	public void setThumbMargin(int margin) {
		this.thumbMargin = (int) (margin * density);
	}

	/** Pixels the thumb moves a frame. */
	public void setVelocity(int velocity) {
		this.velocity = Math.max(1, velocity);
	}

	Drawable getOffDrawable() {
		return offDrawable;
	}

	Drawable getOnDrawable() {
		return onDrawable;
	}

	Drawable getThumbDrawable() {
		return thumbDrawable;
	}

	int getThumbMargin() {
		return thumbMargin;
	}

	int getVelocity() {
		return velocity;
	}
}
