/*
 * Static factories that build Android views in code with fixed sizes, margins, padding and colors,
 * mostly using LinearLayout.LayoutParams. Richer overloads first call a simpler one and then apply
 * one more setting. When a later call sets layout params, they replace the ones set earlier, so
 * only the last set takes effect. Every int[] margins or padding argument is read as left, top,
 * right, bottom in pixels, and must hold at least four entries or an
 * ArrayIndexOutOfBoundsException is thrown. Divider helpers are 0.5dp thick unless a thickness is
 * passed, and the solid ones share one gray color resource.
 */
package cn.oa.android.app.component.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;

public class GeneratorForView {

    /**
     * The dashed look comes from CustomDashedLine; this method only sizes it to full width and
     * 0.5dp high and sets no color.
     */
    public static View getDashedLine(Context context) {
        View line = new CustomDashedLine(context);
        // FILL_PARENT has the same value as MATCH_PARENT, so this line spans its parent's width
        // like the other dividers.
        LayoutParams lineParames = new LayoutParams(LayoutParams.FILL_PARENT,
                (int) ViewUtil.dip2px(context, 0.5f));
        line.setLayoutParams(lineParames);
        return line;
    }

    /**
     * Plain ViewGroup.LayoutParams carry no margins, so this divider sits flush; the overloads
     * taking margins give it insets.
     */
    public static View getLine(Context context) {
        View line = new View(context);
        LayoutParams lineParames = new LayoutParams(LayoutParams.FILL_PARENT,
                (int) ViewUtil.dip2px(context, 0.5f));
        line.setLayoutParams(lineParames);
        line.setBackgroundColor(context.getResources().getColor(R.color.gray_eeeeee));
        return line;
    }

    /**
     * The weight argument is used as the line thickness in dp, not as a layout weight: passing
     * 1.0f gives a 1dp line.
     */
    public static View getLine(Context context, float weight, int[] margins) {
        View line = new View(context);
        line.setLayoutParams(generateLayoutParams(LayoutParams.MATCH_PARENT,
                (int) ViewUtil.dip2px(context, weight), margins));
        line.setBackgroundColor(context.getResources().getColor(R.color.gray_eeeeee));
        return line;
    }

    public static View getLine(Context context, int[] margins) {
        View line = new View(context);
        line.setLayoutParams(generateLayoutParams(LayoutParams.MATCH_PARENT,
                (int) ViewUtil.dip2px(context, 0.5f), margins));
        line.setBackgroundColor(context.getResources().getColor(R.color.gray_eeeeee));
        return line;
    }

    /**
     * Counterpart of getLine: 0.5dp wide and as tall as its parent, for separating views placed
     * side by side.
     */
    public static View getVerticalLine(Context context) {
        View line = new View(context);
        LayoutParams lineParames = new LayoutParams((int) ViewUtil.dip2px(context, 0.5f),
                LayoutParams.MATCH_PARENT);
        line.setLayoutParams(lineParames);
        line.setBackgroundColor(context.getResources().getColor(R.color.gray_eeeeee));
        return line;
    }

    /**
     * Defaults to a full-width, content-high row laid out horizontally.
     */
    public static LinearLayout generateLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    public static LinearLayout generateLinearLayout(Context context, int width, int height,
            int orientation) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    /**
     * Gravity positions the children inside this layout, not the layout within its parent.
     */
    public static LinearLayout generateLinearLayout(Context context, int width, int height,
            int orientation, int gravity) {
        LinearLayout linearLayout = generateLinearLayout(context, width, height, orientation);
        linearLayout.setGravity(gravity);
        return linearLayout;
    }

    public static LinearLayout generateLinearLayout(Context context, int width, int height,
            int orientation, Drawable drawable, int[] margins) {
        LinearLayout linearLayout = generateLinearLayout(context, width, height, orientation);
        linearLayout.setBackgroundDrawable(drawable);
        // Replaces the params set by the base overload with margin-bearing ones of the same size;
        // the orientation from the base call is kept.
        linearLayout.setLayoutParams(generateLayoutParams(width, height, margins));
        return linearLayout;
    }

    public static LinearLayout generateLinearLayout(Context context, int width, int height,
            int orientation, int[] padding) {
        LinearLayout linearLayout = generateLinearLayout(context, width, height, orientation);
        // Padding is applied in left, top, right, bottom order.
        linearLayout.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return linearLayout;
    }

    public static LinearLayout generateLinearLayout(Context context, int width, int height,
            float weight, int orientation, int gravity) {
        LinearLayout linearLayout = generateLinearLayout(context, width, height, orientation,
                gravity);
        // Weighted params replace the unweighted ones from the gravity overload, while orientation
        // and gravity are kept; inside a LinearLayout parent, the weight shares out that parent's
        // leftover space.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return linearLayout;
    }

