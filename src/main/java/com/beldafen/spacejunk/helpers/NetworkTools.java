/*
 * Static connectivity helpers. AreWeOnline asks the ConnectivityManager whether a mobile or Wi-Fi
 * network is connected. The two GetNoConnectionAlert overloads build a non-cancelable warning
 * dialog with one button and the same title and text. Neither overload shows the dialog, so
 * callers must call show on the result. The flag variant can make its button end the whole
 * process.
 */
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
     * Reports whether the mobile network or, failing that, Wi-Fi is connected; any exception gives
     * false.
     */
    public static boolean AreWeOnline(Activity cxt) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) cxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, and Wi-Fi only when mobile is absent or not connected; no
            // other network type can make this return true.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(netInfo!=null && netInfo.getState()== NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return status;
    }


    /**
     * The button's listener does nothing, so a click only closes the dialog, and
     * setCancelable(false) keeps back and outside taps from closing it.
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
                            // System.exit follows as a second call to end the process.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                        }
                    });
        }
        return builder.create();
    }

}
