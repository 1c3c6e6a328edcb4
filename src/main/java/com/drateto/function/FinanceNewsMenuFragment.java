/*
 * Shows a menu of news categories and opens a FinanceNewsList event for the chosen one. The first
 * codes and names come from comma-separated config properties chosen by the "NewsKey" argument.
 * They are replaced by the server's category lists once the category request succeeds. That
 * request is sent from onActivityCreated if the "TACO" socket is already connected, or else when
 * onEventReceived reports that endpoint. CommonInfo.showMode 3 builds a list with striped rows and
 * per-row click listeners, while every other mode builds a one-column grid with an item click
 * listener. Both paths send FunctionID and FunctionName in the Config bundle.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;
import app.calnodex.Response;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.ADNewsCat;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import skin.theme.color.data.constants.ThemeColors;

public class FinanceNewsMenuFragment extends BaseFragment2 {
    private boolean actionBarEnabled;

    private GridView categoryGrid;
    /**
     * Parallel to menuNames: index i of each array describes the same menu entry, and clicks read
     * both arrays by the same position.
     */
    private String[] menuCodes;
    private String[] menuNames;
    private MenuItemAdapter menuAdapter;
    private ADNewsCat newsCategory;
    private Button leftMenuButton;
    private View menuView = null;
    private View actionBarView = null;
    private ListView categoryList;

    /**
     * Message 0 swaps in the parsed category arrays and refreshes the adapter on the handler's
     * thread, returning true to mark the message handled; any other message is left unhandled.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    menuNames = newsCategory.name;
                    menuCodes = newsCategory.code;
                    menuAdapter.notifyDataSetChanged();
                    return true;
            }
            return false;
        }
    });


    private TelegramCallback queryCallback = new TelegramCallback() {

        @Override
        public void callback(Response response) {
            if (response.status == 0 && response.errorCode == 0) {
                // The parsed result is stored in a field that the handler reads when message 0
                // arrives, so the adapter never sees a half-updated pair of arrays.
                newsCategory = RDXParser.parseNewsCategory(response.text);
                uiHandler.sendEmptyMessage(0);
            } else {
                // On failure, the server's own message text is shown and the config-based menu
                // stays in place.
                ToastUtil.show(activity, response.message);
            }

        }

        @Override
        public void callbackTimeout() {
            ToastUtil.show(activity, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
        }
    };

    @Override
    public String getMenuId() {
        return "MENU_I7";
    }

    private void requestCategories() {
        String url = RDXTelegram.buildNewsCategoryUrl();
        // If the request cannot be sent, the progress dialog is dismissed here, because no
        // callback will arrive to clear it.
        int rs = RDXTelegram.sendGetRequest(url, queryCallback);
        if (rs < 0) {
            ToastUtil.show(activity, String.valueOf(rs));
            progressHelper.dismissProgressDialog();
        }
    }

    @Override
    protected void onEventReceived(Endpoint info) {
        // Unlike the list fragment, this override does not call super. Only host "TACO" on port 0
        // triggers the category request.
        if (info.port != 0 || !info.host.equals("TACO"))
            return;
        requestCategories();
    }

    private void backOrOpenMenu() {
        // With an empty back stack there is nothing to pop, so back opens the "Menu" function with
        // Back set to false.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("Back", false);
            startFunction("Menu", bundle);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the connection is not up yet, the request waits for the endpoint event that
        // onEventReceived handles.
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            requestCategories();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.messageProperties = CommonUtility.loadMessageProperties(activity);
        // Both property sets are loaded at attach time, because onCreateView reads
        // configProperties before anything else sets it.
        this.configProperties = CommonUtility.getConfigProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBarEnabled = true;

        super.onCreateView(inflater, container, savedInstanceState);
        progressHelper.setBottomMenu();
        progressHelper.setBottomMenuEnable(true);
        // Each chosen property must exist, because split is called on it directly. For example, a
        // NEWS_Code of "A,B" gives menuCodes {"A", "B"}, and the matching NEWS_Name should have
        // the same number of entries.
        if (!fragmentArgs.containsKey("NewsKey")) {
            menuCodes = configProperties.getProperty("NEWS_Code").split(",");
            menuNames = configProperties.getProperty("NEWS_Name").split(",");
        } else if (fragmentArgs.getString("NewsKey").equalsIgnoreCase("CHARATERISTIC")) {
            menuCodes = configProperties.getProperty("CHARATERISTIC_Code").split(",");
            menuNames = configProperties.getProperty("CHARATERISTIC_Name").split(",");
        } else {
            menuCodes = configProperties.getProperty("MESSAGE_Code").split(",");
            menuNames = configProperties.getProperty("MESSAGE_Name").split(",");
        }

        menuView = inflater.inflate(
                LayoutRes.fragment_menu_common,
                container, false);
        // Mode 3 uses a header with a menu button. Both the "BtnLeftLayout" container and the
        // button inside it toggle the left menu, so a tap on either area works.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(
                    LayoutRes.actionbar_normal_v2,
                    container, false);


            StockDetailHelper.setActionbarColor(actionBarView);

            LinearLayout actionbar_left = (LinearLayout) actionBarView.findViewWithTag("BtnLeftLayout");
            actionbar_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressHelper.switchLeftMenu();
                }
            });
            leftMenuButton = (Button) actionBarView.findViewById(ViewIds.left);
            // The menu button is sized to a 30 dp square with a 5 dp left margin, converted to
            // pixels for the current screen.
            leftMenuButton.setBackgroundResource(DrawableIds.btn_menu);
            ((ViewGroup.MarginLayoutParams) leftMenuButton.getLayoutParams()).leftMargin = DisplayUtil.dpToPx(activity, 5);
            ((ViewGroup.MarginLayoutParams) leftMenuButton.getLayoutParams()).width = DisplayUtil.dpToPx(activity, 30);
            ((ViewGroup.MarginLayoutParams) leftMenuButton.getLayoutParams()).height = DisplayUtil.dpToPx(activity, 30);
            leftMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    progressHelper.switchLeftMenu();
                }
            });

            TextView title = actionBarView.findViewById(ViewIds.text);
            title.setTextColor(Color.WHITE);

            // The title is the NEWS_TITLE message when no NewsKey is given; otherwise it is the
            // caller's TitleName argument, defaulting to empty.
            if (!fragmentArgs.containsKey("NewsKey")) {
                title.setText(messageProperties.getProperty("NEWS_TITLE", ""));
            } else {
                title.setText(fragmentArgs.getString("TitleName", ""));
            }

            if (!fragmentArgs.containsKey("NewsKey")) {
                title.setText(messageProperties.getProperty("NEWS_TITLE", ""));
            } else {
                title.setText(fragmentArgs.getString("TitleName", ""));
            }

        } else {

            // Every mode other than 3 uses the simple header, whose left button pops the back
            // stack instead of opening the side menu.
            actionBarView = inflater.inflate(
                    LayoutRes.actionbar_style_simple,
                    container, false);

            StockDetailHelper.setActionbarColor(actionBarView);
            DratetoActionBarButton left = actionBarView.findViewById(ViewIds.actionbar_left);
            left.setText(messageProperties.getProperty("BACK", ""));
            ((IVariableFunction) activity).setActionbarBack(left);
            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();

                }
            });
            DratetoTextView title = actionBarView.findViewById(ViewIds.actionbar_title);
            // The title size is 20 dp converted to pixels for this display.
            title.setTextSize(DisplayUtil.dpToPx(
                    activity,
                    Integer.parseInt("20")));
            title.setGravity(Gravity.CENTER);

            if (!fragmentArgs.containsKey("NewsKey")) {
                title.setText(messageProperties.getProperty("NEWS_TITLE", ""));
            } else {
                title.setText(fragmentArgs.getString("TitleName", ""));
            }
            title.setTextColor(Color.WHITE);
            if (!fragmentArgs.containsKey("NewsKey")) {
                title.setText(messageProperties.getProperty("NEWS_TITLE", ""));
            } else {
                title.setText(fragmentArgs.getString("TitleName", ""));
            }

        }

        // Home display is turned off and the background cleared, so only the custom header view
        // shows.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBarView);
        getSupportActionBar().show();

        // In mode 3 the grid is hidden and the stage-3 list is shown. That list gets no item click
        // listener, because each row view sets its own in getView.
        if (CommonInfo.showMode == 3) {
            menuView.findViewById(ViewIds.content).setVisibility(View.GONE);
            categoryList = (ListView) menuView.findViewById(ViewIds.menu_stage3_listview);
            categoryList.setVisibility(View.VISIBLE);
            menuAdapter = new MenuItemAdapter();
            categoryList.setAdapter(menuAdapter);

        } else {
            categoryGrid = (GridView) menuView.findViewById(ViewIds.content);
            categoryGrid.setContentDescription("GridView");
            menuAdapter = new MenuItemAdapter();
            categoryGrid.setAdapter(menuAdapter);
            categoryGrid.setCacheColorHint(Color.TRANSPARENT);
            // A single column makes the grid behave as a vertical list of full-width buttons.
            categoryGrid.setNumColumns(1);

            categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Bundle bundle = new Bundle();

                    // The grid position i indexes both arrays. It assumes menuCodes has at least
                    // as many entries as menuNames, since the adapter's count comes from menuNames
                    // alone.
                    bundle.putString("FunctionID", menuCodes[i]);
                    bundle.putString("FunctionName", menuNames[i]);

                    Bundle param = new Bundle();

                    param.putString("FunctionType", "EventManager");
                    param.putString("FunctionEvent", "FinanceNewsList");
                    param.putString("FunctionType", "EventManager");

                    param.putBundle("Config", bundle);
                    progressHelper.doFunctionEvent(param);
                }
            });

        }
        return menuView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backOrOpenMenu();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MenuItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero until menuNames is set, so the adapter is safe to attach before the
            // arrays exist.
            return menuNames == null ? 0 : menuNames.length;
        }

        @Override
        public Object getItem(int position) {
            return menuNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (CommonInfo.showMode == 3) {
                MenuItemHolder holder = null;
                // A new row view gets a holder stored as its tag. A recycled row reuses that
                // holder and overwrites holder.position, so the click listener below reads the
                // row's current position rather than the one it was first bound at.
                if (view == null) {
                    holder = new MenuItemHolder();
                    view = activity.getLayoutInflater().inflate(
                            LayoutRes.item_listview_stage3_common_item, parent, false);
                    // Stage-3 rows are fixed at 48 dp tall, with a 16 dp square arrow icon.
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            DisplayUtil.dpToPx(activity, 48)));
                    holder.position = position;
                    holder.label = (TextView) view.findViewById(ViewIds.itemName);
                    holder.icon = (ImageView) view
                            .findViewById(ViewIds.itemGoToNextFragmentArrow);
                    holder.icon.getLayoutParams().height = (int) DisplayUtil
                            .dpToPx(activity, 16);
                    holder.icon.getLayoutParams().width = (int) DisplayUtil
                            .dpToPx(activity, 16);

                    view.setTag(holder);

                } else {
                    holder = (MenuItemHolder) view.getTag();
                    holder.position = position;
                }
                view.setClickable(true);
                DisplayUtil.fitText(
                        holder.label,
                        menuNames[position],
                        (int) DisplayUtil.getItemTextColor(activity),
                        DisplayUtil.dpToPx(activity, getResources().getInteger(
                                DimenIds.list_font_size)));


                // Even positions use the skin's evenRowColor and odd positions the oddRowColor, so
                // position 0 is even-coloured and position 1 odd-coloured.
                if (position % 2 == 0) {
                    view.findViewById(ViewIds.stage3_common_item)
                            .setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.evenRowColor));
                } else {
                    view.findViewById(ViewIds.stage3_common_item)
                            .setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.oddRowColor));
                }

                view.setClickable(true);

                final MenuItemHolder finalHolder = holder;
                // A fresh listener is attached on every bind. It builds the same FinanceNewsList
                // event as the grid path, using the holder's current position.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        Bundle param = new Bundle();

                        param.putString("FunctionType", "EventManager");

                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionID", menuCodes[finalHolder.position]);
                        bundle.putString("FunctionName", menuNames[finalHolder.position]);

                        param.putString("FunctionEvent", "FinanceNewsList");
                        param.putString("FunctionType", "EventManager");
                        param.putBundle("Config", bundle);

                        progressHelper.doFunctionEvent(param);

                    }
                });
            } else {

                // The grid path keeps no holder; it looks up the text view on every bind and
                // restyles it as a 36 dp, centred, black-on-light-gray cell.
                DratetoTextView text;

                if (view == null) {
                    view = activity.getLayoutInflater().inflate(
                            LayoutRes.item_menu_common, parent, false);
                }

                text = (DratetoTextView) view.findViewById(ViewIds.item);

                text.getLayoutParams().height = (int)
                        DisplayUtil.dpToPx(activity, 36);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.LTGRAY);
                text.setText(menuNames[position]);
                text.invalidate();
            }
            return view;
        }

        /**
         * Per-row cache for the stage-3 list: the bound position plus the label and arrow views,
         * so they are not looked up again.
         */
        private class MenuItemHolder {
            int position;
            TextView label;
            ImageView icon;
        }
    }


}
