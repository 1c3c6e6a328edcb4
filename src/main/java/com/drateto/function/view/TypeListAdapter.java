/*
 * Shows the names of one category type as tappable text rows and turns a tap into a
 * TypeQuoteListFrame event. The setters only store values: names fix the row count, codes give
 * each row's id by the same index, and the type and sub-type indexes are sent along unchanged. No
 * setter refreshes the list, so calling notifyDataSetChanged is left to the caller.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.variable.object.AACat;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.DisplayUtil;

/**
 * The category rows of the search page's type list (SearchTypeView): the names and codes of the
 * selected type, one row each. A tap opens that category's quote list (TypeQuoteListFrame) with
 * its name and id, as the type quote page does.
 */
public class TypeListAdapter extends BaseAdapter {

    private final Activity activity;
    private final IFunction function;
    private final Bundle bundle;
    private final AACat.Cat category;
    private String[] names = new String[0];
    private String[] codes = new String[0];
    private String[][] allNames;
    private String[][] allCodes;
    private int typeIndex;
    private int subTypeIndex;

    public TypeListAdapter(Activity activity, IFunction function, Bundle bundle, AACat.Cat category) {
        this.activity = activity;
        this.function = function;
        this.bundle = bundle;
        this.category = category;
    }

    /** The rows shown (the selected type's) and every type's rows. */
    public void setNames(String[] names, String[][] allNames) {
        // A null array becomes an empty one, so getCount and getView never see null. A non-null
        // array is kept, not copied.
        this.names = names == null ? new String[0] : names;
        this.allNames = allNames;
    }

    public void setCodes(String[] codes, String[][] allCodes) {
        this.codes = codes == null ? new String[0] : codes;
        this.allCodes = allCodes;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    /** Futures and options: 0/1 picks the value or feature sub-list. */
    public void setSubTypeIndex(int subTypeIndex) {
        this.subTypeIndex = subTypeIndex;
    }

    @Override
    public int getCount() {
        // The row count follows names alone; codes may be shorter.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any TextView is reused as is. Size, padding, text and listener are set on every bind,
        // whether the row is new or recycled.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
        int padding = DisplayUtil.dpToPx(activity, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setText(names[position]);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(position);
            }
        });
        return row;
    }

    private void openCategory(int position) {
        Bundle params = new Bundle();
        params.putString("FunctionType", "EventManager");
        params.putString("FunctionEvent", "TypeQuoteListFrame");
        // Copying the held bundle keeps the keys added below out of it between taps.
        Bundle config = bundle == null ? new Bundle() : new Bundle(bundle);
        config.putString("FunctionName", names[position]);
        // A row with no code at its index sends a null id. For example, with three names and two
        // codes, the third row sends FunctionId null.
        config.putString("FunctionId", position < codes.length ? codes[position] : null);
        // MarketType comes from the category given at construction, and is null if none was given.
        config.putString("MarketType", category == null ? null : category.id);
        config.putInt("TypeIndex", typeIndex);
        config.putInt("SubTypeIndex", subTypeIndex);
        params.putBundle("Config", config);
        function.doFunctionEvent(params);
    }
}
