/*
 * Shows the shared picture from Util.bmpSelect, lets the user try 19 one-tap color effects on it,
 * and hands the result back to EditorActivity. onCreateView does all the work: it binds the views,
 * shows the picture, plays the slide-in animation and registers a click listener on each effect
 * thumbnail and on close and done. Each effect replaces the image view's single color filter, so
 * effects never stack and the last tap wins. The bitmap itself is not altered until done, which
 * snapshots what the view draws, color filter included, into Util.bmpSelect (the static field the
 * muscle and rotate screens also read and write) and then starts EditorActivity.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

public class ImageFilter extends Fragment {

    RelativeLayout rl_main;
    View view;
    ImageView iv_close, iv_done;
    HorizontalScrollView hv_effect;
    /**
     * Preview that carries the chosen effect as a view color filter rather than as changed pixels;
     * the done handler captures it as drawn.
     */
    ImageView iv_image;
    Util util;

    /**
     * Effect thumbnails; each one's click listener sets one fixed filter on iv_image.
     */
    ImageView iv_e1, iv_e2, iv_e3, iv_e4, iv_e5, iv_e6, iv_e7, iv_e8, iv_e9, iv_e10, iv_e11, iv_e12, iv_e13, iv_e14, iv_e15,
            iv_e16, iv_e17, iv_e18, iv_e19;

    public ImageFilter() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The flag is set on the activity's window, so the status bar stays hidden for the whole
        // activity, not only while this fragment shows.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.hsfragment_image_filter, container, false);

        util = new Util(getActivity());

        hv_effect = (HorizontalScrollView) view.findViewById(R.id.hv_effect);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);

        iv_e1 = (ImageView) view.findViewById(R.id.iv_e1);
        iv_e2 = (ImageView) view.findViewById(R.id.iv_e2);
        iv_e3 = (ImageView) view.findViewById(R.id.iv_e3);
        iv_e4 = (ImageView) view.findViewById(R.id.iv_e4);
        iv_e5 = (ImageView) view.findViewById(R.id.iv_e5);
        iv_e6 = (ImageView) view.findViewById(R.id.iv_e6);
        iv_e7 = (ImageView) view.findViewById(R.id.iv_e7);
        iv_e8 = (ImageView) view.findViewById(R.id.iv_e8);
        iv_e9 = (ImageView) view.findViewById(R.id.iv_e9);
        iv_e10 = (ImageView) view.findViewById(R.id.iv_e10);
        iv_e11 = (ImageView) view.findViewById(R.id.iv_e11);
        iv_e12 = (ImageView) view.findViewById(R.id.iv_e12);
        iv_e13 = (ImageView) view.findViewById(R.id.iv_e13);
        iv_e14 = (ImageView) view.findViewById(R.id.iv_e14);
        iv_e15 = (ImageView) view.findViewById(R.id.iv_e15);
        iv_e16 = (ImageView) view.findViewById(R.id.iv_e16);
        iv_e17 = (ImageView) view.findViewById(R.id.iv_e17);
        iv_e18 = (ImageView) view.findViewById(R.id.iv_e18);
        iv_e19 = (ImageView) view.findViewById(R.id.iv_e19);

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);

        // Shows the picture the previous screen left in the static Util.bmpSelect.
        iv_image.setImageBitmap(Util.bmpSelect);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animation);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new EditorActivity without writing Util.bmpSelect, so any effect tried
                // here is dropped.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawing cache holds the view as drawn, with its color filter and at the
                // view's on-screen size, not the source bitmap's size, so the effect ends up baked
                // into the pixels.
                iv_image.buildDrawingCache();
                Bitmap bmp_filter = Bitmap.createBitmap(iv_image.getDrawingCache());

                Intent intent = new Intent(getActivity(), EditorActivity.class);
                // Tags the intent with this tool's key, as the muscle and rotate screens do with
                // their own keys and request codes 107 and 111.
                intent.putExtra("filter", "apply_filter");
                // Assigned before the activity starts so the shared bitmap already holds the
                // filtered result when EditorActivity comes up.
                Util.bmpSelect = bmp_filter;
                startActivityForResult(intent, 100);
            }
        });
        iv_e1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A saturation of 1 gives the identity matrix, so this effect shows the original
                // colors and, because it replaces any earlier filter, undoes the last effect.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(1);

                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                iv_image.setColorFilter(f);

            }
        });
        iv_e2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setColorFilter(int) blends the given color over the picture in SRC_ATOP mode,
                // weighted by the color's alpha out of 255.
                iv_image.setColorFilter(Color.argb(0, 50, 125, 255));
            }
        });

        iv_e3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix cm1 = new ColorMatrix();
                // setSaturation moves each channel away from the pixel's luminance by the factor:
                // with red 200 and luminance 150, saturation 2 gives 150 + 2 × 50 = 250.
                cm1.setSaturation(2);

                ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm1);
                iv_image.setColorFilter(f1);
            }
        });
        iv_e4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                // The same pixel at 3.5 gives 150 + 3.5 × 50 = 325, which the color matrix clamps
                // to 255, so strong values clip bright channels.
                matrix.setSaturation(3.5f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha 20 lays about 20/255, roughly 8%, of the color (203, 155, 0) over each
                // pixel.
                iv_image.setColorFilter(Color.argb(20, 203, 155, 0));
            }
        });
        iv_e6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same color as effect 5 at alpha 80, about 31% strength.
                iv_image.setColorFilter(Color.argb(80, 203, 155, 0));
            }
        });
        iv_e7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                // Same matrix as effect 15.
                matrix.setSaturation(3);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1.5f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 leaves only each pixel's luminance, so the picture turns gray.
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });

        iv_e10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1.8f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1.2f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(1.2f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha 54 gives about 21% of the color (68, 63, 0).
                iv_image.setColorFilter(Color.argb(54, 68, 63, 0));

            }
        });
        iv_e13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(2.5f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                // Same identity matrix as effect 1, so it also shows the original colors.
                matrix.setSaturation(1);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(3);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(3.4f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);

            }
        });
        iv_e17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha 115, about 45%, is the strongest of the tints on this screen.
                iv_image.setColorFilter(Color.argb(115, 109, 123, 0));
            }
        });
        iv_e18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(3.1f);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });
        iv_e19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorMatrix matrix = new ColorMatrix();
                // At 8, a channel only 10 above its luminance ends 80 above it, so even mildly
                // colored pixels clip to 0 or 255.
                matrix.setSaturation(8);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv_image.setColorFilter(filter);
            }
        });


        return view;
    }
}
