/*
 * Beard sticker screen over the picture in Util.bmpSelect. Each of the six buttons maps by index
 * to a beard drawable. addStickerView stacks a new StickerView over rl_image, records it in mViews
 * and makes it the only one in edit mode. Done clears edit mode on the current sticker and
 * captures rl_image, picture and stickers, from its drawing cache. It stores that capture in
 * Util.bmpSelect and starts EditorActivity with a "beard" extra. Close starts EditorActivity
 * without touching the picture.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.Sticker.StickerView;

import java.util.ArrayList;

/**
 * Beard sticker screen, made like HairFragment: each button adds a StickerView over the image in
 * rl_image, and done captures rl_image as one bitmap.
 */
public class BeardFragment extends Fragment implements View.OnClickListener {
    View view;
    ImageView iv_image, iv_close, iv_done;
    RelativeLayout rl_image, rl_main;
    Util util;

    /**
     * Parallel to BEARDS: the button at index i adds the drawable at the same index, so both
     * arrays must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.iv_e1, R.id.iv_e2, R.id.iv_e3, R.id.iv_e4, R.id.iv_e5, R.id.iv_e6};
    private static final int[] BEARDS = {R.drawable.hsbeard1, R.drawable.hsbeard2, R.drawable.hsbeard3,
            R.drawable.hsbeard4, R.drawable.hsbeard5, R.drawable.hsbeard6};

    /**
     * The sticker in edit mode; setCurrentEdit keeps at most one at a time.
     */
    private StickerView mCurrentView;
    /**
     * Stacking order with the top sticker last; onTop moves a sticker to the end, and deletion
     * removes it.
     */
    private ArrayList<View> mViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sets the host activity's window to full screen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_beard, container, false);
        util = new Util(getActivity());
        mViews = new ArrayList<>();
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // The static picture is read through the util instance.
        iv_image.setImageBitmap(util.bmpSelect);

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(bottomUp);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves Util.bmpSelect unchanged, so the editor receives the picture as it was
                // before this screen.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode is cleared first so the capture shows the sticker in its plain state.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                rl_image.buildDrawingCache();
                // The drawing cache holds rl_image rendered at its on-screen size. The copy made
                // here becomes the new picture at that size.
                Bitmap bmp_beard = Bitmap.createBitmap(rl_image.getDrawingCache());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                // The extra marks what was applied; the picture itself goes through
                // Util.bmpSelect.
                intent.putExtra("beard", "apply_beard");
                util.bmpSelect = bmp_beard;
                startActivityForResult(intent, 115);
            }
        });
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    private void addStickerView(int id) {
        // A new sticker is made on every click, so the same beard can be added more than once.
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setImageResource(id);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing it from both the list and the layout keeps the two in step.
                mViews.remove(stickerView);
                rl_image.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                setCurrentEdit(stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of the list, the top of the stacking order.
                mViews.remove(stickerView);
                mViews.add(stickerView);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Filling rl_image lets the sticker be drawn and touched anywhere over the picture.
        rl_image.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(StickerView stickerView) {
        // Clears the previous sticker first so only the new one shows edit mode.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onClick(View view) {
        // Button ids are distinct, so at most one index matches a click.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (view.getId() == BUTTONS[i]) {
                addStickerView(BEARDS[i]);
            }
        }
    }
}
