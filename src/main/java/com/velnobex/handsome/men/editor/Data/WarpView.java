/*
 * Warps a bitmap by drawing it through a grid of mesh vertices that touch gestures move, and keeps
 * an unchanged copy of the grid so vertices can be eased back. The constructors size a square grid
 * from EditorActivity.EditorFragment.w1. setWarpBitmap copies the image and calls init, which
 * spreads the vertices evenly over it; meshVerts and the paints exist only from then on. meshVerts
 * and verts are the same array, so each onTouchEvent edit in the current mode is what onDraw
 * renders after invalidate. onDraw also computes the scale and offsets that onTouchEvent uses to
 * map screen touches back to bitmap coordinates.
 */
package com.velnobex.handsome.men.editor.Data;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;

import java.util.ArrayList;
import java.util.List;

public class WarpView extends AppCompatImageView {
    private Paint circlePaint;
    /**
     * Written by UpdateListener on each frame of the mode 1 animator, counting from 0 up to the
     * touched y.
     */
    int circleRadius;
    /**
     * Last touch position in bitmap coordinates, updated on every touch event.
     */
    float circleX;
    float circleY;
    public boolean first;
    /**
     * Points at the same array as verts once resetMesh runs and is null before that; the touch
     * branches test it, so touches before a bitmap is set move nothing.
     */
    private float[] meshVerts;
    /**
     * Unwarped vertex positions, written only by resetMesh; restore eases vertices back toward
     * these.
     */
    private float[] originalVerts;
    private boolean isCompare;
    private Paint linePaint;
    private List<PointF> listPoints;
    private Paint mPaint;
    private Matrix matrix;
    private int meshWidth;
    RectF rect;
    /**
     * Screen pixels per bitmap pixel, recomputed on every onDraw; it is 0 until the first draw.
     */
    private float scale;
    private Bitmap srcBitmap;
    private int vertexCount;
    private int meshHeight;
    /**
     * Floats per mesh row: (meshWidth+1)+(meshHeight+1), which equals 2*(meshWidth+1) x/y values
     * for the square grid the constructors build; meshWidth 4 gives 10.
     */
    private int rowStride;
    /**
     * Selects the touch effect; 0, 1, 2 and 3 are handled and setupMesh starts at 2.
     */
    private int mode;
    private float[] verts;
    private float xOffSet;
    private float yOffSet;
    /**
     * Cells per side as a float, so resetMesh's spacing divides without integer truncation.
     */
    float gridSize = 0.0F;
    /**
     * The x step applied to the last interior vertex visited by mode 0 or mode 1.
     */
    float lastDelta = 0.0F;
    public boolean isAnimating = false;

    public WarpView(Context context) {
        super(context);
        // w1 / 6 is integer division; with w1 = 720 the grid is 120 by 120 cells, 121*121 vertices
        // and 29282 floats per vertex array.
        setupMesh(EditorActivity.EditorFragment.w1 / 6, EditorActivity.EditorFragment.w1 / 6);
    }

