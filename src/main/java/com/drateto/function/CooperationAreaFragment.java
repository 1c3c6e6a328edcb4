/*
 * Builds a list screen of cooperation entries from two comma-separated config properties,
 * COOP_CODE and COOP_NAME, which are read as parallel arrays matched by index. The adapter draws
 * one row per code, with the name as its title and an icon read from the app's private files. The
 * click listener and the adapter share the coopCodes array. A tapped row is routed by its code
 * prefix: "$URL_" codes open an in-app detail event, "$OURL_" codes open the linked address in an
 * external viewer, and any other code opens a submenu event. onCreateView creates the icon cache,
 * so the adapter depends on it having run first.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import androidx.appcompat.app.ActionBar;
import androidx.collection.LruCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class CooperationAreaFragment extends BaseFragment2 {
    private ListView listView;

    private CooperationAreaAdapter adapter;
    private String[] coopCodes;
    private String[] coopNames;
    /**
     * Maps a row position to its decoded icon. This lets scrolling reuse the icon instead of
     * reading the file again.
     */
    private LruCache<Integer, Drawable > iconCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sizeOf is not overridden, so each cached icon counts as one unit. The capacity is
        // therefore the heap limit in KB taken as an entry count; for example, a 256 MB limit
        // gives 262144 entries.
        iconCache = new LruCache<>((int)(Runtime.getRuntime().maxMemory()/1024));

        configProperties = CommonUtility.getConfigProperties(activity);
        languageProperties = CommonUtility.loadMessageProperties(activity);

        View actionBarView = inflater.inflate(R.layout.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(actionBarView);

        DratetoActionBarButton actionbarLeft = actionBarView.findViewById(R.id.actionbar_left);
        actionbarLeft.setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction)activity).setActionbarBack(actionbarLeft);
        actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // go back to the previous page
                getFragmentManager().popBackStack();
            }
        });


        DratetoTextView actionbarTitle = actionBarView.findViewById(R.id.actionbar_title);
        actionbarTitle.setTextSize(DisplayUtil.dpToPx(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setText(languageProperties.getProperty("COOPERATION_AREA_MENU_TITLE"));

        // show actionBarView in the action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);

        progressHelper.setBottomMenuEnable(false);

        // If COOP_CODE is missing or empty, coopCodes stays null and getCount returns 0, so the
        // list is empty and the click handler is never reached.
        if (configProperties.containsKey("COOP_CODE")){
            String coopCodesStr = configProperties.getProperty("COOP_CODE");
            if(coopCodesStr.length()>0) {
                // split(",") keeps the spaces around each item, so "A, B" yields "A" and " B".
                coopCodes = coopCodesStr.split(",");
            }
        }

        if (configProperties.containsKey("COOP_NAME")){
            String coopNamesStr = configProperties.getProperty("COOP_NAME");
            if(coopNamesStr.length()>0) {
                coopNames = coopNamesStr.split(",");
            }
        }

        listView = new ListView(activity);
        listView.setCacheColorHint(Color.TRANSPARENT);

        adapter = new CooperationAreaAdapter();
        // The adapter holds the same array references the click listener indexes. Row positions
        // and coopCodes indexes therefore always line up.
        adapter.setCodes(coopCodes);
        adapter.setNames(coopNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // "$OURL_X" does not start with "$URL", so the two prefixes never collide. For
                // "$URL_NEWS" the code becomes "NEWS" and the address is looked up under
                // "COOP_NEWS".
                if(coopCodes[position].startsWith("$URL")){
                    //$URL_XXX
                    String code = coopCodes[position].replace("$URL_","");

                    Properties configProperties = CommonUtility.getConfigProperties(activity);

                    // If the looked-up key is absent, the tap does nothing.
                    if(configProperties.getProperty("COOP_" + code) != null){

                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "CooperationAreaDetail");
                        Bundle config = new Bundle();
                        // The title comes from getItem, so a code with no matching name gets an
                        // empty title.
                        config.putString("Title", (String) adapter.getItem(position));
                        config.putString("Url", CommonUtility.getConfigProperties(activity).getProperty("COOP_" + code));
                        bundle.putBundle("Config", config);

                        progressHelper.doFunctionEvent(bundle);
                    }
                }
                else if(coopCodes[position].startsWith("$OURL")){
                    //$OURL_XXX
                    String code = coopCodes[position].replace("$OURL_","");

                    Properties configProperties = CommonUtility.getConfigProperties(activity);
                    String url = configProperties.getProperty("COOP_" + code);
                    // The raw property value is handed to Intent.ACTION_VIEW, and the system picks
                    // the app that opens it.
                    if(url != null){
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(it);
                    }
                }
                else{
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "CooperationAreaSubMenu");
                    Bundle config = new Bundle();
                    config.putString("Title", (String) adapter.getItem(position));
                    // A plain code is passed through unchanged, so the submenu receives exactly
                    // the config entry.
                    config.putString("Code", coopCodes[position]);
                    bundle.putBundle("Config", config);

                    progressHelper.doFunctionEvent(bundle);
                }
            }
        });

        return listView;
    }

    /**
     * Holds a row's child views, so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView arrow;
    }

    private class CooperationAreaAdapter extends BaseAdapter {
        private String[] codes;
        private String[] names;

        public void setCodes(String[] codes) {
            this.codes = codes;
        }

        public void setNames(String[] names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            // The row count follows the codes alone. Names are optional per row.
            if (this.codes == null)
                return 0;
            else
                return this.codes.length;
        }

        @Override
        public Object getItem(int position) {
            // If COOP_NAME has fewer items than COOP_CODE, the missing positions fall into the
            // catch and show "" instead of failing.
            if (this.names == null)
                return "";

            try {
                return this.names[position];
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click handler uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The sizes below are set only when a row is inflated. Recycled rows keep their layout
            // params and only get new content.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_cooperation_area, parent, false);

                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.text);
                // The size is given in raw pixels, converted from 16 dp, so the text scales with
                // density rather than with the user's font setting.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));

                holder.arrow = (ImageView) convertView.findViewById(R.id.next);

                AbsListView.LayoutParams rowSize = (AbsListView.LayoutParams) convertView.getLayoutParams();
                rowSize.height = DisplayUtil.dpToPx(activity, 48);

                LinearLayout.LayoutParams iconSize = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                iconSize.width = DisplayUtil.dpToPx(activity, 40);
                iconSize.height = DisplayUtil.dpToPx(activity, 40);

                LinearLayout.LayoutParams arrowSize = (LinearLayout.LayoutParams) holder.arrow.getLayoutParams();
                arrowSize.width = DisplayUtil.dpToPx(activity, 15);
                arrowSize.height = DisplayUtil.dpToPx(activity, 15);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = (String) getItem(position);
            if (name != null) {
                convertView.setContentDescription(name);
            }

            // The cache is keyed by position, not by code. Positions are stable because the arrays
            // never change after onCreateView.
            Drawable icon = iconCache.get(position);
            if(iconCache.get(position)==null){
                try {
                    String code = codes[position];
                    // The icon file uses the code without its prefix, so "$URL_NEWS" and a plain
                    // "NEWS" would share COOP_ICON_NEWS.png.
                    if(codes[position].startsWith("$URL"))
                        code = codes[position].replace("$URL_","");
                    else if(codes[position].startsWith("$OURL"))
                        code = codes[position].replace("$OURL_","");

                    FileInputStream fis = activity.openFileInput("COOP_ICON_" + code + ".png");
                    try {
                        // createFromStream may return null for an unreadable image. Null results
                        // are not cached, so the read is tried again on the next bind.
                        icon = Drawable.createFromStream(fis, "COOP_ICON_" + code + ".png");
                    } finally {
                        try {
                            fis.close();
                        } catch (IOException e) {
                        }
                    }
                    if(icon!=null){
                        iconCache.put(position, icon);
                    }

                } catch (FileNotFoundException e) {
                }
            }
            // When no icon file exists, the FileNotFoundException is swallowed and null is set
            // here. This clears any image a recycled row still showed.
            holder.icon.setImageDrawable(icon);

            holder.title.setText((String) getItem(position));

            return convertView;
        }
    }
}
