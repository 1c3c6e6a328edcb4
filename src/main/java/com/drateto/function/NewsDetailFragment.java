/*
 * Shows one news item from a list passed in the fragment arguments, and lets the user page through
 * the list and change the text size. onAttach parses the arguments into rows and a starting index.
 * onResume, or a push on the "TACO" endpoint, fetches the current row's body; the network callback
 * then posts message 4096 to pageHandler, which fills the header and renders the body. When
 * showMode is 3, the action bar gets a cycling font-size button that sends a JavaScript command
 * and a share button; otherwise it gets previous/next and zoom buttons whose offset is stored in
 * preferences. showItem passes a stock item through stockHandler to a popup menu of stock and
 * order actions.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.NewsDetailWebView;
import com.drateto.widget.PopupMenu;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment extends com.drateto.function.BaseFragment2 implements UrlWebViewClient.WebUrlListener{
	private View titleView;
	private View contentView;
	private View pageControlBar;
    private TextView dateText;
    private TextView pageText;
    private TextView titleText;
    /**
     * Used only on the plain-text path of showNewsBody, where it is looked up again on each call.
     */
    TextView bodyText;
	private NewsDetailWebView webView;
	private UrlWebViewClient webClient;

	/**
	 * Rows parsed from the rawDataRDX argument: column 0 is shown as the date, column 2 as the
	 * title, and column 1 is sent in the body request.
	 */
	private String[][] newsRows;
	private String newsBody;
	/**
	 * The functionID argument split on underscores; showNewsBody tests its first element to choose
	 * HTML or plain-text rendering.
	 */
	private String[] functionIds;

	//stage3用按鈕
	JSONObject jsonCommand;
	/**
	 * Collects the text views that are sized from fontSizeOffset; bodyText is appended each time
	 * the plain-text body is shown.
	 */
	List<TextView> textViews;
	private ImageButton stage3ZoomButton;
	ImageButton stage3ShareButton;
	/**
	 * Level from 1 to 5 used only when showMode is 3, stored under NewsDetailStage3Textsize with a
	 * default of 3.
	 */
	private int stage3TextSize = 3;
	
	//上一頁、下一頁、縮放按鈕
	private View pageUpButton, pageDownButton;
	private View zoomUpButton, zoomDownButton;
	/**
	 * Zero-based index into newsRows of the item on screen.
	 */
	private int newsIndex;
	private float popupScale;
	/**
	 * Moves in steps of 2 and is saved as a string under NEWS_FONT_SIZE. With the default bounds
	 * of -10 and 10, five zoom-up presses from 0 reach 10 and disable the zoom-up button.
	 */
	private int fontSizeOffset = 0;
	private int zoomMax = 0;
	private int zoomMin = 0;
	/**
	 * WebView default font size; onCreateView resets it to the WebView's own default plus
	 * fontSizeOffset.
	 */
	private int fontSize = 3;

	/**
	 * Never changed here, so setEventMode in stockHandler is never reached while it stays true.
	 */
	private boolean showDialogActions = true;

	/**
	 * Created on the thread that builds the fragment, so the view updates triggered from the
	 * network callback run on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 4096 is the only code handled; it is posted after newsBody has been set.
			if(msg.what == 4096)
			{
				showNewsHeader();
				showNewsBody();
			}
		}
	};
	

    //zoom up
    private View.OnClickListener zoomUpListener = new View.OnClickListener()
	{		
		public void onClick(View v){
			// Offset and absolute size move together, so they stay 2 apart from each other's
			// previous values. Example: offset 8 becomes 10, which equals the default zoomMax, so
			// zoom-up is disabled.
			fontSizeOffset += 2;
			fontSize += 2;
			if(fontSizeOffset == zoomMax)
			{
				zoomUpButton.setEnabled(false);
			}
			// After a step up there is always room to step back down.
			zoomDownButton.setEnabled(true);
			// Saved so that the next onCreateView restores the same offset.
			PreferenceUtil.saveString(activity, "NEWS_FONT_SIZE", String.valueOf(fontSizeOffset));
			applyFontSize();
		}
	};

    //zoom down
	private View.OnClickListener zoomDownListener = new View.OnClickListener()
	{		
		public void onClick(View v){
			// Mirror of zoom up. Example: offset -8 becomes -10, which equals the default zoomMin,
			// so zoom-down is disabled.
			fontSizeOffset -= 2;
			fontSize -= 2;
			if(fontSizeOffset == zoomMin)
			{
				zoomDownButton.setEnabled(false);
			}
			
			zoomUpButton.setEnabled(true);
            PreferenceUtil.saveString(activity, "NEWS_FONT_SIZE", String.valueOf(fontSizeOffset));
			applyFontSize();
		}
	};

    //previous news page
	private View.OnClickListener prevPageListener = new View.OnClickListener(){
		public void onClick(View v){
			// The ends disable the matching button, so the index stays within newsRows as long as
			// clicks only come from enabled buttons.
			newsIndex--;
			updatePageButtons();
			pageDownButton.setEnabled(true);
			requestNewsBody();
		}
	};
	
    //next news page
	private View.OnClickListener nextPageListener = new View.OnClickListener(){
		public void onClick(View v){
			newsIndex++;
			updatePageButtons();
			pageUpButton.setEnabled(true);
			requestNewsBody();
		}
	};
    
	/**
	 * Only the WebView is resized; the header text views keep the size they were given in
	 * onCreateView.
	 */
	private void applyFontSize(){
    	webView.getSettings().setDefaultFontSize(fontSize);
	}
	
    /**
     * Requests the body for the current row, keyed by its column 1 and CommonInfo.prodID. The
     * answer arrives asynchronously in the callback, which stores it in newsBody.
     */
    private void requestNewsBody(){
		String requestStr = RDXTelegram.buildNewsExportHtmlUrl(
				"", CommonInfo.prodID, "", "", 
				newsRows[newsIndex][1]);
		int result = RDXTelegram.sendGetRequest(requestStr, new TelegramCallback() {	
			@Override
			public void callback(Response res) {
				// Both status and errorCode must be 0; on success the body is taken from column 3
				// of the first parsed row.
				if(res.status == 0
						&& res.errorCode == 0)	{
					String[][] data = RDXParser.parseTable(res.text);
					newsBody = data[0][3];
					// Posted to the handler rather than touching views from inside the callback.
					pageHandler.sendEmptyMessage(4096);
				} else {
					ToastUtil.show(
		    				activity,
		    				res.message);
					progressHelper.dismissProgressDialog();
				}	
			}
			
			@Override
			public void callbackTimeout() {
				ToastUtil.show(
	    				activity, 
	    				languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
				progressHelper.dismissProgressDialog();
			}
		});
		// A negative return means the request was not sent, so no callback will come; the numeric
		// code is shown as the toast text.
		if(result < 0){
	    	ToastUtil.show(
    				activity, 
    				String.valueOf(result));
			progressHelper.dismissProgressDialog();
		}
	}
	
    /**
     * On the HTML path, news_content.css from app storage is prepended verbatim, or an empty
     * string if the file cannot be read. The files directory is used as the base URL so relative
     * references in the page resolve there.
     */
    private void showNewsBody() {
    	if (functionIds[0] != null){
            webView.setVisibility(View.VISIBLE);
            byte[] filecontent = CommonUtility.readFileBytes(activity,
                    "news_content.css");
            String css = "";
            if (filecontent != null)
                css = new String(filecontent);
            String data = newsBody;
            String urlPath = "file://"
                    + activity.getFilesDir().getPath() + "/";
            data = "<html>" + css + data + "</body></html>";
            webView.loadDataWithBaseURL(urlPath, data,
                    "text/html", "UTF-8", null);
        } else {
            // On the plain-text path, body text is 16 dip plus the offset; for example, offset 4
            // gives 20 dip.
            webView.setVisibility(View.GONE);
            bodyText = contentView.findViewById(ViewIds.news_details_content);
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + fontSizeOffset);
            bodyText.setText(newsBody);
            textViews.add(bodyText);
        }
	}
	
    private void showNewsHeader() {
        dateText.setText(newsRows[newsIndex][0]);
        // One-based position over the total. Example: newsIndex 2 of 5 rows gives "3/5".
        String pageStr = (newsIndex + 1) + "/" + newsRows.length;
        pageText.setText(pageStr);
        titleText.setText(newsRows[newsIndex][2]);
	}
	
	/**
	 * Checks the first index before the last. The first index disables previous, the last disables
	 * next, and any other index enables both.
	 */
	protected void updatePageButtons()
	{
		if(newsIndex == 0)
		{
			pageUpButton.setEnabled(false);
			pageDownButton.setEnabled(true);
		}
		else if(newsIndex == newsRows.length - 1)
		{
			pageUpButton.setEnabled(true);
			pageDownButton.setEnabled(false);
		}
		else
		{
			pageUpButton.setEnabled(true);
			pageDownButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onPushMessage(Endpoint endpoint) {
		super.onPushMessage(endpoint);
		// Only a push on port 0 of host "TACO" reloads the current item.
		if (endpoint.port == 0 && endpoint.host.equals("TACO"))
		{
			requestNewsBody();
		}
	}

	@Override
	public String errorMessage(int errorCode) {
		return null;
	}
	
    @Override
	public void showItem(STKItem item) {
		// Hands the item to stockHandler as message 1 so that the popup is built in that handler.
		stockHandler.obtainMessage(1, item).sendToTarget();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Without arguments, newsRows, functionIds and newsIndex keep their defaults.
		if (fragmentArgs != null) {
			functionIds = fragmentArgs.getString("functionID").split("_");
			newsIndex = fragmentArgs.getInt("newsIndex");
			newsRows = RDXParser.parse(fragmentArgs.getString("rawDataRDX")).content;
		}
		languageProperties =	CommonUtility.loadMessageProperties(activity);
		configProperties = CommonUtility.getConfigProperties(activity);
		// Zoom bounds come from config with defaults of 10 and -10; a non-numeric value makes
		// parseInt throw.
		zoomMax = Integer.parseInt(configProperties.getProperty("NEWS_LIST_ZOOM_MAX", "10"));
		zoomMin = Integer.parseInt(configProperties.getProperty("NEWS_LIST_ZOOM_MIN", "-10"));
	}

	@SuppressLint({ "RtlHardcoded", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the superclass call.
		hasActionBar = true;
		super.onCreateView(inflater, container, savedInstanceState);
		View actionView = inflater.inflate(LayoutRes.actionbar_new_normal, container, false);
		
		titleView = actionView.findViewWithTag("Text");
		titleView.setVisibility(View.GONE);
		
		// 設定actionBar左邊按鈕的功能，返回上一頁
		Button btnLeft = actionView.findViewWithTag("BtnLeft");		
		btnLeft.setText(languageProperties.getProperty("BACK", ""));

		// 取得螢幕解析度,由於系統會對文字縮放，故乘上適當的縮放值。
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int rawHeight = displayMetrics.heightPixels;						// 螢幕高度
		float density = displayMetrics.density;								// 螢幕密度
		// Screen height in inches divided by 3. Example: 1920 px at density 2 gives 1920 / 320 =
		// 6, so the scale is 2.
		popupScale = rawHeight / (density * 160) / 3;
		
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();						
			}
		});

		View btnRight = actionView.findViewWithTag("BtnRight");
		btnRight.setVisibility(View.GONE);
		
		//縮放按鈕
		if (CommonInfo.showMode == 3) {
			actionView.findViewWithTag("ZoomBtnStage3Right").setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			((TextView) titleView).setGravity(Gravity.LEFT);
			((TextView) titleView).setTextColor(Color.WHITE);
			((TextView) titleView).setText(fragmentArgs.getString("TitleName"));

			// The store is opened before it is read.
			PreferenceStore settingsStore = new PreferenceStore(activity);
			settingsStore.open();
			stage3TextSize = settingsStore.getInt("NewsDetailStage3Textsize", 3);

			stage3ZoomButton = actionView.findViewById(ViewIds.stage3_zoom_button);
			stage3ZoomButton.setOnClickListener(stage3ZoomListener);

			stage3ShareButton = actionView.findViewById(ViewIds.stage3_share_button);
			stage3ShareButton.setOnClickListener(stage3ShareListener);
		} else {
			pageControlBar = actionView.findViewWithTag("PageControlBar");
			pageControlBar.setVisibility(View.VISIBLE);
			
			//上一頁、下一頁按鈕設定
            pageUpButton = actionView.findViewWithTag("BtnPageUp");
            ((DratetoButton) pageUpButton).setText(StringResourceIds.BtnPageUp);
            ((DratetoButton) pageUpButton).setContentDescription("\u25b2");
            pageDownButton = actionView.findViewWithTag("BtnPageDown");
            ((DratetoButton) pageDownButton).setText(StringResourceIds.BtnPageDown);
            ((DratetoButton) pageDownButton).setContentDescription("\u25bc");
            pageUpButton.setOnClickListener(prevPageListener);
            pageDownButton.setOnClickListener(nextPageListener);
            // Sets the initial enabled state of the page buttons for the starting index.
            if(newsIndex == 0)
            {
                pageUpButton.setEnabled(false);
            }
            if(newsIndex == newsRows.length - 1)
            {
                pageDownButton.setEnabled(false);
            }
            
            //縮放按鈕設定
            actionView.findViewWithTag("ZoomBtnRight").setVisibility(View.VISIBLE);
            zoomUpButton = actionView.findViewWithTag("BtnZoomUp");
            zoomUpButton.setContentDescription("A+");
            zoomDownButton = actionView.findViewWithTag("BtnZoomDown");
            zoomDownButton.setContentDescription("A-");
            zoomDownButton.setOnClickListener(zoomDownListener);
            zoomUpButton.setOnClickListener(zoomUpListener);
            // A missing or non-numeric saved value falls into the catch and resets the offset to
            // 0.
            String fontsize = PreferenceUtil.loadString(activity, "NEWS_FONT_SIZE");
            try {
                fontSizeOffset = Integer.parseInt(fontsize);
            } catch (Exception e) {
                fontSizeOffset = 0;
            }
            // Both buttons are enabled first, then disabled only when the offset equals a bound
            // exactly.
            zoomUpButton.setEnabled(true);
            zoomDownButton.setEnabled(true);
            if(fontSizeOffset == zoomMin)
            {
                zoomDownButton.setEnabled(false);
            }
            if(fontSizeOffset == zoomMax)
            {
                zoomUpButton.setEnabled(false);
            }
		}
		
		// Replaces the action bar contents with the custom view prepared above.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(null);
		getSupportActionBar().setCustomView(actionView);

		// Loaded again after onAttach has already set it.
		languageProperties = CommonUtility.loadMessageProperties(activity);

		contentView = inflater.inflate(LayoutRes.fragment_news_detail, container, false);
		contentView.findViewWithTag("ViewNewsTitle").setVisibility(View.GONE);
		
        textViews = new ArrayList<TextView>();
		dateText = contentView.findViewWithTag("TextDate");
		// Base sizes are 14, 14 and 18 dip plus the offset; for example, offset -2 gives 12, 12
		// and 16 dip.
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + fontSizeOffset);
		textViews.add(dateText);
		pageText = contentView.findViewWithTag("TextPage");
		pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + fontSizeOffset);
		textViews.add(pageText);
		titleText = contentView.findViewWithTag("TextTitle");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18 + fontSizeOffset);
		textViews.add(titleText);
		

		webView = contentView.findViewWithTag("Webview");
		webView.setBackgroundColor(0xFF313131);
		webClient = new UrlWebViewClient(activity, progressHelper, languageProperties);
		webClient.setListener(this);
		webView.setWebViewClient(webClient);
		// For example, a WebView default of 16 with offset 4 gives 20.
		fontSize = webView.getSettings().getDefaultFontSize() + fontSizeOffset;
		webView.getSettings().setDefaultFontSize(fontSize);
		webView.getSettings().setAllowFileAccess(true);
		
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		// Undoes the action-bar visibility changes made in onCreateView for the current mode.
		titleView.setVisibility(View.VISIBLE);
		if (CommonInfo.showMode == 3) {
			stage3ZoomButton.setVisibility(View.GONE);
		} else {
			pageControlBar.setVisibility(View.GONE);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches only while the "TACO" socket is connected; otherwise the push in onPushMessage
		// triggers the request.
		if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
			requestNewsBody();
		}
	}

	@Override
	public void openWebView(String[] items, String title) {
		
	}

	@Override
	public void sendEvent(String eventName, Bundle eventParams) {
		
	}

	/**
	 * <p>Click handler of the stage 3 zoom button.</p>
	 */
	private View.OnClickListener stage3ZoomListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Cycles 1 to 5 and wraps around: 4 becomes 5, and 5 becomes 1.
			if (stage3TextSize < 5) {
				stage3TextSize++;
			} else {
				stage3TextSize = 1;
			}

			PreferenceStore settingsStore = new PreferenceStore(activity);
			settingsStore.open();
			// The new level is saved so that the next onCreateView reads it back.
			settingsStore.putInt("NewsDetailStage3Textsize", stage3TextSize);
			jsonCommand = new JSONObject();
			try {
				jsonCommand.put("cmd", "newsbody.setfontsize");
				jsonCommand.put("size", stage3TextSize);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// The JSON command is passed to the page's execjs function, so the page itself applies
			// the size.
			webView.loadUrl("javascript: execjs(" + jsonCommand + ")");
		}
	};

	/**
	 * <p>Click handler of the stage 3 share button.</p>
	 */
	private View.OnClickListener stage3ShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Shares newsBody exactly as received, which on the HTML path is markup.
			StockDetailHelper.shareText(
					activity,
					languageProperties.getProperty("SHARE_DIALOG_TITLE"),
					newsBody
			);
		}
	};

	/**
	 * Only message 1 is handled, and it returns true; any other code returns false and is left
	 * unhandled.
	 */
	private Handler stockHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				final STKItem item = (STKItem)msg.obj;
				// Requires an item with no error and with marketType and type set before a popup
				// is built.
				if(item != null && item.error == null && item.marketType != null && item.type != null)
				{
					String[] subMenuValue = {item.code, item.name, item.marketType};
					boolean supportOrder = TradeImpl.order.isSupportOrder(item);
					final PopupMenu menu = new PopupMenu(activity, subMenuValue, supportOrder);
					menu.setScale(popupScale);
					final StockActionMenu stockActionMenu = new StockActionMenu(activity, progressHelper, contentView);

					if (!showDialogActions) {
						stockActionMenu.setEventMode(showDialogActions);
					}

					// When ordering is supported, the two extra listeners call order with action
					// codes 2 and 3, then close the menu.
					if (supportOrder) {
						stockActionMenu.setupMenu(menu, item.name, item.code, item.marketType, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TradeImpl.order.order(activity, item, 2, item.deal, false);
								menu.dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								TradeImpl.order.order(activity, item, 3, item.deal, false);
								menu.dismiss();
							}
						});
					} else {
						stockActionMenu.bindClickListeners(menu, item.name, item.code, item.marketType);
					}
					menu.show();
				}
				else
				{
					// An item's own error text is shown when present; otherwise a generic
					// ERROR_ITEM message is shown, including when the item is null.
					if(item != null && item.error != null)
					{
						DialogFactory.createMessageDialog(activity, item.error).show();
					}
					else
					{
						DialogFactory.createMessageDialog(activity, languageProperties.getProperty("ERROR_ITEM")).show();
					}
				}
				break;
			default:
				return false;
			}
			return true;
		}
	});
}
