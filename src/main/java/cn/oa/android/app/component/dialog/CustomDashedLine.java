/*
 * Draws a dashed line. The paint is set up once in the constructor, and onDraw rebuilds the one
 * reused path from the view's current width and height on every draw.
 */
package cn.oa.android.app.component.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A grey dashed line across the view's width, in its vertical middle.
 */
public class CustomDashedLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CustomDashedLine(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#CCCCCC"));
        // The stroke is half a dp but never under 1 px. At density 1.5 it comes to 0.75 and is
        // raised to 1 px; at density 3 it is 1.5 px.
        paint.setStrokeWidth(Math.max(1f, density * 0.5f));
        // Dashes are 4 dp long with 3 dp gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        // Draws this view through a software layer so that the dash effect on the path is
        // rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The path is a field reused across draws, so without this reset each draw would add
        // another segment.
        path.reset();
        path.moveTo(0, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
