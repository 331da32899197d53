/*
 * Shows Toon search results in a list view, one row per item with only a thumbnail and the name.
 * It uses the same rank view id as the ranked list but hides it. While loading, on failure and
 * when the thumbnail is null, the image shows a white drawable.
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

public class ToonSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Toon> data;
    private int layout;
    private Context mContext;
    private GApplication mGApp;
    /**
     * The application object must be a GApplication, because the constructor casts to it.
     */
    public ToonSearchAdapter(Context context, int layout, ArrayList<Toon> data){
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
     * Any exception while binding is printed and sent to Crashlytics instead of being thrown, and
     * the possibly half-filled row is still returned.
     */
    public View getView(int position, View convertView, ViewGroup parent){
        try {
            if (convertView == null)
                convertView = inflater.inflate(layout, parent, false);
            Toon item = data.get(position);

            ImageView iv = (ImageView) convertView.findViewById(R.id.ivImg);
            // Placeholder, error and fallback all use the same white drawable, so a recycled row
            // does not show the previous item's image while loading or after a failure.
            Glide.with(mContext)
                    .load(item.getThumbnail())
                    .placeholder(R.drawable.drawable_white)
                    .error(R.drawable.drawable_white)
                    .fallback(R.drawable.drawable_white)
                    .into(iv);

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvRank = (TextView) convertView.findViewById(R.id.tvRank);

            tvName.setText(item.getName());

            // The rank view stays in the layout but is hidden; GONE also removes the space it
            // would take.
            tvRank.setVisibility(View.GONE);

        } catch (Exception err){
            err.printStackTrace();
            Crashlytics.logException(err);
        }

        return convertView;
    }
}
