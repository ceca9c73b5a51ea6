/*
 * Shows a short toast with the no_player text, using only the Context it is given.
 */
package com.galvolio.readquran.support;

import android.content.Context;
import android.widget.Toast;

import com.galvolio.readquran.R;

public class EqualizerUtils {

    public static void notifyNoSessionId(Context context) {
        Toast.makeText(context, context.getString(R.string.no_player), Toast.LENGTH_SHORT).show();
    }
}
