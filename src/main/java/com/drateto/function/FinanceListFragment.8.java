package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.drateto.finance.sqlite.record.NoteRecord;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.util.SqliteFlagReader;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DiagramNC;
import com.drateto.widget.DiagramSmallNC;
import com.drateto.widget.FinanceDataLayout;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.FinanceRowLayout;
import com.drateto.widget.FinanceTextViewSimple;
import com.drateto.widget.InOutBar;
import com.drateto.widget.KBar;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.MultipleOrientationSlidingDrawer;
import com.drateto.widget.PopupNoteWindow;
import app.calnodex.NetworkManager;
import lib.core.skin.res.color.ThemeColors;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2 {

    private boolean isNeedDrawerAnimation = true;
    private boolean overScrolled = false;

    private ExpandableListView listView;
    private androidx.core.widget.i scroller;

    private Bundle stockBundle;
    private ArrayList<STKItem> stockItems;

    private String[] itemKeys;
    private String groupId;
    private String[] cachedItemCodes;
    private int columnWidth;
    private FinanceListAdapter adapter;
    private String extraKey;

    private NCData ncData;
    private String[] columnKeys;
    private boolean clickable = false;

    private int columnThreeIndex = 2;
    private int lastPushIndex = 0;
    private String sortKey;

    private boolean isLoading2 = false;
    private boolean errorHidden = false;
    private boolean isRefreshing3 = false;
    private int textColor;
    private int columnCount = 3;
    private int retryCount = 0;

    private MultipleOrientationSlidingDrawer activeDrawer;

    private int focusPosition = 0;
    private int currentIndex = 0;
    String[] stockCodeArray = null;
    private boolean showCode = false;
    private boolean isCustom = false;

    /**
     * Views of one row, looked up once at inflation and kept as the row view's tag.
     */
    private class ItemViewHolder {
        ImageView downIcon, flatIcon, contentImage2,
                contentImage3, contentImage4, contentImage5,
                arrowIcon;
        TextView changeView, delayBubble, titleView, errorText;
        DratetoTextView changeView2, changeView3, codeView, closePriceView;
        ImageView upIcon, alertIcon, alertIcon2;
        DiagramSmallNC chart;
        RelativeLayout chartContainer;
        LinearLayout rowLayout;
        KBar kBar;
        InOutBar inOutBar;
        FinanceTextViewSimple summaryView;
        MultipleOrientationSlidingDrawer drawer;
        View divider;
    }

    private class GroupViewHolder {
        DratetoTextView nameView, priceView, changeView;
    }

    private FinanceListExpanableListView listView2;

    private boolean columnsVisible = true;
    private boolean animateFlash = true;
    private boolean showBoldPrices = true;

    /**
     * -1 means no row is recorded.
     */
    private int expandedGroupPosition = -1;
    private int drawerGroupPosition = -1;

    /**
     * Adapter for stock list rows in the ExpandableListView.
     * Provides data binding between stock objects and list row views.
     */
    private class FinanceListAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            // Every id is 0, so ids cannot be stable.
            return false;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * Builds the row layout on first use, then on every call rebinds handlers, tags and the
         * item's data to the given position.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View contentView, final ViewGroup parent) {
            ViewGroup itemParent = parent;
            final STKItem item = (STKItem) getGroup(groupPosition);
            final ItemViewHolder holder;
            View convertView = contentView;
            // Sizes and static settings are applied only when a row is first inflated. Anything
            // that depends on the item or position must be set again after this branch, since the
            // view is reused for other rows.
            if (convertView == null) {
                convertView = FinanceListFragment.this.activity.getLayoutInflater().inflate(R.layout.list_item_simple_v3, itemParent, false);
                final FinanceRowLayout rowRoot = (FinanceRowLayout) convertView.findViewById(R.id.finance_list_item_row_layout);
                // Every row shares the fragment's scroller, so rows are scrolled through one
                // shared object.
                rowRoot.setScroller(scroller);
                rowRoot.setIsTitle(false);
                rowRoot.setIsV3Version(true);
                rowRoot.initLayout();

                holder = new ItemViewHolder();

                holder.titleView = (TextView) convertView.findViewById(R.id.finance_list_item_description);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_two_line_font_size)));
                holder.titleView.setGravity(Gravity.LEFT);
                holder.titleView.setPadding((int) DisplayUtil.dpToPx(activity, 5), 0, (int) DisplayUtil.dpToPx(activity, 5), 0);
                holder.codeView = (DratetoTextView) convertView.findViewById(R.id.finance_list_item_code);
                holder.codeView.setTextColor(Color.WHITE);
                holder.codeView.setGravity(Gravity.CENTER);
                holder.codeView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.codeView.setTextMargin((int) DisplayUtil.dpToPx(activity, 10));
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.view_before_match);
                holder.kBar = (KBar) convertView.findViewById(R.id.view_kbar);
                holder.inOutBar = (InOutBar) convertView.findViewById(R.id.view_inoutbar);
                holder.changeView = (TextView) convertView.findViewById(R.id.text_bg);
                holder.changeView2 = (DratetoTextView) convertView.findViewById(R.id.text_name);
                holder.changeView2.setStkItemKey("NAME");
                holder.changeView2.setGravity(Gravity.CENTER);
                holder.changeView2.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.changeView3 = (DratetoTextView) convertView.findViewById(R.id.text_name_sub_1);
                holder.changeView3.setStkItemKey("NAME");
                holder.changeView3.setGravity(Gravity.CENTER);
                holder.changeView3.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.closePriceView = (DratetoTextView) convertView.findViewById(R.id.text_name_sub_2);
                holder.closePriceView.setGravity(Gravity.LEFT);
                holder.closePriceView.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.closePriceView.setVisibility(View.GONE);
                holder.upIcon = (ImageView) convertView.findViewById(R.id.image_horn);
                holder.downIcon = (ImageView) convertView.findViewById(R.id.image_product_states_1);
                holder.flatIcon = (ImageView) convertView.findViewById(R.id.image_product_states_2);
                LinearLayout.LayoutParams textTitleParam = (LinearLayout.LayoutParams) holder.titleView.getLayoutParams();
                // The title spans two columns and the code one column.
                textTitleParam.width = columnWidth * 2;
                holder.titleView.setLayoutParams(textTitleParam);
                LinearLayout.LayoutParams codeParam = (LinearLayout.LayoutParams) holder.codeView.getLayoutParams();
                codeParam.width = columnWidth;
                holder.codeView.setLayoutParams(codeParam);

                RelativeLayout.LayoutParams imageDownIconParam = (RelativeLayout.LayoutParams) holder.upIcon.getLayoutParams();
                imageDownIconParam.width = (int) DisplayUtil.dpToPx(activity, 12);
                imageDownIconParam.height = (int) DisplayUtil.dpToPx(activity, 12);
                holder.upIcon.setLayoutParams(imageDownIconParam);
                RelativeLayout.LayoutParams imageUpIconParam = (RelativeLayout.LayoutParams) holder.downIcon.getLayoutParams();
                imageUpIconParam.width = (int) DisplayUtil.dpToPx(activity, 12);
                imageUpIconParam.height = (int) DisplayUtil.dpToPx(activity, 12);
                holder.downIcon.setLayoutParams(imageUpIconParam);
                RelativeLayout.LayoutParams imageFlatIconParam = (RelativeLayout.LayoutParams) holder.flatIcon.getLayoutParams();
                imageFlatIconParam.width = (int) DisplayUtil.dpToPx(activity, 12);
                imageFlatIconParam.height = (int) DisplayUtil.dpToPx(activity, 12);
                holder.flatIcon.setLayoutParams(imageFlatIconParam);

                // INVISIBLE keeps the status icons' space, so the row layout does not shift when
                // they are turned off.
                if (showBoldPrices) {
                    holder.upIcon.setVisibility(View.VISIBLE);
                    holder.downIcon.setVisibility(View.VISIBLE);
                    holder.flatIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.upIcon.setVisibility(View.INVISIBLE);
                    holder.downIcon.setVisibility(View.INVISIBLE);
                    holder.flatIcon.setVisibility(View.INVISIBLE);
                }

                RelativeLayout.LayoutParams textNameParam = (RelativeLayout.LayoutParams) holder.changeView2.getLayoutParams();
                // The name area is one column less 12 dp, the same 12 dp used for the status icons
                // above. Its height is the list row height less 3 dp.
                textNameParam.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                textNameParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - (int) DisplayUtil.dpToPx(activity, 3));
                holder.changeView2.setLayoutParams(textNameParam);
                LinearLayout.LayoutParams textNameSub1Param = (LinearLayout.LayoutParams) holder.changeView3.getLayoutParams();
                textNameSub1Param.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                textNameSub1Param.height = (int) DisplayUtil.dpToPx(activity, 24);
                holder.changeView3.setGravity(Gravity.CENTER);
                holder.changeView3.setLayoutParams(textNameSub1Param);
                LinearLayout.LayoutParams textNameSub2Param = (LinearLayout.LayoutParams) holder.closePriceView.getLayoutParams();
                textNameSub2Param.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                textNameSub2Param.height = (int) DisplayUtil.dpToPx(activity, 16);
                holder.closePriceView.setLayoutParams(textNameSub2Param);
                RelativeLayout.LayoutParams nameLayoutParam = (RelativeLayout.LayoutParams)convertView.findViewById(R.id.view_name).getLayoutParams();
                nameLayoutParam.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                nameLayoutParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - (int) DisplayUtil.dpToPx(activity, 3));
                ((View)convertView.findViewById(R.id.view_name)).setLayoutParams(nameLayoutParam);
                RelativeLayout.LayoutParams nameSubLayoutParam = (RelativeLayout.LayoutParams) convertView.findViewById(R.id.text_name_sub_layout).getLayoutParams();
                nameSubLayoutParam.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                nameSubLayoutParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - (int) DisplayUtil.dpToPx(activity, 3));
                ((View)convertView.findViewById(R.id.text_name_sub_layout)).setLayoutParams(nameSubLayoutParam);

                RelativeLayout.LayoutParams inoutbarParam = (RelativeLayout.LayoutParams) holder.inOutBar.getLayoutParams();
                inoutbarParam.width = columnWidth - (int) DisplayUtil.dpToPx(activity, 12);
                holder.inOutBar.setLayoutParams(inoutbarParam);

                FinanceDataLayout rightData2 = (FinanceDataLayout) convertView.findViewById(R.id.right_data2);
                rightData2.initLayout();

                holder.summaryView = (FinanceTextViewSimple) rightData2.findViewById(R.id.right_data_textview);
                holder.summaryView.setStkItem(item);
                holder.summaryView.setColumnWidth(columnWidth);
                holder.summaryView.setStkCode(cachedItemCodes);
                holder.summaryView.setColunmThreeIndex(columnThreeIndex);
                holder.summaryView.setColumnKey(columnKeys);
                holder.summaryView.setTotalAnimationTime(1500);
                LinearLayout.LayoutParams leftLayoutParam = (LinearLayout.LayoutParams) ((RelativeLayout) convertView.findViewById(R.id.right_data_relativy)).getLayoutParams();
                // The data area spans columnCount columns, three by default. With columnWidth 200
                // that is 600.
                leftLayoutParam.width = columnWidth * columnCount;
                RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams) rightData2.getLayoutParams();
                rightLayoutParam.width = columnWidth * columnCount;
                rightData2.setLayoutParams(rightLayoutParam);
                LinearLayout.LayoutParams leftNameParam = (LinearLayout.LayoutParams) convertView.findViewById(R.id.left_name).getLayoutParams();
                leftNameParam.width = columnWidth;
                (convertView.findViewById(R.id.left_name)).setLayoutParams(leftNameParam);
                RelativeLayout.LayoutParams drawerParam = (RelativeLayout.LayoutParams) (holder.drawer = (MultipleOrientationSlidingDrawer) convertView.findViewById(R.id.finance_drawer)).getLayoutParams();
                // The drawer covers everything but the first column. On a 1080 px screen with
                // columnWidth 270 it is 810 px wide.
                drawerParam.width = (int) DisplayUtil.getScreenWidth(activity) - columnWidth;
                drawerParam.height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - (int) DisplayUtil.dpToPx(activity, 3));
                holder.drawer.setLayoutParams(drawerParam);
                holder.drawer.setVisibility(View.VISIBLE);
                holder.drawer.setContentSize(1);
                holder.drawer.setDirection(MultipleOrientationSlidingDrawer.Direction.LEFT);
                holder.drawer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                holder.drawer.initLayout();
                holder.divider = convertView.findViewById(R.id.finance_handle);
                holder.divider.setVisibility(View.GONE);
                holder.alertIcon = (ImageView) convertView.findViewById(R.id.finance_content_0);
                holder.alertIcon.getLayoutParams().width = columnWidth / 5;
                holder.alertIcon.setVisibility(View.INVISIBLE);

                holder.alertIcon2 = (ImageView) convertView.findViewById(R.id.finance_content_1);
                holder.contentImage2 = (ImageView) convertView.findViewById(R.id.finance_content_2);
                if (arguments.getBoolean("Custom", false)) {
                    holder.alertIcon2.setVisibility(View.VISIBLE);
                    // Both branches make the first two cells fill exactly one column beside
                    // alertIcon's fifth. With columnWidth 200, alertIcon is 40 wide. In custom
                    // lists alertIcon2 is 160 and contentImage2 200. Otherwise alertIcon2 is gone
                    // and contentImage2 is 160.
                    holder.alertIcon2.getLayoutParams().width = columnWidth - columnWidth / 5;
                    holder.contentImage2.getLayoutParams().width = columnWidth;
                } else {
                    holder.alertIcon2.setVisibility(View.GONE);
                    holder.alertIcon2.getLayoutParams().width = columnWidth;
                    holder.contentImage2.getLayoutParams().width = columnWidth - columnWidth / 5;
                }
                holder.contentImage3 = (ImageView) convertView.findViewById(R.id.finance_content_3);
                holder.contentImage3.getLayoutParams().width = columnWidth;
                holder.contentImage3.setVisibility(View.GONE);
                holder.contentImage4 = (ImageView) convertView.findViewById(R.id.finance_content_4);
                holder.contentImage4.getLayoutParams().width = columnWidth;
                holder.contentImage4.setVisibility(View.GONE);
                holder.contentImage5 = (ImageView) convertView.findViewById(R.id.finance_content_5);
                holder.contentImage5.getLayoutParams().width = columnWidth;
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.finance_content_6);
                holder.arrowIcon.getLayoutParams().width = columnWidth;
                holder.arrowIcon.setVisibility(View.GONE);

                holder.drawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {

                    @Override
                    public void onDrawerOpened() {
                    }
                });
                holder.drawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {

                    @Override
                    public void onDrawerClosed() {
                    }

                });


                holder.chartContainer = (RelativeLayout) convertView.findViewById(R.id.diagram_layout);
                holder.chartContainer.getLayoutParams().width = columnWidth;
                holder.chartContainer.getLayoutParams().height = (int) (DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) - (int) DisplayUtil.dpToPx(activity, 3));
                holder.chart = (DiagramSmallNC) convertView.findViewById(R.id.diagram_small_nc);
                // Max and min are shown unless SHOW_DIAGRAM_MAX_MIN is set to something other than
                // "Y".
                holder.chart.setShowMaxMin(configProperties.getProperty("SHOW_DIAGRAM_MAX_MIN", "Y").equals("Y"));
                holder.chart.setLineWidth(DisplayUtil.dpToPx(activity, 1));
                holder.chart.setTextSize(DisplayUtil.dpToPx(activity, 6));
                holder.chart.setEmptyTextSize(DisplayUtil.dpToPx(activity, 6));
                holder.chart.setTimeTextColor(SkinColorUtility.getColor(ThemeColors.diagramTimeText));
                // The chart starts empty; item and NC data are attached only during a bind that
                // shows the SMALL_NC column.
                holder.chart.setItem(null);
                holder.chart.setNCData(null);
                holder.delayBubble = (TextView) convertView.findViewById(R.id.text_delay_bubble);
                RelativeLayout.LayoutParams delayBubbleParam = (RelativeLayout.LayoutParams) holder.delayBubble.getLayoutParams();
                // The delay bubble is three quarters of a column and of the row height, using
                // integer division. With columnWidth 270 it is 202 wide.
                delayBubbleParam.width = columnWidth * 3 / 4;
                delayBubbleParam.height = (int) DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_data_height)) * 3 / 4;
                holder.delayBubble.setLayoutParams(delayBubbleParam);
                holder.errorText = (TextView) convertView.findViewById(R.id.text_error);
                holder.errorText.getLayoutParams().width = columnWidth * 3;
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Row colours alternate by parity of the group position, even and odd. The colour is
            // reapplied every bind because recycled views keep their old background.
            convertView.findViewById(R.id.finance_list_item_row_layout).setBackgroundColor(SkinColorUtility.getColor(groupPosition % 2 == 0 ? ThemeColors.evenRowBackground : ThemeColors.oddRowBackground));

            final String[] extraCodes;
            final STKItem stkItem = (STKItem) adapter.getGroup(groupPosition);
            // Without a market type there is nothing to look up, so the alert button stays hidden.
            if (stkItem.marketType != null) {
                extraCodes = StockDetailHelper.getRightMenuCodes(activity, stkItem.marketType, stkItem.type);
            } else {
                extraCodes = null;
            }
            // The alert button appears only when the market type yields right-menu codes and the
            // product type is not 100003.
            if (extraCodes != null && CommonInfo.productType != 100003) {
                holder.contentImage2.setVisibility(View.VISIBLE);
            } else {
                holder.contentImage2.setVisibility(View.GONE);
            }
            if (arguments.getBoolean("Custom", false)) {
                if (SqliteFlagReader.isFlagEnabled(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code)) {
                    holder.alertIcon2.setImageResource(R.drawable.btn_slide_vol_press);
                } else {
                    holder.alertIcon2.setImageResource(R.drawable.btn_slide_vol_normal);
                }
            }
            // Tapping the alert icon only closes the open drawer.
            holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeDrawer();
                }
            });
            holder.alertIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iconView = null;
                    // Only a visible row's horn icon can be updated in place
                    if (groupPosition >= listView2.getFirstVisiblePosition() && groupPosition < listView2.getFirstVisiblePosition() + listView2.getChildCount()) {
                        iconView = holder.upIcon;
                    } else {
                        iconView = new ImageView(activity);
                    }
                    // The stored flag decides the direction of the toggle. Enabled means switch
                    // off and hide the horn; disabled means try to switch on.
                    if (SqliteFlagReader.isFlagEnabled(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code)) {
                        iconView.setVisibility(View.INVISIBLE);
                        ((ImageView) v).setImageResource(R.drawable.btn_slide_vol_normal);
                        MtfPortfolioStore.setLocalVoiceCode(activity, groupId, ((STKItem) adapter.getGroup(groupPosition)).code, false);
                    } else {
                        // The count must be strictly below the configured limit. With a limit of 5
                        // and 5 codes already on, the dialog shows instead. The limit goes through
                        // Integer.parseInt, which throws NumberFormatException if TTS_Max_Limit is
                        // absent or not a number.
                        if (MtfPortfolioStore.getLocalVoiceCodeCount(activity, groupId) < Integer.parseInt(configProperties.getProperty("TTS_Max_Limit"))) {
                            ((ImageView) v).setImageResource(R.drawable.btn_slide_vol_press);
                            if (CommonInfo.isSoundPlayOn)
                                iconView.setImageResource(R.drawable.ic_voice_on);
                            else
                                iconView.setImageResource(R.drawable.ic_voice_off);
                            iconView.setVisibility(View.VISIBLE);
                            MtfPortfolioStore.setLocalVoiceCode(activity, groupId, item.code, true);
                        } else {
                            DialogFactory.DialogBuilder
                                .createMessageDialog(activity,
                                    String.format(messageProperties.getProperty("TTS_REACH_MAX_LIMIT"), configProperties.getProperty("TTS_Max_Limit")), null)
                                .show();
                        }
                    }
                }

            });

            holder.contentImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendAlertNotification(item);
                }
            });
            holder.contentImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupNoteWindow popupNote = new PopupNoteWindow(activity);
                    NoteRecord record = new NoteRecord();
                    record.setCode(((STKItem) adapter.getGroup(groupPosition)).code);
                    record.setProdId(CommonInfo.prodID);
                    record.setUniqueId(CommonInfo.uniqueID);
                    PopupNoteWindow.NoteCallback noteCallback = new PopupNoteWindow.NoteCallback() {
                        @Override
                        public void onResult(Boolean b) {
                            // Only a failed save is reported; success is silent.
                            if (!b) {
                                Toast.makeText(activity, messageProperties.getProperty("ERROR_ADD_NOTE"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    popupNote.setRecord(record, noteCallback, true);
                    popupNote.showAt(v);
                }
            });
            holder.contentImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The full-back flag is stored before the technique diagram event is
                    // dispatched.
                    AppConfig.AppPreferences.putBoolean(BundleKeys.PreferenceKeys.IS_FULL_BACK, true);
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "TechniqueDiagram");

                    Bundle config = new Bundle();
                    if (arguments.getBoolean("Custom", false)) {
                        // If Custom is true, get the STKItems from stockBundle
                        ArrayList<STKItem> customItems = new ArrayList<STKItem>();
                        // ItemSet follows the order of itemKeys. ItemPosition is the group
                        // position, so both orders must match for the detail screen to open on
                        // this row.
                        for (String key : itemKeys) {
                            customItems.add((STKItem)stockBundle.getParcelable(key));
                        }
                        config.putParcelableArrayList("ItemSet", customItems);
                        config.putBoolean("Custom", true);
                    } else {
                        // If Custom is false, use the stockItems directly
                        config.putParcelableArrayList("ItemSet", stockItems);
                    }
                    // The tapped item is passed alongside ItemSet and its position. Unlike the
                    // arrow path, the config is also saved to item-set history before dispatch.
                    config.putParcelable("stkItem", (STKItem) adapter.getGroup(groupPosition));
                    config.putInt("ItemPosition", groupPosition);
                    config.putBoolean("IsStockDetailFrame", true);
                    StockDetailHelper.saveItemSetHistory(config);


                    bundle.putBundle("Config", config);
                    eventCallback.doFunctionEvent(bundle);
                }
            });
            holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FunctionType", "EventManager");
                    bundle.putString("FunctionEvent", "StockDetail");
                    Bundle config = new Bundle();

                    if (arguments.getBoolean("Custom", false)) {
                        // If Custom is true, get the STKItems from stockBundle
                        ArrayList<STKItem> customItems = new ArrayList<STKItem>();
                        for (String key : itemKeys) {
                            customItems.add((STKItem)stockBundle.getParcelable(key));
                        }
                        config.putParcelableArrayList("ItemSet", customItems);
                        config.putBoolean("Custom", true);
                    } else {
                        // If Custom is false, use the stockItems directly
                        config.putParcelableArrayList("ItemSet", stockItems);
                    }
                    config.putInt("ItemPosition", groupPosition);

                    bundle.putBundle("Config", config);
                    eventCallback.doFunctionEvent(bundle);
                }
            });
            // The id is reassigned on every bind because a recycled view moves between positions.
            // The touch listener reads the position back through getId, so a stale id would
            // compare against the wrong row.
            convertView.setId(groupPosition);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row and a single tap on the chart both open the stock detail
                    // for this position.
                    openStockDetail(groupPosition);
                }
            });
            holder.chart.setOnSingleClick(new DiagramNC.RefreshListener() {
                @Override
                public void onRefresh() {
                    openStockDetail(groupPosition);
                }
            });
            holder.chart.setOnLongClick(new DiagramNC.LongClickListener() {
                @Override
                public void onLongClick(View v) {
                    // The chart's long click ignores the result, while the row's long click
                    // returns it as the consumed flag.
                    handleLongPress(holder, groupPosition);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return handleLongPress(holder, groupPosition);
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The row's id is its group position (set each bind), so this records which
                    // row was touched. If a drawer is open on a different row, the touch only
                    // closes it and is consumed by returning true. The tap then neither opens
                    // details nor starts a long press on the new row.
                    expandedGroupPosition = v.getId();
                    if (activeDrawer != null && drawerGroupPosition != expandedGroupPosition) {
                        closeDrawer();
                        return true;
                    }
                    return false;
                }
            });
            // The scroll offset is reapplied on every bind so a recycled row never keeps another
            // row's offset. When not clickable the content is shifted by three quarters of the
            // screen width, e.g. 810 px on a 1080 px screen.
            convertView.findViewById(R.id.finance_list_item_row_layout).scrollTo(clickable ? 0 : (int)(DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F), 0);

            // Each sub-view carries its group position as a tag so handlers on that view can tell
            // which row it belongs to.
            holder.rowLayout.setTag(groupPosition);
            holder.titleView.setTag(groupPosition);
            holder.codeView.setTag(groupPosition);
            holder.kBar.setTag(groupPosition);
            holder.inOutBar.setTag(groupPosition);
            holder.changeView.setTag(groupPosition);
            holder.changeView2.setTag(groupPosition);
            holder.changeView3.setTag(groupPosition);
            holder.closePriceView.setTag(groupPosition);
            holder.downIcon.setTag(groupPosition);
            holder.flatIcon.setTag(groupPosition);
            holder.delayBubble.setTag(groupPosition);
            holder.errorText.setTag(groupPosition);
            holder.summaryView.setTag(groupPosition);
            holder.chartContainer.setTag(groupPosition);
            holder.chart.setTag(groupPosition);

            // Reset the recycled row
            convertView.findViewById(R.id.right_data_textview).setVisibility(View.VISIBLE);
            holder.errorText.setText("");
            holder.errorText.setVisibility(View.GONE);
            holder.titleView.setText("");
            holder.titleView.invalidate();
            holder.codeView.setText("");
            holder.codeView.invalidate();
            holder.delayBubble.setVisibility(View.GONE);
            holder.chartContainer.setVisibility(View.GONE);
            holder.chart.setItem(null);
            holder.chart.setNCData(null);
            // Any running flash is cleared before the view is hidden, so it does not carry over to
            // the new item.
            if (holder.changeView.getAnimation() != null) {
                holder.changeView.clearAnimation();
            }
            holder.changeView.setVisibility(View.INVISIBLE);
            // Codes containing ".US" always show the code, as does showCode. Every other item
            // shows its name. Both name views follow the same rule.
            if (!showCode && !item.code.contains(".US"))
                holder.changeView2.setStkItemKey("NAME");
            else
                holder.changeView2.setStkItemKey("CODE");
            holder.changeView2.setSTKItem(item);
            holder.changeView2.invalidate();
            holder.changeView3.setSTKItem(item);
            if (!showCode && !item.code.contains(".US"))
                holder.changeView3.setStkItemKey("NAME");
            else
                holder.changeView3.setStkItemKey("CODE");
            holder.changeView3.invalidate();

            // CommonInfo.isNewLaw selects which status helper path updates the K bar, name views
            // and status icons.
            if (CommonInfo.isNewLaw) {
                StockStatusHelper.updateStockStatus(activity, item, holder.kBar, holder.rowLayout, holder.changeView2, holder.changeView3, holder.changeView3, holder.flatIcon, isCustom);
            } else {
                StockStatusHelper.updateKBarVisibility(activity, item, holder.kBar, holder.rowLayout);
                StockStatusHelper.setStatusIcons(activity, item, holder.changeView2, holder.changeView3, holder.changeView3, holder.downIcon, holder.flatIcon, showBoldPrices);
            }
            StockStatusHelper.updateInOutBar(activity, holder.inOutBar, item);

            // The horn shows only when sound play is enabled, the list is custom and this code's
            // flag is set. INVISIBLE rather than GONE keeps the icon's space in the row.
            if (CommonInfo.isOpenSoundPlay) {
                if (arguments.getBoolean("Custom")) {
                    if (SqliteFlagReader.isFlagEnabled(activity, groupId, item.code)) {
                        holder.upIcon.setVisibility(View.VISIBLE);
                        holder.upIcon.setImageResource(CommonInfo.isSoundPlayOn ? R.drawable.ic_voice_on : R.drawable.ic_voice_off);
                    } else {
                        holder.upIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.upIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.upIcon.setVisibility(View.INVISIBLE);
            }

            holder.closePriceView.setTextColor(textColor);
            holder.closePriceView.setText(item.code);
            // These sizes are reapplied on each bind and take precedence over the sizes set at
            // inflation.
            holder.closePriceView.setTextSize(DisplayUtil.dpToPx(activity, 16));
            holder.closePriceView.invalidate();
            holder.codeView.setTextColor(Color.WHITE);
            holder.codeView.setText(item.code);
            holder.codeView.setTextSize(DisplayUtil.dpToPx(activity, 18));
            holder.codeView.invalidate();
            // The class description is written only when productStatus is set. Otherwise the title
            // keeps the blank set during the reset above.
            if (item.productStatus != null) {
                holder.titleView.setText(StockDetailHelper.getClassDescription(activity, item));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_two_line_font_size)));
                holder.titleView.invalidate();
            }

            // On an error the data text, chart and delay bubble are hidden. The error text is
            // fitted to three quarters of the screen width in their place.
            if (item == null || item.error != null ) {
                convertView.findViewById(R.id.right_data_textview).setVisibility(View.GONE);
                holder.chartContainer.setVisibility(View.GONE);
                holder.delayBubble.setVisibility(View.GONE);
                DisplayUtil.setFitText(holder.errorText, item.error, (int) DisplayUtil.getScreenWidth(activity) * 3 / 4, DisplayUtil.dpToPx(activity, getResources().getInteger(R.integer.list_font_size)));
                holder.errorText.setVisibility(View.VISIBLE);
            } else {
                // The small chart appears only when the configured third column is SMALL_NC.
                // columnKeys must therefore hold an entry at columnThreeIndex.
                if (columnKeys[columnThreeIndex].equals("SMALL_NC")) {
                    holder.chartContainer.setVisibility(View.VISIBLE);
                    holder.chart.setItem(item);
                    holder.chart.setNCData(getNCData(groupPosition));
                }
                
                holder.summaryView.setStkItem(item);
                holder.summaryView.setColunmThreeIndex(columnThreeIndex);
                holder.summaryView.invalidate();
                
                NetworkManager network = NetworkManager.peekInstance();
                // A symbol that is not disabled must not keep a flash left over from the row this
                // view showed before.
                if (holder.delayBubble != null && !network.isSymbolDisabled(item.code)) {
                    if (holder.delayBubble.getAnimation() != null) {
                        holder.delayBubble.clearAnimation();
                    }
                }

                // The delay bubble flashes only in custom lists for symbols the network manager
                // reports as disabled. It also needs the item not yet tagged and no animation
                // already running on the bubble. Every other case hides it.
                if (network.isSymbolDisabled(item.code) && arguments.getBoolean("Custom", false)) {
                    if (!item.isDelayTagShown && holder.delayBubble.getAnimation() == null)
                        StockStatusHelper.flashText(item, holder.delayBubble, messageProperties.getProperty("DELAY_TEXT", ""), 3000);
                } else {
                    holder.delayBubble.setVisibility(View.GONE);
                }
            }
            item.isDelayTagShown = true;
            return convertView;
        }
    }
}
