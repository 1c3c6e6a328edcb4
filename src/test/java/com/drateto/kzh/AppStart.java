package com.drateto.kzh;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.drateto.function.k7.ManualServerSetting;

import stubs.server.StubServers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh), not a test: Robolectric creates the application the manifest
 * names, the stand-in servers (stubs/server) start and the app's manual-server setting points at
 * them, then the launcher activity is launched with the optional launch intent (-Dstart.uri for
 * the deep link, -Dstart.extras=k=v,k=v for notification extras); each activity it starts is
 * launched in turn. It prints the visible text of the screen it reaches and saves a PNG of it
 * as target/start-screen.png. Surefire leaves this class out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    static {
        // the host's last handler, which the app's crash reporter passes crashes on to (as on a device)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                error.printStackTrace();
                throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
            });
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // the stand-in servers, reached through the app's own manual-server setting
        java.util.Properties config = StubServers.loadConfig(null);
        for (String name : StubServers.NAMES) config.setProperty("port." + name, "0");  // free ports
        StubServers servers = StubServers.start(config);
        ManualServerSetting.apply(app, servers);
        // the user allows what the launcher asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(app, launcher.name);
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<?> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                System.out.println("not in the build yet: " + intent.getComponent().getClassName());
                break;
            }
            System.out.println("launching " + cls.getName());
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // the user's answers on the way (-Dstart.clicks, comma-separated texts of what is tapped)
        for (String label : System.getProperty("start.clicks", "同意,+,返回,@A123456789,@1234,#last").split(",")) {
            if (activity == null || label.isEmpty()) break;
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (label.equals("back")) {
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else activity.onBackPressed();
                System.out.println("tap: back");
                settle();
                continue;
            }
            if (label.startsWith("@")) {  // types into the first empty field of the dialog (or the screen)
                View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                android.widget.EditText field = emptyField(root);
                System.out.println(field == null ? "no field for: " + label : "type: " + label.substring(1));
                if (field == null) break;
                field.setText(label.substring(1));
                continue;
            }
            View target = findText(activity.getWindow().getDecorView(), label);
            if (label.equals("#last") && dialog != null && dialog.isShowing()) target = lastButton(dialog.getWindow().getDecorView());
            if ((label.equals("+") || label.equals("-")) && dialog instanceof android.app.AlertDialog) {
                target = ((android.app.AlertDialog) dialog).getButton(label.equals("+") ? -1 : -2);
            } else if ((label.equals("+") || label.equals("-")) && dialog instanceof androidx.appcompat.app.AlertDialog) {
                target = ((androidx.appcompat.app.AlertDialog) dialog).getButton(label.equals("+") ? -1 : -2);
            }
            if (target == null && dialog != null && dialog.isShowing()) target = findText(dialog.getWindow().getDecorView(), label);
            System.out.println(target == null ? "nothing to tap: " + label : "tap: " + label);
            if (target == null) break;
            target.performClick();
            settle();
        }
        try {
            if (activity != null) show(activity);
        } finally {
            servers.close();
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("screen of " + activity.getClass().getName() + ":\n" + text);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogText = new StringBuilder();
            collectText(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("dialog " + dialog.getClass().getName() + ":\n" + dialogText);
        }
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Lets the main looper and the network threads run for a while (the app's timers and sockets). */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static android.widget.EditText emptyField(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.EditText && ((TextView) view).getText().length() == 0) return (android.widget.EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = emptyField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View lastButton(View view) {
        View last = view instanceof android.widget.Button && view.getVisibility() == View.VISIBLE ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = lastButton(((ViewGroup) view).getChildAt(i));
                if (found != null) last = found;
            }
        }
        return last;
    }

    private static View findText(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }
}
