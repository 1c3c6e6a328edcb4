/*
 * Adapts the chat room screen for a menu-driven official chat. onCreateView adds a
 * JavaScript-enabled web view to the menu area. It also wires a notice toggle and a button that
 * swaps the menu for the text input. One shared callback handles page events, opening LINK targets
 * in a browser or sending KEYWORD text as a chat message. The same callback is attached to each
 * bot message row's web view during binding, and a ChatBotWebViewClient feeds that row its
 * message. The more button toggles a popup whose entry tags 0 to 4 pick share, recommend, search,
 * exit or notice.
 */
package com.drateto.function.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.function.DimenRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.PopupDialogs;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.JsWebView;
import com.drateto.widget.JsonCallback;

import org.json.JSONObject;

public class ChatMenuFragment extends ChatRoomFragment2 {
    // Handles "LINK=<url>" and "KEYWORD=<text>" events sent from the web page
    private JsonCallback jsEventListener = new JsonCallback() {
        @Override
        public boolean onResult(JSONObject jsonResult) {
            String[] eventParts = null;
            if (jsonResult.has("event")) {
                eventParts = jsonResult.optString("event").split("=", 2);
                if (eventParts.length < 2) {
                    return true;
                }
                if (eventParts[0].startsWith("LINK")) {
                    Intent browserIntent = new Intent();
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(eventParts[1]));
                    ChatMenuFragment.this.startActivity(browserIntent);
                } else if (eventParts[0].startsWith("KEYWORD")) {
                    ChatMenuFragment.this.sendChatMessage(eventParts[1], null, TelegramPacketFactory.MessageType.CODE_NONE);
                }
            }
            return true;
        }

    };

    /**
     * Each popup entry's tag holds its action number as text. The popup closes before the action
     * runs, and tags outside 0 to 4 only close it. A non-numeric tag throws NumberFormatException.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatMenuFragment.this.menuPopup.dismiss();
            Bundle param = new Bundle();
            switch (Integer.valueOf(v.getTag().toString()).intValue()) {
                case 0:
                    param.putString("FunctionType", "EventManager");
                    param.putString("FunctionEvent", "ChatShare");
                    ChatMenuFragment.this.functionHost.doFunctionEvent(param);
                    break;
                case 1:
                    ChatMenuFragment.this.showRecommendDialog();
                    break;
                case 2:
                    param.putString("FunctionType", "EventManager");
                    param.putString("FunctionEvent", "ChatSearch");
                    ChatMenuFragment.this.functionHost.doFunctionEvent(param);
                    break;
                case 3:
                    ChatMenuFragment.this.showExitDialog();
                    break;
                case 4:
                    ChatMenuFragment.this.toggleNotice();
                    break;
            }
        }
    };

    @Override
    protected void updateInputButtons(Boolean isMainRoom) {
        // Rule 1 is RelativeLayout.RIGHT_OF. The main room anchors the input to the right of the
        // more button, other rooms to the right of the attach button, and adding the rule again
        // replaces the earlier anchor.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.inputEdit.getLayoutParams();
        if (isMainRoom.booleanValue()) {
            this.funButton.setVisibility(View.VISIBLE);
            this.addInputButton.setVisibility(View.GONE);
            this.attachButton.setVisibility(View.GONE);
            this.imageButton.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.VISIBLE);
            lp.addRule(1, ViewIds.more_btn);
        } else {
            this.funButton.setVisibility(View.VISIBLE);
            this.addInputButton.setVisibility(View.GONE);
            // For a banned user, the attach and image buttons keep whatever visibility they
            // already had.
            if (!this.isBanned) {
                this.attachButton.setVisibility(View.VISIBLE);
                this.imageButton.setVisibility(View.GONE);
            }
            this.moreButton.setVisibility(View.GONE);
            lp.addRule(1, ViewIds.att_btn);
        }
    }

    @Override
    protected void onMoreClicked() {
        // A second press closes the open popup instead of stacking another one.
        if (this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
        } else {
            this.menuPopup = PopupDialogs.showSelectPopup(this.activity, this.menuClickListener, 1);
            // On older platform versions a PopupWindow dismisses on outside touches only if it has
            // a background, so an empty drawable is set.
            this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
            this.menuPopup.setOutsideTouchable(true);
            this.menuPopup.showAsDropDown(this.actionBarView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the base setup first; every view looked up below comes from chatView.
        super.onCreateView(inflater, container, savedInstanceState);
        this.officialLayout.setVisibility(View.VISIBLE);
        this.menuButton = (Button) this.chatView.findViewById(ViewIds.change_btn);
        this.menuDisplayText = (TextView) this.chatView.findViewById(ViewIds.more_tv);
        this.menuDisplayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(this.activity, 12));
        this.menuDisplayText.setText("使用更多個人化服務");
        this.menuDisplayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNoticeMode is read before it flips. Leaving notice mode collapses the
                // guideline to the action bar height. Entering it raises the guideline by
                // menuHeight above that and sends message 11 to uiHandler.
                if (ChatMenuFragment.this.isNoticeMode) {
                    ChatMenuFragment.this.guidelineHorizontal5.setGuidelineEnd((int) ChatMenuFragment.this.getResources().getDimension(DimenRes.actionbar_height));
                } else {
                    ChatMenuFragment.this.guidelineHorizontal5.setGuidelineEnd((int) (ChatMenuFragment.this.menuHeight + ChatMenuFragment.this.getResources().getDimension(DimenRes.actionbar_height)));
                    ChatMenuFragment.this.uiHandler.sendEmptyMessage(11);
                }
                ChatMenuFragment.this.isNoticeMode = !ChatMenuFragment.this.isNoticeMode;
            }
        });
        this.menuButton.getLayoutParams().height = DisplayUtil.dpToPx(this.activity, 28);
        this.menuButton.getLayoutParams().width = DisplayUtil.dpToPx(this.activity, 28);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the menu panel and shows the input row with main-room buttons. It also
                // clears notice mode, so the next notice tap expands the menu again.
                ChatMenuFragment.this.isNoticeMode = false;
                ChatMenuFragment.this.guidelineHorizontal5.setGuidelineEnd((int) ChatMenuFragment.this.getResources().getDimension(DimenRes.actionbar_height));
                ChatMenuFragment.this.officialLayout.setVisibility(View.GONE);
                ChatMenuFragment.this.updateInputButtons(Boolean.valueOf(true));
                ChatMenuFragment.this.inputRelativeLayout.setVisibility(View.VISIBLE);
            }
        });
        this.menuLayout = (LinearLayout) this.chatView.findViewById(ViewIds.menu_layout);
        this.chatWebView = new JsWebView(this.activity);
        this.chatWebView.setBackgroundColor(Color.WHITE);
        this.menuLayout.addView(this.chatWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Zoom controls and scrollbars are enabled only when CommonInfo.marketInfoWebViewMode is
        // "1".
        if (CommonInfo.marketInfoWebViewMode.equals("1")) {
            this.chatWebView.getSettings().setBuiltInZoomControls(true);
            this.chatWebView.setVerticalScrollBarEnabled(true);
            this.chatWebView.setHorizontalScrollBarEnabled(true);
        } else {
            this.chatWebView.getSettings().setBuiltInZoomControls(false);
            this.chatWebView.setVerticalScrollBarEnabled(false);
            this.chatWebView.setHorizontalScrollBarEnabled(false);
        }
        // JavaScript is switched on before init registers jsEventListener with the view.
        this.chatWebView.getSettings().setJavaScriptEnabled(true);
        this.chatWebView.init(this.activity, this.jsEventListener);
        return this.chatView;
    }

    @Override
    protected void onCustomHolderBind(ChatViewHolder viewHolder, int position, IMChatMsg chatMsg) {
        super.onCustomHolderBind(viewHolder, position, chatMsg);
        // Each bind installs a fresh client holding this message's text, so a recycled row sends
        // the current message, not an earlier one, when its bot page loads.
        viewHolder.webView.setWebViewClient(new ChatBotWebViewClient(this.activity, chatMsg.msg));
        // Row web views share the fragment's jsEventListener, so LINK and KEYWORD events act the
        // same from messages and from the menu.
        viewHolder.webView.init(this.activity, this.jsEventListener);
    }
}
