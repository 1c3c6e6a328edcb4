/*
 * Builds a single-choice report form from the report_content string array. initViews inflates the
 * dialog layout and fills its list with a ReportAdapter, and getView hands that layout to the
 * caller. The adapter keeps the selection in checkedStates, starting on the first item. Clicking a
 * row or its checkbox makes that row the only checked one. The fourth row also shows a text field
 * kept as extraText, and callers read results through getSelectedIndex and getdem.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoEditText;

public class ReportDialogView extends View {
    Activity activity;
    String[] reportItems;
    ListView listView;
    View rootView;

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        DratetoCheckBox checkBox;
        DratetoEditText editText;
        TextView titleText;
    }

    private class ReportAdapter extends BaseAdapter {
        /**
         * Item 0 starts selected, and each click sets exactly one entry and clears the rest.
         */
        public boolean[] checkedStates = {true, false, false, false};
        /**
         * Text of the fourth row's field; it updates on every edit and is kept even if another row
         * is chosen later.
         */
        public String extraText = "";

        public ReportAdapter() {
        }

        @Override
        public int getCount() {
            return ReportDialogView.this.reportItems.length;
        }

        @Override
        public Object getItem(int position) {
            return ReportDialogView.this.reportItems[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Pixel sizes derived from dp are applied once, when a row is first inflated; recycled
            // rows keep them.
            if (convertView == null) {
                holder = ReportDialogView.this.new ViewHolder();
                convertView = ReportDialogView.this.activity.getLayoutInflater().inflate(LayoutRes.checktv_item, parent, false);
                convertView.getLayoutParams().height = DisplayUtil.dpToPx(ReportDialogView.this.activity, 30);
                holder.checkBox = (DratetoCheckBox) convertView.findViewById(ViewIds.chk);
                holder.checkBox.getLayoutParams().height = DisplayUtil.dpToPx(ReportDialogView.this.activity, 20);
                holder.checkBox.getLayoutParams().width = DisplayUtil.dpToPx(ReportDialogView.this.activity, 20);
                holder.titleText = (TextView) convertView.findViewById(ViewIds.tv);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(ReportDialogView.this.activity, 15));
                holder.editText = (DratetoEditText) convertView.findViewById(ViewIds.edittv);
                holder.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(ReportDialogView.this.activity, 12));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleText.setText(ReportDialogView.this.reportItems[position]);
            // Hidden on every bind because a recycled view may have been the fourth row; only
            // position 3 shows it again below.
            holder.editText.setVisibility(View.GONE);
            holder.checkBox.setChecked(this.checkedStates[position]);
            // Selecting a row checks it and unchecks all others
            final OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = 0;
                    // Clicking position 2 sets the states to false, false, true, false, and then
                    // the list redraws with the new checks.
                    while (i < getDialog().reportItems.length) {
                        if (i == position) {
                            ReportAdapter.this.checkedStates[i] = true;
                        } else {
                            ReportAdapter.this.checkedStates[i] = false;
                        }
                        i++;
                    }
                    ReportAdapter.this.notifyDataSetChanged();
                }
            };
            // The fourth item carries a free text input
            if (position == 3) {
                holder.editText.setVisibility(View.VISIBLE);
                holder.editText.setHint("上限30個字");
                // Tapping the field also selects its row.
                holder.editText.setOnClickListener(clickListener);
                holder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ReportAdapter.this.extraText = s.toString();
                    }
                });
            }
            // The checkbox and the whole row both route to the same selection logic.
            holder.checkBox.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
            return convertView;
        }

        final ReportDialogView getDialog() {
            return ReportDialogView.this;
        }
    }

    public ReportDialogView(Context context) {
        super(context);
        // The context must be an Activity; any other context throws ClassCastException here.
        activity = (Activity) context;
        this.reportItems = this.activity.getResources().getStringArray(ResourceIds.report_content);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent; the root is handed out by getView instead of being attached
        // to this View.
        this.rootView = this.activity.getLayoutInflater().inflate(LayoutRes.poppup_dialog_report, null);
        ((TextView) this.rootView.findViewById(ViewIds.hint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 13));
        ((TextView) this.rootView.findViewById(ViewIds.hint1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 13));
        this.listView = this.rootView.findViewById(ViewIds.listview);
        this.listView.setAdapter(new ReportAdapter());
    }

    public int getSelectedIndex() {
        boolean[] checkedStates = ((ReportAdapter) this.listView.getAdapter()).checkedStates;
        // Returns the first checked index, or 0 if none is checked.
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                return i;
            }
        }
        return 0;
    }

    public String getdem() {
        // Returns the fourth row's text whichever row is selected; it stays empty until the user
        // types.
        return ((ReportAdapter) this.listView.getAdapter()).extraText;
    }

    public View getView() {
        return this.rootView;
    }
}
