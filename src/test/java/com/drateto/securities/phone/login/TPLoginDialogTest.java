/*
 * Drives TPLoginDialog through its doLogin and resetFields calls with a dynamic proxy as its
 * helper. The proxy returns the test activity for getActivity, logs every other call into calls,
 * and answers each with a default value. Messages the dialog sends are collected in sent through
 * the sent::add sink.
 */
package com.drateto.securities.phone.login;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TPLoginDialogTest {

    private final List<String> calls = new ArrayList<>();
    private final List<android.os.Message> sent = new ArrayList<>();
    private ITPLoginHelper helper;
    private TPLoginDialog dialog;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Primitive return types get false, 0 or 0L because returning null there would fail on
        // unboxing; object types get null.
        helper = (ITPLoginHelper) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ITPLoginHelper.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getActivity")) return activity;
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
        dialog = new TPLoginDialog(helper, null, sent::add, new TPLoginInfo(), null);
        dialog.showDialog();
    }

    @Test
    public void anEmptyPasswordIsRefusedAndNothingIsSent() {
        dialog.accountText.setText("A123456789");
        dialog.doLogin(false);
        // Runs the tasks posted to the main looper, so anything the refused login queued could
        // still send before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void theFilledFormGoesToTheLogin() {
        // The ID is padded with spaces; the message checked below holds it without them.
        dialog.accountText.setText(" A123456789 ");
        dialog.passwordInput.setText("pw1234");
        dialog.doLogin(false);
        assertTrue(TPLoginDialog.isLoginInProgress());
        assertEquals(3, sent.get(0).what);
        // The message's obj is a String array of four items: an empty string, the trimmed ID, the
        // password and "0".
        assertEquals("[, A123456789, pw1234, 0]", Arrays.toString((String[]) sent.get(0).obj));
        dialog.resetFields();
        assertEquals("", dialog.passwordInput.getText().toString());
    }
}
