/*
 * Lets the user pick a broker from two grids: often-used brokers on top and all the others below,
 * both built from the cached SecList response. Creating the view requests SecList, and each
 * outcome moves through one Handler. The cache is read, broker icons are downloaded or reused by
 * version, and once every icon has finished the lists are rebuilt, split and shown. Tapping a cell
 * records selectedBroker. The back button then resets login state and applies that broker to
 * shared static state before dismissing, and dismissal posts an empty fragment result to the
 * parent. The edit button opens BrokerEditFragment and rebuilds the lists from the cached response
 * when it reports back.
 */
package com.drateto.trade.mtkorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.StrategyInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.account.AccountBaseFragment;
import com.drateto.trade.account.AccountSettings;
import com.drateto.trade.account.TPLibAdapter;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_223;
import com.drateto.variable.object.trade.BrokerList;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.core.R;
import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.calnodex.TelegramErrorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares its fields between handler steps, the two adapters, the click listeners and the icon
 * task. The list fields are only complete after EDIT_LIST has run buildBrokerLists, and the grids
 * are built only after that.
 */
public class BrokerSelectFragment extends AccountBaseFragment {
    /**
     * Message codes for the handler below; each code names one step of the loading chain, not the
     * outcome its name suggests.
     */
    private static final int NETWORK_RESPONSE = 2;
    private static final int HTTP_FAIL = 3;
    private static final int LOCAL_DATA_RESET = 4;
    private static final int LOCAL_RESULT = 5;
    private static final int EDIT_LIST = 6;
    private static final int DATA_INCORRECT = 8;
    private static final int CONTENT_ERROR = 9;
    private static final int LIST_ERROR = 10;

    private View rootView = null;
    /**
     * Brokers parsed from the cached SecList response in EDIT_LIST; buildBrokerLists matches saved
     * often-used entries against it, and the last login broker is taken from it.
     */
    private ArrayList<BrokerList> serverBrokers = new ArrayList<>();
    /**
     * Backs the top grid; its order is kept in preferences under "oftenBrokerDataV2" whenever it
     * is non-empty.
     */
    private ArrayList<BrokerList> oftenBrokers = new ArrayList<>();
    /**
     * Backs the bottom grid; buildBrokerLists may swap it for a freshly parsed list instead of
     * filling it.
     */
    private ArrayList<BrokerList> allBrokers = new ArrayList<>();
    /**
     * JSON text of the often-used list; membership tests use String.contains on it, so a pid or
     * name is matched as a substring of the whole JSON.
     */
    private String oftenBrokerData;
    /**
     * JSON text of serverBrokers after EDIT_LIST, but the edit button replaces it with the JSON of
     * allBrokers; OftenBrokerAdapter tests names against whichever was stored last.
     */
    private String serverBrokerData;
    private AllBrokerAdapter allAdapter;
    private OftenBrokerAdapter oftenAdapter;
    private GridView allGridView;
    private GridView advanceGridView;
    private View progressBar;
    /**
     * Last parsed SecList response from the cache; both EDIT_LIST and the icon task read its list.
     */
    private Response_223 brokerResponse;
    /**
     * Counts icons that are finished, whether reused, downloaded or failed; EDIT_LIST fires when
     * it equals the list size.
     */
    private int iconDownloadCount = 0;
    private PreferenceStore prefs;
    /**
     * Broker the back button will apply; it stays null until a cell is tapped or AllBrokerAdapter
     * picks its first cell by default.
     */
    private BrokerList selectedBroker;
    /**
     * Pid passed as the "lastPID" argument, used only to highlight a broker before any pick.
     */
    private String lastPid;
    /**
     * Each grid keeps a flag plus an adapter position for its highlighted cell; -1 means none. A
     * tap in one grid clears the other grid's pair.
     */
    private boolean advanceSelected = false;
    private boolean allSelected = false;
    private int advanceSelectedIndex = -1;
    private int allSelectedIndex = -1;
    /**
     * Pixel sizes worked out once in onCreate and applied to every cell the adapters inflate.
     */
    private int nameTextSize, iconSize;

