/*
 * Acts as the app's main host activity: it turns network-manager replies and ticks into a
 * connection status strip and reconnect dialogs, and it routes bundles from widgets, pushes,
 * alerts and scheme links into fragment events. It keeps an ongoing status-bar notification with
 * radio controls, enforces the auto-logout timeout on return from background, and sets or clears
 * the window's screenshot protection. Most state lives in static holders (AppConfig, CommonInfo,
 * TradeImpl, Defaults) shared with other screens. The call order matters: onNewIntent parks
 * extras, and onResume handles them once per return to the foreground through CommonInfo.isFront.
 * onStop records the background time and may post the notification, onStart cancels it, and
 * onResume then runs the auto-logout check against that time.
 */
package com.drateto.function.kernal;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.firebase.FirebaseApp;
import com.drateto.finance.chart.ChartConfig;
import com.drateto.finance.chart.ChartResources;
import com.drateto.finance.sqlite.util.AppLog;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ColorRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.FragmentNavigator;
import com.drateto.function.LayoutRes;
import com.drateto.function.Menu;
import com.drateto.function.ResourceConstants;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.chat.ChatRoomFragment2;
import com.drateto.function.object.AppConfig;
import com.drateto.function.object.ObserverCallback;
import com.drateto.function.object.BundleKeys;
import com.drateto.function.radio.RadioNotificationBroadcast;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.CustomStockData;
import com.drateto.function.util.GroupItemUtil;
import com.drateto.function.util.MenuActions;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.PushNotificationHelper;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.CommonSearchInterface;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.ILoginFlowCallback;
import com.drateto.variable.object.IOfficialAccount;
import com.drateto.variable.object.IRadioInterface;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.object.trade.ITradeAccount;
import com.drateto.variable.object.trade.ITradeOther;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DateUtil;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.MessageDialog;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.widget.NetworkStatusView;
import com.drateto.widget.draw.DialogBuilder;

import app.account.AccountState;
import app.account.Defaults;
import app.auth.model.AuthResult;
import app.auth.HamiPassAuth;
import app.calnodex.Connection;
import app.calnodex.DataListener;
import app.calnodex.Endpoint;
import app.calnodex.ErrorCodeListener;
import app.calnodex.NetworkManager;
import app.calnodex.ResultListener;
import app.calnodex.VoidListener;
import app.crash.CrashLogger;
import app.crash.CrashReporter;
import skin.theme.color.data.constants.SkinMode;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that subclasses complete with the two MLS conversion methods; the protected and
 * public hooks near the end (shouldSkipMainLayout, needTradeRiskAgreement, isIntentAllowed,
 * interceptEvent, shouldInitSecurity) return fixed defaults here and exist to be overridden, and
 * the interfaces make it the network manager's status, tick and error sink as well as an observer
 * for notification bundles.
 */
