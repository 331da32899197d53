/*
 * Plain view holder for rows that need no binding or click handling of their own.
 */
package com.brabelor.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonHolder extends RecyclerView.ViewHolder {

    public CommonHolder(View itemView) {
        super(itemView);
    }
}
