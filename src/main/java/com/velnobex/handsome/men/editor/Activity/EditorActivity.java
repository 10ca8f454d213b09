/*
 * Runs a full-screen photo editor: the activity prepares an interstitial ad and installs
 * EditorFragment as the root screen in edit_fragment_layout, and the fragment turns taps on
 * toolbar icons into tool fragments that replace it in that same container and sit on the back
 * stack. Four category icons switch among three horizontal tool strips, and displaySelectedScreen
 * opens eighteen tools in three ways: directly, after an interstitial shown through the activity's
 * static ad object closes, or only once a rewarded video has stored the string "true" in that
 * tool's SharedPreferences file. onResume reloads the rewarded video, re-reads those five unlock
 * flags and, from string extras on the host intent, re-shows the image held by Util and picks the
 * strip to show. The save icon draws the image view into a JPEG file on external storage, keeps
 * that bitmap in Util and opens ShareActivity.
 */
package com.velnobex.handsome.men.editor.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.Fragment.AbsFragment;
import com.velnobex.handsome.men.editor.Fragment.AccessoriesFragment;
import com.velnobex.handsome.men.editor.Fragment.AdjustFragment;
import com.velnobex.handsome.men.editor.Fragment.BeardFragment;
import com.velnobex.handsome.men.editor.Fragment.BlemishFragment;
import com.velnobex.handsome.men.editor.Fragment.BlurFragment;
import com.velnobex.handsome.men.editor.Fragment.ChestFragment;
import com.velnobex.handsome.men.editor.Fragment.CropFragment;
import com.velnobex.handsome.men.editor.Fragment.HairFragment;
import com.velnobex.handsome.men.editor.Fragment.HaircolorFragment;
import com.velnobex.handsome.men.editor.Fragment.HeightFragment;
import com.velnobex.handsome.men.editor.Fragment.ImageFilter;
import com.velnobex.handsome.men.editor.Fragment.MuscleFragment;
import com.velnobex.handsome.men.editor.Fragment.RotateFragment;
import com.velnobex.handsome.men.editor.Fragment.SkinColorFragment;
import com.velnobex.handsome.men.editor.Fragment.SlimFragment;
import com.velnobex.handsome.men.editor.Fragment.SmoothFragment;
import com.velnobex.handsome.men.editor.Fragment.TattoFragment;
import com.velnobex.handsome.men.editor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Host activity for the editor screen; it owns the interstitial ad object that EditorFragment
 * reads through the class name, and it decides on back presses whether to leave for MainActivity.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * Static so the nested fragment's click handlers can reach it without a reference to the
     * activity; it is assigned in onCreate, so requestNewInterstitial and every gated tool in
     * displaySelectedScreen rely on onCreate having run, and each new EditorActivity replaces the
     * previous object.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Holds the container view; the fragment transactions address the container by its id rather
     * than through this field.
     */
    FrameLayout edit_fragment_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into a window
        // that already hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hsactivity_editor);


        // The ad unit id must be set on the object before loadAd is called in
        // requestNewInterstitial, which is why these two steps come first.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstital_id));

        // Starts the first load here so an ad may already be ready when the user first taps one of
        // the interstitial-gated tools.
        requestNewInterstitial();


        edit_fragment_layout = findViewById(R.id.edit_fragment_layout);
        // The editor is added with replace and without addToBackStack, so it is the root of the
        // container and the back stack count is zero while it is shown, which onBackPressed
        // depends on.
        Fragment fragment = new EditorFragment();
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.edit_fragment_layout, fragment);
            fragmentTransaction.commit();
        }

    }

    /**
     * Builds a fresh request and loads it into the shared interstitial; called once from onCreate
     * and again from each onAdClosed in the fragment so the next gated tap can find a loaded ad.
     * It dereferences mInterstitialAd directly, so it needs onCreate to have assigned it.
     */
    public static void requestNewInterstitial() {


        // The builder registers two device ids for test ads; on those devices the request returns
        // test ads and on any other device it is an ordinary request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("474A86D084F480AD4C8D6AEB94A43ADB")
                .build();


        // Loading is asynchronous; isLoaded in displaySelectedScreen reports false until the ad
        // arrives, and in that case the tool simply opens without an ad.
        mInterstitialAd.loadAd(adRequest);


    }


    @Override
    public void onBackPressed() {
        // The count is read before super.onBackPressed because the default handling pops the top
        // entry; read afterwards, closing a single open tool would leave zero entries and wrongly
        // look like leaving the editor.
        boolean toolOpen = getSupportFragmentManager().getBackStackEntryCount() > 0;
        // With entries on the back stack this pops the top tool fragment and the editor comes
        // back; with none it finishes the activity, and MainActivity is started as it closes.
        super.onBackPressed();
        // A press that only pops a tool fragment off the back stack returns to the editor; only
        // leaving the editor itself starts MainActivity.
        if (!toolOpen) {
            startActivity(new Intent(EditorActivity.this, MainActivity.class));
        }

    }

    /**
     * Static nested class, so the fragment manager can recreate it through its no-argument
     * constructor without an enclosing activity instance; it reaches the activity's ad only
     * through EditorActivity's static members.
     */
    public static class EditorFragment extends Fragment {

        /**
         * Cached unlock values, one per locked tool: "true" after a reward has been granted and ""
         * when the key was never written, refreshed in onResume and again at each locked click.
         */
        public String muscles, abs, slim, hair, accessories;

        /**
         * Empty until the first save in this fragment instance; generateBitmap then stores the
         * timestamp name here, so every later save from the same instance writes to the same file
         * name and overwrites the earlier JPEG.
         */
        private String savephotoname = "";

        /**
         * Each of the five files holds a single key with the same name as the file; the fields
         * must be non-null before onRewarded can write an unlock, which onResume guarantees.
         */
        public SharedPreferences musclesPref, absPref, slimPref, hairPref, accessoriesPref;

        /**
         * These names serve both as the SharedPreferences file name and as the key inside that
         * file, so getSharedPreferences(ABS_PREF, 0) followed by getString(ABS_PREF, "") reads the
         * abs flag.
         */
        public static String MUSCLES_PREF = "muscles", ABS_PREF = "abs", SLIM_PREF = "slim",
                HAIR_PREF = "hair", ACCESSORIES_PREF = "accessories";

        /**
         * Tags placed in featureClicked; onRewarded compares against them to decide which single
         * pref to set to "true" and which icon to click again.
         */
        public static String FEATURE_MUSCLES = "muscles", FEATURE_ABS = "abs",
                FEATURE_SLIM = "slim", FEATURE_HAIR = "hair", FEATURE_ACCESSORIES = "accessories";

        /**
         * Records the last locked tool that was opened or whose video was requested; it starts
         * empty, is never cleared here, and an empty value makes every branch in onRewarded do
         * nothing.
         */
        public String featureClicked = "";

        /**
         * Image size minus 4 dp of width and 109 dp of height, taken from the selected bitmap; at
         * density 3 a 1080 by 1920 bitmap gives 1080 - 12 = 1068 and 1920 - 327 = 1593. Being
         * static, the values outlive this fragment and keep their last values, or 0, when no
         * bitmap is selected.
         */
        public static int w1, h1;

        View view;

        /**
         * The rewarded video object from MobileAds; loadFilterAd loads it on each resume and
         * replaces its listener, and the locked-tool dialogs show it.
         */
        RewardedVideoAd videoAd;

        /**
         * iv_mus, iv_gogles, iv_filter and iv_setting are the four category icons that setColor
         * tints; the others are tool buttons that call displaySelectedScreen with their own view
         * id.
         */
        ImageView iv_save, iv_img, iv_mus, iv_gogles, iv_filter, iv_setting,
                iv_crop, iv_adjust, iv_abs, iv_focus, iv_rotate,
                iv_muscles, iv_slim, iv_scale, iv_skin_color, iv_cleanser,
                iv_smooth, iv_haircolor, iv_chest, iv_tatto, iv_beard,
                iv_hair, iv_acessories;

        /**
         * Made visible again on every onResume.
         */
        RelativeLayout rl_show;

        /**
         * The three tool strips: iv_mus shows hv_first, iv_gogles shows hv_second and iv_setting
         * shows hv_four, and each of those handlers hides the other two so only one strip stays
         * visible.
         */
        HorizontalScrollView hv_first, hv_second, hv_four;


        /**
         * Helper created from the host activity; it supplies the working bitmap bmpSelect, the
         * bmpsave slot, the connectivity check and the long toasts used in this class.
         */
        Util util;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The inflated root is kept in a field because generateBitmap looks up the image view
            // through it at save time.
            view = inflater.inflate(R.layout.hsfragment_editor, container, false);

            util = new Util(getActivity());

            iv_save = view.findViewById(R.id.iv_save);
            iv_img = view.findViewById(R.id.iv_img);

            iv_mus = view.findViewById(R.id.iv_mus);
            iv_gogles = view.findViewById(R.id.iv_gogles);
            iv_filter = view.findViewById(R.id.iv_filter);
            iv_setting = view.findViewById(R.id.iv_setting);

            iv_crop = view.findViewById(R.id.iv_crop);
            iv_adjust = view.findViewById(R.id.iv_adjust);
            iv_abs = view.findViewById(R.id.iv_abs);

            iv_focus = view.findViewById(R.id.iv_focus);
            iv_rotate = view.findViewById(R.id.iv_rotate);
            iv_muscles = view.findViewById(R.id.iv_muscles);
            iv_slim = view.findViewById(R.id.iv_slim);
            iv_scale = view.findViewById(R.id.iv_scale);
            iv_skin_color = view.findViewById(R.id.iv_skin_color);
            iv_cleanser = view.findViewById(R.id.iv_cleanser);
            iv_smooth = view.findViewById(R.id.iv_smooth);
            iv_haircolor = view.findViewById(R.id.iv_haircolor);
            iv_chest = view.findViewById(R.id.iv_chest);
            iv_tatto = view.findViewById(R.id.iv_tatto);
            iv_beard = view.findViewById(R.id.iv_beard);
            iv_hair = view.findViewById(R.id.iv_hair);
            iv_acessories = view.findViewById(R.id.iv_acessories);

            rl_show = view.findViewById(R.id.rl_show);

            hv_first = view.findViewById(R.id.hv_first);
            hv_second = view.findViewById(R.id.hv_second);
            hv_four = view.findViewById(R.id.hv_four);


            // Obtained here because onCreateView runs before onResume, so loadFilterAd never sees
            // a null videoAd on the first resume.
            videoAd = MobileAds.getRewardedVideoAdInstance(getActivity());


            // Marks the first category as active at start; setColor later resets all four icons
            // before another one is marked.
            iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));

            // Without a selected bitmap the image view keeps its layout content and w1 and h1 keep
            // their previous values.
            if (util.bmpSelect != null) {
                iv_img.setImageBitmap(util.bmpSelect);
                // dpToPx converts with the system density, so the margins scale with the screen
                // rather than with the bitmap.
                w1 = util.bmpSelect.getWidth() - dpToPx(getActivity(), 4);
                h1 = util.bmpSelect.getHeight() - dpToPx(getActivity(), 109);
            }


            // Showing a strip also retints the icons; if hv_first is already visible nothing is
            // retinted, but the other two strips are still hidden, so a second tap on the active
            // category changes nothing visible.
            iv_mus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (hv_first.getVisibility() == View.GONE) {
                        hv_first.setVisibility(View.VISIBLE);
                        setColor();
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    }

                    hv_second.setVisibility(View.GONE);
                    hv_four.setVisibility(View.GONE);
                }
            });


            // Each tool icon below forwards its own view id, and displaySelectedScreen chooses
            // what happens by switching on that id.
            iv_abs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_abs);
                }
            });

            iv_chest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_chest);
                }
            });

            iv_tatto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_tatto);
                }
            });

            iv_hair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_hair);
                }
            });

            iv_muscles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_muscles);
                }
            });

            iv_slim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_slim);
                }
            });

            iv_scale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_scale);
                }
            });


            iv_skin_color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_skin_color);
                }
            });


            // Same toggle rule as iv_mus, for the second strip: retint only when hv_second was
            // hidden, always hide hv_first and hv_four.
            iv_gogles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hv_second.getVisibility() == View.GONE) {
                        hv_second.setVisibility(View.VISIBLE);
                        setColor();
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    }

                    hv_first.setVisibility(View.GONE);
                    hv_four.setVisibility(View.GONE);
                }
            });

            iv_beard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_beard);
                }
            });

            iv_smooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_smooth);
                }
            });

            iv_cleanser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_cleanser);
                }
            });

            iv_haircolor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_haircolor);
                }
            });

            iv_acessories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_acessories);
                }
            });

            // Unlike the other category icons this one opens a tool at once and marks iv_filter
            // active, leaving the visibility of all three strips untouched.
            iv_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_filter);
                    setColor();
                    iv_filter.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                }
            });

            // Same toggle rule for the fourth strip: retint only when hv_four was hidden, always
            // hide the other two.
            iv_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (hv_four.getVisibility() == View.GONE) {
                        hv_four.setVisibility(View.VISIBLE);
                        setColor();
                        iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    }

                    hv_first.setVisibility(View.GONE);
                    hv_second.setVisibility(View.GONE);
                }
            });

            iv_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_crop);
                }
            });

            iv_adjust.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_adjust);
                }
            });

            iv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_focus);
                }
            });

            iv_rotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displaySelectedScreen(R.id.iv_rotate);
                }
            });

            // generateBitmap hides iv_save while it captures and writes the image, then
            // ShareActivity is started; the save icon is made visible again straight after, so it
            // reappears when the user returns. util.bmpsave is set before the new activity can
            // read it, because startActivity only queues the launch.
            iv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    generateBitmap();
                    startActivity(new Intent(getActivity(), ShareActivity.class));
                    iv_save.setVisibility(View.VISIBLE);
                }
            });

            return view;
        }

        /**
         * Opens the tool that belongs to a view id. Eight tools open at once, five wait for an
         * interstitial to close when one is loaded, and five need a stored "true" unlock or else
         * offer a rewarded video. Every opened tool replaces the editor in edit_fragment_layout
         * and is added to the back stack, so Back returns here and EditorActivity.onBackPressed
         * sees a non-zero count. An unknown id falls through to default and only the options menu
         * is invalidated.
         */
        public void displaySelectedScreen(int pos) {

            switch (pos) {

                case R.id.iv_filter:

                    Fragment fragment1 = new ImageFilter();
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft1.replace(R.id.edit_fragment_layout,
                            fragment1);
                    ft1.addToBackStack(null);

                    // Above API 11 the transaction is committed allowing state loss, so a commit
                    // made after the activity has saved its state, such as one coming from an ad
                    // callback, does not throw; the cost is that the transaction may be missing
                    // after a restore. Older versions use the plain commit.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft1.commitAllowingStateLoss();
                    } else {
                        ft1.commit();
                    }
                    break;

                // onResume treats a "crop" extra equal to "apply_crop" on the host intent by
                // refreshing the image and switching to the fourth strip.
                case R.id.iv_crop:

                    Fragment fragment5 = new CropFragment();
                    FragmentTransaction ft5 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft5.replace(R.id.edit_fragment_layout,
                            fragment5);
                    ft5.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft5.commitAllowingStateLoss();
                    } else {
                        ft5.commit();
                    }
                    break;

                // onResume treats an "adjust" extra equal to "apply_adjust" the same way as crop,
                // showing the fourth strip.
                case R.id.iv_adjust:

                    Fragment fragment20 = new AdjustFragment();
                    FragmentTransaction ft20 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft20.replace(R.id.edit_fragment_layout,
                            fragment20);
                    ft20.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft20.commitAllowingStateLoss();
                    } else {
                        ft20.commit();
                    }
                    break;

                case R.id.iv_abs:

                    // The flag is read from storage at click time instead of from the cached
                    // field, so an unlock written by onRewarded just before its performClick is
                    // already seen here.
                    absPref = getActivity().getSharedPreferences(ABS_PREF, 0);

                    abs = absPref.getString(ABS_PREF, "");

                    // The test passes only when the stored text equals "true" ignoring case; an
                    // empty or missing value, or any other text, leads to the locked dialog.
                    if (!abs.equalsIgnoreCase("") && abs.equalsIgnoreCase("true")) {

                        // featureClicked is set even when the tool is already unlocked, so it
                        // always names the last locked tool touched.
                        featureClicked = FEATURE_ABS;

                        Fragment fragment2 = new AbsFragment();
                        FragmentTransaction ft2 = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        ft2.replace(R.id.edit_fragment_layout,
                                fragment2);
                        ft2.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft2.commitAllowingStateLoss();
                        } else {
                            ft2.commit();
                        }


                    } else {

                        // The locked dialog offers a rewarded video; the unlock itself is granted
                        // later in onRewarded, not here.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getString(R.string.filter_locked_title));
                        builder.setMessage(getString(R.string.filter_locked_message));
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                        // The video is offered only when Util reports a connection
                                        // and the ad has finished loading; otherwise a long toast
                                        // explains which condition failed and nothing is unlocked.
                                        if (util.isConnectingToInternet()) {

                                            if (videoAd != null && videoAd.isLoaded()) {

                                                // featureClicked is set just before the video starts
                                                // so onRewarded, which runs after the user earns the
                                                // reward, knows to unlock abs.
                                                featureClicked = FEATURE_ABS;
                                                videoAd.show();

                                            } else {
                                                util.toastLong(getString(R.string.no_video_available));
                                            }

                                        } else {
                                            util.toastLong(getString(R.string.no_internet));
                                        }

                                    }

                                });

                        // Choosing No only closes the dialog; the tool stays locked and nothing is
                        // stored.
                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0, int arg1) {

                                    }
                                });

                        builder.show();

                    }
                    break;

                case R.id.iv_focus:

                    // When an ad is ready the tool opens only after the ad closes; the listener is
                    // attached straight after show and the close callback arrives later on the
                    // main thread. When no ad is ready the tool opens at once and no new load is
                    // requested on this path.
                    if (EditorActivity.mInterstitialAd.isLoaded()) {

                        EditorActivity.mInterstitialAd.show();

                        // setAdListener replaces any earlier listener on the shared ad, so only
                        // the tool tapped most recently is opened when the ad closes.
                        EditorActivity.mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                // The next ad is requested before the tool opens, so a later gated
                                // tap can find a loaded ad again.
                                EditorActivity.requestNewInterstitial();

                                Fragment fragment = new BlurFragment();
                                FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(R.id.edit_fragment_layout,
                                        fragment);
                                ft.addToBackStack(null);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    ft.commitAllowingStateLoss();
                                } else {
                                    ft.commit();
                                }

                            }
                        });

                    } else {

                        // onResume treats a "blur" extra equal to "apply_blur" by refreshing the
                        // image and showing the fourth strip.
                        Fragment fragment = new BlurFragment();
                        FragmentTransaction ft = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.edit_fragment_layout,
                                fragment);
                        ft.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }

                    }
                    break;

                // onResume treats a "rotate" extra equal to "apply_rotate" by refreshing the image
                // and showing the fourth strip.
                case R.id.iv_rotate:

                    Fragment fragment6 = new RotateFragment();
                    FragmentTransaction ft6 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft6.replace(R.id.edit_fragment_layout,
                            fragment6);
                    ft6.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft6.commitAllowingStateLoss();
                    } else {
                        ft6.commit();
                    }
                    break;

                case R.id.iv_muscles:

                    // Same unlock rule as abs, using the muscles file and key: only a stored
                    // "true" opens the tool directly.
                    musclesPref = getActivity().getSharedPreferences(MUSCLES_PREF, 0);

                    muscles = musclesPref.getString(MUSCLES_PREF, "");

                    if (!muscles.equalsIgnoreCase("") && muscles.equalsIgnoreCase("true")) {

                        featureClicked = FEATURE_MUSCLES;

                        Fragment fragment7 = new MuscleFragment();
                        FragmentTransaction ft7 = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        ft7.replace(R.id.edit_fragment_layout,
                                fragment7);
                        ft7.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft7.commitAllowingStateLoss();
                        } else {
                            ft7.commit();
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getString(R.string.filter_locked_title));
                        builder.setMessage(getString(R.string.filter_locked_message));
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                        if (util.isConnectingToInternet()) {

                                            if (videoAd != null && videoAd.isLoaded()) {

                                                // Tags the request so onRewarded writes "true" into
                                                // the muscles pref and clicks iv_muscles again.
                                                featureClicked = FEATURE_MUSCLES;
                                                videoAd.show();

                                            } else {
                                                util.toastLong(getString(R.string.no_video_available));
                                            }

                                        } else {
                                            util.toastLong(getString(R.string.no_internet));
                                        }

                                    }

                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0, int arg1) {

                                    }
                                });

                        builder.show();

                    }
                    break;

                case R.id.iv_slim:

                    // Same unlock rule for the slim tool, read fresh from its own file at click
                    // time.
                    slimPref = getActivity().getSharedPreferences(SLIM_PREF, 0);

                    slim = slimPref.getString(SLIM_PREF, "");

                    if (!slim.equalsIgnoreCase("") && slim.equalsIgnoreCase("true")) {

                        featureClicked = FEATURE_SLIM;

                        Fragment fragment8 = new SlimFragment();
                        FragmentTransaction ft8 = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        ft8.replace(R.id.edit_fragment_layout,
                                fragment8);
                        ft8.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft8.commitAllowingStateLoss();
                        } else {
                            ft8.commit();
                        }


                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getString(R.string.filter_locked_title));
                        builder.setMessage(getString(R.string.filter_locked_message));
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                        if (util.isConnectingToInternet()) {

                                            if (videoAd != null && videoAd.isLoaded()) {

                                                // Tags the request so a granted reward unlocks slim.
                                                featureClicked = FEATURE_SLIM;
                                                videoAd.show();

                                            } else {
                                                util.toastLong(getString(R.string.no_video_available));
                                            }

                                        } else {
                                            util.toastLong(getString(R.string.no_internet));
                                        }

                                    }

                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0, int arg1) {

                                    }
                                });

                        builder.show();
                    }
                    break;

                // The scale icon opens the height tool directly; onResume only refreshes the image
                // for a "height" extra and leaves the strips alone.
                case R.id.iv_scale:

                    Fragment fragment9 = new HeightFragment();
                    FragmentTransaction ft9 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft9.replace(R.id.edit_fragment_layout,
                            fragment9);
                    ft9.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft9.commitAllowingStateLoss();
                    } else {
                        ft9.commit();
                    }
                    break;

                // Same interstitial gate as the focus case, for the skin colour tool.
                case R.id.iv_skin_color:

                    if (EditorActivity.mInterstitialAd.isLoaded()) {

                        EditorActivity.mInterstitialAd.show();

                        EditorActivity.mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                EditorActivity.requestNewInterstitial();

                                // Created only when the ad closes, so a user who never closes the
                                // ad never reaches the tool from this path.
                                Fragment fragment = new SkinColorFragment();
                                FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(R.id.edit_fragment_layout,
                                        fragment);
                                ft.addToBackStack(null);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    ft.commitAllowingStateLoss();
                                } else {
                                    ft.commit();
                                }

                            }
                        });

                    } else {

                        Fragment fragment = new SkinColorFragment();
                        FragmentTransaction ft = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.edit_fragment_layout,
                                fragment);
                        ft.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }

                    }
                    break;

                // The cleanser icon opens the blemish tool directly; onResume's "blemish" check
                // switches to the second strip.
                case R.id.iv_cleanser:

                    Fragment fragment10 = new BlemishFragment();
                    FragmentTransaction ft10 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft10.replace(R.id.edit_fragment_layout,
                            fragment10);
                    ft10.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft10.commitAllowingStateLoss();
                    } else {
                        ft10.commit();
                    }
                    break;

                // onResume's "smooth" check likewise switches to the second strip.
                case R.id.iv_smooth:

                    Fragment fragment11 = new SmoothFragment();
                    FragmentTransaction ft11 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft11.replace(R.id.edit_fragment_layout,
                            fragment11);
                    ft11.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft11.commitAllowingStateLoss();
                    } else {
                        ft11.commit();
                    }
                    break;

                // Same interstitial gate for the hair colour tool; the ad listener set here
                // replaces the one left by any earlier gated tap.
                case R.id.iv_haircolor:

                    if (EditorActivity.mInterstitialAd.isLoaded()) {

                        EditorActivity.mInterstitialAd.show();

                        EditorActivity.mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                EditorActivity.requestNewInterstitial();

                                Fragment fragment = new HaircolorFragment();
                                FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(R.id.edit_fragment_layout,
                                        fragment);
                                ft.addToBackStack(null);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    ft.commitAllowingStateLoss();
                                } else {
                                    ft.commit();
                                }

                            }
                        });

                    } else {

                        Fragment fragment = new HaircolorFragment();
                        FragmentTransaction ft = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.edit_fragment_layout,
                                fragment);
                        ft.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }
                    }
                    break;

                // Same interstitial gate for the chest tool.
                case R.id.iv_chest:

                    if (EditorActivity.mInterstitialAd.isLoaded()) {

                        EditorActivity.mInterstitialAd.show();

                        EditorActivity.mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                EditorActivity.requestNewInterstitial();

                                Fragment fragment = new ChestFragment();
                                FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(R.id.edit_fragment_layout,
                                        fragment);
                                ft.addToBackStack(null);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    ft.commitAllowingStateLoss();
                                } else {
                                    ft.commit();
                                }

                            }
                        });

                    } else {

                        Fragment fragment = new ChestFragment();
                        FragmentTransaction ft = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.edit_fragment_layout,
                                fragment);
                        ft.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }

                    }
                    break;

                // Opens without any ad or unlock check.
                case R.id.iv_tatto:

                    Fragment fragment13 = new TattoFragment();
                    FragmentTransaction ft13 = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    ft13.replace(R.id.edit_fragment_layout,
                            fragment13);
                    ft13.addToBackStack(null);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ft13.commitAllowingStateLoss();
                    } else {
                        ft13.commit();
                    }
                    break;

                // Same interstitial gate for the beard tool.
                case R.id.iv_beard:

                    if (EditorActivity.mInterstitialAd.isLoaded()) {

                        EditorActivity.mInterstitialAd.show();

                        EditorActivity.mInterstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {

                                EditorActivity.requestNewInterstitial();

                                Fragment fragment = new BeardFragment();
                                FragmentTransaction ft = getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction();
                                ft.replace(R.id.edit_fragment_layout,
                                        fragment);
                                ft.addToBackStack(null);

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                                    ft.commitAllowingStateLoss();
                                } else {
                                    ft.commit();
                                }

                            }
                        });

                    } else {

                        Fragment fragment = new BeardFragment();
                        FragmentTransaction ft = getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction();
                        ft.replace(R.id.edit_fragment_layout,
                                fragment);
                        ft.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }
                    }
                    break;

                case R.id.iv_hair:

                    // Same unlock rule for the hair tool, read fresh from its own file at click
                    // time.
                    hairPref = getActivity().getSharedPreferences(HAIR_PREF, 0);

                    hair = hairPref.getString(HAIR_PREF, "");

                    if (!hair.equalsIgnoreCase("") && hair.equalsIgnoreCase("true")) {

                        featureClicked = FEATURE_HAIR;

                        Fragment fragment14 = new HairFragment();
                        FragmentTransaction ft14 = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        ft14.replace(R.id.edit_fragment_layout,
                                fragment14);
                        ft14.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft14.commitAllowingStateLoss();
                        } else {
                            ft14.commit();
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getString(R.string.filter_locked_title));
                        builder.setMessage(getString(R.string.filter_locked_message));
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                        if (util.isConnectingToInternet()) {

                                            if (videoAd != null && videoAd.isLoaded()) {

                                                // Tags the request so a granted reward unlocks hair.
                                                featureClicked = FEATURE_HAIR;
                                                videoAd.show();

                                            } else {
                                                util.toastLong(getString(R.string.no_video_available));
                                            }

                                        } else {
                                            util.toastLong(getString(R.string.no_internet));
                                        }

                                    }

                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0, int arg1) {

                                    }
                                });

                        builder.show();

                    }
                    break;

                case R.id.iv_acessories:

                    // Same unlock rule for the accessories tool, read fresh from its own file at
                    // click time.
                    accessoriesPref = getActivity().getSharedPreferences(ACCESSORIES_PREF, 0);

                    accessories = accessoriesPref.getString(ACCESSORIES_PREF, "");

                    if (!accessories.equalsIgnoreCase("") && accessories.equalsIgnoreCase("true")) {

                        featureClicked = FEATURE_ACCESSORIES;

                        Fragment fragment15 = new AccessoriesFragment();
                        FragmentTransaction ft15 = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        ft15.replace(R.id.edit_fragment_layout,
                                fragment15);
                        ft15.addToBackStack(null);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                            ft15.commitAllowingStateLoss();
                        } else {
                            ft15.commit();
                        }

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                        builder.setTitle(getString(R.string.filter_locked_title));
                        builder.setMessage(getString(R.string.filter_locked_message));
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                        if (util.isConnectingToInternet()) {

                                            if (videoAd != null && videoAd.isLoaded()) {

                                                // Tags the request so a granted reward unlocks
                                                // accessories.
                                                featureClicked = FEATURE_ACCESSORIES;
                                                videoAd.show();

                                            } else {
                                                util.toastLong(getString(R.string.no_video_available));
                                            }

                                        } else {
                                            util.toastLong(getString(R.string.no_internet));
                                        }

                                    }

                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface arg0, int arg1) {

                                    }
                                });

                        builder.show();

                    }
                    break;

                default:
                    break;
            }
            // Runs after every case, including the default and the locked dialogs, asking the host
            // activity to rebuild its options menu.
            getActivity().invalidateOptionsMenu();
        }

        /**
         * Resets all four category icons to the normal colour; callers then tint the chosen icon
         * active, so exactly one of them carries the active colour after a category tap.
         */
        public void setColor() {

            iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
            iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
            iv_filter.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
            iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
        }

        /**
         * Runs on first display and each time the editor returns from a tool or another activity.
         * It loads the rewarded video and attaches its listener, refreshes the five unlock flags
         * and pref objects, then checks one string extra per tool on the host intent to redraw the
         * image and choose a strip.
         */
        @Override
        public void onResume() {
            super.onResume();
            rl_show.setVisibility(View.VISIBLE);

            // Called on every resume so a video used up by an earlier reward is requested again,
            // and the reward listener is attached before any locked dialog can show the video.
            loadFilterAd();

            // Assigning all five pref objects here makes them non-null before onRewarded can run,
            // since its checks skip any tool whose pref field is still null.
            musclesPref = getActivity().getSharedPreferences(MUSCLES_PREF, 0);
            absPref = getActivity().getSharedPreferences(ABS_PREF, 0);
            slimPref = getActivity().getSharedPreferences(SLIM_PREF, 0);
            hairPref = getActivity().getSharedPreferences(HAIR_PREF, 0);
            accessoriesPref = getActivity().getSharedPreferences(ACCESSORIES_PREF, 0);

            muscles = musclesPref.getString(MUSCLES_PREF, "");
            abs = absPref.getString(ABS_PREF, "");
            slim = slimPref.getString(SLIM_PREF, "");
            hair = hairPref.getString(HAIR_PREF, "");
            accessories = accessoriesPref.getString(ACCESSORIES_PREF, "");

            // getStringExtra returns null when an extra is absent, so equalsIgnoreCase throws
            // NullPointerException; the empty catch turns that into skipping the check. Each extra
            // has its own try block so one missing extra does not stop the rest.
            try {

                if (getActivity().getIntent().getStringExtra("filter").equalsIgnoreCase("apply_filter")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                // Crop, adjust, blur and rotate results show the fourth strip; only iv_mus is
                // reset, so any active tint already on iv_gogles or iv_filter is left as it was.
                if (getActivity().getIntent().getStringExtra("crop").equalsIgnoreCase("apply_crop")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_four.setVisibility(View.VISIBLE);
                        hv_first.setVisibility(View.GONE);
                        hv_second.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("adjust").equalsIgnoreCase("apply_adjust")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_four.setVisibility(View.VISIBLE);
                        hv_first.setVisibility(View.GONE);
                        hv_second.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                // Filter, height, slim, skin colour, muscle, abs, chest and tatto results only
                // redraw the image and leave the strips and icon tints unchanged.
                if (getActivity().getIntent().getStringExtra("height").equalsIgnoreCase("apply_height")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("slim").equalsIgnoreCase("apply_slim")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                // Hair colour, smooth, blemish, beard, hair and accessories results show the
                // second strip. If several extras match, the checks run top to bottom and the last
                // one that changes visibility decides which strip stays visible.
                if (getActivity().getIntent().getStringExtra("haircolor").equalsIgnoreCase("apply_haircolor")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("skincolor").equalsIgnoreCase("apply_skincolor")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("muscle").equalsIgnoreCase("apply_muscle")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("smooth").equalsIgnoreCase("apply_smooth")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("blemish").equalsIgnoreCase("apply_blemish")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("blur").equalsIgnoreCase("apply_blur")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_four.setVisibility(View.VISIBLE);
                        hv_first.setVisibility(View.GONE);
                        hv_second.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("rotate").equalsIgnoreCase("apply_rotate")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_setting.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_four.setVisibility(View.VISIBLE);
                        hv_first.setVisibility(View.GONE);
                        hv_second.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("abs").equalsIgnoreCase("apply_abs")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("chest").equalsIgnoreCase("apply_chest")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("tatto").equalsIgnoreCase("apply_tatto")) {

                    if (util.bmpSelect != null) iv_img.setImageBitmap(util.bmpSelect);

                }

            } catch (Exception e) {
            }
            try {

                if (getActivity().getIntent().getStringExtra("beard").equalsIgnoreCase("apply_beard")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }

            try {

                if (getActivity().getIntent().getStringExtra("hair").equalsIgnoreCase("apply_hair")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
            }

            try {

                if (getActivity().getIntent().getStringExtra("accessories").equalsIgnoreCase("apply_accessories")) {

                    if (util.bmpSelect != null) {
                        iv_img.setImageBitmap(util.bmpSelect);
                        iv_gogles.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                        iv_mus.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.main_icon));
                        hv_second.setVisibility(View.VISIBLE);
                        hv_four.setVisibility(View.GONE);
                        hv_first.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
            }
        }

        // Converts a dp value to pixels using the system display density.
        private int dpToPx(FragmentActivity activity, int dp) {
            // The cast truncates toward zero. For example, 109 dp at density 1.5 is 163.5 and is
            // returned as 163. activity is not used, and the density comes from the system
            // resources.
            return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        }

        /**
         * Captures the image view as drawn on screen, writes it as a JPEG and keeps the bitmap in
         * util.bmpsave. Failures while creating or writing the file are caught and reported with a
         * toast; bitmap creation and compression happen before the try block.
         */
        private void generateBitmap() {

            // Hides the save icon for the duration of the capture; the click handler makes it
            // visible again after ShareActivity is started.
            iv_save.setVisibility(View.GONE);

            // The pattern yields a four-digit year, month and day, an underscore, then hours,
            // minutes and seconds in 24-hour time, so names sort by time of first save.
            String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            String filename;
            filename = savephotoname;
            // An empty name means this fragment has not saved yet; the new timestamp name is
            // stored so later saves reuse it and overwrite the same file.
            if (filename.length() <= 0) {
                filename = ts;
                savephotoname = filename;
            }
            // The folder is named after the app_name string directly under /sdcard; mkdirs runs
            // before the file is created and simply returns false when the folder already exists.
            File f = new File("/sdcard/" + getString(R.string.app_name));
            File file = new File(f, filename + ".jpg");
            f.mkdirs();

            // Uses the image view's laid-out size, so the output matches the on-screen size rather
            // than the source bitmap's resolution; a view with zero width or height makes
            // createBitmap throw an IllegalArgumentException.
            Bitmap soFinalBit = Bitmap.createBitmap(view.findViewById(R.id.iv_img).getWidth(), view.findViewById(R.id.iv_img).getHeight(), Bitmap.Config.ARGB_8888);

            Canvas soFinalBitCanvas = new Canvas(soFinalBit);
            // draw renders the view's background and its drawable as currently scaled, so the
            // saved picture is exactly what the screen shows inside that view.
            view.findViewById(R.id.iv_img).draw(soFinalBitCanvas);

            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            // Quality 100 is the maximum JPEG quality; the whole encoded image is held in memory
            // before being written in a single call.
            soFinalBit.compress(Bitmap.CompressFormat.JPEG, 100,
                    jpegStream);

            try {

                // createNewFile returns false for an existing file, and FileOutputStream truncates
                // it anyway, so a repeat save replaces the earlier content.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(jpegStream.toByteArray());
                fos.close();

                Toast.makeText(getActivity(), "Save Sucessfully", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Save failed", Toast.LENGTH_SHORT).show();
            }

            // Assigned whether or not the write succeeded, so ShareActivity can still receive the
            // captured bitmap after a "Save failed" toast.
            util.bmpsave = soFinalBit;

        }


        /**
         * Requests a rewarded video only when none is loaded, so a ready video is not replaced,
         * and then attaches the listener that grants unlocks.
         */
        private void loadFilterAd() {

            if (!videoAd.isLoaded()) {

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("3802D9FBAC4A1C6D367C51CC188FDE03")
                        .build();
                // The ad unit id comes from the reward_ad_id string resource; the two registered
                // devices receive test ads.
                videoAd.loadAd(getString(R.string.reward_ad_id), adRequest);
            }

            // The listener is replaced on every resume; only onRewarded changes state, and the
            // other callbacks only write to the log.
            videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("onRewardedVideoAdLoaded", "onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d("onRewardedVideoAdOpened", "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.d("onRewardedVideoStarted", "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d("onRewardedVideoAdClosed", "onRewardedVideoAdClosed");
                }

                // Unlocks the feature that requested the video and reopens it.
                @Override
                public void onRewarded(RewardItem rewardItem) {

                    // A branch runs only when featureClicked names that tool and its pref object
                    // exists; featureClicked holds one tag at a time, so at most one of the five
                    // branches writes.
                    if (!featureClicked.equalsIgnoreCase("") && featureClicked.equalsIgnoreCase(FEATURE_MUSCLES) && musclesPref != null) {

                        try {
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the performClick below already reads "true"
                            // and opens the tool instead of the locked dialog.
                            SharedPreferences.Editor editor = musclesPref.edit();
                            editor.putString(MUSCLES_PREF, "true");
                            editor.apply();

                            // Re-enters displaySelectedScreen through the icon's click listener,
                            // which now finds the unlock and replaces the editor with the tool.
                            iv_muscles.performClick();

                            Fragment fragment = new MuscleFragment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (!featureClicked.equalsIgnoreCase("") && featureClicked.equalsIgnoreCase(FEATURE_ABS) && absPref != null) {

                        try {
                            SharedPreferences.Editor editor = absPref.edit();
                            editor.putString(ABS_PREF, "true");
                            editor.apply();

                            // Same unlock-then-reopen sequence for abs.
                            iv_abs.performClick();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (!featureClicked.equalsIgnoreCase("") && featureClicked.equalsIgnoreCase(FEATURE_SLIM) && slimPref != null) {

                        try {
                            SharedPreferences.Editor editor = slimPref.edit();
                            editor.putString(SLIM_PREF, "true");
                            editor.apply();

                            // Same unlock-then-reopen sequence for slim.
                            iv_slim.performClick();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (!featureClicked.equalsIgnoreCase("") && featureClicked.equalsIgnoreCase(FEATURE_HAIR) && hairPref != null) {

                        try {
                            SharedPreferences.Editor editor = hairPref.edit();
                            editor.putString(HAIR_PREF, "true");
                            editor.apply();

                            // Same unlock-then-reopen sequence for hair.
                            iv_hair.performClick();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (!featureClicked.equalsIgnoreCase("") && featureClicked.equalsIgnoreCase(FEATURE_ACCESSORIES) && accessoriesPref != null) {

                        try {
                            SharedPreferences.Editor editor = accessoriesPref.edit();
                            editor.putString(ACCESSORIES_PREF, "true");
                            editor.apply();

                            // Same unlock-then-reopen sequence for accessories.
                            iv_acessories.performClick();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    Log.d("onRewarded", "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.d("AdLeftApplication", "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // A failed load is only logged; the next onResume requests a new video because
                    // isLoaded is still false, and until then the locked dialog reports that no
                    // video is available.
                    Log.d("VideoAdFailedToLoad", "onRewardedVideoAdFailedToLoad");

                }
            });

        }


    }

}
