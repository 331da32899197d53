/*
 * Footer row: a tap passes the CS url given in setListener to the listener's startDetailWeb with
 * ad number 0. setListener must run before any tap.
 */
package com.brabelor.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private String mCsUrl;

    private HolderInterface mListener;

    public FooterHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    public void setListener(HolderInterface listener, String csUrl) {
        mListener = listener;
        mCsUrl = csUrl;
    }

    @Override
    public void onClick(View view) {
        mListener.startDetailWeb(mCsUrl, 0);
    }
}
