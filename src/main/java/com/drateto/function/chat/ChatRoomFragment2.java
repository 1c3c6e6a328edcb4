/*
 * Runs a chat room screen that also shows a live quote panel and data tabs for one stock code kept
 * per room. Network callbacks do not touch views; they post numbered messages to uiHandler, and
 * quote pushes pass through pushHandler. onCreateView calls loadRoomInfo, whose reply calls
 * loadHistory, whose reply registers packetListener for live messages. onResume reads the room's
 * stored code and calls openRoomByCode, which shows the quote, starts trend polling and then
 * restartPush. Sent messages are echoed at once with a pending msgindex that the server reply
 * clears, and ChatMessageAdapter picks one layout per sender and message type.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.drateto.function.AnimRes;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DetailQuoteFragment;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.aftermarket.BrokerFragment;
import com.drateto.function.aftermarket.FinanceGridItem;
import com.drateto.function.aftermarket.DealerChartFragment;
import com.drateto.function.aftermarket.MonthlyRevenueFragment;
import com.drateto.function.aftermarket.SpNewCorpFragment;
import com.drateto.function.object.MenuCallback;
import com.drateto.function.util.PopupDialogs;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.util.StockStatusHelper;
import com.drateto.function.view.DiagramItem;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.loginflow.object.DownLoadFile;
import com.drateto.loginflow.object.DownLoadImageHttpGet;
import com.drateto.parser.ParseResult;
import com.drateto.parser.RDXParser;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.SmallNCData;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMImageMenuInfo;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMMsgTypeMember;
import com.drateto.variable.object.im.IMMsgTypeRoom;
import com.drateto.variable.object.im.IMMsgTypeSystem;
import com.drateto.variable.object.im.IMRoomData;
import com.drateto.variable.object.im.IMRoomHistoryMsg;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMRoomSendMsg;
import com.drateto.variable.object.im.IMUserData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PriceFormatter;
import com.drateto.variable.utility.StockItemUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.GraphView;
import com.drateto.widget.JsWebView;
import com.drateto.widget.KBar;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.MiniTrendView;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoChatEditText;
import com.drateto.widget.DratetoTabLayout;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.DialogFactory;

import app.calnodex.HttpResult;
import app.calnodex.PacketListener;
import app.market.code.MarketCodes;
import app.calnodex.MessageListener;
import app.calnodex.Endpoint;
import app.calnodex.TelegramCallback;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import skin.theme.color.data.constants.ThemeColors;
import app.calnodex.TelegramErrorListener;
import com.drateto.loginflow.object.UploadFile;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Implements ReportListener, and showPhotoPicker passes this fragment to PhotoAdapter;
 * onReportSelected shows the selection count and onReportCancelled starts the camera. Most fields
 * are view references bound in onCreateView or initStockQuote. The state that matters across
 * callbacks is roomInfo, roomData, currentStockCode, stockQuoteData, lastTimestamp and
 * lastMsgIndex.
 */
public class ChatRoomFragment2 extends BaseFragment2 implements ReportListener {
    private float chartCornerRadius;
    private ConstraintLayout rootLayout;
    View chatView;
    /**
     * Height in pixels of the menu area in typeWeb rows, set in onCreateView to screen width × 250
     * / 375, so a 1080-pixel-wide screen gives 720.
     */
    protected int menuHeight;
    /**
     * Room detail from the latest loadRoomInfo reply. It stays null until that reply arrives, yet
     * showMessageMenu, updateInputBar, the name lookup in onBindViewHolder and the block and
     * recommend dialogs all read it.
     */
    protected IMRoomData roomData;
    private View stockRow;
    /**
     * Stock code shown in the quote panel, stored per room in dbUtil under the room id;
     * pushListener2 and pushHandler ignore data for any other code.
     */
    private String currentStockCode;
    private View gridTitle;
    private DratetoTextView stockNameText;
    private ImageView lastMsgBtn;
    private DratetoTextView stockCodeText;
    /**
     * Maps String.valueOf(userID) to that member's picture URL. It is rebuilt from scratch on each
     * loadRoomInfo reply and read by onBindViewHolder for avatars.
     */
    private Bundle memberPics;
    ClipboardManager clipboardManager;
    private LinearLayout statusLayout;
    private Button shareButton;
    protected IMImageMenuInfo imageMenuInfo;
    private DratetoTextView priceText;
    private Button downloadButton;
    private GraphView changeGraph;
    private DratetoTextView changePriceText;
    private DratetoTextView rangeText;
    /**
     * Created on the first quote push and then reused for every later push.
     */
    private RDXParser.PushParser rdxParser;
    RecyclerView photoList;
    private ImageView voiceIcon;
    /**
     * Counts pushed results that carried items, capped at 2, and reset to 0 by restartPush.
     */
    private int pushCount;
    TextView selectedCountText;
    private View underLine;
    Animation slideOutAnim;
    DratetoTextView expandText;
    private View bodyView;
    Animation slideInAnim;
    View pickerTitle;
    private DratetoTextView errorText;
    ConstraintLayout chatLayout;
    View sendLayout;
    private DratetoTextView delayText;
    /**
     * True after arrowLayout brings the chat panel back, false after arrowDown hides it.
     */
    boolean isInputShown;
    Button closePickerButton;
    private ImageView dayTradeIcon;
    ImageView arrowDown;
    /**
     * Uri for tempPhotoFile, built through FileProvider on Android N and later and with
     * Uri.fromFile before that.
     */
    private Uri photoUri;
    private KBar kbar;
    ImageView arrowUp;
    /**
     * Camera output file created by onReportCancelled in the app's files directory; uploadImage
     * deletes it once an upload reply or error arrives.
     */
    File tempPhotoFile;
    private LinearLayout diagramLayout;
    View arrowLayout;
    private MiniTrendView stockGraph;
    RecyclerView chatRecycler;
    /**
     * Current quote item plus its accumulated trend data. Each openRoomByCode reply replaces it,
     * and the trend poll (case 2), updateSmallNC, pushHandler and the quote panel's click handlers
     * read it.
     */
    DiagramItem stockQuoteData;
    /**
     * Timestamp of the newest message when the room was last left. onPause saves it under RoomId +
     * "TIMESTAMP" and loadHistory reloads it; updateHistory scrolls to it and onBindViewHolder
     * places the unread divider right after it.
     */
    protected String lastTimestamp;
    ChatMessageAdapter chatAdapter;
    protected View officialLayout;
    private Button sendButton;
    protected Button menuButton;
    protected DratetoChatEditText inputEdit;
    protected TextView menuDisplayText;
    private TextView downLastMsgText;
    protected RelativeLayout inputRelativeLayout;
    private LinearLayout searchLayout;
    protected Button funButton;
    private RadioButton stockRadio;
    protected Button moreInputButton;
    private DratetoChatEditText searchCodeEdit;
    protected Button addInputButton;
    private DratetoViewPager viewPager;
    protected Button imageButton;
    /**
     * Set by setupTabs for tabbed markets; case 6 uses it to find the visible tab fragment.
     */
    private TabFragmentAdapter tabAdapter;
    protected Button attachButton;
    private FixedFragmentAdapter fixedAdapter;
    private InputMethodManager inputMethodManager;
    private DratetoTabLayout tabLayout;
    protected PopupWindow menuPopup;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Animation rotateAnimation;
    private DratetoButton addActionButton;
    private MessageDialog dialog;
    private int currentTabIndex;
    protected View actionBarView;
    /**
     * Set by onPageSelected and cleared by case 6, so each page change refreshes its tab fragment
     * at most once.
     */
    private boolean pageChanged;
    protected IMRoomInfo roomInfo;
    private STKItem currentStockItem;
    private View photoPickerView;
    /**
     * Last tab picked in the tab bar; case 6 reselects selectedPage when this is null or points at
     * another position.
     */
    private TabLayout.Tab selectedTab;
    protected PopupWindow popupWindow;
    /**
     * Guideline 0 anchors the top of the quote panel and guideline 1 the chat and tab area.
     * Guideline 2 is sized from the bottom by the photo picker, and guideline 5 is set to one
     * action bar height when an official menu arrives.
     */
    protected Guideline guidelineHorizontal0;
    protected Guideline guidelineHorizontal1;
    protected Guideline guidelineHorizontal2;
    protected Guideline guidelineHorizontal5;
    private PhotoAdapter fragmentAdapter;
    private float nameTextSize;
    TextView titleText;
    /**
     * Key-value store opened in onCreateView. It holds each room's stock code under the room id
     * and its last-seen timestamp under RoomId + "TIMESTAMP".
     */
    protected PreferenceStore dbUtil;
    private float codeTextSize;
    private float priceTextSize;
    private float changeTextSize;
    protected DratetoButton moreButton;
    private float rangeTextSize;
    private float errorTextSize;
    protected LinearLayout menuLayout;
    private float delayTextSize;
    protected JsWebView chatWebView;
    /**
     * Handler case 6 waits for ViewPager's idle state.
     */
    private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Page index shared by the pager listener, the tab listener and case 6. It survives setupTabs
     * calls, so a rebuilt adapter refreshes the page that was last viewed.
     */
    private int selectedPage = 0;
    /**
     * Tab bar titles, matched by index to tabKeys; TabFragmentAdapter copies both, so the two
     * arrays must keep the same length and order.
     */
    private String[] tabTitles = {"基本資料", "三大法人", "主力進出", "券商進出", "月營收表"};
    /**
     * Keys that createTabFragment maps to one fragment class each; an unknown key falls back to
     * FinanceGridItem.
     */
    private String[] tabKeys = {"n20", "n06", "n08", "n13", "n15"};
    /**
     * Parses the first eight characters of a message timestamp to decide where date headers go.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
    /**
     * Formats the date header shown above the first message of a day.
     */
    private SimpleDateFormat weekFormat = new SimpleDateFormat("MM月dd日 E", Locale.TAIWAN);
    /**
     * Scaled border width, floored at 1 pixel in initStockQuote so the separating margins never
     * collapse to zero.
     */
    private int borderWidth = 0;
    /**
     * Toggled by fullButton: true hides the quote panel and moves the chat up to the top.
     */
    boolean isFullscreen = false;
    /**
     * Gate for pushHandler: false after stopTelegramPush and true after restartPush, so results
     * still queued from an earlier subscription are dropped.
     */
    private boolean isPushActive = false;
    /**
     * Makes stopTelegramPush send the reset only once; restartPush sets it back to true right
     * after its own stop call.
     */
    private boolean shouldStopTelegram = true;
    /**
     * The user's own ban flag from the member list. When it is true, case 15 locks the input bar
     * and updateInputButtons leaves the image and attach buttons untouched.
     */
    protected boolean isBanned = false;
    /**
     * Cleared when an official menu arrives in case 16.
     */
    protected boolean isNoticeMode = false;
    /**
     * Copied from the "Custom" argument at the end of onCreateView and passed to
     * StockStatusHelper.updateStockTag.
     */
    protected boolean isCustom = false;

