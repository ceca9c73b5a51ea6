package com.galvolio.readquran.support;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class SongUtils {

    /**
     * FROM_HTML_MODE_LEGACY gives the same result as the one-argument call, which versions before
     * N require.
     */
    public static Spanned buildSpanned(String res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(res, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(res);
    }

    /**
     * Posts the change, so it runs on the UI thread whatever thread calls this.
     */
    public static void updateTextView(final TextView textView, final String text) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }
}
