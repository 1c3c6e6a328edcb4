/*
 * Loads ranking or analysis data for one stock function screen and hands it to a subclass, while a
 * progress dialog is showing. onCreate restores the function fields from saved state or from the
 * fragment arguments, and onActivityCreated then calls loadStockData with them. loadStockData maps
 * the function item and ID to a request URL through resolveSmartRank and sends it only while the
 * "TACO" socket is connected. On a reply, the subclass gets the raw text through applyStockInfo
 * and supplies the matching .lst content through readLstFile. The callback handler then calls
 * onDataReady with that content and closes the dialog; every failure path shows a toast and closes
 * the dialog.
 */
package com.drateto.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drateto.function.object.AppConfig;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.utility.ToastUtil;

import java.util.HashMap;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * Subclasses supply three hooks, called in this order on a successful reply: applyStockInfo with
 * the response text, then readLstFile, then onDataReady with what readLstFile returned.
 */
public abstract class StockFunctionFragment extends BaseFragment2 {
    protected String functionName;
    protected String functionItem;
    protected String functionId;
    protected String stockId;
    protected String functionType;
    /**
     * Written in the response callback just before the handler message is sent, and read back in
     * the handler, so onDataReady sees the content from the most recent successful reply.
     */
    protected String lstData;
    protected HashMap<String, String> paramMap = new HashMap<String, String>();
    /**
     * Stays null until a reply has arrived and its .lst content was read, because setWebUrl is
     * only called on that path.
     */
    private String webUrl;

