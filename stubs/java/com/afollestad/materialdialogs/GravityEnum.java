/*
 * Stand-in for material-dialogs (its served build needs support libraries that are not served).
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    END(Gravity.END);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
