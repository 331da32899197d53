/*
 * Stand-in for the recyclerview LinearLayoutManager (not served by the registries): the stand-in
 * RecyclerView always lays its rows out vertically.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
