/*
 * Builds a developer dialog for choosing which server host lists and debug log level the app uses,
 * and persists the choice. The constructor loads a PreferenceStore, then initView restores the
 * saved server index, manual TACO address and log flag into the controls before creating the
 * dialog. On confirm there are two paths. A reset clears every manual setting and cached host
 * list. Otherwise the checked server radio button picks socket, TACO and Calnodex host lists,
 * which saveIpList writes to the cache as comma-joined encoded strings, together with the log
 * level and TACO address. show() displays the dialog built in initView.
 */
package com.drateto.function.k7;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DialogFactory;

import app.calnodex.Logger;
import app.calnodex.NetworkManager;

public class ServerIpDialog
{
    /**
     * Assigned only at the end of initView, after every child view is found; show() checks it for
     * null.
     */
    MessageDialog dialog;
    RadioGroup serverIpGroup, webUrlGroup;
    RadioButton serverTestButton, serverUatButton, serverProdButton;
    RadioButton webUrlTestButton, webUrlUatButton, webUrlProdButton;
    DratetoEditText tacoIpEditText;
    private Spinner urlSelectorSpinner;
    private CheckBox enableLogCheckBox,newPhoneCheckBox;

    /**
     * Reads the checkboxes, radio group and edit text found in initView, so it relies on the
     * constructor having run initView first.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The reset checkbox overrides every other control: when it is checked, the log
            // checkbox, the server radio group and the TACO field are all ignored.
            if(newPhoneCheckBox.isChecked()){
                // Reset all manual server and log settings
                settings.remove("ManualServerIP");
                CommonInfo.isManualServerIP = false;
                // The prodID-prefixed socket, TACO and Calnodex lists written in the other branch
                // are deleted here.
                CacheUtil.deleteCache(mContext, CommonInfo.prodID + "NM-CORE-10003");
                CacheUtil.deleteCache(mContext, CommonInfo.prodID + "NM-CORE-10013");
                CacheUtil.deleteCache(mContext, CommonInfo.prodID + "NM-CORE-10016");
                // The four keys without the prodID prefix are deleted too, although saveIpList in
                // this class writes only prodID-prefixed keys.
                CacheUtil.deleteCache(mContext, "NM-CORE-10001");
                CacheUtil.deleteCache(mContext, "NM-CORE-10011");
                CacheUtil.deleteCache(mContext, "NM-CORE-10012");
                CacheUtil.deleteCache(mContext, "NM-CORE-10015");
                // The log level drops to 0 in CommonInfo, AppLog and NetworkManager together, so
                // the three agree after a reset.
                CommonInfo.debugMode = 0;
                AppLog.setLogLevel(0);
                NetworkManager.peekInstance().setDebug(false);
                settings.remove("EnableDebugLog");
                settings.remove("TACOManualIP");

            }else{
                if(enableLogCheckBox.isChecked()){
                    // Level 6 goes into CommonInfo and AppLog, and the persisted EnableDebugLog
                    // flag lets initView tick the box again the next time the dialog opens.
                    CommonInfo.debugMode = 6;
                    AppLog.setLogLevel(6);
                    settings.putBoolean("EnableDebugLog", true);
                    NetworkManager.peekInstance().setDebug(true);
                }else{
                    CommonInfo.debugMode=0;
                    settings.remove("EnableDebugLog");
                    NetworkManager.peekInstance().setDebug(false);
                }
                // Applies whichever level the branch chose; in the unchecked branch this is the
                // only call that lowers AppLog to 0.
                AppLog.setLogLevel(CommonInfo.debugMode);
                // getCheckedRadioButtonId returns -1 when nothing is checked; findViewById(-1)
                // then finds no view and indexOfChild yields -1.
                int checkedId = serverIpGroup.getCheckedRadioButtonId();
                View button = serverIpGroup.findViewById(checkedId);
                String[] socketIps;
                String[] tacoIps;
                String[] calnodexIps;

                // The child index, not the button id, selects the lists: index 1 or 2 uses fixed
                // hosts, while 0, -1 or any other index takes the NetworkManager defaults with
                // type 0.
                switch (serverIpGroup.indexOfChild(button))
                {
                    case 0:
                    default:
                        socketIps = NetworkManager.defaultSocketHosts;
                        tacoIps = NetworkManager.defaultTacoHosts;
                        calnodexIps = NetworkManager.defaultCalnodexHosts;
                        CommonInfo.manualServerIPType = 0;
                        break;
                    case 1:
                        socketIps = new String[] { "http://uat.server.example:8516" };
                        tacoIps = new String[] { "uat.server.example:8531" };
                        calnodexIps = new String[] { "uat.server.example:8531" };
                        CommonInfo.manualServerIPType = 1;
                        break;
                    case 2:
                        socketIps = new String[] { "http://10.99.0.65:8516" };
                        tacoIps = new String[] { "10.99.0.65:8531" };
                        calnodexIps = new String[] { "10.99.0.65:8531" };
                        CommonInfo.manualServerIPType = 2;
                        break;
                }
                CommonInfo.isManualServerIP = true;
                // The child index is what gets persisted; initView maps stored values 0, 1 and 2
                // back to the production, UAT and test buttons by id.
                settings.putInt("ManualServerIP", serverIpGroup.indexOfChild(button));
                // An empty field removes TACOManualIP rather than storing an empty string, so
                // initView's contains check stays false next time.
                if(tacoIpEditText.getText().toString().isEmpty())
                {
                    settings.remove("TACOManualIP");
                }else{
                    settings.putString("TACOManualIP", tacoIpEditText.getText().toString());
                }

                // The cache writes come after the preference updates; saveIpList skips a null or
                // empty list, leaving any earlier cache entry under that key untouched.
                saveIpList(socketIps, CommonInfo.prodID + "NM-CORE-10003");
                saveIpList(tacoIps, CommonInfo.prodID + "NM-CORE-10013");
                saveIpList(calnodexIps, CommonInfo.prodID + "NM-CORE-10016");
            }
            // In the reset branch debugMode is set to 0, so Logger matches AppLog.
            Logger.level = CommonInfo.debugMode;
            dialog.dismiss();
        }
    };

    /**
     * Back and cancel both close the dialog without touching settings, cache or log level.
     */
    DialogInterface.OnClickListener backButtonListener = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {

        @Override
        public void onCancel(DialogInterface dialog)
        {
            dialog.dismiss();
        }
    };

