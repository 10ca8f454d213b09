/*
 * A screen for placing goggle and eye accessory stickers over the shared image in Util.bmpSelect,
 * then baking them into a new bitmap. onCreateView inflates the layout, shows the base image and
 * sends every thumbnail tap to onClick, which picks a drawable and hands it to addStickerView.
 * addStickerView stacks a StickerView over rl_image, records it in mViews and makes it
 * mCurrentView, the sticker in edit mode. Done leaves edit mode, copies rl_image with all its
 * stickers into a bitmap, stores it back in Util.bmpSelect and starts EditorActivity; Close starts
 * EditorActivity without capturing.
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
 * The fragment is its own click listener, so one onClick switch serves all 33 thumbnails while
 * Close and Done use their own anonymous listeners.
 */
public class AccessoriesFragment extends Fragment implements View.OnClickListener {


    View view;
    ImageView iv_image, iv_close, iv_done;

    /**
     * rl_image is the capture area holding the base image and every sticker; rl_main is the panel
     * that slides in when the view is created.
     */
    RelativeLayout rl_image, rl_main;
    /**
     * Each thumbnail is bound to exactly one sticker drawable by the switch in onClick.
     */
    ImageView iv_e1, iv_e2, iv_e3, iv_e4, iv_e5, iv_e6, iv_e7, iv_e8, iv_e9, iv_e10, iv_e11, iv_e12, iv_e13, iv_e14, iv_e15, iv_e16, iv_e17, iv_e18, iv_e19, iv_e20, iv_e21, iv_e22, iv_e23, iv_e24, iv_e25, iv_e26, iv_e27, iv_e28, iv_e29, iv_e30, iv_e31, iv_e32, iv_e33;

    /**
     * Stickers in the order they were added; onDeleteClick removes entries and onTop reorders
     * them.
     */
    private ArrayList<View> mViews;
    /**
     * Null until the first sticker is added, then the sticker most recently put into edit mode.
     */
    private StickerView mCurrentView;

    Util util;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the hosting activity's window, so the whole activity goes fullscreen,
        // not only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_goggles, container, false);

        util = new Util(getActivity());

