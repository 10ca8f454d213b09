/*
 * Runs a body-warping editor screen over the bitmap held in Util.bmpSelect, shown inside a
 * WarpView. On creation it inflates the layout, gives the bitmap to the view, and queues a
 * countdown runnable that applies the starting mode and bitmap again. The refine, reshape and
 * restore buttons each switch the WarpView mode, reset every tool to the idle color, then
 * highlight the chosen one. Done copies the drawing cache into Util.bmpSelect and opens
 * EditorActivity with a "slim" extra, while close opens EditorActivity with no extra.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.Data.WarpView;
import com.velnobex.handsome.men.editor.R;

public class SlimFragment extends Fragment implements View.OnTouchListener {

    View view;

    ImageView iv_close, iv_done, iv_refine, iv_reshape, iv_restore;
    Util util;
    TextView tv_refine, tv_reshape, tv_restore;
    RelativeLayout rl_main;
    WarpView warpView;

    /**
     * Countdown in runnable passes; starting at 1, the first pass drops it to 0, so the setup
     * branch runs at once with no one-second wait.
     */
    private int DELAY_TIME = 1;
    private Handler handler = new Handler();
    Runnable runnable = new runMethod();

    /**
     * Runs on the main-thread Handler; reposts itself each second until DELAY_TIME reaches zero,
     * then applies mode 2 and the shared bitmap to the view.
     */
    class runMethod implements Runnable {
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                // Skips the setup when no bitmap has been selected, so setWarpBitmap is never
                // passed null from here.
                if (Util.bmpSelect != null) {
                    warpView.setMode(2);
                    warpView.setWarpBitmap(util.bmpSelect);
                    warpView.invalidate();
                }
                handler.removeCallbacks(runnable);
            } else {
                // Only reached when DELAY_TIME started above 1; for example, a start of 3 gives
                // two one-second reposts before the setup runs.
                handler.postDelayed(runnable, 1000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Hides the status bar for the whole host activity, not only this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.hsfragment_slim, container, false);
        util = new Util(getActivity());

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_refine = (ImageView) view.findViewById(R.id.iv_refine);
        iv_reshape = (ImageView) view.findViewById(R.id.iv_reshape);
        iv_restore = (ImageView) view.findViewById(R.id.iv_restore);

        tv_refine = (TextView) view.findViewById(R.id.tv_refine);
        tv_reshape = (TextView) view.findViewById(R.id.tv_reshape);
        tv_restore = (TextView) view.findViewById(R.id.tv_restore);


        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);

        warpView = (WarpView) view.findViewById(R.id.wrapview);

        // Sets the bitmap at once so the view has content before the queued runnable sets it again
        // with mode 2.
        warpView.setWarpBitmap(util.bmpSelect);
        // post queues the runnable behind the current main-thread work, so it runs after
        // onCreateView has returned the view.
        handler.post(runnable);

        Animation animSlideUp = AnimationUtils.loadAnimation(getContext(),
                R.anim.hsbottom_up);
        rl_main.startAnimation(animSlideUp);

        // Refine starts highlighted because the runnable puts the view in mode 2, the same mode
        // the refine button selects.
        iv_refine.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        tv_refine.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                startActivity(intent);
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot start more than one EditorActivity.
                // onResume enables it again.
                iv_done.setEnabled(false);
                // The snapshot comes from the view's drawing cache, so the saved image is what the
                // WarpView currently shows, including its warp.
                warpView.buildDrawingCache();

                Bitmap bmp_slim = Bitmap.createBitmap(warpView.getDrawingCache());

                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("slim", "apply_slim");
                // Stores the warped copy in the shared bitmap field that this screen read on
                // start, so the editor picks up the result from there.
                util.bmpSelect = bmp_slim;
                // Request code 104 identifies this launch; no onActivityResult is defined in this
                // fragment.
                startActivityForResult(intent, 104);
            }
        });

        iv_refine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpView.setMode(2);
                setColor();
                iv_refine.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_refine.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
            }
        });

        iv_reshape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpView.setMode(0);
                setColor();
                iv_reshape.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_reshape.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
            }
        });

        iv_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warpView.setMode(3);
                setColor();
                iv_restore.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_restore.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
            }
        });

        return view;
    }

    /**
     * Resets all three tools to the idle color; each tool listener calls this first, then recolors
     * its own button, so only one stays highlighted.
     */
    public void setColor() {
        iv_refine.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_reshape.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_restore.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));

        tv_refine.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_reshape.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_restore.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the fragment's root view take focus again each time the screen returns to the
        // foreground.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        // Done was disabled when it started the editor; coming back allows it again.
        iv_done.setEnabled(true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Down shows the comparison and up ends it, so the view compares only while a finger is
        // held; other actions such as moves do nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                warpView.compareWarp(true);
                break;
            case MotionEvent.ACTION_UP:
                warpView.compareWarp(false);
                break;
        }
        // Returning true consumes every event, so the view this is attached to gets no further
        // handling of the touch.
        return true;


    }
}
