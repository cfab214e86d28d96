package com.beldafen.spacejunk.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTools
{

    /**
     * Reports whether network type 0 (mobile) or, failing that, type 1 (Wi-Fi) is connected; any
     * exception gives false.
     */
    public static boolean AreWeOnline(Activity cxt) {
        final boolean result;
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) cxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if(netInfo!=null && netInfo.getState()== NetworkInfo.State.CONNECTED)
                    status = true;
            }
            result = status;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return result;
    }


    /**
     * Not cancelable, so only the button dismisses it, and the button does nothing else.
     */
    public static AlertDialog GetNoConnectionAlert(Context cxt)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setMessage("Houston, we've had a problem, \n\nWe seem to be critically low on internet credits... Please check your internet connection!")
                .setTitle("Space Junk")
                .setCancelable(false)
                .setPositiveButton("Roger Fred.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return builder.create();
    }



    /**
     * Not cancelable. With the flag true the button ends the process; with it false the button
     * only dismisses the dialog.
     */
    public static AlertDialog GetNoConnectionAlert(Context cxt, boolean kill_app_on_failure )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        if (!kill_app_on_failure) {
            builder.setMessage("Houston, we've had a problem, \n\nWe seem to be critically low on internet credits... Please check your internet connection!")
                    .setTitle("Space Junk")
                    .setCancelable(false)
                    .setPositiveButton("Roger Fred.", null);
        } else {
            builder.setMessage("Houston, we've had a problem, \n\nWe seem to be critically low on internet credits... Please check your internet connection!")
                    .setTitle("Space Junk")
                    .setCancelable(false)
                    .setPositiveButton("Roger Fred.", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Kills this process; System.exit runs only if the kill has not
                            // already taken effect.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    });
        }
        return builder.create();
    }

}
