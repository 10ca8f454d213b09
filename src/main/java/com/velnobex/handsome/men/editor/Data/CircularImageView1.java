/*
 * An ImageView that replaces normal drawing: it paints its drawable as a circle as wide as the
 * view's smaller side. The drawable is scaled to cover the circle and centred, through a
 * BitmapShader. A white ring of borderWidth is drawn on top when that width is positive.
 */
package com.velnobex.handsome.men.editor.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its drawable centre-cropped into a circle, with a white border ring on top.
 */
public class CircularImageView1 extends ImageView {
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Zero, the initial value, means no ring is drawn.
     */
    private int borderWidth;

    public CircularImageView1(Context context) {
        this(context, null);
    }

    public CircularImageView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        // Redraws so the new ring width shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before layout gives the view a size, or while it has no drawable.
        if (drawable == null || w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f;
        // The larger of the two ratios makes the bitmap cover the circle's square. For example, a
        // 200x100 view gives radius 50. With a 400x200 bitmap the scale is max(100/400, 100/200) =
        // 0.5, so the bitmap becomes 200x100.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the view; in the 200x100 example both offsets are 100-100=0
        // and 50-50=0.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, imagePaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the circle. A width of 4 gives radius 48, covering 46..50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int w, int h) {
        // A BitmapDrawable's own bitmap is used directly, without a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report a value of 0 or less; those are rendered at
        // the view's size instead. Other drawables get a new bitmap on every draw.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
