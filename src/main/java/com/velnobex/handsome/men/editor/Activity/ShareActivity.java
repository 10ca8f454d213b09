/*
 * Shows Util.bmpsave, which is set before this screen opens, and shares it. The share button
 * writes the picture as a JPEG into cache/share/share.jpg. It then sends it through an ACTION_SEND
 * chooser as a FileProvider content URI with a temporary read grant.
 */
package com.velnobex.handsome.men.editor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the picture the editor just saved (Util.bmpsave) and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hsactivity_share);
        ((ImageView) findViewById(R.id.iv_img)).setImageBitmap(Util.bmpsave);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Other apps read the picture through this app's FileProvider.
                    File dir = new File(getCacheDir(), "share");
                    dir.mkdirs();
                    // The file name is fixed, so each share overwrites the previous file.
                    File file = new File(dir, "share.jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality.
                    Util.bmpsave.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // getUriForFile throws IllegalArgumentException if this path is not covered by
                    // the provider registered under this authority.
                    Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", file);

                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/jpeg");
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the receiving app read the content URI without needing storage
                    // permission.
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(send, getString(R.string.share)));
                } catch (Exception e) {
                    // Any failure is only logged, and no chooser appears.
                    e.printStackTrace();
                }
            }
        });
    }
}
