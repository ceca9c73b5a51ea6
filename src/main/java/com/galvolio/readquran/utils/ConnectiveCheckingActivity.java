/*
 * Reports whether the device has a usable network connection through the system
 * ConnectivityManager, and builds an OK/Cancel dialog from string resources. The context given to
 * the constructor serves only the connection check, while the dialog uses the context passed to
 * showalert.
 */
package com.galvolio.readquran.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.galvolio.readquran.R;

public class ConnectiveCheckingActivity {
    Context context;

    public ConnectiveCheckingActivity(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; the null test comes first so the later calls never run on a missing network, and
     * false is returned instead.
     */
    public boolean getConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void showalert(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();

        builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });


        builder.setNegativeButton(context.getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.show();
    }



}
