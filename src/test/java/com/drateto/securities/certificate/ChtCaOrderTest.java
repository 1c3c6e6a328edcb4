/*
 * Drives ChtCaOrder.callback with CHCACHK replies built in memory and parsed by
 * TelegramDataParser, then checks what the order shows through its host. Host is a minimal CaHost
 * on a Robolectric activity. It records showMessage calls and supplies the activity and an alert
 * builder; its other methods do nothing. order() builds the order from a certificate info and a
 * user. After each callback the main looper is idled, so work posted to it runs before the results
 * are read.
 */
package com.drateto.securities.certificate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.drateto.securities.object.UserInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.securities.phone.login.LoginResult;
import com.drateto.trade.account.TelegramDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.calnodex.Response;

/**
 * Job 3's certificate check (CHCACHK) as ChtCaOrder answers the trade server's reply: a code 200
 * (bad check parameters) and a refused telegram both reach the user as a message on the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ChtCaOrderTest {

    /** The screen the order runs on; records the messages it is asked to show. */
    private static class Host implements CaHost {
        /**
         * setup() takes the activity through its lifecycle so it can host the dialogs the order
         * builds.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> messages = new ArrayList<>();
        public void sendCertificateRequest(ICACallBack callback, String telegram) { }
        public void refreshView() { }
        public void dismissProgress() { }
        /**
         * The only call Host records; tests read messages in the order they were shown.
         */
        public void showMessage(String message) { messages.add(message); }
        public Activity getActivity() { return activity; }
        public void showDialog(Context c, String t, String m, DialogInterface.OnClickListener ok, String cancel,
                               DialogInterface.OnClickListener no) { }
        public void showProgress(String message) { }
        public void handleFunction(String func, LoginResult lr, UserInfo user, String[] args) { }
        public AlertDialog.Builder createAlertBuilder() { return new AlertDialog.Builder(activity); }
        public ITPLoginHelper getLoginHelper() { return null; }
    }

    /**
     * securitiesId tags the reply as CHCACHK, and the body is stored as UTF-8 bytes in data for
     * the parser.
     */
    private static Response reply(String body) {
        Response r = new Response();
        r.securitiesId = "CHCACHK";
        r.data = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static ChtCaOrder order(Host host) {
        CertificateInfo info = new CertificateInfo();
        info.brokerId = "DRATETO";
        UserInfo user = new UserInfo();
        user.setID("A123456789");
        return new ChtCaOrder(host, user, info);
    }

    @Test
    public void badCheckParametersAreShown() {
        Host host = new Host();
        ChtCaOrder order = order(host);
        // A code 200 reply: the text of field 1 must reach the host as the message, behind the
        // 參數錯誤 prefix.
        order.callback(TelegramDataParser.parse(host.activity, reply("|>0200|>1生日格式錯誤")));
        ShadowLooper.idleMainLooper();
        assertEquals("參數錯誤 : 生日格式錯誤", host.messages.get(0));
    }

    @Test
    public void mismatchedPasswordsWithAnIdFieldAreNotApplied() {
        Host host = new Host();
        ChtCaOrder order = order(host);
        // no certificate yet; the check dialog asks the password twice and the id
        order.callback(TelegramDataParser.parse(host.activity, reply("|>0100|>5Y|>62@6,10@1@申請憑證|請設定密碼|密碼|確認密碼")));
        ShadowLooper.idleMainLooper();
        // The dialog the order opened is taken from Robolectric, and its three fields are filled
        // as a user would fill them.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(app.ui.ids.ViewIds.main_check_box)).setText("abc123");
        ((EditText) dialog.findViewById(app.ui.ids.ViewIds.sub_check_box)).setText("abc999");
        ((EditText) dialog.findViewById(app.ui.ids.ViewIds.sub_checkid_box)).setText("A123456789");
        // Confirming with two different passwords must leave resultMessage empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", order.resultMessage);
    }

    @Test
    public void refusedCheckShowsTheServersMessage() {
        Host host = new Host();
        ChtCaOrder order = order(host);
        Response r = reply("");
        // A refused telegram carries its error code and message on the Response itself, with an
        // empty body. The host must show that message as the server sent it, with no prefix.
        r.errorCode = 7002;
        r.message = "請先登入";
        order.callback(TelegramDataParser.parse(host.activity, r));
        ShadowLooper.idleMainLooper();
        assertEquals("請先登入", host.messages.get(0));
    }
}
