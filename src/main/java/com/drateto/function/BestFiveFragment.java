/*
 * Shows a best-five quote panel for one stock item, and turns taps on its buy and sell prices into
 * order entry. onCreate reads the item from the fragment arguments, the saved state or a shared
 * composite bundle. pushStock, setSTKItem and refreshData then post numbered messages to one
 * handler, which either redraws the BestFiveView or swaps it for a not-supported notice. Composite
 * fragments in showMode 2 register for window-change notifications between onCreateView and
 * onDestroyView. The double-tap handler broadcasts a frame request through the same registry.
 */
package com.drateto.function;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.calnodex.Endpoint;
import com.drateto.function.ObserverRegistry;
import com.drateto.function.object.keys.PreferenceKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.trade.ITradeChange;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.BestFiveView;

public class BestFiveFragment extends BaseFragment2 implements ObserverCallback{
	/**
	 * Virtual-price values merged across pushes by pushStock. It stays null until a push carries a
	 * non-null fictitious array; after that, each non-null slot of a later push overwrites the
	 * matching slot.
	 */
	private String[] fictitiousCache;
	private View rootView;
	private RelativeLayout notSupportLayout;
	private BestFiveView bestFiveView;
	/**
	 * Selects order types 18 and 19 for buy and sell instead of 2 and 3 in the price-tap handlers.
	 * It comes from the arguments or the saved state and is also passed to the view.
	 */
	private boolean isOddLotView = false;
	/**
	 * The item the view draws. pushStock, setSTKItem and handler messages 0 and 3 replace it, and
	 * it stays null if the arguments or saved state hold none.
	 */
	private STKItem stkItem;

	@Override
	protected void onRequestResult(Endpoint apiEndpoint) {
		// Only a non-zero port dismisses the progress dialog; a port of 0 leaves any dialog
		// showing.
		if(apiEndpoint.port != 0) {
			progressDialogHelper.dismissProgressDialog();
		}
	}

