/*
 * Shows one stock item's trend as two diagrams: a title strip with one condensed value per trend
 * interval, and a timeline for the chosen frequency. Below them sits a grid of technical-signal
 * cells for the selected history point. Loading is a chain. setSTKItem, a list selection or an
 * "ai" packet result runs requestSupportCheck. Success posts message 9, which runs
 * requestFullTrend, which stores fullTrendData and posts 5. Message 5 then runs 7 and 7 runs 8,
 * fetching history data when a slot is still empty. Port 1135 push packets for the current code
 * replace fullTrendData and rerun the same chain. Network callbacks post numbered messages to one
 * Handler, which holds all view changes. In simpleMode the detail area below the diagrams is never
 * shown.
 */
package com.drateto.function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.PacketListener;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallTrendData;
import com.drateto.variable.object.smarttrend.TrendFullItem;
import com.drateto.variable.object.smarttrend.TrendHistoryItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DiagramTrendTimelineV2;
import com.drateto.widget.DiagramTrendTitle;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;
import com.drateto.widget.TrendTechView;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.hlistview.StickyScrollView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Besides the separate windowObserver registered in onCreateView, this class takes window events
 * itself through its own onWindowEvent. That method handles them differently.
 */
public class TrendAnalysisFragment extends BaseFragment2 implements ObserverCallback {

    /**
     * Read once when the fragment is constructed, so a later change to CommonInfo.debugMode does
     * not affect this instance.
     */
    private final boolean debugMode = CommonInfo.debugMode > 0;
    private final static String TAG = "TrendAnalysisV3";

    private View rootView;
    private View stockNameRoot;
    private TextView stockNameText;
    private RelativeLayout progressLayout;
    private RelativeLayout notSupportLayout;
    private StickyScrollView contentScroll;

    private DiagramTrendTitle trendTitle;
    private DiagramTrendTimelineV2 trendTimeline;
    private TextView shortText;
    private TextView tallText;
    private LinearLayout trendContentLayout;

    private LinearLayout contentHeader;
    private TextView headerTimeText;
    private LinearLayout techItemsContainer;
    private ArrayList<TrendTechView> techItemViews;
    private PopupWindow infoPopup;

    /**
     * Index into fullTrendData.trendInfo, starting at 3. It is overwritten by the title's
     * frequency callback and, in message 7, by trendTitle.getFrequency(), so the title's choice
     * wins.
     */
    private int frequency = 3;
    /**
     * AFTER_STATUS of the last window change. Message 0 makes the trend title non-sticky only
     * while this is 2.
     */
    private int windowStatus;
    protected STKItem stkItem;
    /**
     * Whole parsed trend for stkItem. It is replaced by each full-trend response and by each
     * matching push packet; history slots inside it are filled on demand by requestHistoryData.
     */
    private TrendFullItem fullTrendData;
    /**
     * One name and one value per trend interval, derived from fullTrendData by toSmallTrendData
     * and merged in place by mergeSmallTrendData while the item code stays the same.
     */
    private SmallTrendData smallTrendData;
    /**
     * Position on the timeline, used as the index into trendHistoryItems for the current
     * frequency.
     */
    private int historyIndex = 0;
    private int msgColor = 0xFFE1E1E1;
    /**
     * Placeholder size; onCreateView replaces it with 12dp converted to pixels when not in
     * simpleMode, and setFittedText is given it as the text size.
     */
    private int msgTextSize = 8;

    // 不顯示詳細資訊, 只顯示走勢圖
    protected boolean simpleMode = false;
    private LinearLayout contentMsgLayout;
    private TextView contentMsgText;

    private ListPopupWindow itemListPopup;
    private ImageView menuButton;
    private StockPopupAdapter itemListAdapter;
    /**
     * True while the item-list popup is open; the popup's dismiss listener sets it back to false
     * so the next button click opens it again.
     */
    private boolean menuOpened = false;

    /**
     * Item data shared with other stock-detail screens: read from the last-function bundle on a
     * fresh start or from saved state on restore, and written back by onSaveInstanceState.
     */
    protected Bundle itemTable;
    protected ArrayList<STKItem> stkItemSet;
    protected int itemPosition;

    /**
     * Filled into the FUNCTION_NOT_SUPPORT_1 template. onCreate sets it only on a fresh start, so
     * after a restore it keeps whatever value it had.
     */
    protected String notSupportMessage;

