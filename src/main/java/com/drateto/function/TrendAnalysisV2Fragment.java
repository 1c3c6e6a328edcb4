/*
 * Builds a two-panel trend screen and keeps its labels across restarts. onCreate takes six label
 * arrays either by splitting comma-separated language properties or from the saved-state bundle,
 * and onSaveInstanceState writes them back under the same keys. onCreateView uses them to build
 * both panels: the upper panel has a header bar, a row of column titles and a list with one row
 * per left title, and the lower panel has icon rows and rating bars set to fixed values. The
 * fragment registers with AppConfig.observerRegistry for window change and touch events, hands
 * touch events to refreshHandler to show or hide the root view, and unregisters in onDestroyView.
 * refreshData sends a request for the code stored by setSTKItem, and its callback shows a toast on
 * an error or timeout.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.VerticalRatingBar;
import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

public class TrendAnalysisV2Fragment extends BaseFragment2 implements ObserverCallback {
    private View rootView;
    /**
     * Each array comes from one comma-separated property. The column-title arrays set how many
     * header columns a panel has, and upWindowLeftTitles sets how many rows the upper list has.
     */
    private String[] upWindowTopLabels, upWindowColumnTitles, upWindowLeftTitles, downWindowTopLabels, downWindowColumnTitles, downWindowLeftTitles;
    /**
     * Item widths are the screen width divided by the column count and serve as width limits for
     * fitting text. The row height is 30dp and is applied to every list row and its cells.
     */
    private int upWindowItemWidth, upWindowRowHeight, downWindowItemWidth;
    private TextView upTitleView, upUpdateTimeView, upUpdateTimeValueView, downTitleView, downUpdateTimeView, downUpdateTimeValueView;
    private ListView upListView;
    private TrendAdapter trendAdapter;
    private ImageView upIconA, upIconB, upIconC;
    private TextView iconATextView, iconBTextView, iconCTextView;
    private VerticalRatingBar ratingBarA, ratingBarB, ratingBarC;
    private GestureDetector gestureDetector;
    /**
     * Stays empty until setSTKItem runs, so refreshData before that requests with an empty code.
     */
    private String stockCode = "";

    // 0: refresh the list; 1: hide this page on touch-down when it is not the current tab
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    trendAdapter.notifyDataSetChanged();
                    return true;
                case 1:
                    // Acts only when this page's "PAGE " index differs from the frame's current
                    // tab index. The keys and the "TOUCH_DOWN " value include a trailing space, so
                    // senders must use exactly the same strings.
                    if (args.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(args)) {
                        String eventType = msg.getData().getString("TOUCH ");
                        // "TOUCH_DOWN " removes the root view from layout with GONE, and any other
                        // value makes it visible again.
                        if (eventType.equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    });

    /**
     * WINDOW_TOUCH events are sent to refreshHandler as message 1, so the visibility change runs
     * on the handler's looper thread and not on the thread of whoever notifies.
     */
    @Override
    public void onWindowEvent(EnumSet.ObserverType type, Bundle info, Bundle extra) {
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            info.getInt("AFTER_STATUS");
        } else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message msg = new Message();
            msg.what = 1;
            // The extra bundle becomes the message data, which is where case 1 reads the "TOUCH "
            // value.
            msg.setData(extra);
            refreshHandler.sendMessage(msg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded on every create, including restores, because the timeout toast in dataCallback
        // reads languageProperties later.
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
        // On a fresh start each property is split on commas; for example "A,B,C" gives a
        // three-entry array.
        if (savedInstanceState == null) {
            upWindowTopLabels = languageProperties.getProperty("TREND_ANALYSIS_V2_UP_WINDOW_TOP_FUNCTION_NAME").split(",");
            upWindowColumnTitles = languageProperties.getProperty("TREND_ANALYSIS_V2_UP_WINDOW_TOP_TITLE_NAME").split(",");
            upWindowLeftTitles = languageProperties.getProperty("TREND_ANALYSIS_V2_UP_WINDOW_LEFT_TITLE_NAME").split(",");
            downWindowTopLabels = languageProperties.getProperty("TREND_ANALYSIS_V2_DOWN_WINDOW_TOP_FUNCTION_NAME").split(",");
            downWindowColumnTitles = languageProperties.getProperty("TREND_ANALYSIS_V2_DOWN_WINDOW_TOP_TITLE_NAME").split(",");
            downWindowLeftTitles = languageProperties.getProperty("TREND_ANALYSIS_V2_DOWN_WINDOW_LEFT_TITLE_NAME").split(",");
        } else {
            // On a restore the arrays come from the keys that onSaveInstanceState wrote, so the
            // two methods must keep their key names in step.
            upWindowTopLabels = savedInstanceState.getStringArray("upWindowTop");
            upWindowColumnTitles = savedInstanceState.getStringArray("upWindowTopName");
            upWindowLeftTitles = savedInstanceState.getStringArray("upWindowLeftName");
            downWindowTopLabels = savedInstanceState.getStringArray("downWindowTop");
            downWindowColumnTitles = savedInstanceState.getStringArray("downWindowTopName");
            downWindowLeftTitles = savedInstanceState.getStringArray("downWindowLeftName");
            // onCreateView recalculates both widths from the current screen width, so these
            // restored values are replaced there.
            upWindowItemWidth = savedInstanceState.getInt("upWindowItemWidth");
            downWindowItemWidth = savedInstanceState.getInt("downWindowItemWidth");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(LayoutRes.fragment_trend_analysis_v2, container, false);
        args.getInt("STATUS", 0);
        // These registrations are undone in onDestroyView, so every created view is paired with
        // one unregister of each type.
        AppConfig.observerRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
        AppConfig.observerRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
        rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.contentBackground));

        RelativeLayout upWindowTopLabelLayout = rootView.findViewById(ViewIds.up_update_time_layout);
        upWindowTopLabelLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
        upWindowTopLabelLayout.setBackgroundColor(Color.DKGRAY);
        upTitleView = rootView.findViewById(ViewIds.up_title);
        upTitleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        // The title may take up to a third of the screen width, and the update-time label and its
        // placeholder up to two thirds; on a 1080px-wide screen that is 360px and 720px.
        DisplayUtil.fitText(upTitleView, upWindowTopLabels[0], DisplayUtil.getScreenWidth(activity) / 3, DisplayUtil.dpToPx(activity, 14));
        upUpdateTimeView = rootView.findViewById(ViewIds.up_update_time);
        upUpdateTimeView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        DisplayUtil.fitText(upUpdateTimeView, upWindowTopLabels[1], DisplayUtil.getScreenWidth(activity) * 2 / 3, DisplayUtil.dpToPx(activity, 14));
        upUpdateTimeValueView = rootView.findViewById(ViewIds.up_update_time_value);
        upUpdateTimeValueView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        DisplayUtil.fitText(upUpdateTimeValueView, "-/- -:-", DisplayUtil.getScreenWidth(activity) * 2 / 3, DisplayUtil.dpToPx(activity, 14));

        LinearLayout upWindowColumnLabelLayout = rootView.findViewById(ViewIds.up_trend_top_title_layout);
        upWindowColumnLabelLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
        upWindowColumnLabelLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.titleBarBackground));
        int upWindowCount = upWindowColumnTitles.length;
        // Integer division: a 1080px screen with 6 column titles gives 180px per column.
        upWindowItemWidth = (int) (DisplayUtil.getScreenWidth(activity) / upWindowCount);
        upWindowRowHeight = DisplayUtil.dpToPx(activity, 30);
        // Width 0 with weight 1 makes the header columns share the row evenly. This one params
        // object is reused for every header label in both panels.
        LinearLayout.LayoutParams columnLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnLp.weight = 1;
        TextView tempView;
        for (int i = 0; i < upWindowCount; i++) {
            tempView = new TextView(activity);
            DisplayUtil.setFitText(tempView, upWindowColumnTitles[i], upWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.columnTitleText));
            tempView.setGravity(Gravity.CENTER);
            // INVISIBLE rather than GONE, so the first slot keeps its share of the width and the
            // other titles stay in place.
            if (i == 0) {
                tempView.setVisibility(View.INVISIBLE);
            }
            upWindowColumnLabelLayout.addView(tempView, columnLp);
        }
        upListView = rootView.findViewById(ViewIds.up_trend_listview);
        trendAdapter = new TrendAdapter();
        // Sets each list icon to 15dp square; setItemSize also posts message 0, which refreshes
        // the list through refreshHandler.
        trendAdapter.setItemSize(DisplayUtil.dpToPx(activity, 15), DisplayUtil.dpToPx(activity, 15));
        upListView.setAdapter(trendAdapter);

        RelativeLayout downWindowTopLabelLayout = rootView.findViewById(ViewIds.down_update_time_layout);
        downWindowTopLabelLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
        downWindowTopLabelLayout.setBackgroundColor(Color.DKGRAY);
        downTitleView = rootView.findViewById(ViewIds.down_title);
        downTitleView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        DisplayUtil.fitText(downTitleView, downWindowTopLabels[0], DisplayUtil.getScreenWidth(activity) / 3, DisplayUtil.dpToPx(activity, 14));
        downUpdateTimeView = rootView.findViewById(ViewIds.down_update_time);
        downUpdateTimeView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        DisplayUtil.fitText(downUpdateTimeView, downWindowTopLabels[1], DisplayUtil.getScreenWidth(activity) * 2 / 3, DisplayUtil.dpToPx(activity, 14));
        downUpdateTimeValueView = rootView.findViewById(ViewIds.down_update_time_value);
        downUpdateTimeValueView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        DisplayUtil.fitText(downUpdateTimeValueView, "-/- -:-", DisplayUtil.getScreenWidth(activity) * 2 / 3, DisplayUtil.dpToPx(activity, 14));

        LinearLayout downWindowColumnLabelLayout = rootView.findViewById(ViewIds.down_trend_top_title_layout);
        downWindowColumnLabelLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 24);
        downWindowColumnLabelLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.titleBarBackground));
        int downWindowCount = downWindowColumnTitles.length;
        // Uses the same rule as the upper panel: screen width divided by the number of lower
        // column titles.
        downWindowItemWidth = (int) (DisplayUtil.getScreenWidth(activity) / downWindowCount);
        DisplayUtil.dpToPx(activity, 30);
        for (int i = 0; i < downWindowCount; i++) {
            tempView = new TextView(activity);
            DisplayUtil.setFitText(tempView, downWindowColumnTitles[i], downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.columnTitleText));
            tempView.setGravity(Gravity.CENTER);
            if (i == 0) {
                tempView.setVisibility(View.INVISIBLE);
            }
            downWindowColumnLabelLayout.addView(tempView, columnLp);
        }

        // First lower row: a left title and three 20dp icons, each with a "-" text placeholder.
        LinearLayout downDataOneLayout = rootView.findViewById(ViewIds.down_trend_data_one_layout);
        downDataOneLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.contentBackground));
        downDataOneLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 60);
        TextView titleOneView = rootView.findViewById(ViewIds.title_one);
        DisplayUtil.setFitText(titleOneView, downWindowLeftTitles[0], downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        upIconA = rootView.findViewById(ViewIds.icon_a);
        upIconA.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
        upIconA.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
        upIconA.setImageResource(DrawableIds.icon_circle_up);
        iconATextView = rootView.findViewById(ViewIds.icon_a_text);
        DisplayUtil.setFitText(iconATextView, "-", downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        upIconB = rootView.findViewById(ViewIds.icon_b);
        upIconB.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
        upIconB.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
        upIconB.setImageResource(DrawableIds.icon_circle_down);
        iconBTextView = rootView.findViewById(ViewIds.icon_b_text);
        DisplayUtil.setFitText(iconBTextView, "-", downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        upIconC = rootView.findViewById(ViewIds.icon_c);
        upIconC.getLayoutParams().height = DisplayUtil.dpToPx(activity, 20);
        upIconC.getLayoutParams().width = DisplayUtil.dpToPx(activity, 20);
        upIconC.setImageResource(DrawableIds.icon_circle_up);
        iconCTextView = rootView.findViewById(ViewIds.icon_c_text);
        DisplayUtil.setFitText(iconCTextView, "-", downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        // A 1px divider between the two lower rows.
        rootView.findViewById(ViewIds.divide_line).getLayoutParams().height = 1;
        rootView.findViewById(ViewIds.divide_line).setBackgroundColor(0xff24292c);

        LinearLayout downDataTwoLayout = rootView.findViewById(ViewIds.down_trend_data_two_layout);
        downDataTwoLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.contentBackground));
        downDataTwoLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 60);
        TextView titleTwoView = rootView.findViewById(ViewIds.title_two);
        DisplayUtil.setFitText(titleTwoView, downWindowLeftTitles[1], downWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
        // Second lower row: three rating bars set to fixed ratings and colours.
        ratingBarA = rootView.findViewById(ViewIds.rating_bar_a);
        ratingBarA.setRating(1, 0xffaf0000);
        ratingBarB = rootView.findViewById(ViewIds.rating_bar_b);
        ratingBarB.setRating(5, 0xff008400);
        ratingBarC = rootView.findViewById(ViewIds.rating_bar_c);
        ratingBarC.setRating(2, 0xffaf0000);

        // In multi-window mode touches on the root view and on the list go to one gesture
        // detector, which is used to catch double taps.
        if (isMultiWindow) {
            args.getInt("STATUS", 0);
            AppConfig.observerRegistry.register(this, EnumSet.ObserverType.WINDOW_CHANGE);
            AppConfig.observerRegistry.register(this, EnumSet.ObserverType.WINDOW_TOUCH);
            gestureDetector = new GestureDetector(activity, new GestureListener());
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            // Returning true means ListView's own touch handling does not run, so the list does
            // not scroll or take item clicks while this listener is set.
            upListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }

        return rootView;
    }

    /**
     * Clearing refreshHandler's queue drops pending refresh and visibility messages, so none run
     * against views that have been torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHelper.dismissProgressDialog();
        refreshHandler.removeCallbacksAndMessages(null);
        AppConfig.observerRegistry.unregister(this, EnumSet.ObserverType.WINDOW_CHANGE);
        AppConfig.observerRegistry.unregister(this, EnumSet.ObserverType.WINDOW_TOUCH);
    }

    /**
     * Saves the six label arrays and both widths under the keys that onCreate reads on a restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("upWindowTop", upWindowTopLabels);
        outState.putStringArray("upWindowTopName", upWindowColumnTitles);
        outState.putStringArray("upWindowLeftName", upWindowLeftTitles);
        outState.putStringArray("downWindowTop", downWindowTopLabels);
        outState.putStringArray("downWindowTopName", downWindowColumnTitles);
        outState.putStringArray("downWindowLeftName", downWindowLeftTitles);
        outState.putInt("upWindowItemWidth", upWindowItemWidth);
        outState.putInt("downWindowItemWidth", downWindowItemWidth);
    }

    /**
     * Requests data for the code stored by setSTKItem.
     */
    @Override
    public void refreshData() {
        requestData(stockCode);
    }

    private void requestData(String stockCode) {
        String path = RDXTelegram.buildMatrixUrl(stockCode);
        // A negative session id means the request was not sent, and that number is shown as the
        // toast text.
        int sessionId = RDXTelegram.sendGetRequest(path, dataCallback);
        if (sessionId < 0)
            ToastUtil.showToast(activity, String.valueOf(sessionId));
    }

    /**
     * Handles the response for requestData. It only reports problems: a non-zero status or error
     * code shows response.message, and a timeout shows a localized message.
     */
    private TelegramCallback dataCallback = new TelegramCallback() {
        @Override
        public void callback(Response response) {
            if (response.status != 0 || response.errorCode != 0) {
                ToastUtil.showToast(activity, response.message);
            }
        }

        @Override
        public void callbackTimeout() {
            ToastUtil.showToast(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
        }
    };

    /**
     * Only stores the code; no request is made until refreshData is called.
     */
    @Override
    public void setSTKItem(STKItem item) {
        stockCode = item.code;
    }

    @Override
    protected void onServerData(Endpoint endpoint) {
    }

    /**
     * Feeds the upper list with one row per upWindowLeftTitles entry. Each row holds a title and
     * five icons sized by setItemSize.
     */
    private class TrendAdapter extends BaseAdapter {
        private int itemWidth, itemHeight;

        public void setItemSize(int width, int height) {
            this.itemWidth = width;
            this.itemHeight = height;
            // Posting message 0 makes refreshHandler call notifyDataSetChanged, so rows already
            // drawn pick up the new icon size.
            refreshHandler.sendEmptyMessage(0);
        }

        @Override
        public int getCount() {
            // Returns zero rows while the labels are not loaded yet.
            return upWindowLeftTitles == null ? 0 : upWindowLeftTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and sets up a row only when there is no recycled view. A recycled row reuses
         * the holder in its tag, and both paths then reset and refill every cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_trend_analysis_v2_layout, parent, false);
                convertView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.contentBackground));
                // Inflating with the parent while not attaching still creates LayoutParams, so the
                // height can be set here; the row and all six cell layouts get the same 30dp
                // height.
                convertView.getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.title_layout)).getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.icon_a_layout)).getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.icon_b_layout)).getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.icon_c_layout)).getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.icon_d_layout)).getLayoutParams().height = upWindowRowHeight;
                ((RelativeLayout) convertView.findViewById(ViewIds.icon_e_layout)).getLayoutParams().height = upWindowRowHeight;
                holder.titleView = (TextView) convertView.findViewById(ViewIds.title);
                holder.iconAView = (ImageView) convertView.findViewById(ViewIds.icon_a);
                holder.iconBView = (ImageView) convertView.findViewById(ViewIds.icon_b);
                holder.iconCView = (ImageView) convertView.findViewById(ViewIds.icon_c);
                holder.iconDView = (ImageView) convertView.findViewById(ViewIds.icon_d);
                holder.iconEView = (ImageView) convertView.findViewById(ViewIds.icon_e);
                // Storing the holder in the tag means findViewById runs only when a row is first
                // inflated.
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Clears the title and every icon and applies the current icon size before filling in,
            // so a recycled row shows nothing left over from its previous position.
            holder.titleView.setText("");
            holder.iconAView.setImageResource(0);
            holder.iconAView.getLayoutParams().width = this.itemWidth;
            holder.iconAView.getLayoutParams().height = this.itemHeight;
            holder.iconBView.setImageResource(0);
            holder.iconBView.getLayoutParams().width = this.itemWidth;
            holder.iconBView.getLayoutParams().height = this.itemHeight;
            holder.iconCView.setImageResource(0);
            holder.iconCView.getLayoutParams().width = this.itemWidth;
            holder.iconCView.getLayoutParams().height = this.itemHeight;
            holder.iconDView.setImageResource(0);
            holder.iconDView.getLayoutParams().width = this.itemWidth;
            holder.iconDView.getLayoutParams().height = this.itemHeight;
            holder.iconEView.setImageResource(0);
            holder.iconEView.getLayoutParams().width = this.itemWidth;
            holder.iconEView.getLayoutParams().height = this.itemHeight;

            // The title width limit is the upper column width, for example 180px when 6 columns
            // share a 1080px screen.
            DisplayUtil.setFitText(holder.titleView, upWindowLeftTitles[position], upWindowItemWidth, DisplayUtil.dpToPx(activity, 14), SkinColorUtility.getSkinColor(ThemeColors.primaryText));
            // Icons A to D always show the down image and icon E the up image, whatever the
            // position.
            holder.iconAView.setImageResource(DrawableIds.icon_trend_analysis_down);
            holder.iconBView.setImageResource(DrawableIds.icon_trend_analysis_down);
            holder.iconCView.setImageResource(DrawableIds.icon_trend_analysis_down);
            holder.iconDView.setImageResource(DrawableIds.icon_trend_analysis_down);
            holder.iconEView.setImageResource(DrawableIds.icon_trend_analysis_up);
            return convertView;
        }
    }

    /**
     * Holds a row's title and five icon views for reuse.
     */
    private class ItemViewHolder {
        TextView titleView;
        ImageView iconAView, iconBView, iconCView, iconDView, iconEView;
    }

    /**
     * Turns a double tap in multi-window mode into a window-change notification.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true on down lets the detector keep following the gesture, which it needs in
         * order to report a double tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            String frame = args.getString("FRAME");
            // Without a "FRAME" argument there is nothing to announce, so the tap is consumed and
            // ignored.
            if (frame == null) {
                return true;
            }
            Bundle resultBundle = new Bundle();
            resultBundle.putString("FRAME", frame);
            // Sends the frame name to every NOTIFICATION_WINDOW_CHANGE observer, with no extra
            // bundle.
            AppConfig.observerRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, resultBundle, null);
            return true;
        }

        /**
         * Consumes every event within a double tap, so no other handler sees it.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }
}
