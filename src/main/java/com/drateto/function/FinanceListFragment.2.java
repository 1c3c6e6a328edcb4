package com.drateto.function;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.NCData;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.FinanceListExpanableListView;
import com.drateto.widget.DratetoTextView;
import app.calnodex.NetworkManager;
import lib.core.skin.theme.attr.SkinKeys;

import java.util.ArrayList;

public class FinanceListFragment extends BaseFragment2
{
    /**
     * Passed as "ItemSet" to the cross-exchange function.
     */
    private ArrayList<STKItem> stockItems;

    View rootView;

    private ArrayList<NCData> ncDataList;

    private View actionBarView;

    private TextView titleView;

    private String groupId;

    private FinanceListExpanableListView listView;

    private TextView subtitleView;

    /** 自選股群組的名稱，以群組代碼為鍵 */
    Bundle groupNames;

    /** 紀錄當前自選股群組的 STKItem */
    private Bundle stockBundle;

    /** 紀錄商品清單中各商品的索引 */
    private Bundle positionBundle;

    private String currentCode;

    /** 商品清單 */
    private String[] itemKeys;

    private String[] originalInternationalNames;

    private String[] shownInternationalNames;

    private NCData ncData;

    /**
     * After reloadGroup this is the same array as itemKeys, or null together with it.
     */
    private String[] cachedItemCodes;

    private boolean initialized = false;

    /** 是否可下拉更新 */
    private boolean pullDownEnabled = false;

    /**
     * Starts true and is cleared when a settings or cross-exchange tap hands control to another
     * function.
     */
    private boolean isProcessing = true;

    /** header is expand or shrink **/
    private boolean headerExpanded = false;

    private boolean crossExchangeEnabled = false;

    private boolean isInternational0501 = false;

    private boolean isInternational = false;

    private boolean isInternational0504 = false;

    /**
     * Guards the edit event against repeated taps and is cleared on the first one.
     */
    private boolean editEnabled = true;

    private String internationalGroupCode = null;

    /** 紀錄當前列表上的群組，0 為第一組 */
    int groupIndex = 0;

    private Handler dataHandler = new GroupAddHandler(this);

