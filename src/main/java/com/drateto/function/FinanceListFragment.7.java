package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.core.skin.res.color.ThemeColors;
import com.drateto.function.object.AppPreferences;
import com.drateto.function.object.CustomAddListener;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.sound.StockSoundPlayer;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.view.AddCustomPopup;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DiagramSmallNC;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceTextViewSimple;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import com.drateto.widget.DialogFactory;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2 {

    private String[] columnKeys;
    private ArrayList<STKItem> stockItems;
    private int columnWidth;
    private String groupId;
    private MessageDialog dataListView;
    String[] customTabKeys;
    private StockSoundPlayer customListStore;
    private FinanceListExpanableListView listView2;
    private FinanceListAdapter adapter;
    private TextView alertNum;
    private String currentTab;
    private MultipleOrientationSlidingDrawer activeDrawer;
    private String[] groupCodes;
    private boolean isLoading;
    private String sortKey;
    private boolean isRefreshing;
    private ImageView arrowDown;
    private androidx.core.widget.i scroller;
    Bundle groupNames;
    /**
     * Stock items keyed by the entries of itemKeys.
     */
    private Bundle stockBundle;
    /**
     * Position of each stock in the list, keyed by the stock code.
     */
    private Bundle positionBundle;
    private String extraKey;
    private String[] itemKeys;
    private LinearLayout bottomBar;
    private Bundle deletedBundle;
    private NCData ncData;
    private String[] cachedItemCodes;
    /**
     * Starts true so the first tap on a stock is accepted.
     */
    private boolean isProcessing = true;
    private int mode2 = 0;
    private boolean columnsVisible = true;
    /**
     * Index into columnKeys of the cycling third column. The shown code only ever sets it to 2 or
     * higher.
     */
    private int columnThreeIndex = 2;
    private boolean autoRefresh = true;
    private int lastPushIndex = 0;
    private boolean hotTabsLoaded = false;
    private boolean isRefreshing3 = false;
    private boolean internationalEditAltEnabled = false;
    private int timeDiff = 0;
    private boolean isVisible = true;
    private int focusPosition = 0;
    String[] sortKeys = null;
    private boolean isBackground = false;
    /**
     * Receives message 102 after a stock is removed from a group.
     */
    private Handler dataHandler = new GroupAddHandler(this);

    private class GroupViewHolder {
        DratetoTextView nameView;
        DratetoTextView priceView;
        DratetoTextView changeView;
    }

    private class ItemViewHolder {
        TextView titleView;
        DratetoTextView codeView;
        LinearLayout rowLayout;
        KBar kBar;
        InOutBar inOutBar;
        TextView changeView;
        DratetoTextView closePriceView;
        DratetoTextView changeView2;
        DratetoTextView changeView3;
        ImageView upIcon;
        ImageView downIcon;
        ImageView flatIcon;
        FinanceTextViewSimple summaryView;
        MultipleOrientationSlidingDrawer drawer;
        View divider;
        ImageView contentImage2;
        ImageView contentImage3;
        ImageView contentImage4;
        ImageView contentImage5;
        ImageView arrowIcon;
        ImageView alertIcon;
        ImageView alertIcon2;
        DiagramSmallNC chart;
        RelativeLayout chartContainer;
        TextView errorText;
        TextView delayBubble;
    }

    /**
     * Long click listener for the each stock.
     */
    class StockLongClickListener implements View.OnLongClickListener {

        private String GSN = "";
        STKItem item;
        ImageView anchorView;
        private int position;

        public StockLongClickListener(STKItem item, ImageView anchorView, int position) {
            this.item = item;
            this.anchorView = anchorView;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true with the flag "N" consumes the long click, so no menu appears and
            // nothing else handles it.
            if (configProperties.getProperty("ENABLE_LONGCLICK_SUBMENU", "").equals("N"))
                return true;
            MenuCallback mc = new MenuCallback() {

                @Override
                public void onMenuItemClick(String tag, int position) {
                    if (tag.equals("CUSTOM_DELETE")) {
                        // Rebuild the group's item codes without the deleted stock
                        String[] codes = GroupItemUtil.getItemCodes(activity, groupId);
                        // Keeps every code except the deleted one, each followed by a comma.
                        // Deleting B from A, B, C gives "A,C,", and deleting the only code gives
                        // an empty string.
                        StringBuilder currentKeys = new StringBuilder("");
                        for (String code : codes) {
                            if (!code.equals(item.code)) {
                                currentKeys.append(code + ",");
                            }
                        }

                        String updatedTab = GroupItemUtil.updateItemCodes(activity, groupId, currentKeys.toString());
                        progressHelper.showProgressDialog();
                        // The same GSN value goes into the request URL and into the handler
                        // message, so both refer to one request.
                        GSN = StockDetailHelper.getTimestampString(NetworkManager.peekInstance().getTimeout());
                        currentKeys = new StringBuilder();
                        if (GroupItemUtil.hasSavedGroups(activity)) {
                            // Every saved group entry is written back with a trailing "@", so two
                            // groups X and Y give "X@Y@". Without saved groups the string stays
                            // empty.
                            groupCodes = GroupItemUtil.getGroupInfo(activity).getItemsText(false).split("@");
                            for (String code : groupCodes)
                                currentKeys.append(code + "@");
                        } else
                            currentKeys.append("");

                        // The resource flag decides through concatIfTrue how the updated tab and
                        // the joined group string form currentTab.
                        currentTab = StockDetailHelper.concatIfTrue(activity.getResources().getBoolean(
                                BoolRes.IsOpenEditGroupName), updatedTab, currentKeys.toString());

                        RDXTelegram.sendGetRequest(RDXTelegram.buildSetUserStocksUrl(updatedTab, GSN), new TelegramCallback() {

                            @Override
                            public void callback(Response response) {
                                // Local state is touched only when both the transport error code
                                // and the server status are 0.
                                if (response.errorCode == 0 && response.status == 0) {
                                    if (fragmentArgs.getBoolean("Custom")) {
                                        // The stock is found in two steps: positionBundle maps its
                                        // code to an index into itemKeys, and that key selects it
                                        // in stockBundle. All three must still agree when the
                                        // response arrives.
                                        STKItem itemx = (STKItem) stockBundle.getParcelable(itemKeys[positionBundle.getInt(item.code)]);
                                        itemx.soundOn = false;
                                        if (customListStore != null)
                                            customListStore.refreshItem(positionBundle.getInt(item.code), itemx);
                                    }
                                    if (deletedBundle != null) {
                                        STKItem stock = ((STKItem) stockBundle.getParcelable(itemKeys[positionBundle.getInt(item.code)]));

                                        deletedBundle.remove(stock.code);
                                    }
                                    // Message 102 carries the stock name, the updated tab string
                                    // and the group id, with GSN in its data bundle, for
                                    // dataHandler.
                                    String[] params = new String[]{item.name, updatedTab, getOuter().groupId};
                                    Message msg = new Message();
                                    msg.what = 102;
                                    msg.obj = params;
                                    Bundle data = new Bundle();
                                    data.putString("GSN", GSN);
                                    msg.setData(data);
                                    dataHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void callbackTimeout() {
                                // On timeout the progress dialog is closed before the message
                                // dialog appears.
                                progressHelper.dismissProgressDialog();
                                DialogFactory.createMessageDialog(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), null).show();
                            }

                        });
                    } else {
                        StockDetailHelper.dispatchSpecialMenuEvent(activity, groupId, tag, StockLongClickListener.this.position, fragmentArgs, itemKeys, stockBundle, stockItems,
                                getOuter().progressHelper, item, anchorView);
                    }

                }

            };

            PopupDialogs.showStockMenu(activity, item, progressHelper, fragmentArgs);
            PopupDialogs.setItemCallback(mc);
            CustomAddListener customListener = new CustomAddListener() {
                @Override
                public void onCustomAdded(String tag, int position, STKItem item, String availableGroups, String availableItems) {
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        // Tab headers in the bottom bar are found by the tag "Custom" plus their
                        // index, and show the name with the two counts, e.g. "Name(3/20)".
                        TextView header = ((TextView) bottomBar.findViewWithTag("Custom" + position));
                        header.setText(groupNames.getString(customTabKeys[position]) + "(" + availableGroups + "/" + availableItems + ")");
                    }
                }
            };
            AddCustomPopup.setOnAddCustomListener(customListener);

            return true;
        }

        /**
         * Gives the anonymous callbacks the enclosing fragment for groupId and progressHelper.
         */
        final FinanceListFragment getOuter() {
            return FinanceListFragment.this;
        }
    }

    /**
     * Always one header group with exactly five children, so customTabKeys must hold at least five
     * keys that groupNames can resolve.
     */
    private class CategoryExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return groupNames.getString(customTabKeys[childPosition]);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            // Styling is applied only to new views. The title text is set on every call because
            // recycled views keep their old text.
            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.list_finance_list_manager_group, parent, false);
                ((TextView) view.findViewWithTag("Text")).setTextColor(Color.BLACK);
                ((TextView) view.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(activity, 48)));
            }
            ((TextView) view.findViewWithTag("Text")).setText(getChild(groupPosition, childPosition));
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(LayoutRes.list_finance_list_manager_group, parent, false);
                ((TextView) view.findViewWithTag("Text")).setBackgroundResource(android.R.drawable.title_bar);
                ((TextView) view.findViewWithTag("Text")).setTextColor(Color.WHITE);
                ((TextView) view.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dpToPx(activity, 48)));
            }

            ((TextView) view.findViewWithTag("Text")).setText("自選群組選單");
            return view;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 5;
        }

        @Override
        public String getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // Every id is 0, so the ids cannot be stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    private class FinanceListAdapter extends BaseExpandableListAdapter {

        private ArrayList<STKItem> stockItems;
        private ArrayList<NCData> ncDataList;

        /**
         * Returns null when no NC data is loaded. Otherwise the position must be within the list.
         */
        private NCData getNCData(int groupPosition) {
            if (ncDataList == null || ncDataList.isEmpty())
                return null;
            else
                return ncDataList.get(groupPosition);
        }

        private void openStockDetail(int position) {
            // When closeDrawer reports true the tap ends there and no detail page opens.
            if (closeDrawer()) return;
            // isProcessing gates taps: it is cleared before a detail page is requested, so further
            // taps do nothing until it is set true again. An item carrying an error restores it at
            // once and opens nothing.
            if (isProcessing) {
                if (autoRefresh) {
                    isProcessing = false;
                    if (((STKItem) adapter.getGroup(position)).error != null) {
                        isProcessing = true;
                        return;
                    }
                    Bundle args = new Bundle();

                    args.putString("FunctionType", "EventManager");
                    args.putString("FunctionEvent", "StockDetail");
                    Bundle extras = new Bundle();

                    // In Custom mode the item set is built in itemKeys order from stockBundle, so
                    // ItemPosition indexes that order. Other modes pass the fragment's own
                    // stockItems list.
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        ArrayList<STKItem> tempStockItems = new ArrayList<STKItem>();

                        for (String k : itemKeys) {
                            tempStockItems.add((STKItem) stockBundle.getParcelable(k));
                        }

                        extras.putParcelableArrayList("ItemSet", tempStockItems);
                        extras.putBoolean("Custom", true);
                    } else
                        extras.putParcelableArrayList("ItemSet", FinanceListFragment.this.stockItems);

                    extras.putInt("ItemPosition", position);
                    args.putBundle("Config", extras);

                    progressHelper.doFunctionEvent(args);
                } else {
                    // Switch the third column to the next one
                    columnThreeIndex += 1;

                    if (columnThreeIndex >= columnKeys.length) {
                        columnThreeIndex = 2;
                    }

                    // In mode2 0 only the title changes and message 4 redraws. Any other mode
                    // moves the sort indicator and rebuilds the column codes. Custom lists then
                    // request fresh quotes, and others post message 0. Message 3 is sent in both
                    // cases.
                    if (mode2 == 0) {
                        refreshTitle(columnKeys[columnThreeIndex], true);
                        uiHandler.sendEmptyMessage(4);
                    } else {
                        updateSortIndicator(columnKeys[columnThreeIndex], false, true);
                        rebuildColumnCodes();
                        if (fragmentArgs.getBoolean("Custom")) {
                            requestQuotes(true);
                        } else
                            uiHandler.sendEmptyMessage(0);
                    }

                    uiHandler.sendEmptyMessage(3);
                }
            }
        }

        /**
         * Handles the long click action for an item.
         *
         * @param contentHolder the ViewHolder of the item
         * @param position the position of the item
         * @return true if the long click was handled, false otherwise.
         */
        private boolean handleLongPress(ItemViewHolder contentHolder, int position) {
            // Long presses count only while nothing is refreshing or loading and scroller.i()
            // returns true; otherwise false lets the event continue.
            if (!isRefreshing && !isLoading && scroller.i()) {
                ImageView contentHolderImage;
                // A visible row anchors the menu on its up icon. A row scrolled off screen gets a
                // detached ImageView, so the listener always has a non-null anchor.
                if (position >= listView2.getFirstVisiblePosition() && position < listView2.getFirstVisiblePosition() + listView2.getChildCount()) {
                    contentHolderImage = contentHolder.upIcon;
                } else {
                    contentHolderImage = new ImageView(activity);
                }
                new StockLongClickListener((STKItem) adapter.getGroup(position), contentHolderImage, position).onLongClick(contentHolderImage);
                return true;
            }
            return false;
        }

        public void setStockItems(ArrayList<STKItem> items) {
            stockItems = items;
        }

        public void setNCDataList(ArrayList<NCData> list) {
            ncDataList = list;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reached only for children counted by getChildrenCount, which already returned 0 when
            // PUSH_DATA or its list is absent.
            return AppPreferences.data.getBundle("PUSH_DATA").getParcelableArrayList(itemKeys[groupPosition]).get(childPosition);
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Bundle alert = (Bundle) getChild(groupPosition, childPosition);
            GroupViewHolder holder;

            // Sizes and colours are set only when a row is first inflated. Recycled rows keep
            // them, and only text, tags and listeners are rebound.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(LayoutRes.list_item_alert_v2, parent, false);
                convertView.setBackgroundResource(android.R.drawable.list_selector_background);
                holder = new GroupViewHolder();
                holder.nameView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_name);
                holder.nameView.setGravity(Gravity.CENTER);
                holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.nameView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
                // The name narrows by one icon width so the square delete icon, list_font_size dp
                // on each side, fits in the same column.
                params.width = (int) (columnWidth - DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                params.height = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.nameView.setLayoutParams(params);

                params = (RelativeLayout.LayoutParams) ((ImageView) convertView.findViewById(ViewIds.ic_alert_delete)).getLayoutParams();
                params.width = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size));
                params.height = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size));
                ((ImageView) convertView.findViewById(ViewIds.ic_alert_delete)).setLayoutParams(params);

                holder.priceView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_status);
                holder.priceView.setGravity(Gravity.LEFT);
                holder.priceView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.priceView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.priceView.getLayoutParams();
                params2.width = columnWidth * 3;
                params2.height = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.priceView.setLayoutParams(params2);

                holder.changeView = (DratetoTextView) convertView.findViewById(ViewIds.text_alert_date);
                holder.changeView.setGravity(Gravity.LEFT);
                holder.changeView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                holder.changeView.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));
                params2 = (LinearLayout.LayoutParams) holder.priceView.getLayoutParams();
                // With columnWidth 120 the time column is 330 px wide, against 360 px for the
                // three-column message.
                params2.width = (int) (columnWidth * 2.75);
                params2.height = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height));
                holder.changeView.setLayoutParams(params2);
                convertView.setLayoutParams(new AbsListView.LayoutParams((int) DisplayUtil.getScreenWidth(activity), (int) DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_data_height))));

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Tags take the form group_child, e.g. "3_0" for the first alert of the fourth stock.
            holder.nameView.setTag(groupPosition + "_" + childPosition);
            holder.priceView.setTag(groupPosition + "_" + childPosition);
            // Clears recycled text first so a row never briefly shows another alert's values.
            holder.nameView.setText("");
            holder.nameView.invalidate();
            holder.priceView.setText("");
            holder.priceView.invalidate();

            holder.nameView.setText(StockDetailHelper.getMailCenterName(activity, alert.getString("TYPE")));

            holder.nameView.invalidate();
            convertView.findViewById(ViewIds.alert_name_layout).setBackgroundResource(android.R.drawable.list_selector_background);
            convertView.findViewById(ViewIds.alert_name_layout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the name posts message 5 and a tap on the text posts message 13.
                    // Both carry the group and child positions in arg1 and arg2.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = groupPosition;
                    msg.arg2 = childPosition;

                    uiHandler.sendMessage(msg);
                }
            });
            convertView.findViewById(ViewIds.text_alert).setBackgroundResource(android.R.drawable.list_selector_background);

            holder.priceView.setText(String.format("%s", alert.getString("MESSAGE")));

            // Builds month/day hour:minute:second from separate string fields, e.g. "3/7 9:05:00".
            // A missing field prints as "null".
            holder.changeView.setText(String.format("%s/%s %s:%s:%s", alert.getString("MONTH"), alert.getString("DAY"), alert.getString("HOUR"), alert.getString("MINUTE"), alert.getString("SECOND")));

            convertView.findViewById(ViewIds.text_alert).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 13;
                    msg.arg1 = groupPosition;
                    msg.arg2 = childPosition;
                    uiHandler.sendMessage(msg);
                }
            });

            holder.priceView.invalidate();

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Push alert children exist only in Custom mode. Other lists show every stock without
            // children.
            if (!fragmentArgs.getBoolean("Custom", false)) {
                return 0;
            }

            Bundle pushData = AppPreferences.data.getBundle("PUSH_DATA");
            ArrayList<Bundle> data = null;

            // A missing PUSH_DATA bundle or a missing list for this key both count as zero
            // children.
            if (pushData != null) {
                data = pushData.getParcelableArrayList(itemKeys[groupPosition]);
            }

            return data == null ? 0 : data.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (fragmentArgs.getBoolean("Custom", false)) {
                return stockBundle == null ? new Bundle() : stockBundle.getParcelable(itemKeys[groupPosition]);
            }
            // With no list yet, an empty STKItem stands in for the group.
            return stockItems == null ? new STKItem() : stockItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Custom mode counts stockBundle entries but looks groups up through itemKeys, so
            // itemKeys needs at least that many entries.
            if (!fragmentArgs.getBoolean("Custom", false))
                return (stockItems != null ? stockItems.size() : 0);
            else
                return stockBundle != null ? stockBundle.size() : 0;
        }
    }
}