    public WarpView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupMesh(EditorActivity.EditorFragment.w1 / 6, EditorActivity.EditorFragment.w1 / 6);
    }

    public WarpView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupMesh(EditorActivity.EditorFragment.w1 / 6, EditorActivity.EditorFragment.w1 / 6);
    }

    //Pulls the mesh vertices near the touch point back toward their original positions
    private void restore(float touchX, float touchY) {
        // Before a bitmap is set, meshVerts is null and nothing moves.
        if (this.meshVerts != null) {
            float endDiffX = 0.0F;
            float endDiffY = 0.0F;
            // Starts at the second row and stops before the last row, so with meshWidth 4
            // (rowStride 10) indices 10 to 38 are visited, rows 1 to 3.
            int i = this.rowStride;
            while (i < this.rowStride * this.meshWidth) {
                // Skips the first and last vertex of each row (remainders 0 and 2*meshWidth).
                // Together with the skipped first and last rows, this keeps border vertices pinned
                // to the bitmap edges; i steps by 2, so every index here is an x.
                if (!(i % this.rowStride == 0 || i % this.rowStride == this.meshWidth + this.meshHeight)) {
                    float pointX = this.meshVerts[i];
                    float pointY = this.meshVerts[i + 1];
                    float diffX = touchX - pointX;
                    float diffY = touchY - pointY;
                    endDiffX = this.originalVerts[i] - pointX;
                    endDiffY = this.originalVerts[i + 1] - pointY;
                    // Falloff weight: 1 at the touch point, falling linearly to 0 at meshWidth/2
                    // (integer division) bitmap units away. With meshWidth 120, a vertex 30 units
                    // away gets 0.5 and moves halfway back to its original spot.
                    float dist = (float) (1.0d - Math.sqrt((diffX * diffX) + (diffY * diffY)) / (this.meshWidth / 2));
                    float fraction;
                    // Vertices beyond the radius get a negative weight, clamped to 0 so they are
                    // left where they are.
                    if (dist < 0.0f) {
                        fraction = 0.0f;
                    } else {
                        fraction = dist;
                    }
                    this.meshVerts[i] = (endDiffX * fraction) + pointX;
                    this.meshVerts[i + 1] = (endDiffY * fraction) + pointY;
                }
                i += 2;
            }
        }
    }

    /**
     * Sets the grid size and allocates fresh vertex arrays and helpers. meshVerts stays null until
     * resetMesh, so the touch branches skip their vertex work until setWarpBitmap runs.
     */
    private void setupMesh(int g, int m) {
        this.gridSize = g;
        this.verts = null;
        this.originalVerts = null;
        this.meshVerts = null;
        this.listPoints = null;
        this.matrix = null;
        this.rect = null;
        this.meshWidth = g;
        this.meshHeight = m;
        this.rowStride = (this.meshWidth + 1) + (this.meshHeight + 1);
        this.vertexCount = (this.meshWidth + 1) * (this.meshHeight + 1);
        // Drag mode is the starting mode.
        this.mode = 2;
        this.first = false;
        this.verts = new float[(this.vertexCount * 2)];
        this.originalVerts = new float[(this.vertexCount * 2)];
        this.matrix = new Matrix();
        this.xOffSet = 0.0f;
        this.yOffSet = 0.0f;
        this.rect = new RectF();
        this.listPoints = new ArrayList<>();
    }

    // This sets the vertex's x and y value
    private static void setVertex(float[] vertices, int index, float x, float y) {
        // Each vertex takes two consecutive floats, x then y, so vertex n lives at 2n and 2n+1.
        vertices[index * 2] = x;
        vertices[(index * 2) + 1] = y;
    }

    //Spreads the mesh vertices evenly over the bitmap
    private void resetMesh() {
        int index = 0;
        // Lays out (meshWidth+1) rows of (meshWidth+1) vertices over the bitmap's own pixel size;
        // width 600 with gridSize 4 puts x at 0, 150, 300, 450 and 600. Needs srcBitmap, so it
        // runs after setWarpBitmap's copy.
        float width = this.srcBitmap.getWidth();
        float height = this.srcBitmap.getHeight();
        for (int y = 0; y <= this.meshWidth; y++) {
            float fy = (y * height) / this.gridSize;
            for (int x = 0; x <= this.meshWidth; x++) {
                float fx = (x * width) / this.gridSize;
                setVertex(this.verts, index, fx, fy);
                // Both arrays get the same positions, which undoes any earlier warp.
                setVertex(this.originalVerts, index, fx, fy);
                // meshVerts becomes the same array as verts, so touch edits show up in
                // drawBitmapMesh.
                this.meshVerts = this.verts;
                index++;
            }
        }
    }

    public void compareWarp(boolean compare) {
        // When true, onDraw shows the unwarped source instead of the mesh; the warped vertices are
        // kept.
        this.isCompare = compare;
        invalidate();
    }

    /**
     * Called by setWarpBitmap after the copy; builds the paints and resets the grid to the new
     * bitmap's size.
     */
    public final void init() {
        setFocusable(true);
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.BLACK);
        this.linePaint.setStrokeCap(Cap.ROUND);
        this.linePaint.setStrokeJoin(Join.ROUND);
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStyle(Style.FILL);
        this.circlePaint = new Paint();
        this.circlePaint.setStrokeWidth(2.0f);
        this.circlePaint.setStyle(Style.STROKE);
        this.circlePaint.setColor(Color.parseColor("#424242"));
        this.circlePaint.setAntiAlias(true);
        resetMesh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a bitmap is set, or once it is recycled.
        if (this.srcBitmap != null && !this.srcBitmap.isRecycled()) {
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            int bitmapWidth = this.srcBitmap.getWidth();
            int bitmapHeight = this.srcBitmap.getHeight();
            // Fits the bitmap's longer side to the view's longer side and centres it. A 1080x1920
            // view and a 500x1000 bitmap give scale 1.92, a 960x1920 image, xOffSet 60 and yOffSet
            // 0.
            this.scale = (float) Math.max(canvasWidth, canvasHeight) / Math.max(bitmapWidth, bitmapHeight);
            this.xOffSet = (canvasWidth - (bitmapWidth * this.scale)) / 2.0f;
            this.yOffSet = (canvasHeight - (bitmapHeight * this.scale)) / 2.0f;
            Matrix matrix = new Matrix();
            // Scales first, then translates, so the offsets are in screen pixels; onTouchEvent
            // inverts this same pair.
            matrix.postScale(this.scale, this.scale);
            matrix.postTranslate(this.xOffSet, this.yOffSet);
            canvas.concat(matrix);
            if (this.isCompare) {
                canvas.drawBitmap(this.srcBitmap, 0.0f, 0.0f, this.mPaint);
            } else {
                // drawBitmapMesh needs (meshWidth+1)^2 vertex pairs in verts, which setupMesh
                // allocates for the square mesh.
                canvas.drawBitmapMesh(this.srcBitmap, this.meshWidth, this.meshWidth, this.verts, 0, null, 0, null);
            }
        }
    }

    //Mode 1 pushes the vertices away from the touch point, mode 0 pulls them toward it,
    //mode 2 drags them along the recent finger motion, mode 3 restores them toward their original positions
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float diffX;
        float diffY;
        float fraction;
        float[] pts;
        // A new gesture starts with an empty drag history.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.listPoints.clear();
        }
        // Inverts onDraw's transform: (screen - offset) / scale gives bitmap coordinates, the
        // space the vertices live in.
        pts = new float[]{((-this.xOffSet) / this.scale) + (event.getX() / this.scale), ((-this.yOffSet) / this.scale) + (event.getY() / this.scale)};
        this.matrix.mapPoints(pts);
        int touchY = (int) pts[1];
        this.circleX = pts[0];
        this.circleY = pts[1];
        float pointX, pointY, dist;
        float fx, fy;
        int index;
        if (this.mode == 1) {
            // Runs a 500 ms int animation from 0 to the touched y. The listeners push each value
            // into circleRadius and keep isAnimating true until it ends; a new animator starts on
            // every touch event in this mode.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, touchY);
            valueAnimator.setDuration(500);
            valueAnimator.addUpdateListener(new UpdateListener(this));
            valueAnimator.addListener(new WarpAnimation(this));
            valueAnimator.start();
            pointX = pts[0];
            pointY = pts[1];
            float dX = 0.0F;
            if (this.meshVerts != null) {
                index = this.rowStride;
                while (index < this.rowStride * this.meshWidth) {
                    if (!(index % this.rowStride == 0 || index % this.rowStride == this.meshWidth + this.meshHeight)) {
                        fx = this.meshVerts[index];
                        fy = this.meshVerts[index + 1];
                        diffX = pointX - fx;
                        diffY = pointY - fy;
                        dX = (float) (1.0d - Math.sqrt((diffX * diffX) + (diffY * diffY)) / (this.meshWidth / 2));
                        if (dX < 0.0f) {
                            dX = 0.0f;
                        }
                        // Only 5% of the weighted offset is applied per event, so vertices move
                        // gradually as events arrive; subtracting moves each vertex away from the
                        // touch point.
                        fraction = dX * 0.05F;
                        this.lastDelta = diffX * fraction;
                        this.meshVerts[index] = fx - (diffX * fraction);
                        this.meshVerts[index + 1] = fy - (fraction * diffY);
                    }
                    index += 2;
                }
            }
        }
        float dx;
        float dy;
        if (this.mode == 0) {
            pointX = pts[0];
            pointY = pts[1];
            if (this.meshVerts != null) {
                index = this.rowStride;
                while (index < this.rowStride * this.meshWidth) {
                    if (!(index % this.rowStride == 0 || index % this.rowStride == this.meshWidth + this.meshHeight)) {
                        fx = this.meshVerts[index];
                        fy = this.meshVerts[index + 1];
                        diffX = pointX - fx;
                        diffY = pointY - fy;
                        dx = (float) (1.0d - Math.sqrt((diffX * diffX) + (diffY * diffY)) / (this.meshWidth / 2));
                        if (dx < 0.0f) {
                            dx = 0.0f;
                        }
                        // Same 5% step as mode 1, but it is added, which draws vertices toward the
                        // touch point.
                        dx *= 0.05F;
                        this.meshVerts[index] = fx + (diffX * dx);
                        this.meshVerts[index + 1] = fy + (diffY * dx);
                        // dx now holds the x step just applied to this vertex.
                        dx *= diffX;
                        this.lastDelta = dx;
                    }
                    index += 2;
                }
            }
        }
        if (this.mode == 2) {
            pointX = pts[0];
            pointY = pts[1];
            if (this.meshVerts != null) {
                // Keeps the last 10 touch points of this gesture; older ones drop from the front.
                this.listPoints.add(new PointF(pointX, pointY));
                if (this.listPoints.size() > 10) {
                    this.listPoints.remove(0);
                }
                // The drag needs two points, so the first event of a gesture moves nothing.
                if (this.listPoints.size() >= 2) {
                    dx = 0.0f;
                    dy = 0.0f;
                    float prevX = this.listPoints.get(0).x;
                    float prevY = this.listPoints.get(0).y;
                    for (int i = 1; i < this.listPoints.size(); i++) {
                        fx = this.listPoints.get(i).x;
                        fy = this.listPoints.get(i).y;
                        dx += fx - prevX;
                        dy += fy - prevY;
                        prevX = fx;
                        prevY = fy;
                    }
                    // The summed step is divided by the number of points, not steps; points at x
                    // 0, 10 and 20 give 20/3, about 6.7.
                    dx /= this.listPoints.size();
                    dy /= this.listPoints.size();
                    index = this.rowStride;
                    while (index < this.rowStride * this.meshWidth) {
                        if (!(index % this.rowStride == 0 || index % this.rowStride == this.meshWidth + this.meshHeight)) {
                            fx = this.meshVerts[index];
                            fy = this.meshVerts[index + 1];
                            diffX = pointX - fx;
                            diffY = pointY - fy;
                            dist = (float) (1.0d - Math.sqrt((diffX * diffX) + (diffY * diffY)) / (this.meshWidth / 2));
                            if (dist < 0.0f) {
                                dist = 0.0f;
                            }
                            // Half-strength falloff: a vertex at the touch point moves by half the
                            // averaged step, and vertices past meshWidth/2 do not move.
                            dist *= 0.5F;
                            this.meshVerts[index] = fx + (dx * dist);
                            this.meshVerts[index + 1] = fy + (dist * dy);
                        }
                        index += 2;
                    }
                }
            }
            // Modes 2 and 3 clear isAnimating directly because they start no animator.
            this.isAnimating = false;
        }
        if (this.mode == 3) {
            restore(pts[0], pts[1]);
            this.isAnimating = false;
        }
        // Redraws after every event; returning true keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }

    public void setMode(int modeType) {
        this.mode = modeType;
    }

    public void setWarpBitmap(Bitmap bitmap) {
        // Works on a mutable ARGB_8888 copy; init then resets the grid to the copy's size,
        // dropping any earlier warp.
        this.srcBitmap = bitmap.copy(Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        init();
    }

    /**
     * Keeps isAnimating true only while an animation runs: true on start and on each update,
     * false on end, cancel or repeat.
     */
    class WarpAnimation implements AnimatorListener {
        final WarpView warpView;

        WarpAnimation(WarpView warpview) {
            this.warpView = warpview;
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            this.warpView.isAnimating = false;
            this.warpView.invalidate();
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            this.warpView.isAnimating = false;
            this.warpView.invalidate();
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
            this.warpView.isAnimating = false;
            this.warpView.invalidate();
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            this.warpView.isAnimating = true;
            this.warpView.invalidate();
        }
    }

    /**
     * Feeds each animated int into circleRadius and redraws; it pairs with WarpAnimation, which
     * clears isAnimating when the animation stops.
     */
    class UpdateListener implements AnimatorUpdateListener {
        final WarpView warpView;

        UpdateListener(WarpView warpview) {
            this.warpView = warpview;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            this.warpView.circleRadius = (Integer) valueAnimator.getAnimatedValue();
            this.warpView.isAnimating = true;
            this.warpView.invalidate();
        }
    }

}