    /**
     * Each message carries an STKItem in obj; any other obj type fails the cast.
     */
    private Handler itemHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            STKItem item = (STKItem) message.obj;
            FinanceListFragment.this.reportInitError(item);
            return true;
        }
    });

    private class GroupViewHolder {
        DratetoTextView nameView;
        DratetoTextView priceView;
        DratetoTextView changeView;
    }

    private void setupActionBar(LayoutInflater inflater, ViewGroup group) {
        getCustomActionBar().show();
        getCustomActionBar().setDisplayShowCustomEnabled(true);
        getCustomActionBar().setDisplayShowTitleEnabled(false);
        getCustomActionBar().setBackgroundDrawable(null);
        // Custom wins over Hot when both flags are set. Every other case falls to the final
        // branch, whose buttons depend on the international flags.
        if (args.getBoolean("Custom", false)) {
            (actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false))
                    .setBackgroundColor(SkinColorUtility.getSkinValue(SkinKeys.ACTIONBAR_BACKGROUND));
            (titleView = (TextView) actionBarView.findViewById(R.id.text)).setText(groupNames.getString(groupId));
            Drawable drawable = context.getResources().getDrawable(R.drawable.btn_more_down_v3);
            drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(context, 16),
                    (int) DisplayUtil.dpToPx(context, 16));
            titleView.setCompoundDrawablePadding((int) DisplayUtil.dpToPx(context, 5));
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setTextColor(-1);
            View view = actionBarView;
            int right_two = R.id.right_two;
            view.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
            // Visibility 0 is View.VISIBLE, 4 is INVISIBLE and 8 is GONE. The buttons are created
            // disabled and only become clickable in enableActionBarButtons.
            actionBarView.findViewById(right_two).setVisibility(0);
            actionBarView.findViewById(right_two).setEnabled(false);
            actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment.this.toggleListMode();
                }
            });
            View view1 = actionBarView;
            int right = R.id.right;
            ((Button) view1.findViewById(right)).setBackgroundResource(R.drawable.btn_actionbar_setting);
            ((Button) actionBarView.findViewById(right)).setVisibility(0);
            ((Button) actionBarView.findViewById(right)).setEnabled(false);
            ((Button) actionBarView.findViewById(right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first click clears editEnabled, so repeated taps dispatch the edit event
                    // only once until something sets it back to true.
                    if (FinanceListFragment.this.editEnabled) {
                        FinanceListFragment.this.editEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FinanceListEditManager");
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Gid", FinanceListFragment.this.groupId);
                        bundle1.putString("GroupName", FinanceListFragment.this.groupNames.getString(FinanceListFragment.this.groupId));
                        bundle1.putStringArray("GroupItemCode", FinanceListFragment.this.itemKeys);
                        bundle1.putParcelable("GroupItemData", FinanceListFragment.this.stockBundle);
                        bundle.putBundle("Config", bundle1);
                        FinanceListFragment.this.callback.doFunctionEvent(bundle);
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment fragment = FinanceListFragment.this;
                    // Expanded shows the group header with the up arrow and the highlight color.
                    // Collapsed hides the header (GONE) and restores the down arrow and opaque
                    // white (-1).
                    fragment.headerExpanded = !fragment.headerExpanded;
                    if (FinanceListFragment.this.headerExpanded) {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_up_v3);
                        drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-16732417);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(0);
                    } else {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_down_v3);
                        drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-1);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(8);
                    }
                }
            });
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Action 0 is ACTION_DOWN. On press the title takes the color it will have
                    // after the click, as touch feedback.
                    if (event.getAction() == 0) {
                        if (FinanceListFragment.this.headerExpanded) {
                            ((TextView) view).setTextColor(-1);
                        } else {
                            ((TextView) view).setTextColor(-16732417);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires.
                    return false;
                }
            });
        } else if (args.getBoolean("Hot", false)) {
            (actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false))
                    .setBackgroundColor(SkinColorUtility.getSkinValue(SkinKeys.ACTIONBAR_BACKGROUND));
            (titleView = (TextView) actionBarView.findViewById(R.id.text)).setText(args.getString("FunctionName"));
            titleView.setTextColor(-1);
            Drawable drawable = context.getResources().getDrawable(R.drawable.btn_more_down_v3);
            drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(context, 16),
                    (int) DisplayUtil.dpToPx(context, 16));
            titleView.setCompoundDrawablePadding((int) DisplayUtil.dpToPx(context, 5));
            titleView.setCompoundDrawables(null, null, drawable, null);
            View view = actionBarView;
            int right_two = R.id.right_two;
            view.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
            actionBarView.findViewById(right_two).setVisibility(0);
            actionBarView.findViewById(right_two).setEnabled(false);
            actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment.this.toggleListMode();
                }
            });
            View view1 = actionBarView;
            // In the Hot list the settings button is set INVISIBLE (4), so it keeps its space in
            // the bar but is not shown.
            int right = R.id.right;
            ((Button) view1.findViewById(right)).setBackgroundResource(R.drawable.btn_actionbar_setting);
            ((Button) actionBarView.findViewById(right)).setVisibility(4);
            ((Button) actionBarView.findViewById(right)).setEnabled(false);
            ((Button) actionBarView.findViewById(right)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FinanceListFragment.this.editEnabled) {
                        FinanceListFragment.this.editEnabled = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "FinanceListEditManager");
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("Gid", FinanceListFragment.this.groupId);
                        bundle1.putString("GroupName", FinanceListFragment.this.groupNames.getString(FinanceListFragment.this.groupId));
                        bundle1.putStringArray("GroupItemCode", FinanceListFragment.this.itemKeys);
                        bundle1.putParcelable("GroupItemData", FinanceListFragment.this.stockBundle);
                        bundle.putBundle("Config", bundle1);
                        FinanceListFragment.this.callback.doFunctionEvent(bundle);
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinanceListFragment fragment = FinanceListFragment.this;
                    fragment.headerExpanded = !fragment.headerExpanded;
                    if (FinanceListFragment.this.headerExpanded) {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_up_v3);
                        drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-16732417);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(0);
                    } else {
                        Drawable drawable = FinanceListFragment.this.context.getResources().getDrawable(R.drawable.btn_more_down_v3);
                        drawable.setBounds(0, 0, (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16),
                                (int) DisplayUtil.dpToPx(FinanceListFragment.this.context, 16));
                        FinanceListFragment.this.titleView.setCompoundDrawables(null, null, drawable, null);
                        FinanceListFragment.this.titleView.setTextColor(-1);
                        FinanceListFragment.this.rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(8);
                    }
                }
            });
            titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == 0) {
                        if (FinanceListFragment.this.headerExpanded) {
                            ((TextView) view).setTextColor(-1);
                        } else {
                            ((TextView) view).setTextColor(-16732417);
                        }
                    }
                    return false;
                }
            });
        } else {
            // Only the 0501 list with cross exchange on uses the layout with the wider button.
            if (isInternational0501 && crossExchangeEnabled) {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2_long_button, group, false);
            } else if (!isInternational && !isInternational0504) {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false);
            } else {
                actionBarView = inflater.inflate(R.layout.actionbar_normal_v2, group, false);
            }
            titleView = (TextView) actionBarView.findViewById(R.id.text);
            // This branch always shows the group header, while the Custom and Hot branches leave
            // it to the title toggle.
            rootView.findViewById(R.id.finance_list_manager_header_group).setVisibility(0);
            if (args.getBoolean("Internation", false)) {
                titleView.setText(messages.getProperty("INTERNATIONAL_TITLE"));
            } else {
                titleView.setText(args.getString("FunctionName"));
            }
            View view = actionBarView;
            int right = R.id.right;
            Button button = (Button) view.findViewById(right);
            // For 0501 the settings role moves to right_two and right is hidden, unless cross
            // exchange shows right again below as its own button.
            if (isInternational0501) {
                button.setVisibility(8);
                button = (Button) actionBarView.findViewById(R.id.right_two);
                button.setVisibility(0);
            }
            if (isInternational0501) {
                if (crossExchangeEnabled) {
                    Button button1 = (Button) actionBarView.findViewById(right);
                    button1.setVisibility(0);
                    button1.setEnabled(false);
                    button1.setBackgroundResource(SkinColorUtility.getSkinValue(SkinKeys.BUTTON_BACKGROUND));
                    // Falls back to the built-in label when the message key is missing.
                    button1.setText(messages.getProperty("CrossExchangeFragment", "\u4ea4\u53c9\u532f\u7387"));
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cleared before control is handed to another function through the
                            // callback.
                            FinanceListFragment.this.isProcessing = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "CrossExchangeV2");
                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelableArrayList("ItemSet", FinanceListFragment.this.stockItems);
                            bundle1.putString("MarketType", FinanceListFragment.this.args.getString("MarketType"));
                            bundle1.putString("FunctionName", FinanceListFragment.this.args.getString("FunctionName"));
                            bundle1.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                            bundle.putBundle("Config", bundle1);
                            FinanceListFragment.this.callback.doFunctionEvent(bundle);
                        }
                    });
                }
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(0);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        // Each variant reads its own preference pair, with suffix 0501, none or
                        // 0504. split(",") drops trailing empty entries, so "A,B," gives [A, B].
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST0501");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST0501");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle bundle1 = new Bundle();
                        bundle1.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        bundle1.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        bundle1.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", bundle1);
                        FinanceListFragment.this.callback.doFunctionEvent(bundle);
                    }
                });
                View view1 = actionBarView;
                // With right and right_two both taken for 0501, the quote-mode toggle sits on
                // right_three.
                int right_three = R.id.right_three;
                view1.findViewById(right_three).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_three).setVisibility(0);
                actionBarView.findViewById(right_three).setEnabled(false);
                actionBarView.findViewById(right_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else if (isInternational) {
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(0);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle bundle1 = new Bundle();
                        bundle1.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        bundle1.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        bundle1.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", bundle1);
                        FinanceListFragment.this.callback.doFunctionEvent(bundle);
                    }
                });
                View view1 = actionBarView;
                int right_two = R.id.right_two;
                view1.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_two).setVisibility(0);
                actionBarView.findViewById(right_two).setEnabled(false);
                actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else if (isInternational0504) {
                button.setBackgroundResource(R.drawable.btn_actionbar_setting);
                button.setVisibility(0);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.isProcessing = false;
                        String originalList = PreferenceUtil.getString(FinanceListFragment.this.context, "CUSTOMERINTERNATIONLIST0504");
                        FinanceListFragment.this.originalInternationalNames = originalList.split(",");
                        String shownList = PreferenceUtil.getString(FinanceListFragment.this.context, "SHOWINTERNATIONLIST0504");
                        FinanceListFragment.this.shownInternationalNames = shownList.split(",");
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "InternationalListEditManager");
                        Bundle bundle1 = new Bundle();
                        bundle1.putStringArray("OrignalInternationalName", FinanceListFragment.this.originalInternationalNames);
                        bundle1.putStringArray("ShowInternationalName", FinanceListFragment.this.shownInternationalNames);
                        bundle1.putString("InternationalGroupCode", FinanceListFragment.this.internationalGroupCode);
                        bundle.putBundle("Config", bundle1);
                        FinanceListFragment.this.callback.doFunctionEvent(bundle);
                    }
                });
                View view1 = actionBarView;
                int right_two = R.id.right_two;
                view1.findViewById(right_two).setBackgroundResource(R.drawable.icon_simple_quote);
                actionBarView.findViewById(right_two).setVisibility(0);
                actionBarView.findViewById(right_two).setEnabled(false);
                actionBarView.findViewById(right_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            } else {
                // Outside the international variants, right is the quote-mode toggle and no
                // settings button is set up.
                button.setBackgroundResource(R.drawable.icon_simple_quote);
                button.setVisibility(0);
                button.setEnabled(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FinanceListFragment.this.toggleListMode();
                    }
                });
            }
        }
        // Set last, so the bar receives the view only after the chosen branch has configured it.
        getCustomActionBar().setCustomView(actionBarView);
    }

    /** Clears pending work and reloads the items of the currently selected group. */
    private void reloadGroup() {
        // Every queued message and the push listener are dropped before groupId changes, so
        // nothing queued for the previous group is handled against the rebuilt bundles and lists.
        flushPendingCodes();
        NetworkManager.getInstance().removeListener(pushCallback);
        ncDataHandler.removeCallbacksAndMessages(null);
        itemHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        priceHandler.removeCallbacksAndMessages(null);
        flashHandler.removeCallbacksAndMessages(null);
        // The selected group id is stored under a key built from CommonInfo.prodID and uniqueID,
        // as "GID_" + prodID + "_" + uniqueID.
        groupId = PreferenceUtil.getString(context, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
        BehaviorUtility.getInstance().record("FinanceListManagerC", "grp_id", groupId);
        // Group ids are 1-based, so GID "3" gives groupIndex 2. A null or non-numeric id makes
        // parseInt throw NumberFormatException, and the bundles and lists below are then not
        // rebuilt.
        groupIndex = Integer.parseInt(groupId) - 1;
        if (GroupItemUtil.loadGroups(context) != null) {
            // itemKeys and cachedItemCodes end up as the same array, so changing an element
            // through one changes it in the other.
            cachedItemCodes = itemKeys = GroupItemUtil.getGroupBundle(context).getStringArray(groupId);
        } else {
            itemKeys = null;
            cachedItemCodes = null;
        }
        Bundle stocks;
        // With no items the existing bundle is emptied in place. When the group has items, a new
        // Bundle replaces it, and the old object is not cleared by this step.
        if (itemKeys == null && (stocks = stockBundle) != null) {
            stocks.clear();
        } else {
            stockBundle = new Bundle();
        }
        // Unlike stockBundle, positionBundle is always reused and cleared rather than replaced.
        Bundle positions = positionBundle;
        if (positions != null) {
            positions.clear();
        } else {
            positionBundle = new Bundle();
        }
        if (itemKeys != null) {
            String[] names = CustomListUtil.getItemNames(context, groupId);
            String[] extras = CustomListUtil.getItemExtras(context, groupId);
            ArrayList<NCData> list = ncDataList;
            if (list != null && !list.isEmpty()) {
                ncDataList.clear();
            }
            NetworkManager network = NetworkManager.getInstance();
            for (int i = 0; i < itemKeys.length; i++) {
                STKItem item = new STKItem();
                String code = item.code = itemKeys[i];
                // This method only ever turns pullDownEnabled on and never resets it. Once any
                // code is a pull-down code, the flag stays true on later reloads, even for groups
                // without one.
                if (!pullDownEnabled && network.isPullDownCode(code)) {
                    pullDownEnabled = true;
                }
                // The list view may not exist yet on the first load; the current flag is pushed to
                // it on every pass once it does.
                FinanceListExpanableListView view = listView;
                if (view != null) {
                    view.setPullDownEnable(pullDownEnabled);
                }
                // Without a name list, the code doubles as the display name.
                if (names == null) {
                    item.name = itemKeys[i];
                } else {
                    // If names[i] itself is out of range, the item gets no name from the list. If
                    // only extras[i] is, the item keeps names[i] and loses name2.
                    try {
                        item.name = names[i];
                        if (extras != null) {
                            item.name2 = CommonUtility.buildSecondName(names[i], extras[i], item);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // Name lists out of step with the codes: fall back to codes for the rest
                        item.name2 = null;
                        names = null;
                    }
                }
                // Codes are the keys. A duplicate code overwrites the earlier STKItem and leaves
                // its later index in positionBundle, while ncDataList still gets one entry per
                // occurrence. For example, codes [A, B, A] give A→2, B→1 and three NCData.
                stockBundle.putParcelable(itemKeys[i], item);
                positionBundle.putInt(itemKeys[i], i);
                // One placeholder NCData per code keeps ncDataList indices in step with the
                // positions recorded just above.
                ncDataList.add(new NCData());
            }
        }
    }

    /**
     * Each lookup is null-checked because the inflated layouts differ in which ids and tags they
     * contain. This is where the buttons that setupActionBar creates disabled are turned on.
     */
    private void enableActionBarButtons() {
        if (actionBarView.findViewWithTag("BtnRight") != null) {
            actionBarView.findViewWithTag("BtnRight").setEnabled(true);
        }
        if (actionBarView.findViewWithTag("ImgBtnRight") != null) {
            actionBarView.findViewWithTag("ImgBtnRight").setEnabled(true);
        }
        View view = actionBarView;
        int right = R.id.right;
        if (view.findViewById(right) != null) {
            actionBarView.findViewById(right).setEnabled(true);
        }
        View view1 = actionBarView;
        int right_two = R.id.right_two;
        if (view1.findViewById(right_two) != null) {
            actionBarView.findViewById(right_two).setEnabled(true);
        }
        if (actionBarView.findViewById(right_two) != null) {
            actionBarView.findViewById(right_two).setEnabled(true);
        }
        View view2 = actionBarView;
        int right_three = R.id.right_three;
        if (view2.findViewById(right_three) != null) {
            actionBarView.findViewById(right_three).setEnabled(true);
        }
    }

    private void applySort(String column, boolean ascending) {
        updateSortIndicator(column, ascending, false);
    }
}
