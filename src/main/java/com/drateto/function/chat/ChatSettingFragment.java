/*
 * Shows the chat friend settings as a four-row list under a custom action bar. onCreateView only
 * builds the bar and an empty ListView. Each onResume sends request 1116, reads the current friend
 * verify mode from the reply, then sets a fresh SettingAdapter on the UI thread so the switch in
 * row 1 reflects that mode. Toggling that switch sends request 1114 with 1 or 0, and success is
 * shown as a toast through the handler. Rows 0, 2 and 3 open other screens through functionHost.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.SwitchButton;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class ChatSettingFragment extends BaseFragment2 {
    ListView listView;
    /**
     * Row labels in display order. The adapter's count and the position checks in the click
     * listener and in getView depend on this order.
     */
    private String[] settingNames = {"通訊錄匯入", "接受邀請", "交友邀請", "封鎖名單"};
    /**
     * Mode read in onResume: 0 shows the switch off, and any other value shows it on. It keeps its
     * last value if a later read fails.
     */
    byte friendVerifyMode = 0;

    /**
     * Receives what 0 from network callbacks and shows msg.obj as a toast on the handler's thread;
     * other what values are not handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(activity, msg.obj.toString());
                    break;

                default:
                    return false;
            }

            return true;
        }
    });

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
        View layout_text = view.findViewById(ViewIds.layout_text);

        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        tv_in_actionbar.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        tv_in_actionbar.setTextColor(-1973791);
        tv_in_actionbar.setText(languageProperties.getProperty("CHAT_FRIEND_SETTING", ""));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(view);

        // No adapter is set here, so the list stays empty until the first 1116 reply or timeout in
        // onResume attaches one.
        listView = new ListView(activity);

        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reply is read as an array header, a result code, a user id that is skipped, and then
        // the mode byte, which is read only when the code is 0. The adapter is set after the try
        // block, so the list still appears when parsing throws or the code is an error.
        app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1116();
        TelegramPacketFactory.publish(payload, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int code = unpacker.unpackInt();
                    // skip the user id
                    unpacker.unpackLong();

                    if (code == 0)
                        friendVerifyMode = unpacker.unpackByte();
                    else
                        ResponseParser.handleErrorCode(activity, code);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setAdapter(new SettingAdapter());
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FunctionType", "EventManager");

                                        // Position 1 has no target event, so its bundle carries
                                        // only FunctionType when it is passed on; that row is
                                        // driven by its switch instead.
                                        if(position == 0)
                                            bundle.putString("FunctionEvent", "ChatFriendImport");
                                        else if (position == 2)
                                            bundle.putString("FunctionEvent", "ChatInviteList");
                                        else if (position == 3)
                                            bundle.putString("FunctionEvent", "ChatBlockadeList");

                                        functionHost.doFunctionEvent(bundle);
                                    }
                                });

                            }
                        }
                );
            }

            @Override
            public void callbackTimeout() {
                // With no reply, the failed read is logged and the list is still shown.
                callback(null);
            }
        });
    }

    /**
     * Builds rows from settingNames. labelWidth is three quarters of the screen minus a scaled
     * 10-unit margin, e.g. 1080 * 3 / 4 = 810 px less that margin, and each label is fitted to
     * that width.
     */
    private class SettingAdapter extends BaseAdapter {
        int labelWidth = (int) (DisplayUtil.getScreenWidth(activity) * 3.0F / 4.0F - DisplayUtil.scaleSize(activity, 10));
        float labelSize = DisplayUtil.scaleByDensity(activity, 15, true);

        @Override
        public int getCount() {
            return settingNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup root) {
            // Rows are recycled, so the code below resets visibility and text on every call, not
            // only when a row is inflated.
            if (v == null) {
                v = activity.getLayoutInflater().inflate(LayoutRes.setting_holder, root, false);
                v.getLayoutParams().height = DisplayUtil.scaleSize(activity, 50);
            }

            TextView name = v.findViewById(ViewIds.setting_name);
            TextView des = v.findViewById(ViewIds.setting_description);
            final SwitchButton sb = v.findViewById(ViewIds.setting_sb);
            ImageView arrow = v.findViewById(ViewIds.setting_arrow);

            arrow.getLayoutParams().height = arrow.getLayoutParams().width = DisplayUtil.scaleSize(activity, 15);
            DisplayUtil.setFitText(name, settingNames[position], labelWidth, labelSize, -1973791);
            des.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 12));
            sb.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.VISIBLE);
            des.setVisibility(View.VISIBLE);

            // Row 0 shows a description and an arrow. Row 1 shows a description and the switch
            // instead of the arrow. Rows 2 and 3 keep the arrow and hide the description while
            // keeping its space.
            if(position == 0){
                des.setTextColor(-6050126);
                des.setText("開啟後通訊錄匯入後，您的好友將自動加入好友名單");
            }else if(position == 1){
                des.setText("允許用戶透過通訊錄自動加入好友");
                des.setTextColor(-15954993);
                // The switch position is set from friendVerifyMode before this call attaches its
                // listener.
                if(friendVerifyMode == 0)
                    sb.switchToOff();
                else
                    sb.switchToOn();

                sb.setVisibility(View.VISIBLE);
                sb.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean b) {
                        // Switch on sends 1 and off sends 0. The reply's first array element is
                        // the result code: 0 posts the success text to handler as what 0, and
                        // other codes go to handleErrorCode. Parse errors and timeouts change
                        // nothing on screen. friendVerifyMode is not updated here, so the next
                        // onResume reads it again.
                        app.calnodex.CalnodexRequest.RawPacket payload = TelegramPacketFactory.buildRequest1114((b)?(byte)1:(byte)0);
                        TelegramPacketFactory.publish(payload, new TelegramCallback() {
                            @Override
                            public void callback(Response response) {
                                try {
                                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                                    unpacker.unpackArrayHeader();
                                    int code = unpacker.unpackInt();

                                    if(code == 0){
                                        Message msg = handler.obtainMessage(0);
                                        msg.obj = "設定成功";
                                        handler.sendMessage(msg);
                                    }else
                                        ResponseParser.handleErrorCode(activity, code);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void callbackTimeout() {

                            }
                        });
                    }
                });

                arrow.setVisibility(View.GONE);
            }
            else
                des.setVisibility(View.INVISIBLE);

            return v;
        }
    }
}
