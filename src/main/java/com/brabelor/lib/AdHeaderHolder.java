/*
 * A ViewHolder for the first row of the list. It shows the formatted point total followed by the
 * point name, with the number coloured through a span. AdAdapter creates it and calls bindHeader
 * each time the row is bound.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.brabelor.R;

/**
 * 상품 리스트 보유 포인트 정보 Holder.
 */
public class AdHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Assumes the number starts at character 3 of the title_total_point text; different text
     * before the placeholder would shift the coloured range.
     */
    private static final int START_POINT = 3;

    private TextView mTvTotalPoint;
    private Context mContext;

    public AdHeaderHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mTvTotalPoint = (TextView)itemView.findViewById(R.id.total_point);
        mTvTotalPoint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        ((TextView)itemView.findViewById(R.id.header_adsync)).setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
    }

    public void bindHeader(String point, String pointName) {
        SpannableString totalPoint = new SpannableString(mContext.getString(R.string.title_total_point, point) + pointName);
        // Example: for the point text "12,345", six characters long, the span colours the range
        // from 3 up to but not including 9.
        totalPoint.setSpan(new ForegroundColorSpan(Color.parseColor("#ca0d16")), START_POINT, point.length()+START_POINT, 0);
        mTvTotalPoint.setText(totalPoint);
    }
}
