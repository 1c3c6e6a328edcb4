/*
 * Builds a settings screen whose rows come from two comma-separated config lists, one of display
 * names and one of codes, matched by index. onCreate must run before onCreateView, because it
 * fills itemNames, itemCodes, nameByCode, chargeTypes and the text sizes that buildSettingItems
 * reads. Each row gets its own mode number from SystemSettingMode and is tagged with its code; one
 * shared click listener dispatches on that tag. Toggle codes get a SwitchButton, and the other
 * codes get a hint text and an arrow. Row hints are filled through messageHandler with what 3
 * messages, found by the tag "<mode>hint", so those messages must arrive after the rows have been
 * added to itemContainer.
 */
package com.drateto.function;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.finance.sqlite.util.SecureByteStorage;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SystemSettingMode;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_228;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.function.k7.ServerIpDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.ObservableScrollView;
import com.drateto.widget.SwitchButton;

import app.calnodex.Logger;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * activity, progressHelper, configProperties and languageProperties are used in this class without
 * being declared here, so they must be ready before onCreate reads them.
 */
public class SystemSettingCustomFragment extends BaseFragment2{

    /**
     * Passed as "Config" when the screen reopens itself after a show-mode change. It is created on
     * the first such change and then reused, so its "Back" flag stays false for later reopenings.
     */
    private Bundle configBundle;

    /**
     * Action bar views in left, title, right order. The list is rebuilt on every onResume, so it
     * is never stale after a pause.
     */
    private ArrayList<View> actionBarItems;

    /**
     * Created anew in buildSettingItems. It maps each code to the mode number used in view tags
     * and hint messages, and it supplies the default values for rows that have nothing stored. The
     * CSTel branch of the click listener reads it too, so it must exist before any row can be
     * tapped.
     */
    private SystemSettingMode settingMode;
    /**
     * Read from dimension resources in loadTextSizes. Row names are scaled from this size by
     * density.
     */
    private int mainTextSize;
    /**
     * Hint text size. buildSettingItems scales it by density, while updateItemHint converts it
     * with dpToPx, so the two paths can size hints differently.
     */
    private int hintTextSize;

    /**
     * Code to display name, built in onCreate from the same lists as the rows. Dialog titles and
     * functionName values are looked up here by code. If a code appears twice, the later name
     * wins.
     */
    private HashMap<String, String> nameByCode = null;
    /**
     * Display names, kept index-aligned with itemCodes. Index i of both lists describes one row.
     */
    private ArrayList<String> itemNames = new ArrayList<String>();
    /**
     * Row codes. Each one becomes the tag of its row and is the key the click listener dispatches
     * on.
     */
    private ArrayList<String> itemCodes = new ArrayList<String>();

    private View actionBarView = null;
    /**
     * Root of the fragment layout. The OrderSetup drop-down uses it as its anchor.
     */
    private View contentView = null;
    /**
     * Its scroll offset is saved in onPause and restored in onResume.
     */
    private ObservableScrollView scrollView = null;
    /**
     * Parent of every row. updateItemHint searches it for "<mode>hint" tags, so hints can only be
     * set after the rows are added here.
     */
    private LinearLayout itemContainer = null;

    private DratetoActionBarButton leftButton;
    private DratetoActionBarButton rightButton;
    private DratetoTextView titleText;
    /**
     * Vertical scroll offset kept across pause and resume. onCreate resets it to 0.
     */
    private int scrollPosition;

    /**
     * Parts of the CHARGE_TYPE config value, split on commas. The Charge row picks indexes 0, 1, 2
     * or 4 by telecom type, so the value needs at least five entries when the type can be 3.
     */
    private String[] chargeTypes;

