/*
 * Makes the layout square by measuring twice: once to learn the width, then again with an exact
 * width-by-width spec so children are measured and laid out inside the square.
 */
package com.velnobex.handsome.men.editor.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose height always equals its measured width; children see the square. */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A first pass with the width spec on both axes; only its measured width is used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // EXACTLY fixes the second pass at width by width, e.g. 720 px wide gives a 720x720
        // layout.
        int square = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
