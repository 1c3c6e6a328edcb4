/*
 * Each test attaches a Page, a BaseFragment2 that records its hook calls, to a fresh Robolectric
 * activity. It then checks what the base class fills in from the arguments, what openPage hands to
 * the host, and that onNetworkEvent reaches the onServerMessage hook. No state is shared between
 * tests, because attach builds a new activity every time.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drateto.variable.object.IFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.calnodex.Endpoint;

/**
 * The function pages' base: the routed Config bundle is the page's arguments under every name,
 * "Composite" marks a pane, openFunction sends FunctionRouter's bundle to the host, and a
 * connection state reaches the one hook a page overrides.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragment2Test {

    /**
     * Each endpoint the hook receives is stored as "host:port", so a test can count the calls and
     * check their values.
     */
    public static class Page extends BaseFragment2 {
        final List<String> states = new ArrayList<>();

        @Override
        protected void onServerMessage(Endpoint endpoint) {
            states.add(endpoint.host + ":" + endpoint.port);
        }
    }

    /**
     * Arguments are set before the fragment is added, and commitNow runs the transaction
     * synchronously, so the base class has seen the bundle by the time the page is returned; the
     * page is added by tag, with no view container.
     */
    private Page attach(Bundle args) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        return page;
    }

    @Test
    public void argumentsAndFlagsComeFromTheRoutedConfig() {
        Bundle args = new Bundle();
        args.putBoolean("Composite", true);
        args.putString("FunctionEvent", "StockDetail");
        Page page = attach(args);

        // assertSame checks identity, so both fields must hold the very bundle that was passed,
        // not a copy of it.
        assertSame(args, page.fragmentArgs);
        assertSame(args, page.args);
        assertTrue(page.isComposite);
        // With "Composite" set to true, the page must not report itself as standalone.
        assertTrue(!page.isStandalone());
        assertNotNull(page.languageProperties);
        assertSame(page.getActivity(), page.activity);
    }

    @Test
    public void openFunctionSendsTheRouterBundleToTheHost() {
        // Even when attached with null arguments, the page still ends up with a non-null
        // fragmentArgs.
        Page page = attach(null);
        assertNotNull(page.fragmentArgs);
        final List<Bundle> sent = new ArrayList<>();
        // The host is replaced after attach with a dynamic proxy that records only one-argument
        // doFunctionEvent calls and returns null for every other method.
        page.host = (IFunction) Proxy.newProxyInstance(IFunction.class.getClassLoader(), new Class<?>[]{IFunction.class},
                (proxy, method, a) -> {
                    if (method.getName().equals("doFunctionEvent") && a.length == 1)
                        sent.add((Bundle) a[0]);
                    return null;
                });
        Bundle config = new Bundle();
        config.putString("functionID", "MENU_I30");
        // One call should send exactly one bundle: FunctionType "EventManager", FunctionEvent set
        // to the page name, and the given config nested under "Config".
        page.openPage("PersonalMessageDetail", config);

        assertEquals(1, sent.size());
        assertEquals("EventManager", sent.get(0).getString("FunctionType"));
        assertEquals("PersonalMessageDetail", sent.get(0).getString("FunctionEvent"));
        assertEquals("MENU_I30", sent.get(0).getBundle("Config").getString("functionID"));
    }

    @Test
    public void aConnectionStateReachesTheOverriddenHookOnce() {
        Page page = attach(new Bundle());
        // With host "TACO" and port 0, the hook should record exactly one entry, "TACO:0".
        Endpoint ready = new Endpoint();
        ready.host = "TACO";
        ready.port = 0;
        page.onNetworkEvent(ready);
        assertEquals(1, page.states.size());
        assertEquals("TACO:0", page.states.get(0));
    }
}
