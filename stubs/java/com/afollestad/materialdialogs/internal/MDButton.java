/*
 * Stand-in for material-dialogs (its served build needs support libraries that are not served):
 * the dialog's action button.
 */
package com.afollestad.materialdialogs.internal;

import android.content.Context;
import android.widget.Button;

public class MDButton extends Button {
    public MDButton(Context context) {
        super(context);
    }
}
