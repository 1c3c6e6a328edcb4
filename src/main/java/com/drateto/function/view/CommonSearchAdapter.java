/*
 * Shows search results as fixed-size rows, each with a code, a name, an add button, an optional
 * related-search button and an arrow. Row taps become either a call on a static listener or a
 * stock-detail event. Two lists are kept, and showPrimary picks the one that getCount, getItem and
 * getView read; setData, addItems and the list setters switch it. The related-search button starts
 * four paged find requests for the row's code, types A to D, whose callbacks share callbackCount
 * and resultFound. The first match, or four answers without one, posts resultCheckTask to the
 * handler, which opens the related search or shows a no-match toast.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.PopupDialogs;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SpPdasn2sid2;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.Properties;

public class CommonSearchAdapter extends BaseAdapter {

    private Activity activity;

    private int rowHeight;

    private int codeWidth;

    private int nameWidth;

    private int addButtonSize;

    /**
     * Chooses between primaryItems and altItems; the constructor sets it to true and every setter
     * that takes a showPrimary argument overwrites it.
     */
    private boolean showPrimary;

    /**
     * The data rendered by this adapter.
     */
    private SpPdasn2sid2 data;

    /**
     * Primary items displayed when {@link #showPrimary} is {@code true}.
     */
    private ArrayList<SpPdasn2sid2Detail> primaryItems;

    /**
     * Alternative items displayed when {@link #showPrimary} is {@code false}.
     */
    private ArrayList<SpPdasn2sid2Detail> altItems;

    /**
     * Counts the answered search requests so the combined result is evaluated
     * once all four requests have answered.
     */
    private int callbackCount = 0;

    /**
     * Indicates whether a search query already produced a displayable match.
     */
    private boolean resultFound = false;

    /**
     * Handler used to hop responses back onto the UI thread for
     * {@link PopupDialogs#showRelatedSearch(Activity, IFunction, Bundle, CommonSearchInterface)}.
     */
    private Handler handler = new Handler();

    /**
     * Static, so one listener is shared by every instance; a row tap hands it the chosen item and
     * then clears it, so it serves one selection only.
     */
    private static CommonSearchInterface searchListener;

    private Bundle bundle;

    private IFunction function;

    /**
     * Holds the progress overlay of the row inflated last, because each newly inflated row
     * overwrites it.
     */
    private FrameLayout progressLayout;

    /**
     * Message texts are loaded once in the constructor and looked up by key for button labels and
     * toasts.
     */
    private Properties properties;

    // Reports no match after four answers without a result, otherwise opens the related search
    // unless a result was already shown.
    private Runnable resultCheckTask = new Runnable() {

        @Override
        public void run() {
            // Posted after four answers without a result, which gives the no-match toast, or once
            // for the first match in a round, which opens the related search.
            if (!resultFound) {
                callbackCount = 0;
                ToastUtil.showMessage(
                        activity,
                        properties.getProperty(
                                "SEARCH_NO_MATCH_PRODUCT", ""));
            } else {
                PopupDialogs.showRelatedSearch(activity,
                                function, bundle, searchListener);
                // resultFound stays true, so later answers in the same round neither post the task
                // again nor cause the no-match toast.
                resultFound = true;
                callbackCount = 0;
            }
        }
    };

    /**
     * Must be built on a thread with a Looper, because the handler field binds to the constructing
     * thread and the request callbacks post resultCheckTask through it.
     */
    public CommonSearchAdapter(Activity activity, IFunction function, Bundle bundle) {
        this.activity = activity;
        this.function = function;
        this.bundle = bundle;

        // Row width is the screen width less six 5dp gaps; the code column takes a quarter, the
        // add button is a 30dp square and the name takes the rest. At 3px per dp on a 1080px
        // screen: 1080 − 90 = 990, code 247, button 90, name 990 − 247 − 90 = 653.
        int rowWidth = (int) (DisplayUtil.getScreenWidth(activity) - (DisplayUtil.dpToPx(activity, 5) * 6));
        rowHeight = DisplayUtil.dpToPx(activity, 48);
        codeWidth = rowWidth / 4;
        addButtonSize = DisplayUtil.dpToPx(activity, 30);
        nameWidth = rowWidth - codeWidth - addButtonSize;
        showPrimary = true;
        properties = CommonUtility.loadMessageProperties(activity);
    }

    private void requestQuote(final String stockCode, final String type) {
        int code = RDXTelegram.sendGetRequest(
                RDXTelegram.buildFindPagedUrl(CommonInfo.prodID, stockCode, "A", type, "1", "100"),
                new TelegramCallback() {

                    @Override
                    public void callback(Response response) {
                        // Every answer, whether it succeeds or not, counts toward the four, so the
                        // no-match check still fires when some requests fail.
                        ++callbackCount;
                        if (response.isSuccess()) {
                            SpPdasn2sid2 data = null;
                            try {
                                // For type B the parsed result is not kept, so data stays null and
                                // a B answer counts toward the four but can never be the match.
                                if (type.equals("B")) {
                                    RDXParser.parsePdasn2sid2(response.text);
                                } else {
                                    data = RDXParser.parsePdasn2sid2(response.text);
                                }
                            } catch (Exception ex) {
                                ex.getStackTrace();
                            }

                            if (data != null) {
                                if (data.dataArray != null && data.dataArray.size() > 0) {
                                    // The first match of a round sets resultFound and posts the
                                    // task once, which opens the related search.
                                    if (!resultFound) {
                                        resultFound = true;
                                        handler.post(resultCheckTask);
                                    }
                                }
                            }
                        }

                        // The test is == 4, so it fires once per round on the fourth answer, and
                        // only if no match came first; for example, A failing, B, C empty and D
                        // timing out end in the no-match toast.
                        if (!resultFound && callbackCount == 4) {
                            handler.post(resultCheckTask);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        // A timeout counts like any other answer and also shows the timeout toast,
                        // so a round can end with both that toast and the no-match toast.
                        ++callbackCount;
                        if (!resultFound && callbackCount == 4) {
                            handler.post(resultCheckTask);
                        }
                        ToastUtil.showMessage(activity, properties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                    }

                });
        // A negative send code is shown to the user as a toast of the number itself.
        if (code < 0) {
            ToastUtil.showMessage(activity, String.valueOf(code));
        }
    }

    /**
     * Sets the listener for every adapter at once; the next row tap that uses it clears it again.
     */
    public static void setSearchListener(CommonSearchInterface listener) {
        searchListener = listener;
    }

    @Override
    public int getCount() {
        // A null selected list gives 0 rows, so getView is not asked to draw rows of a list that
        // was never set.
        if (showPrimary) {
            return primaryItems != null ? primaryItems.size() : 0;
        } else {
            return altItems != null ? altItems.size() : 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (showPrimary) {
            return this.primaryItems.get(position);
        } else {
            return this.altItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated and sized once and their views kept in a ViewHolder tag; recycled
        // rows reuse the holder, so everything that depends on the item is set again below on each
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = activity.getLayoutInflater().inflate(LayoutRes.item_common_search_v2, parent, false);
            // Every row is forced to the 48dp height computed in the constructor.
            convertView.getLayoutParams().height = rowHeight;

            progressLayout = (FrameLayout) convertView.findViewById(ViewIds.progress_bar_layout);
            progressLayout.setBackgroundColor(Color.parseColor("#77000000"));
            progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().width = DisplayUtil.dpToPx(
                    activity, 36);
            progressLayout.findViewById(ViewIds.progress_bar).getLayoutParams().height = DisplayUtil.dpToPx(
                    activity, 36);

            holder.addIcon = (ImageView) convertView.findViewById(ViewIds.add_custom);
            holder.addIcon.getLayoutParams().width = addButtonSize;
            holder.addIcon.getLayoutParams().height = addButtonSize;

            holder.codeView = (TextView) convertView.findViewById(ViewIds.code);
            holder.codeView.getLayoutParams().width = codeWidth;
            holder.codeView.getLayoutParams().height = rowHeight;
            holder.codeView.setGravity(Gravity.CENTER_VERTICAL);

            holder.nameView = (TextView) convertView.findViewById(ViewIds.name);
            holder.nameView.getLayoutParams().width = nameWidth;
            holder.nameView.getLayoutParams().height = rowHeight;
            holder.nameView.setGravity(Gravity.CENTER_VERTICAL);

            holder.relatedButton = (DratetoButton) convertView.findViewById(ViewIds.interrelated);
            // The button height is 12dp of text plus 10dp above and below, 32dp in all.
            holder.relatedButton.getLayoutParams().height = (int) ((DisplayUtil.dpToPx(activity, 12))
                    + (DisplayUtil.dpToPx(activity, 10) * 2));
            holder.relatedButton.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textPrimary));
            holder.relatedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.relatedButton.setBackgroundResource(DrawableIds.btn_common_search_view_v2_interrelated);
            holder.relatedButton.setText(properties.getProperty("BASE_COMMON_SEARCH_VIEW_V2_SEARCH_INTERRELATED"));

            holder.arrowView = (ImageView) convertView.findViewById(ViewIds.arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (((SpPdasn2sid2Detail) getItem(position)).name != null) {
            convertView.setContentDescription("Column" + ((SpPdasn2sid2Detail) getItem(position)).name);
        }

        // Clearing the icon and texts first keeps a recycled row from showing the previous item's
        // values.
        holder.addIcon.setBackgroundResource(0);
        holder.codeView.setText("");
        holder.nameView.setText("");

        // The related-search button is hidden first and shown only for market types 01, 02 and ZZ,
        // so recycled rows do not keep it.
        holder.relatedButton.setVisibility(View.GONE);
        if (((SpPdasn2sid2Detail) getItem(position)).marketType != null
                && (((SpPdasn2sid2Detail) getItem(position)).marketType.equals("01")
                || ((SpPdasn2sid2Detail) getItem(position)).marketType.equals("02")
                || ((SpPdasn2sid2Detail) getItem(position)).marketType.equals("ZZ"))) {
            holder.relatedButton.setVisibility(View.VISIBLE);
        }

        // INVESTADD 再增加一個箭頭
        if (bundle.getBoolean("FromInvestAdd")) {
            holder.arrowView.setVisibility(View.VISIBLE);
            // In the FromInvestAdd flow, rows of Type ZZ hide the arrow but keep its space, which
            // matches the tap handler refusing those rows.
            if (((SpPdasn2sid2Detail) getItem(position)).Type != null
                    && ((SpPdasn2sid2Detail) getItem(position)).Type.equals("ZZ")) {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }
        }
        holder.addIcon.setBackgroundResource(DrawableIds.btn_add);
        // A new listener is set on each bind so that the click uses this bind's position; the add
        // dialog gets a fresh STKItem with code, name and market type.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                STKItem item = new STKItem();
                item.code = ((SpPdasn2sid2Detail) getItem(position)).code;
                item.name = ((SpPdasn2sid2Detail) getItem(position)).name;
                item.marketType = ((SpPdasn2sid2Detail) getItem(position)).marketType;
                PopupDialogs.showAddStock(activity, function, bundle, item, false);
            }

        });

        // Both columns use the widths computed in the constructor, a 16dp size and the skin's
        // primary text color.
        DisplayUtil.setFitText(holder.codeView, ((SpPdasn2sid2Detail) getItem(position)).code, codeWidth, DisplayUtil.dpToPx(
                activity, 16),
                SkinColorUtility.getSkinColor(ThemeColors.textPrimary));
        DisplayUtil.setFitText(holder.nameView, ((SpPdasn2sid2Detail) getItem(position)).name, nameWidth, DisplayUtil.dpToPx(
                activity, 16),
                SkinColorUtility.getSkinColor(ThemeColors.textPrimary));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // ZZ rows in the FromInvestAdd flow stop here with a toast, before the search
                // record is written.
                if (bundle.getBoolean("FromInvestAdd") && ((SpPdasn2sid2Detail) getItem(position)).Type != null
                        && ((SpPdasn2sid2Detail) getItem(position)).Type.equals("ZZ")) {
                    ToastUtil.showMessage(activity, properties.getProperty("INVESTADD_NOT_NOT_SUPPORT"));
                    return;
                }

                CommonUtility.addSearchRecord(activity, ((SpPdasn2sid2Detail) getItem(position)).code);

                if (searchListener != null) {
                    STKItem item = new STKItem();
                    item.code = ((SpPdasn2sid2Detail) getItem(position)).code;
                    item.name = ((SpPdasn2sid2Detail) getItem(position)).name;
                    item.marketType = ((SpPdasn2sid2Detail) getItem(position)).marketType;
                    // An item without a market type of its own takes the market type of the whole
                    // result set held in data.
                    if (TextUtils.isEmpty(item.marketType)) {
                        item.marketType = data.marketType;
                    }
                    searchListener.onStkItem(item, (SpPdasn2sid2Detail) getItem(position), position);
                    searchListener.onStkItem(item, 0);
                    // The listener gets two onStkItem calls and is then cleared, so the next tap
                    // takes the stock-detail path unless a new listener is set.
                    searchListener = null;
                } else {
                    // Without a listener the tap becomes a StockDetail event for a one-item
                    // ItemSet at position 0, after which the side drawer is closed and all popups
                    // are dismissed.
                    Bundle result = new Bundle();
                    result.putString("FunctionType", "EventManager");
                    result.putString("FunctionEvent", "StockDetail");

                    Bundle config = new Bundle();
                    ArrayList<STKItem> data = new ArrayList<>();
                    STKItem item = new STKItem();
                    item.code = ((SpPdasn2sid2Detail) getItem(position)).code;
                    item.name = ((SpPdasn2sid2Detail) getItem(position)).name;
                    item.marketType = ((SpPdasn2sid2Detail) getItem(position)).marketType;
                    data.add(item);
                    config.putParcelableArrayList("ItemSet", data);
                    config.putInt("ItemPosition", 0);
                    config.putBoolean("Back", AppConfig.backEnabled);

                    result.putBundle("Config", config);

                    function.doFunctionEvent(result);
                    function.getSimpleSideDrawer().closeDrawer(
                            function.getNavigationView());

                    PopupDialogs.dismissAll();
                }

            }

        });

        holder.relatedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String title = ((SpPdasn2sid2Detail) getItem(position)).name;
                // Title and code are written into the shared bundle, which resultCheckTask later
                // hands to showRelatedSearch.
                bundle.putString("actionbarTitleString", title);
                bundle.putString("itemCode", ((SpPdasn2sid2Detail) getItem(position)).code);
                // Both counters are reset before the four requests so that a new round does not
                // inherit answers or a match from the last one.
                callbackCount = 0;
                resultFound = false;
                requestQuote(((SpPdasn2sid2Detail) getItem(position)).code, "A");
                requestQuote(((SpPdasn2sid2Detail) getItem(position)).code, "B");
                requestQuote(((SpPdasn2sid2Detail) getItem(position)).code, "C");
                requestQuote(((SpPdasn2sid2Detail) getItem(position)).code, "D");
            }

        });

        return convertView;
    }

    private class ViewHolder {
        ImageView addIcon;

        TextView codeView;

        TextView nameView;

        DratetoButton relatedButton;

        ImageView arrowView;
    }

    public SpPdasn2sid2 getData() {
        return data;
    }

    public ArrayList<SpPdasn2sid2Detail> getPrimaryItems() {
        return this.primaryItems;
    }

    public ArrayList<SpPdasn2sid2Detail> getAltItems() {
        return this.altItems;
    }

    public void setData(SpPdasn2sid2 data, boolean showPrimary) {
        // data and showPrimary always change, but the selected list is replaced only when data and
        // its dataArray are non-null; the list is then the same object as data.dataArray, so later
        // addItems calls append to it.
        this.data = data;
        this.showPrimary = showPrimary;

        if (data != null && data.dataArray != null) {
            if (showPrimary) {
                this.primaryItems = data.dataArray;
            } else {
                this.altItems = data.dataArray;
            }
        }
    }

    public boolean addItems(ArrayList<SpPdasn2sid2Detail> data, boolean showPrimary) {
        // The mode switches even when the new rows are empty and false is returned.
        this.showPrimary = showPrimary;

        if (data == null || data.size() == 0) {
            return false;
        }

        if (showPrimary) {
            primaryItems = mergeItems(primaryItems, data);
        } else {
            altItems = mergeItems(altItems, data);
        }
        return true;
    }

    public void setShowPrimary(boolean showPrimary) {
        this.showPrimary = showPrimary;
    }

    public void setPrimaryItems(ArrayList<SpPdasn2sid2Detail> items, boolean showPrimary) {
        this.primaryItems = items;
        this.showPrimary = showPrimary;
    }

    public void setAltItems(ArrayList<SpPdasn2sid2Detail> items, boolean showPrimary) {
        this.altItems = items;
        this.showPrimary = showPrimary;
    }

    private ArrayList<SpPdasn2sid2Detail> mergeItems(ArrayList<SpPdasn2sid2Detail> target,
                                                     ArrayList<SpPdasn2sid2Detail> add) {
        // An empty or null target is replaced by add itself; otherwise add's rows are appended to
        // target in order, so [x, y] plus [z] gives [x, y, z].
        if (target == null || target.size() == 0) {
            return add;
        }

        int size = add.size();
        for (int i = 0; i < size; ++i) {
            target.add(add.get(i));
        }
        return target;
    }

}