    private View.OnClickListener photoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPhotoButtonClick();
        }
    };
    private View.OnClickListener fileChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent chooseFile;
            Intent intent;
            // Opens a chooser for any openable file. The pick comes back to onActivityResult with
            // request code 9999, where the path is resolved and the size checked.
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("*/*");
            intent = Intent.createChooser(chooseFile, "File");
            startActivityForResult(intent, 9999);
        }
    };

    /**
     * 聊天室訊息推播 (worker thread)
     */
    protected PacketListener packetListener = new PacketListener() {
        @Override
        public void onPacket(String topic, int code, byte[] data) {
            // Only packets with code 1563 are handled. Parsing runs on the delivering thread, and
            // only the list update is posted to the UI thread.
            if (code == 1563) {
                try {
                    final IMChatMsg chatMsg = ResponseParser.parseChatMsg(data);
                    // Drops messages for other rooms and ones already in the list, as judged by
                    // contains on IMChatMsg. The list is appended on the UI thread, and the
                    // UI is told through message 11.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (chatMsg.roomID == IMUtility.getRoomInfo().RoomId && !chatAdapter.getMessages().contains(chatMsg)) {
                                    chatAdapter.getMessages().add(chatMsg);
                                    uiHandler.sendEmptyMessage(11);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A parse failure drops the packet and only logs the stack trace.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Single dispatcher for every UI change that network callbacks request, keyed by msg.what. It
     * is built with a Callback and no Looper argument, so it runs on the looper of the thread that
     * creates the fragment. onDestroyView clears its queue, which also ends the delayed trend
     * polls.
     */
    protected Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by openRoomByCode once the quote query returns. It shows the item, asks
                // for trend data from index 0 (a null bundle), then builds either the tabs or the
                // single detail page for that market.
                case 0:
                    DiagramItem tData = (DiagramItem) msg.obj;
                    currentStockItem = tData.stkItem;
                    updateStockView(currentStockItem);
                    requestStockQuote(tData, null);
                    setupTabs(currentStockItem);
                    break;
                case 1:
                    // Trend reply text from requestStockQuote. A null parse result leaves the
                    // graph as it is and schedules no further poll, because only updateSmallNC
                    // queues the next one.
                    ArrayList<SmallNCData> nc = RDXParser.parseSmallNCData(msg.obj.toString());
                    if (nc != null) {
                        updateSmallNC(nc);
                    }
                    break;
                case 2:
                    // 走勢資料的下一次排程
                    Bundle nextIndex = new Bundle();
                    ArrayList<Integer> idx = stockQuoteData.getData().idx;
                    // Asks for points after the last index already held: when idx ends at 12 the
                    // request resumes at 13, and an empty idx restarts at 0. The bundle is keyed
                    // by item code because requestStockQuote reads it back with getInt(code).
                    if (idx.size() == 0) {
                        nextIndex.putInt(stockQuoteData.getData().itemCode, 0);
                    } else {
                        nextIndex.putInt(stockQuoteData.getData().itemCode, idx.get(idx.size() - 1) + 1);
                    }
                    requestStockQuote(stockQuoteData, nextIndex);
                    break;
                case 4:
                    // Server acknowledgement from sendChatMessage. The search runs from the newest
                    // message back to the pending copy with the same msgindex. Stamping its
                    // timestamp and messageID and setting msgindex to -1 marks it delivered, which
                    // hides its resend icon on the next bind.
                    ArrayList<IMChatMsg> msgs = chatAdapter.getMessages();
                    IMRoomSendMsg msg2 = (IMRoomSendMsg) msg.obj;
                    for (int i = chatAdapter.getItemCount() - 1; i >= 0; i--) {
                        IMChatMsg msg3 = msgs.get(i);
                        if (msg3.msgindex == msg2.msgIndex) {
                            msg3.timestamp = msg2.timestamp;
                            msg3.messageID = msg2.messageID;
                            msg3.msgindex = -1;
                            break;
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    // Advances the counter that the next local message takes as its msgindex; each
                    // acknowledgement moves it, whether a match was found or not.
                    lastMsgIndex++;
                    break;
                case 5:
                    // Reply from loadHistory: the title and input bar follow the refreshed
                    // roomInfo before the history replaces the adapter's messages.
                    titleText.setText(roomInfo.RoomName);
                    updateInputBar();
                    updateHistory((IMRoomHistoryMsg) msg.obj);
                    break;
                case 6:
                    // The refresh waits until scrolling settles and runs only once per page change.
                    if (pagerScrollState == ViewPager.SCROLL_STATE_IDLE && pageChanged) {
                        pageChanged = false;
                        BaseFragment2 selectedFragment = tabAdapter.findTabFragment(getChildFragmentManager(), selectedPage);
                        if (selectedFragment != null) {
                            selectedFragment.setSTKItem(currentStockItem);
                            selectedFragment.refreshData();
                        }
                        // 選到正確的 Tab
                        if (selectedTab == null || selectedTab.getPosition() != selectedPage) {
                            tabLayout.getTabAt(selectedPage).select();
                            tabLayout.setSelectedTab(selectedPage);
                        }
                    }
                    break;
                case 11:
                    // Used after every local append and every push: redraw all rows, then jump to
                    // the newest message.
                    chatAdapter.notifyDataSetChanged();
                    chatRecycler.scrollToPosition(chatAdapter.getMessages().size() - 1);
                    break;
                case 12:
                    // Shows msg.obj as a toast; success notices and the private-account notice
                    // come through here.
                    ToastUtil.show(activity, msg.obj.toString());
                    break;
                case 13:
                    IMUserData userData = (IMUserData) msg.obj;
                    // The flag passed to showProfile is true only when roomInfo.uCheck is
                    // non-empty.
                    if (roomInfo.uCheck.isEmpty())
                        menuPopup = PopupDialogs.showProfile(activity, userData, chatAdapter, false);
                    else
                        menuPopup = PopupDialogs.showProfile(activity, userData, chatAdapter, true);
                    menuPopup.showAtLocation(chatView, Gravity.CENTER, 0, 0);
                    break;
                case 14:
                    titleText.setText(msg.obj.toString());
                    break;
                case 15:
                    // Ban lock: every child of the input bar is hidden, the ban notice shown and
                    // the official bar hidden, and the send button is left visible but disabled.
                    for (int i = 0; i < inputRelativeLayout.getChildCount(); i++) {
                        inputRelativeLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                    chatView.findViewById(ViewIds.bantv).setVisibility(View.VISIBLE);
                    officialLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    break;
                case 16:
                    // Official room menu from loadRoomInfo. The guideline reserves one action bar
                    // height at the bottom, the chatbot page loads only when the content is
                    // non-empty, and ChatBotWebViewClient receives the content either way.
                    imageMenuInfo = (IMImageMenuInfo) msg.obj;
                    isNoticeMode = false;
                    guidelineHorizontal5.setGuidelineEnd((int) getResources().getDimension(DimenRes.actionbar_height));
                    if (!imageMenuInfo.menuDisplay.isEmpty())
                        menuDisplayText.setText(imageMenuInfo.menuDisplay);
                    if (!imageMenuInfo.content.isEmpty()) {
                        chatWebView.loadUrl("file:///android_asset/IMChatBot.html");
                    }
                    chatWebView.setWebViewClient(new ChatBotWebViewClient(activity, imageMenuInfo.content));
                    break;
                case 17:
                    // Opens a recommended room through functionHost. arg1 is 11042 when the room
                    // is not among the user's own rooms, giving ChatEntryOffical or ChatEntry plus
                    // ROOMID. arg1 0 picks the event from the room type: 3 or 6 Offical_room, 4
                    // Offical_subroom, 1 Public_room, and for 2 Together_room or Private_Room by
                    // uCheck. Any other type sends no FunctionEvent. IMUtility's current room is
                    // replaced before the event goes out.
                    int type = msg.arg1;
                    IMRoomInfo newRoomInfo = (IMRoomInfo) msg.obj;
                    Bundle fBundle = new Bundle();
                    Bundle cBundle = new Bundle();
                    IMUtility.setRoomInfo(activity, newRoomInfo);
                    fBundle.putString("FunctionType", "EventManager");
                    if (type == 11042) {
                        if (newRoomInfo.type == 3) {
                            fBundle.putString("FunctionEvent", "ChatEntryOffical");
                        } else {
                            fBundle.putString("FunctionEvent", "ChatEntry");
                        }
                        cBundle.putString("ROOMID", String.valueOf(newRoomInfo.RoomId));
                    } else if (type == 0) {
                        if (newRoomInfo.type == 3 || newRoomInfo.type == 6)
                            fBundle.putString("FunctionEvent", "Offical_room");
                        else if (newRoomInfo.type == 4)
                            fBundle.putString("FunctionEvent", "Offical_subroom");
                        else if (newRoomInfo.type == 1)
                            fBundle.putString("FunctionEvent", "Public_room");
                        else if (newRoomInfo.type == 2) {
                            if (newRoomInfo.uCheck.isEmpty())
                                fBundle.putString("FunctionEvent", "Together_room");
                            else
                                fBundle.putString("FunctionEvent", "Private_Room");
                        }
                    }
                    // Back is false on every path, and ROOMID is added only on the 11042 path.
                    cBundle.putBoolean("Back", false);
                    fBundle.putBundle("Config", cBundle);
                    functionHost.doFunctionEvent(fBundle);
                    break;
                case 18:
                    titleText.setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
            // Every what value, known or not, is reported as handled.
            return true;
        }
    });

    /**
     * 走勢圖報價推播
     */
    private MessageListener pushListener2 = new MessageListener() {
        @Override
        public void onMessage(String basket, String code, byte[] data) {
            // Runs on the data listener's thread; the parser is created on first use and kept for
            // later pushes.
            if (rdxParser == null) {
                rdxParser = new RDXParser.PushParser();
            }
            // Pushes for any code other than currentStockCode are dropped here, before parsing.
            if (currentStockCode.equals(code)) {
                ParseResult result;
                // A basket that contains "_C" after its first character passes the text after "_C"
                // as the parser's first argument, so basket "Q_C3" gives "3". Any other basket
                // passes "0".
                if (basket.indexOf("_C") > 0) {
                    result = rdxParser.parse(basket.substring(basket.indexOf("_C") + 2), code, CommonUtility.bytesToString(data));
                } else {
                    result = rdxParser.parse(String.valueOf(0), code, CommonUtility.bytesToString(data));
                    for (int i = 0, j = result.items.size(); i < j; i++) {
                        STKItem stkItem = result.items.get(0);
                        // An item error of "9001" is replaced by the ERROR_ITEM text from the
                        // message properties, which are loaded on first need.
                        if (stkItem.error != null && stkItem.error.equals("9001")) {
                            if (messageProperties == null) {
                                messageProperties = CommonUtility.loadMessageProperties(activity);
                            }
                            stkItem.error = messageProperties.getProperty("ERROR_ITEM");
                        }
                    }
                }
                // The parsed result goes to pushHandler, so the view update happens on that
                // handler's thread.
                if (result != null) {
                    Message msg = new Message();
                    msg.obj = result;
                    pushHandler.sendMessage(msg);
                }
            }
        }
    };

    private Handler pushHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Results that arrive after stopTelegramPush are dropped; returning true marks them
            // handled.
            if (!isPushActive) {
                return true;
            }
            try {
                ParseResult result = (ParseResult) msg.obj;
                if (pushCount < 2 && result.count > 0) {
                    pushCount++;
                }
                STKItem stkItem = result.items.get(0);
                // The push is merged into the held item and the held item is redrawn, so the quote
                // panel and its click handlers keep reading stockQuoteData.stkItem.
                STKItem oldStkItem = stockQuoteData.stkItem;
                if (currentStockCode.equals(stkItem.code)) {
                    StockItemUtil.updateFromPush(oldStkItem, stkItem);
                    updateStockView(oldStkItem);
                }
                if (getChildFragmentManager().findFragmentById(ViewIds.content) != null) {
                    currentStockCode.equals(stkItem.code);
                }
            } catch (Exception e) {
                // Any failure, such as a result with no items, is logged and that push is skipped.
                Log.w("Drateto", "Exception on handle push data!", e);
            }
            return true;
        }
    });

    /**
     * Next msgindex for a locally echoed message; case 4 adds one after each acknowledgement.
     */
    long lastMsgIndex = 0L;
    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and the holder
     * constructor switch on. Each Self/Other pair splits one message type by whether speakerID is
     * the user's own id. The values 11 to 27 only need to stay distinct.
     */
    private int typeSelfText = 11;
    private int typeOtherText = 12;
    private int typeSystemMsg = 13;
    private int typeSelfPic = 14;
    private int typeOtherPic = 15;
    private int typeSystemText = 16;
    private int typeSelfFile = 17;
    private int typeOtherFile = 18;
    private int typeSelfUrl = 19;
    private int typeOtherUrl = 20;
    private int typeSelfRoom = 21;
    private int typeOtherRoom = 22;
    private int typeSelfMember = 23;
    private int typeOtherMember = 24;
    private int typeSelfRoomShare = 25;
    private int typeOtherRoomShare = 26;
    private int typeWeb = 27;

    private void onPhotoButtonClick() {
        loadGalleryImages();
    }

    /**
     * isPushActive goes false first so pushHandler ignores anything still queued; the reset is
     * then sent at most once until restartPush re-arms shouldStopTelegram.
     */
    private void stopTelegramPush() {
        isPushActive = false;
        if (shouldStopTelegram) {
            shouldStopTelegram = false;
            RDXTelegram.sendPushReset();
        }
    }

    /**
     * Returns the first row's "_data" column for the given uri and selection, or null when the
     * query gives no cursor or no rows. The finally block closes the cursor on every path,
     * including the early null return.
     */
    private String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] columns = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, columns, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Collects image file paths newest first by DATE_ADDED and skips rows with a null path. A
     * query failure is only logged, and the picker still opens with whatever was collected,
     * possibly an empty list.
     */
    private void loadGalleryImages() {
        List<String> imageList = new ArrayList<>();
        try {
            // 依加入時間查詢相簿圖片
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (imagePath != null) {
                            imageList.add(imagePath);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showPhotoPicker(imageList);
    }

    /**
     * The code is read before stopTelegramPush runs. The order matters: the stop sends at most one
     * reset, shouldStopTelegram is then re-armed so the next stop resets again, isPushActive
     * reopens pushHandler, and removing before adding keeps pushListener2 from being registered
     * twice before the single-code subscription goes out.
     */
    private void restartPush() {
        String code = currentStockCode;
        stopTelegramPush();
        shouldStopTelegram = true;
        isPushActive = true;
        if (NetworkManager.peekInstance().hasDataListener(pushListener2))
            NetworkManager.peekInstance().removeDataListener(pushListener2);
        NetworkManager.peekInstance().addDataListener(pushListener2);
        pushCount = 0;
        RDXTelegram.sendPushSingle(code);
    }

    /**
     * Turns a system message's action code into display text: "0" kick, "1" join, "2" leave, "3"
     * invite, "4" invite cancelled, "5" owner change. Action "1" with senderName "A" yields "A
     * 已加入聊天室". Any other action yields an empty string, and a null action throws, which
     * onBindViewHolder catches.
     */
    public static String buildSystemMessageText(IMMsgTypeSystem msg) {
        if (msg.action.equals("0")) {
            return String.format("%s 將 %s 踢出聊天室", msg.senderName, msg.targetName);
        } else if (msg.action.equals("1")) {
            return String.format("%s 已加入聊天室", msg.senderName);
        } else if (msg.action.equals("2")) {
            return String.format("%s 已退出聊天室", msg.senderName);
        } else if (msg.action.equals("3")) {
            return String.format("%s 邀請 %s 進入聊天室", msg.senderName, msg.targetName);
        } else if (msg.action.equals("4")) {
            return String.format("%s 取消了對 %s 的邀請", msg.senderName, msg.targetName);
        } else if (msg.action.equals("5")) {
            return String.format("室長由%s 變更為 %s", msg.senderName, msg.targetName);
        }
        return "";
    }

    /**
     * Plays the slide-out animation only; the caller hides chatLayout itself.
     */
    private void hideInputPanel() {
        chatLayout.startAnimation(slideOutAnim);
    }

    /**
     * Wires the photo picker panel: a three-column grid, a send button that uploads every selected
     * path, and three controls that close the picker through setPickerMode(3).
     */
    private void initPhotoPicker(View rootView) {
        photoList = rootView.findViewById(ViewIds.recyclerview);
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        photoList.setLayoutManager(manager);
        closePickerButton = rootView.findViewById(ViewIds.close);
        Button sendBtn = rootView.findViewById(ViewIds.send_btn);
        Button closebtn = (DratetoButton) rootView.findViewById(ViewIds.closebtn);
        pickerTitle = rootView.findViewById(ViewIds.picker_title);
        sendLayout = rootView.findViewById(ViewIds.send_layout);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each selected path is uploaded separately, so every image becomes its own
                    // chat message; an exception stops the remaining uploads.
                    List<String> list = fragmentAdapter.getSelected();
                    for (int i = 0; i < list.size(); i++) {
                        String jString = list.get(i);
                        uploadImage(new File(jString));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker closes after sending only in half-height mode. Full-screen mode sets
                // expandText to GONE, so the picker stays open there.
                if (expandText.getVisibility() == View.VISIBLE) {
                    setPickerMode(3);
                }
            }
        });

        // Buttons are squares of 30 scaled units; the chained assignment gives width and height
        // the same value.
        closePickerButton.getLayoutParams().width = closePickerButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        sendBtn.getLayoutParams().width = sendBtn.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);

        selectedCountText = rootView.findViewById(ViewIds.select);
        selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
        expandText = rootView.findViewById(ViewIds.expand);
        expandText.getLayoutParams().width = expandText.getLayoutParams().height = DisplayUtil.scaleSize(activity, 35);

        expandText.setBackgroundResource(DrawableIds.bk_icon_menulist);
        // expandText switches to full-screen mode (2); both close buttons go back to hidden mode
        // (3).
        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickerMode(2);
            }
        });

        closePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickerMode(3);
            }
        });
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickerMode(3);
            }
        });
    }

    /**
     * Binds the quote panel views and styles them with scaled text sizes, fixed dark colors and
     * border-width margins. The error and delay labels take their text from the message properties
     * and fall back to the built-in defaults when a key is absent.
     */
    private void initStockQuote(View view) {
        // One scaled unit of border, floored at 1: a scale result of 0 still gives 1 pixel.
        borderWidth = DisplayUtil.scaleSize(activity, 1);
        if (borderWidth < 1)
            borderWidth = 1;

        nameTextSize = DisplayUtil.scaleSize(activity, 17);
        codeTextSize = DisplayUtil.scaleSize(activity, 13);
        DisplayUtil.scaleSize(activity, 12);
        priceTextSize = DisplayUtil.scaleSize(activity, 32);
        changeTextSize = DisplayUtil.scaleSize(activity, 17);
        rangeTextSize = DisplayUtil.scaleSize(activity, 17);
        errorTextSize = DisplayUtil.scaleSize(activity, 17);
        delayTextSize = DisplayUtil.scaleSize(activity, 17);
        chartCornerRadius = DisplayUtil.scaleSize(activity, 5);
        DisplayUtil.scaleSize(activity, 2);

        stockRow = view;
        gridTitle = view.findViewById(ViewIds.item_finance_grid_title);
        stockNameText = view.findViewById(ViewIds.item_finance_grid_stock_name);
        stockCodeText = view.findViewById(ViewIds.item_finance_grid_stock_code);
        statusLayout = view.findViewById(ViewIds.item_finance_grid_stock_status);
        TextView beforeMatch1 = view.findViewById(ViewIds.before_match);
        TextView beforeMatch2 = view.findViewById(ViewIds.before_match1);

        priceText = view.findViewById(ViewIds.item_finance_grid_stock_price);
        changeGraph = view.findViewById(ViewIds.item_finance_grid_stock_change_status);
        changePriceText = view.findViewById(ViewIds.item_finance_grid_stock_change_price);
        rangeText = view.findViewById(ViewIds.item_finance_grid_stock_range);
        voiceIcon = view.findViewById(ViewIds.item_finance_grid_stock_voice);
        underLine = view.findViewById(ViewIds.item_finance_grid_under_line);
        bodyView = view.findViewById(ViewIds.item_finance_grid_body);
        diagramLayout = view.findViewById(ViewIds.diagram_layout);
        errorText = view.findViewById(ViewIds.item_finance_grid_error);
        delayText = view.findViewById(ViewIds.item_finance_grid_delay);
        dayTradeIcon = view.findViewById(ViewIds.daytrade_icon);
        dayTradeIcon.getLayoutParams().width = dayTradeIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 10);
        kbar = view.findViewById(ViewIds.view_kbar);
        // Margins of borderWidth around title, body, delay label and graph let the stockRow
        // background show through between them as thin separators.
        ViewGroup.MarginLayoutParams t_param = (ViewGroup.MarginLayoutParams) gridTitle.getLayoutParams();
        t_param.setMargins(borderWidth, borderWidth, 0, 0);
        gridTitle.setLayoutParams(t_param);
        t_param = (ViewGroup.MarginLayoutParams) delayText.getLayoutParams();
        t_param.setMargins(0, borderWidth, borderWidth, 0);
        delayText.setLayoutParams(t_param);
        t_param = (ViewGroup.MarginLayoutParams) bodyView.getLayoutParams();
        t_param.setMargins(borderWidth, 0, 0, borderWidth);
        bodyView.setLayoutParams(t_param);
        t_param = (ViewGroup.MarginLayoutParams) errorText.getLayoutParams();
        // The error label is inset by five borders on each side.
        t_param.setMargins(5 * borderWidth, 0, 5 * borderWidth, borderWidth);
        errorText.setLayoutParams(t_param);
        t_param = (ViewGroup.MarginLayoutParams) diagramLayout.getLayoutParams();
        t_param.setMargins(0, borderWidth, borderWidth, borderWidth);
        diagramLayout.setLayoutParams(t_param);

        // Fixed dark title and body colors; updateStockView repaints the body red or green for the
        // "*" and "/" flags and restores these shades otherwise.
        gridTitle.setBackgroundColor(0xFF292B2D);
        bodyView.setBackgroundColor(0xFF111416);
        stockNameText.setTextColor(0xFFE1E1E1);
        stockNameText.setGravity(Gravity.LEFT);
        stockNameText.setTextSize(nameTextSize);
        stockCodeText.setTextColor(0xFFA3AEB2);
        stockCodeText.setTextSize(codeTextSize);
        priceText.setGravity(Gravity.CENTER);
        priceText.setTextSize(priceTextSize);
        changePriceText.setTextSize(changeTextSize);
        rangeText.setGravity(Gravity.LEFT);
        rangeText.setTextSize(rangeTextSize);
        errorText.setTextSize(errorTextSize);
        delayText.setTextSize(delayTextSize);
        changeGraph.setRadius(chartCornerRadius);

        // The trend graph is created in code and added to diagramLayout; updateSmallNC feeds it
        // data.
        stockGraph = new MiniTrendView(activity);
        diagramLayout.addView(stockGraph);
        errorText.setText(CommonUtility.loadMessageProperties(activity).getProperty("ERROR_ITEM", "無此商品或停止交易"));
        errorText.setTextColor(0xFFFF0000);
        errorText.setGravity(Gravity.CENTER);
        delayText.setTextColor(0xFFFF6200);
        delayText.setText(CommonUtility.loadMessageProperties(activity).getProperty("DELAY_TEXT2", "延遲15分鐘"));
        errorText.setTextColor(0xFFFF0000);
        errorText.setGravity(Gravity.CENTER);
    }

    /**
     * Authority checks that getFilePath uses to choose how a document Uri is resolved.
     */
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks for trend points of one item, starting at the index held in dateIndex under the item
     * code, or at 0 when dateIndex is null. With 13 stored under "POW00" the request string is
     * "POW00,13;".
     */
    private void requestStockQuote(DiagramItem data, Bundle dateIndex) {
        StringBuilder sb = new StringBuilder();
        sb.append(data.stkItem.code).append("," + (dateIndex == null ? "0" : String.valueOf(dateIndex.getInt(data.stkItem.code))) + ";");
        int pType = MarketCodes.resolveMarketCode(data.stkItem.code, "AAstrends");
        // -1 means the quote type is not available to the user: a toast is shown, no request goes
        // out, and polling for this item stops here.
        if (pType == -1) {
            ToastUtil.show(activity, "無此報價權限");
            return;
        }
        int rc = RDXTelegram.sendGetRequestWithType(pType, RDXTelegram.buildStrendsUrl(sb.toString()), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                Message msg = uiHandler.obtainMessage();
                msg.what = 1;
                msg.obj = response.text;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void callbackTimeout() {
                // A timeout retries through case 2 after 30 seconds instead of the normal
                // two-minute poll.
                uiHandler.sendEmptyMessageDelayed(2, 1000 * 30);
            }
        });
        // A negative return is shown as a raw number in a toast.
        if (rc < 0) {
            ToastUtil.show(activity, String.valueOf(rc));
        }
    }

    /**
     * Switches the quote panel to a code and stores it for this room. The query reply is shown
     * through case 0 and then restartPush subscribes to live pushes for the same code; a timeout
     * leaves the panel unchanged. Hashtag links in messages call this with their href.
     */
    private void openRoomByCode(String code) {
        currentStockCode = code;
        dbUtil.putString(String.valueOf(roomInfo.RoomId), currentStockCode);
        RDXTelegram.sendTypeTwoDefault(RDXTelegram.buildPushQueryFieldsUrl(code, null), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                ParseResult result = RDXParser.parse(RDXParser.ParserType.QUERY, CommonUtility.bytesToString(response.data));
                // Only the first parsed item is used, and it replaces stockQuoteData outright.
                stockQuoteData = new DiagramItem(result.items.get(0), null);
                StockItemUtil.normalize(stockQuoteData.stkItem);
                Message msg = uiHandler.obtainMessage();
                msg.obj = stockQuoteData;
                msg.what = 0;
                uiHandler.sendMessage(msg);
                // Live pushes for the new code start only after the quote has been queued for
                // display.
                restartPush();
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Sends the unban request for one member. The reply is a MessagePack array whose first element
     * is the return code: 0 shows a success toast through case 12, anything else goes to
     * ResponseParser.showError, and a decode failure is only logged.
     */
    private void unbanMember(long memberId) {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107((byte) 89, memberId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int rc = unpacker.unpackInt();
                    if (rc == 0) {
                        Message msg = uiHandler.obtainMessage(12);
                        msg.obj = "設定成功";
                        uiHandler.sendMessage(msg);
                    } else {
                        ResponseParser.showError(activity, rc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Asks the server to remove the user, whose id is CommonInfo.mem parsed as a long, from the
     * current room. Only a non-zero return code is reported, and decode failures are ignored;
     * showExitDialog leaves the screen without waiting for this reply.
     */
    private void leaveRoom() {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1559(roomInfo.RoomId, Long.parseLong(CommonInfo.mem)), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int rc = unpacker.unpackInt();
                    if (rc != 0) {
                        ResponseParser.showError(activity, rc);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Uploads a picked file, then sends a CODE_4 chat message. Its JSON payload carries sender
     * name, file URL, size text, file name and expiration date under the keys that
     * onBindViewHolder reads back. Upload errors show the body's "msg" field, or errorMessage when
     * the body is not JSON.
     */
    private void uploadFile(final File file) {
        UploadFile.post("uploadFile", file, activity, String.valueOf(IMUtility.getRoomInfo().RoomId), new TelegramErrorListener() {
            @Override
            public void callback(HttpResult c) {
                try {
                    // The download URL is read from data.url of the upload reply.
                    String url = new JSONObject(c.body).optJSONObject("data").optString("url");
                    JSONObject fileData = new JSONObject();
                    long size = file.length();
                    String fileSize;
                    // Size text uses binary units with two decimals: 1536 bytes gives "1.50 KB",
                    // 5242880 gives "5.00 MB", and anything from 1073741824 bytes up is shown in
                    // GB.
                    if (size >= 1024L * 1024 * 1024)
                        fileSize = String.format("%.2f GB", size * 1.0F / (1024.0F * 1024.0F * 1024.0F));
                    else if (size >= 1024L * 1024)
                        fileSize = String.format("%.2f MB", size * 1.0F / (1024.0F * 1024.0F));
                    else
                        fileSize = String.format("%.2f KB", size * 1.0F / 1024.0F);
                    try {
                        fileData.put("senderName", CommonInfo.nickname);
                        fileData.put("file", url);
                        fileData.put("fileSize", fileSize);
                        fileData.put("name", file.getName());
                        fileData.put("getExpirationDate", IMUtility.getExpirationDate());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // chatMsg is null, so the file message is echoed in the list before the server
                    // acknowledges it.
                    sendChatMessage(fileData.toString(), null, TelegramPacketFactory.MessageType.CODE_4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(HttpResult c) {
                try {
                    String msg;
                    try {
                        msg = new JSONObject(c.body).optString("msg");
                    } catch (JSONException e) {
                        msg = c.errorMessage;
                    }
                    ToastUtil.show(activity, msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads one image. When IMUtility.getupload extracts a non-empty payload from the reply, it
     * is sent as a CODE_1 message; an empty payload shows an upload-failed toast.
     */
    private void uploadImage(File file) {
        UploadFile.post("uploadImage", file, activity, String.valueOf(IMUtility.getRoomInfo().RoomId), new TelegramErrorListener() {
            @Override
            public void callback(HttpResult c) {
                String resp = IMUtility.getupload(c.body);
                if (resp.isEmpty()) {
                    ToastUtil.show(activity, "上傳失敗");
                } else {
                    sendChatMessage(resp, null, TelegramPacketFactory.MessageType.CODE_1);
                }
                // The camera file tempPhotoFile is deleted after every reply, whichever file this
                // upload carried.
                File f = tempPhotoFile;
                if (f != null && f.exists()) {
                    tempPhotoFile.delete();
                }
            }

            @Override
            public void exception(HttpResult c) {
                try {
                    String msg;
                    try {
                        msg = new JSONObject(c.body).optString("msg");
                    } catch (JSONException e) {
                        msg = c.errorMessage;
                    }
                    ToastUtil.show(activity, msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The camera file is also deleted on failure, so a failed shot is not kept on
                // disk.
                if (tempPhotoFile != null && tempPhotoFile.exists()) {
                    tempPhotoFile.delete();
                }
            }
        });
    }

    /**
     * Redraws the quote panel from one item: the name and its color, the arrow and change colors
     * from upDnFlag, the price through priceText's item binding, and the status tags. An item with
     * an error hides the figures and shows errorText instead. A pending DEAL push flag is consumed
     * at the end so the underline flashes once per price push.
     */
    private void updateStockView(STKItem item) {
        //代號
        stockCodeText.setText(item.code);

        //股名
        if (item.name != null) {
            // Market types "11", "12" and "13" show the code in the name slot; a null name also
            // falls back to the code.
            if (item.marketType != null && (item.marketType.equals("11") || item.marketType.equals("12") || item.marketType.equals("13"))) {
                stockNameText.setText(item.code);
            } else {
                stockNameText.setText(item.name);
            }
        } else {
            stockNameText.setText(item.code);
        }

        boolean needAnimation = false;
        if (item.error == null) {
            stockNameText.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            changeGraph.setVisibility(View.VISIBLE);
            rangeText.setVisibility(View.VISIBLE);
            changePriceText.setVisibility(View.VISIBLE);

            //股名顏色: 依市場別
            int itemColor = 0xFFE1E1E1;
            // Base name color by market: "05" takes the skin's index color and "04" the OTC color;
            // anything else stays light grey.
            if (item.marketType != null) {
                if (item.marketType.equals("05")) {
                    itemColor = SkinColorUtility.getSkinColor(ThemeColors.INDEX_NAME_COLOR);
                } else if (item.marketType.equals("04")) {
                    itemColor = SkinColorUtility.getSkinColor(ThemeColors.OTC_NAME_COLOR);
                }
            }
            // Color for the change figures. It stays red for rising prices and is overwritten by
            // the other branches.
            int colorType = 0xFFFF0000;
            // 全額交割、處置、注意股為紅色
            if (item.isRealDisposal() || item.isWarning()) {
                itemColor = 0xFFFF0000;
            } else {
                try {
                    // classes is a decimal bit set. Bit 8 or 9 forces red, so "256" gives red; bit
                    // 12 alone gives yellow, so "4096" gives yellow, unless CommonInfo.isNewLaw,
                    // in which case the name turns light grey rather than the market color. Any
                    // other value keeps the market color, and a value that does not parse leaves
                    // the color untouched.
                    long classesLong = Long.parseLong(item.classes);
                    int classColor = 0xFFE1E1E1;
                    if ((classesLong >> 8 & 1) > 0 || (classesLong >> 9 & 1) > 0) {
                        classColor = 0xFFFF0000;
                    } else if ((classesLong >> 12 & 1) > 0) {
                        if (!CommonInfo.isNewLaw) {
                            classColor = 0xFFFFFF00;
                        }
                    } else {
                        classColor = itemColor;
                    }
                    itemColor = classColor;
                } catch (Exception ex) {
                }
            }
            stockNameText.setTextColor(itemColor);

            // The row background is reset here and only the "=" branch changes it again. Branches:
            // null or an unknown flag hides the arrow and shows dashes; "+" and "*" point up in
            // red, and "*" also darkens the body red; "-" and "/" point down in green, and "/"
            // darkens the body green; "=" shows the equal sign with dashes.
            stockRow.setBackgroundColor(0xFF5B6164);
            //漲跌狀態顯示
            if (item.upDnFlag == null) {
                changeGraph.setVisibility(View.INVISIBLE);
                changePriceText.setText("--");
                rangeText.setText("--");
                gridTitle.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
                colorType = 0xFFFFFFFF;
            } else if (item.upDnFlag.equals("+") || item.upDnFlag.equals("*")) {
                changeGraph.setVisibility(View.VISIBLE);
                changeGraph.setType(GraphView.TYPE_ARROW);
                changeGraph.setDirection(GraphView.DIRECTION_UP);
                changePriceText.setText(PriceFormatter.formatPrice(activity, item, item.upDnPrice));
                rangeText.setText(item.range);
                if (item.upDnFlag.equals("*")) {
                    bodyView.setBackgroundColor(0xFF7B0000);
                } else {
                    gridTitle.setBackgroundColor(0xFF292B2D);
                    bodyView.setBackgroundColor(0xFF111416);
                }
            } else if (item.upDnFlag.equals("-") || item.upDnFlag.equals("/")) {
                colorType = 0xFF00FF00;
                changeGraph.setType(GraphView.TYPE_ARROW);
                changeGraph.setVisibility(View.VISIBLE);
                changePriceText.getVisibility();
                changeGraph.setDirection(GraphView.DIRECTION_DOWN);
                changePriceText.setText(PriceFormatter.formatPrice(activity, item, item.upDnPrice));
                rangeText.setText(item.range);
                if (item.upDnFlag.equals("/")) {
                    bodyView.setBackgroundColor(0xFF005900);
                } else {
                    bodyView.setBackgroundColor(0xFF111416);
                }
            } else if (item.upDnFlag.equals("=")) {
                // For "=", a deal of "0" keeps the grey row with white text; any other deal gives
                // an amber row with amber text.
                if (item.deal != null && item.deal.equals("0")) {
                    stockRow.setBackgroundColor(0xFF5B6164);
                    colorType = 0xFFFFFFFF;
                } else {
                    stockRow.setBackgroundColor(0xFF6D4E00);
                    colorType = 0xFFFFB600;
                }
                changeGraph.setType(GraphView.TYPE_EQUAL);
                changeGraph.setVisibility(View.VISIBLE);
                changePriceText.setText("--");
                rangeText.setText("--");
                gridTitle.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
            } else {
                changeGraph.setVisibility(View.INVISIBLE);
                changePriceText.setText("--");
                rangeText.setText("--");
                gridTitle.setBackgroundColor(0xFF292B2D);
                bodyView.setBackgroundColor(0xFF111416);
                colorType = 0xFFFFFFFF;
            }
            //成交價顯示
            String priceDeal = PriceFormatter.formatPrice(activity, item, item.deal);
            // With no formatted deal price every figure turns white. With one, "*" and "/" use
            // white text on their colored body, and every other case uses colorType.
            if (priceDeal == null || priceDeal.equals("--")) {
                priceText.setTextColor(0xFFFFFFFF);
                changeGraph.setColor(0xFFFFFFFF);
                changePriceText.setTextColor(0xFFFFFFFF);
                rangeText.setTextColor(0xFFFFFFFF);
            } else {
                if (item.upDnFlag != null) {
                    if (item.upDnFlag.equals("*") || item.upDnFlag.equals("/")) {
                        changeGraph.setColor(0xFFFFFFFF);
                        changePriceText.setTextColor(0xFFFFFFFF);
                        rangeText.setTextColor(0xFFFFFFFF);
                    } else {
                        changeGraph.setColor(colorType);
                        changePriceText.setTextColor(colorType);
                        rangeText.setTextColor(colorType);
                    }
                } else {
                    changeGraph.setColor(colorType);
                    changePriceText.setTextColor(colorType);
                    rangeText.setTextColor(colorType);
                }
            }
            // The price label is bound to the item under the DEAL_LAND_GRID key instead of
            // receiving text here.
            priceText.setSTKItem(item);
            priceText.setStkItemKey("DEAL_LAND_GRID");
            voiceIcon.setVisibility(View.INVISIBLE);
            StockStatusHelper.updateStockTag(activity, item, statusLayout, kbar, dayTradeIcon, isCustom);
        } else {
            // Error state: only the code and errorText stay visible, over the default backgrounds.
            stockNameText.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.VISIBLE);
            stockRow.setBackgroundColor(0xFF5B6164);
            gridTitle.setBackgroundColor(0xFF292B2D);
            bodyView.setBackgroundColor(0xFF111416);
            priceText.setVisibility(View.INVISIBLE);
            changePriceText.setVisibility(View.INVISIBLE);
            changeGraph.setVisibility(View.INVISIBLE);
            rangeText.setVisibility(View.INVISIBLE);
            voiceIcon.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.INVISIBLE);
        }

        stockNameText.invalidate();
        stockCodeText.invalidate();
        priceText.invalidate();
        changePriceText.invalidate();
        rangeText.invalidate();
        changeGraph.invalidate();
        errorText.invalidate();
        underLine.setVisibility(View.INVISIBLE);

        // Removing DEAL from pushFlag makes the flash play once per push, even if the view is
        // redrawn again for another reason.
        if (item.pushFlag != null && item.pushFlag.containsKey("DEAL")) {
            needAnimation = true;
            item.pushFlag.remove("DEAL");
        }
        if (needAnimation)
            StockDetailHelper.flashView(activity, underLine, AnimRes.push_fade_in_out);
    }

    /**
     * Builds the lower pager for the item's market. Market "01" or "02" with a type other than
     * "ZZ", or market "06", gets the five-tab adapter with the pager stretched between the tab bar
     * and arrow_layout. Any other item, including null or one missing marketType or type, gets a
     * single DetailQuoteFragment page one third of the screen tall, e.g. 800 pixels on a
     * 2400-pixel screen.
     */
    private void setupTabs(STKItem item) {
        if (item != null && item.marketType != null && item.type != null && (((item.marketType.equals("01") || item.marketType.equals("02")) && !item.type.equals("ZZ")) || item.marketType.equals("06"))) {
            tabLayout.setVisibility(View.VISIBLE);
            tabAdapter = new TabFragmentAdapter(getChildFragmentManager(), item);
            tabAdapter.setCount(tabTitles.length);
            viewPager.setAdapter(tabAdapter);
            tabLayout.setupWithViewPager(viewPager, true);
            tabLayout.setTabTextSize(DisplayUtil.scaleSize(activity, 14));
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.clear(ViewIds.viewpager);
            set.constrainHeight(ViewIds.viewpager, ConstraintSet.MATCH_CONSTRAINT);
            set.connect(ViewIds.viewpager, ConstraintSet.TOP, tabLayout.getId(), ConstraintSet.BOTTOM);
            set.connect(ViewIds.viewpager, ConstraintSet.BOTTOM, ViewIds.arrow_layout, ConstraintSet.TOP);
            set.connect(ViewIds.viewpager, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(ViewIds.viewpager, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.applyTo(rootLayout);
            // The current page is refreshed here because the page listener is attached only below.
            // The lookup is null if the pager has not created that page yet, and then nothing is
            // refreshed.
            BaseFragment2 fragment = tabAdapter.findTabFragment(getChildFragmentManager(), selectedPage);
            if (fragment != null) {
                fragment.setSTKItem(item);
                fragment.refreshData();
            }

            // The old listener is removed before a new one is made, so repeated setupTabs calls do
            // not stack listeners.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Both callbacks cancel any queued case 6 and queue a new one with no delay,
                    // so a burst of changes leads to a single refresh check after them.
                    pagerScrollState = state;
                    uiHandler.removeMessages(6);
                    uiHandler.sendEmptyMessageDelayed(6, 0);
                }

                @Override
                public void onPageSelected(int i) {
                    pageChanged = true;
                    currentTabIndex = i;
                    selectedPage = i;
                    uiHandler.removeMessages(6);
                    uiHandler.sendEmptyMessageDelayed(6, 0);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);

            // A tab tap moves the pager and records selectedTab; case 6 refreshes the page once
            // scrolling settles.
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    super.onTabReselected(tab);
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedPage = tab.getPosition();
                    selectedTab = tab;
                    viewPager.setCurrentItem(selectedPage);
                    tabLayout.getTabAt(selectedPage).select();
                    tabLayout.setSelectedTab(selectedPage);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                }
            });
        } else {
            // The single-page path hides the tab bar and anchors the pager under guideline 1 with
            // a fixed height.
            tabLayout.setVisibility(View.GONE);
            fixedAdapter = new FixedFragmentAdapter(getChildFragmentManager(), item);
            viewPager.setAdapter(fixedAdapter);
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.clear(ViewIds.viewpager);
            set.connect(ViewIds.viewpager, ConstraintSet.TOP, ViewIds.guideline_horizontal1, ConstraintSet.BOTTOM);
            set.constrainHeight(ViewIds.viewpager, DisplayUtil.getScreenHeight(activity) / 3);
            set.applyTo(rootLayout);
            fixedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mode 0 restores the chat layout. Mode 1 hides the input bars, moves chat, tabs and pager
     * under guideline 2 so the image zoom view takes the top, and pushes the quote panel below the
     * main layout. Any other mode re-applies the current constraints. Changes animate over 200 ms
     * on KitKat and later.
     */
    private void setLayoutMode(int mode) {
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        if (mode == 0) {//chat
            inputRelativeLayout.setVisibility(View.VISIBLE);
            set.connect(ViewIds.chatview, ConstraintSet.TOP, ViewIds.guideline_horizontal1, ConstraintSet.BOTTOM);
            set.connect(ViewIds.drateto_tabs, ConstraintSet.TOP, ViewIds.guideline_horizontal1, ConstraintSet.BOTTOM);
            set.connect(ViewIds.viewpager, ConstraintSet.TOP, ViewIds.drateto_tabs, ConstraintSet.BOTTOM);
            set.connect(ViewIds.pic_zoom, ConstraintSet.TOP, ViewIds.guideline_horizontal2, ConstraintSet.BOTTOM);
            set.connect(ViewIds.stock_quote, ConstraintSet.TOP, ViewIds.guideline_horizontal0, ConstraintSet.BOTTOM);
        } else if (mode == 1) {//view
            inputRelativeLayout.setVisibility(View.GONE);
            officialLayout.setVisibility(View.GONE);
            set.connect(ViewIds.viewpager, ConstraintSet.TOP, ViewIds.guideline_horizontal2, ConstraintSet.BOTTOM);
            set.connect(ViewIds.chatview, ConstraintSet.TOP, ViewIds.guideline_horizontal2, ConstraintSet.BOTTOM);
            set.connect(ViewIds.drateto_tabs, ConstraintSet.TOP, ViewIds.guideline_horizontal2, ConstraintSet.BOTTOM);
            set.connect(ViewIds.pic_zoom, ConstraintSet.TOP, ViewIds.guideline_horizontal0, ConstraintSet.BOTTOM);
            set.connect(ViewIds.stock_quote, ConstraintSet.TOP, ViewIds.main_layout, ConstraintSet.BOTTOM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AutoTransition autoTransition = new AutoTransition();
            autoTransition.setDuration(200);
            TransitionManager.beginDelayedTransition(rootLayout, autoTransition);
        }
        set.applyTo(rootLayout);
    }

    /**
     * Long-press menu for one message. chat_function is used for someone else's message in a room
     * whose type is not 2, otherwise chat_function1. Position 0 forwards the message through
     * ChatForward, 1 copies its text to the clipboard, and 2 opens a report dialog.
     */
    private void showMessageMenu(final IMChatMsg chatMsg) {
        String[] functions = (chatMsg.speakerID != Long.parseLong(CommonInfo.mem) && roomData.roomInfo.type != 2) ? getResources().getStringArray(ResourceIds.chat_function) : getResources().getStringArray(ResourceIds.chat_function1);
        dialog = DialogFactory.createListDialog(activity, functions, getResources().getString(StringResourceIds.chatfunction), true, CommonUtility.loadMessageProperties(activity).getProperty("DIALOG_CANCEL"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    Bundle fBundle = new Bundle();
                    fBundle.putString("FunctionType", "EventManager");
                    fBundle.putString("FunctionEvent", "ChatForward");
                    Bundle cBundle = new Bundle();
                    ArrayList<IMChatMsg> list = new ArrayList<>();
                    list.add(chatMsg);
                    cBundle.putParcelableArrayList("msgs", list);
                    fBundle.putBundle("Config", cBundle);
                    functionHost.doFunctionEvent(fBundle);
                } else if (position == 1) {
                    if (clipboardManager == null) {
                        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    ClipData clip = ClipData.newPlainText("text", chatMsg.msg);
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtil.show(activity, "已複製");
                } else if (position == 2) {
                    // The report sends the message with the chosen reason index cast to a byte and
                    // the value of getdem(); return code 0 shows report_success through case 12.
                    final ReportDialogView reportView = new ReportDialogView(activity);
                    dialog = DialogFactory.createViewDialog(activity, "檢舉", reportView.getView(), messageProperties.getProperty("CANCEL", "取消"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, "傳送", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            reportView.getSelectedIndex();
                            reportView.getdem();
                            dialogInterface.dismiss();
                            TelegramPacketFactory.publish(TelegramPacketFactory.buildChatMessage(chatMsg, (byte) reportView.getSelectedIndex(), reportView.getdem()), new TelegramCallback() {
                                @Override
                                public void callback(Response response) {
                                    try {
                                        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                        unpacker.unpackArrayHeader();
                                        int rc = unpacker.unpackInt();
                                        Message msg = uiHandler.obtainMessage();
                                        if (rc == 0) {
                                            msg.obj = activity.getResources().getString(StringResourceIds.report_success);
                                            msg.what = 12;
                                            uiHandler.sendMessage(msg);
                                        } else {
                                            ResponseParser.showError(activity, rc);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void callbackTimeout() {
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * A new picker adapter is made on each opening, so earlier selections are dropped; the picker
     * opens in half-height mode.
     */
    private void showPhotoPicker(List<String> photoList2) {
        fragmentAdapter = new PhotoAdapter(activity, photoList2, this);
        photoList.setAdapter(fragmentAdapter);
        setPickerMode(1);
    }

    private void showInputPanel() {
        chatLayout.startAnimation(slideInAnim);
    }

    /**
     * Replaces, rather than merges, the adapter's list with the history, then scrolls to the first
     * message whose timestamp equals lastTimestamp, if there is one. An empty or missing history
     * returns before the progress bar is turned off.
     */
    private synchronized void updateHistory(IMRoomHistoryMsg hmsg) {
        if (hmsg == null || hmsg.histMsg == null || hmsg.histMsg.size() <= 0) {
            return;
        }
        ArrayList<IMChatMsg> newMsgs = hmsg.histMsg;
        chatAdapter.setMessages(newMsgs);
        chatAdapter.notifyDataSetChanged();
        activity.setProgressBarVisibility(false);
        if (!TextUtils.isEmpty(lastTimestamp)) {
            for (int i = 0; i < newMsgs.size(); i++) {
                if (lastTimestamp.equals(newMsgs.get(i).timestamp)) {
                    chatRecycler.getLayoutManager().scrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Merges a trend reply into stockQuoteData: the first reply sets the data, a reply with the
     * same start year, month and day is appended, and one from another day replaces it. The graph
     * is then redrawn from the held item and data. Each reply queues the next poll, and a timeout
     * keeps the chain going through the 30-second retry.
     */
    private void updateSmallNC(ArrayList<SmallNCData> arrayList) {
        SmallNCData data = arrayList.get(0);
        if (stockQuoteData.getData() == null) {
            stockQuoteData.setData(data);
        } else if (stockQuoteData.getData().startDateOfYear == data.startDateOfYear && stockQuoteData.getData().startDateOfMonth == data.startDateOfMonth && stockQuoteData.getData().startDateOfDay == data.startDateOfDay) {
            stockQuoteData.appendData(data);
        } else {
            stockQuoteData.setData(null);
            stockQuoteData.setData(data);
        }
        stockGraph.setItem(stockQuoteData.stkItem);
        stockGraph.setSmallNCData(stockQuoteData.getData());
        // 每兩分鐘更新一次走勢
        uiHandler.sendEmptyMessageDelayed(2, 1000 * 60 * 2);
    }

    /**
     * Mode 1 opens the picker at one third of the screen plus one action bar, e.g. 2400 / 3 + 144
     * = 944 pixels, after hiding the keyboard. Mode 2 fills the screen below the status bar, hides
     * the action bar, moves the send row to the bottom and puts the grid between title and send
     * row. Guideline 2 moves by the same height, so the chat above shrinks. Any other value closes
     * the picker, clears the selection and count text, and puts the send row back on top.
     */
    private void setPickerMode(int mode) {
        if (mode == 1) {
            CommonUtility.hideKeyboard(activity);
            photoPickerView.setVisibility(View.VISIBLE);
            int pickerheight = DisplayUtil.getScreenHeight(activity) / 3 + (int) activity.getResources().getDimension(DimenRes.actionbar_height);
            photoPickerView.getLayoutParams().height = pickerheight;
            guidelineHorizontal2.setGuidelineEnd(pickerheight);
        } else if (mode == 2) {
            getSupportActionBar().hide();
            int pickerheight = DisplayUtil.getScreenHeight(activity) - DisplayUtil.getStatusBarHeight(activity);
            photoPickerView.getLayoutParams().height = pickerheight;
            guidelineHorizontal2.setGuidelineEnd(pickerheight);
            expandText.setVisibility(View.GONE);
            pickerTitle.setVisibility(View.VISIBLE);
            closePickerButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) photoList.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, ViewIds.picker_title);
            layoutParams2.addRule(RelativeLayout.ABOVE, ViewIds.send_layout);
        } else {
            getSupportActionBar().show();
            guidelineHorizontal2.setGuidelineEnd(0);
            photoPickerView.setVisibility(View.INVISIBLE);
            expandText.setVisibility(View.VISIBLE);
            fragmentAdapter.clearSelection();
            onReportSelected(0);
            closePickerButton.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) photoList.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, ViewIds.send_layout);
            layoutParams2.addRule(RelativeLayout.ABOVE, 0);
            pickerTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Official rooms (type 3) with menu content show the official bar instead of the input bar;
     * every other room gets the collapsed input buttons.
     */
    private void updateInputBar() {
        if (roomInfo.type == 3 && roomData.imImageMenuInfo != null && !roomData.imImageMenuInfo.content.isEmpty()) {
            officialLayout.setVisibility(View.VISIBLE);
            inputRelativeLayout.setVisibility(View.GONE);
            return;
        }
        updateInputButtons(Boolean.FALSE);
    }

    /**
     * Wraps a tag in an anchor whose href is the bare tag, e.g. "ab12" becomes <a
     * href="ab12">#ab12</a>; replaceLinkSpan later hands that href to openRoomByCode.
     */
    private String buildHashtagLink(String str) {
        return "<a href=" + '"' + str + '"' + ">" + "#" + str + "</a>";
    }

    /**
     * Matches the anchor from buildHashtagLink as it looks after TextUtils.htmlEncode. The \1
     * backreference requires the text after # to equal the href, so only anchors built the same
     * way qualify.
     */
    private static final Pattern ENCODED_HASHTAG_LINK = Pattern.compile("&lt;a href=&quot;([a-zA-Z0-9]+)&quot;&gt;#\\1&lt;/a&gt;");

    /**
     * 將訊息內容轉為 HTML 文字，僅保留 hashtag 連結
     */
    private String formatMessageHtml(String text) {
        // HTML-encodes the whole message, then restores only the matching hashtag anchors, so any
        // other markup in a message shows as literal text. For "<b>x</b> <a href="ab">#ab</a>"
        // only the anchor comes back as a link.
        return ENCODED_HASHTAG_LINK.matcher(TextUtils.htmlEncode(text)).replaceAll("<a href=\"$1\">#$1</a>");
    }

    /**
     * 將 # 後方連續的英數字轉為 hashtag 連結
     */
    public String linkifyHashtags(String oldStr) {
        // Splits on '#' and, for each piece after one, turns the leading run of ASCII letters and
        // digits into a link while keeping the rest. "a#x1 b#y" splits into "a", "x1 b", "y" and
        // becomes a + link(x1) + " b" + link(y). A piece with no leading alphanumerics keeps a
        // plain "#". split drops trailing empty pieces, so "a#b#" loses its final '#', and "abc#"
        // is returned unchanged because it yields only one piece.
        if (oldStr.contains("#")) {
            String[] sepStr = oldStr.split("#");
            for (int i = 0; i < sepStr.length - 1; i++) {
                Pattern chinesePattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
                boolean isChinese = chinesePattern.matcher(sepStr[i + 1].trim()).find();
                if (isChinese) {
                    String[] newStr = new String[2];
                    for (int n = 0; n < sepStr[i + 1].length(); n++) {
                        String charStr = sepStr[i + 1].substring(n, n + 1);
                        if (charStr.matches("[a-zA-Z0-9]*")) {
                            if (newStr[0] == null || TextUtils.isEmpty(newStr[0])) {
                                newStr[0] = charStr;
                            } else {
                                newStr[0] += charStr;
                            }
                        } else {
                            newStr[1] = sepStr[i + 1].substring(n, sepStr[i + 1].length());
                            break;
                        }
                    }
                    String htmlStr;
                    if (newStr[0] != null && !TextUtils.isEmpty(newStr[0])) {
                        htmlStr = buildHashtagLink(newStr[0]);
                    } else {
                        htmlStr = "#";
                    }
                    // The first piece rebuilds the string from sepStr[0]; later pieces append to
                    // the result so far.
                    if (i == 0) {
                        if (newStr[1] != null && !TextUtils.isEmpty(newStr[1])) {
                            oldStr = sepStr[i] + htmlStr + newStr[1];
                        } else {
                            oldStr = sepStr[i] + htmlStr;
                        }
                    } else {
                        if (newStr[1] != null && !TextUtils.isEmpty(newStr[1])) {
                            oldStr = oldStr + htmlStr + newStr[1];
                        } else {
                            oldStr = oldStr + htmlStr;
                        }
                    }
                } else {
                    String[] newStr = new String[2];
                    for (int n = 0; n < sepStr[i + 1].length(); n++) {
                        String charStr = sepStr[i + 1].substring(n, n + 1);
                        if (charStr.matches("[a-zA-Z0-9]*")) {
                            if (newStr[0] == null || TextUtils.isEmpty(newStr[0])) {
                                newStr[0] = charStr;
                            } else {
                                newStr[0] += charStr;
                            }
                        } else {
                            newStr[1] = sepStr[i + 1].substring(n, sepStr[i + 1].length());
                            break;
                        }
                    }
                    String htmlStr;
                    if (newStr[0] != null && !TextUtils.isEmpty(newStr[0])) {
                        htmlStr = buildHashtagLink(newStr[0]);
                    } else {
                        htmlStr = "#";
                    }
                    if (i == 0) {
                        if (newStr[1] != null && !TextUtils.isEmpty(newStr[1])) {
                            oldStr = sepStr[i] + htmlStr + newStr[1];
                        } else {
                            oldStr = sepStr[i] + htmlStr;
                        }
                    } else {
                        if (newStr[1] != null && !TextUtils.isEmpty(newStr[1])) {
                            oldStr = oldStr + htmlStr + newStr[1];
                        } else {
                            oldStr = oldStr + htmlStr;
                        }
                    }
                }
            }
        }
        return oldStr;
    }

    /**
     * Shows the progress bar, loads the saved last-seen timestamp and requests the room history;
     * the reply goes to case 5. packetListener is registered after that reply and only if it is
     * not already registered, so live messages begin once history has been requested.
     */
    protected void loadHistory() {
        activity.setProgressBarVisibility(true);
        if (dbUtil.containsKey(roomInfo.RoomId + "TIMESTAMP")) {
            lastTimestamp = dbUtil.getString(roomInfo.RoomId + "TIMESTAMP", "");
        }
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1596(roomInfo.RoomId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMRoomHistoryMsg hmsg = ResponseParser.parseHistoryMsg(activity, response.data);
                Message msg = new Message();
                msg.what = 5;
                msg.obj = hmsg;
                uiHandler.sendMessage(msg);
                if (!NetworkManager.peekInstance().hasStateListener(packetListener)) {
                    NetworkManager.peekInstance().addStateListener(packetListener);
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Resolves a picked Uri to a file path. For document Uris, primary external storage maps to
     * the storage root plus the id's path ("primary:Download/a.pdf" gives <root>/Download/a.pdf),
     * downloads are looked up by numeric id, and media ids such as "image:42" are queried by _id
     * in the matching MediaStore table. Plain content Uris query _data, photo provider Uris return
     * their last path segment, a file Uri returns its path, and anything else, including
     * non-primary volumes, returns null.
     */
    public String getFilePath(Context context, Uri uri) {
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String strId = DocumentsContract.getDocumentId(uri);
                // The document id must parse as a long; a non-numeric id throws, and
                // onActivityResult catches it.
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(strId)), null, null);
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri))
                return uri.getLastPathSegment();
            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Requests room detail. An errorMsg only shows a toast. Otherwise the room becomes current
     * both in IMUtility and here, memberPics is rebuilt, the user's ban flag is read from the
     * member list, cases 15 and 16 are queued when they apply, and loadHistory follows. memberPics
     * is replaced even when the reply failed.
     */
    protected void loadRoomInfo() {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1557(roomInfo.RoomId), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                roomData = ResponseParser.parseRoomData(activity, response.data);
                memberPics = new Bundle();
                if (roomData != null && roomData.errorMsg != null) {
                    ToastUtil.show(activity, roomData.errorMsg);
                } else if (roomData != null) {
                    IMUtility.setRoomInfo(activity, roomData.roomInfo);
                    roomInfo = roomData.roomInfo;
                    for (int i = 0, m = roomInfo.members.size(); i < m; i++) {
                        IMMemberInfo info = roomData.roomInfo.members.get(i);
                        memberPics.putString(String.valueOf(info.userID), info.pic);
                        // Only the entry whose userID equals CommonInfo.mem sets isBanned; without
                        // such an entry the previous value stays.
                        if (info.userID == Long.parseLong(CommonInfo.mem)) {
                            isBanned = info.ban == 1;
                        }
                    }
                    if (isBanned) {
                        uiHandler.sendEmptyMessage(15);
                    }
                    if (roomInfo.type == 3 && roomData.imImageMenuInfo != null && !roomData.imImageMenuInfo.content.isEmpty()) {
                        Message msg = uiHandler.obtainMessage(16);
                        msg.obj = roomData.imImageMenuInfo;
                        uiHandler.sendMessage(msg);
                    }
                    loadHistory();
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Publishes a chat message. With chatMsg null it is new: it is echoed at once with msgindex =
     * lastMsgIndex and shown through case 11. With chatMsg given it is a resend that reuses that
     * message's msgindex and adds nothing. Either way the reply goes to case 4, which matches on
     * msgindex to fill in the server timestamp and id.
     */
    protected void sendChatMessage(String text, IMChatMsg chatMsg, byte msgType) {
        long sendIndex = lastMsgIndex;
        if (chatMsg == null) {
            // Hashtag conversion is for typed text: a URL, and a file's or picture's JSON payload (a
            // "#" in a sender's name or a file name), go out as they are, else the anchor markup corrupts them.
            if (msgType != TelegramPacketFactory.MessageType.CODE_4 && msgType != TelegramPacketFactory.MessageType.CODE_1 && msgType != TelegramPacketFactory.MessageType.CODE_6)
                text = linkifyHashtags(text);
            IMChatMsg msg = new IMChatMsg();
            msg.roomID = roomInfo.RoomId;
            msg.speakerID = Long.valueOf(CommonInfo.mem);
            msg.msgindex = lastMsgIndex;
            msg.msg = text;
            msg.msgType = msgType;
            chatAdapter.getMessages().add(msg);
            uiHandler.sendEmptyMessage(11);
        } else {
            sendIndex = chatMsg.msgindex;
        }
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1561(roomInfo.RoomId, text, sendIndex, msgType), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMRoomSendMsg smsg = ResponseParser.parseSendMsg(activity, response.data);
                Message msg = uiHandler.obtainMessage();
                msg.obj = smsg;
                msg.what = 4;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Flips the room's notice setting: 0 becomes 1 and any other value becomes 0. The local
     * roomInfo and the IMUtility copy change only after the server returns 0.
     */
    protected void toggleNotice() {
        IMRoomInfo currentRoom = roomInfo;
        final int noticeFlag = currentRoom.notice == 0 ? 1 : 0;
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1705(currentRoom.RoomId, (byte) noticeFlag), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int rc = unpacker.unpackInt();
                    if (rc == 0) {
                        IMRoomInfo info = roomInfo;
                        info.notice = (byte) noticeFlag;
                        saveRoomInfo(info);
                    } else {
                        ResponseParser.showError(activity, rc);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void callbackTimeout() {
            }
        });
    }

    /**
     * Picker selection count: a positive count shows the formatted text, -1 warns about the
     * three-image limit, and 0 or any other negative clears the label.
     */
    @Override
    public void onReportSelected(int count) {
        if (count > 0) {
            selectedCountText.setText(String.format(getResources().getString(StringResourceIds.photo_selected), Integer.valueOf(count)));
        } else if (count == -1) {
            ToastUtil.show(activity, "一次只能上傳3張圖片");
        } else {
            selectedCountText.setText("");
        }
    }

    /**
     * Only non-official rooms (type != 3) are changed. Expanded mode shows only the more button
     * and places the input to its right; collapsed mode shows the image button unless banned and
     * places the input right of att_btn.
     */
    protected void updateInputButtons(Boolean isExpand) {
        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
        if (roomInfo.type != 3) {
            if (isExpand) {
                funButton.setVisibility(View.GONE);
                addInputButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.GONE);
                attachButton.setVisibility(View.GONE);
                moreInputButton.setVisibility(View.VISIBLE);
                inputLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.more_btn);
            } else {
                funButton.setVisibility(View.GONE);
                addInputButton.setVisibility(View.GONE);
                if (!isBanned) {
                    imageButton.setVisibility(View.VISIBLE);
                    attachButton.setVisibility(View.GONE);
                }
                moreInputButton.setVisibility(View.GONE);
                inputLayoutParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.att_btn);
            }
        }
    }

    /**
     * A status for host "im" with port 0 clears the list and reloads room detail and history.
     */
    @Override
    protected void onServerMessage(Endpoint serverStatus) {
        if (serverStatus.host.equalsIgnoreCase("im") && serverStatus.port == 0) {
            chatAdapter.getMessages().clear();
            loadRoomInfo();
            loadHistory();
        }
    }

    /**
     * Confirm dialog around unbanMember. The first listener only dismisses; the second unbans the
     * user and, in a type 2 room with empty uCheck, leaves the screen at once without waiting for
     * the reply.
     */
    protected void showBlockDialog(final long userID) {
        Bundle b = new Bundle();
        b.putString("title", "訊息");
        b.putString("message", getString(StringResourceIds.lockmsg));
        b.putString("positive", "取消");
        b.putString("negative", "確定");
        dialog = DialogFactory.createConfirmDialog(activity, b, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_NEGATIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                unbanMember(userID);
                IMRoomInfo currentRoom = roomData.roomInfo;
                if (currentRoom.type == 2 && currentRoom.uCheck.isEmpty())
                    getFragmentManager().popBackStack();
            }
        }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_POSITIVE), false, false);
        dialog.show();
    }

    /**
     * Confirm dialog for leaving the room: the second listener sends leaveRoom and pops the
     * fragment straight away.
     */
    protected void showExitDialog() {
        Bundle b = new Bundle();
        b.putString("title", "訊息");
        b.putString("message", getString(StringResourceIds.exitmsg));
        b.putString("positive", "取消");
        b.putString("negative", "確定");
        dialog = DialogFactory.createConfirmDialog(activity, b, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_NEGATIVE), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                leaveRoom();
                getFragmentManager().popBackStack();
            }
        }, SkinColorUtility.getSkinColor(ThemeColors.DIALOG_POSITIVE), false, false);
        dialog.show();
    }

    /**
     * Recommend menu. Position 0 forwards this room's id, name and picture through ChatForward
     * with type "recommend" and subType "room"; position 1 opens the system share chooser with
     * fixed text and shows a failure toast if that throws.
     */
    protected void showRecommendDialog() {
        dialog = DialogFactory.createListDialog(activity, getResources().getStringArray(ResourceIds.chat_recommend), getResources().getString(StringResourceIds.recommend), true, CommonUtility.loadMessageProperties(activity).getProperty("DIALOG_CANCEL"), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (position == 0) {
                    Bundle fBundle = new Bundle();
                    fBundle.putString("FunctionType", "EventManager");
                    fBundle.putString("FunctionEvent", "ChatForward");
                    Bundle cBundle = new Bundle();
                    cBundle.putString("type", "recommend");
                    cBundle.putString("subType", "room");
                    cBundle.putLong("RoomId", roomData.roomInfo.RoomId);
                    cBundle.putString("RoomName", roomData.roomInfo.RoomName);
                    cBundle.putString("RoomPic", roomData.roomInfo.pic);
                    fBundle.putBundle("Config", cBundle);
                    functionHost.doFunctionEvent(fBundle);
                } else if (position == 1) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, "測試文字");
                        intent.setType("text/plain");
                        startActivity(Intent.createChooser(intent, "測試標題"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtil.show(activity, "分享失敗");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Hook for subclasses; here it only stores the room in IMUtility.
     */
    protected void saveRoomInfo(IMRoomInfo info) {
        IMUtility.setRoomInfo(activity, info);
    }

    /**
     * Request 999 is the search started from searchBtn: the picked code is stored for this room,
     * and onResume reads it and calls openRoomByCode. 9998 is the camera capture, and 9999 is the
     * file chooser.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            currentStockCode = data.getStringExtra("FUNCTION_CODE");
            dbUtil.putString(String.valueOf(roomInfo.RoomId), currentStockCode);
        } else if (requestCode == 9998 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", tempPhotoFile);
            } else {
                photoUri = Uri.fromFile(tempPhotoFile);
            }
            // The picker is closed before the capture is uploaded.
            setPickerMode(3);
            uploadImage(tempPhotoFile);
        } else if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            try {
                Uri selectedUri = data.getData();
                String path = getFilePath(activity, selectedUri);
                if (path != null) {
                    File uploadFile = new File(path);
                    // Files of 52,428,800 bytes (50 MiB) or more are refused with a toast.
                    if (uploadFile.length() >= 1024 * 1024 * 50) {
                        ToastUtil.show(activity, "超過可傳檔案大小");
                    } else {
                        uploadFile(uploadFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the custom action bar and the chat layout, wires every button, and ends by calling
     * loadRoomInfo, which starts the chain of room detail, history and live messages. The stock
     * side starts later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useCustomActionBar = true;
        super.onCreateView(inflater, container, savedInstanceState);
        // ADJUST_RESIZE lets the layout shrink when the keyboard opens, so the input bar stays
        // visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        IMUtility.isChatFunction = true;
        // An explicit ROOMID in fragmentArgs wins over the room held by IMUtility, and it must parse as
        // a long.
        if (fragmentArgs.containsKey("ROOMID")) {
            roomInfo = new IMRoomInfo();
            roomInfo.RoomId = Long.parseLong(fragmentArgs.getString("ROOMID"));
        } else {
            roomInfo = IMUtility.getRoomInfo();
        }
        // Opened here; onResume, onPause, openRoomByCode and loadHistory read and write it for the
        // rest of the fragment's life.
        dbUtil = new PreferenceStore(activity);
        dbUtil.open();

        actionBarView = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        moreButton = actionBarView.findViewById(ViewIds.button_right);
        moreButton.setBackgroundResource(DrawableIds.bk_navibar_more);
        moreButton.setText("選單");
        ((RelativeLayout.LayoutParams) moreButton.getLayoutParams()).setMargins(DisplayUtil.scaleSize(activity, 5), 0, DisplayUtil.scaleSize(activity, 5), 0);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClicked();
            }
        });

        actionBarView.setBackgroundColor(0xFF000000);
        Button leftActionButton = actionBarView.findViewById(ViewIds.left);
        leftActionButton.setBackgroundResource(DrawableIds.btn_back_2);
        leftActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the image zoom view has height, the back button returns to chat mode and
                // restores the menu button; otherwise it leaves the screen. onKeyDown applies the
                // same rule after first closing the photo picker.
                if (chatView.findViewById(ViewIds.pic_zoom).getHeight() > 0) {
                    setLayoutMode(0);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        titleText = actionBarView.findViewById(ViewIds.text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        titleText.setTextColor(0xFFE1E1E1);
        // The title is limited to half the screen width and one line, ending with an ellipsis.
        titleText.setMaxWidth(DisplayUtil.getScreenWidth(activity) / 2);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        View actionBarLayout = actionBarView.findViewById(ViewIds.layout_text);
        ((RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        addActionButton = actionBarView.findViewById(ViewIds.button_left);
        addActionButton.setBackgroundResource(DrawableIds.btn_actionbar_add);
        addActionButton.setVisibility(View.GONE);
        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the current quote item to a list through PopupDialogs; the button is shown
                // only while arrowDown has the quote area expanded.
                PopupDialogs.showAddStock(activity, functionHost, fragmentArgs, currentStockItem, false);
            }
        });

        ViewGroup.LayoutParams moreParams2 = moreButton.getLayoutParams();
        ViewGroup.LayoutParams addParams = addActionButton.getLayoutParams();
        ViewGroup.LayoutParams addParams2 = addActionButton.getLayoutParams();
        int buttonSize = DisplayUtil.scaleSize(activity, 25);
        addParams2.width = buttonSize;
        addParams.height = buttonSize;
        moreParams2.height = buttonSize; // as wide as its word

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarView);

        menuHeight = DisplayUtil.getScreenWidth(activity) * 250 / 375;
        chatView = inflater.inflate(LayoutRes.chat_room2, container, false);
        guidelineHorizontal0 = chatView.findViewById(ViewIds.guideline_horizontal0);
        guidelineHorizontal1 = chatView.findViewById(ViewIds.guideline_horizontal1);
        guidelineHorizontal2 = chatView.findViewById(ViewIds.guideline_horizontal2);
        Guideline guidelineHorizontal4 = chatView.findViewById(ViewIds.guideline_horizontal4);
        guidelineHorizontal5 = chatView.findViewById(ViewIds.guideline_horizontal5);
        rootLayout = chatView.findViewById(ViewIds.main_layout);
        photoPickerView = chatView.findViewById(ViewIds.photopicker);
        photoPickerView.setVisibility(View.INVISIBLE);
        initPhotoPicker(photoPickerView);

        // One sixth of the height left after the action and status bars, e.g. (2400 − 144 − 96) /
        // 6 = 360. Guideline 1 starts there, and arrowDown later moves guidelines 0 and 1 to half
        // and one and a half times this value (180 and 540).
        final int gridMarginValue = (DisplayUtil.getScreenHeight(activity) - activity.getResources().getDimensionPixelSize(DimenRes.actionbar_height) - DisplayUtil.getStatusBarHeight(activity)) / 6;
        guidelineHorizontal1.setGuidelineBegin(gridMarginValue);

        final View stockQuoteView = chatView.findViewById(ViewIds.stock_quote);
        initStockQuote(stockQuoteView);
        stockQuoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<STKItem> stockItemArray = new ArrayList<>();
                stockItemArray.add(stockQuoteData.stkItem);
                Bundle fBundle = new Bundle();
                fBundle.putString("FunctionType", "EventManager");
                fBundle.putString("FunctionEvent", "StockDetail");
                Bundle cBundle = new Bundle();
                // Items with an error never open the detail page. The Custom flag is passed only
                // in showMode 0 when fragmentArgs has Custom set.
                if (CommonInfo.showMode == 0) {
                    if (fragmentArgs.getBoolean("Custom", false)) {
                        cBundle.putParcelableArrayList("ItemSet", stockItemArray);
                        if (stockItemArray.get(0).error != null) {
                            return;
                        }
                        cBundle.putBoolean("Custom", true);
                    } else {
                        if (stockItemArray.get(0).error != null) {
                            return;
                        }
                        cBundle.putParcelableArrayList("ItemSet", stockItemArray);
                    }
                } else {
                    if (stockItemArray.get(0).error != null) {
                        return;
                    }
                    cBundle.putParcelableArrayList("ItemSet", stockItemArray);
                }
                cBundle.putInt("ItemPosition", 0);
                fBundle.putBundle("Config", cBundle);
                IMUtility.isChatFunction = false;
                functionHost.doFunctionEvent(fBundle);
            }
        });

        stockQuoteView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ArrayList<STKItem> stockItemArray = new ArrayList<>();
                stockItemArray.add(stockQuoteData.stkItem);
                // Setting ENABLE_LONGCLICK_SUBMENU to "N" turns the menu off. Returning false in
                // both cases leaves the long press unconsumed.
                if (configProperties.getProperty("ENABLE_LONGCLICK_SUBMENU", "").equals("N")) {
                    return false;
                }
                final STKItem stockItem = stockItemArray.get(0);
                final Bundle cBundle = new Bundle();
                PopupDialogs.showLongClickMenu(activity, stockItem, functionHost, fragmentArgs, new MenuCallback() {
                    @Override
                    public void onItemSelected(String code, int pos) {
                        // Menu choices go to StockDetailHelper with the item, the host and an
                        // empty config bundle.
                        StockDetailHelper.dispatchSpecialMenuEvent(activity, null, code, 0, fragmentArgs, null, cBundle, stockItemArray, functionHost, stockItem, null);
                    }
                });
                return false;
            }
        });

        tabLayout = chatView.findViewById(ViewIds.drateto_tabs);
        viewPager = chatView.findViewById(ViewIds.viewpager);
        searchLayout = chatView.findViewById(ViewIds.searchview);
        searchCodeEdit = chatView.findViewById(ViewIds.searchcode);
        stockRadio = chatView.findViewById(ViewIds.stock);
        RadioButton optionRadio = chatView.findViewById(ViewIds.option);
        Button searchBtn = chatView.findViewById(ViewIds.search_btn);
        officialLayout = chatView.findViewById(ViewIds.offical_layout);
        funButton = chatView.findViewById(ViewIds.fun_btn);
        moreInputButton = chatView.findViewById(ViewIds.more_btn);
        moreInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button collapses the input bar back to its default buttons.
                updateInputButtons(Boolean.FALSE);
            }
        });
        addInputButton = chatView.findViewById(ViewIds.add_btn);
        addInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imageButton = chatView.findViewById(ViewIds.img_btn);
        attachButton = chatView.findViewById(ViewIds.att_btn);

        // Input bar buttons are squares of 28 scaled units.
        funButton.getLayoutParams().height = funButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);
        moreInputButton.getLayoutParams().height = moreInputButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);
        addInputButton.getLayoutParams().height = addInputButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);
        imageButton.getLayoutParams().height = imageButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);
        attachButton.getLayoutParams().height = attachButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);

        imageButton.setOnClickListener(photoButtonListener);
        attachButton.setOnClickListener(fileChooseListener);
        final ImageView fullButton = chatView.findViewById(ViewIds.fullbtn);
        fullButton.getLayoutParams().height = fullButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 25);
        fullButton.setImageDrawable(getResources().getDrawable(DrawableIds.chat_zoomin));
        fullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen chat moves guideline 1 to 0 and hides the quote panel and down
                // arrow; the next tap restores gridMarginValue.
                if (isFullscreen) {
                    fullButton.setImageDrawable(getResources().getDrawable(DrawableIds.chat_zoomin));
                    guidelineHorizontal1.setGuidelineBegin(gridMarginValue);
                    stockQuoteView.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.VISIBLE);
                    isFullscreen = false;
                } else {
                    fullButton.setImageDrawable(getResources().getDrawable(DrawableIds.chat_zoomout));
                    guidelineHorizontal1.setGuidelineBegin(0);
                    stockQuoteView.setVisibility(View.GONE);
                    arrowDown.setVisibility(View.GONE);
                    isFullscreen = true;
                }
            }
        });

        lastMsgBtn = chatView.findViewById(ViewIds.lastbtn);
        lastMsgBtn.getLayoutParams().height = lastMsgBtn.getLayoutParams().width = DisplayUtil.scaleSize(activity, 25);
        lastMsgBtn.setImageDrawable(getResources().getDrawable(DrawableIds.chat_lastmsg_btn));
        lastMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly to the newest message and hides the button; the scroll listener
                // shows it again once the last item is not fully visible.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatRecycler.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                        lastMsgBtn.setVisibility(View.GONE);
                    }
                });
            }
        });
        searchCodeEdit.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        searchCodeEdit.setHint(messageProperties.getProperty("SEARCH_HINT", ""));
        searchCodeEdit.setText("");
        searchCodeEdit.setSingleLine();
        searchCodeEdit.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.OTC_NAME_COLOR));

        Drawable lDrawable = getResources().getDrawable(DrawableIds.bk_navibar_search_normal);
        lDrawable.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 15));
        searchCodeEdit.setCompoundDrawables(lDrawable, null, null, null);
        searchCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));

        Drawable rDrawable = getResources().getDrawable(DrawableIds.bk_icon_full_clear_20_n);
        rDrawable.setBounds(0, 0, DisplayUtil.scaleSize(activity, 15), DisplayUtil.scaleSize(activity, 15));
        searchCodeEdit.setRightDrawable(rDrawable);
        // The clear icon empties the search box.
        searchCodeEdit.setEditCancelClickListener(new IMUtility.iEditCancel() {
            @Override
            public void cancelclick() {
                searchCodeEdit.setText("");
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty query opens ChatRoomSearch with request code 999. The stock radio
                // searches markets "01,02,06", otherwise "03,04", and the picked code comes back
                // in onActivityResult.
                if (!searchCodeEdit.getText().toString().equals("")) {
                    Bundle fBundle = new Bundle();
                    fBundle.putString("FunctionType", "EventManager");
                    fBundle.putString("FunctionEvent", "ChatRoomSearch");
                    Bundle cBundle = new Bundle();
                    cBundle.putString("SEARCH_CODE", searchCodeEdit.getText().toString());
                    if (stockRadio.isChecked()) {
                        cBundle.putString("SEARCH_TYPE", "01,02,06");
                    } else {
                        cBundle.putString("SEARCH_TYPE", "03,04");
                    }
                    fBundle.putBundle("Config", cBundle);
                    CommonUtility.hideKeyboard(activity);
                    functionHost.doFunctionEvent(fBundle, 999, ChatRoomFragment2.this);
                    searchCodeEdit.setText("");
                }
            }
        });

        // Slide animations for the chat panel, played by hideInputPanel and showInputPanel.
        slideOutAnim = AnimationUtils.loadAnimation(activity, AnimRes.phone_i_anim_bottom_out_300);
        slideInAnim = AnimationUtils.loadAnimation(activity, AnimRes.phone_i_anim_bottom_in_300);
        arrowDown = chatView.findViewById(ViewIds.arrow_down);
        arrowDown.getLayoutParams().height = arrowDown.getLayoutParams().width = DisplayUtil.scaleSize(activity, 15);
        chatLayout = chatView.findViewById(ViewIds.chatview);
        arrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The down arrow hides the chat panel and gives the quote area more room by moving
                // guideline 0 to half and guideline 1 to one and a half gridMarginValue. It shows
                // the add button, up arrow and search bar and rebuilds the tabs for the current
                // item.
                hideInputPanel();
                guidelineHorizontal0.setGuidelineBegin(gridMarginValue / 2);
                guidelineHorizontal1.setGuidelineBegin(gridMarginValue * 3 / 2);
                addActionButton.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);
                arrowLayout.setVisibility(View.VISIBLE);
                isInputShown = false;
                if (currentStockItem != null)
                    setupTabs(currentStockItem);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        arrowLayout = chatView.findViewById(ViewIds.arrow_layout);
        arrowUp = chatView.findViewById(ViewIds.arrow_up);
        arrowUp.getLayoutParams().height = arrowUp.getLayoutParams().width = DisplayUtil.scaleSize(activity, 20);
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse of the down arrow: the chat panel slides back in, the guidelines return
                // to 0 and gridMarginValue, and the search bar and add button hide.
                showInputPanel();
                guidelineHorizontal0.setGuidelineBegin(0);
                guidelineHorizontal1.setGuidelineBegin(gridMarginValue);
                arrowLayout.setVisibility(View.GONE);
                addActionButton.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                isInputShown = true;
            }
        });
        sendButton = chatView.findViewById(ViewIds.send_btn);
        sendButton.getLayoutParams().height = sendButton.getLayoutParams().width = DisplayUtil.scaleSize(activity, 28);
        sendButton.setBackgroundResource(DrawableIds.chatroom_sendarrow);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is ignored. Text that URLUtil accepts as a URL goes out as
                // CODE_6, which skips hashtag conversion; anything else goes out as CODE_NONE.
                if (!inputEdit.getText().toString().trim().isEmpty()) {
                    if (URLUtil.isValidUrl(inputEdit.getText().toString())) {
                        sendChatMessage(inputEdit.getText().toString(), null, TelegramPacketFactory.MessageType.CODE_6);
                    } else {
                        sendChatMessage(inputEdit.getText().toString(), null, TelegramPacketFactory.MessageType.CODE_NONE);
                    }
                    inputEdit.setText("");
                }
            }
        });
        inputEdit = chatView.findViewById(ViewIds.input);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter without Shift sends the raw text; this path checks only that the text is
                // non-empty and always sends CODE_NONE.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !event.isShiftPressed() && inputEdit.getText().toString().length() > 0) {
                    sendChatMessage(inputEdit.getText().toString(), null, TelegramPacketFactory.MessageType.CODE_NONE);
                    inputEdit.setText("");
                    return true;
                }
                return false;
            }
        });

        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input expands it, and case 11 scrolls to the newest message 300 ms
                // later.
                updateInputButtons(Boolean.TRUE);
                uiHandler.sendEmptyMessageDelayed(11, 300);
                return false;
            }
        });

        funButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fun button collapses the input bar and hides the keyboard.
                updateInputBar();
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                CommonUtility.hideKeyboard(activity);
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled whenever any text is present, spaces included; the
                // click handler trims before sending.
                sendButton.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping this label jumps to the newest message; binding the last row hides it.
        downLastMsgText = chatView.findViewById(ViewIds.down_last_msg);
        downLastMsgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        });
        inputRelativeLayout = chatView.findViewById(ViewIds.inputview);
        chatRecycler = chatView.findViewById(ViewIds.chat_content);
        // One adapter serves the whole fragment; history replaces its list and startchat reuses it
        // for another room.
        chatAdapter = new ChatMessageAdapter();
        chatRecycler.setLayoutManager(new LinearLayoutManager(activity));
        chatRecycler.setAdapter(chatAdapter);
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the last item is fully visible the jump button hides, otherwise it shows;
                // exceptions here are ignored.
                try {
                    if (((LinearLayoutManager) chatRecycler.getLayoutManager()).findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                        lastMsgBtn.setVisibility(View.GONE);
                    } else {
                        lastMsgBtn.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                }
            }
        });
        chatRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the message list hides the keyboard without consuming the touch.
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                return false;
            }
        });

        functionHost.setBottomMenuEnable(false);
        rotateAnimation = AnimationUtils.loadAnimation(activity, AnimRes.rotate_ani);
        // Reset so the first case 6 after setupTabs sees an idle pager.
        pagerScrollState = ViewPager.SCROLL_STATE_IDLE;
        // Starts the room chain: detail, then history, then live messages.
        loadRoomInfo();

        downloadButton = chatView.findViewById(ViewIds.dn_btn);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the path pair stored when an image was opened for zoom; its first
                // element is overwritten with the current time in milliseconds before the download
                // starts.
                String[] bitmapPath = (String[]) downloadButton.getTag();
                bitmapPath[0] = String.valueOf(System.currentTimeMillis());
                new DownLoadImageHttpGet(activity, null, bitmapPath, true);
            }
        });

        shareButton = chatView.findViewById(ViewIds.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle fBundle = new Bundle();
                fBundle.putString("FunctionType", "EventManager");
                fBundle.putString("FunctionEvent", "ChatForward");
                Bundle cBundle = new Bundle();
                ArrayList<IMChatMsg> list = new ArrayList<>();
                // Forwards the message stored in the tag when an image was opened for zoom.
                list.add((IMChatMsg) v.getTag());
                cBundle.putParcelableArrayList("msgs", list);
                fBundle.putBundle("Config", cBundle);
                functionHost.doFunctionEvent(fBundle);
            }
        });

        isCustom = fragmentArgs.getBoolean("Custom", false);
        return chatView;
    }

    @Override
    public void onDestroyView() {
        // Resets quote pushes, removes the live message and quote listeners, and drops queued
        // handler messages, which also ends the delayed trend polls and retries.
        super.onDestroyView();
        RDXTelegram.sendPushReset();
        NetworkManager.peekInstance().removeStateListener(packetListener);
        uiHandler.removeCallbacksAndMessages(null);
        pushHandler.removeCallbacksAndMessages(null);
        NetworkManager.peekInstance().removeDataListener(pushListener2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: close the photo picker if it is visible, else leave image zoom mode if
        // that view has height, else pop the fragment. Other keys go to the base class, and back
        // is always consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (photoPickerView != null && photoPickerView.getVisibility() == View.VISIBLE) {
            setPickerMode(3);
        } else if (chatView.findViewById(ViewIds.pic_zoom).getHeight() > 0) {
            setLayoutMode(0);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The newest message's timestamp is saved so the next visit can scroll to it and place the
        // unread divider; an empty list saves nothing.
        if (chatAdapter.getItemCount() != 0) {
            lastTimestamp = chatAdapter.getMessages().get(chatAdapter.getItemCount() - 1).timestamp;
            dbUtil.putString(roomInfo.RoomId + "TIMESTAMP", lastTimestamp);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // With permission the gallery loads; otherwise an explanation dialog is shown and the
            // picker stays closed.
            loadGalleryImages();
        } else {
            Activity currentActivity = activity;
            DialogFactory.createMessageDialog(currentActivity, -999, "說明", "必須允許權限才能顯示資料", loadMessageProperties(currentActivity).getProperty("CLOSE", ""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            }, true).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the room's stored code, defaulting to "POW00", and reopens it, which
        // restarts the quote and the push subscription.
        currentStockCode = dbUtil.getString(String.valueOf(roomInfo.RoomId), "POW00");
        openRoomByCode(currentStockCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Camera capture for the picker. The photo goes to a new <millis>.jpg in the app's files
     * directory, exposed through FileProvider with authority packageName + ".provider" on Android
     * N and later. The capture starts only when some activity can handle it, and its result
     * returns under request 9998.
     */
    @Override
    public void onReportCancelled() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = tempPhotoFile = new File(activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", tempPhotoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        if (imageIntent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(imageIntent, 9998);
        }
    }

    /**
     * Hook for subclasses, run by the action bar's menu button; empty here.
     */
    protected void onMoreClicked() {
    }

    @Override
    public int softKeyBoardLockScreen() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
    }

    /**
     * Hook called from onBindViewHolder for CODE_2 messages; empty here, so typeWeb rows show only
     * the page their holder loads.
     */
    protected void onCustomHolderBind(ChatViewHolder holder, int position, IMChatMsg chatMsg) {
    }

    /**
     * Single-page pager adapter holding one DetailQuoteFragment for the item, used for markets
     * without tabs; getItem returns that fragment for any position.
     */
    private class FixedFragmentAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private Fragment currentFragment;

        public FixedFragmentAdapter(FragmentManager fm, STKItem item) {
            super(fm);
            fragmentManager = fm;
            Fragment fragment = new DetailQuoteFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("Composite", false);
            bundle.putBoolean("CompositeChild", false);
            bundle.putParcelable("stkItem", item);
            bundle.putBoolean("IsFirst", true);
            bundle.putBoolean("IsDetailQuoteHide", true);
            fragment.setArguments(bundle);
            currentFragment = fragment;
            setFragment(fragment);
        }

        private void setFragment(Fragment f) {
            if (currentFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(f);
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            currentFragment = f;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the fragment at once with commitNow, so a replaced adapter leaves no page
            // fragment behind in the child manager.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove((Fragment) object);
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public Fragment getItem(int position) {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Five-page adapter with one fragment per tab key, built anew on each setupTabs call. Visible
     * pages are found later by the pager's default tag through findTabFragment, not through
     * mFragmentList.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<String> mTitles;
        private ArrayList<String> mKeys;
        private ArrayList<Fragment> mFragmentList;

        public TabFragmentAdapter(FragmentManager fm, STKItem item) {
            super(fm);
            fragmentManager = fm;
            mTitles = new ArrayList<>();
            // Titles and keys are copied from the fragment's arrays, and a fragment is created up
            // front for every key.
            for (int i = 0; i < tabTitles.length; i++) {
                mTitles.add(tabTitles[i]);
            }
            mKeys = new ArrayList<>();
            for (int i = 0; i < tabKeys.length; i++) {
                mKeys.add(tabKeys[i]);
            }
            mFragmentList = new ArrayList<>();
            int size = tabKeys.length;
            for (int j = 0; j < size; j++) {
                Fragment f = createTabFragment(mKeys.get(j));
                Bundle b = new Bundle();
                // Every tab fragment gets the same composite flags plus its own page index.
                b.putBoolean("Composite", true);
                b.putString("FRAME", "FRAME_DOWN ");
                b.putInt("PAGE ", j);
                b.putBoolean("IsFirst", true);
                b.putInt("NativeGroupPos", 0);
                f.setArguments(b);
                mFragmentList.add(f);
            }
            setFragments(mFragmentList);
        }

        private BaseFragment2 createTabFragment(String key) {
            // n20 and unknown keys give FinanceGridItem; n15, n06, n08 and n13 each give their own
            // fragment class.
            if ("n20".equals(key)) {
                return new FinanceGridItem();
            } else if ("n15".equals(key)) {
                return new MonthlyRevenueFragment();
            } else if ("n06".equals(key)) {
                return new SpNewCorpFragment();
            } else if ("n08".equals(key)) {
                return new DealerChartFragment();
            } else if ("n13".equals(key)) {
                return new BrokerFragment();
            }
            return new FinanceGridItem();
        }

        private void setFragments(ArrayList<Fragment> fragments) {
            // Removes the current list's fragments from the manager, runs the transaction at once,
            // and then installs the new list.
            if (mFragmentList != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : mFragmentList) {
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            mFragmentList = fragments;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove((Fragment) object);
            ft.commitNowAllowingStateLoss();
        }

        @Override
        public int getCount() {
            // Page count follows mKeys, that is tabKeys, not tabTitles.
            return mKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public BaseFragment2 findTabFragment(FragmentManager manager, int position) {
            // Uses the tag FragmentPagerAdapter gives its fragments, "android:switcher:" + pager
            // id + ":" + position, so it returns null until the pager has created that page.
            return (BaseFragment2) manager.findFragmentByTag("android:switcher:" + ViewIds.viewpager + ":" + position);
        }

        public void setCount(int count) {
        }
    }

    /**
     * Chat list adapter that also takes profile popup actions (block, dismiss, recommend, start
     * chat) through IMUtility.iProfileinterface. Its list is shared: sendChatMessage and
     * packetListener append to it, updateHistory replaces it, and case 4 edits entries in place.
     */
    class ChatMessageAdapter extends RecyclerView.Adapter<ChatViewHolder> implements IMUtility.iProfileinterface {
        /**
         * One-shot flag: the first row that shows the unread divider clears it, so at most one
         * divider is drawn for the life of this adapter.
         */
        boolean showUnreadDivider = true;
        private ArrayList<IMChatMsg> messages = new ArrayList<>();

        /**
         * Swaps a hashtag anchor's URLSpan for a ClickableSpan that calls openRoomByCode with the
         * href, so tapping #code switches the quote panel to that code instead of opening a
         * browser.
         */
        private void replaceLinkSpan(SpannableStringBuilder stringBuilder, final URLSpan urlSpan) {
            int start = stringBuilder.getSpanStart(urlSpan);
            int end = stringBuilder.getSpanEnd(urlSpan);
            stringBuilder.getSpanFlags(urlSpan);
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openRoomByCode(urlSpan.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.removeSpan(urlSpan);
        }

        public ArrayList<IMChatMsg> getMessages() {
            return messages;
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            // CommonInfo.mem must parse as a long; it decides own versus other messages here and
            // in getItemViewType.
            long selfID = Long.valueOf(CommonInfo.mem);
            IMChatMsg msg = messages.get(position);

            // 系統訊息
            if (getItemViewType(position) == typeSystemText) {
                try {
                    // System messages are JSON decoded by Gson; a payload that fails to parse is
                    // shown as raw text.
                    IMMsgTypeSystem msgSystem = new Gson().fromJson(msg.msg, IMMsgTypeSystem.class);
                    holder.systemText.setText(buildSystemMessageText(msgSystem));
                } catch (Exception ex) {
                    holder.systemText.setText(msg.msg);
                }
                return;
            }

            String cachedPic = memberPics.getString(String.valueOf(msg.speakerID));
            String orgPath = "";
            // A speaker missing from memberPics gets an empty path, so Glide shows the preset
            // image.
            String pic = cachedPic != null ? memberPics.getString(String.valueOf(msg.speakerID)) : "";

            // profileClickListener reads a speaker id from the tag of the tapped view's parent.
            holder.itemView.setTag(Long.valueOf(msg.speakerID));

            if (holder.userPic != null) {
                Glide.with(activity)
                        .load(pic)
                        .error(DrawableIds.bk_img_sticky_private_preset)
                        .placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset))
                        .circleCrop()
                        .into(holder.userPic);
            }

            // Divider and history label are reset first because holders are recycled.
            holder.dividerView.setVisibility(View.GONE);
            holder.historyText.setVisibility(View.GONE);

            // 未讀分隔線
            if (showUnreadDivider && msg.speakerID != selfID) {
                ImageView dividerView = holder.dividerView;
                String timestamp;
                if (dividerView != null && holder.historyText != null && lastTimestamp != null && (timestamp = msg.timestamp) != null) {
                    if (position != 0) {
                        timestamp = messages.get(position - 1).timestamp;
                    }
                    if ((position != 0 && Long.valueOf(timestamp).compareTo(Long.valueOf(lastTimestamp)) == 0) || (position == 0 && Long.valueOf(timestamp).compareTo(Long.valueOf(lastTimestamp)) > 0)) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                        holder.historyText.setVisibility(View.VISIBLE);
                        showUnreadDivider = false;
                    } else {
                        holder.dividerView.setVisibility(View.GONE);
                        holder.historyText.setVisibility(View.GONE);
                    }
                } else if (lastTimestamp == null && position == 0) {
                    dividerView.setVisibility(View.VISIBLE);
                    holder.historyText.setVisibility(View.VISIBLE);
                    showUnreadDivider = false;
                }
            }

            // 日期
            if (msg.timestamp != null) {
                // Timestamps start with yyyyMMdd and continue with hours and minutes. Row 0 shows
                // its date header unless that day lies in the future; later rows show one when the
                // previous row's day is earlier. The time label formats characters 8 to 11 as
                // HH:mm, so "0930" after the date gives 09:30.
                String substring = msg.timestamp.substring(0, 8);
                if (holder.dateText != null) {
                    holder.dateText.setVisibility(View.VISIBLE);
                    try {
                        Date parse = dateFormat.parse(substring);
                        if (position == 0) {
                            if (parse.compareTo(new Date()) < 0) {
                                holder.dateText.setVisibility(View.VISIBLE);
                                holder.dateText.setText(weekFormat.format(parse));
                            } else {
                                holder.dateText.setVisibility(View.GONE);
                            }
                        } else if (messages.get(position - 1).timestamp != null && dateFormat.parse(messages.get(position - 1).timestamp.substring(0, 8)).compareTo(parse) < 0) {
                            holder.dateText.setVisibility(View.VISIBLE);
                            holder.dateText.setText(weekFormat.format(parse));
                        } else {
                            holder.dateText.setVisibility(View.GONE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.dateText.setVisibility(View.GONE);
                    }
                }
                // 時間
                holder.timeText.setVisibility(View.VISIBLE);
                String subTime = msg.timestamp.substring(8);
                if (holder.timeText != null) {
                    holder.timeText.setText(subTime.substring(0, 2) + ":" + subTime.substring(2, 4));
                }
            } else {
                holder.dateText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }

            // 使用者暱稱
            if (holder.nameText != null && msg.speakerID != selfID) {
                // In rooms with empty uCheck the name comes from roomData's member list, falling
                // back to the unknow string, and the speaker id goes on the name view; in other
                // rooms the label is only made visible.
                if (roomInfo.uCheck.isEmpty()) {
                    boolean hasName = false;
                    for (int i = 0; i < roomData.roomInfo.members.size(); i++) {
                        if (roomData.roomInfo.members.get(i).userID == msg.speakerID) {
                            holder.nameText.setText(roomData.roomInfo.members.get(i).name);
                            hasName = true;
                            break;
                        }
                    }
                    if (!hasName) {
                        holder.nameText.setText(getResources().getString(StringResourceIds.unknow));
                    }
                    holder.nameText.setTag(Long.valueOf(msg.speakerID));
                } else {
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            }

            byte msgType = msg.msgType;
            if (msgType == TelegramPacketFactory.MessageType.CODE_NONE) {
                if (holder.contentText != null) {
                    // Texts shorter than three characters are centered in the bubble. A text
                    // containing </a> goes through formatMessageHtml and Html.fromHtml, so only
                    // hashtag anchors become tappable spans.
                    if (msg.msg.length() < 3) {
                        holder.contentText.setGravity(Gravity.CENTER);
                    } else {
                        holder.contentText.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    if (messages.get(position).msg.contains("</a>")) {
                        CharSequence htmlStr = Html.fromHtml(formatMessageHtml(msg.msg));
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(htmlStr);
                        URLSpan[] urls = stringBuilder.getSpans(0, htmlStr.length(), URLSpan.class);
                        for (URLSpan urlSpan : urls) {
                            replaceLinkSpan(stringBuilder, urlSpan);
                        }
                        holder.contentText.setText(stringBuilder);
                        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        holder.contentText.setText(msg.msg);
                    }
                }
            } else if (msgType == TelegramPacketFactory.MessageType.CODE_1) {
                try {
                    // Picture payloads are JSON: preview is used when present, otherwise original.
                    // A path containing encfile= uses the part after it as the first element of
                    // the path pair and shows a loading image first; any other path uses its last
                    // segment, so ".../dir/p.jpg" gives "p.jpg". The JSON goes into the picture's
                    // tag, which onClick uses to open zoom mode.
                    JSONObject json = new JSONObject(msg.msg);
                    if (json.has("preview"))
                        orgPath = json.optString("preview");
                    else if (json.has("original"))
                        orgPath = json.optString("original");
                    if (orgPath.contains("encfile=")) {
                        String[] pathStr = {orgPath.split("encfile=")[1], orgPath};
                        holder.picContent.setTag(msg.msg);
                        holder.picContent.setImageResource(DrawableIds.bk_icon_photoloading1);
                        new DownLoadImageHttpGet(activity, holder.picContent, pathStr, false);
                    } else {
                        String[] pathStr = {orgPath.substring(orgPath.lastIndexOf("/") + 1), orgPath};
                        holder.picContent.setTag(msg.msg);
                        new DownLoadImageHttpGet(activity, holder.picContent, pathStr, false);
                    }
                } catch (JSONException ex) {
                    // A non-JSON picture payload writes the raw text to systemText.
                    holder.systemText.setText(messages.get(position).msg);
                }
            } else if (msgType == TelegramPacketFactory.MessageType.CODE_4) {
                try {
                    // Reads the keys that uploadFile writes. The message, URL and name are tagged
                    // on both itemView and fileContainer for onClick's download path, and the
                    // deadline text takes characters 4 to 5 and 6 to 7 of the expiration value.
                    JSONObject fileData = new JSONObject(msg.msg);
                    String fileUrl = fileData.getString("file");
                    String fileSize = fileData.getString("fileSize");
                    String fileName = fileData.getString("name");
                    String expirationDate = fileData.getString("getExpirationDate");

                    holder.itemView.setTag(StringResourceIds.tag_imchatmsg, msg);
                    holder.itemView.setTag(StringResourceIds.tag_imchatmsg_file_url, fileUrl);
                    holder.itemView.setTag(StringResourceIds.tag_imchatmsg_file_name, fileName);

                    holder.fileContainer.setTag(StringResourceIds.tag_imchatmsg, msg);
                    holder.fileContainer.setTag(StringResourceIds.tag_imchatmsg_file_url, fileUrl);
                    holder.fileContainer.setTag(StringResourceIds.tag_imchatmsg_file_name, fileName);
                    holder.fileTitle.setText(fileName);
                    holder.fileSizeText.setText(String.format(activity.getString(StringResourceIds.file_size), String.valueOf(fileSize)));
                    holder.fileExpireText.setText(String.format(activity.getString(StringResourceIds.file_deadline), expirationDate.substring(4, 6), expirationDate.substring(6, 8)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (msgType == TelegramPacketFactory.MessageType.CODE_6) {
                // URL messages show plain text; the holder's auto-link mask turns web addresses
                // into links.
                holder.contentText.setText(msg.msg);
            } else if (msgType == TelegramPacketFactory.MessageType.CODE_7 || msgType == TelegramPacketFactory.MessageType.CODE_12) {
                // Room and room-share messages show the room name and a round picture from the
                // JSON payload; member messages below show the user name and picture the same way.
                IMMsgTypeRoom msgRoom = new Gson().fromJson(msg.msg, IMMsgTypeRoom.class);
                holder.contentText.setText(msgRoom.roomName);
                Glide.with(activity)
                        .load(msgRoom.pic)
                        .error(DrawableIds.bk_img_sticky_private_preset)
                        .placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset))
                        .circleCrop()
                        .into(holder.recommendPic);
            } else if (msgType == TelegramPacketFactory.MessageType.CODE_8) {
                IMMsgTypeMember msgMem = new Gson().fromJson(msg.msg, IMMsgTypeMember.class);
                holder.contentText.setText(msgMem.userName);
                Glide.with(activity)
                        .load(msgMem.pic)
                        .error(DrawableIds.bk_img_sticky_private_preset)
                        .placeholder(getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset))
                        .circleCrop()
                        .into(holder.recommendPic);
            }

            if (msg.msgType == TelegramPacketFactory.MessageType.CODE_2) {
                onCustomHolderBind(holder, position, msg);
            }

            if (holder.unreadMark != null) {
                holder.unreadMark.setVisibility(View.VISIBLE);
            }

            // Binding the last row hides the jump-to-latest label.
            if (position == messages.size() - 1) {
                downLastMsgText.setVisibility(View.GONE);
            }

            // 傳送中訊息顯示重送按鈕
            if (getItemViewType(position) == typeSelfText && msg.msgindex > 0) {
                if (holder.refreshIcon != null) {
                    holder.refreshIcon.setVisibility(View.VISIBLE);
                    if (holder.timeText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) holder.timeText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, ViewIds.refreshbtn);
                    }
                }
            } else {
                if (holder.refreshIcon != null) {
                    holder.refreshIcon.setVisibility(View.GONE);
                    if (holder.timeText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) holder.timeText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, ViewIds.content);
                    }
                }
            }
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // One layout per view type: room, room-share and member messages share the room
            // layouts, system types share the message layout, and unknown types use the other-text
            // layout.
            if (viewType == typeOtherText || viewType == typeOtherUrl) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_other, parent, false);
            } else if (viewType == typeSystemMsg || viewType == typeSystemText) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_message, parent, false);
            } else if (viewType == typeSelfText || viewType == typeSelfUrl) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_self, parent, false);
            } else if (viewType == typeSelfPic) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_pic_self, parent, false);
            } else if (viewType == typeOtherPic) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_pic_other, parent, false);
            } else if (viewType == typeSelfFile) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_file_self, parent, false);
            } else if (viewType == typeOtherFile) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_file_other, parent, false);
            } else if (viewType == typeSelfRoom || viewType == typeSelfRoomShare) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_room_self, parent, false);
            } else if (viewType == typeOtherRoom || viewType == typeOtherRoomShare) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_room_other, parent, false);
            } else if (viewType == typeSelfMember) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_room_self, parent, false);
            } else if (viewType == typeOtherMember) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_room_other, parent, false);
            } else if (viewType == typeWeb) {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_web, parent, false);
            } else {
                view = activity.getLayoutInflater().inflate(LayoutRes.chat_holder_other, parent, false);
            }
            view.setFocusableInTouchMode(true);
            return new ChatViewHolder(view, viewType);
        }

        public void setMessages(ArrayList<IMChatMsg> messages2) {
            // Adopts the given list without copying, so later appends go into the history list
            // itself.
            messages = messages2;
        }

        @Override
        public void blocked(long friendUID) {
            showBlockDialog(friendUID);
        }

        @Override
        public void dismiss() {
            if (menuPopup != null)
                menuPopup.dismiss();
        }

        @Override
        public int getItemCount() {
            if (messages == null)
                return 0;
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // CODE_11 maps to the system layout and CODE_2 to the web layout whoever sent them.
            // Otherwise the sender decides Self or Other and the type picks the layout, with
            // unknown types falling back to text; 0 is returned only for an empty list.
            if (messages != null && messages.size() > 0) {
                IMChatMsg msg = messages.get(position);
                byte msgType = msg.msgType;

                if (msgType == TelegramPacketFactory.MessageType.CODE_11) {
                    return typeSystemText;
                }
                if (msgType == TelegramPacketFactory.MessageType.CODE_2) {
                    return typeWeb;
                }

                if (msg.speakerID == Long.parseLong(CommonInfo.mem)) {
                    if (msgType == TelegramPacketFactory.MessageType.CODE_NONE)
                        return typeSelfText;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_1)
                        return typeSelfPic;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_4)
                        return typeSelfFile;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_6)
                        return typeSelfUrl;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_7)
                        return typeSelfRoom;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_8)
                        return typeSelfMember;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_12)
                        return typeSelfRoomShare;
                    return typeSelfText;
                }
                if (msg.speakerID != Long.parseLong(CommonInfo.mem)) {
                    if (msgType == TelegramPacketFactory.MessageType.CODE_NONE)
                        return typeOtherText;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_1)
                        return typeOtherPic;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_4)
                        return typeOtherFile;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_6)
                        return typeOtherUrl;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_7)
                        return typeOtherRoom;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_8)
                        return typeOtherMember;
                    if (msgType == TelegramPacketFactory.MessageType.CODE_12)
                        return typeOtherRoomShare;
                    return typeOtherText;
                }
            }
            return 0;
        }

        /**
         * Assigns the fragment's own fragmentArgs field, so later reads of fragmentArgs in this fragment see
         * this bundle.
         */
        @Override
        public void recommend(IMUserData mem) {
            if (menuPopup != null)
                menuPopup.dismiss();
            // Closes the profile popup and forwards a friend recommendation with user id, nickname
            // and photo through ChatForward.
            Bundle fBundle = new Bundle();
            fBundle.putString("FunctionType", "EventManager");
            fBundle.putString("FunctionEvent", "ChatForward");
            fragmentArgs = new Bundle();
            fragmentArgs.putString("type", "recommend");
            fragmentArgs.putString("subType", "friend");
            fragmentArgs.putLong("userId", mem.userID);
            fragmentArgs.putString("nickname", mem.nickname);
            fragmentArgs.putString("photo", mem.photo);
            fBundle.putBundle("Config", fragmentArgs);
            functionHost.doFunctionEvent(fBundle);
        }

        /**
         * Opens the room returned for roomID2 in place: roomInfo is replaced, detail and history
         * reload, and the quote panel switches to the code stored for that room, or POW00.
         */
        @Override
        public void startchat(long roomID2) {
            if (menuPopup != null)
                menuPopup.dismiss();
            TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1711(roomID2), new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    IMRoomInfo newRoomInfo = ResponseParser.parseRoomInfo(response.data);
                    if (newRoomInfo != null) {
                        roomInfo = newRoomInfo;
                        IMUtility.setRoomInfo(activity, newRoomInfo);
                        loadRoomInfo();
                        currentStockCode = dbUtil.getString(String.valueOf(roomInfo.RoomId), "POW00");
                        openRoomByCode(currentStockCode);
                    }
                }

                @Override
                public void callbackTimeout() {
                }
            });
        }
    }

    /**
     * Row view holder. Fields are bound per view type, so any of them may be null for a given row,
     * and onBindViewHolder checks most before use.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText;
        TextView nameText;
        TextView timeText;
        ImageView unreadMark;
        ImageView refreshIcon;
        ImageView userPic;
        ImageView dividerView;
        TextView historyText;
        /**
         * Tapping an avatar or name asks for the profile of the id in the parent view's tag.
         * Return code 0 opens the profile popup through case 13, and 90037 shows the
         * private_account text as a toast.
         */
        private View.OnClickListener profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1578((byte) 0, String.valueOf(((View) v.getParent()).getTag().toString())), new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        IMUserData data = ResponseParser.parseUserData(activity, response.data);
                        if (data != null && data.returnCode == 0) {
                            Message message = uiHandler.obtainMessage();
                            message.what = 13;
                            message.obj = data;
                            uiHandler.sendMessage(message);
                        } else if (data.returnCode == 90037) {
                            Message message = uiHandler.obtainMessage();
                            message.what = 12;
                            message.obj = activity.getResources().getString(StringResourceIds.private_account);
                            uiHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void callbackTimeout() {
                        Log.w("IMtelegram", "timeout");
                    }
                });
            }
        };
        TextView contentText;
        ImageView picContent;
        TextView systemText;
        RelativeLayout fileContainer;
        ImageView fileIcon;
        TextView fileTitle;
        TextView fileExpireText;
        TextView fileSizeText;
        ImageView arrowIcon;
        ImageView recommendPic;
        JsWebView webView;

        /**
         * Binds only the views that the given type's layout contains and sets click targets: other
         * texts long-click, self texts click for resend and long-click, pictures click to zoom,
         * files click to download and long-click, and recommendations click on content_layout.
         */
        public ChatViewHolder(View view, int viewType) {
            super(view);
            if (viewType == typeOtherText) {
                contentText = view.findViewById(ViewIds.content);
                // Text bubbles are capped at three fifths of the screen width, 648 pixels on a
                // 1080-pixel screen.
                contentText.setMaxWidth(DisplayUtil.getScreenWidth(activity) * 3 / 5);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
                contentText.setOnLongClickListener(this);
                bindOtherViews(view);
            } else if (viewType == typeOtherUrl) {
                contentText = view.findViewById(ViewIds.content);
                contentText.setMaxWidth(DisplayUtil.getScreenWidth(activity) * 3 / 5);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
                // Only web addresses in URL messages become links.
                contentText.setAutoLinkMask(Linkify.WEB_URLS);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                bindOtherViews(view);
            } else if (viewType == typeOtherPic) {
                picContent = view.findViewById(ViewIds.content);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                picContent.setOnClickListener(this);
                bindOtherViews(view);
            } else if (viewType == typeSystemMsg) {
                systemText = view.findViewById(ViewIds.message);
            } else if (viewType == typeSelfText) {
                contentText = view.findViewById(ViewIds.content);
                contentText.setMaxWidth(DisplayUtil.getScreenWidth(activity) * 3 / 5);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
                contentText.setOnClickListener(this);
                contentText.setOnLongClickListener(this);
                bindSelfViews(view);
            } else if (viewType == typeSelfUrl) {
                contentText = view.findViewById(ViewIds.content);
                contentText.setMaxWidth(DisplayUtil.getScreenWidth(activity) * 3 / 5);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
                contentText.setAutoLinkMask(1);
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                bindSelfViews(view);
            } else if (viewType == typeSelfPic) {
                picContent = view.findViewById(ViewIds.content);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                picContent.setOnClickListener(this);
                bindSelfViews(view);
            } else if (viewType == typeSystemText) {
                // System rows hide their separator line.
                view.findViewById(ViewIds.line).setVisibility(View.GONE);
                systemText = view.findViewById(ViewIds.message);
            } else if (viewType == typeSelfFile || viewType == typeOtherFile) {
                fileContainer = view.findViewById(ViewIds.content);
                // File cards are three fifths of the screen wide and one eighth of it tall, e.g.
                // 648 by 300 pixels on a 1080 by 2400 screen.
                fileContainer.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) * 3 / 5;
                fileContainer.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 8;
                fileIcon = view.findViewById(ViewIds.img_file_icon);
                fileTitle = view.findViewById(ViewIds.tv_file_title);
                fileExpireText = view.findViewById(ViewIds.tv_file_expirationdate);
                fileSizeText = view.findViewById(ViewIds.tv_file_size);
                arrowIcon = view.findViewById(ViewIds.img_file_arrow);
                fileIcon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 32);
                fileIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 32);
                arrowIcon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 12);
                arrowIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 12);
                fileTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
                fileExpireText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
                fileSizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
                fileContainer.setOnClickListener(this);
                fileContainer.setOnLongClickListener(this);
                if (viewType == typeSelfFile) {
                    bindSelfViews(view);
                } else {
                    bindOtherViews(view);
                }
            } else if (viewType == typeSelfRoom || viewType == typeSelfRoomShare || viewType == typeOtherRoom || viewType == typeOtherRoomShare) {
                initRecommendViews(view, "Recommend_Room");
                if (viewType == typeSelfRoom || viewType == typeSelfRoomShare) {
                    bindSelfViews(view);
                } else {
                    bindOtherViews(view);
                }
            } else if (viewType == typeSelfMember) {
                initRecommendViews(view, "Recommend_Member");
                bindSelfViews(view);
            } else if (viewType == typeOtherMember) {
                initRecommendViews(view, "Recommend_Member");
                bindOtherViews(view);
            } else if (viewType == typeWeb) {
                LinearLayout layout = view.findViewById(ViewIds.menu_layout);
                // Web rows hold a JsWebView menuHeight tall with JavaScript on that loads the
                // bundled chatbot page; zoom controls and scroll bars turn on only when
                // marketInfoWebViewMode is "1".
                layout.getLayoutParams().height = menuHeight;
                webView = new JsWebView(activity);
                webView.setBackgroundColor(0xFFFFFFFF);
                layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                if (CommonInfo.marketInfoWebViewMode.equals("1")) {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.setVerticalScrollBarEnabled(true);
                    webView.setHorizontalScrollBarEnabled(true);
                } else {
                    webView.getSettings().setBuiltInZoomControls(false);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setHorizontalScrollBarEnabled(false);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("file:///android_asset/IMChatBot.html");
                bindWebViews(view);
            }
        }

        /**
         * 推薦聊天室/成員訊息的共同設定
         */
        private void initRecommendViews(View view, String tag) {
            // The tag string set on content_layout is what onClick matches to tell room from
            // member recommendations.
            arrowIcon = view.findViewById(ViewIds.img_file_arrow);
            arrowIcon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 16);
            arrowIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 16);
            contentText = view.findViewById(ViewIds.content);
            contentText.setMaxWidth(DisplayUtil.getScreenWidth(activity) * 3 / 5);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
            view.findViewById(ViewIds.content_layout).setOnClickListener(this);
            view.findViewById(ViewIds.content_layout).setTag(tag);
            recommendPic = view.findViewById(ViewIds.recommend_pic);
            recommendPic.getLayoutParams().height = recommendPic.getLayoutParams().width = DisplayUtil.scaleSize(activity, 35);
        }

        private void bindOtherViews(View view) {
            // Other-side rows also get an avatar and name, both opening the profile, and
            // long-click on the whole row for the message menu.
            userPic = view.findViewById(ViewIds.user_pic);
            dividerView = view.findViewById(ViewIds.under_line);
            historyText = view.findViewById(ViewIds.history_message);
            dateText = view.findViewById(ViewIds.date);
            nameText = view.findViewById(ViewIds.name);
            timeText = view.findViewById(ViewIds.time);
            userPic.getLayoutParams().height = userPic.getLayoutParams().width = DisplayUtil.scaleSize(activity, 35);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
            view.setOnLongClickListener(this);
            userPic.setOnClickListener(profileClickListener);
            nameText.setOnClickListener(profileClickListener);
        }

        private void bindSelfViews(View view) {
            // Self rows listen for clicks on the whole row, which onClick turns into a resend
            // while the refresh icon is visible.
            dividerView = view.findViewById(ViewIds.under_line);
            historyText = view.findViewById(ViewIds.history_message);
            dateText = view.findViewById(ViewIds.date);
            timeText = view.findViewById(ViewIds.time);
            refreshIcon = view.findViewById(ViewIds.refreshbtn);
            refreshIcon.getLayoutParams().width = refreshIcon.getLayoutParams().height = DisplayUtil.scaleSize(activity, 20);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private void bindWebViews(View view) {
            // Web rows bind only the date, time and divider views and get no click handlers.
            dividerView = view.findViewById(ViewIds.under_line);
            historyText = view.findViewById(ViewIds.history_message);
            dateText = view.findViewById(ViewIds.date);
            timeText = view.findViewById(ViewIds.time);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 11));
        }

        @Override
        public void onClick(View view) {
            // Click routing by what the row shows. A visible refresh icon makes any click a
            // resend. Otherwise an ImageView with a tag opens zoom mode, a view tagged with
            // tag_imchatmsg downloads a CODE_4 file, and content_layout tagged Recommend_Room or
            // Recommend_Member opens the room or the profile.
            if (refreshIcon != null && refreshIcon.getVisibility() == View.VISIBLE) {
                // 重送訊息
                refreshIcon.startAnimation(rotateAnimation);
                // Resends as CODE_NONE with this message's msgindex, so the existing row is
                // updated on acknowledgement rather than duplicated.
                IMChatMsg msg = chatAdapter.getMessages().get(getAdapterPosition());
                sendChatMessage(msg.msg, msg, TelegramPacketFactory.MessageType.CODE_NONE);
            } else {
                int entryType = 0;
                if (view instanceof ImageView && view.getTag() != null) {
                    IMChatMsg msg = chatAdapter.getMessages().get(getAdapterPosition());
                    try {
                        // The zoom view loads the full-size picture keyed by the part after
                        // encfile=, and shareButton and downloadButton keep the message and path
                        // for their handlers. If the payload lacks original or encfile=, the
                        // exception is swallowed and zoom mode still opens with the loading image.
                        JSONObject json = new JSONObject(msg.msg);
                        String original = "";
                        if (json.has("original")) {
                            original = json.optString("original");
                        }
                        shareButton.setTag(msg);
                        ImageView zoomImage = chatView.findViewById(ViewIds.myimage);
                        zoomImage.setImageResource(DrawableIds.bk_icon_photoloading);
                        String[] pathStr = {original.split("encfile=")[1], original};
                        downloadButton.setTag(pathStr);
                        new DownLoadImageHttpGet(activity, zoomImage, pathStr, false);
                    } catch (Exception e) {
                    }
                    setLayoutMode(1);
                    moreButton.setVisibility(View.INVISIBLE);
                } else if (view.getTag(StringResourceIds.tag_imchatmsg) != null) {
                    if (((IMChatMsg) view.getTag(StringResourceIds.tag_imchatmsg)).msgType == TelegramPacketFactory.MessageType.CODE_4) {
                        String fileUrl = (String) view.getTag(StringResourceIds.tag_imchatmsg_file_url);
                        String fileName = (String) view.getTag(StringResourceIds.tag_imchatmsg_file_name);
                        new DownLoadFile(activity, fileUrl, fileName).execute(new String[0]);
                    }
                } else {
                    if (view.getTag() != null && "Recommend_Room".equals(view.getTag())) {
                        IMChatMsg msg = chatAdapter.getMessages().get(getAdapterPosition());
                        IMMsgTypeRoom msgRoom = new Gson().fromJson(msg.msg, IMMsgTypeRoom.class);
                        ArrayList<IMRoomInfo> ownRoomsData = IMUtility.getOwnRoomsData();
                        // Looks for the recommended room among the user's own rooms: a match
                        // copies its type and keeps entryType 0, and no match sets 11042. Case 17
                        // then picks the event.
                        IMRoomInfo info = new IMRoomInfo();
                        info.RoomId = Long.parseLong(msgRoom.roomID);
                        Iterator<IMRoomInfo> iterator = ownRoomsData.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                // 未加入的聊天室
                                entryType = 11042;
                                break;
                            }
                            IMRoomInfo ownRoom = iterator.next();
                            if (ownRoom.RoomId == info.RoomId) {
                                info.type = ownRoom.type;
                                break;
                            }
                        }
                        Message message = uiHandler.obtainMessage(17);
                        message.arg1 = entryType;
                        message.obj = info;
                        uiHandler.sendMessage(message);
                        return;
                    }
                    if (view.getTag() != null && "Recommend_Member".equals(view.getTag())) {
                        IMChatMsg msg = chatAdapter.getMessages().get(getAdapterPosition());
                        IMMsgTypeMember msgMem = new Gson().fromJson(msg.msg, IMMsgTypeMember.class);
                        // Builds profile data from the message payload itself and opens the popup
                        // through case 13 without a server request.
                        IMUserData data = new IMUserData();
                        data.nickname = msgMem.userName;
                        data.photo = msgMem.pic;
                        data.userID = Long.parseLong(msgMem.userID);
                        Message message = uiHandler.obtainMessage(13);
                        message.obj = data;
                        uiHandler.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Long-click opens the message menu and returns false, leaving the event unconsumed.
            IMChatMsg msg = chatAdapter.getMessages().get(getAdapterPosition());
            showMessageMenu(msg);
            return false;
        }
    }
}
