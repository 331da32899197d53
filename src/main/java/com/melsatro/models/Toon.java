/*
 * Gson target for one ranking entry. The main screen sends toon_uid to fetch episodes and matches
 * search picks against the name.
 */
package com.melsatro.models;

import com.google.gson.annotations.SerializedName;

/**
 * One webtoon of the ranking list.
 */
public class Toon {

    @SerializedName("toon_uid")
    String mToonUid;

    @SerializedName("name")
    String mName;

    @SerializedName("author")
    String mAuthor;

    /**
     * Being a float, the rating accepts both whole and fractional JSON numbers, such as 4 or 4.5.
     */
    @SerializedName("rating")
    float mRating;

    @SerializedName("chapter")
    String mChapter;

    @SerializedName("thumbnail")
    String mThumbnail;

    public String getToonUid() {
        return mToonUid;
    }

    public String getName() {
        return mName;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public float getRating() {
        return mRating;
    }

    public String getChapter() {
        return mChapter;
    }

    public String getThumbnail() {
        return mThumbnail;
    }
}
