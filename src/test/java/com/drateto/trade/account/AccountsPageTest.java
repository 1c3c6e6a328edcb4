package com.drateto.trade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.object.UserDetailInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.tpparser.TPTelegramData;
import com.drateto.variable.utility.CommonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.account2.TradeHostActivity;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import stubs.server.StubServers;

/**
 * Job 35: the account page (ACCOUNTS, AccountsV2Fragment) shows the functions of the accounts
 * reply's menu lines under their tab; tapping one sends its request (page parameters filled) to
 * the TP server, and the server's answer comes back to the page (here the stand-in refuses a
 * request before the trade login, and the page shows its message).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsPageTest {
    private StubServers servers;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        Properties p = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) p.setProperty("port." + name, "0");
        System.setProperty("stub.quiet", "true");
        servers = StubServers.start(p);
        activity = Robolectric.buildActivity(TradeHostActivity.class).setup().get();
        CommonUtility.loadMessageProperties(activity);
        NetworkManager.init(activity);
        NetworkManager nm = NetworkManager.peekInstance();
        nm.buildSocketFull("TP", (byte) 3, new String[]{servers.address("tp")}, new String[]{"0"}, null);
        nm.connect("TP");
        waitFor(() -> nm.isSocketConnected("TP"));
        assertTrue("TP session not ready", nm.isSocketConnected("TP"));
        UserGroup.clear();
    }

    @After
    public void stop() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
        UserGroup.clear();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void aMenuFunctionIsSentAndTheServersAnswerShown() throws Exception {
        Response r = new Response();
        r.securitiesId = "W1234";
        r.data = ("|>0|>1帳務|>2|>3|>4\r\n|>MQ01|>1對帳單|>2FUN=W3001;SN=\u0002SN\u0002|>3SO")
                .getBytes(StandardCharsets.UTF_8);
        TPTelegramData reply = TelegramDataParser.parse(activity, r);
        UserGroup.getInstance().setAccountsObject((AccountsObject) reply.tp);
        UserInfo user = new UserInfo();
        UserDetailInfo stock = new UserDetailInfo();
        stock.setType("S");
        stock.setBid("9A00");
        stock.setAccount("0123456");
        user.addUDI(stock);
        UserGroup.getInstance().addUser(user, true);

        // the page the trade menu gives for the ACCOUNTS event
        AccountsV2Fragment page = (AccountsV2Fragment) new app.account2.TradeMenuHandler(activity)
                .getFragment(activity, com.drateto.variable.object.EnumSet.EventType.ACCOUNTS);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();

        ExpandableListView list = page.getView().findViewById(app.ui.ids.ViewIds.expandableListView);
        assertNotNull("no 證券 tab", list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(app.ui.ids.ViewIds.txtView);
            if (title != null && "對帳單".contentEquals(title.getText())) {
                row = list.getChildAt(i);
                break;
            }
        }
        assertNotNull("the reply's menu function is not listed", row);

        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Q01=FUN=W3001;SN=\u0002SN\u0002", page.parameter.command);
        assertTrue(page.parameter.pageData, page.parameter.pageData.startsWith("FUN=W3001;SN=G:"));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("請先登入"));
        assertTrue("the server's answer was not shown",
                String.valueOf(dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("請先登入"));
    }

    private static String dialogText(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(dialogText(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
