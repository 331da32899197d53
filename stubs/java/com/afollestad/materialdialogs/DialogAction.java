/*
 * Stand-in for material-dialogs (its served build needs support libraries that are not served).
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    NEUTRAL
}
