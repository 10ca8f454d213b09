package com.velnobex.handsome.men.editor.Data;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round "selected" mark laid over a palette swatch; drawn like CircularImageView1.
 */
public class CircularImageView2 extends CircularImageView1 {
    public CircularImageView2(Context context) {
        super(context);
    }

    public CircularImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
