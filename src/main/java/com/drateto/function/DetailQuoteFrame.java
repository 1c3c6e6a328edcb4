/*
 * Hosts two child fragments in a split layout: an RtDiagramFragment chart in the upper pane and a
 * DetailQuoteFragment in the lower pane, or also in the upper pane when CommonInfo.showMode is 3.
 * Stock changes, pushed content, refresh requests and STKItem updates are relayed to both children
 * through IFragmentEvent. In composite frames for some show modes it observes window-change and
 * window-touch events and posts them to messageHandler, which hides the upper pane or the whole
 * view. onCreateView must run before onActivityCreated, because the latter uses the views and
 * windowStatus it sets. A double tap broadcasts a window-change notification carrying the FRAME
 * argument.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.calnodex.Endpoint;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IFragmentEvent;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;

public class DetailQuoteFrame extends BaseFragment2 implements ObserverCallback {
	private View quoteUpView, quoteDownView, rootView;
	private Fragment quoteFragment, bottomFragment;
	/**
	 * Read from the arguments in onCreateView and passed to both children in their shared argument
	 * bundle.
	 */
	private boolean isDrawClassical = false;
    /**
     * Given to the RtDiagramFragment only when onActivityCreated creates one, so setCallback has
     * to be called before then to have an effect.
     */
    private RtDiagramFragment.ChartCallback quoteCallback;
	/**
	 * A status of 2 hides the upper pane. It is loaded from preferences in onCreateView and in
	 * handler case 0, and set from AFTER_STATUS in onWindowEvent.
	 */
	private int windowStatus;

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Without a FRAME argument the double tap is consumed and nothing is sent. Otherwise
			// the frame name goes out so observers can change the window layout.
			String qFrame = args.getString("FRAME");
			if(qFrame == null) {
				return true;
			} else {
				Bundle b = new Bundle();
				b.putString("FRAME", qFrame);
				AppConfig.ObserverRegistry.notifyObservers(EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, b, null);
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}

	@Override
	public void onWindowEvent(EnumSet.ObserverType type, Bundle data, Bundle touchInfo) {
		if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = data.getInt("BEFORE_STATUS");
			msg.arg2 = data.getInt("AFTER_STATUS");
			// Updated at once here, though handler case 0 reloads it from preferences.
			windowStatus = msg.arg2;
			messageHandler.sendMessage(msg);
		} else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
			Message msg = new Message();
			msg.what = 1;
			msg.setData(touchInfo);
			messageHandler.sendMessage(msg);
		}
	}
	@Override
	protected void onDataResponse(Endpoint endpoint) {
		// Port 0 refreshes both children, except in show mode 0. Any other port only dismisses the
		// progress dialog.
		if(endpoint.port == 0) {
			if (CommonInfo.showMode != 0) {
				refreshData();
			}
		} else {
			progressHelper.dismissProgressDialog();
		}
	}

	@Override
	public void changeStock() {
		if (bottomFragment != null)
			((IFragmentEvent) bottomFragment).changeStock();
		if (quoteFragment != null)
			((IFragmentEvent) quoteFragment).changeStock();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!isComposite) {
			progressHelper.setBottomMenuEnable(true);
		}

		Bundle b = new Bundle();
		// VolumeTypeOut is true only in show mode 0.
		if(CommonInfo.showMode == 0) {
			b.putBoolean("VolumeTypeOut", true);
		} else {
			b.putBoolean("VolumeTypeOut", false);
		}

		// Both children get this same bundle, and Composite and CompositeChild are always true for
		// them.
		b.putBoolean("Composite", true);
		b.putBoolean("CompositeChild", true);
		b.putBoolean("isStockMainCome", args.getBoolean("isStockMainCome"));
		b.putBoolean("IsFirst", true);
		b.putBoolean("isDrawClassical", isDrawClassical);
		b.putString("FRAME", args.getString("FRAME"));


		// Looking the child up by its class-name tag reuses one the child fragment manager already
		// restored, so a second copy is not added to the container.
		quoteFragment = getChildFragmentManager().findFragmentByTag(RtDiagramFragment.class.getName());
		if(quoteFragment == null) {
			quoteFragment = new RtDiagramFragment();
			((RtDiagramFragment) quoteFragment).setChartCallback(quoteCallback);
			quoteFragment.setArguments(b);
			androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.add(R.id.detail_quote_up, quoteFragment, quoteFragment.getClass().getName());
			// Allows the add to go through even after state has been saved, at the cost that the
			// add may not survive a restore.
			transaction.commitAllowingStateLoss();
		} else {
			Fragment.instantiate(activity, quoteFragment.getClass().getName(), b);
		}

		bottomFragment = getChildFragmentManager().findFragmentByTag(DetailQuoteFragment.class.getName());
		if (bottomFragment == null) {
			bottomFragment = new DetailQuoteFragment();
			bottomFragment.setArguments(b);
			androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// In show mode 3 both children share the upper container.
			transaction.add((CommonInfo.showMode == 3)?R.id.detail_quote_up:R.id.detail_quote_down, bottomFragment, bottomFragment.getClass().getName());
			transaction.commitAllowingStateLoss();
		} else {
			Fragment.instantiate(activity, bottomFragment.getClass().getName(), b);
		}

		// Standalone frames always show the upper pane. Otherwise windowStatus 2 hides it, while
		// for example 1 leaves it visible.
		if(isStandalone()) {
			quoteUpView.setVisibility(View.VISIBLE);
		} else {
			quoteUpView.setVisibility((windowStatus == 2)?View.GONE:View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The seedValue request logs a behavior event. Request 1025 is forwarded to the chart with
		// result code 0 and no data, whatever the real result was.
		if (requestCode == BehaviorUtility.seedValue) {
			BehaviorUtility.getInstance().logEventWithIndex(activity, "DetailQuoteFrame", BehaviorUtility.seedValue);
		} else if (requestCode == 1025) {
			if(quoteFragment != null) {
				quoteFragment.onActivityResult(requestCode, 0, null);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only show mode 0 reacts to rotation: landscape hides the lower pane, action bar and
		// bottom menu, and portrait restores them.
		if(CommonInfo.showMode == 0) {
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				quoteDownView.setVisibility(View.GONE);
				getSupportActionBar().hide();
				progressHelper.setBottomMenuEnable(false);
			} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				quoteDownView.setVisibility(View.VISIBLE);
				getSupportActionBar().show();
				progressHelper.setBottomMenuEnable(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  	viewCreated = true;
	    super.onCreateView(inflater, container, savedInstanceState);

		if (isComposite) {
			// Because && binds tighter than ||, registration happens in composite frames when the
			// mode is 1 with isNewOneMode, or when the mode is 2.
			if (CommonInfo.showMode == 1 && CommonInfo.isNewOneMode || CommonInfo.showMode == 2) {
	        	windowStatus = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
	        	AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
	        	AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
	    	}
		}
        args.getBoolean("VolumeTypeOut");
		isDrawClassical = args.getBoolean("isDrawClassical");
		properties = CommonUtility.loadMessageProperties(activity);
	    rootView = inflater.inflate(LayoutRes.fragment_detail_quote_frame, container, false);

		if (CommonUtility.isShowLayoutResponseDebug(activity)) {
			CommonUtility.logLayoutTime("DetailQuoteFrame", rootView);
		}

	    rootView.setBackgroundColor(Color.BLACK);
	    quoteUpView = rootView.findViewById(R.id.detail_quote_up);
	    quoteDownView = rootView.findViewById(R.id.detail_quote_down);
		// The cast requires the panes to sit in a LinearLayout.
		LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) quoteUpView.getLayoutParams();
	    // Weights divide the space between the panes: 3:2 (upper 3/5) outside mode 0, and 5:2
	    // (upper 5/7) in mode 0.
	    if (CommonInfo.showMode != 0) {
			parameters.weight = 3;
	        quoteUpView.setLayoutParams(parameters);
	        parameters = (LinearLayout.LayoutParams) quoteDownView.getLayoutParams();
	        parameters.weight = 2;
	        quoteDownView.setLayoutParams(parameters);
	    } else if (CommonInfo.showMode == 0) {
	        parameters.weight = 5;
	        quoteUpView.setLayoutParams(parameters);
	        parameters = (LinearLayout.LayoutParams) quoteDownView.getLayoutParams();
	        parameters.weight = 2;
	        quoteDownView.setLayoutParams(parameters);
	    }

	    quoteUpView = rootView.findViewById(R.id.detail_quote_up);
	    quoteDownView = rootView.findViewById(R.id.detail_quote_down);
	    quoteDownView.setContentDescription("detailQuoteDown");

		final GestureDetector gestureDetector = new GestureDetector(activity, new DoubleTapListener());
		// The listener returns the detector's result, which is true for the events
		// DoubleTapListener handles.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

	    // A landscape request already in place at creation hides the same views as
	    // onConfigurationChanged, without its show-mode check.
	    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			quoteDownView.setVisibility(View.GONE);
			getSupportActionBar().hide();
			progressHelper.setBottomMenuEnable(false);
		}

	    return rootView;
	}

	@Override
	public void onDestroyView() {
	  	super.onDestroyView();
		// Removal covers every composite frame, which includes each case in which onCreateView
		// registered.
		if (isComposite) {
		    AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
		    AppConfig.ObserverRegistry.removeObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// In landscape, Back switches to portrait and consumes the key instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/** Never set: every classic-mode resume of a composite frame reports to the parent. */
	private boolean parentNotified;

	@Override
	public void onResume() {
		super.onResume();
		if (CommonInfo.showMode == 0) {
			if ( isComposite && !parentNotified) {
				// The parent receives request code 105 with result 0 and no data. This needs
				// getParentFragment to be non-null.
				getParentFragment().onActivityResult(105, 0, null);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void pushStockContent(String data) {
	    // Both children are null until onActivityCreated runs, so calls made before then reach no
	    // one.
	    if (bottomFragment != null)
	    	((IFragmentEvent) bottomFragment).pushStockContent(data);
	    if (quoteFragment != null)
	    	((IFragmentEvent) quoteFragment).pushStockContent(data);
	}

	public void setCallback(RtDiagramFragment.ChartCallback callback) {
        quoteCallback = callback;
	}

	@Override
	public void refreshData() {
		if (bottomFragment != null)
			((IFragmentEvent) bottomFragment).refreshData();
		if (quoteFragment != null)
			((IFragmentEvent) quoteFragment).refreshData();
	}

	@Override
	public void setSTKItem(STKItem item) {
		if (bottomFragment != null)
			((IFragmentEvent) bottomFragment).setSTKItem(item);
		if (quoteFragment != null)
			((IFragmentEvent) quoteFragment).setSTKItem(item);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming hidden is passed on to the chart; becoming visible is not forwarded.
		if (!isVisibleToUser) {
			if (quoteFragment != null) {
				quoteFragment.setUserVisibleHint(false);
			}
		}
	}

	// what 0: window status changed, what 1: touch on another window
	private Handler messageHandler = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	        switch(msg.what) {
		        case 0:
					// The status is re-read from preferences rather than taken from arg2.
					// Visibility is touched only when the before and after statuses differ.
					windowStatus = AppConfig.preferences.getInt(BundleKeys.PreferenceKeys.WINDOWS_STATUS);
					if (msg.arg1 != msg.arg2) {
						quoteUpView.setVisibility((windowStatus == 2)?View.GONE:View.VISIBLE);
					}
					return true;
				case 1:
					// Only frames whose PAGE argument differs from the current page react. A down
					// touch hides the whole root view, and any other touch value shows it again.
					if (args.getInt("PAGE ") != StockDetailHelper.getCurrentPage(args)) {
						if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
							rootView.setVisibility(View.GONE);
						} else {
							rootView.setVisibility(View.VISIBLE);
						}
					}
					return true;
				default:
					break;
	        }
	        // Unknown message codes are reported as unhandled.
	        return false;
	    }
	});
}
