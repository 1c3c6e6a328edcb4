package com.drateto.function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.util.MenuActions;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.IFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.server.StubData;

/** Jobs 26, 27, 29, 40 run from the app's start (AppDriver) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NewsJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    /** What the home-menu tile of code does (MenuActions.handleMenuAction). */
    public static void tile(AppDriver d, String code) throws Exception {
        MenuActions.handleMenuAction(d.activity, code, code, (IFunction) d.activity, null);
        AppDriver.settle();
    }

    public static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row (AdapterView item or RecyclerView row) showing text. */
    public static void tapRow(AppDriver d, String text) throws Exception {
        View view = textView(d.activity.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text + " on:\n" + d.screenText(), view);
        View row = view;
        for (ViewParent p = view.getParent(); p instanceof View; row = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppDriver.settle();
                return;
            }
            if (p instanceof RecyclerView) {
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                ((View) p).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                ((View) p).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppDriver.settle();
                return;
            }
        }
        row.performClick();
        AppDriver.settle();
    }

    /** Job 26: News tile -> categories (TACO ADNewsCat) -> a category's list -> the article tapped, its body. */
    @Test
    public void job26NewsListAndArticle() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            StubData.News third = d.servers.data.news.get(2);
            tile(d, "MENU_I7");
            assertTrue(d.page() instanceof FinanceNewsMenuFragment);
            tapRow(d, third.source);
            assertTrue(d.page() instanceof FinanceNewsListFragment);
            tapRow(d, third.title);
            assertTrue(d.page() instanceof NewsDetailFragment);
            assertTrue(d.screenText(), d.screenText().contains(third.title));
            // the article body the page asked for by the row's guid, shown in its web view
            WebView body = (WebView) d.page().getView().findViewWithTag("Webview");
            assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(third.content));
        }
    }
}
