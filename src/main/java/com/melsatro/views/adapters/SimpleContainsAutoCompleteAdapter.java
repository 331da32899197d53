/*
 * Backs an AutoCompleteTextView with a case-insensitive substring match over a fixed copy of the
 * starting items. The filter scans that copy for the constraint and hands the matches to
 * publishResults. publishResults then replaces the adapter's displayed items with those matches.
 * getView shows each displayed item's toString() in the row layout given to the constructor.
 */
package com.melsatro.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melsatro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to show simple list in AutoCompleteTextView,
 * filtering items whose text contains the typed constraint.
 */
public class SimpleContainsAutoCompleteAdapter<T> extends ArrayAdapter<T> implements Filterable {
    private List<T> listObjects;
    private int resource;
    private LayoutInflater inflater;
    /**
     * Row layout inflated in getView; it replaces the item_simple_list layout handed to the
     * superclass.
     */
    private int layout;

    public SimpleContainsAutoCompleteAdapter(Context context, int layout, List<T> listObjects) {
        super(context, R.layout.item_simple_list, listObjects);
        // The copy keeps the full set for filtering even after publishResults clears and refills
        // the adapter's own items.
        this.listObjects = new ArrayList<>(listObjects);
        this.resource = R.layout.item_simple_list;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = layout;
    }

    /**
     * Result list of the latest filter pass; each pass makes a new one, so results still being
     * published are not changed by the next pass.
     */
    List<T> suggestions = new ArrayList<>();

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint returns empty results with count 0, so publishResults leaves the
            // current items in place.
            if (constraint != null) {
                suggestions = new ArrayList<>();
                for (T object : listObjects) {
                    // Both sides are lower-cased before matching, so the constraint "Ab" matches
                    // an item whose text is "cABin".
                    if(object.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(object);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                List<T> filteredList = (List<T>) results.values;
                // A pass with no matches does not clear the adapter, so its previous items stay in
                // place.
                if (results.count > 0) {
                    clear();
                    for (T filteredObject : filteredList) {
                        add(filteredObject);
                    }
                    // The notify call after the loop refreshes the list once all new items are in.
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes the adapter's current filtered items, not the full copy kept for
        // filtering.
        T listObject = getItem(position);

        if (convertView == null)
            convertView = inflater.inflate(layout, parent, false);
        TextView simpleText = (TextView)convertView.findViewById(R.id.simpleText);
        simpleText.setText(listObject.toString());

        return convertView;
    }
}
