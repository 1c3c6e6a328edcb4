/*
 * Shows one stock's price detail, five-level prices and an alert icon, and keeps the icon's shown
 * state. Updates arrive as handler messages: pushStock stores the new item and posts 4, and
 * refreshData posts 6. Both redraw the two price views; 6 also starts a quote request when the
 * item has no error. quoteCallback parses the reply and posts 0, which sets alertShown and the
 * icon visibility from whether the reply holds an entry for the stock's code. Tapping the icon
 * sends an AlertNotification event and then requests the quote again.
 */
package com.drateto.function;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.SimpleDetailPriceView;
import com.drateto.widget.SimpleFivePriceView;

public class QuotePriceFragment extends BaseFragment2 {
	
	private View rootView;
	private View leftPanel;
	private STKItem stkItem;
	private SimpleDetailPriceView detailPriceView;
	private SimpleFivePriceView fivePriceView;
	private ImageView alertImage;
	
	/**
	 * Set only by message 0 and read by updateAlertVisibility, so the icon state is reapplied when
	 * the view is rebuilt or a push arrives.
	 */
	private boolean alertShown;

    @Override
    public void setSTKItem(final STKItem stkItem) {
    	this.stkItem = stkItem;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
      rootView = inflater.inflate(R.layout.fragment_quote_price_frame_v2, container, false);
      leftPanel = rootView.findViewById(R.id.quote_price_left_panel);
      detailPriceView = rootView.findViewById(R.id.quote_price_simple_detail_price_view);
      // Text sizes and corner radius are given in dp and converted to pixels for the current
      // screen density.
      detailPriceView.setTopTextSize(DisplayUtil.dpToPx(context, 40));
      detailPriceView.setBottomTextSize(DisplayUtil.dpToPx(context, 30));
      detailPriceView.setRadius(DisplayUtil.dpToPx(context, 8));
      fivePriceView = rootView.findViewById(R.id.quote_price_simple_five_price_view);
      fivePriceView.setTextSize(DisplayUtil.dpToPx(context, 18));
      alertImage = rootView.findViewById(R.id.img_alert);
      
      alertImage.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The event goes out before the new request, so the icon is then set from the fresh
			// server reply.
			sendAlertNotification();
			requestQuote();
		}
	  });
      
      // Starts as false, so the icon is invisible until a reply with an entry arrives.
      updateAlertVisibility();
      
      return rootView;
    }
    
    private void sendAlertNotification() {
    	Bundle arguments = new Bundle();
		arguments.putString("FunctionType", "EventManager");
		arguments.putString("FunctionEvent", "AlertNotification");
		Bundle config = new Bundle();
		config.putParcelable("stkItem", stkItem);
		arguments.putBundle("Config", config);
		this.functionCallback.doFunctionEvent(arguments);
    }

    @Override
    public void pushStock(final STKItem pushSTKItem, final STKItem tseSTKItem) {
    	this.stkItem = pushSTKItem;
    	// The redraw is posted through the handler and not done here, so all view changes go
    	// through handleMessage.
    	handler.sendEmptyMessage(4);
    }
    
    @Override
    public void refreshData() {
    	handler.sendEmptyMessage(6);
    }

    @Override
    public void changeStock() {
    }
    
    private void requestQuote() {
    	// A negative return code means the request was not sent; the code is shown as a toast and
    	// the progress dialog is closed.
    	int retCode = RDXTelegram.sendGetRequest(RDXTelegram.buildSubscriptionListUrl(stkItem.code, CommonInfo.uniqueID), quoteCallback);
		if(retCode < 0) {
			ToastUtil.showMessage(context, String.valueOf(retCode));
			functionCallback.dismissProgressDialog();
		}
    }
    
    private void updateAlertVisibility() {
    	if (!alertShown) {
    		alertImage.setVisibility(View.INVISIBLE);
    	} else	{
    		alertImage.setVisibility(View.VISIBLE);
    	}
    }
    
    // 0: alert query result, 4: pushed stock update, 6: data refresh
    private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
	    		case 0:
	    			// A non-null obj means the parsed reply had an entry under the stock's code.
	    			if(msg.obj != null) {
	    				alertImage.setVisibility(View.VISIBLE);
	    				alertShown = true;
	    			}
	    			else	{
	    				alertImage.setVisibility(View.INVISIBLE);
	    				alertShown = false;
	    			}
	    			break;
				case 4:
					updateAlertVisibility();
					detailPriceView.setStkItem(stkItem);
					detailPriceView.invalidate();
					fivePriceView.setStkItem(stkItem);
					fivePriceView.invalidate();
					break;
				case 6:
					detailPriceView.setStkItem(stkItem);
					detailPriceView.invalidate();
					fivePriceView.setStkItem(stkItem);
					fivePriceView.invalidate();
					
					// The views are redrawn even for a null item, but a request is made only for
					// an item that has no error.
					if(stkItem != null && stkItem.error == null) {
						requestQuote();
					}
					break;
				} 
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
    
    private TelegramCallback quoteCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			if(response.status == 0 && response.errorCode == 0) {
				Message msg = new Message();
				msg.what = 0;
				// If the stock code is not a key in the parsed bundle, obj is null and message 0
				// hides the icon.
				msg.obj = RDXParser.parseToBundle(response.text).getSerializable(stkItem.code);
				handler.sendMessage(msg);
				// The progress dialog is closed on both the success and error paths, and on
				// timeout.
				functionCallback.dismissProgressDialog();
			} else {
				ToastUtil.showMessage(context, response.message);
				functionCallback.dismissProgressDialog();
			}
		}
		
		@Override
		public void callbackTimeout() {
			ToastUtil.showMessage(context, messageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
			functionCallback.dismissProgressDialog();
		}
	};
}
