/*
 * Lets the user crop the bitmap held in util.bmpSelect inside a CropImageView, either freely or at
 * one of eight fixed width:height ratios chosen from a row of icon-and-label buttons. onCreateView
 * does all the wiring: it binds the views, plays the slide-up animation on rl_main, marks the free
 * option as active and attaches one listener to each button. Each option listener first sets the
 * crop mode, then calls setColor to grey every button, then tints its own, so after any tap
 * exactly one button shows as active. Done writes the cropped bitmap back into util.bmpSelect and
 * starts EditorActivity; close starts EditorActivity and leaves the bitmap untouched.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

public class CropFragment extends Fragment {
    View view;
    /**
     * Each iv_x_y icon pairs with the tv_x_y label of the same name, and the two are always
     * recoloured together as one button.
     */
    ImageView iv_close, iv_done, iv_original, iv_1_1, iv_4_5, iv_4_3, iv_2_1, iv_2_3, iv_16_9, iv_9_16, iv_3_4;
    TextView tv_original, tv_1_1, tv_4_5, tv_4_3, tv_2_1, tv_2_3, tv_16_9, tv_9_16, tv_3_4;
    RelativeLayout rl_main;
    /**
     * Its bmpSelect field carries the image into this screen and the cropped result back out.
     */
    Util util;
    CropImageView cropImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing FLAG_FULLSCREEN as both value and mask turns that one flag on for the host
        // activity's window. Because it is set on the window rather than on this fragment's view,
        // it stays in effect after the fragment is gone.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_crop, container, false);
        util = new Util(getActivity());
        cropImageView = (CropImageView) view.findViewById(R.id.crop_img);
        // The crop view gets util.bmpSelect as it is at view creation; a later change to that
        // field does not reach this CropImageView unless setImageBitmap is called again.
        cropImageView.setImageBitmap(util.bmpSelect);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_original = (ImageView) view.findViewById(R.id.iv_orignal);
        iv_1_1 = (ImageView) view.findViewById(R.id.iv_1_1);
        iv_4_5 = (ImageView) view.findViewById(R.id.iv_4_5);
        iv_4_3 = (ImageView) view.findViewById(R.id.iv_4_3);
        iv_2_1 = (ImageView) view.findViewById(R.id.iv_2_1);
        iv_2_3 = (ImageView) view.findViewById(R.id.iv_2_3);
        iv_16_9 = (ImageView) view.findViewById(R.id.iv_16_9);
        iv_9_16 = (ImageView) view.findViewById(R.id.iv_9_16);
        iv_3_4 = (ImageView) view.findViewById(R.id.iv_3_4);
        tv_original = (TextView) view.findViewById(R.id.tv_orignal);
        tv_1_1 = (TextView) view.findViewById(R.id.tv_1_1);
        tv_4_5 = (TextView) view.findViewById(R.id.tv_4_5);
        tv_4_3 = (TextView) view.findViewById(R.id.tv_4_3);
        tv_2_1 = (TextView) view.findViewById(R.id.tv_2_1);
        tv_2_3 = (TextView) view.findViewById(R.id.tv_2_3);
        tv_16_9 = (TextView) view.findViewById(R.id.tv_16_9);
        tv_9_16 = (TextView) view.findViewById(R.id.tv_9_16);
        tv_3_4 = (TextView) view.findViewById(R.id.tv_3_4);

        // The animation is started every time the view is created, so rl_main slides in on each
        // opening.
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(bottomUp);

        // The start state matches a tap on the free option: its icon and label are tinted
        // drawable_active, and the crop box is not bound to any ratio.
        iv_original.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        tv_original.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.drawable_active));
        cropImageView.setFixedAspectRatio(false);

        iv_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button turns the fixed ratio off; the ratio buttons below turn it
                // back on with their ratio.
                cropImageView.setFixedAspectRatio(false);
                setColor();
                iv_original.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_original.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });
        iv_1_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed mode is switched on before the ratio is given, and both happen before the
                // recolouring, so the crop state always agrees with the highlight. With 1:1 the
                // box stays square, e.g. 300 px wide means 300 px high.
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
                // setColor has to come before this button's own tint: it resets every icon and
                // label to icon_color, so calling it afterwards would wipe out the highlight.
                setColor();
                iv_1_1.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_1_1.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });

        iv_4_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // Arguments are width then height, so a box 400 px wide is held at 500 px high.
                cropImageView.setAspectRatio(4, 5);
                setColor();
                iv_4_5.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_4_5.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });

        iv_4_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // This is the landscape form: a box 400 px wide is held at 300 px high.
                cropImageView.setAspectRatio(4, 3);
                setColor();
                iv_4_3.setColorFilter(ContextCompat.getColor(getActivity()
                        .getApplicationContext(), R.color.drawable_active));
                tv_4_3.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });
        iv_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // The box stays twice as wide as it is high, e.g. 600 by 300.
                cropImageView.setAspectRatio(2, 1);
                setColor();
                iv_2_1.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_2_1.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });
        iv_2_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // This is a portrait ratio: 200 px wide gives 300 px high.
                cropImageView.setAspectRatio(2, 3);
                setColor();
                iv_2_3.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_2_3.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });
        iv_16_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // Wide box: 1600 px wide gives 900 px high.
                cropImageView.setAspectRatio(16, 9);
                setColor();
                iv_16_9.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_16_9.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });

        iv_9_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // This swaps the 16:9 option, so 900 px wide gives 1600 px high.
                cropImageView.setAspectRatio(9, 16);
                setColor();
                iv_9_16.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_9_16.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });

        iv_3_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // This is the portrait form of the 4:3 option: 300 px wide gives 400 px high.
                cropImageView.setAspectRatio(3, 4);
                setColor();
                iv_3_4.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_3_4.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close starts EditorActivity with no extras and never writes util.bmpSelect, so
                // the crop is discarded.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCroppedImage returns a new bitmap of only the region under the crop box, with
                // that box mapped from screen coordinates to the bitmap's own pixels.
                Bitmap croppedImage = cropImageView.getCroppedImage();
                cropImageView.getDrawingCache();
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                // The "crop" key with value "apply_crop" labels this launch as coming from the
                // crop screen; anything that checks for it must use the same key and value.
                intent.putExtra("crop", "apply_crop");
                // The result is stored before the launch, so it is already in util.bmpSelect when
                // the new activity starts.
                util.bmpSelect = croppedImage;
                // Request code 101 identifies this launch to any result callback for this
                // fragment.
                startActivityForResult(intent, 101);
            }
        });
        return view;
    }

    /**
     * Resets all nine option icons and labels to icon_color. Every option listener calls it first
     * and then tints only its own button, which keeps the active highlight on a single button.
     */
    public void setColor() {
        iv_original.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_1_1.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_4_5.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_4_3.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_2_1.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_2_3.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_16_9.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_9_16.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_3_4.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_original.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_1_1.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_4_5.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_4_3.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_2_1.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_2_3.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_16_9.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_9_16.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_3_4.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
    }
}
