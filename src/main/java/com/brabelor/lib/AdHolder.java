/*
 * Shows one ad entry as a row in a RecyclerView list and handles taps on that row. The constructor
 * looks up the row's views once and gives every text a serif face. bindAd then fills the views
 * from an AdItem, chooses badge visibility from the item's click code and a list of ad numbers
 * kept in preferences, and shades the row by its position. A tap uses the item from the last
 * bindAd call and passes it to the HolderInterface given through setListener, so both calls must
 * come before any tap.
 */
package com.brabelor.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.R;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.util.DialogUtil;
import com.squareup.picasso.Picasso;

public class AdHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context mContext;

    private ImageView mIvThumb;
    private ImageView mIvIconNew;
    private TextView mTvNotApplied;

    private TextView mTvTitle;

    private TextView mTvAction;

    private TextView mTvPoint;
    private TextView mTvPointName;

    /**
     * Replaced on each bindAd; onClick reads whatever item was bound last.
     */
    private AdItem mAdItem;

    private HolderInterface mListener;

    public AdHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        mIvThumb = (ImageView) itemView.findViewById(R.id.img_thumbnail);
        mIvIconNew = (ImageView) itemView.findViewById(R.id.ic_new);
        mTvNotApplied = (TextView) itemView.findViewById(R.id.ic_not_applied);

        mTvTitle = (TextView) itemView.findViewById(R.id.ad_title);
        mTvAction = (TextView) itemView.findViewById(R.id.ad_action);
        mTvPoint = (TextView) itemView.findViewById(R.id.ad_point);
        mTvPointName = (TextView) itemView.findViewById(R.id.ad_point_txt);

        mTvTitle.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        mTvAction.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        mTvPoint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        mTvNotApplied.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
        mTvPointName.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));

        itemView.setOnClickListener(this);
    }

    public void bindAd(AdItem adItem, int pos, String pointName) {
        mAdItem = adItem;

        Picasso.with(mContext).load(adItem.getThumbImg()).into(mIvThumb);

        mTvTitle.setText(adItem.getAdSubject());

        mTvAction.setText(adItem.getAdAction());
        // setBackground exists only from API 16 (Jelly Bean); older releases need the deprecated
        // setBackgroundDrawable. A new drawable is built on each bind.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTvAction.setBackground(getBgDrawable(adItem.getColor()));
        } else {
            mTvAction.setBackgroundDrawable(getBgDrawable(adItem.getColor()));
        }

        mTvPoint.setText(adItem.getFrontPoint());
        // Color.parseColor needs a "#RRGGBB" or "#AARRGGBB" string. It throws
        // IllegalArgumentException on any other value. A null colour gives black text, as the
        // background helper gives a white background.
        mTvPoint.setTextColor(adItem.getColor() == null ? Color.BLACK : Color.parseColor(adItem.getColor()));

        mTvPointName.setText(pointName);

        // 참여 여부
        switch(adItem.getClickCode()) {
            case 0 :
                //NEW 버튼
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                String adList = pref.getString("key_ad_no", "");
                // The stored string holds ad numbers, each followed by '|', and the leading '|'
                // lets the first entry match. E.g. stored "12|34|" becomes "|12|34|": ad 34 finds
                // "|34|" and hides NEW, while ad 3 looks for "|3|", finds nothing and shows it.
                if(("|" + adList).contains("|" + adItem.getAdNo() + "|")) {
                    mIvIconNew.setVisibility(View.GONE);
                } else {
                    mIvIconNew.setVisibility(View.VISIBLE);
                }
                mTvNotApplied.setVisibility(View.GONE);
                break;
            case 10 :
                //미참여 버튼
                mIvIconNew.setVisibility(View.GONE);
                mTvNotApplied.setVisibility(View.VISIBLE);
                break;
            default :
                mIvIconNew.setVisibility(View.GONE);
                mTvNotApplied.setVisibility(View.GONE);
                break;
        }

        // Even positions get light gray and odd ones white, which gives stripes. Both branches set
        // a colour because rows are recycled.
        if(pos % 2 == 0) {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
        } else {
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Builds a rectangle filled with the ad colour, or white when it is null. A non-null colour
     * goes through Color.parseColor under the same format rule as the point text.
     */
    private Drawable getBgDrawable(String color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if(color == null) {
            shape.setColor(Color.parseColor("#ffffff"));
        } else {
            shape.setColor(Color.parseColor(color));
        }
        // The eight values are x/y radius pairs for the four corners, so each corner is rounded by
        // 4 px.
        shape.setCornerRadii(new float[] { 4, 4, 4, 4, 4, 4, 4, 4 });
        return shape;
    }

    public void setListener(HolderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onClick(final View view) {
        // Only a not-applied ad (code 10) whose action type is "I" goes to the listener's CPI
        // call. Every other tap goes straight to the age check. equals is called on the action
        // type, so code-10 items need a non-null type.
        if(mAdItem.getClickCode() == 10 && mAdItem.getAdActionType().equals("I")) {
            mListener.setCpi(mAdItem);
        } else {
            checkAgeLimitAndStartDetail(mAdItem);
        }
    }

    /**
     * An age limit above zero first shows the item's alert message in a confirm dialog. The detail
     * page then opens only from the dialog's confirm listener; the second listener is null. A
     * limit of zero or less opens the page at once.
     */
    private void checkAgeLimitAndStartDetail(final AdItem adItem) {
        if(adItem.getAgeLimit() > 0) {
            DialogUtil.getInstance(mContext).showMessageConfirm(adItem.getAlertMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
                }
            }, null);
        } else {
            mListener.startDetailWeb(adItem.getDetailUrl(), adItem.getAdNo());
        }
    }
}
