/*
 * Shows simple Android alert dialogs through one lazily created instance. Each getInstance call
 * replaces the static Context, so a dialog is built on the context passed most recently.
 * getInstance must run before any show method, otherwise the builder gets a null context.
 */
package com.brabelor.http.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 메세지 dialog.
 */

public class DialogUtil {

    /**
     * This field is static and overwritten on every getInstance call. An instance obtained earlier
     * and used later therefore shows dialogs on the newest context, not the one passed when it was
     * obtained.
     */
    private static Context sContext;
    private static DialogUtil sDialogUtil;

    public static DialogUtil getInstance(Context ctx) {
        if(sDialogUtil == null) {
            sDialogUtil = new DialogUtil();
        }

        sContext = ctx;
        return sDialogUtil;
    }

    /**
     * msg is a string resource id. A null listener still lets the OK button dismiss the dialog.
     */
    public void showMessageOK(int msg, DialogInterface.OnClickListener mListener) {
        new AlertDialog.Builder(sContext)
                .setMessage(msg)
                .setPositiveButton("OK", mListener)
                .create()
                .show();
    }

    /**
     * Built with setCancelable(false), so the back key and touches outside cannot dismiss it. The
     * String overload below keeps the default cancelable behaviour.
     */
    public void showMessageConfirm(int msg, DialogInterface.OnClickListener cListener, DialogInterface.OnClickListener sListener){
        new AlertDialog.Builder(sContext)
            .setMessage(msg)
                .setPositiveButton("OK", cListener)
                .setNegativeButton("Cancel", sListener)
                .setCancelable(false)
                .create()
            .show();
    }

    public void showMessageConfirm(String msg, DialogInterface.OnClickListener cListener, DialogInterface.OnClickListener sListener){
        new AlertDialog.Builder(sContext)
                .setMessage(msg)
                .setPositiveButton("OK", cListener)
                .setNegativeButton("Cancel", sListener)
                .create()
                .show();
    }
}
