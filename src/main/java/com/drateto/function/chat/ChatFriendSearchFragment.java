/*
 * Searches for a single chat user and lets the current user act on the match. The search button
 * sends request 1578 with the selected radio type (0, 1 or 2) and the typed text, and the parsed
 * IMUserData reply goes to the handler, which fills the photo, name, status and command views or
 * shows the no-data text. The command button reads the relation status kept in its tag: status 0
 * opens a private room, while 2 and 3 send relation request 1107 and then repeat the search by
 * user id so the screen shows the new relation. userData is shared state, written by the handler
 * and read by both command paths.
 */
package com.drateto.function.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMUserData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class ChatFriendSearchFragment extends BaseFragment2 {
    /**
     * Search kind sent with request 1578. It starts at 0 to match the radio button checked in
     * onCreateView, and the radio listener keeps it at 0, 1 or 2.
     */
    int searchType = 0;
    EditText searchInput;
    ImageView photo;
    TextView name, noData, status;
    TextView command;

    /**
     * Latest search match, or null after a reply with no match. The command button and
     * changeRelation read its userID, so they depend on a match having been shown first; command
     * only becomes visible when a match is drawn.
     */
    private IMUserData userData;

    /**
     * Moves results from network callbacks onto the handler's looper before views are touched.
     * what 0 carries an IMUserData or null and redraws the result area; what 1 shows msg.obj's
     * text as a toast; any other what returns false and is left unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    userData = (IMUserData) msg.obj;
                    // Each status value has its own branch, and the tag set on command is what the
                    // click listener later casts back to a byte to pick an action. A status
                    // outside 0 to 3 updates photo and name but leaves status and command as the
                    // previous search left them.
                    if (userData != null) {
                        photo.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        name.setText(userData.nickname);
                        name.setVisibility(View.VISIBLE);

                        if (userData.status == 0) {
                            status.setText(StringResourceIds.isfriend);
                            command.setText(StringResourceIds.startchat);
                            status.setVisibility(View.VISIBLE);
                            command.setVisibility(View.VISIBLE);
                            command.setTag(userData.status);
                        }

                        // Status 1 offers no action, so command is hidden but keeps its layout
                        // space (INVISIBLE rather than GONE).
                        if (userData.status == 1) {
                            status.setText(StringResourceIds.Invited);
                            status.setVisibility(View.VISIBLE);
                            command.setVisibility(View.INVISIBLE);
                        }

                        if (userData.status == 2) {
                            status.setText(StringResourceIds.Blockade);
                            command.setText(StringResourceIds.UnBlockade);
                            status.setVisibility(View.VISIBLE);
                            command.setVisibility(View.VISIBLE);
                            command.setTag(userData.status);
                        }

                        // Status 3 changes only the command button; the status text stays hidden
                        // because the search click and changeRelation both hide it before a new
                        // request.
                        if (userData.status == 3) {
                            command.setText(StringResourceIds.addmember);
                            command.setVisibility(View.VISIBLE);
                            command.setTag(userData.status);
                        }

                    } else {
                        // No match: photo, name and status are removed from the layout, and
                        // command is hidden while keeping its space.
                        photo.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                        status.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        command.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 1:
                    ToastUtil.showToast(activity, msg.obj.toString());
                    break;

                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * Sends request 1578 and routes the parsed reply to handler as what 0. Only returnCode 0
     * attaches the data; 90037 and every other code leave msg.obj null, so the screen shows the
     * no-data state. A timeout is only logged and the previous result stays on screen.
     */
    private void searchFriend(final int type, String text) {
        app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1578((byte) type, text);

        TelegramPacketFactory.publish(payload, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMUserData data = ResponseParser.parseUserData(activity, response.data);
                Message msg = handler.obtainMessage();

                msg.what = 0;
                if (data.returnCode == 0)
                    msg.obj = data;
                else if (data.returnCode == 90037)
                    msg.obj = null;

                handler.sendMessage(msg);
            }

            @Override
            public void callbackTimeout() {
                Log.w("IMtelegram", "timeout");
            }
        });
    }

    /**
     * Sends relation request 1107 with the given type byte and the current match's userID. The
     * reply is read as a MessagePack array whose first element is the result code. On code 0 the
     * status line is hidden on the UI thread and a type-0 search runs with the userID as text, so
     * the result area is redrawn from the server's new state. Other codes go to
     * ResponseParser.handleErrorCode, parse errors are printed, and a timeout does nothing.
     */
    private void changeRelation(final byte type) {
        app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1107(type, userData.userID);

        TelegramPacketFactory.publish(payload, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int code = unpacker.unpackInt();

                    if (code == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                status.setVisibility(View.GONE);
                                searchFriend(0, String.valueOf(userData.userID));
                            }
                        });
                    } else {
                        ResponseParser.handleErrorCode(activity, code);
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
     * Builds two views: a custom action-bar view with a back button and a centred title, and the
     * returned search page with type buttons, input, result widgets and the command button. Sizes
     * follow the screen, so on a 1920-pixel-tall screen the input, radio group and command are
     * each 1920 / 16 = 120 px high.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        view.findViewById(ViewIds.layout_right).setVisibility(View.INVISIBLE);

        Button left = view.findViewById(ViewIds.left);
        left.setBackgroundResource(DrawableIds.btn_back_2);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        TextView tv_in_actionbar = view.findViewById(ViewIds.text);
        // The addRule calls below pass 0 as the anchor, which clears LEFT_OF and RIGHT_OF so
        // CENTER_IN_PARENT alone places the title in the bar.
        View layout_text = view.findViewById(ViewIds.layout_text);

        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_in_actionbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        tv_in_actionbar.setTextColor(-1973791);
        tv_in_actionbar.setText(languageProperties.getProperty("CHAT_FRIEND_SEARCH", ""));
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which is needed for the custom view set next to be
        // shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(view);

        // view is reused for the page layout; the action-bar view is already held by the action
        // bar.
        view = inflater.inflate(LayoutRes.chat_friend_search, container, false);
        view.findViewById(ViewIds.search_layout).setVisibility(View.VISIBLE);

        searchInput = view.findViewById(ViewIds.search);

        TextView searchtv = view.findViewById(ViewIds.searchtv);
        searchtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        searchtv.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old status line is hidden first because only some handler branches make it
                // visible again. The keyboard is closed, then the current searchType and text are
                // sent.
                status.setVisibility(View.GONE);
                StockDetailHelper.hideKeyboard(activity, searchInput);
                searchFriend(searchType, searchInput.getText().toString());
            }
        });

        Drawable drawable = getResources().getDrawable(DrawableIds.bk_navibar_search_normal);
        // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
        // existing bounds, unlike the WithIntrinsicBounds variant. Here they are a square 13 units
        // on each side, scaled for the screen.
        drawable.setBounds(0, 0, DisplayUtil.scaleSize(activity, 13), DisplayUtil.scaleSize(activity, 13));
        searchInput.setCompoundDrawables(drawable, null, null, null);
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        searchInput.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 16;
        searchInput.setHint(getString(StringResourceIds.chat_search_f));

        RadioGroup radioGroup = view.findViewById(ViewIds.radiio_group);
        // Checking the first type keeps the UI in step with searchType 0. The listener is attached
        // later, so this check does not run it.
        radioGroup.check(ViewIds.radioButton);
        radioGroup.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 16;

        RadioButton radioButton = view.findViewById(ViewIds.radioButton);
        RadioButton radioButton2 = view.findViewById(ViewIds.radioButton2);
        RadioButton radioButton3 = view.findViewById(ViewIds.radioButton3);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        radioButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        radioButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));

        ViewGroup.LayoutParams param = radioButton.getLayoutParams();
        ViewGroup.LayoutParams param2 = radioButton2.getLayoutParams();
        ViewGroup.LayoutParams param3 = radioButton3.getLayoutParams();
        // Each type button gets a quarter of the screen width, e.g. 1080 / 4 = 270 px, so the
        // three together take 810 of 1080 px.
        int radioWidth = DisplayUtil.getScreenWidth(activity) / 4;
        param3.width = radioWidth;
        param2.width = radioWidth;
        param.width = radioWidth;

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the first two buttons falls through to type 2, so
                // radioButton3 maps to 2. The hint changes along with the type.
                if (checkedId == ViewIds.radioButton) {
                    searchType = 0;
                    searchInput.setHint(getString(StringResourceIds.chat_search_f));
                } else if (checkedId == ViewIds.radioButton2) {
                    searchType = 1;
                    searchInput.setHint(getString(StringResourceIds.chat_search_p));
                } else {
                    searchType = 2;
                    searchInput.setHint(getString(StringResourceIds.chat_search_m));
                }
            }
        });


        command = view.findViewById(ViewIds.command);
        command.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 16;
        // Command is two fifths of the screen width, e.g. 1080 * 2 / 5 = 432 px. The
        // multiplication comes first so the integer division does not truncate 2 / 5 to 0.
        command.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) * 2 / 5;
        command.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));

        command.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the match's status as set by the handler. Tags 0, 2 and 3 each start
                // one action, and any other value does nothing.
                byte tag = (byte) v.getTag();
                if (tag == 0) {
                    long selfId = Long.parseLong(CommonInfo.mem);
                    long targetId = userData.userID;
                    // For selfId 42 and targetId 17 the key is "17,42", so both users of a pair
                    // get the same key whichever of them searches.
                    StringBuilder roomKey = new StringBuilder();

                    // private room key: both user ids, smaller one first
                    if (selfId < targetId)
                        roomKey.append(selfId).append(",").append(targetId);
                    else
                        roomKey.append(targetId).append(",").append(selfId);

                    // If a room already exists for the key, the private room opens at once.
                    // Otherwise request 1701 is sent for the target id, and the room opens only
                    // when the reply parses to non-null room info, which is first stored through
                    // setRoomInfo.
                    if (IMUtility.checkUerHadRoom(activity, roomKey.toString())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FunctionType", "EventManager");
                        bundle.putString("FunctionEvent", "Private_Room");

                        functionHost.doFunctionEvent(bundle);
                    } else {
                        ArrayList<Long> ids = new ArrayList<>();
                        ids.add(targetId);
                        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1701(ids), new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                IMRoomInfo info = ResponseParser.parseRoomInfo(response.data);
                                if (info != null) {
                                    IMUtility.setRoomInfo(activity, info);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("FunctionType", "EventManager");
                                    bundle.putString("FunctionEvent", "Private_Room");

                                    functionHost.doFunctionEvent(bundle);
                                }
                            }

                            @Override
                            public void callbackTimeout() {

                            }
                        });
                    }
                } else if (tag == 2) {//解封
                    changeRelation((byte) 90);
                } else if (tag == 3) {//加好友
                    changeRelation((byte) 88);
                }
            }
        });

        photo = view.findViewById(ViewIds.photo);
        // Photo is a square a quarter of the screen wide, e.g. 270 × 270 px on a 1080-pixel-wide
        // screen.
        photo.getLayoutParams().height = photo.getLayoutParams().width = DisplayUtil.getScreenWidth(activity) / 4;
        name = view.findViewById(ViewIds.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        status = view.findViewById(ViewIds.status);
        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        noData = view.findViewById(ViewIds.no_data);
        noData.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));

        return view;
    }
}
