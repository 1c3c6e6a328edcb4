/*
 * Builds and drives a screen of broker figures for one stock, with a frequency picker, a buy/sell
 * tab pair, a header of up to four column titles and a list capped at five rows plus a see-more
 * footer. onCreateView wires the views and registers the fragment with AppConfig.ObserverRegistry
 * for STOCK_AFTER_NOTIFY_OTHER, and onDestroyView removes that registration. A tab click saves
 * subTabType under a key prefixed with the class name, calls onReady and broadcasts the list title
 * index, frequency index and sub tab through notifySelectionChanged. onObserverChanged reads the
 * same keys back to resync the picker, description and tab colors, while refreshViews repaints the
 * header and rebinds the list from totalData. When the arguments ask for a tab change,
 * onViewCreated checks the function list once and shows either the content or a not-supported
 * view.
 */
package com.drateto.function.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;

/**
 * Most views, option arrays and indexes used here, such as frequencyOptions, listTitleOptions,
 * subTabType and totalData, are inherited from BrokerChipsFragment; this class assigns and reads
 * them.
 */
public class StockBrokerageFragment extends BrokerChipsFragment implements ObserverCallback {
    private TextView noDataText;
    private TextView spinnerItemText;

    /**
     * Prefix for the stored-int key, so the sub tab choice is saved as simpleName + "subTabType"
     * and read back by updateTabColors.
     */
    private static String simpleName = StockBrokerageFragment.class.getSimpleName();


    /**
     * Read from the fun_id argument in onCreateView and passed on unchanged in the see-more Config
     * bundle.
     */
    private String funId;

    /**
     * Set from the changetab argument; onViewCreated acts on it at most once and then clears it.
     */
    boolean changeTabPending = false;

    /**
     * Shows frequencyLabels at frequencyIndex, so it has to be updated whenever frequencyIndex
     * changes, as onObserverChanged does.
     */
    private TextView descriptionText;