    /**
     * 視窗狀態 Observer
     */
    private ObserverCallback windowObserver = new ObserverCallback() {
		// WINDOW_CHANGE posts message 0 with the old and new status in arg1 and arg2. Case 0
		// decides from the windowStatus field rather than from the arguments. WINDOW_TOUCH is
		// received but does nothing here.
		@Override
		public void onWindowEvent(EnumSet.ObserverType event, Bundle parameters, Bundle data) {
			if (event == EnumSet.ObserverType.WINDOW_CHANGE) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = parameters.getInt("BEFORE_STATUS");
				msg.arg2 = parameters.getInt("AFTER_STATUS");
				// Set before sendMessage so that message 0, which runs later, sees the new status.
				windowStatus = msg.arg2;
				handler.sendMessage(msg);
			} else if (event == EnumSet.ObserverType.WINDOW_TOUCH) {
			}
		}
	};

    /**
     * Message codes: 0 re-applies title stickiness; 1 and 2 hide and show progress; 3 shows
     * msg.obj in a dialog; 4 reloads after an item switch; 5 feeds the title; 7 feeds the
     * timeline; 8 fills the signal grid; 9 requests the full trend; 10 and 15 mean no data; 11
     * means querying; 12 fades in the timeline; 13 closes the info popup; 14 shows the
     * not-supported notice. Any other code returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Status 2 clears the tag; any other status tags the title
                    // "sticky-nonconstant". In both branches the scroll position is reset to the
                    // top before updateSticky, so stickiness is re-evaluated from the top.
                    if (windowStatus == 2) {
                        trendTitle.setTag("");
                        contentScroll.setScrollY(0);
                        contentScroll.updateSticky();
                    } else {
                        trendTitle.setTag("sticky-nonconstant");
                        contentScroll.setScrollY(0);
                        contentScroll.updateSticky();
                    }
                    return true;

                case 1:

                    progressHelper.dismissProgressDialog();
                    progressLayout.setVisibility(View.INVISIBLE);
                    return true;
                case 2:
                    progressLayout.setVisibility(View.VISIBLE);
                    return true;
                case 3:
                    String message = (String) msg.obj;
                    DialogFactory.createMessageDialog(context, message, null).show();
                    return true;
                case 4:
                    // The loading text is shown only outside simpleMode, but the support check
                    // always runs, so the newly chosen stkItem is loaded in both modes.
                    if (!simpleMode) {
                        contentMsgText.setText("讀取中");
                        contentMsgLayout.setVisibility(View.VISIBLE);
                        trendContentLayout.setVisibility(View.GONE);
                    }
                    requestSupportCheck();
                    return true;
                case 5:
                    if (trendTitle != null) {
                        trendTitle.setSmallTrendData(smallTrendData);
                        trendTitle.invalidate();
                        // Message 7 follows 100 ms later. It reads the frequency back from the
                        // title and passes the data on to the timeline.
                        handler.sendEmptyMessageDelayed(7, 100);
                    }
                    return true;
                case 6:
                    // Applies only when this fragment's "PAGE " argument differs from the current
                    // frame tab index. The root is hidden while the touch value is "TOUCH_DOWN "
                    // and shown again for any other value.
                    if (fragmentArgs.getInt("PAGE ") != StockDetailHelper.getFrameTabIndex(fragmentArgs)) {
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                case 7:
                    rootView.getHeight();

                    if (trendTitle != null) {
                        // Taking the frequency from the title keeps the timeline and the signal
                        // grid on the interval the title shows.
                        frequency = trendTitle.getFrequency();
                    }
                    if (trendTimeline != null) {
                        trendTimeline.setItem(stkItem);
                        trendTimeline.setFullTrendData(fullTrendData);
                        trendTimeline.setFrequency(frequency);
                        // The grid update runs only after the timeline has its new data, because
                        // message 8 reads the selected index from the timeline.
                        handler.sendEmptyMessage(8);
                    }
                    return true;
                case 8:
                    // 走勢圖模式不需要顯示多空明細
                    if (simpleMode) {
                        return true;
                    }
                    // Without data, or when the item is not supported, the grid is left as it is.
                    if (fullTrendData != null && fullTrendData.isSupport) {
                        // Re-read from the timeline so the grid follows the timeline's current
                        // selection even when this message was not posted from onSelect.
                        historyIndex = trendTimeline.getTimelineIndex();
                        int curFreq = frequency;
                        // The slot decides the outcome. With technical items it is rendered. If
                        // the server flagged it as empty, message 15 is posted. If it is null or
                        // not yet loaded, history is requested, and that reply posts 8 again to
                        // re-enter here.
                        TrendHistoryItem item = fullTrendData.trendInfo[curFreq].trendHistoryItems[historyIndex];
                        if (item != null && item.trendTechItems != null) {
                            contentMsgLayout.setVisibility(View.GONE);
                            trendContentLayout.setVisibility(View.VISIBLE);

                            // 回合標題
                            DisplayUtil.setFittedText(headerTimeText, (item.updateDate.length() == 10 ? item.updateDate.substring(5) : item.updateDate) + " " + item.tickUpdateTime, 0.25 * DisplayUtil.getScreenWidth(context), msgTextSize, msgColor);
                            // Strong and weak counts, each fitted into 30% of the screen width.
                            DisplayUtil.setFittedText(tallText, "強(" + item.longNums + ")", DisplayUtil.getScreenWidth(context) * 0.3, msgTextSize, msgColor);
                            DisplayUtil.setFittedText(shortText, "弱(" + item.shortNums + ")", DisplayUtil.getScreenWidth(context) * 0.3, msgTextSize, msgColor);

                            int technicalItemCount = item.trendTechItems.length;
                            // Views are reused only when the old view count equals the new item
                            // count. Building always pads to full rows of three, so the count is a
                            // multiple of 3. For example, 7 items build 9 views; the next time 7
                            // does not equal 9, so the grid is rebuilt.
                            if (techItemViews != null && techItemViews.size() == technicalItemCount) {
                                // 如果之前有建立過相對應的view, 共用同一個參考不用再次產生新的view了
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.getScreenWidth(context) / 5, 1.0f);
                                for (int i = 0; i < techItemViews.size(); i++) {
                                    // Cells past the item array or with a null item are cleared
                                    // and hidden rather than removed, so the row layout keeps its
                                    // shape.
                                    if (item.trendTechItems.length > i && item.trendTechItems[i] != null) {
                                        techItemViews.get(i).setTrendTechItem(item.trendTechItems[i]);
                                        techItemViews.get(i).setLayoutParams(params);
                                        techItemViews.get(i).setVisibility(View.VISIBLE);
                                    } else {
                                        techItemViews.get(i).setTrendTechItem(null);
                                        techItemViews.get(i).setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // removeAllViews also drops the separator, so the rebuilt grid
                                // starts empty.
                                if (techItemViews != null) {
                                    techItemViews.clear();
                                    techItemsContainer.removeAllViews();
                                }
                                techItemViews = new ArrayList<TrendTechView>();
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.getScreenWidth(context) / 5, 1.0f);

                                // 新增多空訊號view, 每列三個
                                int loopCount = 0;
                                // Row count is the item count divided by 3, rounded up: 7 items
                                // give (7+2)/3 = 3 rows and 9 cells, of which the last two get no
                                // item.
                                for (int rowIdx = 0; rowIdx < (technicalItemCount + 2) / 3; rowIdx++) {
                                    LinearLayout rowLayout = new LinearLayout(context);
                                    rowLayout.setWeightSum(3);
                                    for (int colIdx = 0; colIdx < 3; colIdx++) {
                                        // Padding cells that fill out the last row keep the three
                                        // columns aligned.
                                        if (loopCount >= technicalItemCount) {
                                            TrendTechView view = new TrendTechView(context);
                                            view.setLayoutParams(params);
                                            rowLayout.addView(view);
                                            techItemViews.add(view);
                                        } else {
                                            TrendTechView view = new TrendTechView(context);
                                            view.setTrendTechItem(item.trendTechItems[loopCount]);
                                            view.setLayoutParams(params);
                                            rowLayout.addView(view);
                                            techItemViews.add(view);
                                        }
                                        loopCount++;
                                    }
                                    techItemsContainer.addView(rowLayout);
                                    // 第二列之後的分隔線
                                    if (loopCount == 6) {
                                        View separator = new View(context);
                                        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                DisplayUtil.dpToPx(context, 2));
                                        separatorParams.setMargins(
                                                DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 10),
                                                DisplayUtil.dpToPx(context, 10), DisplayUtil.dpToPx(context, 2));
                                        separator.setLayoutParams(separatorParams);
                                        separator.setBackgroundColor(0xFF2C3235);
                                        techItemsContainer.addView(separator);
                                    }
                                }
                            }
                        } else if (item != null && item.serverNoData) {
                            // 這一天沒資料
                            handler.sendEmptyMessage(15);
                        } else {
                            // The querying message is shown while the slot is fetched using the
                            // current frequency's cycle type and historyIndex.
                            handler.sendEmptyMessage(11);
                            requestHistoryData(stkItem.code, fullTrendData.trendInfo[frequency].cycleType, historyIndex);
                        }
                        return true;
                    }
                    return true;
                case 9:
                    // Reached only from a successful support check.
                    requestFullTrend();
                    return true;
                case 10:
                    // 查無資料
                    trendTitle.setSmallTrendData(null);
                    trendTimeline.setFullTrendData(null);
                    if (!simpleMode) {
                        contentMsgText.setText("查無資料");
                        contentMsgLayout.setVisibility(View.VISIBLE);
                        trendContentLayout.setVisibility(View.GONE);
                    }
                    trendTitle.invalidate();
                    trendTimeline.invalidate();
                    return true;
                case 11:
                    // 查詢中
                    if (!simpleMode) {
                        contentMsgText.setText("查詢中");
                        contentMsgLayout.setVisibility(View.VISIBLE);
                        trendContentLayout.setVisibility(View.GONE);
                    }
                    return true;
                case 12:
                    // Posted after a push update, right after message 5.
                    trendTimeline.playFadeIn();
                    return true;
                case 13:
                    if (infoPopup != null) {
                        infoPopup.dismiss();
                    }
                    return true;
                case 14:
                    // 商品不支援AI趨勢判斷
                    ((TextView) notSupportLayout.findViewWithTag("Text")).setText(
                            String.format(CommonUtility.loadMessageProperties(context).getProperty("FUNCTION_NOT_SUPPORT_1"), notSupportMessage));
                    notSupportLayout.setVisibility(View.VISIBLE);
                    return true;
                case 15:
                    // 查無資料
                    if (!simpleMode) {
                        contentMsgText.setText("查無資料");
                        contentMsgLayout.setVisibility(View.VISIBLE);
                        trendContentLayout.setVisibility(View.GONE);
                    }
                    trendTitle.invalidate();
                    trendTimeline.invalidate();
                    return true;
            }
            // Returning false lets the Handler's own handleMessage see codes not listed above.
            return false;
        }
    });

	/**
	 * Only port 1135 is handled. A parsed item is accepted only when its code matches the current
	 * stkItem; any exception is caught and printed so a bad packet stays inside this listener.
	 */
	private PacketListener pushListener = new PacketListener() {
		@Override
		public void onPacket(String to, int port, byte[] data) {
			if (debugMode)
				Log.d(TAG, "pushRD2 " + to + " " + port);
			// 全日走勢資料
			if (port == 1135) {
				try {
					TrendFullItem ti = SmallTrendParser.parseFullTrend(data);
					if (ti != null && ti.code.equals(stkItem.code)) {
						// mergeFullTrend is given the previous data and the new item before the
						// field is replaced. The new item then becomes the current data.
						SmallTrendParser.mergeFullTrend(fullTrendData, ti);
						fullTrendData = ti;
						mergeSmallTrendData(toSmallTrendData(fullTrendData));
						// Message 5 redraws the title and goes on to 7 and 8; message 12 plays the
						// timeline's fade-in.
						handler.sendEmptyMessage(5);
						handler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

    @Override
    public void changeStock() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends a subscription request only when there is an item with a code. The reply goes to
     * parseSubscriptionData and a timeout is ignored. setSTKItem calls this before replacing
     * stkItem, and onDestroyView calls it too.
     */
    private void requestSubscription() {
        boolean isAvailableStock = (stkItem != null) && (stkItem.code != null);
        if (isAvailableStock) {
            TelegramCallback subscribeCallback = new TelegramCallback() {
                @Override
                public void callback(Response r) {
                    SmallTrendParser.parseSubscriptionData(r.data);
                }

                @Override
                public void callbackTimeout() {
                }
            };
            TelegramRequest.send(TelegramRequest.buildSubscription(stkItem.code), subscribeCallback);
        }
    }

    /**
     * Runs on double-taps. Without a FRAME argument nothing happens; otherwise
     * NOTIFICATION_WINDOW_CHANGE is sent to all observers with that frame name.
     */
    private void openFrame() {
        String frame = fragmentArgs.getString("FRAME");
		if (frame == null) {
			return;
		}
        Bundle data = new Bundle();
        data.putString("FRAME", frame);
        AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, data, null);
    }

    /**
     * First step of every load. Success posts 9 to request the full trend. An error shows the
     * server message as a toast, and a timeout shows a dialog through message 3. Nothing is sent
     * when stkItem is null.
     */
    private void requestSupportCheck() {
        if (stkItem == null) {
            return;
        }
        TelegramCallback supportCheckCallback = new TelegramCallback() {
            @Override
            public void callback(Response r) {
                // The progress dialog is closed first whatever the result.
                progressHelper.dismissProgressDialog();
                if (r.status == 0 && r.errorCode == 0) {
                    handler.sendEmptyMessage(9);
                } else {
                    ToastUtil.show(context, r.message);
                }
            }

            @Override
            public void callbackTimeout() {
                progressHelper.dismissProgressDialog();
                // In multi-window mode a timeout is silent; otherwise the timeout text is shown in
                // a dialog through message 3.
                if (!isMultiWindow) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = languageProperties.getProperty("WITH_SERVER_EXCHANGE_DATA_TIMEOUT");
                    handler.sendMessage(msg);
                }
            }
        };
        int result = TelegramRequest.send(TelegramRequest.buildSupportCheck(stkItem.code), supportCheckCallback);
        // A negative value from send means the request did not go out; the number itself is shown
        // as the toast text.
        if (result < 0) {
            ToastUtil.show(context, String.valueOf(result));
            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * The item must exist and carry no error. Otherwise the not-supported notice is shown and
     * nothing is sent. In multi-window mode the progress layout is shown while waiting.
     */
    private void requestFullTrend() {
        if (stkItem != null && stkItem.error == null) {
            notSupportLayout.setVisibility(View.INVISIBLE);
            if (isMultiWindow)
                handler.sendEmptyMessage(2);
        } else {
            ((TextView) notSupportLayout.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), notSupportMessage));
            notSupportLayout.setVisibility(View.VISIBLE);
            return;
        }

        TelegramCallback callback = new TelegramCallback() {

            @Override
            public void callback(Response r) {
                progressHelper.dismissProgressDialog();
                if (isMultiWindow)
                    handler.sendEmptyMessage(1);
                // A response that parses to null posts 10 and an unsupported item posts 14.
                // Otherwise the condensed data is merged and message 5 starts the 5, 7, 8 chain.
                if (r.status == 0 && r.errorCode == 0) {
                    fullTrendData = SmallTrendParser.parseFullTrend(r.data);
                    if (fullTrendData == null) {
                        handler.sendEmptyMessage(10);
                    } else if (!fullTrendData.isSupport) {
                        // 商品不支援AI趨勢判斷
                        handler.sendEmptyMessage(14);
                    } else {
                        mergeSmallTrendData(toSmallTrendData(fullTrendData));
                        handler.sendEmptyMessage(5);
                    }
                } else {
                    ToastUtil.show(context, r.message);
                }
            }

            @Override
            public void callbackTimeout() {
                progressHelper.dismissProgressDialog();
                if (isMultiWindow)
                    handler.sendEmptyMessage(1);
                // A timeout is treated as no data, clearing both diagrams.
                handler.sendEmptyMessage(10);
            }
        };
        int result = TelegramRequest.send(TelegramRequest.buildFullTrend(stkItem.code), callback);
        if (result < 0) {
            ToastUtil.show(context, String.valueOf(result));
            progressHelper.dismissProgressDialog();
        }
    }

    /**
     * 同一商品時部份更新smallTrendData，否則直接取代
     */
    private void mergeSmallTrendData(SmallTrendData target) {
        if (target == null) {
            return;
        }
        if (smallTrendData == null) {
            smallTrendData = target;
        } else {
            if (smallTrendData.itemCode.equals(target.itemCode)) {
                for (int i = 0; i < smallTrendData.intervalName.length; i++) {
                    if (target.intervalName[i] != null && target.intervalName[i].length() > 0) {
                        smallTrendData.intervalName[i] = target.intervalName[i];
                    }
                }
                for (int i = 0; i < smallTrendData.intervalValue.length; i++) {
                    smallTrendData.intervalValue[i] = target.intervalValue[i];
                }
            } else {
                smallTrendData = target;
            }
        }
    }

    /**
     * Feeds the gesture detector set on the root, the scroll view and the not-supported layout, so
     * a double-tap on any of them opens the frame.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            openFrame();
            return true;
        }
    }

    @Override
    public void onWindowEvent(EnumSet.ObserverType event, Bundle parameters, Bundle data) {
        if (event == EnumSet.ObserverType.WINDOW_CHANGE) {
            if (isMultiWindow)
                windowStatus = parameters.getInt("AFTER_STATUS");
        } else if (event == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message msg = new Message();
            msg.what = 6;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds one entry per trendInfo element, taking cycleTypeStr as the name and lsValue as the
     * value. For example, four intervals give two arrays of length 4 at matching indices.
     */
    public SmallTrendData toSmallTrendData(TrendFullItem fullItem) {
        if (fullItem == null) {
            return null;
        }
        SmallTrendData data = new SmallTrendData();
        data.itemCode = fullItem.code;
        data.intervalName = new String[fullItem.trendInfo.length];
        data.intervalValue = new int[fullItem.trendInfo.length];
        for (int i = 0; i < fullItem.trendInfo.length; i++) {
            data.intervalName[i] = fullItem.trendInfo[i].cycleTypeStr;
            data.intervalValue[i] = fullItem.trendInfo[i].lsValue;
        }
        return data;
    }

    @Override
    protected void onPacketResult(Endpoint endpoint) {
        if (endpoint.port == 0) {
            if (endpoint.host.equals("ai")) {
                requestSupportCheck();
            }
        } else {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public void requestHistoryData(String code, int cycleType, int cycleTypeIndex) {
        if (debugMode)
            Log.d(TAG, "取得歷史資料 " + " " + code + " cycleType " + cycleType + " historyIndex " + cycleTypeIndex);
        // The frequency field can change through the title callback before the reply arrives, so
        // both indices are frozen here.
        final int requestFrequency = frequency;
        final int requestIndex = cycleTypeIndex;
        TelegramCallback callback = new TelegramCallback() {
            @Override
            public void callback(Response r) {
                if (r.status == 0 && r.errorCode == 0) {
                    // The slot is chosen from the frequency and index as they were when the
                    // request was sent.
                    TrendHistoryItem item = fullTrendData.trendInfo[requestFrequency].trendHistoryItems[requestIndex];
                    // The parser's return value is not used; message 8 then re-reads the same slot
                    // from fullTrendData. A timeout posts 15 instead.
                    SmallTrendParser.parseHistoryData(stkItem.code, item, r.data);
                    handler.sendEmptyMessage(8);
                } else {
                    ToastUtil.show(context, r.message);
                }
            }

            @Override
            public void callbackTimeout() {
                progressHelper.dismissProgressDialog();
                handler.sendEmptyMessage(15);
            }
        };
        // cycleTypeIndex is sent as the history position, and the reply's slot is taken from the
        // same value.
        int result = TelegramRequest.send(TelegramRequest.buildHistory(code, cycleType, cycleTypeIndex), callback);
        if (result < 0) {
            ToastUtil.show(context, String.valueOf(result));
            progressHelper.dismissProgressDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The options menu is refreshed only in show mode 0 in multi-window mode.
        if (CommonInfo.showMode == 0 && isMultiWindow)
            activity.invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle lastFunction = StockDetailHelper.getLastFunctionBundle();
            stkItem = lastFunction.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            stkItemSet = lastFunction.getParcelableArrayList(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_LIST);
            itemPosition = lastFunction.getInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION);
            itemTable = lastFunction.getBundle(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_TABLE);
            notSupportMessage = languageProperties.getProperty("STOCK_DETAIL_TRENDANALYSIS", "");
        } else {
            if (isMultiWindow) {
                Bundle lastFunction = StockDetailHelper.getLastFunctionBundle();
                stkItem = lastFunction.getParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA);
            } else {
                stkItem = savedInstanceState.getParcelable("stkItem");
                stkItemSet = savedInstanceState.getParcelableArrayList("ItemSet");
                itemPosition = savedInstanceState.getInt("ItemPosition");
                itemTable = savedInstanceState.getBundle("ItemTable");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);

        // Cleared so message 8 rebuilds the grid inside the new container instead of reusing views
        // from an earlier view hierarchy.
        if (techItemViews != null) {
            techItemViews.clear();
            techItemViews = null;
        }

        languageProperties = CommonUtility.loadMessageProperties(context);
        windowStatus = fragmentArgs.getInt("STATUS", 0);

        AppConfig.ObserverRegistry.register(windowObserver, EnumSet.ObserverType.WINDOW_CHANGE);
        AppConfig.ObserverRegistry.register(windowObserver, EnumSet.ObserverType.WINDOW_TOUCH);

        // Guarded so a repeated onCreateView does not add the same listener twice.
        if (!NetworkManager.peekInstance().hasPushListener(pushListener)) {
            NetworkManager.peekInstance().addPushListener(pushListener);
        }

        rootView = inflater.inflate(LayoutRes.fragment_trend_analysis_v3, container, false);

        progressLayout = rootView.findViewWithTag("ProgressBar");

        notSupportLayout = rootView.findViewWithTag("ViewNotSupport");
        ((TextView) notSupportLayout.findViewWithTag("Text")).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
        ((TextView) notSupportLayout.findViewWithTag("Text")).setText(
                String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"), notSupportMessage));
        notSupportLayout.setVisibility(View.GONE);

        stockNameRoot = rootView.findViewById(ViewIds.stock_detail_name_code_root);
        stockNameText = rootView.findViewById(ViewIds.stock_detail_name_code);
        // The name bar with the item-list menu exists only outside simpleMode and in show mode 0.
        // Otherwise menuButton and itemListPopup stay unset.
        if (simpleMode) {
            stockNameRoot.setVisibility(View.GONE);
        } else {
            if (CommonInfo.showMode == 0) {
                if (!simpleMode) {
                    stockNameRoot.setVisibility(View.VISIBLE);
                    // Name bar height is 1.5 times 4.2% of the screen height; the menu button is a
                    // square of 4.2% of the screen height.
                    rootView.findViewById(ViewIds.stock_detail_name_code_root).getLayoutParams().height = (int) (DisplayUtil.getScreenHeight(context) * 0.042f * 1.5f);
                    stockNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

                    menuButton = rootView.findViewById(ViewIds.stock_detail_name_code_menu);
                    ViewGroup.LayoutParams itemListParams = menuButton.getLayoutParams();
                    itemListParams.width = (int) (DisplayUtil.getScreenHeight(context) * 0.042f);
                    itemListParams.height = (int) (DisplayUtil.getScreenHeight(context) * 0.042f);

                    // 初始化清單
                    if (itemListAdapter == null) {
                        itemListAdapter = new StockPopupAdapter(context);
                        itemListAdapter.setItems(stkItemSet);
                    }

                    itemListPopup = new ListPopupWindow(context);
                    itemListPopup.setAdapter(itemListAdapter);
                    itemListPopup.setModal(true);
                    itemListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking the current position does nothing. Another position updates
                            // stkItem and the name text and writes the position and item into the
                            // shared last-function bundle. It then posts message 4 after 100 ms to
                            // reload.
                            if (itemPosition != position) {
                                itemListPopup.dismiss();
                                itemPosition = position;
                                stkItem = stkItemSet.get(itemPosition);
                                itemListAdapter.setSelectedIndex(itemPosition);
                                stockNameText.setText(stkItemSet.get(itemPosition).name + "(" + stkItemSet.get(itemPosition).code + ")");
                                Bundle bundle = StockDetailHelper.getLastFunctionBundle();
                                bundle.putInt(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_POSITION, itemPosition);
                                STKItem item = stkItemSet.get(itemPosition);
                                bundle.putParcelable(BundleKeys.PreferenceKeys.COMPOSITE_ITEM_DATA, item);
                                handler.sendEmptyMessageDelayed(4, 100);
                            }
                        }
                    });
                    final ColorDrawable transparent = new ColorDrawable(0xF0505050);
                    itemListPopup.setBackgroundDrawable(transparent);
                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click flips the open state; opening highlights the name and
                            // button, and closing restores them and dismisses the popup.
                            menuOpened = !menuOpened;
                            if (menuOpened) {
                                stockNameText.setTextColor(0xFF0C8BCF);
                                menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_pressed);
                                itemListAdapter.notifyDataSetChanged();

                                if (itemListPopup != null) {
                                    // Offset by two thirds of the screen width and one third wide,
                                    // so the list covers the right third under the name bar.
                                    itemListPopup.setHorizontalOffset((int) (DisplayUtil.getScreenWidth(context) * 2F / 3F));
                                    itemListPopup.setWidth((int) (DisplayUtil.getScreenWidth(context) / 3F));
                                    itemListPopup.setAnchorView(rootView.findViewById(ViewIds.stock_detail_name_code_root));
                                    itemListPopup.show();

                                    // 捲動展開的股票清單到目前商品的位置
                                    for (int i = 0; i < stkItemSet.size(); i++) {
                                        if (stkItemSet.get(i).code.equals(stkItem.code)) {
                                            itemPosition = i;
                                            break;
                                        }
                                    }
                                    itemListAdapter.setSelectedIndex(itemPosition);
                                    itemListPopup.getListView().setSelection(itemPosition);
                                    itemListPopup.getListView().setDivider(new ColorDrawable(0xFF000000));
                                    itemListPopup.getListView().setDividerHeight(DisplayUtil.dpToPx(context, 1));
                                    itemListPopup.getListView().setCacheColorHint(Color.TRANSPARENT);
                                    itemListPopup.getListView().setPadding(
                                            DisplayUtil.dpToPx(context, 5), 0,
                                            DisplayUtil.dpToPx(context, 5), 0);
                                }
                            } else {
                                stockNameText.setTextColor(0xFFFFFFFF);
                                menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                                itemListPopup.dismiss();
                            }
                        }
                    });
                    // Runs however the popup closes, including outside taps, so menuOpened never
                    // stays true after the list is gone.
                    itemListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            menuOpened = false;
                            stockNameText.setTextColor(0xFFFFFFFF);
                            menuButton.setImageResource(DrawableIds.btn_tbar_itemlist_normal);
                        }
                    });
                }
            }
        }

        contentScroll = rootView.findViewById(ViewIds.content_scrollview);

        trendTitle = rootView.findViewById(ViewIds.trendTitle);
        // Title height is a sixth of the screen width, e.g. 180 px on a 1080 px screen.
        trendTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth(context) / 6));
        trendTitle.setTrendFrequencyInterface(new DiagramTrendTitle.TrendFrequencyInterface() {
            @Override
            public void onFrequencyChanged(int curFrequency) {
                // Stored and then followed by message 7, which reads the frequency back from the
                // title and resends it to the timeline.
                frequency = curFrequency;
                // 點不同頻率更新走勢圖表
                handler.sendEmptyMessage(7);
            }
        });
        trendTitle.setOnDoubleClick(new DiagramTrendTitle.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                openFrame();
            }
        });
        // Initial stickiness by show mode; message 0 later changes it by window status.
        if (CommonInfo.showMode == 1) {
            trendTitle.setTag("sticky-nonconstant");
            contentScroll.updateSticky();
        } else {
            trendTitle.setTag("");
            contentScroll.updateSticky();
        }

        trendTimeline = rootView.findViewById(ViewIds.trendTimeline);
        // Timeline height is 16% of the screen width.
        trendTimeline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DisplayUtil.getScreenWidth(context) * 0.16f)));
        trendTimeline.setFrequency(trendTitle.getFrequency());
        trendTimeline.setTimelineInterface(new DiagramTrendTimelineV2.OnTimelineSelectListener() {
            @Override
            public void onSelect(int curIndex) {
                // Message 8 reads the index from the timeline again and updates the grid for this
                // position.
                historyIndex = curIndex;
                // 點不同時間更新多空訊號
                handler.sendEmptyMessage(8);
            }
        });
        trendTimeline.setOnDoubleClick(new DiagramTrendTimelineV2.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                openFrame();
            }
        });
        trendTimeline.setSimpleMode(simpleMode);

        trendContentLayout = rootView.findViewById(ViewIds.trendContent);
        contentMsgLayout = rootView.findViewById(ViewIds.contentMsgLayout);

        // In simpleMode the grid container, header and message views are left unset; every handler
        // path that uses them checks simpleMode first.
        if (simpleMode) {
            trendContentLayout.setVisibility(View.GONE);
            contentMsgLayout.setVisibility(View.GONE);
        } else {
            techItemsContainer = rootView.findViewById(ViewIds.trendContentItems);
            contentHeader = rootView.findViewById(ViewIds.trendContentHeader);
            contentHeader.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 22)));
            headerTimeText = rootView.findViewById(ViewIds.trendContentHeaderTime);
            headerTimeText.setPadding(DisplayUtil.dpToPx(context, 3), 0, 0, 0);

            Drawable drawable = context.getResources().getDrawable(DrawableIds.bk_icon_info_20_n);
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 14), DisplayUtil.dpToPx(context, 14));
            headerTimeText.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 3));
            headerTimeText.setCompoundDrawables(drawable, null, null, null);
            headerTimeText.setSingleLine(true);

            // Each click dismisses any earlier info popup and opens a new full-screen, focusable
            // one. It shows exp.html from the app files directory's web folder, and the page's
            // back command closes it through message 13.
            headerTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoPopup != null) {
                        infoPopup.dismiss();
                    }
                    infoPopup = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                    infoPopup.setFocusable(true);
                    infoPopup.setOutsideTouchable(false);

                    WebView webView = new ExpWebView(context);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.getSettings().setJavaScriptEnabled(true); // 設定支援javascript
                    webView.getSettings().setAllowFileAccess(true); // 設定可存取檔案
                    webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    webView.setFocusable(true); // 設定可focus
                    try {
                        String path = context.getFilesDir().getPath() + "/web/";
                        webView.loadUrl("file://" + path + "exp.html");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (debugMode)
                            Log.d(TAG, "exp.html handleMessage Exception");
                    }

                    infoPopup.setContentView(webView);
                    infoPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                }
            });

            tallText = rootView.findViewById(ViewIds.trendContentHeaderTall);
            shortText = rootView.findViewById(ViewIds.trendContentHeaderShort);

            // Pixel size used by setFittedText for the header texts.
            msgTextSize = DisplayUtil.dpToPx(context, 12);

            // 尚在查詢中或查無資料等訊息
            contentMsgText = rootView.findViewById(ViewIds.contentMsg);
            // The message area is as tall as the screen is wide.
            contentMsgText.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth(context)));
            trendContentLayout = rootView.findViewById(ViewIds.trendContent);
            contentMsgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));

            // Starts in the querying state until the first data or a no-data message arrives.
            contentMsgText.setText("查詢中");
            contentMsgLayout.setVisibility(View.VISIBLE);
            trendContentLayout.setVisibility(View.GONE);
        }

        // One detector is shared by three views; each touch listener returns the detector's
        // result, so only handled gestures consume the event.
        final GestureDetector gestureDetector = new GestureDetector(context, new DoubleTapListener());
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        contentScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        notSupportLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppConfig.ObserverRegistry.unregister(windowObserver, EnumSet.ObserverType.WINDOW_CHANGE);
        AppConfig.ObserverRegistry.unregister(windowObserver, EnumSet.ObserverType.WINDOW_TOUCH);

        requestSubscription();
        NetworkManager.peekInstance().removePushListener(pushListener);
        rootView.setOnTouchListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        // Only show mode 0 calls refreshData on resume.
        super.onResume();

        if (CommonInfo.showMode == 0) {
            refreshData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!isMultiWindow) {
            outState.putParcelable("stkItem", stkItem);

            outState.putParcelableArrayList("ItemSet", stkItemSet);

            outState.putBundle("ItemTable", itemTable);

            outState.putInt("ItemPosition", itemPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (CommonInfo.showMode == 0 && !simpleMode)
            setSTKItem(stkItem);
    }

    @Override
    public void pushStock(STKItem beforeItem, STKItem afterItem) {

    }

    @Override
    public void refreshData() {
        if (fullTrendData != null) {
        }
    }

    @Override
    public void setSTKItem(STKItem item) {
        requestSubscription();
        stkItem = item;
        if (CommonInfo.showMode == 0) {
            if (!simpleMode) {
                stockNameText.setText(String.format("%s(%s)", item.name, item.code));
            }
        }
        requestSupportCheck();
    }

    /**
     * Web view for the info popup with a black background. Its JSON callback returns true only for
     * cmd "goto" with page "back", which posts message 13 to close the popup. Any other JSON, null
     * or an exception returns false.
     */
    private class ExpWebView extends JsWebView {

        public ExpWebView(Context context) {
            super(context);

            setBackgroundColor(Color.BLACK);
            JsonCallback jsonCallback = new JsonCallback() {
                @Override
                public boolean onResult(JSONObject json) {
                    boolean bSuccess = false;

                    try {

                        if (json != null) {
                            String cmd = json.optString("cmd", "");

                            if ("goto".equals(cmd)) {
                                String page = json.optString("page", "");

                                if (page.equals("back")) {
									handler.sendEmptyMessage(13);

                                    bSuccess = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return bSuccess;
                }
            };
            init(context, jsonCallback);
        }
    }
}
