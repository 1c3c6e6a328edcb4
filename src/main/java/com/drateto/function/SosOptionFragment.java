/*
 * Lists the codes configured under SOS_Code, labelled by SOS_Name, and opens the StockOptionListV2
 * function for the tapped code. onCreate reads the code, name and default arrays from appConfig,
 * and onCreateView binds them to a ListView through SosOptionAdapter. The adapter reuses row views
 * through SosItemHolder tags.
 */
package com.drateto.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.variable.object.WarrantParameter;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;

import skin.theme.color.data.constants.ThemeColors;

public class SosOptionFragment extends BaseFragment2 {

    private View rootView = null;

    /**
     * Parallel arrays: row i shows sosNames[i] and opens sosCodes[i], so sosNames needs at least
     * as many entries as sosCodes.
     */
    private String[] sosCodes = null;
    private String[] sosNames = null;
    private String[] sosDefaults = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only while its field is still null: first as a comma-separated
        // property, then as a raw String[] value; if neither exists the field stays null.
        if (sosCodes == null) {
            if (appConfig.getProperty("SOS_Code") != null) {
                sosCodes = appConfig.getProperty("SOS_Code").split(",");
            } else if (appConfig.get("SOS_Code") != null) {
                sosCodes = (String[]) appConfig.get("SOS_Code");
            }
        }

        if (sosNames == null) {
            if (appConfig.getProperty("SOS_Name") != null) {
                sosNames = appConfig.getProperty("SOS_Name").split(",");
            } else if (appConfig.get("SOS_Name") != null) {
                sosNames = (String[]) appConfig.get("SOS_Name");
            }
        }

        if (sosDefaults == null) {//取預設值
            if (appConfig.getProperty("SOS_DEFAULT") != null) {
                sosDefaults = appConfig.getProperty("SOS_DEFAULT").split(",");
            } else if (appConfig.get("SOS_DEFAULT") != null) {
                sosDefaults = (String[]) appConfig.get("SOS_DEFAULT");
            }
        }

        if (sosDefaults != null && !sosDefaults[0].equals("")) {//如果有預設值
            for (int i = 0; i < sosCodes.length; i++) {
                if (sosCodes[i].equals(sosDefaults[0])) {
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_stock_option_sos, container, false);
        ListView listView = rootView.findViewById(ViewIds.listiew);
        listView.setAdapter(new SosOptionAdapter());
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list title is the STOCK_TITLE_BUSS text followed by the tapped code.
                String actionBarTitle = languageProperties.getProperty("STOCK_TITLE_BUSS") + sosCodes[position];
                WarrantParameter param = new WarrantParameter();
                param.setSecurities(sosCodes[position]);
                // The tapped code and query type 1 go into a WarrantParameter passed as a
                // Serializable to the opened function.
                param.setSendQRYType(1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("StockOptionParam", param);
                bundle.putString("StockOptionListTitle", actionBarTitle);
                openFunction("StockOptionListV2", bundle);

            }
        });
        return rootView;
    }

    private class SosOptionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows sosCodes, so a missing code list gives an empty list.
            int size = 0;
            if (sosCodes != null) {
                size = sosCodes.length;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return sosNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On reuse this new holder is replaced by the one stored in the recycled view's tag.
            SosItemHolder holder = new SosItemHolder();
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common_v3, parent, false);
                // Row height and arrow size are set only when a row is inflated; recycled rows
                // keep them through the holder and tag.
                convertView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
                holder.titleView = (TextView)convertView.findViewById(ViewIds.item);
                holder.arrowView = (ImageView)convertView.findViewById(ViewIds.arrow);
                holder.arrowView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 16);
                holder.arrowView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 16);
                convertView.setTag(holder);
            }
            else{
                holder = (SosItemHolder) convertView.getTag();
            }

            // The text is cleared before the fit call so no old label from a recycled row stays
            // visible.
            holder.titleView.setText("");
            // Available width is the screen width minus 16dp, e.g. a 1080px screen at density 3
            // gives 1080 - 48 = 1032px for the name.
            DisplayUtil.setFitText(
                    holder.titleView,
                    sosNames[position],
                    (int)(DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 16)),
                    DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)),
                    SkinColorUtility.getSkinColor(ThemeColors.textColor));

            // Rows alternate skin colors: positions 0, 2, 4 use the even color and 1, 3, 5 the odd
            // color.
            if(position % 2 == 0){
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.evenRowColor));
            }
            else{
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.oddRowColor));
            }

            return convertView;
        }
    }

    /**
     * Caches a row's title and arrow views in the row's tag so recycled rows skip findViewById.
     */
    private class SosItemHolder {
        TextView titleView;
        ImageView arrowView;
    }
}
