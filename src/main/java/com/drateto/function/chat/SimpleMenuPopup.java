/*
 * Provides a lighter more menu for chat rooms, showing PopupDialogs variant 0 below the more
 * button. The tag of the tapped item picks one of five actions: invite, recommend, search, member
 * list or leave. Each tap first closes the popup. Navigation actions are sent to functionHost as
 * event bundles, while recommend and leave open dialogs of the base fragment.
 */
package com.drateto.function.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.drateto.function.util.PopupDialogs;

public class SimpleMenuPopup extends ChatRoomFragment2 {
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow.dismiss();

            // The numbering differs from the fuller room menu, so tag 0 here is invite rather than
            // share.
            int tag = Integer.valueOf(view.getTag().toString());
            Bundle eventBundle = new Bundle();

            switch (tag) {
                case 0: // 邀請他人
                    // The invite event carries a nested Config bundle with type invite, which is
                    // the same payload the room menu sends.
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatForward");
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "invite");
                    eventBundle.putBundle("Config", bundle);
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 1: // 推薦給好友
                    // Recommending opens a dialog locally instead of routing an event.
                    showRecommendDialog();
                    break;
                case 2: // 搜尋文字
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatSearch");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 3: // 成員列表
                    // Opens the member list through the same EventManager routing as search.
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatMemberList");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 4: // 離開房間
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
            // The empty background and outside touch let a tap outside dismiss the popup.
            popupWindow = PopupDialogs.showSelectPopup(activity, menuClickListener, 0);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(moreButton);
        }
    }
}