    /**
     * Bound to the Looper of the thread that constructs the fragment, so onDataReady and the
     * dialog dismissal run there, whatever thread the telegram callback runs on; the message
     * content is ignored.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // onDataReady runs before the dialog closes, so the progress dialog stays up while the
            // subclass builds its view.
            onDataReady(lstData);
            progressHelper.dismissProgressDialog();
            return true;
        }
    });

    /**
     * Empty defaults for the period before onCreate; onCreate overwrites both, and with a plain
     * getString the stock ID can become null if the key is absent.
     */
    public StockFunctionFragment() {
        stockId = "";
        functionType = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreate having already filled functionItem and functionId; resolveSmartRank
        // calls equals on both and fails on null.
        loadStockData(stockId,functionType, functionId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means re-creation, so the values saved by onSaveInstanceState take
        // priority over the original arguments.
        if (savedInstanceState != null) {
            functionItem = savedInstanceState.getString("functionItem");
            functionName = savedInstanceState.getString("functionName");
            functionId = savedInstanceState.getString("functionID");
            stockId = savedInstanceState.getString("stkID");
            functionType = savedInstanceState.getString("type");
        } else {
            functionItem = fragmentArgs.getString("functionItem");
            functionName = fragmentArgs.getString("functionName");
            functionId = fragmentArgs.getString("functionID");
            stockId = fragmentArgs.getString("stkID");
            // Only the type gets a fallback: a missing key yields "" instead of null, matching the
            // constructor default.
            functionType = fragmentArgs.getString("type","");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay identical to the ones read in onCreate, or restored fragments lose
        // their function and stock fields.
        outState.putString("functionItem", functionItem);
        outState.putString("functionName", functionName);
        outState.putString("functionID", functionId);
        outState.putString("stkID", stockId);
        outState.putString("type", functionType);
    }

    /**
     * Receives the .lst content read for functionItem; it is called only when that content is
     * non-null.
     */
    protected abstract void onDataReady(String lstData);

    /**
     * Returns the local web folder URL once data has loaded, or null before that.
     */
    protected String getWebUrl() {
        return webUrl;
    }

    /**
     * A null return is treated as failure: the caller shows the GetLstError toast and onDataReady
     * is not called.
     */
    protected abstract String readLstFile(String lstName);

    private void setWebUrl(String url) {
        webUrl = url;
    }

    /**
     * Gets the raw response text before the .lst file is read, so a subclass can store stock
     * details that onDataReady uses later.
     */
    protected abstract void applyStockInfo(String strData);

    protected void loadStockData(final String stkID, String type, String ID) {
            NetworkManager networkManager = NetworkManager.peekInstance();
            // With no "TACO" connection the method returns without sending, without a toast, and
            // without closing the progress dialog.
            if (networkManager.isSocketConnected("TACO")) {
                // Only functionItem and ID shape the request URL; see resolveSmartRank for how
                // each ID picks a type and group.
                String rankType = resolveSmartRank(functionItem, ID);
                // The callback fires later with the reply or a timeout; the returned sequence is
                // checked right after the send.
                int sequence = RDXTelegram.sendGetRequest(rankType, new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        String strData = response.text;
                        // A null text means no usable reply: the GetStockInfoError toast is shown
                        // and the subclass hooks are skipped.
                        if (strData != null) {
                            applyStockInfo(strData);
                            // The file name comes from the function item, e.g. functionItem
                            // "H_5COLS" reads "H_5COLS.lst".
                            lstData = readLstFile(functionItem + ".lst");

                            if (lstData == null) {
                                // The message template holds the placeholder "[M0]", which is
                                // replaced by the function item so the toast names the file that
                                // failed.
                                ToastUtil.showMessage(context, properties.getProperty("GetLstError")
                                        .replace("[M0]", functionItem));
                                progressHelper.dismissProgressDialog();
                            } else {
                                // Points at the "web" folder under the app's private files
                                // directory; the trailing slash lets subclasses append relative
                                // page names.
                                setWebUrl("file://" + context.getFilesDir().getPath() + "/web/");
                                // Routes the final step through the handler, so onDataReady and
                                // the dialog dismissal run on the handler's thread.
                                callbackHandler.sendEmptyMessage(0);
                            }
                        } else {
                            ToastUtil.showMessage(context, properties.getProperty("GetStockInfoError"));
                            progressHelper.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        ToastUtil.showMessage(context, properties.getProperty("GetStockInfoTimeout"));
                        progressHelper.dismissProgressDialog();
                    }
                });
                // A negative sequence means the request was not sent and no callback follows, so
                // the dialog is closed here and the raw code is shown as the message.
                if (sequence < 0) {
                    ToastUtil.showMessage(context, String.valueOf(sequence));
                    progressHelper.dismissProgressDialog();
                }
            }
    }

    // Maps the selected function to the rank telegram type and group; the AHD_2/3/4 entries are matched against the fragment's own function ID
    private String resolveSmartRank(String functionItem, String functionId) {
        // Both start empty; an ID matching no branch below ends with whatever the H_5COLS block
        // set, or with two empty strings.
        String rankType = "";
        String rankGroup = "";
        // Uses the field, not the parameter of the same name. For "H_5COLS" the type is ACrank,
        // and the hot-group key that matches the ID sets the group, e.g. WF_HOT_GROUP_O02 gives
        // "3".
        if(this.functionItem.equals("H_5COLS")) {
            rankType = "ACrank";
            if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O00"))){
                rankGroup = "1";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O01"))) {
                rankGroup = "2";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O02"))) {
                rankGroup = "3";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O03"))) {
                rankGroup = "4";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O04"))) {
                rankGroup = "5";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O05"))) {
                rankGroup = "6";
            }
            else if(functionId.equals(AppConfig.getProperty("WF_HOT_GROUP_O06"))) {
                rankGroup = "7";
            }
            else {
                rankGroup = "";
            }
        }

        // This chain runs for every function item, so a match below replaces the ACrank choice;
        // the first key that matches wins.
        if(functionId.equals(AppConfig.getProperty("SMART_H01"))){
            rankType = "ABrank1";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H02"))){
            rankType = "ABrank1";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H03"))){
            rankType = "ABrank1";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H04"))){
            rankType = "ABrank1";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H05"))){
            rankType = "ABrank1";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H06"))){
            rankType = "ABrank1";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H07"))){
            rankType = "ABrank1";
            rankGroup = "7";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H08"))){
            rankType = "ABrank1";
            rankGroup = "8";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H09"))){
            rankType = "ABrank1";
            rankGroup = "9";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H10"))){
            rankType = "ABrank2";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H11"))){
            rankType = "ABrank2";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H12"))){
            rankType = "ABrank2";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H13"))){
            rankType = "ABrank2";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H14"))){
            rankType = "ABrank2";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H15"))){
            rankType = "ABrank2";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H16"))){
            rankType = "ABrank2";
            rankGroup = "7";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H17"))){
            rankType = "ABrank2";
            rankGroup = "8";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H18"))){
            rankType = "ABrank2";
            rankGroup = "9";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H19"))){
            rankType = "ABrank2";
            rankGroup = "10";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W01"))){
            rankType = "ABrank3";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W02"))){
            rankType = "ABrank3";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W03"))){
            rankType = "ABrank3";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W04"))){
            rankType = "ABrank3";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W05"))){
            rankType = "ABrank3";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W06"))){
            rankType = "ABrank3";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W07"))){
            rankType = "ABrank3";
            rankGroup = "7";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W18"))){
            rankType = "ABrank3";
            rankGroup = "8";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V01"))){
            rankType = "ABrank4";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V02"))){
            rankType = "ABrank4";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V03"))){
            rankType = "ABrank4";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V04"))){
            rankType = "ABrank4";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V05"))){
            rankType = "ABrank4";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_V06"))){
            rankType = "ABrank4";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W08"))){
            rankType = "ABrank5";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W09"))){
            rankType = "ABrank5";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W10"))) {
            rankType = "ABrank5";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W11"))){
            rankType = "ABrank5";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H20"))){
            rankType = "ABrank5";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H21"))){
            rankType = "ABrank5";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H22"))){
            rankType = "ABrank5";
            rankGroup = "7";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H23"))){
            rankType = "ABrank5";
            rankGroup = "8";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W12"))){
            rankType = "ABrank6";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W13"))){
            rankType = "ABrank6";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W14"))) {
            rankType = "ABrank6";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H24"))){
            rankType = "ABrank6";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H25"))){
            rankType = "ABrank6";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H26"))){
            rankType = "ABrank6";
            rankGroup = "6";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H27"))){
            rankType = "ABrank6";
            rankGroup = "7";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W19"))){
            rankType = "ABrank7";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W20"))){
            rankType = "ABrank7";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W15"))){
            rankType = "ABrank8";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W16"))){
            rankType = "ABrank8";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_W17"))){
            rankType = "ABrank8";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H28"))){
            rankType = "ABrank8";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H29"))){
            rankType = "ABrank8";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("SMART_E01"))){
            rankType = "ABrank9";
            rankGroup = "1";
        }else if(functionId.equals(AppConfig.getProperty("SMART_E02"))){
            rankType = "ABrank9";
            rankGroup = "2";
        }else if(functionId.equals(AppConfig.getProperty("SMART_E03"))){
            rankType = "ABrank9";
            rankGroup = "3";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H30"))){
            rankType = "ABrank9";
            rankGroup = "4";
        }else if(functionId.equals(AppConfig.getProperty("SMART_H31"))){
            rankType = "ABrank9";
            rankGroup = "5";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_40"))){
            rankType = "ADCShortBull";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_41"))){
            rankType = "ADCShortBear";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_42"))){
            rankType = "ADCBullBack";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_43"))){
            rankType = "ADCBRebound";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_44"))){
            rankType = "ADCLongBull";
        }else if(functionId.equals(AppConfig.getProperty("NSW_1_45"))){
            rankType = "ADCLongBear";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_46"))){
            rankType = "ADCAllBlue";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_47"))){
            rankType = "ADCMBlue";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_48"))){
            rankType = "ADCRWarn";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_49"))){
            rankType = "ADCOBlue";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_50"))){
            rankType = "ADCOStrong";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_51"))){
            rankType = "ADCRBlue";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_52"))){
            rankType = "ADCEpsRank";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_53"))){
            rankType = "ADCNetRank";
        }else if(functionId.equals(AppConfig.getProperty("NSW_2_54"))){
            rankType = "ADCLowerNet";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_11"))){
            rankType = "ADTwAnaly";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_12"))){
            rankType = "ADRank1";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_13"))){
            rankType = "ADCorpRank";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_14"))){
            rankType = "ADCorpHold";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_15"))){
            rankType = "ADLoanMkt";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_16"))){
            rankType = "ADLoanRank";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_17"))){
            rankType = "ADCorpPK";
        }else if(functionId.equals(AppConfig.getProperty("AHD_1_18"))){
            rankType = "ADRank10";
        }else if(AppConfig.getProperty("AHD_2_19").equals(this.functionId)){
            return RDXTelegram.buildDcCrossUrl("1");
        }else if(AppConfig.getProperty("AHD_2_20").equals(this.functionId)){
            return RDXTelegram.buildDcCrossUrl("2");
        }else if(AppConfig.getProperty("AHD_2_21").equals(this.functionId)){
            return RDXTelegram.buildDcCrossUrl("3");
        }else if(AppConfig.getProperty("AHD_2_22").equals(this.functionId)){
            return RDXTelegram.buildDcCrossUrl("4");
        }else if(AppConfig.getProperty("AHD_2_23").equals(this.functionId)){
            // The comparison is reversed here, so a null functionId field does not throw in these
            // branches; it just fails to match.
            rankType = "ADPeRatio";
        }else if(AppConfig.getProperty("AHD_2_24").equals(this.functionId)){
            rankType = "ADNetRatio";
        }else if(AppConfig.getProperty("AHD_2_25").equals(this.functionId)){
            rankType = "ADRateRatio";
        }else if(AppConfig.getProperty("AHD_2_26").equals(this.functionId)){
            rankType = "ADToRatio";
        }else if(AppConfig.getProperty("AHD_3_35").equals(this.functionId)){
            rankType = "ADFutCorp";
        }else if(AppConfig.getProperty("AHD_3_36").equals(this.functionId)){
            rankType = "ADFutTrader";
        }else if(AppConfig.getProperty("AHD_3_37").equals(this.functionId)){
            rankType = "ADOptCorp";
        }else if(AppConfig.getProperty("AHD_3_38").equals(this.functionId)){
            rankType = "ADOptTrader";
        }else if(AppConfig.getProperty("AHD_3_40").equals(this.functionId)){
            rankType = "ADFORes";
        }else if(AppConfig.getProperty("AHD_3_41").equals(this.functionId)){
            rankType = "ADPCratio";
        }else if(AppConfig.getProperty("AHD_4_27").equals(this.functionId)){
            rankType = "ADJornal";
        }else if(AppConfig.getProperty("AHD_4_28").equals(this.functionId)){
            rankType = "ADStkRemark";
        }else if(AppConfig.getProperty("AHD_4_29").equals(this.functionId)){
            rankType = "ADShrTribt";
        }else if(AppConfig.getProperty("AHD_4_30").equals(this.functionId)){
            rankType = "ADShrMtg";
        }else if(AppConfig.getProperty("AHD_4_31").equals(this.functionId)){
            rankType = "ADApply";
        }else if(AppConfig.getProperty("AHD_4_32").equals(this.functionId)){
            rankType = "ADTransfer";
        }else if(AppConfig.getProperty("AHD_4_33").equals(this.functionId)){
            rankType = "ADPledge";
        }else if(AppConfig.getProperty("AHD_4_34").equals(this.functionId)){
            rankType = "ADTreasury";
        }
        // Every path except the four cross-URL returns ends here, e.g. SMART_H12 gives
        // buildTypeUrl("ABrank2", "3") and NSW_1_40 alone gives buildTypeUrl("ADCShortBull", "").
        return  RDXTelegram.buildTypeUrl(rankType, rankGroup);
    }
}
