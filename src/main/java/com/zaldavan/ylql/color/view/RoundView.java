package com.zaldavan.ylql.color.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: the colour given to setBackgroundColor fills the view as a rectangle whose
 * corners are rounded by the radii set here (in dp, 0 = square corner).
 */
public class RoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float topLeft;
    private float topRight;
    private float bottomLeft;
    private float bottomRight;

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    /**
     * The colour is painted inside the rounded outline instead of as a plain background.
     */
    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Corner radii in dp.
     */
    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        invalidate();
    }

    /**
     * Rounds both left corners by radius dp; the right corners keep their radii.
     */
    public void setRadiusLeft(float radius) {
        setRadius(radius, topRight, radius, bottomRight);
    }

    /**
     * Rounds both right corners by radius dp; the left corners keep their radii.
     */
    public void setRadiusRight(float radius) {
        setRadius(topLeft, radius, bottomLeft, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float tl = topLeft * density;
        float tr = topRight * density;
        float br = bottomRight * density;
        float bl = bottomLeft * density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Path radii go clockwise from the top-left corner, an x and a y value per corner.
        path.addRoundRect(rect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
