/*
 * Places hair sticker images over the photo from util.bmpSelect and flattens the result into a new
 * bitmap. Each of thirty thumbnail buttons is routed through onClick to addStickerView with its
 * own drawable. addStickerView adds a StickerView over rl_image, records it in mViews and uses
 * setCurrentEdit to make it the sticker in edit mode. mCurrentView and mViews are the shared
 * state: the sticker callbacks update them, and done reads mCurrentView before drawing rl_image
 * into a bitmap that replaces util.bmpSelect. Close goes back to EditorActivity without changing
 * the bitmap.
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
 * The fragment is itself the click listener for every thumbnail, so a single switch in onClick
 * maps view ids to drawables.
 */
public class HairFragment extends Fragment implements View.OnClickListener {
    View view;
    ImageView iv_image, iv_close, iv_done;
    RelativeLayout rl_image, rl_main;
    Util util;

    /**
     * After binding, only the ids of these thirty thumbnails matter, because onClick switches on
     * getId().
     */
    ImageView iv_e1, iv_e2, iv_e3, iv_e4, iv_e5, iv_e6, iv_e7, iv_e8, iv_e9, iv_e10, iv_e11, iv_e12,
            iv_e13, iv_e14, iv_e15, iv_e16, iv_e17, iv_e18, iv_e19, iv_e20, iv_e21, iv_e22, iv_e23,
            iv_e24, iv_e25, iv_e26, iv_e27, iv_e28, iv_e29, iv_e30;
    /**
     * This is null until the first sticker is added; after that it is only ever reassigned to
     * another sticker.
     */
    private StickerView mCurrentView;
    /**
     * Stickers are kept in the order they were added; onTop moves one to the end and delete
     * removes it.
     */
    private ArrayList<View> mViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Value and mask are both FLAG_FULLSCREEN, which sets that flag on the host activity's
        // window, and it stays set after this fragment closes.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_hair, container, false);
        util = new Util(getActivity());
        // A new list is created with each view, so stickers from an earlier view of this fragment
        // are not tracked.
        mViews = new ArrayList<>();
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // The base photo is read from util.bmpSelect once, when the view is created.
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
        iv_e21 = (ImageView) view.findViewById(R.id.iv_e21);
        iv_e22 = (ImageView) view.findViewById(R.id.iv_e22);
        iv_e23 = (ImageView) view.findViewById(R.id.iv_e23);
        iv_e24 = (ImageView) view.findViewById(R.id.iv_e24);
        iv_e25 = (ImageView) view.findViewById(R.id.iv_e25);
        iv_e26 = (ImageView) view.findViewById(R.id.iv_e26);
        iv_e27 = (ImageView) view.findViewById(R.id.iv_e27);
        iv_e28 = (ImageView) view.findViewById(R.id.iv_e28);
        iv_e29 = (ImageView) view.findViewById(R.id.iv_e29);
        iv_e30 = (ImageView) view.findViewById(R.id.iv_e30);
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(bottomUp);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If no sticker has been added yet, mCurrentView is null, the call throws
                // NullPointerException, and the catch lets the capture go on. Otherwise the active
                // sticker leaves edit mode before rl_image is drawn, so the capture shows it as it
                // looks outside edit mode.
                try {
                    mCurrentView.setInEdit(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // buildDrawingCache renders rl_image, including the sticker views added to it,
                // into the view's cache bitmap, and createBitmap makes the bitmap that is handed
                // on from that cache.
                rl_image.buildDrawingCache();
                Bitmap bmp_hair = Bitmap.createBitmap(rl_image.getDrawingCache());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("hair", "apply_hair");
                // The flattened picture replaces util.bmpSelect before the launch. The
                // "hair"/"apply_hair" extra labels the launch, and request code 116 identifies it
                // to result callbacks.
                util.bmpSelect = bmp_hair;
                startActivityForResult(intent, 116);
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
        iv_e16.setOnClickListener(this);
        iv_e17.setOnClickListener(this);
        iv_e18.setOnClickListener(this);
        iv_e19.setOnClickListener(this);
        iv_e20.setOnClickListener(this);
        iv_e21.setOnClickListener(this);
        iv_e22.setOnClickListener(this);
        iv_e23.setOnClickListener(this);
        iv_e24.setOnClickListener(this);
        iv_e25.setOnClickListener(this);
        iv_e26.setOnClickListener(this);
        iv_e27.setOnClickListener(this);
        iv_e28.setOnClickListener(this);
        iv_e29.setOnClickListener(this);
        iv_e30.setOnClickListener(this);
        return view;
    }

    /**
     * Creates a sticker for the given drawable, takes the previous sticker out of edit mode, wires
     * the callbacks, adds the sticker over the photo and makes it current. stickerView is final so
     * the delete callback removes this exact instance from both mViews and rl_image.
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
                // Moves edit mode to the sticker the callback reports: the old current sticker is
                // switched off, then the reported one is stored in mCurrentView and switched on.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The sticker moves to the end of mViews unless it is already last. For example,
                // with [A, B, C], onTop(A) finds position 0, removes A to get [B, C], then appends
                // it to give [B, C, A]. Only the list order changes here.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        // MATCH_PARENT in both directions makes every sticker view as large as rl_image, whatever
        // its image size. addView appends to the child list, so later stickers are drawn over
        // earlier ones.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_image.addView(stickerView, lp);
        mViews.add(stickerView);
        // The new sticker becomes mCurrentView and is the one left in edit mode.
        setCurrentEdit(stickerView);
    }

    /**
     * Switches the old current sticker off before the new one is stored and switched on, so only
     * the given sticker stays in edit mode.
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
        // Each thumbnail id maps to one hair drawable, and ids not listed do nothing. Tapping the
        // same thumbnail twice adds two separate stickers, because every call creates a new
        // StickerView.
        switch (view.getId()) {
            case R.id.iv_e1:
                addStickerView(R.drawable.hsw5);
                break;
            case R.id.iv_e2:
                addStickerView(R.drawable.hsw9);
                break;
            case R.id.iv_e3:
                addStickerView(R.drawable.hsw10);
                break;
            case R.id.iv_e4:
                addStickerView(R.drawable.hsw11);
                break;
            case R.id.iv_e5:
                addStickerView(R.drawable.hsw72);
                break;
            case R.id.iv_e6:
                addStickerView(R.drawable.hsw73);
                break;
            case R.id.iv_e7:
                addStickerView(R.drawable.hsw74);
                break;
            case R.id.iv_e8:
                addStickerView(R.drawable.hsw156);
                break;
            case R.id.iv_e9:
                addStickerView(R.drawable.hsw157);
                break;
            case R.id.iv_e10:
                addStickerView(R.drawable.hsw158);
                break;
            case R.id.iv_e11:
                addStickerView(R.drawable.hsw170);
                break;
            case R.id.iv_e12:
                addStickerView(R.drawable.hsw171);
                break;
            case R.id.iv_e13:
                addStickerView(R.drawable.hsw172);
                break;
            case R.id.iv_e14:
                addStickerView(R.drawable.hsw181);
                break;
            case R.id.iv_e15:
                addStickerView(R.drawable.hsw182);
                break;
            case R.id.iv_e16:
                addStickerView(R.drawable.hsw183);
                break;
            case R.id.iv_e17:
                addStickerView(R.drawable.hsw185);
                break;
            case R.id.iv_e18:
                addStickerView(R.drawable.hsw186);
                break;
            case R.id.iv_e19:
                addStickerView(R.drawable.hsw188);
                break;
            case R.id.iv_e20:
                addStickerView(R.drawable.hsw190);
                break;
            case R.id.iv_e21:
                addStickerView(R.drawable.hsw192);
                break;
            case R.id.iv_e22:
                addStickerView(R.drawable.hsw193);
                break;
            case R.id.iv_e23:
                addStickerView(R.drawable.hsw194);
                break;
            case R.id.iv_e24:
                addStickerView(R.drawable.hsw196);
                break;
            case R.id.iv_e25:
                addStickerView(R.drawable.hsw197);
                break;
            case R.id.iv_e26:
                addStickerView(R.drawable.hsw198);
                break;
            case R.id.iv_e27:
                addStickerView(R.drawable.hsw199);
                break;
            case R.id.iv_e28:
                addStickerView(R.drawable.hsw200);
                break;
            case R.id.iv_e29:
                addStickerView(R.drawable.hsw201);
                break;
            case R.id.iv_e30:
                addStickerView(R.drawable.hsw202);
                break;
        }
    }
}
