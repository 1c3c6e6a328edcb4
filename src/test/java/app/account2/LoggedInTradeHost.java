package app.account2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drateto.securities.object.UserGroup;
import com.drateto.variable.utility.CommonUtility;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import app.calnodex.NetworkManager;
import stubs.server.StubServers;

/**
 * Shared set-up of the order-page tests: the stand-in servers on free ports, a TradeHostActivity
 * whose TP session is connected to them, and the trade login as the AccountLogin step runs it
 * (the stand-in's id and password typed into the login form), until the login's accounts reply
 * (W1234) has left the accounts object.
 */
public final class LoggedInTradeHost implements AutoCloseable {
    public final StubServers servers;
    public final TradeHostActivity activity;

    public LoggedInTradeHost() throws Exception {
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
        new AccountImpl(activity).runTPLoginFlow(0, null);
        ShadowLooper.idleMainLooper();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = edits(form.getWindow().getDecorView());
        fields.get(0).setText(servers.data.account.loginId);
        fields.get(1).setText(servers.data.account.password);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UserGroup.getInstance().getCurrentUser() != null);
        assertNotNull("trade login failed", UserGroup.getInstance().getCurrentUser());
        waitFor(() -> UserGroup.getInstance().getAccountsObject() != null);
    }

    @Override
    public void close() {
        NetworkManager.peekInstance().disconnectAll();
        servers.close();
    }

    /** Runs the main looper until done (up to 20 s): the TP replies come on the session's threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The text fields under v, in layout order. */
    public static List<EditText> edits(View v) {
        List<EditText> out = new ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(edits(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