        mViews = new ArrayList<>();

        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);


        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // Reads the static Util.bmpSelect, the same field Done later overwrites with the composed
        // result.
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
        iv_e31 = (ImageView) view.findViewById(R.id.iv_e31);
        iv_e32 = (ImageView) view.findViewById(R.id.iv_e32);
        iv_e33 = (ImageView) view.findViewById(R.id.iv_e33);


        // The hsbottom_up animation runs on rl_main each time the view is created.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animation);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // No capture happens here, so Util.bmpSelect keeps the image it held before and
                // any stickers placed are dropped.
                startActivity(new Intent(getActivity(), EditorActivity.class));

            }
        });


        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current sticker leaves edit mode before capture so it is drawn in its
                // non-edit state; if no sticker was added, mCurrentView is null and the catch lets
                // Done still capture the bare image.
                try {
                    mCurrentView.setInEdit(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                rl_image.buildDrawingCache();
                // The bitmap is a copy of rl_image's drawing cache, so it holds the base image and
                // every sticker child as drawn, and outlives the view that drew it.
                Bitmap bmp_accessories = Bitmap.createBitmap(rl_image.getDrawingCache());

                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("accessories", "apply_accessories");
                // bmpSelect is static, so this replaces the image for every screen that reads
                // Util.bmpSelect; the bitmap reaches EditorActivity through that field, not
                // through the intent.
                util.bmpSelect = bmp_accessories;
                // The string extra marks which tool produced the image, and 117 is the request
                // code this fragment starts EditorActivity with.
                startActivityForResult(intent, 117);


            }
        });


        // Every thumbnail routes to this fragment's onClick, which tells them apart by view id.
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
        iv_e31.setOnClickListener(this);
        iv_e32.setOnClickListener(this);
        iv_e33.setOnClickListener(this);

        return view;
    }

    /**
     * Builds a sticker for drawable id, attaches delete, edit and reorder callbacks, adds it to
     * rl_image and mViews, then makes it the one being edited; it always creates a new sticker, so
     * tapping the same thumbnail twice gives two independent copies.
     */
    private void addStickerView(int id) {
        final StickerView stickerView = new StickerView(getActivity());

        stickerView.setImageResource(id);

        // The previous sticker leaves edit mode before the new one is wired up; setCurrentEdit at
        // the end repeats this check for the same mCurrentView.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // The sticker is dropped from both the list and the layout so mViews stays in step
                // with what rl_image draws.
                mViews.remove(stickerView);
                rl_image.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                mCurrentView.setInEdit(false);

                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews unless it is already last; with three
                // stickers, position 0 is removed and re-added at index 2, so the order becomes 1,
                // 2, 0.
                int position = mViews.indexOf(stickerView);
                if (position != mViews.size() - 1) {
                    StickerView stickerTemp = (StickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            }
        });

        // MATCH_PARENT lets the sticker span the whole of rl_image, and since RelativeLayout draws
        // children in insertion order, each new sticker is drawn above earlier ones and above the
        // base image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_image.addView(stickerView, lp);
        // Added after addView so list order matches the order in which children were added to
        // rl_image.
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * set which stickerView is current editing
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
        // Maps each thumbnail id to its drawable: iv_e1 to iv_e18 give hsgoggle_1 to hsgoggle_18,
        // iv_e19 to iv_e21 give hsgoggle_31 to hsgoggle_33, and iv_e22 to iv_e33 give hseye_a1 to
        // hseye_a12; an unlisted id matches no case and adds nothing.
        switch (view.getId()) {

            case R.id.iv_e1:
                addStickerView(R.drawable.hsgoggle_1);
                break;

            case R.id.iv_e2:
                addStickerView(R.drawable.hsgoggle_2);
                break;
            case R.id.iv_e3:
                addStickerView(R.drawable.hsgoggle_3);
                break;
            case R.id.iv_e4:
                addStickerView(R.drawable.hsgoggle_4);
                break;
            case R.id.iv_e5:
                addStickerView(R.drawable.hsgoggle_5);
                break;
            case R.id.iv_e6:
                addStickerView(R.drawable.hsgoggle_6);
                break;
            case R.id.iv_e7:
                addStickerView(R.drawable.hsgoggle_7);
                break;
            case R.id.iv_e8:
                addStickerView(R.drawable.hsgoggle_8);
                break;
            case R.id.iv_e9:
                addStickerView(R.drawable.hsgoggle_9);
                break;
            case R.id.iv_e10:
                addStickerView(R.drawable.hsgoggle_10);
                break;
            case R.id.iv_e11:
                addStickerView(R.drawable.hsgoggle_11);
                break;
            case R.id.iv_e12:
                addStickerView(R.drawable.hsgoggle_12);
                break;
            case R.id.iv_e13:
                addStickerView(R.drawable.hsgoggle_13);
                break;
            case R.id.iv_e14:
                addStickerView(R.drawable.hsgoggle_14);
                break;
            case R.id.iv_e15:
                addStickerView(R.drawable.hsgoggle_15);
                break;
            case R.id.iv_e16:
                addStickerView(R.drawable.hsgoggle_16);
                break;
            case R.id.iv_e17:
                addStickerView(R.drawable.hsgoggle_17);
                break;
            case R.id.iv_e18:
                addStickerView(R.drawable.hsgoggle_18);
                break;
            case R.id.iv_e19:
                addStickerView(R.drawable.hsgoggle_31);
                break;
            case R.id.iv_e20:
                addStickerView(R.drawable.hsgoggle_32);
                break;
            case R.id.iv_e21:
                addStickerView(R.drawable.hsgoggle_33);
                break;

            case R.id.iv_e22:
                addStickerView(R.drawable.hseye_a1);
                break;
            case R.id.iv_e23:
                addStickerView(R.drawable.hseye_a2);
                break;
            case R.id.iv_e24:
                addStickerView(R.drawable.hseye_a3);
                break;
            case R.id.iv_e25:
                addStickerView(R.drawable.hseye_a4);
                break;
            case R.id.iv_e26:
                addStickerView(R.drawable.hseye_a5);
                break;
            case R.id.iv_e27:
                addStickerView(R.drawable.hseye_a6);
                break;
            case R.id.iv_e28:
                addStickerView(R.drawable.hseye_a7);
                break;
            case R.id.iv_e29:
                addStickerView(R.drawable.hseye_a8);
                break;
            case R.id.iv_e30:
                addStickerView(R.drawable.hseye_a9);
                break;
            case R.id.iv_e31:
                addStickerView(R.drawable.hseye_a10);
                break;
            case R.id.iv_e32:
                addStickerView(R.drawable.hseye_a11);
                break;
            case R.id.iv_e33:
                addStickerView(R.drawable.hseye_a12);
                break;


        }
    }
}