    public static RadioButton generateRadioButton(Context context, int width, int height) {
        RadioButton rb = new RadioButton(context);
        rb.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return rb;
    }

    public static CheckBox generateCheckBox(Context context, int width, int height) {
        CheckBox rb = new CheckBox(context);
        rb.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return rb;
    }

    public static CheckBox generateCheckBox(Context context, int width, int height, int[] margins) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(generateLayoutParams(width, height, margins));
        return checkBox;
    }

    public static ImageView generateImageView(Context context, int width, int height) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return imageView;
    }

    public static ImageView generateImageView(Context context, int width, int height, int[] margins) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(generateLayoutParams(width, height, margins));
        return imageView;
    }

    public static ImageView generateImageView(Context context, int width, int height,
            int drawableId) {
        // Passes an all-zero margin array, so the view has margin-capable params but no insets
        // before the image is set.
        ImageView imageView = generateImageView(context, width, height, new int[] {
                0, 0, 0, 0
        });
        // drawableId is a drawable resource id, resolved by setImageResource.
        imageView.setImageResource(drawableId);
        return imageView;
    }

    public static ImageView generateImageView(Context context, int width, int height,
            int drawableId, int[] margins) {
        ImageView imageView = generateImageView(context, width, height, margins);
        imageView.setImageResource(drawableId);
        return imageView;
    }

    public static ImageView generateImageView(Context context, int width, int height,
            Bitmap bitmap, int[] margins) {
        ImageView imageView = generateImageView(context, width, height, margins);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public static EditText generateEditText(Context context, int width, int height, float weight,
            int[] margins, int[] padding, int textInputType) {

        EditText et = new EditText(context);
        // Weighted, margin-bearing params come from generateLayoutParams; padding follows in left,
        // top, right, bottom order.
        et.setLayoutParams(generateLayoutParams(width, height, weight, margins));
        et.setPadding(padding[0], padding[1], padding[2], padding[3]);
        // textInputType takes InputType flag values, for example InputType.TYPE_CLASS_NUMBER for
        // digit entry.
        et.setInputType(textInputType);
        return et;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text) {
        TextView tv = new TextView(context);
        // textAppearance is a style resource id whose text attributes, such as size and color, are
        // applied to this view.
        tv.setTextAppearance(context, textAppearance);
        tv.setText(text);
        // Always LinearLayout.LayoutParams here; several overloads below replace them with
        // weighted or margin-bearing params.
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return tv;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, int[] padding) {

        TextView view = generateTextView(context, textAppearance, width, height, text);
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return view;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, int gravity) {

        TextView view = generateTextView(context, textAppearance, width, height, text);
        view.setGravity(gravity);
        return view;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, int[] padding, int gravity) {

        // Gravity comes from the gravity overload and padding is added on top; the two settings
        // touch different properties, so their order does not change the result.
        TextView view = generateTextView(context, textAppearance, width, height, text, gravity);
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return view;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, int gravity, int[] padding, int backgroundColor) {

        TextView view = generateTextView(context, textAppearance, width, height, text, padding,
                gravity);
        // backgroundColor must be a color resource id that getResources().getColor can resolve,
        // not a packed ARGB value; an unknown id throws Resources.NotFoundException.
        view.setBackgroundColor(context.getResources().getColor(backgroundColor));
        return view;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, float weight, int gravity) {

        TextView view = generateTextView(context, textAppearance, width, height, text, gravity);
        // Width and height are used twice, once by the base overload and again here, where
        // weighted params replace the plain ones.
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return view;
    }

    public static TextView generateTextView(Context context, int textAppearance, int width,
            int height, CharSequence text, float weight, int gravity, int[] margins) {

        TextView view = generateTextView(context, textAppearance, width, height, text, gravity);
        // Replaces the plain params with weighted params that also carry margins, keeping the
        // gravity set just before.
        view.setLayoutParams(generateLayoutParams(width, height, weight, margins));
        return view;
    }

    /**
     * Declared to return ViewGroup.LayoutParams but builds LinearLayout.LayoutParams, a
     * MarginLayoutParams subclass, so the margins are kept; callers must cast back to read the
     * margin fields.
     */
    public static LayoutParams generateLayoutParams(int width, int height, int[] margins) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        return layoutParams;
    }

    public static LayoutParams generateLayoutParams(int width, int height, float weight,
            int[] margins) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height,
                weight);
        // setMargins takes pixels, so dp values need converting, for example with ViewUtil.dip2px,
        // before they go into the array.
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        return layoutParams;
    }
}