    /**
     * Created with the fragment, so it runs on that thread's looper; messages sent from the icon
     * task's background thread or from network callbacks are therefore handled there, where views
     * may be touched. Handled cases return true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Ends a load: hides the progress bar shown by LOCAL_DATA_RESET.
                case NETWORK_RESPONSE:
                    progressBar.setVisibility(View.GONE);
                    return true;

                // Hides the progress bar and shows the String in msg.obj as a plain message
                // dialog.
                case HTTP_FAIL:
                    progressBar.setVisibility(View.GONE);
                    DialogFactory.createMessageDialog(
                            requireHostActivity(),
                            (String) msg.obj
                    ).show();
                    return true;

                // Shown at the start of a load and when a broker is applied.
                case LOCAL_DATA_RESET:
                    progressBar.setVisibility(View.VISIBLE);
                    return true;

                // Builds the top grid, then the bottom one, each with a new adapter over the
                // current lists; it is sent right after NETWORK_RESPONSE by buildBrokerLists.
                case LOCAL_RESULT:
                    setupAdvanceGrid();
                    setupAllGrid();
                    return true;

                // Rebuilds all three lists from the cached response rather than the network, so it
                // serves both the end of icon loading and the return from the edit screen.
                case EDIT_LIST:
                    allBrokers.clear();
                    oftenBrokers.clear();
                    serverBrokers.clear();
                    for (int i = 0; i < brokerResponse.getList().size(); i++) {
                        Response_223.List list = (Response_223.List) brokerResponse.getList().get(i);
                        // The icon field holds a path, and only the part after its last "/" is
                        // kept as the file name; for "a/b/x.png" that is "x.png". With no "/" the
                        // whole string is kept, since lastIndexOf gives -1 and substring starts at
                        // 0.
                        BrokerList broker = new BrokerList(list.getN(), list.getPid(), list.getPk(), list.getIcon().substring(list.getIcon().lastIndexOf("/") + 1), list.getVer());
                        serverBrokers.add(broker);
                    }
                    Gson gson2 = new Gson();
                    // Saved as JSON because buildBrokerLists parses serverBrokerData back into a
                    // fresh list and OftenBrokerAdapter tests names against the text.
                    serverBrokerData = gson2.toJson(serverBrokers);
                    buildBrokerLists();
                    return true;

                // Sent by the icon task when the response or its list is null; its only button
                // finishes the host activity and ends the process.
                case DATA_INCORRECT:
                    String newMsg = (String) msg.obj;
                    Dialog networkDialog;

                    networkDialog = DialogFactory.createMessageDialog(
                            requireHostActivity(),
                            newMsg,
                            android.R.drawable.ic_dialog_alert,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    requireHostActivity().finish();
                                    System.exit(0);
                                }
                            }
                    );
                    // With both calls, touching outside and pressing back cannot close the dialog,
                    // so the button is the only way out.
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();

                    return true;

                // This is the normal path after every SecList reply, whether it succeeded or not,
                // and after its timeout. The list is always read back from the cache file. A reply
                // whose code is not "00000" is not saved, so the earlier cached copy is used. A
                // missing file or an empty list goes to LIST_ERROR.
                case CONTENT_ERROR:
                    byte[] brokerContent = CacheUtil.readFile(requireHostActivity(), MTF.getApiFileContent(MTF.Api.SecList));
                    if (brokerContent != null) {
                        // Parses the file's bytes as text into the same response type the network
                        // reply used.
                        brokerResponse = new Gson().fromJson(CacheUtil.bytesToString(brokerContent), Response_223.class);
                        if (brokerResponse.getList() == null || brokerResponse.getList().isEmpty()) {
                            handler.sendEmptyMessage(LIST_ERROR);
                        } else {
                            new IconDownloadTask().execute();
                        }
                    } else {
                        handler.sendEmptyMessage(LIST_ERROR);
                    }
                    return true;

                // Blocking dialog whose only button pops this fragment's manager back stack; this
                // case ends in break, so the callback returns false.
                case LIST_ERROR:
                    Dialog listDialog = DialogFactory.createMessageDialog(
                            requireHostActivity(),
                            "檔案下載清單異常[10122]",
                            android.R.drawable.ic_dialog_alert,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                    );
                    listDialog.setCanceledOnTouchOutside(false);
                    listDialog.setCancelable(false);
                    listDialog.show();
                    break;
            }
            return false;
        }
    });

    /**
     * Empties the lists and shows the progress bar, then asks for SecList. Success is cached as
     * both content and version, and CONTENT_ERROR carries on from the cache, after a timeout too.
     */
    private void loadBrokerList() {
        if (serverBrokers != null) {
            serverBrokers.clear();
        }

        if (oftenBrokers != null) {
            oftenBrokers.clear();
        }

        if (allBrokers != null) {
            allBrokers.clear();
        }

        handler.sendEmptyMessage(LOCAL_DATA_RESET);
        MTF.getSecList(requireHostActivity(), true, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // A response with the success code "00000" replaces both the cached content file
                // and the cached version file. The picker's lists are built only while it is still
                // shown: once closed, its list error's button has no fragment manager to pop.
                Response_223 response223 = new Gson().fromJson(response.text, Response_223.class);
                if (response223.getCode().equals("00000")) {
                    CacheUtil.saveFile(requireHostActivity(), MTF.getApiFileContent(MTF.Api.SecList), CacheUtil.stringToBytes(response.text));
                    CacheUtil.saveFile(requireHostActivity(), MTF.getApiFileVersion(MTF.Api.SecList), CacheUtil.stringToBytes(response223.getVer()));
                }
                if (isAdded()) {
                    handler.sendEmptyMessage(CONTENT_ERROR);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showMessage(requireHostActivity(), CommonUtility.loadMessageProperties(requireHostActivity()).getProperty("ERROR_PUBLISH_TIMEOUT"));
                // As after a failed reply, the cached list is shown.
                if (isAdded()) {
                    handler.sendEmptyMessage(CONTENT_ERROR);
                }
            }
        });
    }

    /**
     * Resets shared login and trade state: info properties, user group, trade connection, adapter
     * and login helper, account info, strategy and parameters. It then reloads account settings
     * and marks the first known user as logged out, if there is one. The back button runs it just
     * before selectBroker.
     */
    private void clearLoginState() {
        CommonUtility.clearInfoProperties();
        UserGroup.clear();
        NetworkManager.peekInstance().disconnectTp();
        TPLibAdapter.getInstance().reset();
        ACCInfo.getInstance();
        ACCInfo.reset();
        StrategyInfo.clear();
        TPParameters.clear();
        // Settings are reloaded after the resets, and the user list is read after that, so it
        // reflects the reloaded state.
        AccountSettings.load(getActivity());
        List<UserInfo> userInfoList = UserGroup.getInstance().getUserList();
        if (userInfoList.size() != 0) {
            userInfoList.get(0).setLogin(false);
        }
        TPLibAdapter.getInstance().loginHelper.resetLoginState();
        NetworkManager.peekInstance().removeTradeSockets();
    }

    /**
     * Applies the picked broker to shared static state and preferences, then loads its info and
     * message properties by pid. It also shows the progress bar; the back button dismisses the
     * fragment right after.
     */
    private void selectBroker(BrokerList mySelectedBroker) {
        ACCInfo.getInstance().setActivity(requireHostActivity());
        ACCInfo.getInstance().setIsNewActiveMessage(true);
        ACCInfo.getInstance().multipleLoginBroker = mySelectedBroker.getPackageName();
        handler.sendEmptyMessage(LOCAL_DATA_RESET);

        oftenBrokerData = prefs.getString("oftenBrokerDataV2", "");
        // These static fields are set before the property loads below, which take their pid from
        // MTK_BrokerLoginFrame.brokerPid.
        MTK_BrokerLoginFrame.brokerPid = mySelectedBroker.getPid();
        MTK_BrokerLoginFrame.brokerName = mySelectedBroker.getName();
        MTK_BrokerLoginFrame.brokerCode = mySelectedBroker.getPackageName();

        // Keeps the pid under "multiBrokerSelectedBroker" in the preferences.
        prefs.putString("multiBrokerSelectedBroker", mySelectedBroker.getPid());
        CommonInfo.mySelectedBroker = mySelectedBroker;
        CommonUtility.loadInfoProperties(requireHostActivity(), MTK_BrokerLoginFrame.brokerPid);
        CommonUtility.loadMessagePropertiesForKey(requireHostActivity(), MTK_BrokerLoginFrame.brokerPid);
    }

    /**
     * Splits the server list into often-used and all. It reads the saved often-used JSON and the
     * "lastLoginPID" preference. The last login broker always goes to the top grid first when it
     * is in the server list. Saved often-used entries follow only if the server still lists them.
     * Everything else goes below. It then saves the often-used list and asks the handler to hide
     * the progress bar and build the grids.
     */
    private void buildBrokerLists() {
        Gson gson = new Gson();
        oftenBrokerData = prefs.getString("oftenBrokerDataV2", "");
        ArrayList<BrokerList> brokers = gson.fromJson(serverBrokerData, new TypeToken<ArrayList<BrokerList>>() {
        }.getType());
        String lastLoginPid = prefs.getString("lastLoginPID", "");

        // With no saved often-used list, the last login broker alone becomes often-used; for
        // example lastLoginPID "B" over server [A, B, C] gives top [B] and bottom [A, C].
        if (TextUtils.isEmpty(oftenBrokerData)) {
            if (!TextUtils.isEmpty(lastLoginPid)) {
                for (int i = 0; i < brokers.size(); i++) {
                    if (brokers.get(i).getPid().equals(lastLoginPid)) {
                        oftenBrokers.add(0, brokers.get(i));
                    } else {
                        allBrokers.add(brokers.get(i));
                    }
                }
            } else {
                // With neither a saved list nor a last login, every broker goes to the bottom grid
                // and the top stays empty.
                allBrokers = brokers;
            }
        } else {
            // A server broker goes to the bottom grid unless its pid occurs in the saved JSON or
            // equals the last login pid.
            for (int i = 0; i < brokers.size(); i++) {
                if (!oftenBrokerData.contains(brokers.get(i).getPid())) {
                    if (!TextUtils.isEmpty(lastLoginPid)) {
                        if (!lastLoginPid.equals(brokers.get(i).getPid())) {
                            allBrokers.add(brokers.get(i));
                        }
                    } else {
                        allBrokers.add(brokers.get(i));
                    }
                }
            }
            // Keeps the saved order for entries the server still lists and adds the saved object
            // itself, not the server copy. For example, saved [A, B], last login C, server [A, B,
            // C, D]: D goes below. Entry A appends A and, on meeting C, puts C in front, giving
            // [C, A]. Entry B appends B, so the top grid is [C, A, B].
            ArrayList<BrokerList> tempBrokers = gson.fromJson(oftenBrokerData, new TypeToken<ArrayList<BrokerList>>() {
            }.getType());
            for (int i = 0; i < tempBrokers.size(); i++) {
                BrokerList list = tempBrokers.get(i);
                if (!TextUtils.isEmpty(list.getPid())) {
                    for (int j = 0; j < serverBrokers.size(); j++) {
                        // This branch applies only while the current saved entry's pid is not part
                        // of the last login pid; otherwise the entry is matched normally by the
                        // else-if.
                        if (!TextUtils.isEmpty(lastLoginPid) && !lastLoginPid.contains(tempBrokers.get(i).getPid()) && serverBrokers.get(j).getPid().equals(lastLoginPid)) {
                            // Duplicates are avoided by searching the list's JSON text, so the
                            // last login broker is inserted at most once across all saved entries.
                            if (!gson.toJson(oftenBrokers).contains(lastLoginPid)) {
                                oftenBrokers.add(0, serverBrokers.get(j));
                            }
                        } else if (serverBrokers.get(j).getPid().equals(list.getPid()) && !gson.toJson(oftenBrokers).contains(list.getPid())) {
                            oftenBrokers.add(list);
                        }
                    }
                }
            }
        }

        // An empty result leaves the stored value unchanged. A second store instance is loaded and
        // written rather than the prefs field.
        if (oftenBrokers.size() > 0) {
            PreferenceStore storage = new PreferenceStore(requireHostActivity());
            storage.load();
            storage.putString("oftenBrokerDataV2", gson.toJson(oftenBrokers));
        }

        // Queued in this order, so the progress bar is hidden before the grids are built.
        handler.sendEmptyMessage(NETWORK_RESPONSE);
        handler.sendEmptyMessage(LOCAL_RESULT);
    }

    /**
     * Binds the bottom grid to a new adapter over allBrokers with two columns, and records taps as
     * the selection.
     */
    private void setupAllGrid() {
        allGridView = (GridView) rootView.findViewById(R.id.all_broker);
        allGridView.setContentDescription("allBrokerGridView");
        allGridView.setCacheColorHint(Color.TRANSPARENT);
        allGridView.setNumColumns(2);
        allAdapter = new AllBrokerAdapter();
        allGridView.setAdapter(allAdapter);
        allGridView.setFocusable(false);
        allGridView.setClickable(false);

        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the top grid's highlight by its on-screen offset. Only when that offset
                // is not beyond the child count are the top grid's index and flag reset; otherwise
                // they stay set.
                if (advanceSelected && advanceGridView != null) {
                    if (advanceGridView.getChildCount() >= advanceSelectedIndex - advanceGridView.getFirstVisiblePosition()) {
                        if (advanceGridView.getChildAt(advanceSelectedIndex - advanceGridView.getFirstVisiblePosition()) != null) {
                            advanceGridView.getChildAt(advanceSelectedIndex - advanceGridView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.broker_select_drawable);
                        }
                        advanceSelectedIndex = -1;
                        advanceSelected = false;
                    }
                }
                // Children are the cells on screen, so a position is first made relative to the
                // first one shown; a cell scrolled off has no child to clear.
                View previous = parent.getChildAt(allSelectedIndex - parent.getFirstVisiblePosition());
                if (allSelectedIndex != position && allSelectedIndex != -1 && previous != null) {
                    previous.setBackgroundResource(R.drawable.broker_select_drawable);
                }

                view.setBackgroundResource(R.drawable.broker_select);
                allSelectedIndex = position;
                allSelected = true;
                // Only this index and the backing list are updated on a tap; nothing is applied
                // until the back button is pressed.
                selectedBroker = allBrokers.get(position);
                TradeImpl.behavior.addToQueueWithInfo("MULTI_BROKER_SELECT", "dealer", selectedBroker.getName());
            }
        });
    }

    /**
     * Same setup as setupAllGrid for the top grid over oftenBrokers; taps here clear the bottom
     * grid's selection instead.
     */
    private void setupAdvanceGrid() {
        advanceGridView = rootView.findViewById(R.id.broker_select_content);
        advanceGridView.setContentDescription("AdvanceGridView");
        advanceGridView.setCacheColorHint(Color.TRANSPARENT);
        advanceGridView.setNumColumns(2);
        oftenAdapter = new OftenBrokerAdapter();
        advanceGridView.setAdapter(oftenAdapter);
        advanceGridView.setFocusable(false);
        advanceGridView.setClickable(false);

        advanceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the check in the bottom grid: the bottom grid's state is reset only
                // when the offset is within its child count.
                if (allSelected && allGridView != null) {
                    if (allGridView.getChildCount() >= allSelectedIndex - allGridView.getFirstVisiblePosition()) {
                        if (allGridView.getChildAt(allSelectedIndex - allGridView.getFirstVisiblePosition()) != null) {
                            allGridView.getChildAt(allSelectedIndex - allGridView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.broker_select_drawable);
                        }
                        allSelectedIndex = -1;
                        allSelected = false;
                    }
                }
                // Children are the cells on screen, so a position is first made relative to the
                // first one shown; a cell scrolled off has no child to clear.
                View previous = parent.getChildAt(advanceSelectedIndex - parent.getFirstVisiblePosition());
                if (advanceSelectedIndex != position && advanceSelectedIndex != -1 && previous != null) {
                    previous.setBackgroundResource(R.drawable.broker_select_drawable);
                }

                view.setBackgroundResource(R.drawable.broker_select);
                advanceSelectedIndex = position;
                advanceSelected = true;
                // A tap in either grid overwrites selectedBroker, so the last tap wins.
                selectedBroker = oftenBrokers.get(position);
                TradeImpl.behavior.addToQueueWithInfo("MULTI_BROKER_SELECT", "dealer", selectedBroker.getName());
            }
        });
    }

    /**
     * Reads the optional "lastPID" argument and converts the icon and name sizes from dp to pixels
     * before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lastPid = getArguments().getString("lastPID");
        }
        iconSize = DisplayUtil.dpToPx(requireHostActivity(), 35);
        nameTextSize = DisplayUtil.dpToPx(requireHostActivity(), 16);
    }

    /**
     * Loads preferences first, since buildBrokerLists, selectBroker and the icon task all read
     * prefs. It then sets up the action bar buttons and titles, and starts loadBrokerList as its
     * last step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        prefs = new PreferenceStore(requireHostActivity());
        prefs.load();

        rootView = inflater.inflate(R.layout.fragment_select_broker, container, false);
        View title = rootView.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);

        DratetoActionBarButton btnBack = title.findViewById(R.id.actionbar_left);
        btnBack.setText(CommonUtility.getMessageProperties().getProperty("BACK", ""));
        ((IVariableFunction) requireHostActivity()).setActionbarBack(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a pick, back only dismisses. AllBrokerAdapter sets selectedBroker to its
                // first cell when there is no lastPID, so in that case back applies that broker
                // even with no tap.
                if (selectedBroker != null) {
                    clearLoginState();
                    selectBroker(selectedBroker);
                }
                dismiss();
            }
        });

        DratetoActionBarButton btnRight = title.findViewById(R.id.actionbar_right);
        btnRight.setBackgroundResource(R.drawable.btn_edit);
        RelativeLayout.LayoutParams rlparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlparam.setMargins(0, 15, 0, 0);
        rlparam.width = (int) DisplayUtil.dpToPxFloat(requireHostActivity(), 30);
        rlparam.height = (int) DisplayUtil.dpToPxFloat(requireHostActivity(), 30);
        btnRight.setLayoutParams(rlparam);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the top list only when non-empty, plus the bottom list, to the edit screen
                // as JSON strings in its arguments.
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                if (oftenBrokers != null && oftenBrokers.size() > 0) {
                    oftenBrokerData = gson.toJson(oftenBrokers);
                    bundle.putString("oftenBrokerData", oftenBrokerData);
                }
                // The bottom list is stored in serverBrokerData as well as the bundle, which
                // changes what OftenBrokerAdapter matches names against until EDIT_LIST rebuilds
                // it.
                serverBrokerData = gson.toJson(allBrokers);
                bundle.putString("serverBrokerData", serverBrokerData);
                // Registered on each tap under the same key, so a later registration replaces the
                // earlier one. It is tied to the view lifecycle, so results stop arriving once the
                // view is destroyed.
                getChildFragmentManager().setFragmentResultListener("MTK_EDIT_BROKER", getViewLifecycleOwner(), new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(@NonNull String key, Bundle bundle) {
                        if (key.equals("MTK_EDIT_BROKER")) {
                            handler.sendEmptyMessage(EDIT_LIST);
                        }
                    }
                });
                BrokerEditFragment editBrokerFragment = new BrokerEditFragment();
                editBrokerFragment.setArguments(bundle);
                editBrokerFragment.show(getChildFragmentManager(), "MTK_EDIT_BROKER");
            }
        });

        DratetoTextView actionbarTitle = title.findViewById(R.id.actionbar_title);
        actionbarTitle.setGravity(Gravity.CENTER);
        actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPxFloat(requireHostActivity(), 20));
        actionbarTitle.setText("選擇券商");

        TextView recurringBrokerage = rootView.findViewById(R.id.recurring_brokerage);
        TextView allBrokerage = rootView.findViewById(R.id.all_brokerage);
        recurringBrokerage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtil.dpToPxFloat(requireHostActivity(), 13));
        allBrokerage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtil.dpToPxFloat(requireHostActivity(), 13));

        // The progress bar must be found before loadBrokerList, whose first message shows it.
        progressBar = rootView.findViewById(R.id.progress_bar);
        loadBrokerList();
        return rootView;
    }

    /**
     * On every dismissal, picked or not, an empty Bundle is posted to the parent manager under
     * "MTKBrokerSelectFrame".
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        getParentFragmentManager().setFragmentResult("MTKBrokerSelectFrame", new Bundle());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Renders allBrokers as icon and name cells. Binding a cell can also set the default highlight
     * and, with no lastPID, selectedBroker itself.
     */
    class AllBrokerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allBrokers.size();
        }

        @Override
        public Object getItem(int position) {
            return allBrokers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrokerViewHolder viewHolder;
            // A new cell is inflated, sized to 60dp tall with a square icon, and its views are
            // cached in a holder tag; recycled cells reuse the holder.
            if (convertView == null) {
                viewHolder = new BrokerViewHolder();
                convertView = requireHostActivity().getLayoutInflater().inflate(R.layout.item_select_broker, parent, false);

                convertView.getLayoutParams().height = DisplayUtil.dpToPx(requireHostActivity(), 60);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.select_layout);
                viewHolder.title = convertView.findViewById(R.id.broker_name);
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.broker_img);
                ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
                params.width = iconSize;
                params.height = iconSize;
                viewHolder.icon.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BrokerViewHolder) convertView.getTag();
            }
            int drawable = -1;
            BrokerList list = allBrokers.get(position);
            // Name and icon are set only when the name does not occur in oftenBrokerData;
            // otherwise a recycled cell keeps the text and icon it already had.
            if (!oftenBrokerData.contains(list.getName())) {
                viewHolder.title.setText(list.getName());
                // Bundled drawables exist for four pids and serve only as Glide's error fallback;
                // any other pid passes -1.
                switch (list.getPid()) {
                    case "MLS":
                        drawable = R.drawable.mls;
                        break;
                    case "ESUN":
                        drawable = R.drawable.esun;
                        break;
                    case "PSC":
                        drawable = R.drawable.psc;
                        break;
                    case "WLS":
                        drawable = R.drawable.wls;
                        break;
                }

                // Loads the icon saved by the icon task as "<pid>.png" under "BrokerIconList",
                // with disk and memory caching off so a newly written file is read again.
                Glide.with((Activity) requireHostActivity())
                        .load(CacheUtil.getFile(requireHostActivity(), "BrokerIconList", list.getPid() + ".png"))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .error(drawable)
                        .into(viewHolder.icon);
            }

            // Until a broker is picked: when a lastPID argument is given, the matching broker is
            // highlighted but selectedBroker is not set. Without one, the first cell is
            // highlighted and becomes selectedBroker, so pressing back without tapping selects it.
            if (selectedBroker == null && !TextUtils.isEmpty(lastPid) && list.getPid().equals(lastPid)) {
                allSelected = true;
                allSelectedIndex = position;
            } else if (selectedBroker == null && TextUtils.isEmpty(lastPid) && position == 0) {
                allSelected = true;
                allSelectedIndex = position;
                selectedBroker = list;
            }
            // A recycled cell shows the highlight of the position it is bound to now.
            viewHolder.layout.setBackgroundResource(allSelected && allSelectedIndex == position ? R.drawable.broker_select : R.drawable.broker_select_drawable);
            return convertView;
        }
    }

    /**
     * Renders oftenBrokers the same way as AllBrokerAdapter, without a default first-cell
     * selection.
     */
    class OftenBrokerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 for a null list, so the grid shows no cells.
            if (oftenBrokers == null) {
                return 0;
            }
            return oftenBrokers.size();
        }

        @Override
        public Object getItem(int position) {
            return oftenBrokers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrokerViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new BrokerViewHolder();
                convertView = requireHostActivity().getLayoutInflater().inflate(R.layout.item_select_broker, parent, false);

                convertView.getLayoutParams().height = DisplayUtil.dpToPx(requireHostActivity(), 60);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.select_layout);
                viewHolder.title = convertView.findViewById(R.id.broker_name);
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.broker_img);
                ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
                params.width = iconSize;
                params.height = iconSize;
                viewHolder.icon.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BrokerViewHolder) convertView.getTag();
            }
            int drawable = -1;
            BrokerList list = oftenBrokers.get(position);
            // Name and icon are set only when the name occurs in serverBrokerData; that string
            // holds the server list after EDIT_LIST and the bottom list after the edit button.
            if (serverBrokerData.contains(list.getName())) {
                viewHolder.title.setText(list.getName());
                switch (list.getPid()) {
                    case "MLS":
                        drawable = R.drawable.mls;
                        break;
                    case "ESUN":
                        drawable = R.drawable.esun;
                        break;
                    case "PSC":
                        drawable = R.drawable.psc;
                        break;
                    case "WLS":
                        drawable = R.drawable.wls;
                        break;
                }

                Glide.with((Activity) requireHostActivity())
                        .load(CacheUtil.getFile(requireHostActivity(), "BrokerIconList", list.getPid() + ".png"))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .error(drawable)
                        .into(viewHolder.icon);
            }

            // Until a broker is picked, highlights the lastPID broker. Unlike the all grid, there is
            // no first-cell default and selectedBroker is not set.
            if (selectedBroker == null && !TextUtils.isEmpty(lastPid) && list.getPid().equals(lastPid)) {
                advanceSelected = true;
                advanceSelectedIndex = position;
            }
            viewHolder.layout.setBackgroundResource(advanceSelected && advanceSelectedIndex == position ? R.drawable.broker_select : R.drawable.broker_select_drawable);
            return convertView;
        }
    }

    /**
     * Views of one cell, kept in its tag so binding does not look them up again.
     */
    private class BrokerViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView title;
    }

    /**
     * Makes sure each broker's icon file matches the version in the response, then sends EDIT_LIST
     * once every broker has been counted. The list is walked on a background thread, while
     * downloads finish through HttpClient callbacks.
     */
    private class IconDownloadTask extends AsyncTask<Void, Void, Void> {
        public IconDownloadTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // With no response or list, the user gets the blocking error dialog and the progress
            // bar is hidden; nothing is counted.
            if (brokerResponse != null && brokerResponse.getList() != null) {
                iconDownloadCount = 0;
                List<Response_223.List> list = brokerResponse.getList();
                for (int i = 0; i < list.size(); i++) {
                    Response_223.List target = list.get(i);
                    String fileName = target.getIcon().substring(target.getIcon().lastIndexOf("/") + 1);
                    // The stored icon version is kept per pid under "multiBroker_<pid>_Version";
                    // an equal version counts the icon as done without a download.
                    String preFileVersion = prefs.getString("multiBroker_" + target.getPid() + "_Version", null);
                    // For example, with three brokers and two up to date, the count reaches 2 in
                    // this loop and the third download's callback brings it to 3, which sends
                    // EDIT_LIST. When all are up to date, the message is sent from this background
                    // thread.
                    if (!TextUtils.isEmpty(preFileVersion) && preFileVersion.equals(target.getIconVer())) {
                        iconDownloadCount++;
                        if (iconDownloadCount == list.size()) {
                            handler.sendEmptyMessage(EDIT_LIST);
                        }
                    } else {
                        HttpRequest request = new HttpRequest();
                        // The extra array carries icon version, file name and pid into the
                        // callback, in that order.
                        request.extra = new String[]{target.getIconVer(), fileName, target.getPid()};
                        request.url = target.getIcon();
                        request.method = "GET";
                        request.bodyType = 0;
                        // Retry count handed to HttpClient for this request.
                        request.retry = 3;
                        request.callback = new TelegramErrorListener() {
                            @Override
                            public void callback(HttpResult httpResult) {
                                String[] contents = (String[]) httpResult.extra;
                                if (contents[1].contains("/")) {
                                    return;
                                }
                                // The icon is written under the pid, not the server's file name,
                                // which is the name the adapters load.
                                CacheUtil.writeFile(CacheUtil.getFile(requireHostActivity(), "BrokerIconList", contents[2] + ".png"), httpResult.rawBody);
                                // The version is saved only after the file is written, so a failed
                                // write leaves the old version and the next load tries again.
                                prefs.putString("multiBroker_" + contents[2] + "_Version", target.getIconVer());

                                iconDownloadCount++;
                                if (iconDownloadCount == list.size()) {
                                    handler.sendEmptyMessage(EDIT_LIST);
                                }
                            }

                            @Override
                            public void exception(HttpResult httpResult) {
                                // A failed download still counts, so EDIT_LIST is still sent and
                                // the cell falls back to the bundled drawable or none.
                                iconDownloadCount++;
                                if (iconDownloadCount == list.size()) {
                                    handler.sendEmptyMessage(EDIT_LIST);
                                }
                            }
                        };
                        HttpClient client = new HttpClient();
                        client.send(request);
                    }
                }
            } else {
                handler.sendMessage(handler.obtainMessage(DATA_INCORRECT, "檔案下載清單異常[10122]"));
                handler.sendEmptyMessage(NETWORK_RESPONSE);
            }
            return null;
        }
    }
}
