package com.velnobex.handsome.men.editor.Data;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Shared helpers. The two bitmaps are static so activities and fragments hand pictures to each
 * other through them.
 */
public class Util {
    /** The picture being edited. */
    public static Bitmap bmpSelect;
    /** The last saved picture, shown by ShareActivity. */
    public static Bitmap bmpsave;

    private final Context context;

    public Util(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void toastLong(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
