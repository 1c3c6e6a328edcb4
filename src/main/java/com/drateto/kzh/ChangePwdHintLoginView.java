/*
 * Extends the password-change view by filling in its hint block: after the parent builds the
 * content, the three hint TextViews are left-aligned, the hint layout is made visible, and each
 * hint gets its text from a message lookup.
 */
package com.drateto.kzh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.securities.object.FingerTouchHelper;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ChangePasswordView;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.TPLoginInfo;

public class ChangePwdHintLoginView extends ChangePasswordView {

    public ChangePwdHintLoginView(ITPLoginHelper handler, TPLoginInfo loginParam, UserInfo user, FingerTouchHelper hint) {
        super(handler, loginParam, user, hint);
    }

    @Override
    protected View createContentView(Context activity) {
        // The parent builds the content first, so the hint views looked up below must exist in its
        // layout; findViewById returns null otherwise, and the setGravity calls would throw.
        View view = super.createContentView(activity);
        LinearLayout hintLayout = view.findViewById(R.id.Layout_changePWHintmsg);
        TextView changePWHintmsg0 = view.findViewById(R.id.changePWHintmsg0);
        changePWHintmsg0.setGravity(Gravity.LEFT);
        TextView changePWHintmsg1 = view.findViewById(R.id.changePWHintmsg1);
        changePWHintmsg1.setGravity(Gravity.LEFT);
        TextView changePWHintmsg2 = view.findViewById(R.id.changePWHintmsg2);
        changePWHintmsg2.setGravity(Gravity.LEFT);

        hintLayout.setVisibility(View.VISIBLE);
        // Each hint is fetched by message key, with the shown Chinese text passed alongside, and
        // every "[NL]" marker in the result becomes a line break, so "a[NL]b" shows as two lines.
        changePWHintmsg0.setText(accInfo.lookupMessageKey("ChangePWDHintMsg0", "親愛的用戶您好:").replaceAll("\\[NL\\]*","\n"));
        changePWHintmsg1.setText(accInfo.lookupMessageKey("ChangePWDHintMsg1", "1.密碼設定時請包含英文與數字，英文大小寫視為不同，特殊符號可依照用戶需求自行設定。").replaceAll("\\[NL\\]*","\n"));
        changePWHintmsg2.setText(accInfo.lookupMessageKey("ChangePWDHintMsg2", "2.密碼不可為空白鍵，且最少不可低於8碼，最多不可超過10碼。").replaceAll("\\[NL\\]*","\n"));

        return view;
    }
}
