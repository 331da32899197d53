/*
 * Stand-in for the appcompat Toolbar (not served by the registries): a horizontal bar that holds
 * the views put in it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class Toolbar extends LinearLayout {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
