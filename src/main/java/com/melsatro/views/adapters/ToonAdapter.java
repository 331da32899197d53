/*
 * Feeds a ranked list of Toon records into a list view, one row per item. Each row shows a
 * Glide-loaded thumbnail, the name, a rank derived from the row position and the author. It also
 * shows a five-symbol star bar with the numeric rating, and the chapter. The rank comes from the
 * position alone, so the list must already be in rank order.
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
import com.melsatro.models.Toon;

import java.util.ArrayList;

public class ToonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Toon> data;
    private int layout;
    private Context mContext;
    private GApplication mGApp;
    /**
     * The application object must be a GApplication, because the constructor casts to it.
     */
    public ToonAdapter(Context context, int layout, ArrayList<Toon> data){
        mGApp = (GApplication)context.getApplicationContext();
        mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.layout = layout;
    }

    public int getCount(){
        return data.size();
    }

    public Toon getItem(int position){
        return data.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    /**
     * Reuses convertView when it is given. Any exception while binding is printed and logged to
     * Crashlytics rather than thrown, and the row is returned as far as it was filled.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        try {
            if (convertView == null)
                convertView = inflater.inflate(layout, parent, false);
            Toon item = data.get(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.ivImg);
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .into(iv);

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvRank = (TextView) convertView.findViewById(R.id.tvRank);
            TextView tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            TextView tvRating = (TextView) convertView.findViewById(R.id.tvRating);
            TextView tvChapter= (TextView) convertView.findViewById(R.id.tvChapter);

            tvName.setText(item.getName());

            // The rank is the position plus one, so the first row reads 1위.
            tvRank.setText((position+1)+"위");
            tvAuthor.setText(item.getAuthor());

            // Five thresholds turn the rating into filled stars followed by empty ones, always
            // five symbols in total. There is one filled star for each of 2, 4, 6, 8 and 9 that
            // the rating exceeds.
            String star = "";
            String blank = "";
            if(item.getRating() > 2){
                star += "★";
            } else {
                blank += "☆";
            }
            if(item.getRating() > 4){
                star += "★";
            } else {
                blank += "☆";
            }
            if(item.getRating() > 6){
                star += "★";
            } else {
                blank += "☆";
            }
            if(item.getRating() > 8){
                star += "★";
            } else {
                blank += "☆";
            }
            // The last threshold is 9 rather than 10, so the fifth star needs a rating above 9.
            if(item.getRating() > 9){
                star += "★";
            } else {
                blank += "☆";
            }
            // Example: a rating of 7 exceeds 2, 4 and 6, giving ★★★☆☆ followed by a space and the
            // rating.
            tvRating.setText(star + blank + " " + item.getRating());

            tvChapter.setText(item.getChapter());
        } catch (Exception err){
            err.printStackTrace();
            Crashlytics.logException(err);
        }

        return convertView;
    }
}
