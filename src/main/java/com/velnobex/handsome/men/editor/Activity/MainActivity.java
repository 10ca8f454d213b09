/*
 * Lets the user pick a gallery photo, decodes it into the static Util.bmpSelect and starts
 * EditorActivity, which takes the picture from there rather than from the Intent. At creation it
 * also asks for the storage write permission and starts an asynchronous Retrofit fetch of an app
 * list, which is kept in backApps. The back key reads backApps: with no list it behaves as usual,
 * otherwise it shows the list in a dialog whose exit button finishes the activity. Because the
 * fetch is asynchronous, a back press before the response arrives, or after a failed fetch, just
 * closes the screen.
 */
package com.velnobex.handsome.men.editor.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.marketing.Configuration;
import com.velnobex.handsome.men.editor.marketing.WebAPI;
import com.velnobex.handsome.men.editor.marketing.adapters.AppListBackAdapter;
import com.velnobex.handsome.men.editor.marketing.models.Back_Subclass;
import com.velnobex.handsome.men.editor.marketing.models.GetAppListBackData;

import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher. Picks a photo from the gallery into Util.bmpSelect and opens the editor. Back shows
 * the "more apps" list fetched at start, or closes when there is none.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick; onActivityResult ignores results carrying any other code.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Null until a fetch succeeds, and stays null when the fetch fails or the response is
     * unsuccessful or empty.
     */
    List<Back_Subclass> backApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsactivity_main);

        // The editor saves under /sdcard, which needs the storage permission at run time.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is not awaited; the gallery button is set up right away either way.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chosen image comes back in onActivityResult under PICK_IMAGE.
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        // enqueue runs the request off the main thread, so onCreate returns without waiting for
        // it.
        loadAppList();
    }

    private void loadAppList() {
        // A new Retrofit client is built on each call; Gson turns the JSON body into
        // GetAppListBackData.
        WebAPI api = new Retrofit.Builder()
                .baseUrl(Configuration.SITE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebAPI.class);
        api.GetAppListBack(getPackageName()).enqueue(new Callback<GetAppListBackData>() {
            @Override
            public void onResponse(Call<GetAppListBackData> call, Response<GetAppListBackData> response) {
                // A non-2xx status or an empty body leaves backApps as it was.
                if (response.isSuccessful() && response.body() != null) {
                    backApps = response.body().getBackSubclass();
                }
            }

            // Failures are dropped, so backApps stays null and back closes the activity.
            @Override
            public void onFailure(Call<GetAppListBackData> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        // A cancelled pick, or a result without a URI, shows a toast and keeps the user on this
        // screen.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            Toast.makeText(this, R.string.pick_cancelled, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = null;
        // Any exception while opening or decoding is caught and leaves bitmap null, which the
        // check below reports.
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // decodeStream returns null when the data is not a decodable image.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.pick_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Util.bmpSelect = bitmap;
        startActivity(new Intent(this, EditorActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (backApps == null || backApps.isEmpty()) {
            super.onBackPressed();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // The list is built with the builder's context so it takes the dialog's theme.
        RecyclerView recyclerView = new RecyclerView(builder.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AppListBackAdapter(this, backApps));
        builder.setTitle(R.string.exit_title)
                .setView(recyclerView)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only this button finishes the activity; dismissing the dialog any other
                        // way leaves it open.
                        finish();
                    }
                })
                .show();
    }
}
