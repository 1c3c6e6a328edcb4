/*
 * Shows six labelled profit-and-loss results in a list. The constructor reads six label texts from
 * the message properties. setResults swaps in a new list of result strings and asks the list to
 * redraw. getView pairs each row's label with the result at the same index, and the sixth row, the
 * profit or loss amount, is signed and coloured by its value.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinColorUtility;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Properties;
import com.drateto.function.LayoutRes;

public class ProfitLossAdapter extends BaseAdapter {

    /**
     * Result strings in row order, where index i is shown beside labels[i]; when this is null or
     * empty, rows show their labels with blank values.
     */
    private ArrayList<CharSequence> results;
    private Context context;
    /**
     * Six label texts indexed by row position; a missing property key gives an empty label.
     */
    private String[] labels = null;
    protected Properties properties;



    public ProfitLossAdapter(Context ctx, ArrayList<CharSequence> results) {
        this.results = results;
        this.context = ctx;
        properties = CommonUtility.loadMessageProperties(ctx);
        labels= new String[6];
        labels[0] = properties.getProperty("FINANCE_TOOL_TOTAL_BUY_COST", "");
        labels[1] = properties.getProperty("FINANCE_TOOL_STOCK_AMOUNT", "");
        labels[2] = properties.getProperty("FINANCE_TOOL_STOCK_COST", "");
        labels[3] = properties.getProperty("FINANCE_TOOL_NET_SELL_PROFIT", "");
        labels[4] = properties.getProperty("FINANCE_TOOL_CASH_DIVIDEND_AMOUNT", "");
        labels[5] = properties.getProperty("FINANCE_TOOL_PROFIT_LOSS_AMOUNT", "");

    }

    public void setResults(ArrayList<CharSequence> results) {
        this.results =  results;
        this.notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // Row count is fixed at six to match labels, whatever the size of results.
        return 6;
    }


    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ResultViewHolder holder;
        // A row view is inflated once, and its two TextViews are cached in a holder stored as the
        // view's tag; recycled views reuse that holder.
        if (contentView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Display mode 3 selects the alternate row layout; both layouts must contain the two
            // view IDs looked up below.
            if(CommonInfo.showMode ==3)
                contentView = inflater.inflate(LayoutRes.item_calculating_pl_result_v3, null);
            else
                contentView = inflater.inflate(LayoutRes.item_calculating_pl_result, null);

            holder = new ResultViewHolder();
            holder.titleView = (TextView) contentView.findViewById(ViewIds.androidcht_ui_calculating_tabcontent2_listitem_title);
            holder.resultView = (TextView) contentView.findViewById(ViewIds.androidcht_ui_calculating_tabcontent2_listitem_result);
            // The layout's original pixel size is saved so that a row shrunk for a long value can
            // be restored when it is recycled for a short one.
            holder.resultTextSize = holder.resultView.getTextSize();
            contentView.setTag(holder);


        } else {
            holder = (ResultViewHolder) contentView.getTag();
        }

        holder.titleView.setText(labels[position]+"=");
        if(results != null && results.size() >0){
            // Values longer than 14 characters drop to 12 scaled pixels, the default unit of
            // setTextSize; e.g. a 16-character value shrinks, while '1,234' gets the saved size
            // back in pixel units.
            if(results.get(position).toString().length() > 14)
                holder.resultView.setTextSize(12.0f);
            else
                holder.resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.resultTextSize);
            // Rows 0 to 4 are shown unchanged in blue.
            if(position !=5){
                holder.resultView.setText(results.get(position));
                holder.resultView.setTextColor(Color.parseColor("#0000FF"));
            }
            else{
                // Row 5 is parsed as a double: '250' becomes '+250' in red, '-1500' stays as given
                // in green, and a value equal to zero, such as '0.00', is shown as '0' in the flat
                // colour.
                if(Double.valueOf(results.get(position).toString()).doubleValue()>0){
                    holder.resultView.setText("+"+String.valueOf(results.get(position)));
                    holder.resultView.setTextColor(Color.RED);
                }
                else if(Double.valueOf(results.get(position).toString()).doubleValue()<0){
                    holder.resultView.setText(results.get(position));
                    holder.resultView.setTextColor(Color.GREEN);
                }
                else{
                    holder.resultView.setText("0");
                    if(CommonInfo.showMode ==3)
                        holder.resultView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.flatColorV3));
                    else
                        holder.resultView.setTextColor(Color.BLACK);
                }
            }
        } else {
            // With no results, only the label text is visible.
            holder.resultView.setText("");
        }
        return contentView;

    }

    /**
     * Holder cached on each row view, so findViewById runs only when a row is inflated.
     */
    static class ResultViewHolder {
        TextView titleView;
        TextView resultView;
        float resultTextSize;
    }


}
