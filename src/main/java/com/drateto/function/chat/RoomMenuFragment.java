/*
 * Adds the chat room's overflow menu. onMoreClicked toggles a select popup under the more button,
 * and all its rows share menuClickListener. A row click first closes the popup and reads the row's
 * numeric tag. It then either hands the host an EventManager bundle naming a chat event, or runs
 * the exit dialog or the notice toggle.
 */
package com.drateto.function.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.drateto.function.util.PopupDialogs;

public class RoomMenuFragment extends ChatRoomFragment2 {
    /**
     * Each row's tag must parse as an integer. A tag outside 0 to 5 matches no case, so the click
     * only closes the popup.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow.dismiss();

            // Row tags follow chat_together_open / chat_together_close, 0 to 5.
            int tag = Integer.valueOf(view.getTag().toString());
            Bundle eventBundle = new Bundle();

            switch (tag) {
                case 0: // 分享
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatShare");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 1: // 邀請
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatForward");
                    // Only the invite row adds a Config sub-bundle, so ChatForward receives type
                    // "invite" from this menu.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "invite");
                    eventBundle.putBundle("Config", bundle);
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 2: // 搜尋
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatSearch");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 3: // 成員
                    eventBundle.putString("FunctionType", "EventManager");
                    eventBundle.putString("FunctionEvent", "ChatMemberList");
                    functionHost.doFunctionEvent(eventBundle);
                    break;
                case 4: // 離開
                    showExitDialog();
                    break;
                case 5: // 關閉通知 / 開啟通知
                    toggleNotice();
                    break;
            }
        }
    };

    @Override
    protected void onMoreClicked() {
        // 取得選單內容
        if (popupWindow != null && popupWindow.isShowing()) {
            // A second tap on the more button while the popup shows closes it instead of opening
            // another one.
            popupWindow.dismiss();
        } else {
            popupWindow = PopupDialogs.showSelectPopup(activity, menuClickListener, 2);
            // A background is set so that, with outside touches enabled, a touch outside the popup
            // dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(moreButton);
        }
    }
}
