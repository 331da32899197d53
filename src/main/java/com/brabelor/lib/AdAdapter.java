/*
 * Flattens three lists into the rows of one RecyclerView. Position 0 is a point header. Ad items
 * follow, with banners inserted at the positions given by each banner's seq. If there are
 * completed items, a completed header and the completed rows come next, and a footer is always
 * last. The constructor and setData both compute mBannerIndex, mCompleteHeaderIndex and
 * mTotalSize, and getItemType uses them to map a position to a row kind. onBindViewHolder then
 * converts the position back into an index in the matching list.
 */
package com.brabelor.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabelor.R;
import com.brabelor.http.api.AdItem;
import com.brabelor.http.api.BannerItem;
import com.brabelor.http.api.CompleteItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 광고 상품 Adapter.
 */
public class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * getItemViewType maps each row kind to one of the int constants below, with the footer as its
     * default case.
     */
    private enum ItemType {
        HEADER, AD_ITEM, BANNER, COMPLETE_HEADER, COMPLETED, FOOTER
    }

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_BANNER = 2;
    private static final int VIEW_TYPE_COMPLETED_HEADER = 3;
    private static final int VIEW_TYPE_COMPLETED = 4;
    private static final int VIEW_TYPE_FOOTER = 5;

    private Context mContext;

    private List<AdItem> mAdList;
    private List<BannerItem> mBannerList;
    private List<CompleteItem> mCompleteList;
    /**
     * Banner positions, added in the order the banner list is iterated; getAdIndex depends on
     * these positions being in ascending order.
     */
    private List<Integer> mBannerIndex;

    private String mPointName;

    private int mSavePoint; // 적립포인트.
    private int mTotalSize; // adapter item size.
    /**
     * Set to 0 when there are no completed items; otherwise it is the position right after the
     * last ad or banner row.
     */
    private int mCompleteHeaderIndex; // '완료' header position

    private HolderInterface mListener;
    private String mCsUrl;
    public AdAdapter(Context context, List<AdItem> adList, List<BannerItem> bannerList, List<CompleteItem> completeList, int savePoint, String pointName) {
        mContext = context;
        mAdList = adList;
        mSavePoint = savePoint;
        mBannerList = bannerList;
        mCompleteList = completeList;
        mBannerIndex = new ArrayList<>();
        mPointName = pointName;

        // The order matters: setBannerAndDone can remove banners from mBannerList, and
        // setTotalSize must count the list after those removals.
        setBannerAndDone();
        setTotalSize();

        LogUtil.d("ad = " + mAdList.size() + ", banner = " + mBannerList.size() + ", complete = " + mCompleteList.size()
                    + ", total size = " + mTotalSize + ", pointName = " + mPointName);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to notify the RecyclerView after
     * replacing the data.
     */
    public void setData(List<AdItem> adList, List<BannerItem> bannerList, List<CompleteItem> completeList, int savePoint, String pointName) {
        mAdList = adList;
        mBannerList = bannerList;
        mCompleteList = completeList;
        mSavePoint = savePoint;
        mPointName = pointName;

        // Cleared before recomputing; otherwise the old seq positions would stay alongside the new
        // ones.
        mBannerIndex.clear();
        setBannerAndDone();
        setTotalSize();
    }

    /**
     * Holders receive the listener only when they are created, so holders built before this call
     * keep the earlier values.
     */
    public void setHolderListener(HolderInterface listener, String csUrl) {
        mListener = listener;
        mCsUrl = csUrl;
    }

    /**
     * Example: 5 ads, 2 banners and 3 completed give 5+2+3+3 = 13 rows; with no completed items
     * the same data gives 5+2+2 = 9.
     */
    private void setTotalSize() {
        mTotalSize = mAdList.size() + mBannerList.size() + mCompleteList.size();
        if(mCompleteList.isEmpty()) // '완료' 는 없고, header, footer 만 있는 경우.
            mTotalSize += 2;
        else // header, complete header, footer size.
            mTotalSize += 3;
    }

    /**
     * The iterator removes elements from the banner list the caller passed in, so out-of-range
     * banners are dropped from that list too. totalAdSize is taken before any removal.
     */
    private void setBannerAndDone() {
        int totalAdSize = mAdList.size() + mBannerList.size();

        // 상품리스트 출력 수 range 넘어갈 경우 처리.
        Iterator<BannerItem> iterator = mBannerList.iterator();
        while (iterator.hasNext()) {
            BannerItem item = iterator.next();
            // Example: with 4 ads and 2 banners, totalAdSize is 6; a banner with seq 6 stays at
            // position 6, and one with seq 7 is removed.
            if (item.getSeq() <= totalAdSize)
                mBannerIndex.add(item.getSeq());
            else
                iterator.remove();
        }

        if(mCompleteList.isEmpty())
            mCompleteHeaderIndex = 0;
        else
            mCompleteHeaderIndex = mAdList.size() + mBannerList.size() + 1;
    }

    @Override
    public int getItemCount() {
        return mTotalSize;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        switch (getItemType(position)) {
            case HEADER:
                viewType = VIEW_TYPE_HEADER;
                break;

            case BANNER:
                viewType = VIEW_TYPE_BANNER;
                break;

            case AD_ITEM:
                viewType = VIEW_TYPE_ITEM;
                break;

            case COMPLETE_HEADER:
                viewType = VIEW_TYPE_COMPLETED_HEADER;
                break;

            case COMPLETED:
                viewType = VIEW_TYPE_COMPLETED;
                break;

            default:
                viewType = VIEW_TYPE_FOOTER;
                break;
        }

        return viewType;
    }

    /**
     * Position 0 is always the header, even if a banner's seq is 0. A position listed in
     * mBannerIndex is a banner, and getTypeAfterComplete decides every other position.
     */
    private ItemType getItemType(int position) {
        return position == 0 ? ItemType.HEADER
                : mBannerList.size() > 0 ? (mBannerIndex.contains(position) ? ItemType.BANNER : getTypeAfterComplete(position))
                : getTypeAfterComplete(position);
    }

    /**
     * With 4 ads, 2 banners and 3 completed items there are 12 rows: positions below 7 are ads, 7
     * is the completed header, 8 to 10 are completed rows and 11 is the footer. With no completed
     * items, every non-banner position before the last one is an ad.
     */
    private ItemType getTypeAfterComplete(int position) {
        return mCompleteList.size() > 0 ? (position < mCompleteHeaderIndex ? ItemType.AD_ITEM
                : position == mCompleteHeaderIndex ? ItemType.COMPLETE_HEADER : (position < getItemCount()-1 ? ItemType.COMPLETED : ItemType.FOOTER))
                : (position < getItemCount()-1 ? ItemType.AD_ITEM : ItemType.FOOTER);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            // list header (보유 포인트)
            case VIEW_TYPE_HEADER:
                View header = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad_header, parent, false);
                holder = new AdHeaderHolder(header, mContext);
                break;

            // 광고 상품
            case VIEW_TYPE_ITEM:
                View item = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad, parent, false);
                holder = new AdHolder(item, mContext);
                ((AdHolder)holder).setListener(mListener);
                break;

            // adsync 배너
            case VIEW_TYPE_BANNER:
                View banner = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_banner, parent, false);
                holder = new BannerHolder(banner, mContext);
                break;

            // 완료 header. common layout.
            case VIEW_TYPE_COMPLETED_HEADER:
                // The completed header is built in code rather than inflated from a layout, and
                // its text and colours are set in onBindViewHolder.
                TextView tv = new TextView(mContext);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setPadding takes pixels while the text size is given in sp, so the padding does
                // not scale with screen density.
                tv.setPadding(10, 10, 10, 10);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setLayoutParams(lp);
                tv.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
                holder = new CommonHolder(tv);
                break;

            // 완료된 상품
            case VIEW_TYPE_COMPLETED:
                View completed = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_completed, parent, false);
                holder = new CompleteHolder(completed, mContext);
                ((CompleteHolder)holder).setListener(mListener);
                break;

            case VIEW_TYPE_FOOTER:
                View footer = LayoutInflater.from(mContext).inflate(R.layout.as2_sdk_item_ad_footer, parent, false);
                ((TextView)footer.findViewById(R.id.guide_enquiry)).setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
                ((TextView)footer.findViewById(R.id.adsync)).setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
                holder = new FooterHolder(footer);
                ((FooterHolder)holder).setListener(mListener, mCsUrl);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemType(position)) {
            case HEADER:
                // Adds grouping separators, for example 12345 becomes 12,345 in locales that group
                // with a comma.
                DecimalFormat formatter = new DecimalFormat("#,###");
                ((AdHeaderHolder)holder).bindHeader(formatter.format(mSavePoint), mPointName);
                break;

            case BANNER:
                ((BannerHolder)holder).bindBanner(mBannerList.get(getBannerIndex(position)));
                break;

            case AD_ITEM:
                int adIndex = getAdIndex(position);
                ((AdHolder)holder).bindAd(mAdList.get(adIndex), adIndex, mPointName);
                break;

            case COMPLETE_HEADER:
                TextView tvHeader = (TextView)holder.itemView;
                tvHeader.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
                tvHeader.setText(R.string.completed);
                tvHeader.setTextColor(Color.parseColor("#ffffff"));
                tvHeader.setBackgroundColor(Color.parseColor("#747474"));
                break;

            case COMPLETED:
                ((CompleteHolder)holder).bindCompleted(mCompleteList.get(position-mCompleteHeaderIndex-1)); // banner index 고려해서 처리.
                break;
        }
    }

    // header 와 앞선 배너 수를 뺀 광고 index.
    private int getAdIndex(int position) {
        // Starts at 1 to count the header, then adds 1 for each banner position not greater than
        // this one, stopping at the first banner after it. Example: with banners at 2 and 5,
        // position 4 ends with idx 2 and gives ad index 2.
        int idx = 1;

        for (int i : mBannerIndex) {
            if(position < i)
                break;

            idx ++;
        }

        return position - idx;
    }

    /**
     * Returns the banner's order in mBannerIndex. That order matches its index in mBannerList,
     * because both lists are built in the same iteration with removed banners skipped.
     */
    private int getBannerIndex(int position) {
        int idx = 0;
        for(int i : mBannerIndex) {
            if(position == i)
                break;
            idx++;
        }
        return idx;
    }
}