    /**
     * Reloads subTabType with getStoredInt, passing the current field as the fallback, then gives
     * the selected tab the pressed background and light text and the other tab the normal
     * background and grey text. 0 selects buy; any other value, such as 1, selects sell.
     */
    private void updateTabColors() {
        subTabType = getStoredInt(simpleName + "subTabType", subTabType);
        if (subTabType == 0) {
            buyTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            buyTab.setTextColor(0xffe1e1e1);

            sellTab.setTextColor(0xffa3aeb2);
            sellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        } else {
            sellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v3_pressed);
            sellTab.setTextColor(0xffe1e1e1);
            buyTab.setTextColor(0xffa3aeb2);
            buyTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
        }
    }


    /**
     * Repaints the header from totalData and rebinds the list; with totalData null the date and
     * title are blanked and the adapter is handed null.
     */
    @Override
    protected void refreshViews() {
        if (totalData != null) {
            infoDate.setText(totalData.date);
            // The title color follows its text: red when it contains 買 (as in the buy tab label),
            // green when it contains 賣, amber otherwise. 買 is tested first, so a title holding
            // both is red.
            if (totalData.title.contains("買")) {
                infoTitle.setTextColor(0xffaf0000);
            } else if (totalData.title.contains("賣")) {
                infoTitle.setTextColor(0xff008400);
            } else {
                infoTitle.setTextColor(0xffa87800);
            }
            infoTitle.setText(totalData.title);
        } else {
            infoDate.setText("");
            infoTitle.setText("");
        }
        spinnerItemText.setText(frequencyOptions[frequencyIndex]);
        listArrow.setVisibility(View.VISIBLE);
        // Column titles come from the selected option as a comma list; for example "A,B,C" fills
        // three headers and hides the fourth view with GONE. String.split drops trailing empty
        // pieces, so "A,B," shows only two.
        String[] titleStrings = listTitleOptions[listTitleIndex].split(",");
        for (int i = 0; i < listSubjectViews.length; i++) {
            listSubjectViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
            listSubjectViews[i].setTextColor(0xffa3aeb2);
            // Only mainTabType 0 and 1 are styled; any other value keeps the earlier background
            // and gravity.
            if (mainTabType == 0) {
                listSubjectViews[i].setBackgroundColor(0xff182125);
                listSubjectViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (mainTabType == 1) {
                listSubjectViews[i].setBackgroundColor(0xff090a0b);
                listSubjectViews[i].setGravity(Gravity.CENTER);
            }
            if (i >= titleStrings.length) {
                listSubjectViews[i].setVisibility(View.GONE);
            } else {
                listSubjectViews[i].setVisibility(View.VISIBLE);
                listSubjectViews[i].setText(titleStrings[i]);
            }
        }

        // set listview content
        if (mainTabType == 0) {
            listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(context, 75);
            listMainTitle.setText("券商分點");
            listView5.setAdapter(agentAdapter);
            agentAdapter.setData(totalData);
            agentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only STOCK_AFTER_NOTIFY_OTHER and expects bundle1 to be non-null; the keys read here
     * must match those written by notifySelectionChanged. The mainTabType key carries the sender's
     * subTabType, which updateTabColors then uses as the fallback for getStoredInt.
     */
    @Override
    public void onObserverChanged(EnumSet.ObserverType type, Bundle bundle1, Bundle bundle2) {
        if (type == EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER) {
            listTitleIndex = bundle1.getInt("listviewTitleIndex");
            frequencyIndex = bundle1.getInt("sel_index");
            spinnerItemText.setText(frequencyOptions[frequencyIndex]);
            descriptionText.setText(frequencyLabels[frequencyIndex]);
            subTabType = bundle1.getInt("mainTabType");
            updateTabColors();
        }
    }

    /**
     * Reads the arguments, inflates the layout, then builds header, tabs, column header, list and
     * fallback views in that order, registering the observer just before returning the root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        funId = FragmentArgs.getString("fun_id");
        changeTabPending = FragmentArgs.getBoolean("changetab", false);

        LanguageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);

        // Starts on main tab 0, the only value for which the column popup opens and refreshViews
        // rebinds the list.
        mainTabType = 0;

        rootView5 = inflater.inflate(LayoutRes.native_brokerage_buy_sell_paid_classical, container, false);
        rootView5.setBackgroundColor(0xff111416);

        LinearLayout tabLayout = rootView5.findViewById(ViewIds.tab_layout);
        tabLayout.getLayoutParams().height = DisplayUtil.dpToPx(context, 26);

        /////////////////////////
        // Header Components:
        //  spinner
        //  info date, description, title
        //  tab buy, sell
        /////////////////////////
        frequencyLabels = context.getResources().getStringArray(ResourceIds.frequency_text);

        spinnerItemText = rootView5.findViewById(ViewIds.spinner_item_text);
        spinnerItemText.setBackgroundColor(0xff2c3235);
        spinnerItemText.setTextColor(0xffe1e1e1);
        spinnerItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
        spinnerItemText.getLayoutParams().width = DisplayUtil.dpToPx(context, 85);
        // The listener uses closeArrow, which is assigned a few lines later; this works because
        // clicks arrive only after onCreateView has returned.
        spinnerItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequencyPopup.show();
                spinnerItemText.setCompoundDrawables(null, null, closeArrow, null);
                spinnerItemText.setTextColor(0xff0c8bcf);
            }
        });

        // setCompoundDrawables draws a drawable with its existing bounds, so each arrow gets a 15
        // x 12 dp box here before it is attached.
        openArrow = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openArrow.setBounds(0, 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 12));
        closeArrow = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeArrow.setBounds(0, 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 12));

        // Modal popup half the screen wide, anchored to the spinner text and shifted 12 dp right;
        // its dismiss listener restores the open arrow and normal text color changed in onClick.
        frequencyPopup = new ListPopupWindow(context);
        frequencyPopup.setWidth(DisplayUtil.getScreenWidth(context) / 2);
        frequencyPopup.setModal(true);
        frequencyPopup.setAnchorView(spinnerItemText);
        frequencyPopup.setHorizontalOffset(DisplayUtil.dpToPx(context, 12));
        spinnerItemText.setText(frequencyOptions[frequencyIndex]);
        spinnerItemText.setCompoundDrawables(null, null, openArrow, null);
        frequencyPopup.setAdapter(new FrequencyPopupAdapter(frequencyOptions, true));
        frequencyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spinnerItemText.setCompoundDrawables(null, null, openArrow, null);
                spinnerItemText.setTextColor(0xffe1e1e1);
            }
        });

        // info layout
        infoLayout = (LinearLayout) rootView5.findViewById(ViewIds.info_layout);

        infoDate = (TextView) rootView5.findViewById(ViewIds.info_date);
        infoDate.setTextColor(0xffffff00);
        infoDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));

        descriptionText = rootView5.findViewById(ViewIds.info_description);
        descriptionText.setText(frequencyLabels[frequencyIndex]);
        descriptionText.setTextColor(0xffe1e1e1);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));

        infoTitle = (TextView) rootView5.findViewById(ViewIds.info_title);
        infoTitle.setTextColor(0xffffff00);
        infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 15));
        buyTab = (DratetoButton) rootView5.findViewById(ViewIds.tab_buy);
        buyTab.setText("買超券商");
        buyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
        buyTab.setTextColor(0xffa3aeb2);
        // updateTabColors runs first with the old selection, then the explicit setters repaint for
        // buy. subTabType is saved before onReady so the stored value already holds 0 when it
        // runs, and the change is broadcast with the current frequencyIndex.
        buyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabColors();
                buyTab.setTextColor(0xffe1e1e1);
                sellTab.setTextColor(0xffa3aeb2);
                sellTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);

                subTabType = 0;
                putStoredInt(simpleName + "subTabType", subTabType);
                onReady();
                notifySelectionChanged(frequencyIndex);
            }
        });

        sellTab = (DratetoButton) rootView5.findViewById(ViewIds.tab_sell);
        sellTab.setText("賣超券商");
        sellTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 13));
        sellTab.setTextColor(0xffa3aeb2);
        // Mirror of the buy listener, selecting subTabType 1.
        sellTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabColors();
                sellTab.setTextColor(0xffe1e1e1);
                buyTab.setTextColor(0xffa3aeb2);
                buyTab.setBackgroundResource(DrawableIds.btn_system_setting_custom_v2);
                subTabType = 1;
                putStoredInt(simpleName + "subTabType", subTabType);
                onReady();
                notifySelectionChanged(frequencyIndex);
            }
        });


        // Paints the tabs from the stored selection before any click happens.
        updateTabColors();
        /////////////////////////
        // ListView Components
        //  list title
        //  content
        /////////////////////////
        listTitleLayout3 = (LinearLayout) rootView5.findViewById(ViewIds.list_title);
        listTitleLayout3.getLayoutParams().height = DisplayUtil.dpToPx(context, 18);

        listMainTitle = (TextView) rootView5.findViewById(ViewIds.list_main_title);
        listMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
        listMainTitle.setTextColor(0xffa3aeb2);
        listMainTitle.setBackgroundColor(0xff090a0b);
        // This 75 dp width matches refreshViews and the column popup below, which is the screen
        // width minus these 75 dp.
        listMainTitle.getLayoutParams().width = DisplayUtil.dpToPx(context, 75);
        listMainTitle.setText("券商分點");

        // Exactly four header views exist, so an option with more than four comma pieces shows
        // only the first four.
        listSubjectViews = new TextView[4];
        listSubject1 = (TextView) rootView5.findViewById(ViewIds.list_subject1);
        listSubject2 = (TextView) rootView5.findViewById(ViewIds.list_subject2);
        listSubject3 = (TextView) rootView5.findViewById(ViewIds.list_subject3);
        listSubject4 = (TextView) rootView5.findViewById(ViewIds.list_subject4);

        listSubjectViews[0] = listSubject1;
        listSubjectViews[1] = listSubject2;
        listSubjectViews[2] = listSubject3;
        listSubjectViews[3] = listSubject4;

        // Same header setup as refreshViews, run here so the column titles are filled before any
        // data arrives.
        String[] titleStrings = listTitleOptions[listTitleIndex].split(",");
        for (int i = 0; i < listSubjectViews.length; i++) {
            listSubjectViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
            listSubjectViews[i].setTextColor(0xffa3aeb2);
            if (mainTabType == 0) {
                listSubjectViews[i].setBackgroundColor(0xff182125);
                listSubjectViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (mainTabType == 1) {
                listSubjectViews[i].setBackgroundColor(0xff090a0b);
                listSubjectViews[i].setGravity(Gravity.CENTER);
            }
            if (i >= titleStrings.length) {
                listSubjectViews[i].setVisibility(View.GONE);
            } else {
                listSubjectViews[i].setVisibility(View.VISIBLE);
                listSubjectViews[i].setText(titleStrings[i]);
            }
        }

        listArrow = (ImageView) rootView5.findViewById(ViewIds.listview_title_tab_arrow);
        listArrow.setBackgroundColor(0xff182125);

        // The column-title popup opens only on main tab 0; its dismiss listener swaps the small
        // arrow back.
        listTitleLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainTabType == 0) {
                    listTitlePopup.show();
                    listArrow.setImageDrawable(closeArrowSmall);
                }
            }
        });

        openArrowSmall = getResources().getDrawable(DrawableIds.stockinfo_btn_open);
        openArrowSmall.setBounds(0, 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 12));
        closeArrowSmall = getResources().getDrawable(DrawableIds.stockinfo_btn_close);
        closeArrowSmall.setBounds(0, 0, DisplayUtil.dpToPx(context, 15), DisplayUtil.dpToPx(context, 12));

        // setting popup
        listTitlePopup = new ListPopupWindow(context);
        // Spans the screen minus the 75 dp main title column and is anchored at the first subject
        // view, so it lines up with the subject columns.
        listTitlePopup.setWidth(DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 75));
        listTitlePopup.setModal(true);
        listTitlePopup.setAnchorView(listSubject1);
        listTitlePopup.setAdapter(new SortPopupAdapter(listTitleOptions, false));
        listTitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listArrow.setImageDrawable(openArrowSmall);
            }
        });
        listView5 = (ListView) rootView5.findViewById(ViewIds.basedata_listview);
        agentAdapter = new BrokerageListAdapter();
        // The footer row is inflated without a parent and runs seeMoreListener on click; its extra
        // text view is hidden and its hint text becomes the SEE_MORE message.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mFormItemView = mInflater.inflate(LayoutRes.diagram_footer, null, false);
        mFormItemView.setOnClickListener(seeMoreListener);
        View itemPadding = mFormItemView.findViewById(ViewIds.notification_patent_text);
        itemPadding.setVisibility(View.GONE);

        TextView text = mFormItemView.findViewById(ViewIds.hint_message);
        text.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        text.getLayoutParams().height = DisplayUtil.dpToPx(context, 32);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xff848f93);
        text.setText(CommonUtility.loadMessageProperties(context).getProperty("SEE_MORE"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));

        // The footer is added before setAdapter, an order that older Android ListView versions
        // require.
        listView5.addFooterView(mFormItemView);
        listView5.setAdapter(agentAdapter);
        listView5.setFocusable(false);
        listView5.setFocusableInTouchMode(false);

        contentLayout4 = (LinearLayout) rootView5.findViewById(ViewIds.content_layout);
        noDataText = rootView5.findViewById(ViewIds.no_data_text);
        noDataText.setText(LanguageProperties.getProperty("LISTVIEW_NO_DATA"));
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

        // Shown instead of contentLayout4 when onViewCreated finds the function unavailable.
        notSupportView3 = rootView5.findViewById(ViewIds.view_not_support);
        notSupportView3.setBackgroundColor(0xff000000);
        int textId = ViewIds.text;
        ((TextView) notSupportView3.findViewById(textId)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
        ((TextView) notSupportView3.findViewById(textId)).setText(LanguageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));

        AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
        return rootView5;
    }

    /**
     * Removes the registration made in onCreateView, so notifications stop reaching this fragment
     * once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER);
    }

    /**
     * Acts only when changetab was requested, both parent levels exist and the grandparent reports
     * a visible user hint; the flag is cleared first so this branch runs at most once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (changeTabPending && getParentFragment() != null && getParentFragment().getParentFragment() != null
                && getParentFragment().getParentFragment().getUserVisibleHint()) {
            changeTabPending = false;
            // When the stock item lists function "100054", the content is shown on main tab 0 and
            // onReady is called; otherwise the not-supported view replaces the content.
            if (StockDetailHelper.isFunctionInItemList(context, stockItem, "100054")) {
                contentLayout4.setVisibility(View.VISIBLE);
                notSupportView3.setVisibility(View.GONE);
                mainTabType = 0;
                onReady();
            } else {
                contentLayout4.setVisibility(View.GONE);
                notSupportView3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refreshData() {
    }

    /**
     * Calls the grandparent's onActivityResult with request code 1002, then asks functionHost to
     * open the full broker view through an EventManager event whose Config bundle carries the
     * stock code, stock item, funId and the isSeeMore and back flags. It needs both parent
     * fragment levels to exist.
     */
    private View.OnClickListener seeMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getParentFragment().getParentFragment().onActivityResult(1002, 0, null);
            Bundle bundle_broker = new Bundle();
            bundle_broker.putString("FunctionEvent", "NewStockDetail_NativeSpBroker");
            bundle_broker.putString("FunctionType", "EventManager");

            Bundle config_broker = new Bundle();
            config_broker.putString("stkID", stockCode2);
            config_broker.putParcelable("stkItem", stockItem);
            config_broker.putBoolean("isSeeMore", true);
	    config_broker.putBoolean("NewStockDetail", false);
	    config_broker.putBoolean("back", true);
            config_broker.putString("fun_id", funId);
            bundle_broker.putBundle("Config", config_broker);
            functionHost.doFunctionEvent(bundle_broker);
        }
    };

    /**
     * Caps the inherited adapter at five rows, so the list always ends with the see-more footer.
     */
    private class BrokerageListAdapter extends TotalAgentAdapter {

        @Override
        public int getCount() {
            return Math.min(super.getCount(), 5);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each row takes a sixth of the list height; for example 600 px gives 100 px rows, so
            // five rows fill 500 px and leave the rest below them.
            layoutParams.height = listView5.getHeight() / 6;
            return view;
        }
    }

    /**
     * Broadcasts the current selection to STOCK_AFTER_NOTIFY_OTHER observers; onObserverChanged
     * reads these keys, so renaming one here needs the same change there.
     */
    @Override
    protected void notifySelectionChanged(int selectionIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("listviewTitleIndex", listTitleIndex);
        bundle.putInt("sel_index", selectionIndex);
        bundle.putInt("mainTabType", subTabType);
        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.STOCK_AFTER_NOTIFY_OTHER, bundle, null);
    }

    /**
     * Posts NEWSTOCKDETAIL_SCROLLY_NOTIFY with both bundles null, so receivers get only the event
     * type.
     */
    protected void notifyScrollChanged() {
        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NEWSTOCKDETAIL_SCROLLY_NOTIFY, null, null);
    }
}
