/*
 * Builds a profile card for one chat user, whose action rows change with user.status. Status 1 and
 * 3 turn the chat row into a friend-request action, status 2 turns the block row into an unblock
 * action, and any other status gives plain chat and block. Taps either call the supplied callback
 * or publish a request built from an action byte and the user ID. A successful reply goes through
 * a Handler that closes the card and shows a toast; error codes go to ResponseParser.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMUserData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class UserProfileView extends View {
    Context context;
    IMUserData user;
    View rootView;
    TextView chatText;
    TextView blockText;
    TextView inviteText;
    ImageView avatar;
    /**
     * When true, the chat row is hidden, so neither a friend request nor startchat can be started
     * from it.
     */
    boolean hideChatButton;
    IMUtility.iProfileinterface callback;

    public UserProfileView(Context context, IMUserData user, IMUtility.iProfileinterface callback, boolean hideChatButton) {
        super(context);
        this.context = context;
        this.user = user;
        this.callback = callback;
        this.hideChatButton = hideChatButton;
        initViews();
    }

    private void initViews(){
        // context must be an Activity for the inflater cast.
        rootView = ((Activity)context).getLayoutInflater().inflate(LayoutRes.user_profile, null);
        ImageView closeImg = rootView.findViewById(ViewIds.close);
        // The chained assignment sets height and width to the same 25dp square.
        closeImg.getLayoutParams().height = closeImg.getLayoutParams().width = DisplayUtil.dpToPx(context,25);
        rootView.findViewById(ViewIds.btn_layout).getLayoutParams().height = DisplayUtil.dpToPx(context,50);

        inviteText = rootView.findViewById(ViewIds.tv1);
        blockText = rootView.findViewById(ViewIds.tv2);
        chatText =  rootView.findViewById(ViewIds.tv3);

        inviteText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.dpToPx(context,15));
        blockText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.dpToPx(context,15));
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.dpToPx(context,15));

        Drawable inviteDrawable =  getResources().getDrawable(DrawableIds.bk_icon_more_invite);
        inviteDrawable.setBounds(0, 0, DisplayUtil.dpToPx(context,25), DisplayUtil.dpToPx(context,25));
        inviteText.setCompoundDrawables(inviteDrawable, null, null, null);
        inviteText.setOnClickListener(inviteClickListener);

        Drawable blockDrawable =  getResources().getDrawable(DrawableIds.bk_icon_more_blockade);
        blockDrawable.setBounds(0, 0, DisplayUtil.dpToPx(context,25), DisplayUtil.dpToPx(context,25));
        blockText.setCompoundDrawables(blockDrawable, null, null, null);
        // The label chosen from status 2 here matches blockClickListener, which tests the same
        // value to choose between sending a request and calling blocked.
        if (user.status == (byte)2) {
            blockText.setText(StringResourceIds.UnBlockade); //解除屏蔽
        }else {
            blockText.setText(StringResourceIds.Blockade1);// 屏蔽此人
        }
        blockText.setOnClickListener(blockClickListener);

        Drawable addDrawable;
        // The same status values drive chatClickListener, so label, icon and action stay in step:
        // 1 pairs with action byte 0x5D, 3 with 0x58, and anything else with startchat.
        if (user.status == (byte)0x01){
            chatText.setText(StringResourceIds.cancel_Invite);//取消邀请
            addDrawable =  getResources().getDrawable(DrawableIds.bk_icon_more_addfriendcancel);
        }else if (user.status == (byte)0x03){
            chatText.setText(StringResourceIds.add_friend1);//加为好友
            addDrawable =  getResources().getDrawable(DrawableIds.bk_icon_more_addfriend);
        }else{
            chatText.setText(StringResourceIds.Startchat);// 传送讯息
            addDrawable =  getResources().getDrawable(DrawableIds.bk_icon_message);
        }
        // setCompoundDrawables uses the drawable's bounds as given, so the bounds must be set
        // first or the icon has no size.
        addDrawable.setBounds(0, 0, DisplayUtil.dpToPx(context,25), DisplayUtil.dpToPx(context,25));
        chatText.setCompoundDrawables(addDrawable, null, null, null);
        chatText.setOnClickListener(chatClickListener);
        if (hideChatButton)
            chatText.setVisibility(View.GONE);

        avatar =  rootView.findViewById(ViewIds.user_img);
        // The avatar is a square a quarter of the screen wide; for example, a 1080px screen gives
        // 270px.
        avatar.getLayoutParams().height = avatar.getLayoutParams().width =  DisplayUtil.getScreenWidth(context) / 4;

        TextView name =  rootView.findViewById(ViewIds.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.dpToPx(context,15));
        name.setText(user.nickname);
        // The preset image is shown while loading and if loading fails, and the result is cropped
        // to a circle.
        Glide.with(context)
                .load(user.photo)
                .error(DrawableIds.bk_img_sticky_private_preset)
                .placeholder(DrawableIds.bk_img_sticky_private_preset)
                .circleCrop()
                .into(avatar);

    }


    /**
     * Passes the whole user object to the callback and leaves the card open.
     */
    private OnClickListener inviteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            callback.recommend(user);
        }
    };

    /**
     * The card is dismissed right after the tap in both branches; for status 2 the request's reply
     * arrives later and is handled by the Handler.
     */
    private OnClickListener blockClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(user.status == 2)
                sendFriendAction((byte)0x5A);
            else
                callback.blocked(user.userID);
            callback.dismiss();
        }
    };

    private OnClickListener chatClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (user.status == 1){
                sendFriendAction((byte)0x5D);
            }else if (user.status == 3){
                sendFriendAction((byte)0x58);
            }else {
                callback.startchat(user.userID);
            }
            callback.dismiss();

        }
    };


    /**
     * Publishes a request built from the action byte and the user's ID. The reply is read as a
     * MessagePack array whose first element is the return code. A code of 0 posts message 0 with
     * toast text chosen by action: 0x58 and 0x5D have their own strings, and the others get a
     * fixed success text. Any other code goes to ResponseParser.handleErrorCode. Parse exceptions
     * are caught and printed, and a timeout does nothing.
     */
    private void sendFriendAction(byte action){

        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107(action,user.userID), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    int length = unpacker.unpackArrayHeader();
                    int returnCode = unpacker.unpackInt();

                    if (returnCode == 0) {
                        // Routed through the Handler so the dismiss and toast run on the looper of
                        // the thread that built this view, whichever thread delivers the reply.
                        Message message = handler.obtainMessage(0);

                        if (action == (byte)0x58){
                            message.obj = context.getResources().getString(StringResourceIds.send_invite);
                        }else if (action == (byte)0x5D){
                            message.obj = context.getResources().getString(StringResourceIds.canceled_invite);
                        }else {
                            message.obj = "設定成功";
                        }
                        handler.sendMessage(message);
                    }
                    else {
                        ResponseParser.handleErrorCode(context, returnCode);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    /**
     * Bound to the constructing thread's looper because no Looper is passed, and it acts only on
     * what == 0. callback.dismiss() can run here a second time after the click listener has
     * already called it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 0){
                callback.dismiss();
                ToastUtil.show(context,message.obj.toString());
            }
            return false;
        }
    });


    /**
     * Returns the inflated card layout that callers display.
     */
    public View getView() {
        return rootView;
    }



}
