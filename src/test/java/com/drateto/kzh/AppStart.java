package com.drateto.kzh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (start.sh), not a test: Robolectric creates the application the manifest
 * names, the stand-in servers (stubs/server) start and the app's manual-server setting points at
 * them, then the launcher activity is launched with the optional launch intent (-Dstart.uri for
 * the deep link, -Dstart.extras=k=v,k=v for notification extras); each activity it starts is
 * launched in turn, and the user's answers (-Dstart.clicks, AppDriver's form; by default those
 * that reach the home menu) are given; -Dstart.config=k=v,k=v is served as an MTF config item. It
 * prints the visible text of the screen it reaches and saves a PNG of it as
 * target/start-screen.png. Surefire leaves this class out of the test run.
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
        try (AppDriver driver = new AppDriver()) {
            driver.servers.data.minutesGone = null; // the start: the session as far as the clock has gone
            java.util.Map<String, String> item = new java.util.LinkedHashMap<>(); // -Dstart.config: a config item the MTF stand-in serves (as job40Radio's RADIO_ENABLE=Y)
            for (String kv : System.getProperty("start.config", "").split(",")) if (kv.contains("=")) item.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            if (!item.isEmpty()) driver.servers.data.paramItems.put("Start", item);
            System.out.println("application: " + driver.app.getClass().getName());
            Intent intent = driver.launcherIntent();
            String uri = System.getProperty("start.uri", "");
            if (!uri.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
            driver.launch(intent);
            driver.answer(System.getProperty("start.clicks", AppDriver.USER_TO_MENU));
            show(driver);
        }
    }

    private static void show(AppDriver driver) throws Exception {
        Activity activity = driver.activity;
        System.out.println("screen of " + activity.getClass().getName()
                + (driver.page() == null ? "" : " (page " + driver.page().getClass().getName() + ")") + ":\n" + driver.screenText());
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (driver.popup() != null) { // the popup window showing, over the page (where its window is)
            View popup = driver.popup().getContentView().getRootView();
            int[] at = new int[2];
            popup.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            popup.draw(canvas);
            canvas.restore();
        }
        if (driver.dialog() != null) { // the dialog showing, over the page (centred, as its window is)
            View dialog = driver.dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((w - dialog.getWidth()) / 2f, (h - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
