/*
 * Gives a chat room its more menu: the more button toggles a popup built by PopupDialogs with
 * variant 3. The view tag of the tapped item selects one of six actions. Those actions are sending
 * an event bundle to functionHost, toggling the notice, opening a block dialog for another member,
 * or opening the exit dialog. The popup is always dismissed before the action runs.
 */
package com.drateto.function.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.drateto.function.util.PopupDialogs;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMUtility;

public class RoomMenuPopup extends ChatRoomFragment2 {
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow.dismiss();

            // Items must carry numeric tags; values 0 to 5 are handled and any other does nothing
            // beyond closing the popup.
            int tag = Integer.valueOf(view.getTag().toString());
            Bundle eventBundle = new Bundle();

            switch (tag) {
                case 0: // 分享
                    // Events are routed as bundles naming the EventManager function and the event;
                    // the invite entry also nests a Config bundle with type invite.
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatShare");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 1: // 邀請他人
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatForward");
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "invite");
                    eventBundle.putBundle("Config", bundle);
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 2: // 搜尋文字
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatSearch");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 3: // 群組公告
                    toggleNotice();
                    break;
                case 4: // 封鎖
                    // Blocks the first member whose userID differs from the current member id. For
                    // example, with members 10 and 25 and current id "10", 25 is chosen. The value
                    // -1 is passed if any room data is missing, the list is empty, or every member
                    // is the current user.
                    long blockUserID = -1;
                    if (IMUtility.getRoomInfo() != null && IMUtility.getRoomInfo().members != null
                            && roomData != null && roomData.roomInfo != null && roomData.roomInfo.members != null
                            && roomData.roomInfo.members.size() > 0) {
                        for (IMMemberInfo member : roomData.roomInfo.members) {
                            if (member.userID != Long.valueOf(CommonInfo.mem)) {
                                blockUserID = member.userID;
                                break;
                            }
                        }
                    }
                    showBlockDialog(blockUserID);
                    break;
                case 5: // 離開房間
                    showExitDialog();
                    break;
            }
        }
    };

    @Override
    protected void onMoreClicked() {
        // 取得選單內容
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow = PopupDialogs.showSelectPopup(activity, menuClickListener, 3);
            // The empty background together with outside touch lets a tap outside the popup close
            // it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // The popup opens below the more button.
            popupWindow.showAsDropDown(moreButton);
        }
    }
}
