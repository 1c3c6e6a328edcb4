/*
 * Hosts two child panes, a quote detail pane and a real-time diagram pane, inside one frame and
 * forwards stock events and data refreshes to both. onCreateView inflates the frame, restores the
 * drawing flags and sizes the two containers. onActivityCreated runs after it, builds one argument
 * bundle from CommonInfo.showMode and adds each child to a container chosen by that mode. In
 * multi-window layouts the fragment subscribes to window change and window touch notifications,
 * turns them into messages for windowHandler, and unsubscribes in onDestroyView. A double tap on
 * the frame posts a window change notification that carries the FRAME argument.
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

import com.drateto.function.object.AppConfig;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;

public class DetailQuoteFrameFragment extends BaseFragment2 implements com.drateto.function.object.ObserverCallback {
    private View rootView;
    /**
     * Holds the child found or added under the DetailQuoteFragment tag; it sits in detail_quote_up
     * only in show mode 3 and in detail_quote_down otherwise, and a null value means events are
     * not forwarded to it.
     */
    private Fragment upperFragment;
    /**
     * Holds the RtDiagramFragment child, which is always placed in the container opposite to
     * upperFragment.
     */
    private Fragment lowerFragment;
    /**
     * Container views looked up in onCreateView; lowerView is always the detail_quote_down
     * container, whichever child it holds, and it is the one hidden in landscape.
     */
    private View upperView;
    private View lowerView;

    /**
     * Overwritten from the WINDOWS_STATUS preference each time a window change message is handled.
     */
    private int lastShowMode;
    /**
     * Restored in onCreateView and passed to the children under the isDrawClassical key, so
     * onCreateView must run before onActivityCreated builds that bundle.
     */
    private boolean isDrawClassical = false;
    private boolean isVolumeTypeOut = false;
    @Override
    public void onObserverEvent(EnumSet.ObserverType type, Bundle oldData, Bundle newData) {
        // A window change forwards only the two status ints from oldData and ignores newData; both
        // kinds are handled through windowHandler, whose looper is that of the thread that built
        // this fragment.
        if (type == EnumSet.ObserverType.WINDOW_CHANGE) {
            Message message = new Message();
            message.what = 0;

            // Bundle.getInt returns 0 for a missing key, so an absent status arrives as 0.
            message.arg1 = oldData.getInt("BEFORE_STATUS");
            message.arg2 = oldData.getInt("AFTER_STATUS");

            windowHandler.sendMessage(message);
        } else if (type == EnumSet.ObserverType.WINDOW_TOUCH) {
            Message message = new Message();
            message.what = 1;
            message.setData(newData);
            windowHandler.sendMessage(message);
        }
    }

    @Override
    protected void onDataResult(app.calnodex.Endpoint endpoint) {
        // A result on port 0 refreshes both children unless showMode is 0, in which case nothing
        // happens; a result on any other port only dismisses the progress dialog.
        if (endpoint.port == 0) {
            if (CommonInfo.showMode != 0)
                refreshData();
        } else
            progressDialogHelper.dismissProgressDialog();
    }

    /**
     * Code 0 carries the before and after window status in arg1 and arg2, and code 1 carries the
     * touch bundle; returning false for any other code lets the Handler fall back to its own
     * handleMessage.
     */
    private Handler windowHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    lastShowMode = com.drateto.function.object.AppConfig.AppPreferences.getInt(com.drateto.function.object.BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                    int beforeStatus = msg.arg1;
                    int afterStatus = msg.arg2;

                    break;
                case 1:
                    // Touches change visibility only when the PAGE argument differs from the
                    // frame's tab index: TOUCH_DOWN hides the whole frame, and any other touch
                    // value shows it again.
                    if (fragmentArgs.getInt("PAGE ") != com.drateto.function.util.StockDetailHelper.getFrameTabIndex(FragmentArgs)) {
                        if (msg.getData().getString("TOUCH ").equals("TOUCH_DOWN ")) {
                            rootView.setVisibility(View.GONE);
                        }
                        else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    return false;
            }

            return true;
        }
    });

    @Override
    public void changeStock() {
        // Each child is called in turn, and a child that was never created is skipped.
        if (upperFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) upperFragment).changeStock();
        }
        if (lowerFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) lowerFragment).changeStock();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果要更動table必須注意是否因為旋轉螢幕onActivityCreate再度呼叫

        Bundle tableArgs = new Bundle();

        // Mode 3 passes only the composite flags with VolumeTypeOut false. Other modes also pass
        // the odd-lot, first-time, drawing and FRAME values, with VolumeTypeOut true only in mode
        // 0.
        if (CommonInfo.showMode == 3) {
            tableArgs.putBoolean("Composite", true);
            tableArgs.putBoolean("VolumeTypeOut", false);
            tableArgs.putBoolean("CompositeChild", true);
        } else {
            if (CommonInfo.showMode == 0)
                tableArgs.putBoolean("VolumeTypeOut", true);
            else
                tableArgs.putBoolean("VolumeTypeOut", false);

            tableArgs.putBoolean("Composite", true);
            tableArgs.putBoolean("CompositeChild", true);
            tableArgs.putBoolean("IsOddLotView", true);
            tableArgs.putBoolean("isStockMainCome", fragmentArgs.getBoolean("isStockMainCome"));
            tableArgs.putBoolean("IsFirst", true);
            tableArgs.putBoolean("isDrawClassical", isDrawClassical);
            tableArgs.putString("FRAME", fragmentArgs.getString("FRAME"));
        }

        // The child manager keeps its children across re-creation such as a rotation, so looking
        // up by the class-name tag first avoids adding a second copy; the tag used to add matches
        // the one used to look up.
        lowerFragment = getChildFragmentManager().findFragmentByTag(RtDiagramFragment.class.getName());
        if (lowerFragment == null) {
            lowerFragment = new RtDiagramFragment();
            lowerFragment.setArguments(tableArgs);

            androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            int id = 0;
            // Mode 3 puts the diagram in the bottom container; every other mode puts it at the
            // top.
            if (CommonInfo.showMode == 3)
                id = ViewIds.detail_quote_down;
            else
                id = ViewIds.detail_quote_up;

            ft.add(id, lowerFragment, lowerFragment.getClass().getName());
            // commitAllowingStateLoss lets the add go through even after state was saved, but such
            // an add may be missing if the fragment is later restored from that state.
            ft.commitAllowingStateLoss();
        } else {
            Fragment.instantiate(activity, lowerFragment.getClass().getName(), tableArgs);
        }


        upperFragment = getChildFragmentManager().findFragmentByTag(DetailQuoteFragment.class.getName());
        if (upperFragment == null) {
            upperFragment = new DetailQuoteFragment();
            upperFragment.setArguments(tableArgs);

            androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            int id = 0;
            // The quote pane always takes the container the diagram did not, so the two children
            // never share one.
            if (CommonInfo.showMode == 3)
                id = ViewIds.detail_quote_up;
            else
                id = ViewIds.detail_quote_down;


            ft.add(id, upperFragment, upperFragment.getClass().getName());
            ft.commitAllowingStateLoss();
        } else {
            Fragment.instantiate(activity, upperFragment.getClass().getName(), tableArgs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only in mode 3 is the result also handed up to the parent fragment.
        if (CommonInfo.showMode == 3)
            getParentFragment().onActivityResult(requestCode, resultCode, data);

        // A request code equal to BehaviorUtility.seedValue is logged under the DetailQuoteFrame
        // label with that same value.
        if (requestCode == BehaviorUtility.seedValue)
            BehaviorUtility.getInstance().logEventWithIndex(activity, "DetailQuoteFrame", BehaviorUtility.seedValue);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only mode 0 reacts to rotation. Landscape hides the bottom container, the action bar and
        // the bottom menu, portrait shows all three again, and other orientation values change
        // nothing.
        if (CommonInfo.showMode == 0) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lowerView.setVisibility(View.GONE);
                getSupportActionBar().hide();
                progressHelper.setBottomMenuEnable(false);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lowerView.setVisibility(View.VISIBLE);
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);

        // Subscription happens only in multi-window when showMode is 2, or when it is 1 with
        // isNewOneMode set.
        if (isMultiWindow) {
            if ((CommonInfo.showMode == 1 && CommonInfo.isNewOneMode) || CommonInfo.showMode == 2) {
                int currentStatus = AppConfig.AppPreferences.getInt(com.drateto.function.object.BundleKeys.PreferenceKeys.WINDOWS_STATUS);
                AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_CHANGE);
                AppConfig.ObserverRegistry.addObserver(this, EnumSet.ObserverType.WINDOW_TOUCH);
            }
        }

        // A fresh start reads the flags from the arguments; after re-creation they come from the
        // values written in onSaveInstanceState.
        if (savedInstanceState == null) {
            isVolumeTypeOut = fragmentArgs.getBoolean("VolumeTypeOut");
            isDrawClassical = fragmentArgs.getBoolean("isDrawClassical");
        } else {
            isVolumeTypeOut = savedInstanceState.getBoolean("VolumeTypeOut");
            isDrawClassical = savedInstanceState.getBoolean("isDrawClassical");
        }

        LanguageProperties = com.drateto.variable.utility.CommonUtility.loadMessageProperties(activity);

        rootView = inflater.inflate(LayoutRes.fragment_detail_quote_frame, container, false);

        if (com.drateto.variable.utility.CommonUtility.isShowLayoutResponseDebug(activity)) {
            com.drateto.variable.utility.CommonUtility.logLayoutTime("DetailQuoteFrame", rootView);
        }

        if (CommonInfo.showMode == 3)
            rootView.setBackgroundColor(Color.TRANSPARENT);
        else
            rootView.setBackgroundColor(Color.BLACK);


        upperView = rootView.findViewById(ViewIds.detail_quote_up);
        lowerView = rootView.findViewById(ViewIds.detail_quote_down);

        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) upperView.getLayoutParams());

        // Every mode gives the containers weights 53 and 47, so the top one gets 53/(53+47), which
        // is 53 percent of the space shared by weight.
        if (CommonInfo.showMode == 0) {
            layoutParams.weight = 53.0f;
            upperView.setLayoutParams(layoutParams);
            layoutParams = ((LinearLayout.LayoutParams) lowerView
                    .getLayoutParams());
            layoutParams.weight = 47.0f;
            lowerView.setLayoutParams(layoutParams);
        }
        else if (CommonInfo.showMode == 3) {
            layoutParams.weight = 53.0f;
            upperView.setLayoutParams(layoutParams);
            layoutParams = ((LinearLayout.LayoutParams) lowerView
                    .getLayoutParams());
            layoutParams.weight = 47.0f;
            lowerView.setLayoutParams(layoutParams);
        }
        else {
            layoutParams.weight = 53.0f;
            upperView.setLayoutParams(layoutParams);
            layoutParams = ((LinearLayout.LayoutParams) lowerView
                    .getLayoutParams());
            layoutParams.weight = 47.0f;
            lowerView.setLayoutParams(layoutParams);
        }

        DoubleTapListener doubleTapListener = new DoubleTapListener();
        final GestureDetector gestureDetector = new GestureDetector(activity,
                doubleTapListener);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // If the activity has already requested landscape, the frame gets the same reduced layout
        // as a mode 0 rotation, here for every mode.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            lowerView.setVisibility(View.GONE); // 橫排底下不顯示
            getSupportActionBar().hide();
            progressHelper.setBottomMenuEnable(false);
        }



        return rootView;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        // 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Mode 3 ignores double taps; in other modes, a frame without a FRAME argument also
            // does nothing but still consumes the tap.
            if (CommonInfo.showMode != 3) {
                String frame = fragmentArgs.getString("FRAME");
                if (frame == null) {
                    return true;
                }
                Bundle extras = new Bundle();
                extras.putString("FRAME", frame);
                com.drateto.function.object.AppConfig.ObserverRegistry.notifyObservers(com.drateto.variable.object.EnumSet.ObserverType.NOTIFICATION_WINDOW_CHANGE, extras, null);
            }

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal runs for every multi-window frame, including ones whose onCreateView skipped
        // adding because of the show mode.
        if (isMultiWindow) {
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
        // Back while landscape is requested switches the activity to portrait and consumes the
        // key; in every other case the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends the parent a cancelled result with request code 105 and no data.
        getParentFragment().onActivityResult(105, Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreateView reads back after re-creation.
        outState.putBoolean("VolumeTypeOut", isVolumeTypeOut);
        outState.putBoolean("isDrawClassical", isDrawClassical);
    }

    @Override
    public void pushStock(STKItem stk, STKItem pushFrom) {
        if (upperFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) upperFragment).pushStock(stk, pushFrom);
        }
        if (lowerFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) lowerFragment).pushStock(stk, pushFrom);
        }
    }

    @Override
    public void pushStockContent(String pushContent) {
        if (upperFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) upperFragment).pushStockContent(pushContent);
        }
        if (lowerFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) lowerFragment).pushStockContent(pushContent);
        }
    }

    @Override
    public void refreshData() {
        if (upperFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) upperFragment).refreshData();
        }
        if (lowerFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) lowerFragment).refreshData();
        }
    }

    @Override
    public void setSTKItem(STKItem stk) {
        if (upperFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) upperFragment).setSTKItem(stk);
        }
        if (lowerFragment != null) {
            ((com.drateto.variable.object.IFragmentEvent) lowerFragment).setSTKItem(stk);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only hiding is passed on, and only to the diagram child; becoming visible is not
        // forwarded to either child.
        if (!isVisibleToUser) {
            if (lowerFragment != null)
                lowerFragment.setUserVisibleHint(false);
        }

    }
}
