/*
 * Lets the user rotate the shared picture by dragging a scroll wheel, turning it by 90 degrees or
 * resetting it, with the current angle shown as text. The picture from Util.bmpSelect goes into a
 * uCrop GestureCropImageView; rotations go through postRotate, and the view reports each new angle
 * through mImageListener to setAngleText. setupRotateWidget, called last in onCreateView, wires
 * the wheel and the reset and 90-degree buttons. Done snapshots the whole image frame as drawn
 * into Util.bmpSelect and starts EditorActivity.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import java.util.Locale;

public class RotateFragment extends Fragment {

    RelativeLayout rl_main;
    View view;
    FrameLayout fl_image, fl_clear, fl_rotate;
    ImageView iv_close, iv_clear, iv_done;
    Util util;
    /**
     * Wheel distance per degree: a wheel delta of 84 turns the picture 2 degrees.
     */
    private static final int ROTATE_WIDGET_SENSITIVITY_COEFFICIENT = 42;

    HorizontalProgressWheelView rotate_scroll_wheel;
    TextView mTextViewRotateAngle;
    private GestureCropImageView mGestureCropImageView;

    ImageView iv_rotate;
    /**
     * Only onRotate acts, keeping the angle text in step with the view; scale, load and failure
     * events are ignored.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
            setAngleText(currentAngle);
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
        }
    };

    public RotateFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.hsfragment_rotate, container, false);

        util = new Util(getActivity());

        fl_clear = (FrameLayout) view.findViewById(R.id.wrapper_reset_rotate);
        fl_rotate = (FrameLayout) view.findViewById(R.id.wrapper_rotate_by_angle);
        fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_rotate = (ImageView) view.findViewById(R.id.iv_rotate);
        iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        mGestureCropImageView = (GestureCropImageView) view.findViewById(R.id.gestureView);
        mTextViewRotateAngle = (TextView) view.findViewById(R.id.text_view_rotate);

        mGestureCropImageView.setImageBitmap(Util.bmpSelect);
        mGestureCropImageView.setTransformImageListener(mImageListener);
        rotate_scroll_wheel = (HorizontalProgressWheelView) view.findViewById(R.id.rotate_scroll_wheel);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animation);

        // setupRotateWidget sets the wheel's listener again after this, so the one installed there
        // is the one in effect.
        rotate_scroll_wheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                mGestureCropImageView.postRotate(delta / ROTATE_WIDGET_SENSITIVITY_COEFFICIENT);
            }

            @Override
            public void onScrollEnd() {

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new EditorActivity without writing Util.bmpSelect, so the rotation made
                // here is dropped.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fl_image.buildDrawingCache();
                // The drawing cache holds the frame at its on-screen size, so the saved bitmap
                // shows the picture as rotated and framed on screen, not the source at full
                // resolution.
                Bitmap bmp_rotate = Bitmap.createBitmap(fl_image.getDrawingCache());

                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("rotate", "apply_rotate");
                // Assigned before the activity starts so the shared bitmap already holds the
                // rotated result.
                Util.bmpSelect = bmp_rotate;
                startActivityForResult(intent, 111);
            }
        });

        // Runs after the listener set above, so the wheel ends with the listener from this method.
        setupRotateWidget();
        return view;
    }
    private void resetRotation() {
        // Posting the negative of the current angle brings it back to 0, e.g. at 37.5 degrees it
        // posts -37.5; the image is then fitted back over the crop bounds.
        mGestureCropImageView.postRotate(-mGestureCropImageView.getCurrentAngle());
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    private void rotateByAngle(int angle) {
        // Adds to the current angle rather than setting it: from 10 degrees a tap gives 100.
        mGestureCropImageView.postRotate(angle);
        mGestureCropImageView.setImageToWrapCropBounds();
    }

    @SuppressLint("ResourceAsColor")
    private void setupRotateWidget() {
        rotate_scroll_wheel.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                // Same sensitivity as the scroll handler above; in this version a drag first stops
                // any running image animations and, when it ends, refits the image to the crop
                // bounds.
                mGestureCropImageView.postRotate(delta / ROTATE_WIDGET_SENSITIVITY_COEFFICIENT);
            }

            @Override
            public void onScrollEnd() {
                mGestureCropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                mGestureCropImageView.cancelAllAnimations();
            }
        });
        // ContextCompat resolves the resource id to a color value, which is what the wheel takes.
        rotate_scroll_wheel.setMiddleLineColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        fl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetRotation();
            }
        });
        fl_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateByAngle(90);
            }
        });
    }

    private void setAngleText(float angle) {
        if (mTextViewRotateAngle != null) {
            // One decimal with a degree sign, in the device locale: 12.34 gives "12.3°", with a
            // comma in place of the dot in locales that use one.
            mTextViewRotateAngle.setText(String.format(Locale.getDefault(), "%.1f\u00B0", angle));
        }
    }


}