    /**
     * A long press on the title opens a ServerIpDialog. Returning true consumes the press, so no
     * ordinary click follows it.
     */
    private View.OnLongClickListener titleLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            ServerIpDialog dialog = new ServerIpDialog(activity);
            dialog.show();
            return true;
        }
    };

    /**
     * One listener serves every row. It reads the row's code from its tag and opens the matching
     * event, dialog or intent. Most branches pass progressHelper a bundle with FunctionType
     * "EventManager", a FunctionEvent, and often a "Config" bundle holding functionName and
     * functionID.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // The tag is the code string set on each row in buildSettingItems, so it is never null
            // for rows built there.
            String action = (String) view.getTag();

            // The securities layer gets the first chance at every code. If it reports that it
            // handled the tap, none of the branches below run.
            if (TradeImpl.other.doSecuritiesAction(activity, "SystemSettingCustom", "onMenuItemClick", action)) {
                return;
            }

            if (action.equals(SharePreferenceKey.SKIN_SETTING)){
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "SkinSetting");
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("ShowMode")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "ShowMode");
                Bundle config = new Bundle();
                config.putBoolean("IsFromSetting", true);
                bundle.putBundle("Config", config);

                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("CSTel")) {
                PreferenceStore preference = new PreferenceStore(activity);
                preference.open();
                String serviceTel = preference.getString("CSTel", settingMode.getDefault(0, activity));

                // Devices that cannot make calls get a toast instead of an intent that might have
                // no handler.
                if (DateUtil.isPhoneAvailable(activity)) {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel));
                    startActivity(it);
                }else {
                    Properties entries = CommonUtility.loadMessageProperties(activity);
                    ToastUtil.show(activity, entries.getProperty("NO_TEL_MSG","您目前的裝置無法使用此功能。"));
                }

                preference.putString("SERVICE_TEL", serviceTel);
                PreferenceUtil.put(activity, "SERVICE_TEL", serviceTel);

                preference.putString("CSTel", serviceTel);
                PreferenceUtil.put(activity, "CSTel", serviceTel);
            } else if (action.equals("OrderTel")) {
                LayoutInflater inflater_custom = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View itemView = inflater_custom.inflate(LayoutRes.item_phone_setting, null);
                ((DratetoEditText) itemView.findViewById(ViewIds.editText)).getLayoutParams().width =
                        DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 40) - DisplayUtil.dpToPx(activity, 30);
                ((DratetoEditText) itemView.findViewById(ViewIds.editText)).setHint(getLanguageProperties(activity).getProperty("SYSTEM_SETTING_PLEASE_INPUT_PHONE_NUMBER", "請輸入電話號碼"));
                // Shows progress, then posts a what 3 message for mode 1. The handler puts the
                // entered number into that row's hint and then dismisses the progress dialog, so
                // the two steps must stay paired.
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        progressHelper.showProgressDialog();

                        Message message = Message.obtain();
                        message.what = 3;
                        message.arg1 = 1;
                        message.obj = ((DratetoEditText) itemView.findViewById(ViewIds.editText)).getText().toString();
                        messageHandler.sendMessage(message);

                        PreferenceStore preference = new PreferenceStore(activity);
                        preference.open();
                        // The same number is saved under ORDER_TEL and OrderTel in both stores, so
                        // readers of either key see the new value.
                        preference.putString("ORDER_TEL", (String) message.obj);
                        PreferenceUtil.put(activity, "ORDER_TEL", (String) message.obj);

                        preference.putString("OrderTel", (String) message.obj);
                        PreferenceUtil.put(activity, "OrderTel", (String) message.obj);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // The dialog title is the configured display name for OrderTel. The tap can only
                // come from a row built for that code, so the map lookup has an entry.
                Dialog popDialog = DialogFactory.createViewDialog(activity,
                        nameByCode.get("OrderTel").toString(), itemView,
                        getLanguageProperties(activity).getProperty("CONFIRM", ""), confirmListener,
                        getLanguageProperties(activity).getProperty("CANCEL", ""), cancelListener);
                popDialog.show();
            } else if (action.equals("SaleTel")) {
                LayoutInflater inflater_custom = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View itemView = inflater_custom.inflate(LayoutRes.item_phone_setting, null);
                ((DratetoEditText) itemView.findViewById(ViewIds.editText)).getLayoutParams().width =
                        DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 40) - DisplayUtil.dpToPx(activity, 30);
                ((DratetoEditText) itemView.findViewById(ViewIds.editText)).setHint(getLanguageProperties(activity).getProperty("SYSTEM_SETTING_PLEASE_INPUT_PHONE_NUMBER", "請輸入電話號碼"));
                DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        progressHelper.showProgressDialog();

                        Message message = Message.obtain();
                        message.what = 3;
                        message.arg1 = 2;
                        message.obj = ((DratetoEditText) itemView.findViewById(ViewIds.editText)).getText().toString();
                        messageHandler.sendMessage(message);

                        PreferenceStore preference = new PreferenceStore(activity);
                        preference.open();
                        preference.putString("SaleTel", (String) message.obj);
                        PreferenceUtil.put(activity, "SaleTel", (String) message.obj);

                        preference.putString("SaleTel", (String) message.obj);
                        PreferenceUtil.put(activity, "SaleTel", (String) message.obj);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                Dialog popDialog = DialogFactory.createViewDialog(activity,
                        nameByCode.get("SaleTel").toString(), itemView,
                        getLanguageProperties(activity).getProperty("CONFIRM", ""), confirmListener,
                        getLanguageProperties(activity).getProperty("CANCEL", ""), cancelListener);
                popDialog.show();
            } else if (action.equals("OfflinePushSetting")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", "功能說明"),
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_OFFLINE_PUSH_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("PushMessageSetting")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "PushMessageSetting");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("PushMessageSetting").toString());
                config.putString("functionID", "PushMessageSetting");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("DownloadSystem")) {
                Dialog dialog = DialogFactory.createConfirmDialog(activity,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_DOWNLOAD_NEWEST_VERSION_MESSAGE", ""),
                        getLanguageProperties(activity).getProperty("CONFIRM", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the running versionName under the DownloadSystem key,
                                // then opens the update URL in a viewer. The process is then ended
                                // with System.exit(0).
                                PreferenceStore preference = new PreferenceStore(activity);
                                preference.open();
                                preference.putString(action, CommonInfo.versionName);
                                String link = StockDetailHelper.getVersionUpdateUrl(activity);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(intent);
                                System.exit(0);
                                activity.finish();
                            }
                        },
                        getLanguageProperties(activity).getProperty("CANCEL", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else if (action.equals("Phone")) {
                Bundle bundle = new Bundle();
                bundle.putBundle("Config", configBundle);
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "Phone");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("Phone").toString());
                config.putString("functionID", "Phone");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("OrderSetup")) {
                // Shows the order setup drop-down, anchored to this fragment's content view.
                TradeImpl.order.showAsDropDownForOrderSetup(activity, contentView);
            } else if (action.equals("Screen")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", "功能說明"),
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_SCREEN_MODE_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("Charge")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "Charge");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("Charge").toString());
                config.putString("functionID", "Charge");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("FinanceListColumn")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "FinanceListColumn");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("FinanceListColumn").toString());
                config.putString("functionID", "FinanceListColumn");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("FinanceInOut")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", "功能說明"),
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_IN_OUT_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("FinanceKBar")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", ""),
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_KBAR_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("MobileAuthorize")) {
                AppConfig.enterMobileAuthorize = true;
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "MobileAuthorize");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("MobileAuthorize").toString());
                config.putString("functionID", "MobileAuthorize");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("InvestUnrealizeColumn")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "InvestUnrealizeColumn");
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("InvestRealizeColumn")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "InvestRealizeColumn");
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("PATENT")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "PATENT");
                Bundle config = new Bundle();
                config.putString("functionName", getLanguageProperties(activity).getProperty("PATENT"));
                config.putString("functionID", "PATENT");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("L_MB_MTK1") || action.equals("L_MB_" + CommonInfo.prodID + "1")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "L_MB_MTK1");
                Bundle config = new Bundle();
                config.putString("functionName", getLanguageProperties(activity).getProperty("L_MB_MTK1"));
                config.putString("functionID", action);
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("L_MB_MTK2") || action.equals("L_MB_" + CommonInfo.prodID + "2")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "L_MB_MTK2");
                Bundle config = new Bundle();
                config.putString("functionName", getLanguageProperties(activity).getProperty("L_MB_MTK2"));
                config.putString("functionID", action);
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            }
            else if (action.equals("SYSTEM_VERSION")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "SYSTEM_VERSION");
                Bundle config = new Bundle();
                config.putString("functionName", getLanguageProperties(activity).getProperty("SYSTEM_VERSION"));
                config.putString("functionID", "SYSTEM_VERSION");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            }
            else if (action.equals("OfflinePushDescription")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "OfflinePushDescription");
                Bundle config = new Bundle();
                config.putString("functionName", getLanguageProperties(activity).getProperty("OfflinePushDescription"));
                config.putString("functionID", "OfflinePushDescription");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("FlashingItemNameSetting")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", ""),
                        getLanguageProperties(activity).getProperty("FLASHING_NAME_COLUMN_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("StockDescriptionTagSetting")) {
                Dialog dialog = DialogFactory.createMessageDialog(activity, -999,
                        getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_FUNCTION_DESCRIPTION_TITLE", "功能說明"),
                        getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_DESCRIPTION", ""),
                        getLanguageProperties(activity).getProperty("CLOSE", ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
                dialog.show();
            } else if (action.equals("ActiveBack")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "ActiveBack");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("ActiveBack"));
                config.putString("functionID", "ActiveBack");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals("LoginHtml")) {
                loadMultiAnnouncement();
            } else if (action.equals("FingerTouchAccount")) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "FingerTouchAccount");
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals(SharePreferenceKey.SECURITIES_DECLARATION)) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", SharePreferenceKey.SECURITIES_DECLARATION);
                bundle.putBundle("Config", new Bundle());
                progressHelper.doFunctionEvent(bundle);
            } else if (action.indexOf("SecuritiesTel:")>-1) {

                String tel = action.substring(action.indexOf("0"));

                if (DateUtil.isPhoneAvailable(activity)) {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(it);
                }else {
                    Properties entries = CommonUtility.loadMessageProperties(activity);
                    ToastUtil.show(activity, entries.getProperty("NO_TEL_MSG","您目前的裝置無法使用此功能。"));
                }

            } else if (action.indexOf("CSCenter")>-1) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "CSCenter");
                Bundle config = new Bundle();
                config.putString("functionName", nameByCode.get("CSCenter"));
                config.putString("functionID", "CSCenter");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            } else if (action.equals(SharePreferenceKey.PRIVACYPOLICY)) {
                if(!AppConfig.privacyPolicyUrl.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConfig.privacyPolicyUrl));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Asks the server for announcements for this product, package and version code. It shows the
     * ones that pass the filter in a MultiAnnouncementFragment, or a toast with the server message
     * when the reply carries no list or fails.
     */
    private void loadMultiAnnouncement() {
        MTF.getMultiAnnouncement(
                CommonInfo.prodID,
                CommonInfo.packageName,
                CommonInfo.versionCode,
                true,
                new TelegramCallback() {
                    @Override
                    public void callback(Response result) {
                        // Parses the reply body with Gson. A code of "00000" is the success path;
                        // any other code goes to the error branch below.
                        Response_228 ret = new Gson().fromJson(result.text, Response_228.class);

                        if (ret.code.equals("00000")) {
                            if(ret.getList() != null){
                                if(!ret.getList().isEmpty()){
                                    PreferenceStore preferenceStore = new PreferenceStore(activity);
                                    preferenceStore.clear("MultiAnnouncement");
                                    ArrayList<Response_228.List> messageList = new ArrayList<>();
                                    // An entry is dropped only when its id is already flagged true
                                    // in the store and its c field equals "2". Entries with an
                                    // unflagged id, or with c null or anything else, are kept. For
                                    // entries A unflagged, B flagged with c "1", and C flagged
                                    // with c "2", only A and B are shown.
                                    for (int i=0;i<ret.getList().size();i++){
                                        if(!preferenceStore.getBoolean((ret.getList().get(i).id), false)){
                                            messageList.add(ret.getList().get(i));
                                        }else if(ret.getList().get(i).c == null
                                                || !"2".equals(ret.getList().get(i).c)){
                                            messageList.add(ret.getList().get(i));
                                        }
                                    }
                                    //重新建構通報msg
                                    ret.setList(messageList);
                                    //顯示通知公告
                                    if(ret.getList().isEmpty()){
                                        Logger.log("FlowStatusEnd==" + "${message}");
                                    }else {
                                        // once=true and the filtered list, serialized back to
                                        // JSON, go to the dialog fragment, which is shown on the
                                        // parent fragment manager.
                                        MultiAnnouncementFragment multiAnnouncementFragment = new MultiAnnouncementFragment();
                                        Bundle bundle = new Bundle();

                                        bundle.putString("Event", "MultiAnnouncement");
                                        bundle.putString("mMultiAnnouncementGson", new Gson().toJson(ret));
                                        bundle.putBoolean("once", true);
                                        multiAnnouncementFragment.setArguments(bundle);
                                        multiAnnouncementFragment.show(getParentFragmentManager(), "MultiAnnouncement");
                                    }
                                }else {
                                    Logger.log("FlowStatusEnd==" + "${message}");
                                }
                            }else {
                                Logger.log("FlowStatusEnd==" + "${message}");
                                if (!TextUtils.isEmpty(ret.getMessage())) {
                                    // The message goes through messageHandler, so the toast is
                                    // shown on the handler's thread rather than on the thread that
                                    // runs the network callback.
                                    Message msg = Message.obtain();
                                    msg.what = 4;
                                    msg.obj = ret.getMessage();
                                    messageHandler.sendMessage(msg);
                                }
                            }
                        }else{
                            Logger.log("FlowStatusEnd==" + "${message}");
                            if (!TextUtils.isEmpty(ret.getMessage())) {
                                Message msg = Message.obtain();
                                msg.what = 4;
                                msg.obj = ret.getMessage();
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        Logger.log("FlowStatusEnd==" + "${message}");
                    }

                });
    }
    /**
     * Central UI message switch. what 1 dismisses progress, 2 shows it, 3 sets the hint of the row
     * whose mode is arg1 to the string in obj and dismisses progress, and 4 shows obj as a long
     * toast. Any other what returns false and is left unhandled.
     */
    Handler messageHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressHelper.dismissProgressDialog();
                    break;
                case 2:
                    progressHelper.showProgressDialog();
                    break;
                case 3:
                    // arg2 2 selects the wider hint width. Message.obtain leaves arg2 at 0, and
                    // the VARMODE toggle sends -1, so both use the normal width.
                    if(msg.arg2 == 2){
                        updateItemHint(msg.arg1, msg.arg2, (String) msg.obj);
                    }else{
                        showItemHint(msg.arg1, (String) msg.obj);
                    }

                    // A what 3 message also ends the progress dialog, which the phone number
                    // dialogs show before posting it.
                    progressHelper.dismissProgressDialog();
                    break;
                case 4:
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * Posts a hint at normal width. Passing 0 as the width flag means anything other than 2.
     */
    private void showItemHint(int mode, String hint) {
        updateItemHint(mode, 0, hint);
    }

    /**
     * Builds one row per configured code in list order, then tags the row with its code, gives it
     * the shared click listener and appends it to itemContainer. Hint updates sent from here are
     * handled only after this method returns, because the handler runs them on its looper, and by
     * then every row is in place.
     */
    private void buildSettingItems(LayoutInflater inflater, ViewGroup container) {
        settingMode = new SystemSettingMode();
        for (int i = 0; i < itemNames.size(); i++){
            String code = itemCodes.get(i);
            // The mode number becomes the prefix of the row's tags. Two rows with the same mode
            // would share tags, and lookups would find only the first of them.
            int mode = settingMode.getMODE(code);
            boolean on = false;
            View itemView = inflater.inflate(LayoutRes.system_setting_custom_item, container, false);

            LinearLayout left = itemView.findViewById(ViewIds.left);
            TextView item = itemView.findViewById(ViewIds.item);
            // Fits the row name into three quarters of the screen width minus 10 dp; at 1080 px
            // and density 3 that is 810 - 30 = 780 px.
            DisplayUtil.setFitText(item, itemNames.get(i), (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 - DisplayUtil.dpToPx(activity, 10)), DisplayUtil.scaleByDensity(activity, mainTextSize, true), Color.WHITE);

            TextView hint = itemView.findViewById(ViewIds.hint);
            // The hint tag is how handler messages and updateItemHint find this row's hint later.
            hint.setTag(mode + "hint");

            LinearLayout right = ((LinearLayout) itemView.findViewById(ViewIds.right));
            right.setTag(mode + "rightLayout");
            LinearLayout clickLayout = itemView.findViewById(ViewIds.clickLayout);
            ImageView new_note = itemView.findViewById(ViewIds.new_note);

            // These codes get a switch. VARMODE and FinanceLargeOrder are compared without case;
            // the others must match exactly.
            if (code.equals("Screen") || code.equals("FinanceInOut") || code.equals("FinanceKBar") || code.equals("OfflinePushSetting")
                    || code.equals("FlashingItemNameSetting") || code.equals("StockDescriptionTagSetting")
                    || code.equals("CommunityShare") || code.equals("CloudListSetting") || code.equals("ScreenshotSetting")
                    || code.equalsIgnoreCase("VARMODE") || code.equalsIgnoreCase("FinanceLargeOrder")) {
                SwitchButton switchButton = new SwitchButton(activity);
                switchButton.initView();

                switchButton.setTag(mode + "switchButton");
                switchButton.setGravity(Gravity.CENTER);

                // Starts from the mode's default, then lets a stored value override it. If reading
                // the stored value throws, the default is written back so later reads succeed.
                on = settingMode.getDefault_Bool(mode, activity);
                final PreferenceStore preference = new PreferenceStore(activity);
                preference.open();
                try {
                    on = preference.getBoolean(code, on);
                } catch (Exception e) {
                    preference.putBoolean(code, on);
                }
                // The initial state is applied before the branches below attach their listeners.
                // VARMODE is the exception: it attaches its listener first and sets the state
                // afterwards.
                if (on) {
                    switchButton.switchToOn();
                } else {
                    switchButton.switchToOff();
                }

                // In every hint message below, arg1 is a fixed number that must equal the mode
                // SystemSettingMode gives the code, because the handler finds the hint by
                // "<arg1>hint". For Screen that number is 7.
                if (code.equals("Screen")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("Screen", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("SCREEN_MODE_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SCREEN_MODE_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 7;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    // Toggle handling for this row is delegated to ScreenModeSwitch, which
                    // receives this fragment, the code and the button.
                    switchButton.setOnCheckedChangeListener(new ScreenModeSwitch(SystemSettingCustomFragment.this, code, switchButton));
                } else if (code.equals("OfflinePushSetting")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("OfflinePushSetting", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_OFFLINE_PUSH_SETTING_OFF");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_OFFLINE_PUSH_SETTING_ON");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 3;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    switchButton.setOnCheckedChangeListener(new OfflinePushSwitch(SystemSettingCustomFragment.this, code, switchButton));
                } else if (code.equals("FinanceInOut")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("FinanceInOut", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_IN_OUT_DESCRIPTION_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_IN_OUT_DESCRIPTION_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 10;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    switchButton.setOnCheckedChangeListener(new InOutSwitch(SystemSettingCustomFragment.this, code, switchButton));
                }else if (code.equals("FinanceLargeOrder")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("FinanceLargeOrder", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_LARGE_ORDER_DESCRIPTION_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_LARGE_ORDER_DESCRIPTION_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 39;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    switchButton.setOnCheckedChangeListener(new LargeOrderSwitch(SystemSettingCustomFragment.this, code, switchButton));
                }
                else if (code.equals("FinanceKBar")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("FinanceKBar", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_KBAR_DESCRIPTION_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_FINANCE_KBAR_DESCRIPTION_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 11;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    switchButton.setOnCheckedChangeListener(new KBarSwitch(SystemSettingCustomFragment.this, code, switchButton));
                }  else if (code.equals("StockDescriptionTagSetting")) {

                    String hintMessage = "";

                    if (!preference.getBoolean("StockDescriptionTagSetting", settingMode.getDefault_Bool(mode, activity))) {

                        hintMessage = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 16;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    final String tempCode = code;

                    switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean on) {

                            // Confirm saves true and shows the on hint. The cancel button and a
                            // back-key cancel both turn the switch back off, save false and show
                            // the off hint, so the stored value never stays true without
                            // confirmation.
                            if (on) {
                                Dialog confirmDialog = DialogFactory.createConfirmDialog(activity,
                                        getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_DESCRIPTION", ""),
                                        getLanguageProperties(activity).getProperty("CONFIRM"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                saveSwitchSetting("StockDescriptionTagSetting", true);
                                                //切換訊息
                                                Message message = Message.obtain();
                                                message.what = 3;
                                                message.arg1 = 16;
                                                message.obj = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_ON", "");
                                                messageHandler.sendMessage(message);
                                            }
                                        },
                                        getLanguageProperties(activity).getProperty("CANCEL"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                switchButton.switchToOff();
                                                saveSwitchSetting("StockDescriptionTagSetting", false);

                                                //切換訊息
                                                Message message = Message.obtain();
                                                message.what = 3;
                                                message.arg1 = 16;
                                                message.obj = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_OFF", "");
                                                messageHandler.sendMessage(message);
                                            }
                                        }, new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                                switchButton.switchToOff();
                                                saveSwitchSetting("StockDescriptionTagSetting", false);

                                                //切換訊息
                                                Message message = Message.obtain();
                                                message.what = 3;
                                                message.arg1 = 16;
                                                message.obj = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_OFF", "");
                                                messageHandler.sendMessage(message);
                                            }

                                        });
                                confirmDialog.show();

                            } else {
                                // tempCode equals "StockDescriptionTagSetting" here, so this
                                // writes the same key as the dialog handlers.
                                saveSwitchSetting(tempCode, false);
                                Message message = Message.obtain();
                                message.what = 3;
                                message.arg1 = 16;
                                message.obj = getLanguageProperties(activity).getProperty("STOCK_DESCRIPTION_TAG_SETTING_OFF", "");
                                messageHandler.sendMessage(message);
                            }


                        }
                    });
                }  else if (code.equals("CloudListSetting")) {


                    on = preference.getBoolean("CloudListSetting", settingMode.getDefault_Bool(mode, activity));
                    String strOn = getLanguageProperties(activity).getProperty("CLOUD_LIST_SETTING_ON", "");
                    String strOff = getLanguageProperties(activity).getProperty("CLOUD_LIST_SETTING_OFF", "");
                    String strHintMessage = "開啟，" + strOn + "\r\n關閉，" + strOff;

                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 30;
                    message.arg2 = 2;
                    message.obj = strHintMessage;
                    messageHandler.sendMessage(message);

                    final String tempCode = code;
                    // Each toggle writes the same value under both CloudListEnable and the row
                    // code, so readers of either key agree.
                    switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean on) {

                            if (on) {
                                saveSwitchSetting("CloudListEnable", true);
                                saveSwitchSetting(tempCode, true);
                            } else {
                                saveSwitchSetting("CloudListEnable", false);
                                saveSwitchSetting(tempCode, false);
                            }
                        }
                    });

                } else if (code.equals("FlashingItemNameSetting")) {
                    String hintMessage = "";
                    if (!preference.getBoolean("FlashingItemNameSetting", settingMode.getDefault_Bool(mode, activity))) {
                        hintMessage = getLanguageProperties(activity).getProperty("FLASHING_NAME_COLUMN_OFF", "");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("FLASHING_NAME_COLUMN_ON", "");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 13;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    switchButton.setOnCheckedChangeListener(new FlashingNameSwitch(SystemSettingCustomFragment.this, code, switchButton));
                } else if (code.equals("CommunityShare")) {
                    new_note.setVisibility(View.VISIBLE);
                    new_note.setImageResource(DrawableIds.ic_newnote);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) new_note.getLayoutParams();
                    params.width = DisplayUtil.getScreenWidth(activity) / 10;
                    new_note.setLayoutParams(params);
                    hint.setVisibility(View.GONE);
                    item.setMinHeight(DisplayUtil.dpToPx(activity, 32));
                    item.setGravity(Gravity.CENTER_VERTICAL);

                    switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean on) {
                            // The state is stored under COMMUNITY_SHARE rather than the row code.
                            // The share view is then added or removed right away, so the change
                            // shows without a restart.
                            PreferenceStore preference = new PreferenceStore(activity);
                            preference.open();
                            preference.putBoolean(SharePreferenceKey.COMMUNITY_SHARE, on);

                            if (on) {
                                progressHelper.addShareView();
                            } else {
                                progressHelper.removeShareView();
                            }
                        }
                    });
                } else if (code.equalsIgnoreCase("VARMODE")) {
                    // The switch starts off only when the secure store holds bytes that decode to
                    // "1". If nothing is stored, value stays null, off is false and the switch
                    // starts on.
                    boolean off = false;
                    byte[] byteVARCheck = SecureByteStorage.load(getActivity(), "LOGIN_VAR_CHECK");
                    String value=null;
                    if(byteVARCheck!=null && byteVARCheck.length>0)
                    {
                        value = CacheUtil.bytesToString(byteVARCheck);
                    }
                    off = !TextUtils.isEmpty(value) && value.equals("1");

                    final String tempCode = code;

                    switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean on) {
                            // On removes the LOGIN_VAR_CHECK entry and off saves "1" there, so the
                            // next build reads the same state back. The hint goes to mode 34 with
                            // arg2 -1, which gives the normal width.
                            saveSwitchSetting(tempCode, on);
                            String message = "";
                            if(on)
                            {
                                message = TradeImpl.accInfo.getMessage("PHONE_VAR_ON");
                                SecureByteStorage.remove(getActivity(), "LOGIN_VAR_CHECK");
                            }
                            else
                            {
                                message = TradeImpl.accInfo.getMessage("PHONE_VAR_OFF");
                                SecureByteStorage.save(getActivity(), "LOGIN_VAR_CHECK", "1".getBytes());
                            }

                            messageHandler.sendMessage(messageHandler.obtainMessage(3, 34, -1, message));
                        }
                    });

                    // This runs after the listener is attached, so whether it also saves depends
                    // on whether SwitchButton notifies on programmatic changes.
                    if (off) {
                        switchButton.switchToOff();
                    } else {
                        switchButton.switchToOn();
                    }
                }
                else if(code.equals("ScreenshotSetting")){

                    String hintMessage = "";

                    if (preference.getBoolean(SharePreferenceKey.SCREENSHOT, settingMode.getDefault_Bool(mode, activity))) {

                        hintMessage = getLanguageProperties(activity).getProperty("SCREENSHOT_ON", "手機螢幕截圖開啟");
                    } else {
                        hintMessage = getLanguageProperties(activity).getProperty("SCREENSHOT_OFF", "手機螢幕截圖關閉");
                    }
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 38;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);

                    final String tempCode = code;

                    switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(boolean on) {

                            if (on) {
                                saveSwitchSetting("screenshotOn", true);
                                saveSwitchSetting(tempCode, true);

                                // FLAG_SECURE on the window blocks screenshots and screen
                                // recording. Clearing it allows them, and setting it blocks them
                                // again; the change applies to the current window immediately.
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

                                Message message = Message.obtain();
                                message.what = 3;
                                message.arg1 = 38;
                                message.obj = getLanguageProperties(activity).getProperty("SCREENSHOT_ON", "手機螢幕截圖開啟");
                                messageHandler.sendMessage(message);

                            } else {

                                saveSwitchSetting("screenshotOn", false);
                                saveSwitchSetting(tempCode, false);

                                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

                                Message message = Message.obtain();
                                message.what = 3;
                                message.arg1 = 38;
                                message.obj = getLanguageProperties(activity).getProperty("SCREENSHOT_OFF", "手機螢幕截圖關閉");
                                messageHandler.sendMessage(message);

                            }
                        }
                    });

                }

                // The switch fills the whole right-hand area of the row.
                right.addView(switchButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                // Skin row: it shows the new-note icon and, as its hint, the name of the stored
                // skin. The stored index defaults to 0 when noSkinSetting is set and to 2
                // otherwise, so the hint key is, for example, "SKIN_SETTING_2".
                if (code.equals("SkinSetting")) {
                    new_note.setVisibility(View.VISIBLE);
                    new_note.setImageResource(DrawableIds.ic_newnote);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) new_note.getLayoutParams();
                    params.width = DisplayUtil.getScreenWidth(activity) / 10;
                    new_note.setLayoutParams(params);

                    PreferenceStore preference = new PreferenceStore(activity);
                    preference.open();
                    int skin = preference.getInt(SharePreferenceKey.SKIN_SETTING, CommonInfo.noSkinSetting ? 0 : 2);
                    String hint_key = "SKIN_SETTING_" + skin;
                    hint.setText(getLanguageProperties(activity).getProperty(hint_key, ""));
                } else if (code.equals("ShowMode")) {
                    new_note.setVisibility(View.VISIBLE);
                    new_note.setImageResource(DrawableIds.ic_newnote);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) new_note.getLayoutParams();
                    params.width = DisplayUtil.getScreenWidth(activity) / 10;
                    new_note.setLayoutParams(params);

                    hint.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams1.leftMargin = DisplayUtil.dpToPx(activity, 5);

                    TextView title = new TextView(activity);
                    title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    title.setTextColor(0xff00b4ff);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 14));
                    title.setText(getLanguageProperties(activity).getProperty("ShowMode_" + CommonInfo.showMode, ""));
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(title, layoutParams1);
                } else if (code.equals("ShowModeOld")) {
                    hint.setVisibility(View.GONE);

                    //change left layout width
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) left.getLayoutParams();
                    left.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).getLayoutParams();

                    // Every choice has width 0 and weight 1, so the visible choices share the
                    // leftover width equally.
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams2.weight = 1f;

                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams3.weight = 1f;

                    final TextView one = new TextView(activity);
                    // Each label is fitted to a quarter of the screen width, then its size is set
                    // to 16 sp.
                    DisplayUtil.setFitText(one, getLanguageProperties(activity).getProperty("ShowMode_0"), (int) (DisplayUtil.getScreenWidth(activity) / 4f), mainTextSize, Color.WHITE);
                    one.setTextSize(16);
                    one.setGravity(Gravity.CENTER);
                    one.setTag("ShowMode_0");
                    one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each choice highlights itself in cyan and whitens the others, with a
                            // null check before each lookup. It then saves the choice under
                            // ShowMode and in CommonInfo.showMode.
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_0") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_0")).setTextColor(Color.CYAN);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_1") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_1")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_2") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_2")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_3") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_3")).setTextColor(Color.WHITE);
                            }

                            PreferenceStore preferenceStore = new PreferenceStore(activity);
                            preferenceStore.open();

                            // The screen is reopened with Back false only when the mode moves into
                            // or out of 3, because the arrow icons on the rows depend on whether
                            // the mode is 3. For example, going from 3 to 0 saves and reopens,
                            // while going from 1 to 0 only saves.
                            if (CommonInfo.showMode == 3) {
                                preferenceStore.putInt("ShowMode", 0);
                                CommonInfo.showMode = 0;
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "SystemSettingCustom");
                                if (configBundle == null) {
                                    configBundle = new Bundle();
                                }
                                configBundle.putBoolean("Back", false);
                                bundle.putBundle("Config", configBundle);
                                progressHelper.doFunctionEvent(bundle);
                            } else {
                                preferenceStore.putInt("ShowMode", 0);
                                CommonInfo.showMode = 0;
                            }
                        }
                    });
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(one, layoutParams2);

                    TextView line1 = new TextView(activity);
                    line1.setText("|");
                    line1.setTextColor(Color.WHITE);
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(line1);

                    final TextView two = new TextView(activity);
                    DisplayUtil.setFitText(two, getLanguageProperties(activity).getProperty("ShowMode_1"), (int) (DisplayUtil.getScreenWidth(activity) / 4f), mainTextSize, Color.WHITE);
                    two.setTextSize(16);
                    two.setGravity(Gravity.CENTER);
                    two.setTag("ShowMode_1");
                    two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_0") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_0")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_1") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_1")).setTextColor(Color.CYAN);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_2") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_2")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_3") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_3")).setTextColor(Color.WHITE);
                            }

                            PreferenceStore preferenceStore = new PreferenceStore(activity);
                            preferenceStore.open();

                            if (CommonInfo.showMode == 3) {
                                preferenceStore.putInt("ShowMode", 1);
                                CommonInfo.showMode = 1;
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "SystemSettingCustom");
                                if (configBundle == null) {
                                    configBundle = new Bundle();
                                }
                                configBundle.putBoolean("Back", false);
                                bundle.putBundle("Config", configBundle);
                                progressHelper.doFunctionEvent(bundle);
                            } else {
                                preferenceStore.putInt("ShowMode", 1);
                                CommonInfo.showMode = 1;
                            }
                        }
                    });
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(two, layoutParams3);

                    TextView line2 = new TextView(activity);
                    line2.setText("|");
                    line2.setTextColor(Color.WHITE);
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(line2);

                    final TextView three = new TextView(activity);
                    DisplayUtil.setFitText(three, getLanguageProperties(activity).getProperty("ShowMode_2"), (int) (DisplayUtil.getScreenWidth(activity) / 4f), mainTextSize, Color.WHITE);
                    three.setTextSize(16);
                    three.setGravity(Gravity.CENTER);
                    three.setTag("ShowMode_2");
                    three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_0") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_0")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_1") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_1")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_2") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_2")).setTextColor(Color.CYAN);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_3") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_3")).setTextColor(Color.WHITE);
                            }

                            PreferenceStore preferenceStore = new PreferenceStore(activity);
                            preferenceStore.open();

                            if (CommonInfo.showMode == 3) {
                                preferenceStore.putInt("ShowMode", 2);
                                CommonInfo.showMode = 2;
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "SystemSettingCustom");
                                if (configBundle == null) {
                                    configBundle = new Bundle();
                                }
                                configBundle.putBoolean("Back", false);
                                bundle.putBundle("Config", configBundle);
                                progressHelper.doFunctionEvent(bundle);
                            } else {
                                preferenceStore.putInt("ShowMode", 2);
                                CommonInfo.showMode = 2;
                            }
                        }
                    });
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(three, layoutParams3);
                    TextView line3 = new TextView(activity);
                    line3.setText("|");
                    line3.setTextColor(Color.WHITE);
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(line3);

                    final TextView four = new TextView(activity);
                    DisplayUtil.setFitText(four, getLanguageProperties(activity).getProperty("ShowMode_3"), (int) (DisplayUtil.getScreenWidth(activity) / 4f), mainTextSize, Color.WHITE);
                    four.setTextSize(16);
                    four.setGravity(Gravity.CENTER);
                    four.setTag("ShowMode_3");
                    four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_0") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_0")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_1") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_1")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_2") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_2")).setTextColor(Color.WHITE);
                            }
                            if (itemView.findViewWithTag(mode + "rightLayout").findViewWithTag("ShowMode_3") != null) {
                                ((TextView) ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).findViewWithTag("ShowMode_3")).setTextColor(Color.CYAN);
                            }

                            PreferenceStore preferenceStore = new PreferenceStore(activity);
                            preferenceStore.open();

                            // The fourth choice reopens the screen whenever the mode was not 3
                            // before, and only saves when it was already 3.
                            if (CommonInfo.showMode != 3) {
                                preferenceStore.putInt("ShowMode", 3);
                                CommonInfo.showMode = 3;
                                Bundle bundle = new Bundle();
                                bundle.putString("FunctionType", "EventManager");
                                bundle.putString("FunctionEvent", "SystemSettingCustom");
                                if (configBundle == null) {
                                    configBundle = new Bundle();
                                }
                                configBundle.putBoolean("Back", false);
                                bundle.putBundle("Config", configBundle);
                                progressHelper.doFunctionEvent(bundle);
                            } else {
                                preferenceStore.putInt("ShowMode", 3);
                                CommonInfo.showMode = 3;
                            }
                        }
                    });
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(four, layoutParams3);

                    // Initial highlight follows CommonInfo.showMode. A value outside 0 to 3 leaves
                    // all four labels white.
                    if (CommonInfo.showMode == 0) {
                        one.setTextColor(Color.CYAN);
                        two.setTextColor(Color.WHITE);
                        three.setTextColor(Color.WHITE);
                        four.setTextColor(Color.WHITE);
                    } else if (CommonInfo.showMode == 1) {
                        one.setTextColor(Color.WHITE);
                        two.setTextColor(Color.CYAN);
                        three.setTextColor(Color.WHITE);
                        four.setTextColor(Color.WHITE);
                    } else if (CommonInfo.showMode == 2) {
                        one.setTextColor(Color.WHITE);
                        two.setTextColor(Color.WHITE);
                        three.setTextColor(Color.CYAN);
                        four.setTextColor(Color.WHITE);
                    } else if (CommonInfo.showMode == 3) {
                        one.setTextColor(Color.WHITE);
                        two.setTextColor(Color.WHITE);
                        three.setTextColor(Color.WHITE);
                        four.setTextColor(Color.CYAN);
                    }

                    // Unless developShowMode is "99", only the modes listed in showMultiMode stay
                    // visible, and the separators stay hidden. For {0, 3}, the first and fourth
                    // choices show. With a null list or fewer than two entries, the whole row is
                    // hidden.
                    if (!CommonInfo.developShowMode.equals("99")) {
                        if (CommonInfo.showMultiMode != null && CommonInfo.showMultiMode.length>1) {
                            line1.setVisibility(View.GONE);
                            one.setVisibility(View.GONE);
                            two.setVisibility(View.GONE);
                            line2.setVisibility(View.GONE);
                            three.setVisibility(View.GONE);
                            line3.setVisibility(View.GONE);
                            four.setVisibility(View.GONE);

                            for (int j = 0; j < CommonInfo.showMultiMode.length; j++) {
                                if (CommonInfo.showMultiMode[j] == 0) {
                                    one.setVisibility(View.VISIBLE);
                                }
                                if (CommonInfo.showMultiMode[j] == 1) {
                                    two.setVisibility(View.VISIBLE);
                                }
                                if (CommonInfo.showMultiMode[j] == 2) {
                                    three.setVisibility(View.VISIBLE);
                                }
                                if (CommonInfo.showMultiMode[j] == 3) {
                                    four.setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            itemView.setVisibility(View.GONE);
                        }
                    }
                }else if (code.equals("MobileAuthorize")) {
                    // Mobile authorize row: a fixed description is sent as the hint of mode 12.
                    String hintMessage = languageProperties.getProperty("MOBILE_AUTHORIZE_DESCRIPTION", "");

                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = 12;
                    message.obj = hintMessage;
                    messageHandler.sendMessage(message);
                }else if (code.equals("CSCenter")) {
                    hint.setVisibility(View.GONE);
                }
                else if (code.equals(SharePreferenceKey.PRIVACYPOLICY)) {
                    hint.setVisibility(View.GONE);
                }
                else {
                    // Every other code shows its stored string, or the mode's default when nothing
                    // is stored, and an empty value hides the hint. Some codes replace that text
                    // below, but the emptiness check uses the stored value.
                    PreferenceStore preference = new PreferenceStore(activity);
                    preference.open();
                    String value = preference.getString(code, settingMode.getDefault(mode, activity));
                    if (value.equals("")) {
                        hint.setVisibility(View.GONE);
                    } else {
                        hint.setVisibility(View.VISIBLE);
                        if (code.equals("Charge")) {
                            String charge = preference.getString("Charge", "INTERNET");
                            String text = getLanguageProperties(activity).getProperty("INTERNET");
                            String chargeLabel = "";
                            // The charge label is picked by telecom type: 1 gives entry 1, 2 gives
                            // entry 2, 3 gives entry 4, and anything else gives entry 0. The label
                            // goes to mode 8.
                            byte netType = NetworkManager.peekInstance().getTelecomType();
                            switch (netType) {
                                case 1:
                                    chargeLabel = chargeTypes[1];
                                    break;
                                case 2:
                                    chargeLabel = chargeTypes[2];
                                    break;
                                case 3:
                                    chargeLabel = chargeTypes[4] ;
                                    break;
                                default:
                                    chargeLabel = chargeTypes[0];
                                    break;
                            }

                            Message message = Message.obtain();
                            message.what = 3;
                            message.arg1 = 8;
                            message.obj = chargeLabel;
                            messageHandler.sendMessage(message);
                        } else if (code.equals("OrderSetup")) {

                        } else if (code.equals("DownloadSystem")) {
                            // The current version is saved under this code, and the hint shows the
                            // version prefix plus versionName for this row's own mode.
                            preference.putString(code, CommonInfo.versionName);
                            value = getLanguageProperties(activity).getProperty("SYSTEM_SETTING_CUSTOM_CURRENT_VERSION", "目前軟體版本:") + CommonInfo.versionName;

                            Message message = Message.obtain();
                            message.what = 3;
                            message.arg1 = mode;
                            message.obj = value;
                            messageHandler.sendMessage(message);
                        }else if (code.indexOf("SecuritiesTel:") > -1) {
                            // Uses the same rule as the click listener: the number is the part of
                            // the code from its first '0', set directly into the hint.
                            String tel = code.substring(code.indexOf("0"));
                            DisplayUtil.setHintText((TextView) itemView.findViewWithTag(mode + "hint"), tel, (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 - DisplayUtil.dpToPx(activity,10)), DisplayUtil.scaleByDensity(activity, hintTextSize, true));
                        } else if (code.equals("PushMessageSetting")) {
                            // The hint reflects the live offline push flag in PushConfigure rather
                            // than a stored string.
                            DisplayUtil.setHintText(
                                    hint,
                                    PushConfigure.getInstance().openOfflinePush() ?
                                            languageProperties.getProperty("SYSTEM_SETTING_DEFAULT_PUSHMESSAGESETTING_ON", "") :
                                            languageProperties.getProperty("SYSTEM_SETTING_DEFAULT_PUSHMESSAGESETTING_OFF", ""),
                                    (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 - DisplayUtil.dpToPx(activity,10)),
                                    DisplayUtil.scaleByDensity(activity,
                                            hintTextSize,
                                            true
                                    )
                            );
                        } else {
                            DisplayUtil.setHintText(hint, preference.getString(code, settingMode.getDefault(mode, activity)), (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 - DisplayUtil.dpToPx(activity,10)), DisplayUtil.scaleByDensity(activity, hintTextSize, true));
                        }
                    }
                }

                // A 15 dp arrow is added to every non-switch row except in show mode 3. This is
                // why changing into or out of mode 3 rebuilds the screen.
                if(CommonInfo.showMode != 3) {
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(activity,15), DisplayUtil.dpToPx(activity,15));
                    layoutParams2.gravity = Gravity.CENTER;

                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(DrawableIds.btn_more_right);
                    ((LinearLayout)itemView.findViewWithTag(mode + "rightLayout")).addView(imageView, layoutParams2);
                }
            }

            // The code tag is what itemClickListener reads, so rows must keep it for taps to
            // route.
            itemView.setTag(code);
            itemView.setOnClickListener(itemClickListener);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Reads the main and hint text sizes from dimension resources into their fields.
     */
    private void loadTextSizes() {
        mainTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.system_setting_custom_main_text_size);
        hintTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.system_setting_custom_hint_text_size);
        int newVersionTextColor = StockDetailHelper.getActivityColor(activity, ColorRes.system_setting_custom_new_version_text_color);
    }

    /**
     * Saves the flag twice: as a boolean in PreferenceStore and as the string "true" or "false"
     * through PreferenceUtil.
     */
    final void saveSwitchSetting(String key, boolean on) {
        PreferenceStore preference = new PreferenceStore(activity);
        preference.open();
        preference.putBoolean(key, on);

        PreferenceUtil.put(activity, key, Boolean.toString(on));
    }

    /**
     * An empty string hides the hint; null or any other text shows it. The normal width is three
     * quarters of the screen, and widthFlag 2 multiplies that by 1.7. A row tagged "<mode>hint"
     * must already be in itemContainer, or the lookup returns null.
     */
    private void updateItemHint(int mode, int widthFlag, String hint) {
        if (hint != null && hint.equals("")) {
            ((TextView) itemContainer.findViewWithTag(mode + "hint")).setVisibility(View.GONE);
        } else {
            ((TextView) itemContainer.findViewWithTag(mode + "hint")).setVisibility(View.VISIBLE);
            if (widthFlag != 2) {
                DisplayUtil.setHintText((TextView) itemContainer.findViewWithTag(mode + "hint"), hint, (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4), DisplayUtil.dpToPx(activity, hintTextSize));
            } else {
                DisplayUtil.setHintText((TextView) itemContainer.findViewWithTag(mode + "hint"), hint, (int) (DisplayUtil.getScreenWidth(activity) * 3f / 4 * 1.7), DisplayUtil.dpToPx(activity, hintTextSize));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the offline push flag saved in onSaveInstanceState, so the push hint stays
        // correct after the process is recreated.
        if (savedInstanceState != null) {
            PushConfigure.getInstance().setOfflinePushStatus(
                    savedInstanceState.getBoolean("openOfflinePush")
            );
        }

        configProperties = CommonUtility.getConfigProperties(activity);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        // Names and codes are split from config and matched by index, so APP_SET_Name needs at
        // least as many entries as APP_SET_Code. An empty code list still splits into one empty
        // code.
        String[] Apps = configProperties.getProperty("APP_SET_Name", "").split(",");
        String[] AppsCodes = configProperties.getProperty("APP_SET_Code", "").split(",");
        for(int i = 0; i < AppsCodes.length; i++){
            // The fingerprint account row is added only when the user is logged in and the device
            // supports fingerprints with at least one registered.
            if (AppsCodes[i].equals("FingerTouchAccount")) {
                if (TradeImpl.login.isLogin() && TradeImpl.other.isFingerprintSupport() && TradeImpl.other.hasRegisteredFinger()) {
                    itemNames.add(Apps[i]);
                    itemCodes.add(AppsCodes[i]);
                }
            } else {
                itemNames.add(Apps[i]);
                itemCodes.add(AppsCodes[i]);
            }
        }
        itemNames.add(getLanguageProperties(activity).getProperty("SYSTEM_SETTING_LOGIN_HTML", ""));
        itemCodes.add("LoginHtml");
        // For this product type, a privacy policy row with a fixed name is appended unless the
        // code list already contains PrivacyPolicy.
        if (CommonInfo.productType == 100003) {
            if (!configProperties.getProperty("APP_SET_Code", "").contains("PrivacyPolicy")) {
                itemNames.add("隱私權條款");
                itemCodes.add(SharePreferenceKey.PRIVACYPOLICY);
            }
        }

        // Built after every row is added, including the fixed extra rows, so each code the click
        // listener receives has a name here.
        nameByCode = new HashMap<String, String>();
        String[] systemSettingNames = new String[itemNames.size()];
        String[] systemSettingCodes = new String[itemNames.size()];
        for (int i = 0; i < itemNames.size(); i++) {
            systemSettingNames[i] = itemNames.get(i);
            systemSettingCodes[i] = itemCodes.get(i);
            nameByCode.put(systemSettingCodes[i], systemSettingNames[i]);
        }

        // An empty CHARGE_TYPE still yields one empty entry at index 0.
        chargeTypes = configProperties.getProperty("CHARGE_TYPE", "").split(",");

        scrollPosition = 0;

        // Text sizes must be loaded before onCreateView, because buildSettingItems reads them.
        loadTextSizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the support action bar with a custom bar: a back button that pops the back
        // stack, and a title whose long press opens the server address dialog.
        progressHelper.setBottomMenuEnable(true);

        actionBarView = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        StockDetailHelper.setActionbarColor(actionBarView);
        DratetoActionBarButton backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(languageProperties.getProperty("BACK",""));
        ((IVariableFunction) activity).setActionbarBack(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        rightButton = actionBarView.findViewById(ViewIds.actionbar_right);

        titleText = actionBarView.findViewById(ViewIds.actionbar_title);
        titleText.setTextSize(DisplayUtil.dpToPx(activity, 20));
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(getLanguageProperties(activity).getProperty("SYSTEM_SETTING_TITLE", ""));
        titleText.setOnLongClickListener(titleLongClickListener);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView);

        // The rows are built only after itemContainer is assigned, because buildSettingItems
        // appends to it and the hint handler searches it.
        contentView = inflater.inflate(LayoutRes.fragment_system_setting_custom, container, false);

        contentView.setBackgroundColor(Color.BLACK);

        scrollView = contentView.findViewById(ViewIds.systemSettingScrollView);

        itemContainer = contentView.findViewById(ViewIds.systemSettingMain);
        itemContainer.setBackgroundColor(Color.BLACK);
        buildSettingItems(inflater, container);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The back key pops this fragment off the back stack and consumes the event; other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the scroll offset so onResume can restore it after returning from a sub-screen.
        scrollPosition = scrollView.getScrollY();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved scroll offset and rebuilds the action bar list.
        scrollView.setScrollPosition(scrollPosition);
        actionBarItems = new ArrayList<View>();
        actionBarItems.add(0, leftButton);
        actionBarItems.add(1, titleText);
        actionBarItems.add(2, rightButton);

        // Registers "SystemSettingCustom" as the current function tag.
        setFunctionTag("SystemSettingCustom");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the offline push flag so onCreate can restore it into PushConfigure when the
        // fragment is recreated.
        outState.putBoolean("openOfflinePush", PushConfigure.getInstance().openOfflinePush());
    }

}
