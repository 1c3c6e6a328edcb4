/*
 * Shows a web page given by the fragment's "Title" and "Url" arguments, and turns page links that
 * contain "$" into app commands instead of letting the page navigate. UrlOverrideClient catches
 * those links and passes the text from "$" onward to handleCommand, which parses a
 * "$NAME(a,b,...)" command. $STOCK queries a quote over the network and posts the parsed item to
 * messageHandler, which shows a stock option popup or an error dialog. $URL opens a page, either
 * in a new ShowWebUrl function or in this WebView through loadUrlWithCharge, asking first when the
 * connection may be charged.
 */
package com.drateto.function;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.app.ActionBar;

import app.market.code.MarketCodes;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramCallback;
import app.calnodex.Response;

import com.drateto.function.util.PinningWebViewClient;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;
import com.drateto.widget.StockOptionPopup;
import com.drateto.widget.draw.DialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class CooperationAreaDetail extends BaseFragment2 {
	/**
	 * setEventMode is called on each new StockActionMenu only when this flag is false.
	 */
	private boolean menuEnabled = true;
	
	/**
	 * Screen height in dp divided by 480, used as the popup's height scale; computed in
	 * onCreateView, so it is 0 until the view has been created.
	 */
	private float heightRatio;
	private DratetoWebView webView;
	
	/**
	 * Created without an explicit Looper, so it runs on the thread that built the fragment;
	 * network callbacks post here so that dialogs and popups are built on that thread.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Only what == 1 is handled, which is what the $STOCK callback sends; other messages
			// are reported as not handled.
			if(message.what != 1) return false;
			STKItem stkItem = (STKItem) message.obj;
			// A usable quote needs no error plus a market type and a type; anything else falls
			// through to one of the error dialogs below.
			if(stkItem != null
					&& stkItem.error == null
					&& stkItem.marketType != null
					&& stkItem.type != null) {
				String[] item = {stkItem.code, stkItem.name, stkItem.marketType};
				// Whether the item can be ordered decides which menu is built: order buttons wired
				// to TradeImpl actions 2 and 3, or the plain click listeners.
				final boolean support = TradeImpl.order.isSupportOrder(stkItem);
				final StockOptionPopup popupMenu = new StockOptionPopup(activity, item, support);
				popupMenu.setHeightScale(heightRatio);
				final StockActionMenu stockActionMenu = new StockActionMenu(activity, progressDialogHelper, webView);
				if(!menuEnabled)
					stockActionMenu.setEventMode(menuEnabled);
				if(support) {
					stockActionMenu.setupMenu(popupMenu, stkItem.name, stkItem.code, stkItem.marketType,
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TradeImpl.order.order(activity, stkItem, 2, stkItem.deal, false);
							popupMenu.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TradeImpl.order.order(activity, stkItem, 3, stkItem.deal, false);
							popupMenu.dismiss();
						}
					});
				} else
					stockActionMenu.bindClickListeners(popupMenu, stkItem.name, stkItem.code, stkItem.marketType);
				
				popupMenu.showPopup();
				
				return true;
			}
			// A null item (nothing parsed) has no error text, so it reaches the generic ERROR_ITEM
			// dialog.
			final String error = (stkItem != null) ? stkItem.error : null;
			if(error != null) {
				DialogBuilder.createMessageDialog(activity, error).show();
				return true;
			}
			DialogBuilder.createMessageDialog(activity,
					languageProperties.getProperty("ERROR_ITEM")).show();

			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		final String filePath = "file://" + activity.getFilesDir().getPath() + "/";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Example: 1920 px at density 3.0 gives 640 dp, and 640 / 160 / 3 ≈ 1.33 for heightRatio.
		final DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float height = dm.heightPixels;
		float density = dm.density;
		float dpiHeight = height / density;
		heightRatio = dpiHeight / 160 / 3;
		
		appConfig = CommonUtility.getConfigProperties(activity);
		languageProperties = CommonUtility.loadMessageProperties(activity);
		
		final View actionbar = inflater.inflate(R.layout.actionbar_style_simple, container, false);
		StockDetailHelper.setActionbarColor(actionbar);
		
		final DratetoActionBarButton left = actionbar.findViewById(R.id.actionbar_left);
		left.setText(languageProperties.getProperty("BACK", ""));
		((IVariableFunction)activity).setActionbarBack(left);
		
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		
		final DratetoTextView textView = actionbar.findViewById(R.id.actionbar_title);
		textView.setTextSize(DisplayUtil.scaleSize(activity, 20));
		textView.setGravity(Gravity.CENTER);
		textView.setText(args.getString("Title"));
		
		// The custom bar replaces the standard title, and its back button pops this fragment off
		// the back stack.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(actionbar);
		
		progressDialogHelper.setBottomMenuEnable(false);

		webView = new DratetoWebView(activity);

		// Page scripts may run and may trigger the "$" command links that UrlOverrideClient
		// intercepts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new UrlOverrideClient(webView));
		webView.loadUrl(args.getString("Url"));
		
		return webView;
	}
	
	/**
	 * Command links are recognised by URL text alone; the result of handleCommand is ignored, so
	 * any URL containing "$" is kept from loading, even an unknown command.
	 */
	private class UrlOverrideClient extends PinningWebViewClient {
		
		public UrlOverrideClient(WebView webView) {
			super(webView);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			String uri = url;
			if (null != uri && uri.contains("$")) {
				uri = uri.substring(uri.indexOf("$"), uri.length());
				
				handleCommand(uri, webView);
				return true;
			}
			
			return false;
		}
	}

	/**
	 * Command names must match these constants exactly, including the leading "$"; $SO, $SY, $FO,
	 * $GO and $EO parse but reach no case in the switch, so they do nothing and still return true.
	 */
	private enum StrList {
		$SO,
		$SY,
		$FO,
		$GO,
		$EO,
		$STOCK,
		$UPPAGE,
		$INFO,
		$URL
	}
	
	/**
	 * Returns false when the link lacks a leading "$", a "(" or a closing ")", or names no known
	 * command; otherwise true after acting.
	 */
	private boolean handleCommand(String link, final WebView webView) {
		if (link.charAt(0) == '$') {
			
			int openIndex = link.indexOf("(");
			int closeIndex = link.lastIndexOf(")");
			// The parameters are taken from the first "(" up to the last ")", so a ")" inside a
			// parameter is kept.
			if (openIndex < 0 || closeIndex < openIndex) {
				return false;
			}
			
			String type = link.substring(link.indexOf('$'), openIndex);
			String tmp_str = link.substring(openIndex + 1, closeIndex); 
			
			// The limit of 50 keeps trailing empty fields and caps the split at 50 parts; "()"
			// gives one empty parameter, so an index check on length alone does not catch empty
			// values.
			String[] arrayParams = tmp_str.split(",", 50);
			
			StrList command;
			try {
				command = StrList.valueOf(type);
			} catch (IllegalArgumentException e) {
				return false;
			}
			
			switch(command) {
			
			case $STOCK:  //產生市場報價資訊
  				
	               // The first parameter is the stock code; -1 means no market could be resolved,
	               // and the command is then ignored silently.
	               int marketId = MarketCodes.resolveTradeNumber(arrayParams[0]);
				
				if(marketId != -1) {
					String sendStr = RDXTelegram.buildPushQueryFieldsUrl(arrayParams[0], null);
					// The reply arrives on a callback; a negative return means the request was not
					// sent, and that code is shown as a toast.
					int retCode = RDXTelegram.sendTelegram(marketId, sendStr,
                            null, new TelegramCallback() {

                                @Override
                                public void callback(Response response) {
                                    ArrayList<STKItem> stkItemList = RDXParser.parse(RDXParser.ParserType.QUERY,
                                            CommonUtility.copyBytes(response.data)).items;

                                    // Only the first parsed item is used, and a null list becomes
                                    // a null item, which the handler reports with ERROR_ITEM.
                                    STKItem stkItem = (stkItemList == null) ? null : stkItemList
                                            .get(0);
                                    messageHandler.obtainMessage(1,stkItem).sendToTarget();
                                }

                                @Override
                                public void callbackTimeout() {
                                    ToastUtil.showMessage(activity, languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
                                }
                            });
					if(retCode < 0){
                        ToastUtil.showMessage(activity, String.valueOf(retCode));
						progressDialogHelper.dismissProgressDialog();
					}
				}
				
				break;
				
			case $UPPAGE:  //轉跳上一頁
				
				if (webView.canGoBack())
					webView.goBack();
				
				break;
			case $INFO:  //顯示提示訊息

				// Needs a title and a message; extra parameters are ignored.
				if (arrayParams.length < 2)
					break;

				Bundle infoBundle = new Bundle();
				infoBundle.putString("title", arrayParams[0]);
				infoBundle.putString("message", arrayParams[1]);

				DialogBuilder.createInfoDialog(activity, infoBundle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
				
				break;
			case $URL:  //開啟網頁
				// Parameters are: [0] "Y" to open a new page, [1] a mode, [2] a URL-encoded title,
				// [3] the URL, optionally preceded by "free;". The URL field ends at the next
				// comma.
				if (arrayParams.length < 4)
					break;
				String title;
                // Example: "My%20Page" decodes to "My Page"; a bad escape such as "%zz" throws
                // IllegalArgumentException and leaves the title empty.
                try {
                    title = URLDecoder.decode(arrayParams[2],"UTF-8");
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                    title = "";
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                    title = "";
                }
                if(arrayParams[0].equalsIgnoreCase("Y")){
					String chargeUrl = arrayParams[3];
					boolean isfree = false;
					if (chargeUrl.length() > 5 && chargeUrl.contains("free;")) {
						chargeUrl = chargeUrl.substring(chargeUrl.indexOf("free;") + 5);
						isfree = true;
					}
					// A non-zero telecom type while not on Wi-Fi counts as a charged connection;
					// only then is the user asked before the page opens.
					NetworkManager networkManager = NetworkManager.peekInstance();
					// a charged connection that is not on wifi asks the user first
					if (isfree == false && networkManager.getTelecomType() != 0 && isOnWifi() == false) {
						// In this branch the URL was not free, so arrayParams[3] equals chargeUrl.
						final String[] chargeData = {arrayParams[3], title};
						DialogBuilder.createConfirmDialog(
								activity,
								android.R.drawable.ic_dialog_alert,
								languageProperties.getProperty("MSG_NOTIFICATION"),
								languageProperties.getProperty("TO_SAY_CHARGE"),
								languageProperties.getProperty("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int whichButton) {
										Bundle chargeBundle = new Bundle();
										chargeBundle.putString("webviewtitle", chargeData[1]);
										chargeBundle.putString("webviewrul", chargeData[0]);
										startFunction("ShowWebUrl", chargeBundle);
									}
								},
								languageProperties.getProperty("CANCEL"),
								new DialogInterface.OnClickListener (){
									public void onClick(final DialogInterface dialog, final int whichButton){
										dialog.dismiss();
									}
								},
								true).show();
						break;
					}
					// Without the charge prompt the page opens with webviewonlyrul set; the
					// confirmed path above leaves that key out.
					String[] wvdata=new String[2];
					wvdata[0]=chargeUrl;
					wvdata[1]=title;
					Bundle data = new Bundle();
					data.putString("webviewtitle", wvdata[1]);
					data.putString("webviewrul", wvdata[0]);
					data.putBoolean("webviewonlyrul", true);
					startFunction("ShowWebUrl", data);
                }else {
                    if (!arrayParams[1].equalsIgnoreCase("2")) {
                        arrayParams[1].equalsIgnoreCase("3");
                    }
                    // Any value other than "Y" in the first field loads the URL in this fragment's
                    // own WebView.
                    loadUrlWithCharge(arrayParams[3]);
                }
                break;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Loads the URL at once when it is free, when the telecom type is 0 or when on Wi-Fi;
	 * otherwise it asks first, and OK loads the URL.
	 */
	private void loadUrlWithCharge(String url) {
		boolean isfree = false;
		int token = url.indexOf("free;");
		String url2;
		if(url.length() > 5 && token>=0){
			url2 = url.substring(token + 5);
			isfree = true;
		}else{
			url2 = url;
		}
		NetworkManager networkManager = NetworkManager.peekInstance();
		final String target = url;
		if( (isfree == true ) || networkManager.getTelecomType()==0 || isOnWifi() == true) {
			webView.loadUrl(url2);
		} else {
			DialogBuilder.createConfirmDialog(
					activity,
					android.R.drawable.ic_dialog_alert,
					languageProperties.getProperty("MSG_NOTIFICATION"),
					languageProperties.getProperty("TO_SAY_CHARGE"),
					languageProperties.getProperty("OK"),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int whichButton) {
							webView.loadUrl(target);
						}
					},
					languageProperties.getProperty("CANCEL"),
					new DialogInterface.OnClickListener (){
						public void onClick(final DialogInterface dialog, final int whichButton){
							dialog.dismiss();
						}
					},
					true).show();
		}
	}

	/**
	 * False when there is no active network, so having no connection counts as not on Wi-Fi.
	 */
	private boolean isOnWifi() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetInfo != null && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType();
	}
}
