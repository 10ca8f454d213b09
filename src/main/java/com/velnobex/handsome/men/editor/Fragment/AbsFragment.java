/*
 * Lets the user place image stickers over the selected photo and saves the combined result. The
 * photo comes from util.bmpSelect into iv_img. Each of the twenty thumbnail buttons goes through
 * onClick to addStickerView, which adds a full-size StickerView to rl_image, records it in mViews
 * and makes it the one sticker in edit mode (mCurrentView). The done button takes edit mode off,
 * captures rl_image's drawing cache into util.bmpSelect and starts EditorActivity with the abs
 * extra and request code 112. The close button starts EditorActivity with no extra.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.Sticker.StickerView;

import java.util.ArrayList;

public class AbsFragment extends Fragment implements OnClickListener {


    View view;
    RelativeLayout rl_main, rl_image;
    ImageView iv_image, iv_close, iv_done;
    Util util;
    ImageView iv_e1, iv_e2, iv_e3, iv_e4, iv_e5, iv_e6, iv_e7, iv_e8, iv_e9, iv_e10,
            iv_e11, iv_e12, iv_e13, iv_e14, iv_e15, iv_e16, iv_e17, iv_e18, iv_e19, iv_e20;

    /**
     * Stickers in the order they were added, reordered by onTop; onDeleteClick removes a sticker
     * from both this list and rl_image.
     */
    private ArrayList<View> mViews;
    /**
     * The sticker in edit mode, null until the first sticker is added; setCurrentEdit keeps at
     * most one sticker in edit mode.
     */
    private StickerView mCurrentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies to the host activity's whole window, not only this fragment's views.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.hsfragment_abs, container, false);

        util = new Util(getActivity());
        mViews = new ArrayList<>();
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // Shows whatever bitmap util.bmpSelect holds when the view is created.
        iv_image.setImageBitmap(util.bmpSelect);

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
        iv_e20 = (ImageView) view.findViewById(R.id.iv_e20);

        // Slides the panel in from the bottom each time the view is created.
        Animation downToUp = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(downToUp);


        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts EditorActivity without the extra and leaves util.bmpSelect as it was.
                Intent i = new Intent(getActivity(), EditorActivity.class);
                startActivity(i);
            }
        });

        iv_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // Edit mode goes off before the capture so the saved image shows the sticker
                    // out of edit mode. With no sticker added yet, mCurrentView is null; the
                    // exception is caught and the capture still runs.
                    mCurrentView.setInEdit(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                rl_image.buildDrawingCache();
                // createBitmap copies the drawing cache into a separate bitmap of rl_image as it
                // is drawn now.
                Bitmap Final_bitmap = Bitmap.createBitmap(rl_image.getDrawingCache());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                // The extra marks the image as coming from this screen; 112 is the request code
                // for the started activity.
                intent.putExtra("abs", "apply_abs");
                // Replaces util.bmpSelect with the captured image before EditorActivity starts.
                util.bmpSelect = Final_bitmap;
                startActivityForResult(intent, 112);
            }
        });

        // All twenty buttons share this fragment's onClick, which picks the drawable by view id.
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
        iv_e16.setOnClickListener(this);
        iv_e17.setOnClickListener(this);
        iv_e18.setOnClickListener(this);
        iv_e19.setOnClickListener(this);
        iv_e20.setOnClickListener(this);

        return view;
    }

    private void addStickerView(int draw) {
        // Builds one sticker from a drawable resource, wires its callbacks, adds it on top of
        // rl_image and hands it edit mode.
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setImageResource(draw);

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        // The listener captures this stickerView, so each sticker's delete callback acts on its
        // own entry.
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rl_image.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is set by addStickerView before any sticker can be touched, so it
                // is non-null here; the old sticker is switched off, then the touched one becomes
                // current.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, returning early if it is already last.
                // Only the list order changes; rl_image's child order is untouched.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // Each sticker is sized to fill rl_image.
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_image.addView(stickerView, p);
        mViews.add(stickerView);
        // Adding a sticker always makes it the current one.
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps a single sticker in edit mode: the old one is switched off before the new one is
     * switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    @Override
    public void onClick(View v) {
        // Each of the twenty button ids maps to one drawable; any other id falls to default and
        // adds nothing.
        switch (v.getId()) {
            case R.id.iv_e1:
                addStickerView(R.drawable.hssixpack01_result);
                break;
            case R.id.iv_e2:
                addStickerView(R.drawable.hssixpack02_result);
                break;
            case R.id.iv_e3:
                addStickerView(R.drawable.hssixpack03_result);
                break;
            case R.id.iv_e4:
                addStickerView(R.drawable.hssixpack04_result);
                break;
            case R.id.iv_e5:
                addStickerView(R.drawable.hssixpack05_result);
                break;
            case R.id.iv_e6:
                addStickerView(R.drawable.hsp1);
                break;
            case R.id.iv_e7:
                addStickerView(R.drawable.hsp2);
                break;
            case R.id.iv_e8:
                addStickerView(R.drawable.hsp3);
                break;
            case R.id.iv_e9:
                addStickerView(R.drawable.hsp4);
                break;
            case R.id.iv_e10:
                addStickerView(R.drawable.hsp5);
                break;
            case R.id.iv_e11:
                addStickerView(R.drawable.hsp6);
                break;
            case R.id.iv_e12:
                addStickerView(R.drawable.hsp7);
                break;
            case R.id.iv_e13:
                addStickerView(R.drawable.hsp8);
                break;
            case R.id.iv_e14:
                addStickerView(R.drawable.hsp9);
                break;
            case R.id.iv_e15:
                addStickerView(R.drawable.hsp10);
                break;
            case R.id.iv_e16:
                addStickerView(R.drawable.hsp11);
                break;
            case R.id.iv_e17:
                addStickerView(R.drawable.hsp12);
                break;
            case R.id.iv_e18:
                addStickerView(R.drawable.hsp13);
                break;
            case R.id.iv_e19:
                addStickerView(R.drawable.hsp14);
                break;
            case R.id.iv_e20:
                addStickerView(R.drawable.hsp15);
                break;
            default:
                break;
        }

    }


}
