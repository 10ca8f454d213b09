/*
 * Lets the user place chest stickers over the shared selected picture and save the result. Each of
 * the fifteen thumbnails adds a StickerView with its drawable to rl_image, appends it to mViews
 * and makes it the sticker in edit mode through mCurrentView. Done takes the current sticker out
 * of edit mode, snapshots rl_image into Util.bmpSelect and opens EditorActivity with a "chest"
 * extra. Close opens EditorActivity without changing the picture. The host window is switched to
 * fullscreen when the view is created.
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

public class ChestFragment extends Fragment implements View.OnClickListener {

    View view;
    RelativeLayout rl_image, rl_main;
    ImageView iv_close, iv_done, iv_image,
            iv_e1, iv_e2, iv_e3, iv_e4, iv_e5,
            iv_e6, iv_e7, iv_e8, iv_e9, iv_e10,
            iv_e11, iv_e12, iv_e13, iv_e14, iv_e15;

    Util util;

    /**
     * The sticker now in edit mode. It is null until the first sticker is added, and
     * setCurrentEdit takes the previous one out of edit mode before replacing it.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added. A delete removes its sticker from here and from
     * rl_image, and onTop moves its sticker to the end.
     */
    private ArrayList<View> mViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fullscreen flag is set on the host activity's window, so it outlasts this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_chest, container, false);
        util = new Util(getActivity());
        mViews = new ArrayList<>();
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // The shared picture is shown as the base that the stickers sit over.
        iv_image.setImageBitmap(Util.bmpSelect);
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

        Animation animInDown = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animInDown);

        iv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no sticker added yet, mCurrentView is null. The exception is caught here so
                // the capture still goes ahead.
                try {
                    mCurrentView.setInEdit(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rl_image.buildDrawingCache();
                // The capture of rl_image includes every sticker. It replaces Util.bmpSelect
                // before EditorActivity starts with request code 113.
                Bitmap bmp_chest = Bitmap.createBitmap(rl_image.getDrawingCache());
                System.gc();
                Intent i = new Intent(getActivity(), EditorActivity.class);
                i.putExtra("chest", "apply_chest");
                Util.bmpSelect = bmp_chest;
                startActivityForResult(i, 113);
            }
        });

        iv_e1.setOnClickListener(this);
        iv_e2.setOnClickListener(this);
        iv_e3.setOnClickListener(this);
        iv_e4.setOnClickListener(this);
        iv_e5.setOnClickListener(this);
        iv_e6.setOnClickListener(this);
        iv_e7.setOnClickListener(this);
        iv_e8.setOnClickListener(this);
        iv_e9.setOnClickListener(this);
        iv_e10.setOnClickListener(this);
        iv_e11.setOnClickListener(this);
        iv_e12.setOnClickListener(this);
        iv_e13.setOnClickListener(this);
        iv_e14.setOnClickListener(this);
        iv_e15.setOnClickListener(this);

        return view;
    }

    /**
     * Builds a sticker from a drawable resource id. It wires delete, edit and bring-to-top
     * callbacks, then adds the sticker to rl_image and mViews and makes it the one being edited.
     */
    private void addStickerView(int id) {
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setImageResource(id);

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rl_image.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Switches edit mode to the tapped sticker so that only one is in edit mode at a
                // time.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews; for example, calling onTop on a in [a,
                // b, c] gives [b, c, a]. The early return skips a sticker that is already last.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        // The sticker view is sized to fill rl_image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_image.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Takes the previous sticker out of edit mode, then puts the given one into edit mode and
     * records it as current.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    @Override
    public void onClick(View view) {
        // Thumbnails e1–e10 add hschest1–10 and e11–e15 add hschesticon1–5; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.iv_e1:
                addStickerView(R.drawable.hschest1);
                break;
            case R.id.iv_e2:
                addStickerView(R.drawable.hschest2);
                break;
            case R.id.iv_e3:
                addStickerView(R.drawable.hschest3);
                break;
            case R.id.iv_e4:
                addStickerView(R.drawable.hschest4);
                break;
            case R.id.iv_e5:
                addStickerView(R.drawable.hschest5);
                break;
            case R.id.iv_e6:
                addStickerView(R.drawable.hschest6);
                break;
            case R.id.iv_e7:
                addStickerView(R.drawable.hschest7);
                break;
            case R.id.iv_e8:
                addStickerView(R.drawable.hschest8);
                break;
            case R.id.iv_e9:
                addStickerView(R.drawable.hschest9);
                break;
            case R.id.iv_e10:
                addStickerView(R.drawable.hschest10);
                break;
            case R.id.iv_e11:
                addStickerView(R.drawable.hschesticon1);
                break;
            case R.id.iv_e12:
                addStickerView(R.drawable.hschesticon2);
                break;
            case R.id.iv_e13:
                addStickerView(R.drawable.hschesticon3);
                break;
            case R.id.iv_e14:
                addStickerView(R.drawable.hschesticon4);
                break;
            case R.id.iv_e15:
                addStickerView(R.drawable.hschesticon5);
                break;
        }
    }
}