	@Override
	public void changeStock() {
		// Drops every pending handler message, so a queued redraw cannot paint the previous stock
		// after a switch.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only showMode 0 asks the host to set up its bottom menu.
		if(CommonInfo.showMode == 0){
			functionHost.setBottomMenu();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the item and odd-lot flag from the arguments on first creation and from the saved
		// state after recreation, using the keys onSaveInstanceState writes.
		if(CommonInfo.showMode != 0) {
			if (savedInstanceState == null) {
				this.stkItem = new STKItem();
				this.stkItem = (STKItem) fragmentArgs.getParcelable("stkItem");
				this.isOddLotView = fragmentArgs.getBoolean("IsOddLotView", false);
			} else {
				this.stkItem = savedInstanceState.getParcelable("stkItem");
				this.isOddLotView = savedInstanceState.getBoolean("IsOddLotView", false);
			}
		}else{
			// A composite fragment in showMode 0 reads its item from the shared composite bundle
			// and returns before the saved-state branch.
			if(isComposite){
				this.stkItem = (STKItem) StockDetailHelper.getSharedBundle().getParcelable(PreferenceKeys.COMPOSITE_ITEM_DATA);
				this.isOddLotView = fragmentArgs.getBoolean("IsOddLotView", false);
				return;
			}
			if (savedInstanceState == null) {
				this.stkItem = (STKItem) fragmentArgs.getParcelable("stkItem");
				this.isOddLotView = fragmentArgs.getBoolean("IsOddLotView", false);
			} else {
				this.stkItem = (STKItem) savedInstanceState.getParcelable("stkItem");
				this.isOddLotView = savedInstanceState.getBoolean("IsOddLotView", false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Non-composite fragments run the base onCreateView through initCreateView, which also
		// sets viewCreated.
		if(!isComposite) {
			this.initCreateView(inflater, container, savedInstanceState);
		}
		// The registration happens only for composite fragments in showMode 2, and onDestroyView
		// removes it under the same condition, so the two checks must stay in step.
		if (isComposite && CommonInfo.showMode == 2) {
			fragmentArgs.getInt(PreferenceKeys.WINDOWS_STATUS);
			ObserverRegistry.instance.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
		}
		// Loaded before any text lookup, because the not-supported texts and the order-unavailable
		// toast all read from these properties.
		this.languageProperties = CommonUtility.loadMessageProperties(context);
		rootView = inflater.inflate(LayoutRes.fragment_best_five, container, false);
		if (CommonUtility.isShowLayoutResponseDebug(context)) {
			CommonUtility.logLayoutTime("BestFive", rootView);
		}

		if(CommonInfo.showMode == 2){
			rootView.setBackgroundResource(DrawableIds.shape_black);
		}
		// Both lookups go by tag, so the layout needs a view tagged ViewNotSupport that holds one
		// tagged Text; otherwise the following setTextSize call fails.
		notSupportLayout = (RelativeLayout) rootView.findViewWithTag("ViewNotSupport");
		TextView textView = (TextView) notSupportLayout.findViewWithTag("Text");
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
		if (CommonInfo.showMode == 0) {
			notSupportLayout.setBackgroundColor(Color.BLACK);
			notSupportLayout.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
		}
		bestFiveView = (BestFiveView) rootView.findViewById(ViewIds.best_five_view);
		// Virtual prices start off; handler messages 0 and 5 recompute the flag from the item's
		// market type.
		bestFiveView.setVirtual(false);
		bestFiveView.setNewStockDetail(isNewStockDetail);
		bestFiveView.setIsOddLotView(isOddLotView);
		// The classic showMode 0 page gets a plain black background and shows trade tips only when
		// productType is 100001. Every other page sets a separate virtual-price text size instead.
		if(CommonInfo.showMode == 0 && !isNewStockDetail) {
			rootView.setBackgroundResource(0);
			rootView.setBackgroundColor(Color.BLACK);
			bestFiveView.setTextSize(DisplayUtil.dpToPx(context, 20));
			bestFiveView.setShowTradeTip(CommonInfo.productType == 100001 ? true : false);
		}else{
			bestFiveView.setTextSize(DisplayUtil.dpToPx(context, 20));
			bestFiveView.setVirtualTextSize(DisplayUtil.dpToPx(context, 16));
		}
		bestFiveView.setTopTextSize(DisplayUtil.dpToPx(context, 18));
		bestFiveView.setTopHeight(DisplayUtil.dpToPx(context, 20));
		bestFiveView.invalidate();
		// Double-tap is wired only for composite fragments with showMode 2 or higher.
		if(isComposite && CommonInfo.showMode >= 2) {
			bestFiveView.setOnDoubleClick(new BestFiveView.OnDoubleClickListener() {
				@Override
				public void onDoubleClick() {
					openFrame();
				}
			});
		}
		bestFiveView.setOnBuySellClick(new BestFiveView.OnBuySellClickListener() {

			@Override
			public void onBuyClick(STKItem data, int index, String price) {
				// Both tap handlers follow the same path. A blocked market shows a toast and
				// stops. When CommonInfo.isTrade is false, the order dialog opens with item, order
				// type and price under Config. Otherwise the order goes straight to
				// TradeImpl.order.
				if(isOrderUnavailable(data.marketType)){
					ToastUtil.showToast(context, languageProperties.getProperty("O_STOCK_UNAVAILBLE"));
					return;
				}
				if(!CommonInfo.isTrade){
					Bundle bundle = new Bundle();
					// The fields are written into fragmentArgs itself, so they remain in this
					// fragment's arguments until the next tap overwrites them.
					fragmentArgs.putParcelable("STKITEM", data);
					fragmentArgs.putBoolean("HASORDERTYPE", true);
					// Buying uses order type 18 in the odd-lot view and 2 otherwise.
					fragmentArgs.putInt("ORDERTYPE", isOddLotView? 18 : 2);
					fragmentArgs.putString("PRICE", price);
					bundle.putBundle("Config", fragmentArgs);
					ITradeChange change = TradeImpl.change;
					change.showOrderDialog(context, progressDialogHelper, bundle);
				} else {
					if(isOddLotView){
						// The odd-lot path logs the event whatever order returns.
						TradeImpl.order.order(context, data, 18, price);
						BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
					} else {
						// A true result logs and ends here. On a false result in a composite page
						// outside showMode 0, the grandparent gets onActivityResult with code 200
						// and FUNCTION_CODE BestFiveFrame, and the same event is then logged.
						if(TradeImpl.order.order(context, data, 2, price)){
							BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
							return;
						}
						if(isComposite && CommonInfo.showMode != 0) {
							Bundle bundle = new Bundle();
							bundle.putString("FUNCTION_CODE", "BestFiveFrame");
							try {
								// An exception from the parent chain, such as a missing parent, is
								// only printed, so the tap still reaches the log call.
								BestFiveFragment.this.getParentFragment().getParentFragment().onActivityResult(200, 0, new Intent().putExtras(bundle));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
					}
				}
			}

			@Override
			public void onSellClick(STKItem data, int index, String price) {
				// Mirrors onBuyClick, with order type 19 in the odd-lot view and 3 otherwise.
				if(isOrderUnavailable(data.marketType)){
					ToastUtil.showToast(context, languageProperties.getProperty("O_STOCK_UNAVAILBLE"));
					return;
				}
				if(!CommonInfo.isTrade){
					Bundle bundle = new Bundle();
					fragmentArgs.putParcelable("STKITEM", data);
					fragmentArgs.putBoolean("HASORDERTYPE", true);
					fragmentArgs.putInt("ORDERTYPE", isOddLotView? 19 : 3);
					fragmentArgs.putString("PRICE", price);
					bundle.putBundle("Config", fragmentArgs);
					ITradeChange change = TradeImpl.change;
					change.showOrderDialog(context, progressDialogHelper, bundle);
				}else{
					if(isOddLotView){
						TradeImpl.order.order(context, data, 19, price);
						BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
					} else {
						if(TradeImpl.order.order(context, data, 3, price)){
							BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
							return;
						}
						if(isComposite && CommonInfo.showMode != 0) {
							Bundle bundle = new Bundle();
							bundle.putString("FUNCTION_CODE", "BestFiveFrame");
							try {
								BestFiveFragment.this.getParentFragment().getParentFragment().onActivityResult(200, 0, new Intent().putExtras(bundle));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						BehaviorUtility.getInstance().logSimpleEvent("STOCK_DETAIL_BESTFIVE_TO_ORDER", "product_type", TradeImpl.order.getOrderTypeString(data));
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registration condition in onCreateView, so a fragment that never registered
		// does not unregister.
		if(isComposite && CommonInfo.showMode == 2)
			ObserverRegistry.instance.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts message 5 so that the panel or the notice matches the current item each time the
		// fragment resumes.
		refreshData();
		if(CommonInfo.showMode == 0) {
			refreshData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The item and the odd-lot flag are saved.
		outState.putParcelable("stkItem", stkItem);
		outState.putBoolean("IsOddLotView", isOddLotView);
	}

	@Override
	public void pushStock(STKItem stkItem, STKItem STKItemOld) {
		// 保留先前收到的虛擬價, 只覆蓋推播中有值的欄位
		if(stkItem.fictitious != null && this.fictitiousCache != null) {
			// Example: a cache of [a, b, c] and a push of [null, x, null] give [a, x, c]. The
			// merged array then replaces the pushed item's own fictitious field.
			for (int i = 0; i < stkItem.fictitious.length; i++) {
				if(stkItem.fictitious[i] != null)
					fictitiousCache[i] = stkItem.fictitious[i];
			}
		}else if(stkItem.fictitious != null)
			fictitiousCache = stkItem.fictitious;
		// The pushed object itself becomes the field, so pushStockContent later parses into it.
		this.stkItem = stkItem;
		this.stkItem.fictitious = fictitiousCache;

		// showMode 0 redraws through message 3; the other modes go to message 4, which rechecks
		// whether the item is supported.
		if(CommonInfo.showMode == 0)
			handler.sendEmptyMessage(3);
		else
			handler.sendEmptyMessage(4);
	}

	@Override
	public void pushStockContent(String data) {
		// No redraw is posted here, so the parsed content appears on the next handler message.
		RDXParser.parseContent(stkItem, data);
	}



	@Override
	public void refreshData() {
		// Message 5 decides between the panel and the notice before drawing.
		handler.sendEmptyMessage(5);
	}

	@Override
	public void setSTKItem(STKItem stkItem) {
		// Keeps a new object filled by copyItem rather than the caller's instance, then posts
		// message 5.
		this.stkItem = new STKItem();
		StockItemUtil.copyItem(this.stkItem, stkItem);

		handler.sendEmptyMessage(5);
	}

	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that creates the
	 * fragment. Every view update after setup goes through it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive once destroyed is set are dropped unhandled.
			if(destroyed) return false;
			switch (msg.what) {

				// A non-composite fragment first takes the item from msg.obj, then redraws.
				case 0:
					if (isComposite == false && msg.getData() != null) {
						stkItem = (STKItem) msg.obj;
					}

					bestFiveView.setItemData(stkItem);
					// Virtual prices show for market 03, and on the classic showMode 0 page also
					// for 10.
					if(CommonInfo.showMode == 0 && !isNewStockDetail) {
						bestFiveView.setVirtual(stkItem != null && stkItem.marketType != null
								&& (stkItem.marketType.equals("03") || stkItem.marketType.equals("10")) ? true : false);
					}else{
						bestFiveView.setVirtual(stkItem != null && stkItem.marketType != null
								&& stkItem.marketType.equals("03") ? true : false);
					}
					bestFiveView.setNewStockDetail(isNewStockDetail);
					bestFiveView.invalidate();
					return true;

				// Sent on window change; it reapplies the sizes with a smaller 14 dp top text.
				case 1:
					bestFiveView.setTextSize(DisplayUtil.dpToPx(context, 20));
					bestFiveView.setTopTextSize(DisplayUtil.dpToPx(context, 14));
					bestFiveView.setTopHeight(DisplayUtil.dpToPx(context, 20));
					bestFiveView.invalidate();
					return true;
				// Redraws the current item without changing it.
				case 2:
					bestFiveView.setItemData(stkItem);
					bestFiveView.invalidate();
					return true;
				// Like message 0, but a non-composite fragment replaces the item only when msg.obj
				// is non-null.
				case 3:
					if (isComposite == false && msg.obj != null) {
						stkItem = (STKItem) msg.obj;
					}
					bestFiveView.setItemData(stkItem);
					bestFiveView.invalidate();
					return true;
				case 4://顯示或隱藏不支援提示
					refreshNotSupportVisibility();
					return true;
				// The notice shows when the type is non-null and is ZZ or the market is 05. A null
				// type with market 05 still shows the panel. Otherwise the panel shows, with the
				// virtual flag recomputed and the item redrawn.
				case 5:
					if(stkItem != null && stkItem.type != null
							&& ((stkItem.type.equals("ZZ") || "05".equals(stkItem.marketType)))){
						if(isNewStockDetail) {
							((TextView) notSupportLayout.findViewWithTag("Text")).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
						} else {
							((TextView) notSupportLayout.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
									languageProperties.getProperty("BEST_FIVE")));
						}
						if (CommonInfo.showMode == 0) {
							notSupportLayout.setBackgroundColor(Color.BLACK);
							notSupportLayout.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
						}
						notSupportLayout.setVisibility(View.VISIBLE);
						bestFiveView.setVisibility(View.GONE);
					} else{
						notSupportLayout.setVisibility(View.GONE);
						bestFiveView.setVisibility(View.VISIBLE);
						if(bestFiveView != null) {
							if(CommonInfo.showMode == 0 && !isNewStockDetail) {
								bestFiveView.setVirtual(stkItem != null && stkItem.marketType != null
										&& (stkItem.marketType.equals("03") || stkItem.marketType.equals("10")) ? true : false);
							} else {
								bestFiveView.setVirtual(stkItem != null && stkItem.marketType != null
										&& stkItem.marketType.equals("03") ? true : false);
							}
							bestFiveView.setItemData(stkItem);
							bestFiveView.invalidate();
						}
					}
					return true;
			}
			return false;
		}
	});

	/**
	 * An item whose market is not 05 and whose type is not ZZ shows the panel, and a composite
	 * fragment also posts message 0. Type ZZ shows the notice. A null item, a null market or
	 * market 05 shows the notice inside null checks and a catch.
	 */
	private void refreshNotSupportVisibility() {
		if (stkItem != null && stkItem.marketType != null && !stkItem.marketType.equals("05")) {
			String marketType = stkItem.marketType != null ? stkItem.marketType : "";
			String type = stkItem.type != null ? stkItem.type : "";
			if (!type.equals("ZZ") && !marketType.equals("05")) {
				notSupportLayout.setVisibility(View.GONE);
				bestFiveView.setVisibility(View.VISIBLE);
				if(isComposite)
					handler.sendEmptyMessage(0);
				return;
			}
			if(isNewStockDetail) {
				((TextView) notSupportLayout.findViewWithTag("Text")).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
			} else {
				((TextView) notSupportLayout.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
						languageProperties.getProperty("BEST_FIVE")));
			}
			if (CommonInfo.showMode == 0) {
				notSupportLayout.setBackgroundColor(Color.BLACK);
				notSupportLayout.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
			}
			notSupportLayout.setVisibility(View.VISIBLE);
			bestFiveView.setVisibility(View.GONE);
			return;
		}
		try {
			if (notSupportLayout != null) {
				if(isNewStockDetail) {
					((TextView) notSupportLayout.findViewWithTag("Text")).setText(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_2"));
				} else {
					((TextView) notSupportLayout.findViewWithTag("Text")).setText(String.format(languageProperties.getProperty("FUNCTION_NOT_SUPPORT_1"),
							languageProperties.getProperty("BEST_FIVE")));
				}
				if (CommonInfo.showMode == 0) {
					notSupportLayout.setBackgroundColor(Color.BLACK);
					notSupportLayout.findViewWithTag("Text").setBackgroundColor(Color.BLACK);
				}
				notSupportLayout.setVisibility(View.VISIBLE);
			}
			if (bestFiveView != null) {
				bestFiveView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onObserverNotify(EnumSet.ObserverType type, Bundle info, Bundle windowData) {
		// Only WINDOW_CHANGE reacts, by posting message 1 to reapply text sizes.
		if (type != EnumSet.ObserverType.WINDOW_CHANGE) {
			return;
		}
		info.getInt("AFTER_STATUS");
		handler.sendEmptyMessage(1);
	}

	/** Products of market 05 and of the markets the detail page restricts (07-09, 11-13) are not ordered here. */
	private boolean isOrderUnavailable(String marketType) {
		// Constant-first equals makes a null market type give false.
		return "05".equals(marketType) || "07".equals(marketType) || "08".equals(marketType) || "09".equals(marketType)
				|| "11".equals(marketType) || "12".equals(marketType) || "13".equals(marketType);
	}

	private void openFrame() {
		// Without a FRAME argument the double tap does nothing; with one, its value is broadcast
		// as a NOTIFICATION_WINDOW_CHANGE.
		String frameCallback = fragmentArgs.getString("FRAME");
		if (null != frameCallback) {
			Bundle info = new Bundle();
			info.putString("FRAME", frameCallback);
			ObserverRegistry.instance.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, info, null);
		}
	}

	protected void initCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base method's return value is not used; onCreateView returns its own inflated
		// layout.
		this.viewCreated = true;
		super.onCreateView(inflater, container, savedInstanceState);
	}
}
