/*
 * Feeds a list of History records into a list view, one row per record in list order. Each row
 * shows a Glide-loaded thumbnail and a summary of name, chapter, amount in won and
 * rental-or-purchase. It also shows the time and the phone number with its sent status. The
 * adapter keeps the list reference it is given, so changes to that list appear once the view is
 * refreshed.
 */
package com.melsatro.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.melsatro.R;
import com.melsatro.managers.GApplication;
import com.melsatro.models.History;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<History> data;
    private int layout;
    private Context mContext;
    private GApplication mGApp;
    /**
     * The application object must be a GApplication, because the constructor casts to it.
     */
    public HistoryAdapter(Context context, int layout, ArrayList<History> data){
        mGApp = (GApplication)context.getApplicationContext();
        mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
    }

    public int getCount(){
        return data.size();
    }

    public History getItem(int position){
        return data.get(position);
    }

    /**
     * Row ids are plain positions, so an item's id changes whenever the list is reordered.
     */
    public long getItemId(int position){
        return position;
    }

    /**
     * Reuses convertView when the list supplies one. Any exception while filling the row is
     * printed and logged to Crashlytics, and the row is returned as far as it got.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null)
                convertView = inflater.inflate(layout, parent, false);
            History item = data.get(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.ivImg);
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .into(iv);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            TextView tvSend = (TextView) convertView.findViewById(R.id.tvSend);

            // Example: name A, chapter 3, cash 500 and type "0" give "A / 3 / 500원 / 대여" (rental);
            // any other type is shown as 구매 (purchase).
            String str = item.getName() + " / " + item.getChapter() + " / " + item.getCash() + "원";
            // getType() must not return null, since equals is called on it; a null would throw and
            // leave the row half filled.
            if(item.getType().equals("0")){
                str += " / 대여";
            } else {
                str += " / 구매";
            }
            tvTitle.setText(str);

            tvTime.setText(item.getTime());

            // A send value of "0" is shown as not sent, and every other value is shown as sent.
            if (item.getSend().equals("0")) {
                tvSend.setText(item.getPhone() + " ( 미발송 )");
            } else {
                tvSend.setText(item.getPhone() + " ( 발송완료 )");
            }
        } catch (Exception err){
            err.printStackTrace();
            Crashlytics.logException(err);
        }

        return convertView;
    }
}
