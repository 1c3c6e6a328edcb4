/*
 * Shows a dialog that asks for a stock code or name, checks the text, and sends a search request
 * over the network. Matches go to a ResultListener, and a timeout or an empty result resets it.
 * The activity, input field, listener and market filter are shared static fields, so only the most
 * recently opened dialog is live, and any new show call replaces the listener. A Handler carries
 * timeouts, no-match alerts, keyboard toggling and speech results back through numbered messages.
 * An instance wrapper for speed-order pages opens the same search, filters it to one market, and
 * turns the first match into contract details.
 */
package com.drateto.function.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.kernal.BaseActivity;
import com.drateto.function.object.FunctionCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.Response;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StockSearchDialog
{
    /**
     * Activity of the dialog built last; the handler and the click handlers use it for toasts,
     * alerts and the keyboard.
     */
    private static Activity activity;

    /**
     * Input field of the dialog built last; speech results and the picker's prefill write into it.
     */
    private static DratetoEditText editText;
    /**
     * Response of the last successful search, parsed.
     */
    private static SearchData searchData;

    /**
     * Receives the outcome of a search; each show call overwrites it.
     */
    private static ResultListener listener;
    /** The markets a speed-order picker searches (null: the member's, as the custom-list search). */
    private static String pickerMarkets;
    /**
     * Created with the Looper of the thread that first loads this class, and dispatches on
     * msg.what: 0 timeout toast, 1 no-match alert, 2 keyboard toggle, 17 speech result.
     */
    private static Handler handler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what)
            {
                // Resets the listener, then shows msg.obj as a toast; a null obj shows an empty
                // toast.
                case 0:
                    if (listener != null)
                    {
                        listener.onSearchReset();
                    }
                    ToastUtil.showToast(activity, msg.obj != null ? msg.obj.toString() : "");
                    return true;
                // No match was found: resets the listener and shows a one-button alert whose
                // button only closes it.
                case 1:
                    if(listener!=null){
                        listener.onSearchReset();
                    }
                    DialogBuilder.buildAlert(StockSearchDialog.activity
                            , android.R.drawable.ic_dialog_alert
                            , CommonUtility
                                    .loadMessageProperties(StockSearchDialog.activity)
                                    .getProperty(
                                            "MSG_NOTIFICATION", ""
                                    )
                            , CommonUtility
                                    .loadMessageProperties(StockSearchDialog.activity)
                                    .getProperty(
                                            "ADD_CUSTOM_NO_MATCH_DATA", ""
                                    )
                            , CommonUtility
                                    .loadMessageProperties(StockSearchDialog.activity)
                                    .getProperty(
                                            "CLOSE", "\u95dc\u9589"
                                    )
                            , new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    dialog.dismiss();
                                }
                            }, false).show();
                    return true;
                case 2:
                    // "input_method" is Context.INPUT_METHOD_SERVICE.
                    InputMethodManager inputMethodManager = (InputMethodManager)StockSearchDialog.activity.getSystemService("input_method");
                    // Toggling shows the keyboard when it is hidden, so this runs once right after
                    // the dialog appears.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    return true;
                case 17:
                    if(msg.obj != null){
                        // msg.obj is the recognizer's ArrayList of candidate texts; only the first
                        // candidate is used.
                        ArrayList<String> result = (ArrayList)msg.obj;
                        // All whitespace is removed, so a spoken "23 30" becomes "2330".
                        editText.setText(result.get(0).replaceAll("\\s+",""));
                    }else{
                        ToastUtil.showToast(activity,
                                CommonUtility.loadMessageProperties(activity).getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    return true;
            }
            return false;
        }
    });

    public static void show(Activity activity, ResultListener listener)
    {
        showWithScale(activity, listener, 1.0F);
    }

    /**
     * scale multiplies the screen width to size the title text. The listener given here
     * replaces any earlier one.
     */
    public static void showWithScale(Activity activity, ResultListener listener, float scale)
    {
        StockSearchDialog.listener = listener;
        // Clears any market filter left from a speed-order picker, so plain searches use the
        // member's markets.
        pickerMarkets = null;
        buildDialog(activity, scale);
    }

    /**
     * Allows only digits, ASCII letters, CJK ideographs from U+4E00 to U+9FA5, and the characters
     * *, . and -, at least one of them.
     */
    private static final Pattern namePattern =
            Pattern.compile("[0-9a-zA-Z\\u4e00-\\u9fa5\\*\\.\\-]+");

    private static boolean validateInput(Activity activity, DratetoEditText editText, String input){
        // Empty or null text fails without a toast.
        if(TextUtils.isEmpty(input)) return false;
        // Counts the bytes needed for each code point
        int length = 0;
        for(int i=0; i<input.length();i++){
            int codePoint = Character.codePointAt(input,i);
            // Counts one byte per non-zero 8-bit group of the code point, so "2330" counts 4,
            // while a CJK character such as U+4E2D counts 2 and six of them reach 12.
            while(codePoint>0){
                length = length + 1;
                codePoint = codePoint >> 8;
            }
        }

        // More than 18 counted bytes shows a toast and clears the field; a pattern failure below
        // keeps the text.
        if(length>18){
            ToastUtil.showToast(activity,"輸入長度過長請重新輸入!");
            editText.setText("");
            return false;
        }
        if(!namePattern.matcher(input).matches()){
            ToastUtil.showToast(activity,"商品名稱僅可輸入英數中文及符號 . - *");
            return false;
        }
        return true;
    }

    private static void searchStock(final Activity activity, String query, String markets){
        // With the socket named "TACO" down, no request is sent and the user gets no feedback.
        if(NetworkManager.peekInstance().isSocketConnected("TACO")){
            int reqID = RDXTelegram.sendGetRequest(
                    RDXTelegram.buildSerialToStockUrl(
                            CommonInfo.prodID,
                            query,
                            "",
                            markets,
                            1,
                            100),
                    new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // Only a zero status and a zero error code count as success; a successful
                    // reply with null text does nothing.
                    if(response.status == 0 &&
                            response.errorCode == 0){
                        if(response.text != null){
                            if(searchData == null){
                                searchData = new SearchData();
                            }
                            searchData = RDXParser.parseSearchData(response.text);
                            if(searchData.count > 0){
                                if(listener != null){
                                    // The cache and the listener are updated only when a listener
                                    // is set, so without one the results are dropped.
                                    StockSearchCache.stocks = searchData.stk;
                                    listener.onStocksFound(searchData.stk);
                                }
                            }else{
                                // Sent to the handler so the no-match alert is built there rather
                                // than in the network callback.
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }else{
                        ToastUtil.showToast(activity,"AAsn2stk，"+response.message);
                    }
                }

                @Override
                public void callbackTimeout() {
                    // The timeout toast also goes through the handler, as message 0, which resets
                    // the listener too.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = "AAsn2stk，"+CommonUtility.loadMessageProperties(activity)
                            .getProperty("QUERY_DATA_TIMEOUT","");
                    handler.sendMessage(msg);
                }
            });
            // A negative request id means the request was not sent, and the id itself is shown.
            if(reqID < 0){
                ToastUtil.showToast(activity,String.valueOf(reqID));
            }
        }
    }
    
    private static void buildDialog(final Activity activity, final float scale)
    {
        // Saved in a static field so the handler and the click listeners reach the activity of the
        // newest dialog.
        StockSearchDialog.activity = activity;

        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(LayoutRes.add_custom_dialog, null);

        TextView textView = view.findViewById(ViewIds.add_custom_dialog_content_title);

        view.getWidth();

        // Fits the prompt to the screen width times scale, starting from 16 dp.
        DisplayUtil.setFitText(textView, 
                CommonUtility
                .loadMessageProperties(activity)
                .getProperty("ADD_CUSTOM_EDITTEXT_HINT"
                    , "請輸入欲查詢的股票代號或名稱:")
                , (int)(DisplayUtil.getScreenWidth(activity) * scale)
                , DisplayUtil.dpToPx(activity, 16), -1);
        editText = (DratetoEditText)view.findViewById(ViewIds.add_custom_dialog_content_edit_text);
        editText.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.TEXT_COLOR));
        
        // Whether speech input is offered depends on the connection kind: type 0 is checked as
        // "INTERNET" and any other as "TELECOM".
        if (CommonUtility.isSpeechRecognizerAvailable(activity
                , NetworkManager.peekInstance().getTelecomType() == 0 ? "INTERNET" : "TELECOM"))
        {
            // Registers a result callback on BaseActivity, so speech results started below come
            // back here.
            BaseActivity.setFunctionCallback(new FunctionCallback()
            {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data)
                {
                    // Request code 1 matches the code passed to startActivityForResult in the
                    // voice button's click handler.
                    if (requestCode == 1)
                    {
                        // -1 is Activity.RESULT_OK; the recognized texts go through the handler as
                        // message 17 to fill the field.
                        if (resultCode == -1 && data != null)
                        {
                            ArrayList<String> result = data
                                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            Message msg = Message.obtain();
                            msg.what = 17;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }else
                            ToastUtil.showToast(activity
                                    , CommonUtility
                                            .loadMessageProperties(activity)
                                            .getProperty("SPEECH_TO_TEXT_ERROR")
                            );
                    }
                }
            });
            // The voice button is hidden unless this branch runs; it is set to a 35 dp square.
            ImageButton voiceBtn = view.findViewById(ViewIds.voice);
            voiceBtn.getLayoutParams().width = 
                    DisplayUtil.dpToPx(activity, 35);
            voiceBtn.getLayoutParams().height = 
                    DisplayUtil.dpToPx(activity, 35);
            voiceBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
            voiceBtn.setBackgroundResource(
                    SkinColorUtility.getSkinColor(
                            ThemeColors.VOICE_BUTTON_BG
                    )
            );
            
            voiceBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Launches the system speech recognizer with the free-form language model.
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");

                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    try
                    {
                        activity.startActivityForResult(intent, 1);
                        // The field is cleared only after the recognizer has launched, so a device
                        // without one keeps the typed text.
                        StockSearchDialog.editText.setText("");
                    }catch (ActivityNotFoundException e)
                    {
                        ToastUtil.showToast(activity,
                                CommonUtility
                                        .loadMessageProperties(activity)
                                        .getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT")
                        );
                    }
                }
            });
            voiceBtn.setVisibility(View.VISIBLE);
            editText.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14.0F
            );
            // With speech available the field gets focus right away and a smaller 14 dp text that
            // leaves room for the button.
            editText.requestFocus();
            editText.setPrivateImeOptions("nm");
        }else{
            editText.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16.0F
            );
        }

        Dialog dialog = DialogBuilder.buildCustom(activity
                , -999
                , CommonUtility
                        .loadMessageProperties(activity)
                        .getProperty("ADD_CUSTOM_LIST_TITLE","加入自選")
                , view
                , CommonUtility
                        .loadMessageProperties(activity)
                        .getProperty("CONFIRM", "確定")
                , new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                StockDetailHelper.hideKeyboard(StockSearchDialog.activity, StockSearchDialog.editText);

                String query;
                // An empty field shows a toast and sends no search.
                if (StockSearchDialog.editText.getText().toString().length() != 0)
                {
                    query = StockSearchDialog.editText.getText().toString();
                    // A speed-order picker's market filter takes priority over the member's market
                    // string.
                    String markets = pickerMarkets != null ? pickerMarkets : CommonInfo.getMarketString();
                    // Input is checked only when the product id is "CHS"; failing input opens a
                    // new dialog instead of searching.
                    if(CommonInfo.prodID.equals("CHS")&&
                            !validateInput(activity, editText,query)){
                        buildDialog(activity,scale);
                        return;
                    }
                    // Removes every ",5" entry, so "1,2,5" becomes "1,2"; a leading "5" with no
                    // comma before it stays.
                    if (markets.contains(",5")) {
                        markets = markets.replace(",5", "");
                    }
                    searchStock(activity,query,markets);
                }else{
                    ToastUtil.showToast(activity,
                            CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty("ADD_CUSTOM_TOAST_MESSAGE", "")
                    );
                }
            }
        }, CommonUtility.loadMessageProperties(activity).getProperty("CANCEL", ""), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                // Hides the keyboard before dismissing, so it does not stay open over the
                // activity.
                StockDetailHelper.hideKeyboard(StockSearchDialog.activity, StockSearchDialog.editText);
                dialogInterface.dismiss();
            }
        }, false);

        // Touches outside do not close the dialog; only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Queued after show, so the keyboard toggle runs once the dialog is on screen.
        handler.sendEmptyMessage(2);
    }

    /**
     * Callback for the static search: found stocks, or a reset after a timeout or no match.
     */
    public static abstract interface ResultListener
    {
        /**
         * Gets the parsed list, with at least one item, which is also stored in
         * StockSearchCache.stocks.
         */
        public abstract void onStocksFound(ArrayList<STKItem> stocks);

        /**
         * Called from the handler after a timeout or an empty result.
         */
        public abstract void onSearchReset();
    }

    /** The contract a speed-order page picked: its name, quote code, commodity id and month. */
    public static class StockSearchResult
    {
        /**
         * Every field starts as an empty string, never null.
         */
        public String name = "";
        public String stockCode = "";
        public String commodityId = "";
        public String contractMonth = "";
        public String monthText = "";
    }

    /** A speed-order page's picker: the item picked (commodity id as searchPrefix) or cancel. */
    public interface StockSearchListener
    {
        /**
         * queryType is 0 when this class's picker calls it.
         */
        void onItemSelected(int queryType, String searchPrefix, StockSearchResult result, STKItem item);

        void onCancel();
    }

    /**
     * Picker-only state; the static search shares none of it except through the static fields.
     */
    private Activity pickerActivity;
    private StockSearchListener pickerListener;
    private StockSearchResult selectedResult;

    /** A picker for a speed-order page: the stock search, then the picked item with its contract parts. */
    public StockSearchDialog(android.content.Context context, StockSearchListener listener)
    {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.pickerActivity = (Activity) context;
        this.pickerListener = listener;
    }

    /** The contract picked before (null: none); typed into the search when it opens. */
    public void setSelectedResult(StockSearchResult result)
    {
        // Only read in show, so it must be set before show is called to prefill the field.
        this.selectedResult = result;
    }

    /** Opens the search; the first item it finds is the one picked. */
    public void show()
    {
        // The static show clears pickerMarkets, so the market filter is set after it returns and
        // applies when the user confirms.
        show(pickerActivity, new ResultListener()
        {
            @Override
            public void onStocksFound(ArrayList<STKItem> stocks)
            {
                // A null or empty result is treated as a cancel.
                if (stocks == null || stocks.isEmpty())
                {
                    pickerListener.onCancel();
                    return;
                }
                // Only the first match is used; any others are ignored.
                STKItem item = stocks.get(0);
                StockSearchResult result = new StockSearchResult();
                result.name = item.name;
                result.stockCode = item.code;
                // The commodity id comes from the trade setup lookup on the quote code and is also
                // passed as searchPrefix.
                result.commodityId = com.drateto.trade.setup.TradeUtility.getInstance().findCommodity(item.code);
                // The contract month is parsed from the code against the current calendar year,
                // then formatted for display.
                result.contractMonth = com.drateto.securities.utility.StockCodeUtility.parseMonth(item.code,
                        java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
                result.monthText = com.drateto.securities.utility.StockCodeUtility.formatMonth(result.contractMonth);
                pickerListener.onItemSelected(0, result.commodityId, result, item);
            }

            @Override
            public void onSearchReset()
            {
                // A timeout or no match is reported to the page as a cancel.
                pickerListener.onCancel();
            }
        });
        // the futures speed page picks TW futures contracts: market 3 (MarketType 03)
        pickerMarkets = "3";
        // editText refers to the field of the dialog that show just built, so the earlier
        // contract's code appears in it.
        if (selectedResult != null && editText != null)
        {
            editText.setText(selectedResult.stockCode);
        }
    }
}
