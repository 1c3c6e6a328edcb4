package com.drateto.kzh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.calnodex.NetworkManager;
import com.drateto.function.k7.ManualServerSetting;
import com.drateto.variable.object.IFunction;

import stubs.server.StubServers;

import java.time.Duration;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does, for the start command and the job tests (Robolectric, looper
 * PAUSED): the stand-in servers start on free ports and the app's manual-server setting points at
 * them, the launcher activity is launched (and each activity it starts), then the user's answers
 * are given one by one, each acting only on what a user sees (shown, laid out with a size, some of
 * it inside the window; in the dialog, else the popup window, showing): a text taps the view or dialog button showing it (an empty view its hint, a view showing no text, as an icon, its description) ("text#2" the second one),
 * "+"/"-" the showing dialog's positive/negative button, "#last" its last button, "back" presses
 * Back (the dialog or popup window showing closes; else the Back key goes down and up through the activity), "swipe" / "swipe back" swipes the pager showing to its next / previous page, "scroll" /
 * "scroll back" drags the list or page showing up (its later rows come into view) / down, "@text" types
 * into the first empty field (nothing when a field shows that text already) and "@sms" types the
 * code of the last SMS the member server sent. {@link #USER_TO_MENU} are the answers of the start dialogs: the
 * agreement, the connection choice, the server dialog (left as it is) and the trading login with
 * the stand-in's account.
 */
public final class AppDriver implements AutoCloseable {

    public static final String USER_TO_MENU = "同意,+,返回,@A123456789,@1234,#last";

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServers servers;
    public Activity activity;

    public AppDriver() throws Exception {
        Properties config = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) config.setProperty("port." + name, "0");
        servers = StubServers.start(config);
        servers.data.minutesGone = 120; // the same session at any hour: no minute added between what a page got and a test's check
        ManualServerSetting.apply(app, servers);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // the device's public folders (Download, ...) lie in its external storage, as a device keeps them (the host keeps them apart)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // the device's player knows the broadcast stand-in's stream (its tone, radioSeconds long)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(servers.httpBase() + "/web/radio/live?type=" + servers.data.radioLiveType),
                new ShadowMediaPlayer.MediaInfo(servers.data.radioSeconds * 1000, 0));
    }

    /** The launch intent of the launcher activity. */
    public Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(app, launcher.name);
    }

    /** Launches intent and each activity it starts in turn; the last one is {@link #activity}. */
    public Activity launch(Intent intent) throws Exception {
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
            // the orientation the manifest declares, as a device's window manager applies it (the host leaves it unset)
            int orientation = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation;
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) started.get().setRequestedOrientation(orientation);
            activity = started.setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** Starts the app from its launcher and answers the start dialogs: the home menu shows. */
    public static AppDriver startToMenu() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch(driver.launcherIntent());
        driver.answer(USER_TO_MENU);
        // the steps after the trading login (member login, connects, lists) run on their own
        for (int i = 0; i < 60 && !(driver.page() instanceof com.drateto.function.Menu); i++) step();
        return driver;
    }

    /** Launches the app on a drateto link to the stock and answers the start dialogs: the stock's detail page shows. */
    public void startToDetail(String code) throws Exception {
        launch(launcherIntent().setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=" + code)));
        answer(USER_TO_MENU);
        for (int i = 0; i < 60 && !(page() instanceof com.drateto.function.classical.StockDetailFragment); i++) settle();
    }

    /** Gives the comma-separated answers in turn (!CODE runs a menu code, &Event sends a function event); false (and a line on stdout) when one finds nothing to act on. */
    public boolean answer(String answers) throws InterruptedException {
        for (String label : answers.split(",")) {
            if (label.isEmpty()) continue;
            // what is answered may come after a server's reply: wait for it (up to about a minute)
            for (int i = 0; i < 60 && !canAnswer(label); i++) step();
            Dialog dialog = dialog();
            View root = top();
            if (label.equals("back")) {
                if (dialog != null) dialog.onBackPressed(); else if (popup() != null) popup().dismiss(); else {
                    // the device's Back key: down and up through the activity (its onKeyDown, the page's); a dialog or popup the down
                    // showed takes the focus, and the activity's up comes canceled (no onBackPressed), as the input dispatcher sends it
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                    activity.dispatchKeyEvent(dialog() == null && popup() == null ? up : KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED));
                }
            } else if (label.startsWith("!")) {
                tile(label.substring(1)); // a menu code, as its tile runs it
                continue;
            } else if (label.startsWith("&")) {
                open(label.substring(1), null); // a function event, as a page's link sends it
                continue;
            } else if (label.equals("swipe") || label.equals("swipe back")) {
                View pager = pager(root);
                if (pager == null) return missing(label);
                swipe(pager, label.equals("swipe"));
                scrollIn(pager);
            } else if (label.equals("scroll") || label.equals("scroll back")) {
                View list = scroller(root, label.equals("scroll") ? 1 : -1);
                if (list == null) return missing(label);
                scroll(list, label.equals("scroll"));
            } else if (label.startsWith("@")) {
                String text = label.equals("@sms") ? servers.data.lastSms : label.substring(1); // the code the SMS showed
                if (filledField(root, text)) continue; // the form shows it already (a remembered account)
                EditText field = emptyField(root);
                if (field == null || text == null) return missing(label);
                field.requestFocus();
                field.setText(text);
            } else {
                View target = null;
                if (label.equals("#last")) target = lastButton(root);
                else if ((label.equals("+") || label.equals("-")) && dialog instanceof AlertDialog) target = ((AlertDialog) dialog).getButton(label.equals("+") ? -1 : -2);
                else if ((label.equals("+") || label.equals("-")) && dialog instanceof androidx.appcompat.app.AlertDialog) target = ((androidx.appcompat.app.AlertDialog) dialog).getButton(label.equals("+") ? -1 : -2);
                else target = findText(root, label);
                if (target == null && root != activity.getWindow().getDecorView() && !label.startsWith("#") && !label.equals("+") && !label.equals("-")) target = findText(activity.getWindow().getDecorView(), label);
                if (target == null && !label.startsWith("#") && !label.equals("+") && !label.equals("-")) {
                    for (View window : windows()) if (target == null) target = findText(window, label); // a floating icon's own window
                }
                if (target == null || !seen(target)) return missing(label);
                tap(target);
                View pager = pager(root);
                if (pager != null) scrollIn(pager); // a tab tapped scrolls its page in
            }
            settle();
        }
        return true;
    }

    private boolean canAnswer(String label) {
        if (label.equals("back") || label.startsWith("!") || label.startsWith("&")) return true;
        Dialog dialog = dialog();
        View root = top();
        if (label.startsWith("swipe")) return pager(root) != null;
        if (label.startsWith("scroll")) return scroller(root, label.equals("scroll") ? 1 : -1) != null;
        if (label.startsWith("@")) return emptyField(root) != null;
        if (label.equals("#last")) return dialog != null && lastButton(root) != null;
        if (label.equals("+") || label.equals("-")) return dialog != null;
        for (View window : windows()) if (findText(window, label) != null) return true;
        return findText(root, label) != null || findText(activity.getWindow().getDecorView(), label) != null;
    }

    /** A short run of the main looper and the network threads (about a second). */
    private static void step() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private boolean missing(String label) {
        System.out.println("nothing to answer '" + label + "' on:\n" + screenText());
        return false;
    }

    /** The dialog showing now (the last shown of those still showing: one under a closed one shows again), or null. */
    public Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The popup window showing now (a page or menu a PopupWindow shows over the activity), or null. */
    public android.widget.PopupWindow popup() {
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
    }

    /** The roots of the app's windows (the activity's, dialogs, popups and views it adds itself, as the floating share icon). */
    public java.util.List<View> windows() {
        Object manager = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        return new java.util.ArrayList<>(((org.robolectric.shadows.ShadowWindowManagerImpl) manager).getViews());
    }

    /** The root of the window on top: the dialog showing, else the popup window showing, else the activity's. */
    public View top() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return popup() != null ? popup().getContentView().getRootView() : activity.getWindow().getDecorView();
    }

    /** Sends a function event through the activity, as menu tiles and in-page links do. */
    public void open(String event, Bundle config) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", event);
        bundle.putBundle("Config", config == null ? new Bundle() : config);
        ((IFunction) activity).doFunctionEvent(bundle);
        settle();
    }

    /** Runs a home-menu code (config MENU_Code, e.g. MENU_I9) as its tile does. */
    public void tile(String code) throws InterruptedException {
        com.drateto.function.util.MenuActions.handleMenuAction(activity, code, null, (IFunction) activity, null);
        settle();
    }

    /** The page showing in the activity's content frame. */
    public Fragment page() {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(com.drateto.function.ViewIds.content_frame);
    }

    /** Lets the main looper and the network threads run for a while (the app's timers and sockets). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Whether the view showing the text (as an answer names it) shows it whole: one line within its width and height, not cut by the views around it. */
    public boolean whole(String label) {
        View view = findText(top(), label);
        if (!(view instanceof TextView)) return false;
        TextView text = (TextView) view;
        Rect shown = new Rect();
        return text.getPaint().measureText(text.getText().toString()) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight()
                && text.getLineHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom()
                && text.getGlobalVisibleRect(shown) && shown.width() == text.getWidth() && shown.height() == text.getHeight();
    }

    /** The visible text of the screen and of the dialog showing over it (an empty text view's hint included). */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        Dialog dialog = dialog();
        if (popup() != null) {
            text.append("[popup]\n");
            collectText(popup().getContentView().getRootView(), text);
        }
        if (dialog != null) {
            text.append("[dialog]\n");
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    @Override
    public void close() {
        // the app's sessions and logged-in user are static: the next start in this JVM begins afresh
        // the app's network manager ends as the app's exit ends it, so the next start builds its own
        if (NetworkManager.peekInstance() != null) NetworkManager.peekInstance().finish();
        com.drateto.securities.object.UserGroup.clear();
        com.drateto.securities.object.ACCInfo.reset();
        // a fresh process starts offline (-1); left online, the next start's onStart reconnects sockets it has not built yet and shows 連線位址有誤
        com.drateto.variable.object.CommonInfo.setStatus(-1);
        setStatic(com.drateto.trade.account.TPLibAdapter.class, "instance", null);
        // the login form drops a tap within a second of the last one, by the clock that restarts with each test
        setStatic(com.drateto.securities.phone.login.TPLoginDialog.class, "lastClickTime", 0L);
        setStatic(com.drateto.securities.phone.login.TPLoginDialog.class, "loginInProgress", false);
        setStatic(com.drateto.securities.phone.login.TPLoginDialog.class, "dialogShowing", false);
        servers.close();
    }

    private static void setStatic(Class<?> cls, String name, Object value) {
        try {
            java.lang.reflect.Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a user sees view: shown, laid out with a size, and some of it inside its window. */
    static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    static EditText emptyField(View view) {
        if (!seen(view)) return null;
        if (view instanceof EditText && ((TextView) view).getText().length() == 0) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = emptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps view as a finger does: the nearest view that handles the tap (a view with its own click
     * listener, which acts only when enabled, a spinner showing it, a list row, itself when clickable); a RecyclerView row, and a
     * list row with its own touch listener, gets a touch at the centre of view.
     */
    static void tap(View target) {
        for (View view = target; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners() || (view == target && view.isClickable())) {
                if (view.isEnabled()) view.performClick(); // a disabled one takes the finger and does nothing
                return;
            }
            if (view.getParent() instanceof android.widget.Spinner) { // a spinner's choice opens its list
                ((View) view.getParent()).performClick();
                return;
            }
            if (view.getParent() instanceof AdapterView && handlesTouch(view)) { // a row reading the finger itself
                int[] at = centre(target);
                touch(view.getRootView(), at[0], at[1], at[0], at[1]);
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                int[] at = centre(view);
                touch(view.getRootView(), at[0], at[1], at[0], at[1]);
                return;
            }
        }
        if (target.getRootView() == target && !target.isClickable()) { // a window of its own that takes touches (a floating icon)
            int[] at = centre(target);
            touch(target, at[0], at[1], at[0], at[1]);
            return;
        }
        target.performClick();
    }

    /** Whether view has its own touch listener (a list row that reads where the finger lands). */
    private static boolean handlesTouch(View view) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) return false;
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** The centre of view in its window. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A finger put down on the window at (x0, y0), moved to (x1, y1) and lifted. */
    private static void touch(View window, float x0, float y0, float x1, float y1) {
        long down = android.os.SystemClock.uptimeMillis();
        int steps = x0 == x1 && y0 == y1 ? 0 : 10;
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20L, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + steps * 20L + 50, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A swipe across pager: to the next page (finger right to left), or back to the previous one. */
    private static void swipe(View pager, boolean next) {
        int[] at = centre(pager);
        float reach = pager.getWidth() * 0.3f;
        touch(pager.getRootView(), next ? at[0] + reach : at[0] - reach, at[1], next ? at[0] - reach : at[0] + reach, at[1]);
    }

    /** The frames a device draws while a page scrolls in (a ViewPager moves in computeScroll). */
    private static void scrollIn(View pager) {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            pager.computeScroll();
        }
    }

    /** A drag up the middle of list over half its height (its rows move up), or down with back. */
    private static void scroll(View list, boolean down) {
        int[] at = centre(list);
        float reach = list.getHeight() * 0.25f;
        touch(list.getRootView(), at[0], down ? at[1] + reach : at[1] - reach, at[0], down ? at[1] - reach : at[1] + reach);
    }

    /** The first list or page a user sees that scrolls its content in direction (1 down, -1 back up). */
    static View scroller(View view, int direction) {
        if (!seen(view)) return null;
        if (view instanceof ViewGroup && view.canScrollVertically(direction)) return view; // a list or page, not a text's own lines
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scroller(((ViewGroup) view).getChildAt(i), direction);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first page-swiping view that a user sees. */
    static View pager(View view) {
        if (!seen(view)) return null;
        if (view instanceof androidx.viewpager.widget.ViewPager || view instanceof androidx.viewpager2.widget.ViewPager2) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean filledField(View view, String text) {
        if (!seen(view)) return false;
        if (view instanceof EditText) return text.contentEquals(((EditText) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (filledField(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View lastButton(View view) {
        if (!seen(view)) return null;
        View last = view instanceof Button ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = lastButton(((ViewGroup) view).getChildAt(i));
                if (found != null) last = found;
            }
        }
        return last;
    }

    /** The view a user sees showing label (an icon button: named label); "text#2" is the second one showing that text. */
    public static View findText(View view, String label) {
        int nth = 1;
        if (label.matches(".+#\\d+")) {
            nth = Integer.parseInt(label.substring(label.lastIndexOf('#') + 1));
            label = label.substring(0, label.lastIndexOf('#'));
        }
        java.util.List<View> found = new java.util.ArrayList<>();
        findTexts(view, label, found);
        return found.size() >= nth ? found.get(nth - 1) : null;
    }

    private static void findTexts(View view, String label, java.util.List<View> found) {
        if (!seen(view)) return;
        if (view instanceof TextView && (label.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null && label.contentEquals(((TextView) view).getHint()))) found.add(view); // an empty view shows its hint
        else if (!(view instanceof TextView && ((TextView) view).getText().length() > 0)
                && view.getContentDescription() != null && label.contentEquals(view.getContentDescription())) found.add(view); // an icon, by the word it stands for
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findTexts(((ViewGroup) view).getChildAt(i), label, found);
        }
    }

    static void collectText(View view, StringBuilder out) {
        if (!seen(view)) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0) {
            out.append("  ").append(((TextView) view).getHint()).append('\n'); // an empty view shows its hint
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