public abstract class MainActivity extends BaseActivity
                                   implements DataListener, ObserverCallback, ErrorCodeListener
{
    /**
     * Strip listing the sockets that are down; it is found in onCreate after setContentView, and
     * its visibility changes only through uiHandler messages 0 and 1, so the handler needs it set
     * before those messages arrive.
     */
    private NetworkStatusView networkStatusView;
    /**
     * Main-looper handler that the network listeners post to, so view and dialog work runs on the
     * UI thread: 0 hides the strip and dismisses the network dialog, 1 shows the strip, 2 opens
     * the reconnect dialog, 3 shows the exit-only alert.
     */
    private Handler uiHandler;

    /**
     * Set in onCreate from NetworkManager.peekInstance() after getInstance created it; onStart,
     * onStop, onResume, onDestroy and the dialogs call it without a null check, so they rely on
     * onCreate having run past the layout step.
     */
    private NetworkManager networkManager;
    /**
     * Timer for a connection set that has no secure socket: null before the first port-1 reply, 0
     * while no wait runs, otherwise the millisecond stamp at which the wait began; an AtomicLong
     * because the listener reads and writes it across replies.
     */
    private AtomicLong disconnectTime;
    /**
     * Last notification built by showStatusBarNotification; the radio receiver checks it, together
     * with notificationShown, before it rebuilds the notification with new button labels.
     */
    protected Notification notification;
    /**
     * True from onStop's posting until cancelNotification, so a radio state change redraws the
     * notification only while it is meant to be visible.
     */
    protected boolean notificationShown;
    /**
     * Time of the last status-strip refresh by the tick listener; a tick within 50 ms of it is
     * skipped.
     */
    private long lastQuoteTime = 0;

    /**
     * Reused by parseStockList for widget, push and edit-list requests; each parse clears it
     * first, so it holds only the latest request's items.
     */
    private ArrayList<STKItem> stockItems = new ArrayList<STKItem>();
    /**
     * Extras delivered through onNewIntent; when present they replace getIntent().getExtras() in
     * handleIntentAction and handleWidgetIntent, and handleWidgetIntent sets it back to null, so
     * both must run in that order on the same resume.
     */
    private Bundle pendingExtras;
    /**
     * Intent that carried a scheme and data, saved by onCreate or onNewIntent; handleSchemeIntent
     * or checkUrlToApp clears it once its link has opened a stock page.
     */
    Intent pendingSchemeIntent;

    /**
     * True after the radio reports status 0 and false after status 2 or a given-up retry; the
     * retry check runs only while it is true.
     */
    private boolean radioPlaying = false;
    /**
     * Last RadioPlayStatus from the receiver, -1 before any broadcast; the retry handler treats 1
     * as still loading and keeps waiting.
     */
    public int radioPlayStatus = -1;
    /**
     * Restarts tried in the current retry round; reset to 0 by status 0, and status 5 starts a
     * round only while it is 0.
     */
    private int radioRetryCount = 0;
    /**
     * Set by status 5 while playing; the handler ignores a pending message once it is false, which
     * is how a new status 0 cancels a round.
     */
    private boolean radioRetrying = false;
    private BroadcastReceiver radioStatusReceiver;
    /**
     * Retry timer for the radio stream, bound to the looper of the thread that builds the
     * activity. Example: status 5 arrives while playing with retryCount 0 and schedules a check in
     * 3 s; each check with a status other than 1 adds one to the count and, below 4, restarts the
     * service and checks again in 10 s. The fourth failed check (count 4) stops playback and
     * broadcasts RadioPlayStatus 2, so a round makes at most three restarts.
     */
    private Handler radioHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only what 0 is used; other messages fall through to return false.
            switch (msg.what) {
                case 0:
                    // A message left from an ended round finds radioRetrying false and is dropped
                    // unhandled.
                    if (radioRetrying == false) {
                        return false;
                    } else if (radioPlaying == false) {
                        return false;
                    } else if (MainActivity.this instanceof IRadioInterface) {
                        // Status 1 means the stream is still loading, so the check is pushed back
                        // 10 s without using up a retry.
                        if (radioPlayStatus == 1) {
                            // Removing first keeps a single pending check, whatever earlier code
                            // scheduled.
                            radioHandler.removeMessages(0);
                            radioHandler.sendEmptyMessageDelayed(0, 10000);
                        } else {
                            // Counts this failed check before deciding whether another restart is
                            // allowed.
                            radioRetryCount++;
                            // Three restarts at most: counts 1, 2 and 3 pass the test, count 4
                            // does not.
                            if (radioRetrying && radioRetryCount < 4) {
                                ((IRadioInterface) MainActivity.this).doRadioService(3);
                                ((IRadioInterface) MainActivity.this).doRadioService(2);
                                // Schedules the next check 10 s after the restart to see whether
                                // it took.
                                radioHandler.removeMessages(0);
                                radioHandler.sendEmptyMessageDelayed(0, 10000);
                            } else {
                                // Giving up: the pending check is dropped and both flags are
                                // cleared so the receiver and handler go idle.
                                radioHandler.removeMessages(0);
                                radioPlaying = false;
                                radioRetrying = false;

                                // Sent through LocalBroadcastManager, so only receivers registered
                                // with that manager in this process get the final status 2.
                                Intent intent = new Intent("RadioStatus");
                                ((IRadioInterface) MainActivity.this).doRadioService(3);
                                intent.putExtra("RadioPlayStatus", 2);
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            }
                        }
                    }
                    // Returns true even when the activity does not implement IRadioInterface, so
                    // the message counts as handled with nothing done.
                    return true;
            }

            return false;
        }
    });
    /**
     * WidgetTime of the last widget bundle handled; handleWidgetIntent skips a bundle carrying the
     * same value, and it is saved and restored with the instance state.
     */
    private long lastWidgetTime;

    /**
     * Player set by a fragment through setYouTubePlayer; onBackPressed uses it, together with
     * youTubeFullscreen, to leave fullscreen instead of going back.
     */
    private YouTubePlayer youTubePlayer;
    private boolean youTubeFullscreen;

    /**
     * Popup returned by PopupDialogs in openSearchPage; the wrapped search callback dismisses it
     * when an item is picked.
     */
    private PopupWindow searchPopup;

    /**
     * Reconnect dialog made lazily by uiHandler message 2; message 0 dismisses it when the strip
     * hides, and its own reconnect button dismisses it too.
     */
    private MessageDialog loadingDialog;

    /**
     * Menu codes and names read in initLeftMenu from comma lists in the config properties; the two
     * arrays pair up by index.
     */
    private String [] menuCodes;
    private String [] menuNames;
    /**
     * Set through setUseCustomLeftMenu; when true, initLeftMenu keeps the menu arrays as they are.
     */
    private boolean customLeftMenu;

    /**
     * Builds the receiver and UI handler in the constructor, so both exist before onCreate
     * registers the receiver and before any network callback can post to the handler.
     */
    public MainActivity()
    {
        // 電台播放狀態的接收器
        radioStatusReceiver = new BroadcastReceiver()
        {
            // Receives radio state from "com.mtk.radio.RECEIVER" while registered (onCreate to
            // onDestroy), mirrors it into CommonInfo.radioIsPlaying, and starts or ends retry
            // rounds.
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    // Every broadcast is ignored unless CommonInfo.radioIsOnAir is 1.
                    if (CommonInfo.radioIsOnAir != 1)
                    {
                        return;
                    }
                    // A missing extra reads as -1, which the chain below handles like status 3.
                    radioPlayStatus = intent.getIntExtra("RadioPlayStatus", -1);
                    // Status 0 ends any retry round: pending checks go, the count resets and the
                    // stream counts as playing.
                    if (radioPlayStatus == 0)
                    {
                        radioHandler.removeMessages(0);
                        radioRetryCount = 0;
                        radioPlaying = true;
                        radioRetrying = false;
                        CommonInfo.radioIsPlaying = radioPlayStatus;
                    }
                    else if (radioPlayStatus == 1)
                    {
                        // Status 1 is only mirrored; the retry handler reads radioPlayStatus
                        // directly to keep waiting.
                        CommonInfo.radioIsPlaying = radioPlayStatus;
                    }
                    else if (radioPlayStatus == 2)
                    {
                        // Status 2 stops playback tracking and cancels any pending check.
                        radioHandler.removeMessages(0);
                        radioPlaying = false;
                        CommonInfo.radioIsPlaying = radioPlayStatus;
                    }
                    else if (radioPlayStatus == 3 || radioPlayStatus == -1)
                    {
                        // Statuses 3 and -1 are stored as 2, so the notification shows its play
                        // button for them.
                        CommonInfo.radioIsPlaying = 2;
                    }
                    else if (radioPlayStatus == 5 && radioPlaying && radioRetryCount == 0)
                    {
                        // Starts a round only when playing and no round is under way; the first
                        // check comes after 3 s, later ones after 10 s.
                        radioRetrying = true;
                        radioHandler.removeMessages(0);
                        radioHandler.sendEmptyMessageDelayed(0, 3000);
                    }

                    // Rebuilds the notification so its button matches the new radioIsPlaying
                    // value; nothing is posted while the app is in the foreground.
                    if (notification != null && notificationShown)
                    {
                        showStatusBarNotification();
                    }
                }
                catch (Exception e)
                {
                    // Any failure in the receiver is logged and dropped so a bad broadcast cannot
                    // crash the activity.
                    e.printStackTrace();
                }
            }
        };

        // Main-looper handler for the network listeners' messages.
        this.uiHandler = new Handler(Looper.getMainLooper(),
                                     new Handler.Callback()
                                     {
            @Override
            public boolean handleMessage(Message msg)
            {
                // Message 0 is sent by the tick listener when all watched sockets are up and by
                // onStart.
                if (0 == msg.what)
                {
                    networkStatusView.setVisibility(View.GONE);
                    if (null != loadingDialog)
                    {
                        loadingDialog.dismiss();
                    }
                }
                else if (1 == msg.what)
                {
                    // invalidate makes the strip redraw with the labels the tick listener just
                    // set.
                    networkStatusView.setVisibility(View.VISIBLE);
                    networkStatusView.invalidate();
                }
                else if (2 == msg.what)
                {
                    // Shows at most one reconnect dialog: a new one is made only when none exists
                    // or the last one is no longer showing.
                    if (null == loadingDialog || false == loadingDialog.isShowing())
                    {
                        loadingDialog = createNetworkDialog();
                        loadingDialog.show();
                    }
                }
                else if (3 == msg.what)
                {
                	// Message 3 comes from an endpoint reply with priority 3; the alert's button
                	// ends the network manager, finishes the activity and exits the process.
                	Properties propMsg = CommonUtility.loadMessageProperties(MainActivity.this);
                    DialogBuilder.alert(MainActivity.this,
                                    propMsg.getProperty("10029"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            networkManager.finish();
                                            finish();
                                            // Exits the process rather than only finishing the
                                            // activity, so no static state survives into the next
                                            // launch.
                                            System.exit(0);
                                        }
                                    }, false).show();
                }

                // Every message, known or not, is consumed.
                return true;
            }
        });
    }

    /**
     * Builds the no-network dialog: one button reconnects or restarts login, the other opens
     * system settings and exits; both flags of false are passed to DialogBuilder unchanged.
     */
    private MessageDialog createNetworkDialog()
    {
    	final Properties propMsg = CommonUtility.loadMessageProperties(this);

        return DialogBuilder.messageDialog(MainActivity.this,
                               propMsg.getProperty("NO_NETWORK_AVAILABLE"),
                               propMsg.getProperty("RECONNECT"),
                               new DialogInterface.OnClickListener()
                               {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                loadingDialog.dismiss();
                // With sockets still present only the connections are reopened; without them the
                // cached core data is deleted and the whole login flow restarts.
                if (networkManager.getSockets() != null)
                {
                	networkManager.connectAll();
                }
                else
                {
                    // Forces the next MTF data load to be fresh, since the cache entries that
                    // would feed it are deleted next.
                    CommonInfo.ForceRefreshMTF = true;
                    CacheUtil.delete(MainActivity.this, "NM-CORE-10001");
                    CacheUtil.delete(MainActivity.this, "NM-CORE-10011");
                    CacheUtil.delete(MainActivity.this, "NM-CORE-10012");
                    CacheUtil.delete(MainActivity.this, "NM-CORE-10015");
                    // A new LoginFlowViewModel bound to the application starts login over,
                    // refilling the deleted cache entries.
                    LoginFlowViewModel loginFlowViewModel = new LoginFlowViewModel(getApplication());
                    loginFlowViewModel.start();
                }
            }
        },
        propMsg.getProperty("CONNECT_SETTING"),
        new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Opening the settings screen and then exiting the process means the user
                // relaunches the app after changing the network.
                networkManager.finish();
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                finish();
                System.exit(0);
            }
        },
        false,
        false);
    }

    /**
     * Clears notification id 0, the same id that both status-bar builders use, and marks it as not
     * shown so the radio receiver stops rebuilding it.
     */
    private void cancelNotification()
    {
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(0);

        this.notificationShown = false;
    }

    /**
     * Logs out when the app stayed in background longer than the chosen keep time. onStop stamps
     * the background time; this runs at the end of onResume. Example: index 1 gives 900000 ms;
     * left at 10:00:00 and back at 10:20:00 the gap is 1200000 ms, more than 900000, so logout
     * runs. Index 0 gives -1, so any gap triggers it.
     */
    private void checkAutoLogout()
    {
        // Clears the background flag first so it is reset even when no logout follows.
        TradeImpl.accInfo.setIntoBG(false);
        // Runs only with auto-logout enabled and a recorded background time; a time of 0 means
        // none was recorded or this check already ran.
        if (TradeImpl.accInfo.getOpenAutoLogout() && 0 != TradeImpl.accInfo.getIntoBGTime())
        {
            /**
	         * default: 不再保留登入紀錄：-1；保留 15 分鐘：900000msc；
             * 保留 30 分鐘：1800000msc；保留 1 小時：3600000msc；
             * 保留 2 小時：7200000msc；保留 4 小時：14400000msc；保留 8 小時：28800000msc
            */
            long [] arrayAutoLogout = null;
            // The account's own table wins; the fixed table is used only when the account gives
            // none.
            if (null != TradeImpl.accInfo.getAutoLogoutTime())
            {
                arrayAutoLogout = TradeImpl.accInfo.getAutoLogoutTime();
            }
            else
            {
                arrayAutoLogout = new long[]{-1, 900000, 1800000, 3600000, 7200000, 14400000, 28800000};
            }

            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.open();
            // The preference holds the index as text; a non-numeric value makes Integer.parseInt
            // throw.
            int logoutIndex = Integer.parseInt(
                    preferenceStore.getString(
						SharePreferenceKey.AUTO_LOGOUT,
						String.valueOf(TradeImpl.accInfo.getDEFAULT_AUTO_LOGOUT_INDEX())));
            // An index of -1 or one past the table's end turns auto-logout off.
            if (-1 != logoutIndex && logoutIndex < arrayAutoLogout.length &&
                System.currentTimeMillis() - TradeImpl.accInfo.getIntoBGTime() > arrayAutoLogout[logoutIndex])
            {
                // Resetting the background time to 0 makes this check run only once per background
                // period.
                TradeImpl.accInfo.setIntoBGTime(0);
                // Without a trading session nothing more happens beyond resetting the time.
                if (true == CommonInfo.isTrade)
                {
                	// For product type 100005 the session is ended locally: product type, flow
                	// flag and login flags are reset, the bottom bar is redrawn, the first bottom
                	// button is run and a fixed notice is shown.
                	if (100005 == CommonInfo.productType)
                	{
                		TradeImpl.order.setMultiTradeLogout();
                		CommonInfo.productType = 100004;
                		Defaults.flag = 39;
						CommonInfo.isTrade = false;
						CommonInfo.isLoginInTelecom = false;
						initTradeImpl();
						refreshBottomLayoutOld();
						MenuActions.handleMenuAction(this, "BUTTOM_B1", null, this, null);
						DialogBuilder.alert(
								this,
								"系統進入背景程序已超出設定之保留時間，為保持系統及交易安全，系統將重新登入",
								null,
								false).show();
                	}
                	else
                	{
						// Posts message 9 after 500 ms and runs the TP login flow on a new thread
						// instead of the UI thread.
						uiHandler.sendEmptyMessageDelayed(9, 500);
	                    new Thread(new Runnable()
	                               {
	                                   @Override
	                                   public void run()
	                                   {
	                                       TradeImpl.account.runTPLoginFlow(1, null);
										}
								   }).start();
                	}
                }
            }
        }
    }

    /**
     * Asks the content fragment to reload by calling its onActivityResult with request and result
     * codes 100 and a null Intent; fragments must accept that null.
     */
    private void refreshContentFragment()
    {
        final Fragment fragment = this.getSupportFragmentManager().findFragmentById(
                                      ViewIds.content_frame);
        // With no fragment in the content frame there is nothing to refresh.
        if (null != fragment)
            runOnUiThread(
                          new Runnable()
                          {
                              @Override
                              public void run()
                              {
                                  fragment.onActivityResult(
                                      100,
                                      100,
                                      null);
                              }

                          });
    }

    /**
     * Android 8+ form of the ongoing notification on channel "ChannelBackground": tapping opens
     * the app with EventType StatusBar, radio buttons follow CommonInfo.radioIsPlaying, and the
     * close action sends EventType Cancel_notify, which ends the app.
     */
    private void showChannelNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // 點選後進入APP
        Intent intent = this.getMainIntent();
        // The same bundle is sent both as extras and under "BundleData", so readers of either form
        // get EventType StatusBar.
        Bundle stBundle = new Bundle();
        stBundle.putString("EventType", "StatusBar");
        intent.putExtras(stBundle);
        intent.putExtra("BundleData", stBundle);
        PendingIntent pIntent;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification.Builder builder =
                new Notification.Builder(this, "ChannelBackground");

        // This runs only on Android 8+, so the new icon is always picked.
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                DrawableIds.new_icon : DrawableIds.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.icon) );
        builder.setContentTitle(getString(StringResourceIds.app_name));
        builder.setContentText(getString(StringResourceIds.app_name)
                               + CommonUtility.loadMessageProperties(this).getProperty("PROCESSING"));
        builder.setContentIntent(pIntent);
        // Ongoing and not auto-cancelled: the user cannot swipe it away, and it stays until
        // cancelNotification or the close action.
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        // Radio buttons appear only while a radio stream is on air.
        if (CommonInfo.radioIsOnAir == 1)
        {
            // State 0 offers the pause action, state 1 the same pause action under a loading
            // label, any other state the play action.
            if (CommonInfo.radioIsPlaying == 0)
            {
                //播放狀態
                Intent stopIntent = new Intent("com.mtk.radio.PAUSE", null, MainActivity.this, RadioNotificationBroadcast.class);
                // Pause and play broadcasts have different actions, so they stay separate
                // PendingIntents even with the same request code 0.
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(0, "停止播放", stopPendingIntent);
            }
            else if (CommonInfo.radioIsPlaying == 1)
            {
                //讀取中...
                Intent stopIntent = new Intent("com.mtk.radio.PAUSE", null, MainActivity.this, RadioNotificationBroadcast.class);
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(0, "讀取中...", stopPendingIntent);
            }
            else
            {
                //停止播放狀態
                Intent playIntent = new Intent("com.mtk.radio.PLAY", null, MainActivity.this, RadioNotificationBroadcast.class);
                PendingIntent playPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(0, "播放廣播", playPendingIntent);
            }
        }

        // Close action: reopens the activity with EventType Cancel_notify, which onCreate or
        // handleEventBundle handles by cancelling the notification and exiting.
        Intent cancelIntent = this.getMainIntent();
        Bundle cancelBundle = new Bundle();
        cancelBundle.putString("EventType", "Cancel_notify");
        cancelBundle.putInt("Cancel_notify", 0);
        cancelIntent.putExtras(cancelBundle);
        PendingIntent pendingIntent;
        // On Android 12+ the close intent uses request code 1, apart from the tap intent's 0,
        // because PendingIntent matching ignores extras and two codes of 0 would share one
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 1, cancelIntent,
                    PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, cancelIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        }
        builder.addAction(0, "關閉", pendingIntent);

        // Kept in the field so the radio receiver and cancelNotification refer to the current
        // notification.
        notification = builder.build();
        // The channel is created on each call; creating one that exists only updates its name and
        // description, so repeating is harmless.
        NotificationChannel channel = new NotificationChannel("ChannelBackground", "背景程式執行通知", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("程式收到背景後，狀態列是否顯示程式執行中(開啟會出現程式執行icon)");
        nm.createNotificationChannel(channel);
        // Id 0 matches cancelNotification and the close action's Cancel_notify value.
        nm.notify(0, notification);
    }

    /**
     * Stores the bundle's "position" as the item index for stock-detail pages; a missing key gives
     * 0.
     */
    private void savePosition(Bundle intent)
    {
        AppConfig.position = intent.getInt("position");
    }

    /**
     * 解析 widget 傳入的個股資料
     */
    private void parseStockList(String stockList, ArrayList<STKItem> selectedItems)
    {
        // Clears the caller's list first, so after a parse error it holds only the items added
        // before the failure.
        selectedItems.clear();
        // Group codes for AppConfig.groupId; when they exist they set the order and contents of
        // the list, and the JSON only supplies names.
        String groupStocks[] = GroupItemUtil.getGroupItemCodes(this, AppConfig.groupId);
        HashMap<String, String> nameMap = new HashMap<String, String>();
        try
        {
            JSONObject json = new JSONObject(stockList);
            JSONArray stkArray = json.getJSONArray("stk");
            StringBuilder builder = new StringBuilder();
            // First pass builds a sid-to-name map so group codes can be matched by code.
            for (int j = 0; j < stkArray.length(); j++)
            {
                JSONObject stk = stkArray.getJSONObject(j);
                String sid = stk.optString("sid", "");
                String name = stk.optString("n", "");
                nameMap.put(sid, name);
            }

            int index = 0;
            // Example: stk holds 2330 named A, and the group is 2330 and 2317; the list becomes
            // 2330 with name A and 2317 with no name, and stockCode becomes "2330,2317,", trailing
            // comma included.
            if(groupStocks != null){
                while(index < groupStocks.length) {
                    STKItem item = new STKItem();
                    if(nameMap.containsKey(groupStocks[index])) {
                        item.code = groupStocks[index];
                        item.name = nameMap.get(groupStocks[index]);
                    } else {
                        item.code = groupStocks[index];
                    }
                    builder.append(groupStocks[index]).append(",");
                    selectedItems.add(item);
                    index++;
                }
            }else{
                // Without group codes the JSON order is used and the builder stays empty, so
                // stockCode ends up empty as well.
                while(index < stkArray.length()) {
                    JSONObject stk = stkArray.getJSONObject(index);
                    STKItem item = new STKItem();
                    item.code = stk.optString("sid", "");
                    item.name = stk.optString("n", "");

                    selectedItems.add(item);
                    index++;
                }
            }
            AppConfig.stockCode = builder.toString();
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
            // On a JSON error a fixed fallback code and market are set so later stock-detail
            // handling still has a target.
            AppConfig.stockCode = "POW00";
            AppConfig.marketType = "01";
        }

    }

    /**
     * Turns a widget launch action into AppConfig fields that checkAppWidgetIntoAP reads later;
     * the three fields are cleared first so a launch with no action leaves no target from an
     * earlier one.
     */
    private void handleIntentAction(){
        Boolean flag = true;

        AppConfig.stockCode = null;
        AppConfig.marketType = null;
        AppConfig.selectedGroup = null;

        // Extras from onNewIntent win over the launch intent's, since getIntent() still returns
        // the first intent.
        if(this.getIntent() != null)
        {
            Bundle bundle = this.getIntent().getExtras();
            if (pendingExtras != null)
            {
                //onNewIntent
                bundle = pendingExtras;
            }

            if(bundle != null)
            {
                String action = bundle.getString("Action", null);
                if(action != null)
                {
                    // The group-list action string comes from the message properties; the other
                    // actions are fixed strings.
                    Properties propIntentAction = CommonUtility.loadMessageProperties(this);
                    if(action.equals("com.drateto.appwidget.action.STK_DETAIL"))
                    {
                        // Stock detail from the first widget form: the code is read from the
                        // productInfo JSON.
                        parseProductCode(bundle);
                    }
                    else if(action.equals(propIntentAction.get("INTENT_ACTION_GROUP_LIST")))
                    {
                        // Group list: only the chosen group index is kept, and
                        // checkAppWidgetIntoAP tests it first.
                        AppConfig.selectedGroup = bundle.getString("groupindex");
                    }
                    else if(action.equals("com.drateto.appwidget.action.EDGE_STK_DETAIL"))
                    {
                        AppConfig.stockCode = bundle.getString("code");
                    }
                    else if(action.equals("com.drateto.appwidget.action.EDGE_NEWS"))
                    {
                        AppConfig.eventName = bundle.getString("EventType");
                    }
                    else if (action.equals("com.drateto.appwidget.action.NEW_GROUP_LIST"))
                    {
                        // Only a bundle carrying an EventType sets the custom-list flag and event
                        // name.
                        if (bundle.containsKey("EventType"))
                        {
                            AppConfig.customFlag = flag;
                            AppConfig.eventName = bundle.getString("EventType");
                            if (bundle.containsKey("groupindex"))
                            {
                                AppConfig.groupId = bundle.getString("groupindex");
                            }
                        }
                    }
                    else if(action.equals("com.drateto.appwidget.action.NEW_STK_DETAIL"))
                    {
                        // Newer stock-detail form: the raw stkData JSON and position are kept, and
                        // checkAppWidgetIntoAP parses them into the item list.
                        AppConfig.newStockFlag = flag;

                        if (bundle.containsKey("groupindex"))
                        {
                            AppConfig.groupId = bundle.getString("groupindex");
                        }
                        this.savePosition(bundle);
                        AppConfig.stockData = bundle.getString("stkData");
                    }
                    else if(action.equals("com.drateto.appwidget.action.ADD_CUSTOM"))
                    {
                        if(bundle.containsKey("EventType"))
                        {
                            // Add-to-group form: the stock data is parsed now into stockItems for
                            // the edit flow.
                            AppConfig.addCustomFlag = flag;
                            AppConfig.eventName = bundle.getString("EventType");
                            if (bundle.containsKey("groupindex"))
                            {
                                AppConfig.groupId = bundle.getString("groupindex");
                            }

                            AppConfig.stockData = bundle.getString("stkData");
                            this.parseStockList(AppConfig.stockData, this.stockItems);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles widget bundles once each through handleEventBundle, matched by "WidgetTime".
     * Example: a bundle with time 1700 runs and stores 1700; the same bundle on a later resume is
     * skipped. A bundle with no WidgetTime reads 0 and always runs.
     */
    private void handleWidgetIntent(){

        // intent
        if (this.getIntent() != null) {

            Bundle bundle = this.getIntent().getExtras();
            if (pendingExtras != null) {
                //onNewIntent
                bundle = pendingExtras;
            }
            if (bundle != null) {
                if (lastWidgetTime == 0 || lastWidgetTime != bundle.getLong("WidgetTime")) {
                    lastWidgetTime = bundle.getLong("WidgetTime");
                    this.handleEventBundle(bundle);
                }
            }
        }

        // Clearing here ends this intent's extras, which is why handleIntentAction must run before
        // this method.
        pendingExtras = null;
    }

    /**
     * When intents are not allowed, scheme data goes to the account utility. If an APSOURCE is set
     * and the third-party receiver does not take it, the URL order flow runs. Otherwise a pending
     * drateto link opens a stock detail page.
     */
    private void handleSchemeIntent()
    {
        // isIntentAllowed returns true here; a subclass that returns false takes this
        // account-utility branch instead of opening the link.
        if(!isIntentAllowed()){
            if( this.getIntent() !=null && this.getIntent().getScheme() != null && this.getIntent().getData() != null){
                AppConfig.accountIntentData = TradeImpl.account.getAccountUtilitySetIntentData(getIntent().getData());
            }
            // A non-empty APSOURCE that the third-party receiver does not take goes to the URL
            // order flow.
            if(TradeImpl.accInfo.getAPSOURCE() != null && !TradeImpl.accInfo.getAPSOURCE().equals("")
                    && !TradeImpl.other.receiverThirdpartyData(this)){
                StockDetailHelper.handleUrlOrder(this, this, true);
            }
        }
        else if (pendingSchemeIntent != null)
        {
            String schemeURI = pendingSchemeIntent.getDataString();
            // Only links that start with "drateto" and carry a query are parsed; any other link
            // stays in pendingSchemeIntent.
            if (schemeURI != null && schemeURI.contains("?") && schemeURI.startsWith("drateto"))
            {
                try
                {
                    // Only the text after the last '?' is read, then split on '&'. Example:
                    // "STOCKID=2330&foo&x=" gives STOCKID 2330 and x empty (the -1 limit keeps the
                    // empty value), while "foo" has no '=' and is skipped.
                    String substring = schemeURI.substring(schemeURI.lastIndexOf("?") + 1);
                    String[] split = substring.split("&");
                    Bundle bundle = new Bundle();
                    for (int i = 0; i < split.length; i++)
                    {
                        if (split[i].contains("="))
                        {
                            String[] splits = split[i].split("=", -1);
                            // With two or more '=' in a pair, the text after the second '=' is
                            // dropped.
                            bundle.putString(splits[0], splits[1]);
                        }
                    }

                    // With status 1 or above the stock page opens now; otherwise the parsed bundle
                    // is parked in CommonInfo for checkUrlToApp to open after login.
                    if (CommonInfo.getStatus() >= 1)
                    {
                        Bundle newBundle = new Bundle();
                        // ADD_STACK puts the menu under the stock page so back leads to the menu.
                        newBundle.putStringArray("ADD_STACK", new String[]{"MENU"});
                        ArrayList<STKItem> itemSet = new ArrayList<>();
                        STKItem stkItem = new STKItem();

                        if (bundle.containsKey("STOCKID"))
                            stkItem.code = bundle.getString("STOCKID");
                        else
                            stkItem.code = "POW00";

                        itemSet.add(stkItem);
                        newBundle.putParcelableArrayList("ItemSet", itemSet);
                        newBundle.putInt("ItemPosition", 0);
                        FragmentNavigator.showEvent(this, getSupportFragmentManager(), EnumSet.EventType.STOCK_DETAIL, newBundle, ViewIds.content_frame);
                        // Cleared only after the page opens; in the parked branch it stays set, so
                        // a later resume parses it again until checkUrlToApp clears it.
                        pendingSchemeIntent = null;
                    }
                    else
                    {
                        CommonInfo.setCallApp(bundle);
                        // Clearing the launch intent's data stops onCreate-era data from being
                        // treated as new later.
                        getIntent().setData(null);
                    }
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                }
            }

        }
    }

    /**
     * Restores the static state written by onSaveInstanceState and rebuilds derived objects;
     * onCreate calls it before super.onCreate, so restored fragments find the state in place.
     */
    private void restoreInstanceData(Bundle instanceData)
    {
    	// Merges the saved AppConfig bundle into the live one rather than replacing it.
    	AppConfig.appPreferences.putAll(instanceData.getBundle("AppInfo"));
        // onSaveInstanceState removed the item lists, so each composite item's STKItem list is
        // rebuilt from its "code,name,market" strings.
        ArrayList<Bundle> itemArray = AppConfig.appPreferences.getParcelableArrayList(BundleKeys.COMPOSITE_ITEM);
        if (null != itemArray && 0 < itemArray.size())
        {
            STKItem item = null;

            for (Bundle tmpItem : itemArray)
            {
                ArrayList<STKItem> stkItemList = new ArrayList<STKItem>();
                ArrayList<String> stkItems = tmpItem.getStringArrayList(BundleKeys.COMPOSITE_ITEM_DATAS);
                for (int j = 0; j < stkItems.size(); j++){
                    item = new STKItem();
                    // Each string needs at least three comma-separated fields, or indexing throws.
                    String[] stkItemStr = stkItems.get(j).split(",");
                    item.code = stkItemStr[0];
                    item.name = stkItemStr[1];
                    item.marketType = stkItemStr[2];
                    stkItemList.add(item);
                }
                tmpItem.putParcelableArrayList(BundleKeys.COMPOSITE_ITEM_LIST, stkItemList);
            }
        }

        // CommonInfo comes back first because isTrade and debugMode, read next, live there.
        CommonInfo.restoreData(instanceData.getBundle("CommonInfo"));
        AppLog.setDebugMode(CommonInfo.debugMode);
        if (true == CommonInfo.isTrade)
        {
			TradeImpl.account.onRestoreInstanceState(this, instanceData);
			// Trade debug becomes level 3 for any app debug level above 0, otherwise 0, and the
			// log level then follows the trade library's.
			TradeImpl.other.setDebug(CommonInfo.debugMode > 0 ? 3 : 0);
			AppLog.setDebugMode(TradeImpl.other.getDebugMode());
		}

        PhoneInfo.restoreData(instanceData.getBundle("PhoneInfo"));
        AccountState.restoreFromBundle(instanceData.getBundle("MobileAuth"));

        CustomStockData customStockData = instanceData.getParcelable("CustomStockData");
        // Restored custom stock data is written back to storage right away through
        // GroupItemUtil.save.
        GroupItemUtil.setCustomStockData(customStockData);
        GroupItemUtil.save(this);
        AppConfig.restoreData(instanceData.getBundle("AppInfo_data"));
        lastWidgetTime = instanceData.getLong("LastTime");
        // The flow state was saved as a byte, which bounds the flag values that survive a restore.
        Defaults.flag = instanceData.getByte("FlowState");

        // The active message web view is rebuilt only for a trading session that has active pop
        // messages on.
        if (true == CommonInfo.isTrade && TradeImpl.accInfo.getIsActivePopMessage())
        	TradeImpl.account.initActiveMessageWebView(this);
    }

    /**
     * Reads the stock code from productInfo's "stk.sid"; a missing or malformed value, including a
     * null string, lands in the catch and sets the fallback code and market.
     */
    private void parseProductCode(Bundle bundle)
    {
        String response = bundle.getString("productInfo");
        try
        {
            JSONObject json = new JSONObject(response);
            JSONObject stk = json.getJSONObject("stk");
            AppConfig.stockCode = stk.getString("sid");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppConfig.stockCode = "POW00";
            AppConfig.marketType = "01";
        }
    }

    /**
     * 顯示截圖相關的系統公告
     */
    public void showScreenCaptureNotice(DialogInterface.OnDismissListener listener)
    {
        // Product type 100001 never gets this notice.
        if (CommonInfo.productType != 100001)
        {
            String notice = getResources().getString(StringResourceIds.msg_screen_capture_notify);
            String buttonLabel = CommonUtility.loadMessageProperties(this).getProperty(
                    "OK",
                    "確認");

            // The notice is HTML and is flattened to plain text; the final true is passed through
            // to DialogBuilder.
            final Dialog dialog = DialogBuilder.titledAlert(this, "系統公告", Html.fromHtml(notice).toString(), buttonLabel,

                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Confirming or cancelling stores the product's default, so the notice
                            // sets the screenshot preference either way.
                            saveScreenshotSetting(isScreenshotAllowedByDefault());
                            dialog.dismiss();
                        }
                    }, true);
            dialog.setOnCancelListener(
                    new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            saveScreenshotSetting(isScreenshotAllowedByDefault());
                            dialog.dismiss();
                        }
                    });
            // onCreate passes a listener here to open the login page after dismissal; null means
            // no follow-up.
            if (null != listener)
            {
                dialog.setOnDismissListener(listener);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The width must be set after show; example: a 1080 px wide screen gives a 756 px
            // dialog.
            dialog.getWindow().setLayout((int) ((double) DisplayUtil.getScreenWidth(this) * 0.7d) , ViewGroup.LayoutParams.WRAP_CONTENT);

            PreferenceStore preferenceStore = new PreferenceStore(this);
            preferenceStore.open();
            // Marks the notice as shown; onCreate checks for this key and does not show it again.
            preferenceStore.putBoolean("hasShowScreenCaptureNotify", true);
        }
    }

    @Override
    public String Convert9903Uto9907U(Context context, String serialNo, String bankNo)
    {
        // Delegates to the subclass's MLS conversion.
        return MLSConvert9903Uto9907U(context, serialNo, bankNo);
    }

    @Override
    public String Convert9907Dto9903D(Context context, String serialNo, String bankNo, boolean clearPassword)
    {
        return MLSConvert9907Dto9903D(context, serialNo, bankNo, clearPassword);
    }

    /** The trading host's conversions of the 9903 and 9907 (serial, bank number) forms. */
    public abstract String MLSConvert9903Uto9907U(Context c, String _9903sno, String _9903bankno);

    /**
     * Implemented by the concrete activity; the three-argument Convert9907Dto9903D passes false
     * for the last flag.
     */
    public abstract String MLSConvert9907Dto9903D(Context c, String _9907sno, String _9907bankno, boolean isClearPWD);

    /**
     * Observer entry for pushed notification bundles; registered in onResume and removed in
     * onPause, so it acts only while the activity is in the foreground.
     */
    @Override
    public void onNotify(EnumSet.ObserverType type, Bundle request, Bundle response)
    {
        if (type == EnumSet.ObserverType.NOTIFICATION_RECEIVER)
        {
            handleEventBundle(request);
        }
    }

    /**
     * 截圖相關
     */
    protected void applyScreenshotSetting()
    {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.open();
        Properties preferenceProperty = CommonUtility.getConfigProperties(this);
        String screenShotDefault = preferenceProperty.getProperty(
                CommonInfo.productType == 100001 ?
                        "SYSTEM_SETTING_DEFAULT_SCREENSHOT_SECURITIES": "SYSTEM_SETTING_DEFAULT_SCREENSHOT",
                isScreenshotAllowedByDefault() + "");
        boolean isScreenShotActive = Boolean.parseBoolean(screenShotDefault);
        // FLAG_SECURE blocks screenshots and screen recording of the window, so true clears it and
        // false sets it.
        if (preferenceStore.getBoolean(SharePreferenceKey.SCREENSHOT, isScreenShotActive))
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Runs the request left by handleIntentAction or handleEventBundle, checked in order: selected
     * group, then stock code (unless an add-to-group is pending), then event name. Each match sets
     * status 3 and returns true; false means there was nothing to do.
     */
    @Override
    public boolean checkAppWidgetIntoAP()
    {
        Boolean flag = false;

        // A group selection only sets the status; the caller is expected to open the group list.
        if (null != AppConfig.selectedGroup)
        {
            CommonInfo.setStatus(3);
            return true;
        }
        else if (AppConfig.stockCode != null && AppConfig.addCustomFlag == false)
        {
            // Plain stock detail: one item from the code and market, which are cleared so they run
            // once.
            if (AppConfig.newStockFlag == false)
            {
                //APPLICATION_STOCK_DETAIL
                STKItem item = new STKItem();
                item.code = AppConfig.stockCode;
                item.marketType = AppConfig.marketType;
                AppConfig.stockCode = null;
                AppConfig.marketType = null;

                Bundle stBundle = new Bundle();
                stBundle.putBoolean("Back", false);
                ArrayList<STKItem> items = new ArrayList<STKItem>();
                items.add(item);
                stBundle.putParcelableArrayList("ItemSet", items);
                stBundle.putInt("ItemPosition", 0);

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "StockDetail");
                bundle.putBundle("Config", stBundle);

                doFunctionEvent(bundle);
            }
            else
            {
                // Newer form: the stored stkData is parsed into the item list, and the saved
                // position picks the page to show first.
                AppConfig.newStockFlag = flag;
                //APPLICATION_NEW_STOCK_DETAIL
                ArrayList<STKItem> items = new ArrayList<>();
                this.parseStockList(AppConfig.stockData, items);
                AppConfig.stockCode = null;
                AppConfig.stockData = null;

                Bundle stBundle = new Bundle();
                stBundle.putBoolean("Back", false);
                stBundle.putParcelableArrayList("ItemSet", items);
                stBundle.putInt(
                        "ItemPosition",
                               AppConfig.position);

                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "StockDetail");
                bundle.putBundle("Config", stBundle);

                doFunctionEvent(bundle);
            }
            CommonInfo.setStatus(3);
            return true;
        }
        else if (AppConfig.eventName != null)
        {
            // The event name is taken and cleared before use so it cannot run twice.
            String eventName = AppConfig.eventName;
            AppConfig.eventName = null;
            Bundle stBundle = new Bundle();
            stBundle.putBoolean("Back", false);

            Bundle bundle = new Bundle();
            // Add-to-group passes the group id, name, codes and a bundle of parsed items keyed by
            // code.
            if (AppConfig.addCustomFlag == true)
            {
                AppConfig.addCustomFlag = flag;
                ArrayList<STKItem> items = new ArrayList<>();
                this.parseStockList(AppConfig.stockData, items);

                Bundle customData = CustomListUtil.getGroupNames(
                                                     this,
                                                     EnumSet.CustomListType.ALL);
                // Codes come from the group item bundle under the group id; an unknown id yields
                // null.
                String[] stocks = GroupItemUtil.getGroupItemBundle(this)
                                               .getStringArray(
                                                               AppConfig.groupId );
                stBundle.putString("Gid", AppConfig.groupId);
                stBundle.putString(
                                   "GroupName",
                                   customData.getString(AppConfig.groupId));
                stBundle.putStringArray(
                                        "GroupItemCode",
                                        stocks);

                Bundle itemBundle = new Bundle();
                for (int i = 0; i < items.size(); i++)
                    itemBundle.putParcelable(items.get(i).code, items.get(i));
                stBundle.putParcelable(
                                       "GroupItemData",
                                       itemBundle);
            }
            else if (AppConfig.customFlag == true)
            {
                // A group-list request opens the event with Custom set, and customFlag is reset.
                AppConfig.customFlag = flag;
                stBundle.putBoolean("Custom", true);
            }
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", eventName);
            bundle.putBundle("Config", stBundle);

            doFunctionEvent(bundle);
            CommonInfo.setStatus(3);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkOfficialAccount(Bundle bundle)
    {
        // Only EventType "OfficialAccount" is taken; it returns true even when no official-account
        // handler is set, so the caller stops either way.
        if(bundle.getString("EventType", "").equals("OfficialAccount"))
        {
            AppConfig.appPreferences.putBoolean("IsOfficialAccount", true);
            String channel = bundle.getString("Channel");
            IOfficialAccount ioa = CommonInfo.officialAccount;
            if(ioa != null)
            {
                ioa.openChannelChatFragmentByReplace(this, bundle, ViewIds.content_frame, channel);
            }
            return true;
        }

        return false;
    }

    @Override
    public void doAlertAction(Bundle alertData)
    {
        // Alert data goes through the same event routing as pushes.
        this.handleEventBundle(alertData);
    }

    /**
     * 存起截圖設定
     */
    protected void saveScreenshotSetting(boolean allowCapture)
    {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.open();
        preferenceStore.putBoolean("screenshotOn", allowCapture);
        PreferenceUtil.putString(this, "screenshotOn", Boolean.toString(allowCapture));

        preferenceStore.putBoolean("ScreenshotSetting", allowCapture);
        PreferenceUtil.putString(this, "ScreenshotSetting", Boolean.toString(allowCapture));

        if(false == allowCapture)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public EnumSet.EventType getCustomFragmentEventType(String eventName)
    {
        // Every custom event name maps to CUSTOM_FUNCTION here.
        return EnumSet.EventType.CUSTOM_FUNCTION;
    }

    @Override
    public Fragment getCustomMenu()
    {
        // A new Menu fragment on each call.
        return new Menu();
    }

    @Override
    public String getCustomStockDataV3(Context context)
    {
        return GroupItemUtil.getCustomStockData(context).stockName;
    }

    @Override
    public String getDelStock(Context context, String code)
    {
        return GroupItemUtil.getDelStock(context, code);
    }

    @Override
    public Intent getMainIntent()
    {
        // Explicit intent to this class that the notifications use as tap and close targets;
        // subclasses can return their own.
        return new Intent(this, MainActivity.class);
    }

    /**
     * 取得暫存的用戶警示資料
     */
    @Override
    public Bundle getTempAlertData()
    {
        // Bundle parked by handleEventBundle when an event came before the login status it needs.
        return AppConfig.appPreferences.getBundle(BundleKeys.ALERT_TEMP_DATA);
    }

    /**
     * 取得左側選單的頁面配置
     */
    @Override
    public void initLeftMenu()
    {
        if (isCustomLeftMenu())
        {
        	return;
        }
        // An empty property still splits into a one-element array.
        menuCodes = CommonUtility.getConfigProperties(this).getProperty("MENU_Code", "").split(",");
        menuNames = CommonUtility.getConfigProperties(this).getProperty("MENU_Name", "").split(",");
    }

    /**
     * 進入選單
     */
    @Override
    public void intoMenu(Activity activity){
        // Runs the helper's post-launch steps for the given activity.
        StockDetailHelper.initAfterLaunch(activity);
    }

    @Override
    public boolean isNotificationIntoAP(boolean fromNotification)
    {
        // A missing LOGIN reads as false, so stored data without it matches only when fromNotification
        // is false.
        Bundle alertData = AppConfig.appPreferences.getBundle(BundleKeys.ALERT_TEMP_DATA);
        if (null != alertData && fromNotification == alertData.getBoolean("LOGIN"))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isWaitForDeclaration()
    {
        return AppConfig.waitForDeclaration;
    }

    /**
     * 處理訊息
     */
    public void handleEventBundle(Bundle bundle)
    {

        // A subclass can claim a bundle before any routing by returning true from interceptEvent.
        if (interceptEvent(bundle))
        {
            return;
        }

        if (bundle != null)
        {
            String eventType = bundle.getString("EventType");
            if (eventType != null)
            {
                if (eventType.equals("CheckCustomList"))
                {
                    // Counts how many of the pushed codes sit in the saved current group, read
                    // from the GID key for this product and unique id.
                    int updateSetting = MtfPortfolioStore.countLocalMatches(
                            this,
                            PreferenceUtil.getString(this, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID),
                            bundle.getString("ITEM_CODE"));

                    PushNotificationHelper.storePushData(bundle);
                    PreferenceStore preferenceStore = new PreferenceStore(this);
                    preferenceStore.open();
                    int listMode = preferenceStore.getInt("FinanceListMode", 0);
                    // When the custom list is on screen in mode 0 or 4 and a pushed stock is in
                    // it, the list reloads instead of a notification showing.
                    if (true == AppConfig.appPreferences.getBoolean("IS_CUSTOM") && updateSetting > 0
                            && (listMode == 0 || listMode == 4))
                    {
                        this.refreshContentFragment();
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        PushNotificationHelper.showNotificationBuilder(this, this.getMainIntent(), bundle);
                    }
                    else
                    {
                        PushNotificationHelper.showNotification(this, this.getMainIntent(), bundle);
                    }

                }
                else if (eventType.equals("CheckCustomList2"))
                {
                    if (true == AppConfig.appPreferences.getBoolean("IS_CUSTOM"))
                    {
                        this.refreshContentFragment();
                    }
                }
                else if (eventType.equals("MailDC"))
                {
                    // LOGIN defaults to true; mail needing login opens at status 1 or more, mail
                    // without it only at status 2 or more, and otherwise it is parked.
                    if (bundle.getBoolean("LOGIN", true))
                    {
                        if (CommonInfo.getStatus() >= 1)
                        {
                            //APPLICATION_MAIL
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("FunctionType", "EventManager");
                            bundle1.putString("FunctionEvent", "PersonalMessageDetail");
                            Bundle stBundle = new Bundle();
                            stBundle.putString("Act", bundle.getString("TYPE"));
                            stBundle.putString("Sn", bundle.getString("SN"));
                            stBundle.putBoolean("BackToMessageList", true);
                            bundle1.putBundle("Config", stBundle);

                            this.doFunctionEvent(bundle1);
                        }
                        else
                        {
                            AppConfig.appPreferences.putBundle(BundleKeys.ALERT_TEMP_DATA, bundle);
                        }
                    }
                    else
                    {
                        if (CommonInfo.getStatus() >= 2)
                        {
                            //APPLICATION_MAIL
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("FunctionType", "EventManager");
                            bundle1.putString("FunctionEvent", "PersonalMessageDetail");
                            Bundle stBundle = new Bundle();
                            stBundle.putString("Act", bundle.getString("TYPE"));
                            stBundle.putString("Sn", bundle.getString("SN"));
                            stBundle.putBoolean("BackToMessageList", true);
                            bundle1.putBundle("Config", stBundle);

                            this.doFunctionEvent(bundle1);
                        }
                        else
                        {
                            AppConfig.appPreferences.putBundle(BundleKeys.ALERT_TEMP_DATA, bundle);
                        }
                    }

                }
                else if (eventType.equals("StockDetail"))
                {
                    // Stock detail: any old detail page is removed before a new one opens, so only
                    // one stays on the back stack.
                    if (CommonInfo.getStatus() >= 1)
                    {
                        //APPLICATION_STOCK_DETAIL
                        boolean hasStockStack = false;
                        // With more than one back-stack entry the new page gets Back true.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                        {
                            hasStockStack = true;
                        }

                        boolean hasStockDetail = false;
                        // Looks for an entry named STOCK_DETAIL to pop, together with everything
                        // above it.
                        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++)
                        {
                            if (getSupportFragmentManager().getBackStackEntryAt(i).getName() != null
                                && getSupportFragmentManager().getBackStackEntryAt(i).getName().equals(EnumSet.EventType.STOCK_DETAIL.name()))
                            {
                                hasStockDetail = true;
                                break;
                            }
                        }

                        // Detail pages open in portrait, so landscape is switched back first.
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                        if (hasStockDetail == true)
                        {
                            getSupportFragmentManager().popBackStackImmediate(
                                             EnumSet.EventType.STOCK_DETAIL.name(),
                                             FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        else if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                            getSupportFragmentManager().popBackStackImmediate();

                        // Newer widget form: the stored stkData and the bundle's position choose
                        // the list and the page.
                        if (bundle.containsKey("newWidgetToDetail"))
                        {
                            savePosition(bundle);
                            this.parseStockList(AppConfig.stockData, this.stockItems);
                            AppConfig.stockCode = null;

                            Bundle bundle1 = new Bundle();
                            bundle1.putString("FunctionType", "EventManager");
                            bundle1.putString("FunctionEvent", "StockDetail");

                            Bundle stBundle = new Bundle();
                            stBundle.putBoolean("Back", hasStockStack);
                            stBundle.putParcelableArrayList("ItemSet", this.stockItems);
                            stBundle.putInt("ItemPosition", AppConfig.position);
                            bundle1.putBundle("Config", stBundle);

                            this.doFunctionEvent(bundle1);
                        }
                        else
                        {
                            //帶至個股明細頁面
                            STKItem item = new STKItem();
                            item.code = bundle.getString("code");
                            Bundle functionBundle = new Bundle();
                            functionBundle.putString("FunctionType", "EventManager");
                            functionBundle.putString("FunctionEvent", "StockDetail");

                            Bundle stBundle = new Bundle();
                            ArrayList<STKItem> items = new ArrayList<>();
                            items.add(item);

                            stBundle.putBoolean("Back", hasStockStack);
                            stBundle.putParcelableArrayList("ItemSet", items);
                            stBundle.putInt("ItemPosition", 0);
                            functionBundle.putBundle("Config", stBundle);

                            this.doFunctionEvent(functionBundle);
                        }
                    }
                    else
                    {
                        // Not logged in: the position and parsed list are kept for
                        // checkAppWidgetIntoAP to use after login.
                        savePosition(bundle);
                        this.parseStockList(AppConfig.stockData, this.stockItems);
                    }
                }
                else if (eventType.equals("NewsFrame"))
                {
                    if (CommonInfo.getStatus() >= 1)
                    {
                        //APPLICATION_NEWS
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("FunctionType", "EventManager");
                        bundle1.putString("FunctionEvent", "NewsFrame");
                        Bundle stBundle = new Bundle();
                        stBundle.putBoolean("Back", false);
                        bundle1.putBundle("Config", stBundle);
                        this.doFunctionEvent(bundle1);
                    }
                    else
                    {
                        // Saved for checkAppWidgetIntoAP, which opens it once logged in.
                        AppConfig.eventName = eventType;
                    }
                }
                else if (eventType.equals("FinanceListEditManager"))
                {
                    // The edit manager opens only when logged in; otherwise the event is dropped.
                    if (CommonInfo.getStatus() >= 1)
                    {
                        this.parseStockList(AppConfig.stockData, this.stockItems);

                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("Back", true);
                        Bundle customData = CustomListUtil.getGroupNames(
                                                             this,
                                                             EnumSet.CustomListType.ALL);
                        // Codes of AppConfig.groupId, with the parsed items passed by code under
                        // GroupItemData.
                        String[] stocks = GroupItemUtil.getGroupItemBundle(this).getStringArray(AppConfig.groupId);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("FunctionType", "EventManager");
                        bundle2.putString("FunctionEvent", "FinanceListEditManager");
                        bundle1.putString("Gid", AppConfig.groupId);
                        bundle1.putString("GroupName",
                                          customData.getString(AppConfig.groupId));
                        bundle1.putStringArray(
                                               "GroupItemCode",
                                               stocks);

                        Bundle stkData = new Bundle();
                        if (this.stockItems != null)
                        {
                            for (int i = 0; i < this.stockItems.size(); i++)
                            {
                                stkData.putParcelable(
                                                      this.stockItems.get(i).code,
                                                      this.stockItems.get(i));
                            }
                        }
                        bundle1.putParcelable("GroupItemData", stkData);

                        bundle2.putBundle("Config", bundle1);
                        this.doFunctionEvent(bundle2);
                    }
                }
                else if (eventType.equals("FinanceListManager"))
                {
                    if (CommonInfo.getStatus() >= 1)
                    {
                        // With a groupindex the current group is first saved under the GID key, so
                        // the list opens on that group.
                        if (bundle.containsKey("groupindex"))
                        {
                            // Inside the custom list the page opens without Back; from elsewhere
                            // with Back true.
                            if (true == AppConfig.appPreferences.getBoolean("IS_CUSTOM"))
                            {
                                //APPLICATION_CUSTOM_SUB_LIST
                                String index = bundle.getString("groupindex");
                                PreferenceUtil.putString(
                                                 this,
                                                 "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID,
                                                 index);
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("FunctionType", "EventManager");
                                bundle1.putString("FunctionEvent", "FinanceListManager");
                                Bundle stBundle = new Bundle();
                                stBundle.putBoolean("Custom", true);
                                stBundle.putBoolean("Back", false);
                                bundle1.putBundle("Config", stBundle);
                                this.doFunctionEvent(bundle1);
                            }
                            else
                            {
                                //APPLICATION_CUSTOM_LIST
                                String index = bundle.getString("groupindex");
                                PreferenceUtil.putString(
                                                 this,
                                                 "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID,
                                                 index);

                                Bundle bundle1 = new Bundle();
                                bundle1.putString("FunctionType", "EventManager");
                                bundle1.putString("FunctionEvent", "FinanceListManager");
                                Bundle stBundle = new Bundle();
                                stBundle.putBoolean("Custom", true);
                                stBundle.putBoolean("Back", true);
                                bundle1.putBundle("Config", stBundle);
                                this.doFunctionEvent(bundle1);
                            }
                        }
                        else
                        {
                            if (true == AppConfig.appPreferences.getBoolean("IS_CUSTOM"))
                            {
                                //APPLICATION_CUSTOM_SUB_LIST
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("FunctionType", "EventManager");
                                bundle1.putString("FunctionEvent", "FinanceListManager");
                                Bundle stBundle = new Bundle();
                                stBundle.putBoolean("Custom", true);
                                stBundle.putBoolean("Back", false);
                                bundle1.putBundle("Config", stBundle);
                                this.doFunctionEvent(bundle1);
                            }
                            else
                            {//APPLICATION_CUSTOM_LIST
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("FunctionType", "EventManager");
                                bundle1.putString("FunctionEvent", "FinanceListManager");
                                Bundle stBundle = new Bundle();
                                stBundle.putBoolean("Custom", true);
                                stBundle.putBoolean("Back", true);
                                bundle1.putBundle("Config", stBundle);
                                this.doFunctionEvent(bundle1);
                            }

                        }
                    }
                    else
                        AppConfig.eventName = eventType;
                }
                else if (eventType.equals("Cancel_notify"))
                {
                    // Cancels the notification named in the bundle, default 0, then ends the
                    // process.
                    int notificationId = bundle.getInt("Cancel_notify", 0);
                    NotificationManagerCompat.from(this).cancel(notificationId);
                    finish();
                    System.exit(0);
                }
                else if (eventType.equals("OfficialAccountNotification"))
                {
                    getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
                    IOfficialAccount ioa = CommonInfo.officialAccount;
                    // Returns early only when an official-account handler exists and reports it is
                    // inside the interactive SDK.
                    if((ioa == null) ? false : true == ioa.isInInteractiveSdk())
                    {
                        return;
                    }
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    // Tapping opens the app with EventType OfficialAccount and the channel, which
                    // the OfficialAccount branch below or checkOfficialAccount handles.
                    Intent intent = this.getMainIntent();
                    Bundle stBundle = new Bundle();
                    stBundle.putString("EventType", "OfficialAccount");
                    stBundle.putString("Channel", bundle.getString("Channel"));

                    intent.putExtras(stBundle);

                    PendingIntent pendingIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // Fixed request code 49 with FLAG_UPDATE_CURRENT means a newer message
                        // replaces the older PendingIntent's extras.
                        pendingIntent = PendingIntent.getActivity(
                                this,
                                49,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        pendingIntent = PendingIntent.getActivity(
                                this,
                                49,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    int icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            DrawableIds.new_ic_alert_icon : DrawableIds.ic_alert_on;

                    final long when = System.currentTimeMillis();
                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ChannelNotification");
                    builder.setSmallIcon(icon);
                    builder.setTicker("官方帳號");
                    builder.setWhen(when);
                    builder.setContentTitle("官方帳號");
                    builder.setContentText(bundle.getString("Message"));
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);
                    // 3 combines DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2).
                    builder.setDefaults(3);
                    int viewId = LayoutRes.notification_alert_v2;
                    // Custom layout showing the icon, a fixed type label, the bundle's Time and
                    // Message.
                    RemoteViews remoteViews = new RemoteViews(this.getPackageName(), viewId);
                    int icInt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            DrawableIds.new_icon : DrawableIds.icon;
                    remoteViews.setImageViewResource(ViewIds.image_delete_action, icInt);
                    remoteViews.setTextViewText(ViewIds.text_type, "官方帳號");
                    remoteViews.setTextViewText(ViewIds.text_date, bundle.getString("Time"));
                    remoteViews.setTextViewText(ViewIds.text_title,  bundle.getString("Message"));

                    builder.setContent(remoteViews);
                    Notification notify = builder.build();
                    // From Android 8 a notification shows only on a channel: the messages' channel,
                    // as PushNotificationHelper creates it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("ChannelNotification", "\u8a0a\u606f\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription("\u624b\u6a5f\u662f\u5426\u8981\u6536\u5230\u7a0b\u5f0f\u6240\u767c\u51fa\u4e4b\u8b66\u793a\u8a0a\u606f\u901a\u77e5");
                        notificationManager.createNotificationChannel(channel);
                    }
                    // Fixed id 49, so a new official-account message replaces the earlier
                    // notification.
                    notificationManager.notify(49, notify);
                }
                else if(eventType.equals("OfficialAccount"))
                {
                    if(CommonInfo.getStatus() >= 1)
                    {
                        if(bundle.containsKey("Channel"))
                        {
                            Fragment f = getSupportFragmentManager().findFragmentById(ViewIds.content_frame);
                            String channelID = bundle.getString("Channel");
                            // The chat takes the whole screen: bottom menu off and action bar
                            // hidden before it opens.
                            setBottomMenuEnable(false);
                            if(getSupportActionBar() != null){
                                getSupportActionBar().hide();
                            }
                            final IOfficialAccount ioa = CommonInfo.officialAccount;
                            if(ioa != null)
                            {
                                ioa.openChannelChatFragmentByReplace(f.getActivity(), bundle, ViewIds.content_frame, channelID);
                            }
                        }
                    }
                    else
                    {
                        AppConfig.appPreferences.putBundle(BundleKeys.ALERT_TEMP_DATA, bundle);
                    }
                }
                else if(eventType.equals("CheckChatroom"))
                {
                    // Push types switched off in PushConfigure are dropped before anything else.
                    if (!PushConfigure.getInstance().checkPushType(bundle.getString("TYPE")))
                    {
                        return;
                    }

                    //通知觀察者
                    AppConfig.observerRegistry.notifyObservers(
                            EnumSet.ObserverType.IM_PUSH_NOTIFY,
                            bundle,
                            null);


                    // 已在同一聊天室時不顯示通知
                    if(getSupportFragmentManager().findFragmentById(ViewIds.content_frame) instanceof ChatRoomFragment2
                            && !bundle.getString("ROOMID").isEmpty()
                            && IMUtility.getRoomInfo().RoomId == Long.parseLong(bundle.getString("ROOMID"))
                            && bundle.getString("FUNCTION_TO").equals("0"))
                    {
                        return;
                    }

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        PushNotificationHelper.showNotificationBuilder(
                                this, this.getMainIntent(), bundle);
                    }
                    else
                    {
                        PushNotificationHelper.showNotification(
                                this,
                                this.getMainIntent(),
                                bundle);
                    }

                }
                else if(eventType.equals("Chatroom"))
                {
                    // 聊股室(CHATROOM)
                    if(CommonInfo.getStatus() >= 1)
                    {
                        //帶至聊股室頁面
                        Bundle functionBundle = new Bundle();
                        functionBundle.putString("FunctionType", "EventManager");

                        // FUNCTION_TO "0" opens the room by its ROOM_TYPE, "2" the official chat
                        // entry; any other value sends a bundle with no FunctionEvent.
                        if(bundle.getString("FUNCTION_TO").equals("0"))
                        {
                            // ROOM_TYPE must be numeric or Integer.valueOf throws.
                            int group_type = Integer.valueOf(bundle.getString("ROOM_TYPE"));
                            bundle.putStringArray("ADD_STACK",new String[]{"CHAT_LOBBY"});
                            // 第3、4、6種是官方聊股室
                            if(group_type == 3 || group_type == 6 || group_type == 4)
                                functionBundle.putString("FunctionEvent", "Offical_room");
                            // 第一種是公開
                            else if(group_type == 1)
                                functionBundle.putString("FunctionEvent", "Public_room");
                            // 私密
                            else
                                functionBundle.putString("FunctionEvent", "Private_Room");
                            // The original push bundle, with ADD_STACK added, becomes the page
                            // config.
                            functionBundle.putParcelable("Config", bundle);
                        }
                        else if(bundle.getString("FUNCTION_TO").equals("2"))
                        {
                            bundle.putStringArray("ADD_STACK",new String[]{"CHAT_LOBBY"});
                            functionBundle.putString("FunctionEvent", "ChatEntryOffical");
                            functionBundle.putParcelable("Config", bundle);
                        }

                        this.doFunctionEvent(functionBundle);
                    }
                    else
                    {
                        // Not logged in: the chat push waits under IM_MSG_DATA.
                        AppConfig.appPreferences.putBundle(BundleKeys.IM_MSG_DATA, bundle);
                    }
                }
            }
        }
    }

    protected boolean isScreenshotAllowedByDefault()
    {
        // Product type 100001 defaults to blocking screenshots; all others allow them.
        return CommonInfo.productType != 100001;
    }

    public boolean isCustomLeftMenu() {
        return customLeftMenu;
    }

    /**
     * Posts the ongoing notification: on Android 8+ through showChannelNotification, below that
     * with the same content built with NotificationCompat and no channel.
     */
    protected void showStatusBarNotification()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            showChannelNotification();
        }
        else
        {
            NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

            // 點選後進入APP
            Intent intent = this.getMainIntent();
            Bundle stBundle = new Bundle();
            stBundle.putString("EventType", "StatusBar");
            intent.putExtras(stBundle);
            intent.putExtra("BundleData", stBundle);
            // Before Android 12 no mutability flag is needed.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    DrawableIds.new_icon : DrawableIds.icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                                                   this.getResources(),
                                                   DrawableIds.icon));
            builder.setContentTitle(
                      getString(StringResourceIds.app_name));
            builder.setContentText(getString(StringResourceIds.app_name)
                      + CommonUtility.loadMessageProperties(this).getProperty("PROCESSING"));
            builder.setContentIntent(pIntent);
            builder.setAutoCancel(false);
            builder.setOngoing(true);

            if (CommonInfo.radioIsOnAir == 1)
            {
                if (CommonInfo.radioIsPlaying == 0)
                {
                    //播放狀態
                    Intent stopIntent = new Intent("com.mtk.radio.PAUSE", null, MainActivity.this, RadioNotificationBroadcast.class);
                    PendingIntent stopPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, "停止播放", stopPendingIntent);
                }
                else if (CommonInfo.radioIsPlaying == 1)
                {
                    //讀取中...
                    Intent stopIntent = new Intent("com.mtk.radio.PAUSE", null, MainActivity.this, RadioNotificationBroadcast.class);
                    PendingIntent stopPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, "讀取中...", stopPendingIntent);
                }
                else
                {
                    //停止播放狀態
                    Intent playIntent = new Intent("com.mtk.radio.PLAY", null, MainActivity.this, RadioNotificationBroadcast.class);
                    PendingIntent playPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(0, "播放廣播", playPendingIntent);
                }
            }

            Intent cancelIntent = this.getMainIntent();
            Bundle cancelBundle = new Bundle();
            cancelBundle.putString("EventType", "Cancel_notify");
            cancelBundle.putInt("Cancel_notify", 0);
            cancelIntent.putExtras(cancelBundle);
            // On these versions the close intent shares request code 0 with the tap intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
            builder.addAction(0, "關閉", pendingIntent);

            // Priority 2 is PRIORITY_MAX, which keeps it at the top on versions that have no
            // channels.
            builder.setPriority(2);

            // Kept in the field so radio updates can rebuild it.
            this.notification = builder.build();
            nm.notify(0, notification);
        }
    }

    @Override
    public void onBackPressed()
    {
        // In fullscreen video, back leaves fullscreen and stays on the page.
        if ((null != this.youTubePlayer) && this.youTubeFullscreen)
        {
            this.youTubePlayer.setFullscreen(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the activity in a fixed order: early exit for the close action, intent capture,
     * debug setup, state restore before super.onCreate, receiver, keep-screen-on and screenshot
     * flags. After a subclass-skippable layout step it sets up the toolbar, network listeners and
     * bottom bar. Then the first-launch flow (push, trade risk agreement, screen notice, login) or
     * the restored menus, then theme and crash handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        FirebaseApp.initializeApp(this);
        try
        {
            // Updates the platform security provider through Play services when needed; any
            // failure is ignored and startup goes on.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        }
        catch (Exception e)
        {
        }
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                String eventType = bundle.getString("EventType");
                if (eventType != null && eventType.equals("Cancel_notify"))
                {
                    // The close action ends the app, except when the activity comes from the
                    // recent-apps list with that old intent.
                    boolean launchedFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
                    if (! launchedFromHistory)
                    {
                        int notificationId = bundle.getInt("Cancel_notify", 0);
                        NotificationManagerCompat.from(this).cancel(notificationId);
                        finish();
                        System.exit(0);
                    }
                }
            }

            // Kept for handleSchemeIntent on the first onResume.
            if(intent.getScheme() != null && intent.getData() != null)
            {
                this.pendingSchemeIntent = intent;
            }
        }

        if (null == savedInstanceState)
        {
            // Fresh start: the debug level comes from a string resource and must be numeric.
            CommonInfo.debugMode = Integer.parseInt(getString(StringResourceIds.debug_level));
            ITradeOther other = TradeImpl.other;
            if (null != other)
            {
                other.setDebug(Integer.parseInt(getString(StringResourceIds.debug_level)) > 0 ? 3 : 0);
            }
            AppLog.setDebugMode(CommonInfo.debugMode);
            PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
            preferenceStore.open();
            // A fresh start drops any stored "CheckLogin" value.
            preferenceStore.remove("CheckLogin");
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){
            UserHandle user = android.os.Process.myUserHandle();
            UserManager manager = (UserManager)getApplicationContext().getSystemService( USER_SERVICE );
            if( manager != null ){
                manager.getSerialNumberForUser(user);
            }
        }

        DateUtil.init(this);

        ChartResources.initData(this);

        ChartResources.initData(this);

        ITradeAccount account = TradeImpl.account;
        if (null != account)
        {
            // The trading account gets this activity as its adapter before state is restored.
            account.setTPLibAdapterActivity(this);
        }

        // Static state is restored before super.onCreate, which recreates saved fragments that
        // read it.
        if (null != savedInstanceState)
        {
            restoreInstanceData(savedInstanceState);
            AppLog.setDebugMode(CommonInfo.debugMode);
        }

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        registerReceiver(radioStatusReceiver, new IntentFilter("com.mtk.radio.RECEIVER"));
        // 判斷是否開啟畫面恆亮
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        preferenceStore.open();
        Properties property = CommonUtility.getConfigProperties(getApplicationContext());
        // Keep-screen-on follows the "Screen" preference, with a default of true unless the config
        // says otherwise.
        boolean defaultScreen = Boolean.parseBoolean(property
            .getProperty("SYSTEM_SETTING_DEFAULT_SCREEN", "true"));
        if (preferenceStore.getBoolean("Screen", defaultScreen))
        {
            StockDetailHelper.setKeepScreenOn(this, true);
        }
        else
        {
            StockDetailHelper.setKeepScreenOn(this, false);
        }

        //是否截圖判定
        applyScreenshotSetting();

        // A subclass can stop here; nothing below runs, including network setup and the
        // first-launch flow.
        if(shouldSkipMainLayout())
        {
            return;
        }

        this.setContentView(LayoutRes.activity_main_2);

        int id = ViewIds.drawerLayout;
        DrawerLayout drawer = findViewById(id);
        // The drawer stays closed and cannot be swiped open.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//鎖定側滑頁面

        Toolbar toolbar = this.findViewById(ViewIds.activity_toolbar);
        setSupportActionBar(toolbar);

        // When the action bar's custom view is added to the toolbar it is stretched to fill the
        // bar.
        toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){

            @Override
            public void onChildViewAdded(View parent, View child)
            {
                View mCustomTitleView = getSupportActionBar().getCustomView();
                if(mCustomTitleView != null && mCustomTitleView == child){
                    ViewGroup.LayoutParams layout = mCustomTitleView.getLayoutParams();
                    layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mCustomTitleView.setLayoutParams(layout);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child)
            {

            }

        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        this.networkStatusView = (NetworkStatusView)this.findViewById(
                                       ViewIds.network_status_bar);
        this.networkStatusView.setTextSize(
                                           DisplayUtil.dpToPx(this, 12));

        // init NetworkManager
        NetworkManager.getInstance(this);
        // getInstance creates the singleton with this context, and peekInstance then returns it.
        this.networkManager = NetworkManager.peekInstance();
        this.networkManager.setStatusListener(this);
        this.networkManager.putNetworkListener(
                                               "MainNetworkListener",
                                               new ResultListener()
                                               {
            // Reply listener; endpoint.port carries an event code here. Code 0 resets the
            // insecure-connection timer. Code 1 with priority 3 shows the fatal alert; otherwise,
            // while still connected and no socket is secure, a first reply starts a 10 s wait. A
            // reply after it ends drops all connections and opens the reconnect dialog. Example:
            // stamped at t=0, a reply at t=12 s gives 12000 > 10000.
            @Override
            public void onReply(Endpoint endpoint)
            {
                if (0 == endpoint.port)
                {
                    if (null == disconnectTime)
                        disconnectTime = new AtomicLong(0);
                    else
                        disconnectTime.set(0);
                }
                else if (1 == endpoint.port)
                {
                    if (null == disconnectTime)
                        disconnectTime = new AtomicLong(0);

                    if (3 == endpoint.priority)
                    {
                        uiHandler.sendEmptyMessage(3);
                    }
                    else
                    {
                        if (false == networkManager.isDisconnected())
                        {
                            boolean needReconnect = true;
                            Connection[] connections = networkManager.getSockets();
                            // A single secure socket is enough to skip the wait.
                            for (Connection connection : connections)
                            {
                                if (connection.isSecure())
                                {
                                    needReconnect = false;
                                }
                            }
                            if (needReconnect == true)
                            {
                                if (disconnectTime.get() > 0)
                                {
                                    long time10sec = 10000;
                                    if ((System.currentTimeMillis() - disconnectTime.get()) > time10sec)
                                    {
                                        //超過時間要斷線重連
                                        disconnectTime.set(0);
                                        networkManager.disconnectAll();
                                        uiHandler.sendEmptyMessage(2);
                                    }
                                }
                                else if (disconnectTime.get() == 0)
                                {
                                    //開始計時
                                    disconnectTime.set(System.currentTimeMillis());
                                }
                            }

                            // Checked again because disconnectAll may have run just above; the
                            // endpoint's host is reconnected only if still connected.
                            if (false == networkManager.isDisconnected())
                            {
                                networkManager.connect(endpoint.host);
                            }
                        }
                    }
                }
            }
            });
        this.networkManager.addTickListener(
            new VoidListener()
            {
                @Override
                public void onEvent()
                {
                    // Refreshes the strip only in flow state 39, or in state 36 for product type
                    // 100005.
                    if ((Defaults.flag == 39) ||
                        ((CommonInfo.productType == 100005) &&
                         (Defaults.flag == 36)))
                    {
                        // At most one refresh per 50 ms, however often ticks come.
                        if (System.currentTimeMillis() - lastQuoteTime > 50)
                        {
                            boolean needUpdate = false;
                            // Each down socket gets a label from the message properties; a fixed
                            // text is the fallback when the key is missing.
                            if(true != networkManager.isSocketConnected("TACO"))
                            {
                                networkStatusView.setStrQuery(CommonUtility.loadMessageProperties(MainActivity.this).getProperty("QUOTE", "報價"));
                                needUpdate = true;
                            }
                            else
                            {
                                networkStatusView.setStrQuery(null);
                            }
                            if(true != networkManager.isSocketConnected("ai"))
                            {
                                networkStatusView.setStrRD2Smart(CommonUtility.loadMessageProperties(MainActivity.this).getProperty("SMART", "選股"));
                                needUpdate = true;
                            }
                            else
                            {
                                networkStatusView.setStrRD2Smart(null);
                            }
                            if(true != networkManager.isSocketConnected("im"))
                            {
                                // A down IM socket is shown only when the chat function is on, and
                                // its label is not cleared otherwise.
                                if (IMUtility.isChatFunction)
                                {
                                    networkStatusView.setStrIM(CommonUtility.loadMessageProperties(MainActivity.this).getProperty("IM", "聊股市"));
                                    needUpdate = true;
                                }
                            }
                            else
                            {
                                networkStatusView.setStrIM(null);
                            }
                            // The TP socket is watched only for product type 100005; for others
                            // its label is cleared.
                            if (100005 == CommonInfo.productType)
                            {
                                if(true != networkManager.isSocketConnected("TP"))
                                {
                                    networkStatusView.setStrTP(CommonUtility.loadMessageProperties(MainActivity.this).getProperty("MULTI", "交易"));
                                    needUpdate = true;
                                }
                                else
                                {
                                    networkStatusView.setStrTP(null);
                                }
                            }
                            else
                            {
                                networkStatusView.setStrTP(null);
                            }

                            // Any down socket shows the strip (1); all up hides it (0).
                            if (false != needUpdate)
                            {
                                uiHandler.sendEmptyMessage(1);
                            }
                            else
                            {
                                uiHandler.sendEmptyMessage(0);
                            }

                            lastQuoteTime = System.currentTimeMillis();
                        }
                    }
                }
            });

        // The monitor listener is added once even if onCreate runs again with the same manager.
        if(false == this.networkManager.hasMonitorListener(this))
        {
            this.networkManager.addMonitorListener(this);
        }

        CommonInfo.VideoShow = false;

        // Widgets are on only when the string resource is exactly "Y".
        CommonInfo.hasAppWidget = getString(StringResourceIds.has_app_widget).equals("Y");

        LinearLayout bottomMenuBar = findViewById(
                                     ViewIds.content_bottom_menu);

        Guideline horizontalGuideline1 = this.findViewById(ViewIds.guideline_horizontal1);

        // These three product ids get a black bottom bar.
        if (CommonInfo.prodID.equals("FEA") ||
            CommonInfo.prodID.equals("FET") ||
            CommonInfo.prodID.equals("FE1"))
        {
            bottomMenuBar.setBackgroundColor(Color.BLACK);
        }

        setButtonMenuLayout(bottomMenuBar);
        setBottomGuideline(horizontalGuideline1);

        if (savedInstanceState == null)
        {
            if(shouldInitSecurity())
            {
                DateUtil.init(this);
            }
            getString(StringResourceIds.unique_id);
            // Offline push is off for product type 100003; for the others it is on unless the
            // stored "offlinePushStatus" is "false".
            if (100003 != CommonInfo.productType)
            {
                PushConfigure.getInstance().setOfflinePushStatus(true);
                String offlinePushStatus = PreferenceUtil.getString(
                                                            this,
                                                            "offlinePushStatus");
                if (null != offlinePushStatus &&
                    offlinePushStatus.equals("false"))
                {
                    PushConfigure.getInstance().setOfflinePushStatus(false);

                }
                // Registers for push only when PushConfigure reports offline push open.
                if (true == PushConfigure.getInstance()
                                         .openOfflinePush())
                {
                    ByteUtil.registerPush(this);
                }
            }
            else
            {
                // 離線推播不開放
                PushConfigure.getInstance().setOfflinePushStatus(false);
            }
            ChartConfig.application = this.getApplication();

            boolean hasTradeAgreement = (boolean)this.getResources().getBoolean(ResourceConstants.IsShowTradeRiskAgreement);
            // The screen notice is due when it has not been shown and the resource turns it on.
            boolean hasScreenCaptureNotice = !preferenceStore.contains("hasShowScreenCaptureNotify")
                                             && this.getResources().getBoolean(ResourceConstants.showScreenCaptureAlertDialog);

            // The agreement is due only when the resource asks for it, it has not been read yet,
            // and needTradeRiskAgreement returns true.
            if (hasTradeAgreement)
            {
                // 尚未讀取過交易風險聲明
                if (TradeImpl.other.getPreference(this, "IsReadTradeRiskAgreement") == null)
                {
                    hasTradeAgreement = needTradeRiskAgreement();
                }
                else
                {
                    hasTradeAgreement = false;
                }
            }

            // Without a pending agreement the login page opens, after the screen notice when one
            // is due; product type 100003 goes straight to login.
            if (!hasTradeAgreement)
            {
                if (CommonInfo.productType == 100003)
                {
                    if (this.getString(StringResourceIds.isOnline).equals("0"))
                    {
                        Bundle stBundle = new Bundle();
                        stBundle.putBoolean("Back", false);
                        FragmentNavigator.showEvent(
                                                              this,
                                                              this.getSupportFragmentManager(),
                                                              EnumSet.EventType.NEW_LOGIN,
                                                              stBundle,
                                                              ViewIds.content_frame);
                    }
                    else
                    {
                        Bundle stBundle = new Bundle();
                        stBundle.putBoolean("Back", false);
                        FragmentNavigator.showEvent(
                                                              this,
                                                              this.getSupportFragmentManager(),
                                                              EnumSet.EventType.NEW_LOGIN,
                                                              stBundle,
                                                              ViewIds.content_frame);
                    }
                }
                else if (hasScreenCaptureNotice)
                {
                    // The logo background fills the screen while the notice is up and is cleared
                    // when it closes.
                    findViewById(id)
                            .setBackgroundResource(DrawableIds.logo);
                    showScreenCaptureNotice(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            findViewById(ViewIds.drawerLayout).setBackgroundColor(Color.TRANSPARENT);
                            Bundle stBundle = new Bundle();
                            stBundle.putBoolean("Back", false);
                            FragmentNavigator.showEvent(
                                                                  MainActivity.this,
                                                                  MainActivity.this.getSupportFragmentManager(),
                                                                  EnumSet.EventType.NEW_LOGIN,
                                                                  stBundle,
                                                                  ViewIds.content_frame);

                        }
                    });

                }
                else
                {
                    // Screenshot protection is applied before the login page opens.
                    applyScreenshotFlag();
                    Bundle stBundle = new Bundle();
                    stBundle.putBoolean("Back", false);
                    FragmentNavigator.showEvent(this, this.getSupportFragmentManager(), EnumSet.EventType.NEW_LOGIN, stBundle, ViewIds.content_frame);
                }
            }
            else if (hasScreenCaptureNotice && CommonInfo.productType != 100001)
            {
                showScreenCaptureNotice(null);
            }
        }
        else
        {
            // Restored start: routes, and for product type 100005 trade config, are reloaded
            // before menus and the bottom bar are rebuilt.
            this.networkManager.loadRouteConfig();
            if (100005 == CommonInfo.productType)
            {
                this.networkManager.loadTradeConfig();
            }

            initLeftMenu();
            setBottomMenu();
            refreshBottomLayoutOld();
            // The bottom-bar state comes from the saved state, false when absent.
            setBottomMenuEnable(savedInstanceState.getBoolean("IsOpenBottom"));

            // The share view is added or removed to match the community-share setting.
            if(CommonUtility.isCommunityShareEnabled(this))
            {
                addShareView();
            }
            else
            {
                removeShareView();
            }
        }
        // 取得系統配色目前設定為亮色主題或深色主題模式
        PreferenceStore theme = new PreferenceStore(this);
        theme.open();
        // Skin mode comes from the stored theme setting, SkinMode.DEFAULT if none.
        CommonInfo.setSkinMode(theme.getInt(
                "SystemSettingTheme",
                SkinMode.DEFAULT));

        // The crash handler is installed only for telecom type 0 with the online flag "1".
        if (NetworkManager.peekInstance().getTelecomType() == 0 &&
                this.getString(StringResourceIds.isOnline).equals("1"))
        {
            CrashReporter.installCrashHandler(this);
        }

        // Only ever switched on here, never off.
        if (this.getResources().getBoolean(ResourceConstants.IsNewSmartTrend))
        {
            CommonInfo.isNewSmartTrend = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver, stops notification routing, sets status -1, ends the network
        // manager, removes the notification and marks the app as in background.
        super.onDestroy();
        unregisterReceiver(radioStatusReceiver);

        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.NOTIFICATION_RECEIVER);

        CommonInfo.setStatus(-1);
        this.networkManager.finish();
        this.cancelNotification();
        TradeImpl.accInfo.setIntoBG(true);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Extras and scheme intents are handed to the next onResume, since getIntent() still
        // returns the first intent.
        super.onNewIntent(intent);

        // Reset first so an intent without extras does not leave the last request behind.
        pendingExtras = null;
        if (null != intent)
        {
            pendingExtras = intent.getExtras();

            //Check if it's deeplink notification
            if(intent.getData() != null){
                // Only an intent with both data and a scheme is kept as a link.
                if (intent.getScheme() != null)
                {
                    this.pendingSchemeIntent = intent;
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Routing of pushed bundles stops while in the background, and isFront lets the next
        // onResume handle new intents.
        AppConfig.observerRegistry.removeObserver(this, EnumSet.ObserverType.NOTIFICATION_RECEIVER);
        CommonInfo.isFront = false;

        BehaviorUtility.getInstance().sendSessionEnd();
    }

    @Override
    protected void onResume()
    {
        //unlock WIFI
        StockDetailHelper.setWifiLock(this, false);
        // The observer is added before super.onResume so a bundle pushed during resume is routed.
        AppConfig.observerRegistry.addObserver(this, EnumSet.ObserverType.NOTIFICATION_RECEIVER);
        super.onResume();

        // isFront makes the intent handlers run once per return to the foreground; the order
        // (scheme, action, widget) matters because handleWidgetIntent clears pendingExtras.
        if(!CommonInfo.isFront){
            CommonInfo.isFront = true;
            this.handleSchemeIntent();
            this.handleIntentAction();
            this.handleWidgetIntent();
        }

        BehaviorUtility.getInstance().sendSessionStart();

        // resume networkManager
        if (true == this.networkManager.isPaused() && true == this.networkManager.isWifiOnly())
        {
            this.networkManager.setPaused(false);

            // For telecom type 1 and this one product id, off wifi, a device auth request is made
            // with the OS release and device name.
            if ((1 == this.networkManager.getTelecomType()) &&
                (true == CommonInfo.prodID.equals("CHT")))
            {
                if (!this.networkManager.isWifiConnected())
                {
                    HamiPassAuth auth = new HamiPassAuth();
                    auth.requestAuth(Build.VERSION.RELEASE, Build.DEVICE, this);

                    AuthResult authResult = auth.getResult();
                    if (authResult.isSuccess())
                    {
                        authResult.getSubNo();
                    }
                }
            }

        }

        // Runs last so it sees the time onStop recorded.
        checkAutoLogout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves static state under fixed keys that restoreInstanceData reads back.
        super.onSaveInstanceState(outState);

        // The parcelable item lists are dropped before saving, leaving only the string data;
        // onStart and restoreInstanceData rebuild them from it.
        if(AppConfig.appPreferences.containsKey(BundleKeys.COMPOSITE_ITEM)){
            ArrayList<Bundle> itemArray = AppConfig.appPreferences.getParcelableArrayList(BundleKeys.COMPOSITE_ITEM);
            if (0 <itemArray.size()){
                for (Bundle tmpItem : itemArray){
                    tmpItem.remove(BundleKeys.COMPOSITE_ITEM_LIST);
                }
            }
        }

        //save AppConfig Info
        outState.putBundle("AppInfo", AppConfig.appPreferences);

        //save common Info
        outState.putBundle("CommonInfo", CommonInfo.createBundle());

        //save phone Info
        outState.putBundle("PhoneInfo", PhoneInfo.createBundle());

        //save account info
        outState.putBundle("MobileAuth", AccountState.toBundle());
        if (true == CommonInfo.isTrade)
        {
			// The trading account may return a different bundle, and later puts go into that one.
			outState = TradeImpl.account.onSaveInstanceState(this, outState);
		}
        outState.putInt("ChartVersionType", ChartConfig.versionType);
        outState.putParcelable("CustomStockData", GroupItemUtil.getCustomStockData(this));
        outState.putBundle("AppInfo_data", AppConfig.createBundle());
        outState.putLong("LastTime", this.lastWidgetTime);

        // Saved as a byte, matching getByte in restoreInstanceData.
        outState.putByte("FlowState", Defaults.flag);

        // A JSON copy of the same data is assembled, and each part's failure is ignored on its
        // own.
        JSONObject savedInstanceData = new JSONObject();
        try{
            savedInstanceData .put("AppInfo", AppConfig.createJson());
        } catch (Exception e){

        }

        try{
            savedInstanceData .put("CommonInfo", CommonInfo.createJson());
        } catch (Exception e){

        }

        try{
            savedInstanceData .put("PhoneInfo", PhoneInfo.createJson());
        } catch (Exception e){

        }

        try{
            savedInstanceData .put("MobileAuth", AccountState.toJson());
        } catch (Exception e){}
    }

    @Override
    protected void onStart()
    {
        // Rebuilds the composite item lists that onSaveInstanceState removed, tells the manager
        // the app is in the foreground, hides the strip and removes the ongoing notification.
        super.onStart();

        ArrayList<Bundle> itemArray = AppConfig.appPreferences.getParcelableArrayList(BundleKeys.COMPOSITE_ITEM);
        if (null != itemArray && 0 <itemArray.size()){
            STKItem item = null;
            for (Bundle tmpItem : itemArray){
                ArrayList<STKItem> stkItemList = new ArrayList<STKItem>();
                ArrayList<String> stkItems = (ArrayList<String>)tmpItem.getStringArrayList(BundleKeys.COMPOSITE_ITEM_DATAS);
                for (int j = 0; j < stkItems.size(); j++){
                    item = new STKItem();
                    // Needs three comma-separated fields per string, as in restoreInstanceData.
                    String[] stkItemStr = stkItems.get(j).split(",");
                    item.code = stkItemStr[0];
                    item.name = stkItemStr[1];
                    item.marketType = stkItemStr[2];
                    stkItemList.add(item);
                }
                tmpItem.putParcelableArrayList(BundleKeys.COMPOSITE_ITEM_LIST, stkItemList);
            }
        }

        boolean bIsOnlineStatus = (CommonInfo.getStatus() >= 1);
        // true marks foreground; the last argument is 0 here and 2 in onStop.
        this.networkManager.onAppLifecycle(
                               true,
                               bIsOnlineStatus,
                               0);

        this.uiHandler.sendEmptyMessage(0);

        cancelNotification();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        boolean screenOn = true;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; isScreenOn is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            screenOn = pm.isInteractive();
        }
        else
        {
            screenOn = pm.isScreenOn();
        }

        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.open();
        preferenceStore.getBoolean("Screen", false);

        //判斷是否為自選群組個股，才鎖WIFI
        String gid = PreferenceUtil.getString(this, "GID_" + CommonInfo.prodID + "_" + CommonInfo.uniqueID);
        int count = 0;
        if(gid == null){
            count = 0;
        } else {
            count = MtfPortfolioStore.getLocalStockCount(this, gid);
        }

        // The wifi lock stays only with the screen off, sound on, the custom list showing and
        // stocks in the group; onResume releases it again.
        if (!screenOn && CommonInfo.isSoundPlayOn && true == AppConfig.appPreferences.getBoolean("IS_CUSTOM") &&
            count > 0)
        {
            StockDetailHelper.setWifiLock(this, true);

        }
        else
        {
            // Otherwise the lock is released, the manager goes to background mode and the ongoing
            // notification is posted.
            StockDetailHelper.setWifiLock(this, false);
            boolean bIsOnlineStatus = (CommonInfo.getStatus() >= 1);
            this.networkManager.onAppLifecycle(
                                   false,
                                   bIsOnlineStatus,
                                   2);

            this.notificationShown = true;
            this.showStatusBarNotification();
        }

        // The background time is always stamped for checkAutoLogout.
        TradeImpl.accInfo.setIntoBG(true);
        TradeImpl.accInfo.setIntoBGTime(System.currentTimeMillis());
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showReloginDialog()
    {
        Properties propMsg = CommonUtility.loadMessageProperties(this);
        DialogBuilder.threeButtonDialog(this,
                                    propMsg.getProperty("EXIT_APP_ASK"),
                                    propMsg.getProperty("CONFIRM"),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            BehaviorUtility.getInstance().saveBehaviors();
                                            BehaviorUtility.getInstance().sendSessionEnd();
                                            finish();
                                            System.exit(0);
                                        }
                                    },
                                    propMsg.getProperty("RELOGIN"),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            GroupItemUtil.clearData(MainActivity.this);
                                            TradeImpl.account.ClearAllUserAndTPParametersData();
                                            Defaults.flag = 39;
                                            TradeImpl.account.runTPLoginFlow(1, null);
                                        }
                                    },
                                    propMsg.getProperty("CANCEL"),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).show();
    }

    @Override
    public void updateAndSaveData(
                                           Context context,
                                           String productName,
                                           String prodID,
                                           String issueType)
    {
        // Delegates to GroupItemUtil with the same arguments.
        GroupItemUtil.updateAndSaveData(context, productName, prodID, issueType);
    }

    /**
     * 更新到手機資料庫
     */
    @Override
    public void updateToPhoneDatabase(Context context, String productId, String name)
    {
        // The same update with no issue type.
        GroupItemUtil.updateAndSaveData(context, name, productId, null);
    }

    protected boolean shouldSkipMainLayout()
    {
        // Hook: true skips the layout and everything after it in onCreate.
        return false;
    }

    protected boolean needTradeRiskAgreement()
    {
        // Hook consulted only when the resource asks for an agreement not yet read.
        return false;
    }

    public boolean isIntentAllowed()
    {
        // Hook: false sends scheme data to the account utility instead of opening stock pages.
        return true;
    }

    protected boolean interceptEvent(Bundle bundle)
    {
        // Hook: true stops handleEventBundle before any routing.
        return false;
    }

    protected boolean shouldInitSecurity()
    {
        // Hook: true runs DateUtil.init again on a fresh start.
        return true;
    }

    @Override
   public boolean checkUrlToApp(){
       // the login's menu step opens the stock of a drateto link that came before login (parked in
       // CommonInfo by handleSchemeIntent), as StockDetailHelper.initAfterLaunch does
       Bundle callApp = CommonInfo.getCallapp();
       // Returns false when no link was parked; both the parked bundle and the pending intent are
       // cleared so the link opens once.
       if (callApp == null) return false;
       CommonInfo.setCallApp(null);
       pendingSchemeIntent = null;
       Bundle bundle = new Bundle();
       bundle.putStringArray("ADD_STACK", new String[]{"MENU"});
       ArrayList<STKItem> itemSet = new ArrayList<>();
       STKItem item = new STKItem();
       item.code = callApp.containsKey("STOCKID") ? callApp.getString("STOCKID") : "POW00";
       itemSet.add(item);
       bundle.putParcelableArrayList("ItemSet", itemSet);
       bundle.putInt("ItemPosition", 0);
       FragmentNavigator.showEvent(this, getSupportFragmentManager(), EnumSet.EventType.STOCK_DETAIL, bundle, ViewIds.content_frame);
       return true;
   };

    @Override
    public boolean doMenuAction(String btnID,String options,Bundle bundle ){return false;};

    @Override
    public void doDratetoLogin(Activity activity, ILoginFlowCallback callback){};

    @Override
    public void onData(String host, String path, byte[] data){};

    @Override
    public Fragment getCustomFragment(String eventName ){return null;};

    @Override
    public void onCode(int code)
    {
        if (code == 0)
        {
            // Code 0 shows a two-button dialog: exit ends the process, reopen clears the back
            // stack and opens the login manager with the menu event.
            DialogBuilder.coloredButtonDialog(this,
                    CommonUtility.loadMessageProperties(this).getProperty("RESTORE_IP_ERROR"),
                    CommonUtility.loadMessageProperties(this).getProperty("EXITAP"),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                            System.exit(0);
                        }
                    },
                    SkinColorUtility.getSkinColor(ThemeColors.BUTTON_NEGATIVE),
                    CommonUtility.loadMessageProperties(this).getProperty("REOPEN"),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // On the support FragmentManager, flag 1 is
                            // POP_BACK_STACK_INCLUSIVE. With a null name it pops the whole stack
                            // before the login manager opens.
                            MainActivity.this.getSupportFragmentManager().popBackStack(null, 1);
                            Bundle bundle = new Bundle();
                            bundle.putString("FunctionType", "EventManager");
                            bundle.putString("FunctionEvent", "Menu");
                            Bundle stBundle = new Bundle();
                            stBundle.putBoolean("Back", false);
                            bundle.putBundle("Config", stBundle);
                            FragmentNavigator.showEvent(
                                    MainActivity.this,
                                    MainActivity.this.getSupportFragmentManager(),
                                    EnumSet.EventType.LOGIN_MANAGER,
                                    bundle,
                                    ViewIds.content_frame);
                        }
                    },
                    SkinColorUtility.getSkinColor(ThemeColors.BUTTON_POSITIVE),
                    false,
                    false).show();
        }
    }

    @Override
    public boolean isFirstMobileAuthorize(){return true;};

    @Override
    public void setFirstMobileAuthorize(boolean first){}

    /**
     * No-op hook for network messages.
     */
    public void onNetworkEvent(MessageDialog networkDialog, String message){};

    /**
     * Builds a splash layout in the given view: a spacer, a title area and a version area weighted
     * 2, 7 and 1. Of a 1000 px height they get 200, 700 and 100 px.
     */
    @Override
    @Deprecated
    public void setLoginView(LinearLayout view, String text)
    {
        int screenWidth = DisplayUtil.getScreenWidth(this);
        // This product id gets a fixed solid color; others get the logo drawable.
        if (CommonInfo.prodID.equals("CHT"))
        {
            view.setBackgroundColor(0xFF0076C0);
        }
        else
        {
            view.setBackgroundResource(DrawableIds.logo);
        }
        view.addView(new View(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0F));

        FrameLayout titleLayout = new FrameLayout(this);
        // A title logo for product type 100004 or this product id: a square 60% of the screen
        // width for the id, else a 60%-wide image 0.28 as tall. Example: 1080 px gives 648 by 181.
        if (CommonInfo.productType == 100004 || CommonInfo.prodID.equals("CHT"))
        {
            ImageView logoView = new ImageView(this);
            logoView.setBackgroundDrawable(getResources().getDrawable(DrawableIds.logo_title));
            if (CommonInfo.prodID.equals("CHT"))
            {
                int logoSize = (int) (screenWidth * 0.6);
                titleLayout.addView(logoView, new FrameLayout.LayoutParams(logoSize, logoSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
            else
            {
                double logoWidth = screenWidth * 0.6;
                titleLayout.addView(logoView, new FrameLayout.LayoutParams((int) logoWidth, (int) (logoWidth * 0.28), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }
        }

        TextView messageView = new TextView(this);
        // Fixed id 1100 lets callers find the message view later.
        messageView.setId(1100);
        messageView.setTextColor(Color.WHITE);
        if (CommonInfo.prodID.equals("FEA") ||
            CommonInfo.prodID.equals("FET") ||
            CommonInfo.prodID.equals("FE1"))
        {
            messageView.setTextColor(Color.BLACK);
        }
        messageView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 18));
        messageView.setText(text);
        // At most four lines of message text, bottom-left in the title area.
        messageView.setMaxLines(4);
        titleLayout.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        view.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 7.0F));

        LinearLayout versionLayout = new LinearLayout(this);
        // Example: a 1080 px width gives 270 px, and product type 100004's version row is 65% of
        // that, 175 px.
        int bottomHeight = (int) (screenWidth * 0.25);
        FrameLayout bottomLayout = new FrameLayout(this);
        if (CommonInfo.productType == 100004)
        {
            TextView versionView = new TextView(this);
            versionView.setTextColor(getResources().getColor(ColorRes.version_color));
            versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 16));
            versionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Shows version code and name separated by '/'.
            versionView.setText(CommonInfo.versionCode + "/" + CommonInfo.versionName);
            versionLayout.addView(versionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (bottomHeight * 0.65)));
            bottomLayout.addView(versionLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        else
        {
            TextView versionView = new TextView(this);
            versionView.setTextColor(getResources().getColor(ColorRes.version_color));
            versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this, 16));
            versionView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            versionView.setText(CommonInfo.versionCode + "/" + CommonInfo.versionName);
            versionLayout.addView(versionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomLayout.addView(versionLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        view.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
    }

    @Override
    public void setLeftMenuAccount(){};

    @Override
    public void openSearchPage(final CommonSearchInterface searchInterface, String text,int sidetype)
    {
        // Wraps the caller's callback: the three-argument pick dismisses the popup and forwards
        // the item, while the detail variant returns false without forwarding. searchPopup is read
        // at pick time, after it has been assigned.
        this.searchPopup = PopupDialogs.showSearchPopupSwitch(this, this, new Bundle(), new CommonSearchInterface(){

            @Override
            public void onStkItem(STKItem item, int block)
            {
                searchPopup.dismiss();
                searchInterface.onStkItem(item, block);
            }

            @Override
            public boolean onStkItem(
                    STKItem item,
                    SpPdasn2sid2Detail detail,
                    int block)
            {
                return false;
            }

        },text,sidetype);
    }

    @Override
    public void saveExceptionReportContent(String content)
    {
        // Passes the report text to CrashLogger.
        CrashLogger.logMessage(this, content);
    }

    public void setYouTubeFullscreen(boolean fullscreen)
    {
        // Set by the video page; onBackPressed checks it.
        this.youTubeFullscreen = fullscreen;
    }

    public void setYouTubePlayer(YouTubePlayer youTubePlayer)
    {
        this.youTubePlayer = youTubePlayer;
    }

    /**
     * Takes the group menu (FinanceListManager / classical account menu) that was built with its
     * sync button: MessageDialog reads the button's listener at tap time, and here it becomes the
     * trading host's cloud sync of the watch lists for the menu's display mode, after the menu
     * closes.
     */
    public void showMenuDialog(final MessageDialog dialog, final String displayMode)
    {
        // Only the sync listener is set here; the menu dialog itself is shown elsewhere.
        MessageDialog.setSyncClickListener(new MessageDialog.ButtonClickListener()
        {
            @Override
            public void onClick(Button button)
            {
                dialog.dismiss();
                // Without ITradeCloud a tap only dismisses the menu.
                if (MainActivity.this instanceof ITradeCloud)
                {
                    ((ITradeCloud) MainActivity.this).doExtraAction(displayMode, ICloudSyncListener.ActionType.Switch, null);
                }
            }
        });
    }

    @Override
    public void setUseCustomLeftMenu(boolean customLeftMenu)
    {
        // Read by initLeftMenu through isCustomLeftMenu.
        this.customLeftMenu = customLeftMenu;
    }

    @Override
    public void setWaitForDeclaration(boolean isWaitForDeclaration)
    {
        // Stored in AppConfig so isWaitForDeclaration returns it from anywhere.
        AppConfig.waitForDeclaration = isWaitForDeclaration;
    }

    /**
     * Applies the stored screenshot preference, or isScreenshotAllowedByDefault when none is
     * stored; unlike applyScreenshotSetting it ignores the config properties.
     */
    protected void applyScreenshotFlag()
    {
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.open();
        boolean screenShotAllowed = preferenceStore.contains(SharePreferenceKey.SCREENSHOT) ?
                preferenceStore.getBoolean(SharePreferenceKey.SCREENSHOT,isScreenshotAllowedByDefault()) :
                isScreenshotAllowedByDefault();
        if (screenShotAllowed)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public String Convert9907Dto9903D(Context context, String serialNo, String bankNo)
    {
        // Three-argument form: same conversion with the password flag false.
        return MLSConvert9907Dto9903D(context, serialNo, bankNo, false);
    }
}
