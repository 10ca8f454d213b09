package com.velnobex.handsome.men.editor.Blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Focus blur overlay. A view added to the given layout draws the blurred picture (stretched to fill,
 * like the fitXY ImageView under it that shows the sharp picture) with a clear circle (circular) or
 * horizontal band (linear) cut out, so the sharp picture shows through. The clear part has radius
 * (or band half-height) r and fades into the blur between r and 1.25 r. One finger drags the
 * focus centre; two fingers pinch to scale r.
 */
public class BlurUtil {
    private static final float FEATHER = 1.25f;

    private final Fragment fragment;
    private final RelativeLayout layout;
    private FocusView focusView;
    private Bitmap circularBitmap;
    private Bitmap linearBitmap;
    private boolean focusReset = true;
    private int blurType = 2;
    private float centerX, centerY, radius;
    private float lastX, lastY;
    private float pinchStartDistance, pinchStartRadius;
    private boolean pinching;

    public BlurUtil(Fragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    /**
     * Sets the blurred pictures drawn in circular and in linear mode. keepFocus true (the strength
     * was changed) keeps the current focus; false puts it back to the centre at its first size.
     */
    public void setBitmaps(boolean keepFocus, Bitmap circular, Bitmap linear) {
        circularBitmap = circular;
        linearBitmap = linear;
        if (!keepFocus) {
            focusReset = true;
        }
    }

    /** Adds the overlay to the layout the first time, then redraws it. */
    public void initBlurUtil() {
        if (focusView == null) {
            focusView = new FocusView(fragment.getActivity());
        }
        if (focusView.getParent() == null) {
            layout.addView(focusView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        focusView.invalidate();
    }

    /** 0 none (overlay empty), 1 linear, 2 circular. */
    public void setBlurType(int type) {
        blurType = type;
        if (focusView != null) {
            focusView.invalidate();
        }
    }

    /** Takes touches in the coordinates of the view under the overlay (same bounds). */
    public boolean handleTouchEvent(MotionEvent event) {
        if (focusView == null || !ensureFocus()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    pinching = true;
                    pinchStartDistance = Math.max(1f, distance(event));
                    pinchStartRadius = radius;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float max = Math.max(focusView.getWidth(), focusView.getHeight());
                    radius = Math.min(max, Math.max(10f, pinchStartRadius * distance(event) / pinchStartDistance));
                } else if (!pinching) {
                    centerX = Math.min(focusView.getWidth(), Math.max(0f, centerX + event.getX() - lastX));
                    centerY = Math.min(focusView.getHeight(), Math.max(0f, centerY + event.getY() - lastY));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                focusView.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                pinching = false;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Puts the focus at the view centre, r a quarter of the smaller side, once the size is known. */
    private boolean ensureFocus() {
        int w = focusView.getWidth();
        int h = focusView.getHeight();
        if (w == 0 || h == 0) {
            return false;
        }
        if (focusReset) {
            centerX = w / 2f;
            centerY = h / 2f;
            radius = Math.min(w, h) / 4f;
            focusReset = false;
        }
        return true;
    }

    private class FocusView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        FocusView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = blurType == 1 ? linearBitmap : circularBitmap;
            if (blurType == 0 || bitmap == null || !ensureFocus()) {
                return;
            }
            int w = getWidth();
            int h = getHeight();
            int save = canvas.saveLayer(0, 0, w, h, null);
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            float outer = radius * FEATHER;
            float inner = 1f / FEATHER;
            if (blurType == 1) {
                float edge = (1f - inner) / 2f;
                maskPaint.setShader(new LinearGradient(0, centerY - outer, 0, centerY + outer,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                        new float[]{0f, edge, 1f - edge, 1f}, Shader.TileMode.CLAMP));
            } else {
                maskPaint.setShader(new RadialGradient(centerX, centerY, outer,
                        new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                        new float[]{0f, inner, 1f}, Shader.TileMode.CLAMP));
            }
            canvas.drawRect(0, 0, w, h, maskPaint);
            canvas.restoreToCount(save);
        }
    }
}
