/*
 * Lets the user place tattoo-style stickers over the selected photo and send the composed image
 * back to the editor screen. onCreateView shows the shared static bitmap Util.bmpSelect, wires the
 * close and done buttons, and makes this fragment the click listener for 35 thumbnail views.
 * onClick maps each thumbnail id to a drawable, and addStickerView places a StickerView for it
 * inside rl_image, records it in mViews and makes it mCurrentView, the one sticker in edit mode.
 * Done flattens rl_image into a bitmap, writes it back into Util.bmpSelect and starts
 * EditorActivity with a "tatto" extra.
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

public class TattoFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of the inflated layout, kept as a field and returned from onCreateView.
     */
    View view;
    /**
     * rl_image holds the photo and every added sticker, and it is the view flattened on done;
     * rl_main is the outer panel that gets the entry animation.
     */
    RelativeLayout rl_image, rl_main;
    /**
     * Thumbnails iv_e1 to iv_e35; each id is matched in onClick to one sticker drawable.
     */
    ImageView iv_close, iv_done, iv_image, iv_e1, iv_e2, iv_e3, iv_e4,
            iv_e5, iv_e6, iv_e7, iv_e8, iv_e9, iv_e10, iv_e11, iv_e12,
            iv_e13, iv_e14, iv_e15, iv_e16, iv_e17, iv_e18, iv_e19, iv_e20,
            iv_e21, iv_e22, iv_e23, iv_e24, iv_e25, iv_e26, iv_e27, iv_e28,
            iv_e29, iv_e30, iv_e31, iv_e32, iv_e33, iv_e34, iv_e35;

    Util util;

    /**
     * Sticker currently in edit mode, or null until the first sticker is added; setCurrentEdit and
     * onEdit clear the previous one before switching, so only the latest stays in edit.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added; onDeleteClick removes entries and onTop moves one to
     * the end.
     */
    private ArrayList<View> mViews;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the fullscreen flag on the host activity's window, not just on this fragment's
        // view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_tatto, container, false);
        util = new Util(getActivity());
        mViews = new ArrayList<>();

        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);
        // Reads the static bitmap set elsewhere before this fragment is shown; if it is null, the
        // image view shows nothing.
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
        iv_e34 = (ImageView) view.findViewById(R.id.iv_e34);
        iv_e35 = (ImageView) view.findViewById(R.id.iv_e35);

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                R.anim.hsbottom_up);

        // Plays the bottom-up animation resource on the whole panel each time the view is created.
        rl_main.startAnimation(bottomUp);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens EditorActivity without extras and leaves Util.bmpSelect unchanged, so the
                // stickers placed here are not kept.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Takes the selected sticker out of edit mode before capture; with no sticker
                // added, mCurrentView is null, and the exception is caught so the capture still
                // runs.
                try {
                    mCurrentView.setInEdit(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Builds the drawing cache of rl_image, which holds the photo plus all stickers,
                // and creates a new bitmap from it as the composite result.
                rl_image.buildDrawingCache();
                Bitmap bmp_tatto = Bitmap.createBitmap(rl_image.getDrawingCache());


                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("tatto", "apply_tatto");
                // Overwrites the same static field this fragment reads on creation, so it now
                // holds the composite rather than the original photo.
                util.bmpSelect = bmp_tatto;
                // Starts EditorActivity with request code 114, carrying the "tatto" key with value
                // "apply_tatto".
                startActivityForResult(intent, 114);

            }
        });

        // Every thumbnail shares this fragment's onClick, which tells them apart by view id.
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
        iv_e34.setOnClickListener(this);
        iv_e35.setOnClickListener(this);


        return view;
    }


    /**
     * Builds a sticker from drawable id, hooks its delete, edit and bring-to-top callbacks to
     * mViews and mCurrentView, adds it to rl_image and makes it current. For example, tapping
     * iv_e13 passes hsrage_1, and the new sticker ends up last in mViews and in edit mode.
     */
    private void addStickerView(int id) {

        final StickerView stickerView = new StickerView(getActivity());

        stickerView.setImageResource(id);

        // The previous sticker leaves edit mode here; setCurrentEdit at the end clears it again
        // before the new sticker takes over.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the tracking list and the layout, so it no longer
                // shows in the captured bitmap.
                mViews.remove(stickerView);
                rl_image.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        // Each sticker view fills rl_image, so all stickers share the same bounds and stack in the
        // order they were added.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_image.addView(stickerView, lp);
        // Tracked only after it is in the layout; the delete callback later removes it from both.
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the old current sticker, if any, then makes the given one current and
     * sets it in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    @Override
    public void onClick(View v) {
        // Only the 35 thumbnail ids registered in onCreateView reach a case; each adds a new
        // sticker, so tapping the same thumbnail twice places two stickers.
        switch (v.getId()) {
            // Thumbnails iv_e1 to iv_e12 map in order to hst1 to hst12.
            case R.id.iv_e1:
                addStickerView(R.drawable.hst1);
                break;
            case R.id.iv_e2:
                addStickerView(R.drawable.hst2);
                break;
            case R.id.iv_e3:
                addStickerView(R.drawable.hst3);
                break;
            case R.id.iv_e4:
                addStickerView(R.drawable.hst4);
                break;
            case R.id.iv_e5:
                addStickerView(R.drawable.hst5);
                break;
            case R.id.iv_e6:
                addStickerView(R.drawable.hst6);
                break;
            case R.id.iv_e7:
                addStickerView(R.drawable.hst7);
                break;
            case R.id.iv_e8:
                addStickerView(R.drawable.hst8);
                break;
            case R.id.iv_e9:
                addStickerView(R.drawable.hst9);
                break;
            case R.id.iv_e10:
                addStickerView(R.drawable.hst10);
                break;
            case R.id.iv_e11:
                addStickerView(R.drawable.hst11);
                break;
            case R.id.iv_e12:
                addStickerView(R.drawable.hst12);
                break;
            case R.id.iv_e13:
                // From iv_e13 on, the drawables are the hsrage series with gaps in its numbering,
                // so the thumbnail index is not the drawable number; for example iv_e16 maps to
                // hsrage_5 and iv_e35 to hsrage_34.
                addStickerView(R.drawable.hsrage_1);
                break;
            case R.id.iv_e14:
                addStickerView(R.drawable.hsrage_2);
                break;
            case R.id.iv_e15:
                addStickerView(R.drawable.hsrage_3);
                break;
            case R.id.iv_e16:
                addStickerView(R.drawable.hsrage_5);
                break;
            case R.id.iv_e17:
                addStickerView(R.drawable.hsrage_6);
                break;
            case R.id.iv_e18:
                addStickerView(R.drawable.hsrage_7);
                break;
            case R.id.iv_e19:
                addStickerView(R.drawable.hsrage_8);
                break;
            case R.id.iv_e20:
                addStickerView(R.drawable.hsrage_9);
                break;
            case R.id.iv_e21:
                addStickerView(R.drawable.hsrage_10);
                break;
            case R.id.iv_e22:
                addStickerView(R.drawable.hsrage_14);
                break;
            case R.id.iv_e23:
                addStickerView(R.drawable.hsrage_15);
                break;
            case R.id.iv_e24:
                addStickerView(R.drawable.hsrage_18);
                break;
            case R.id.iv_e25:
                addStickerView(R.drawable.hsrage_20);
                break;
            case R.id.iv_e26:
                addStickerView(R.drawable.hsrage_21);
                break;
            case R.id.iv_e27:
                addStickerView(R.drawable.hsrage_22);
                break;
            case R.id.iv_e28:
                addStickerView(R.drawable.hsrage_23);
                break;
            case R.id.iv_e29:
                addStickerView(R.drawable.hsrage_25);
                break;
            case R.id.iv_e30:
                addStickerView(R.drawable.hsrage_26);
                break;
            case R.id.iv_e31:
                addStickerView(R.drawable.hsrage_27);
                break;
            case R.id.iv_e32:
                addStickerView(R.drawable.hsrage_28);
                break;
            case R.id.iv_e33:
                addStickerView(R.drawable.hsrage_29);
                break;
            case R.id.iv_e34:
                addStickerView(R.drawable.hsrage_30);
                break;
            case R.id.iv_e35:
                addStickerView(R.drawable.hsrage_34);
                break;

            // Any other view id adds nothing.
            default:
                break;
        }

    }


}