    /**
     * Loaded once in the constructor and shared by initView, which reads it, and confirmListener,
     * which writes it.
     */
    PreferenceStore settings;
    Context mContext;

    public ServerIpDialog(Context context)
    {
        // The context is stored first because building the PreferenceStore and initView both use
        // it.
        mContext = context;
        settings = new PreferenceStore(mContext);
        settings.load();
        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(LayoutRes.item_custom_ipview, null);
        TextView serverIpTitle = v.findViewById(ViewIds.qtitle);
        serverIpGroup = v.findViewById(ViewIds.qgroup);
        serverTestButton = v.findViewById(ViewIds.qtest);
        serverUatButton = v.findViewById(ViewIds.quat);
        serverProdButton = v.findViewById(ViewIds.qproduction);
        tacoIpEditText = v.findViewById(ViewIds.taco_maunal);
        // Only a non-empty saved TACOManualIP prefills the field; otherwise the field keeps its
        // inflated content.
        if(settings.contains("TACOManualIP")){
            String tacoIp = settings.getString("TACOManualIP", "");
            if(!tacoIp.isEmpty()){
                tacoIpEditText.setText(tacoIp);
            }
        }

        // A missing preference defaults to 0, which checks production; a stored value outside 0 to
        // 2 matches no case and leaves the group as inflated.
        int serverIp = settings.getInt("ManualServerIP", 0);
        switch (serverIp)
        {
            case 0:
                serverIpGroup.check(ViewIds.qproduction);
                break;
            case 1:
                serverIpGroup.check(ViewIds.quat);
                break;
            case 2:
                serverIpGroup.check(ViewIds.qtest);
                break;
        }

        TextView webUrlTitle = v.findViewById(ViewIds.ttitle);
        webUrlGroup = v.findViewById(ViewIds.tgroup);
        webUrlTestButton = v.findViewById(ViewIds.ttest);
        webUrlUatButton = v.findViewById(ViewIds.tuat);
        webUrlProdButton = v.findViewById(ViewIds.tproduction);

        // The web URL group is always set to production when the dialog opens; no saved value is
        // read for it.
        webUrlGroup.check(ViewIds.tproduction);


        enableLogCheckBox =  v.findViewById(ViewIds.test_ip_enable_log);
        newPhoneCheckBox =  v.findViewById(ViewIds.test_ip_enable_new_phone);
        // Every title, radio button and checkbox gets the same size, 14 scaled through
        // DisplayUtil.scaleSize and applied in raw pixels.
        enableLogCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        // Either the persisted flag or a current debugMode of 2 or more ticks the box: debugMode
        // >> 1 > 0 holds for 6 (6 >> 1 = 3) but not for 1 (1 >> 1 = 0).
        if(settings.getBoolean("EnableDebugLog", false))
        {
            enableLogCheckBox.setChecked(true);
        }else if(CommonInfo.debugMode >> 1 > 0){
            enableLogCheckBox.setChecked(true);
        }
        // Syncs Logger with the current debugMode as soon as the dialog is built, before any
        // confirm.
        Logger.level = CommonInfo.debugMode;
        newPhoneCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));

        serverIpTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        serverTestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        serverUatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        serverProdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        webUrlTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        webUrlTestButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        webUrlUatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        webUrlProdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));


        urlSelectorSpinner = v.findViewById(ViewIds.test_ip_securities_webview_url_selector);
        TextView urlSelectorTitle = v.findViewById(ViewIds.test_ip_securities_webview_url_title);
        String[] urlSelectorItems = new String[] { "開發環境", "ＵＡＴ環境", "正式環境" };
        urlSelectorTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(mContext, 14));
        // The spinner lists three fixed entries and starts on index 2, the last of them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(v.getContext(), LayoutRes.spinner_textview_small_test, urlSelectorItems);
        urlSelectorSpinner.setAdapter(adapter);
        urlSelectorSpinner.setSelection(2);
        urlSelectorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Created last so that the listeners defined above, which read views found earlier in this
        // method, only ever run against fully set-up controls.
        dialog = DialogFactory.createViewDialog(mContext, 0, "MTF_IP設定", v, "確定", confirmListener,
                "返回", backButtonListener, cancelListener, false);
    }

    private void saveIpList(String[] ips, String cacheKey)
    {
        // A null or empty array returns early, which also keeps the trailing-comma delete below
        // from running on an empty builder.
        if (ips == null || ips.length <= 0)
        {
            return;
        }
        StringBuilder urlString = new StringBuilder();
        for (int i = 0; i < ips.length; i++)
        {
            urlString.append(ips[i]);
            urlString.append(",");
        }
        // Removes the one trailing comma: {"a:1", "b:2"} builds "a:1,b:2," and becomes "a:1,b:2".
        urlString.delete(urlString.length() - 1, urlString.length());
        final String tempIps = urlString.toString();
        // The joined string is stored in encoded form through CacheUtil.encodeString, not as the
        // plain comma-joined text.
        CacheUtil.putCache(mContext, cacheKey, CacheUtil.encodeString(tempIps));
    }

    /**
     * Returns the dialog built in initView, for callers that need more than show().
     */
    public MessageDialog getDialog()
    {
        return dialog;
    }

    public void show()
    {
        // Skips the call when initView did not assign the dialog.
        if (dialog != null)
        {
            dialog.show();
        }
    }
}
