/*
 * Shows the news headlines for one function code and opens a detail event for a tapped row. On
 * every resume, requestNews sends a GET built from functionId, the product id and queryParam.
 * queryCallback parses the reply into two-column rows and posts message 0 to uiHandler, which
 * fills the adapter, dismisses the progress dialog and restores the scroll position. functionId
 * and titleName come from the fragment arguments on first creation and from saved state after
 * recreation, under the keys that onSaveInstanceState writes.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.calnodex.Endpoint;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.ADNewsTitle;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoRecyclerView;
import com.drateto.widget.DratetoTextView;

import java.util.ArrayList;
import java.util.List;

public class FinanceNewsListFragment extends BaseListFragment {
    private View actionBarView = null;
    private byte[] rawBytes;
    private View contentView;
    private String functionId;
    private String titleName;
    /**
     * Parsed reply table; the content parse is overwritten by the title parse's content before any
     * row is built.
     */
    private String[][] newsTable;
    /**
     * Two-column rows given to the adapter; stays null until the first successful reply.
     */
    private List<String[]> newsRows = null;
    /**
     * Extra query text for the news URL; empty unless functionId is "XXX", in which case onCreate
     * fills it from MtfPortfolioStore.
     */
    private String queryParam = "";

    private TelegramCallback queryCallback = new TelegramCallback() {

        @Override
        public void callback(Response response) {
            // A reply counts as good only when both status and errorCode are 0; anything else
            // marks loading done and shows a notice built from the response.
            if (response.status == 0 && response.errorCode == 0) {
                // Kept whole so that a row click can hand the full reply text to the detail event.
                rawDataRdx = response.text;
                newsTable = RDXParser.parseNewsContent(response.text);
                ADNewsTitle titleInfo = RDXParser.parseNewsTitle(response.text);
                // If the title info or its content is missing, the method returns without posting
                // to uiHandler, so the list keeps its old rows and neither dataLoaded nor the
                // progress dialog is changed.
                if (titleInfo != null) {
                    if(titleInfo.content == null) {
                        return;
                    } else {
                        newsTable = titleInfo.content;
                    }
                } else {
                    return;
                }
                StringBuilder s = new StringBuilder();
                // Each output row keeps columns 0 and 2 of the parsed row, so a source row {a, b,
                // c} becomes {a, c}.
                newsRows = new ArrayList<>(newsTable.length);
                for (int i = 0; i < newsTable.length; i++) {
                    s.delete(0, s.length());
                    String[] news = new String[]{
                            newsTable[i][0],
                            newsTable[i][2],
                    };
                    newsRows.add(news);
                }
                // Adapter changes are left to uiHandler rather than made inside the callback.
                uiHandler.sendEmptyMessage(0);
            } else {
                dataLoaded = true;
                ToastUtil.show(activity, StockDetailHelper.formatNoticeTitle(response));
            }
        }

        @Override
        public void callbackTimeout() {
            dataLoaded = true;
            // The timeout toast is "ADNewsExp : " followed by the QUERY_DATA_TIMEOUT message text.
            ToastUtil.show(activity, "ADNewsExp" + " : " + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
        }
    };

    /**
     * A Handler made with no arguments runs on the looper of the thread that built the fragment.
     * Message 0 publishes newsRows, and message 1 passes msg.obj as a string to onNewsReceived.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dataLoaded = true;
                    // The items are set before notifyDataSetChanged, and the scroll runs last, so
                    // the saved position refers to rows that are already bound.
                    getListAdapter().setItems(newsRows);
                    getListAdapter().notifyDataSetChanged();
                    refreshList();
                    progressHelper.dismissProgressDialog();
                    scrollToSavedPosition();
                    break;
                case 1:
                    String id = msg.obj.toString();
                    onNewsReceived(id);
                    break;
            }
        }
    };

    private void scrollToSavedPosition() {


        // A negative savedScrollPosition means there is nothing to restore. An offset of 0 puts
        // that row at the top edge.
        if (savedScrollPosition >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, 0);
        }

    }

    private DratetoRecyclerView.OnItemClickListener itemClickListener = new DratetoRecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            Bundle function = new Bundle();
            Bundle config = new Bundle();
            config.putString("TitleName", titleName);
            config.putString("functionID", functionId);
            // Worked example: tapped position 7 gives 7 - 7/6 = 6, and position 5 gives 5 - 0 = 5,
            // because integer division drops the remainder.
            if(googleAdEnabled==true) {
                // account for the ad rows mixed into the list
                config.putInt("newsIndex", position - (position / 6));
            } else {
                config.putInt("newsIndex", position);
            }

            config.putString("rawDataRDX", rawDataRdx);
            function.putString("FunctionEvent", "FinanceNewsDetail");
            function.putString("FunctionType", "EventManager");
            function.putBundle("Config", config);
            // Request code 100 is passed with the event, so the detail screen's result comes back
            // through this fragment.
            progressHelper.doFunctionEvent(function, 100, FinanceNewsListFragment.this);

        }
    };

    private String rawDataRdx;


    private void requestNews() {
        // The "100" and "" arguments are fixed for every request, and only functionId and
        // queryParam change between categories.
        String url = RDXTelegram.buildNewsExportHtmlUrl(functionId, CommonInfo.prodID, queryParam, "100","");
        int rs = RDXTelegram.sendGetRequest(url, queryCallback);
        // A negative return from sendGetRequest is shown to the user as the bare number.
        if (rs < 0) {
            ToastUtil.show(activity, String.valueOf(rs));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE && rawBytes != null) {
            selectedNewsId = data.getStringExtra("NEWS_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.messageProperties = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageProperties = CommonUtility.loadMessageProperties(activity);
        if (savedInstanceState != null) {
            // The function id is saved under "marketType", the key onSaveInstanceState uses.
            functionId = savedInstanceState.getString("marketType");
            titleName = savedInstanceState.getString("titleName");
        } else {
            functionId = fragmentArgs.getString("FunctionID");
            titleName = fragmentArgs.getString("FunctionName");
        }


        // functionId must be non-null at this point, because equals is called on it.
        if(functionId.equals("XXX")) {
            queryParam = MtfPortfolioStore.getAllLocalStocksJoined(activity);
        } else {
            queryParam="";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ads are on only when the config value is "Y", compared without regard to case; a missing
        // value defaults to "N".
        googleAdEnabled = CommonUtility.getConfigProperties(activity).getProperty("GOOGLE_AD_FINANCE_NEWS_LIST", "N").equalsIgnoreCase("Y");
        actionBarEnabled = true;
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        progressHelper.setBottomMenuEnable(true);

        actionBarView = inflater.inflate(
                LayoutRes.actionbar_style_zoom,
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

        title.setText(titleName);

        zoomUpButton = (DratetoActionBarButton) actionBarView.findViewById(ViewIds.actionbar_zoom_right);
        zoomDownButton = (DratetoActionBarButton) actionBarView.findViewById(ViewIds.actionbar_zoom_left);
        zoomDownButton.setText(activity.getResources().getString(StringResourceIds.BtnZoomDown));
        zoomUpButton.setText(activity.getResources().getString(StringResourceIds.BtnZoomUp));
        zoomDownButton.setContentDescription("ZoomDown");
        zoomUpButton.setContentDescription("ZoomUp");
        zoomDownButton.setOnClickListener(zoomDownListener);
        zoomUpButton.setOnClickListener(zoomUpListener);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);

        // Each zoom button is disabled at its own end of the range, so the zoom level cannot be
        // pushed past zoomMax or zoomMin.
        if (getZoomLevel() == zoomMax)
            zoomUpButton.setEnabled(false);
        else
            zoomUpButton.setEnabled(true);
        if (getZoomLevel() == zoomMin)
            zoomDownButton.setEnabled(false);
        else
            zoomDownButton.setEnabled(true);

        return contentView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing pending messages stops a queued message 0 from touching the adapter and
        // progress dialog after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onEventReceived(Endpoint info) {
        super.onEventReceived(info);
        // Only an event for host "TACO" on port 0 goes further; any other endpoint is ignored
        // after the base class handles it.
        if (info.port != 0 || !info.host.equals("TACO"))
            return;
        onTacoReady();
    }

    @Override
    public void onResume() {
        // The click listener is attached before super.onResume. The list is re-requested on every
        // resume, including the return from the detail screen.
        getRecyclerView().setOnItemClickListener(itemClickListener);
        super.onResume();
        requestNews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back when savedInstanceState is present.
        outState.putString("marketType", functionId);
        outState.putString("titleName", titleName);
    }

    private void onNewsReceived(String id) {

    }

    private void onTacoReady() {
    }
}
