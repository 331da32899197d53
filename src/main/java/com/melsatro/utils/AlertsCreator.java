/*
 * Shows light-themed Material dialogs with black title and content text and a single red neutral
 * button at the end. Each method builds its dialog with MaterialDialog.Builder, shows it at once,
 * and then bolds the neutral button's text, plus the title when the dialog has one. Each method
 * does nothing when the context is null. Only createOkayFinishAlert attaches a button callback,
 * which closes the calling MainActivity.
 */
package com.melsatro.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;
import com.melsatro.R;
import com.melsatro.views.activities.MainActivity;

/**
 * Utils for showing alert dialogs
 */
public class AlertsCreator {

    public static void createOkayNoTitleAlert(final Context context, String message) {
        // A null context makes the call a no-op, so no dialog is built or shown.
        if (context != null) {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .titleColorRes(R.color.colorBlack)
                    .contentColorRes(R.color.colorBlack)
                    .neutralColorRes(R.color.colorRed)
                    .content(message)
                    .neutralText("확인")
                    .buttonsGravity(GravityEnum.END)

                    .show();
            // The bolding is done on the shown dialog's button view, because the builder chain
            // only sets colours and text; a null family with Typeface.BOLD picks the platform
            // default typeface in bold.
            MDButton neutral = dialog.getActionButton(DialogAction.NEUTRAL);
            neutral.setTypeface(null, Typeface.BOLD);
        }
    }

    public static void createOkayAlert(final Context context, String title, String message) {
        if (context != null) {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .titleColorRes(R.color.colorBlack)
                    .contentColorRes(R.color.colorBlack)
                    .neutralColorRes(R.color.colorRed)
                    .title(title)
                    .content(message)
                    .neutralText("확인")
                    .buttonsGravity(GravityEnum.END)

                    .show();
            // Unlike the no-title variant, this dialog has a title, so the title view is bolded as
            // well.
            dialog.getTitleView().setTypeface(null, Typeface.BOLD);
            MDButton neutral = dialog.getActionButton(DialogAction.NEUTRAL);
            neutral.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Builds the same dialog as createOkayAlert with an Okay label, and tapping the button
     * finishes the activity. The context must be a MainActivity: the callback casts it, so any
     * other Context fails with a ClassCastException on tap.
     */
    public static void createOkayFinishAlert(final Context context, String title, String message) {
        if (context != null) {
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .titleColorRes(R.color.colorBlack)
                    .contentColorRes(R.color.colorBlack)
                    .neutralColorRes(R.color.colorRed)
                    .title(title)
                    .content(message)
                    .neutralText("Okay")
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        // Runs when the neutral button is tapped and closes the activity that was
                        // passed in as the context.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ((MainActivity) context).finish();
                        }
                    })
                    .buttonsGravity(GravityEnum.END)
                    .show();
            dialog.getTitleView().setTypeface(null, Typeface.BOLD);
            MDButton neutral = dialog.getActionButton(DialogAction.NEUTRAL);
            neutral.setTypeface(null, Typeface.BOLD);
        }
    }

}
