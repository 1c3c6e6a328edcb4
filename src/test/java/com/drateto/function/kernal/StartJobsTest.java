/*
 * Runs whole user journeys through AppDriver: it launches the app from its launcher intent,
 * performs the comma-separated steps given to answer, and reports the current page, dialog and
 * screen text. Each test names its own instrumentedPackages, and native graphics mode lets the
 * screen text reflect laid-out views. job1 goes from the agreement to a logged-in home menu. job2
 * covers the agreement's reject, cancel and agree paths and relaunches in between. job6 and job39
 * start from AppDriver.startToMenu. exitStatusOf turns the app's System.exit into a returned
 * status, so a step that quits does not end the test JVM.
 */
package com.drateto.function.kernal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.drateto.securities.object.UserGroup;

import com.drateto.function.Menu;
import com.drateto.function.k7.RiskAgreementFragment;
import com.drateto.function.ViewIds;
import com.drateto.kzh.AppDriver;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;

import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of the start and the home menu, each run from the launcher through the app's own
 * navigation against the stand-in servers (AppDriver).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured and laid out as the start command shows them
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {

    static {
        // Set in the static initializer so the property is already in place before the first test
        // creates an AppDriver.
        System.setProperty("stub.quiet", "true");
    }

    /** Job 1: launcher -> agreement -> connection choice -> server dialog -> trading login with the typed id -> home menu, that user logged in. */
    @Test
    @Config(instrumentedPackages = "start.job1")
    public void job1_startAndLoginToHomeMenu() throws Exception {
        // try-with-resources closes the driver when the job ends, including when an assertion
        // throws.
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent());
            assertTrue(d.answer("同意,+,返回"));
            assertEquals("NEW_LOGIN", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("登入"));
            assertTrue(d.answer("@A123456789,@1234,#last"));
            assertTrue(d.screenText(), d.page() instanceof Menu);
            assertEquals("A123456789", UserGroup.getInstance().getCurrentUser().getAccountId());
            // The count 2 comes from the accounts the stub data holds for this id; changing that
            // data changes the expected size.
            assertEquals("the stand-in's stock and futures accounts", 2, UserGroup.getInstance().getCurrentUser().getAllUDIs().size());
        }
    }

    /** Job 2: the agreement's reject asks and quits (cancel stays); agree opens the login and is kept, so the next start skips it. */
    @Test
    @Config(instrumentedPackages = "start.job2")
    public void job2_agreementRejectExitsAgreeContinues() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent());
            assertTrue(d.page() instanceof RiskAgreementFragment);
            assertTrue(d.answer("拒絕"));
            // The ask text is read from the message properties rather than written out, so the
            // check follows whatever the property file says.
            String ask = CommonUtility.loadMessageProperties(d.activity).getProperty("EXIT_APP_ASK");
            assertTrue(d.screenText(), d.screenText().contains(ask));
            assertTrue(d.answer("取消"));
            assertTrue(d.page() instanceof RiskAgreementFragment);
            assertFalse(d.activity.isFinishing());

            assertTrue(d.answer("拒絕"));
            // Confirming must reach System.exit with status 0, which exitStatusOf reports instead
            // of letting the JVM halt.
            assertEquals(Integer.valueOf(0), exitStatusOf(() -> d.answer("確定")));
            assertTrue(d.activity.isFinishing());

            // Relaunching with the same driver keeps what the app stored. So a rejected agreement
            // is asked again, while an agreed one is skipped on the following launch.
            d.launch(d.launcherIntent());
            assertTrue("not agreed yet: asked again", d.page() instanceof RiskAgreementFragment);
            assertTrue(d.answer("同意"));
            assertEquals("NEW_LOGIN", d.page().getTag());

            d.launch(d.launcherIntent());
            assertEquals("agreed: the start goes straight to the login", "NEW_LOGIN", d.page().getTag());
        }
    }

    /**
     * Job 39: the system-info tile (the last row: scrolled to) lists the INFO_Name rows, each opens
     * its page (the version lines, the patents, the offline-push notes); the exit tile asks, cancel
     * stays, confirm quits.
     */
    @Test
    @Config(instrumentedPackages = "start.job39")
    public void job39_systemInfoAndExit() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties config = CommonUtility.getConfigProperties(d.activity);
            Properties message = CommonUtility.loadMessageProperties(d.activity);
            String[] tiles = config.getProperty("MENU_Name").split(",");
            String[] codes = config.getProperty("MENU_Code").split(",");
            String[] rows = config.getProperty("INFO_Name").split(",");
            // MENU_Name and MENU_Code are parallel comma lists, so a tile's name is found at its
            // code's index. For example, if MENU_I13 is the third code, the third name is tapped.
            assertTrue(d.answer("scroll," + tiles[Arrays.asList(codes).indexOf("MENU_I13")]));
            assertEquals("SYSTEM_INFO", d.page().getTag());
            // Screen text gives each row as two spaces, the text and a newline, so "  row\n"
            // matches a whole row and not part of a longer one.
            for (String row : rows) assertTrue(row + " in\n" + d.screenText(), d.screenText().contains("  " + row + "\n"));
            // shows[i] pairs with rows[i] by position. INFO_Name must therefore list at most three
            // rows, in the order version, patents, offline-push notes; a fourth row would index
            // past this array.
            String[] shows = {message.getProperty("SYSTEM_VERSION_ITEM4") + CommonInfo.versionName, "台灣發明第", message.getProperty("OFFLINE_PUSH_ITEM1")};
            for (int i = 0; i < rows.length; i++) {
                assertTrue(d.answer(rows[i]));
                assertTrue(rows[i] + " shows " + shows[i] + ":\n" + d.screenText(), d.screenText().contains(shows[i]));
                assertTrue(d.answer("back"));
                assertEquals("SYSTEM_INFO", d.page().getTag());
            }
            assertTrue(d.answer("back"));
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);

            String exit = tiles[Arrays.asList(codes).indexOf("MENU_I14")];
            assertTrue(d.answer("scroll," + exit));
            assertTrue(d.screenText(), d.dialog() != null);
            assertTrue(d.answer("取消"));
            assertTrue(d.dialog() == null && d.page() instanceof Menu && !d.activity.isFinishing());
            assertTrue(d.answer(exit));
            Integer status = exitStatusOf(() -> d.answer("確定"));
            // Either outcome counts as quitting: the activity finishing, or an exit with status 0
            // caught by exitStatusOf.
            assertTrue("quits: exit status " + status, d.activity.isFinishing() || Integer.valueOf(0).equals(status));
        }
    }

    /**
     * A Runnable-like shape whose run may throw checked exceptions, so a lambda over d.answer can
     * be passed directly.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Runs step with System.exit trapped: the status the app exits with, or null when it doesn't. */
    @SuppressWarnings("removal")
    static Integer exitStatusOf(Step step) throws Exception {
        // checkExit is declared to throw SecurityException, so the subclass travels out of
        // System.exit and carries the status back to the catch below.
        final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        // The replacement manager grants every permission, so nothing else the step does is
        // refused; only exiting is intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit before the JVM halts and unwinds into step.run.
                throw new Exit(status);
            }
        });
        try {
            step.run();
            return null;
        } catch (Throwable e) {
            // Walks the cause chain because the Exit may arrive wrapped in another exception. The
            // first Exit found supplies the status, and any other throwable is rethrown unchanged.
            for (Throwable c = e; c != null; c = c.getCause()) if (c instanceof Exit) return ((Exit) c).status;
            throw e;
        } finally {
            // Restored in finally, so later code gets the previous manager back even when the step
            // throws.
            System.setSecurityManager(before);
        }
    }

    /** Job 6: the home menu shows one tile per MENU_Name (scrolled to its last row); a tile opens its page, the bottom bar's home button comes back. */
    @Test
    @Config(instrumentedPackages = "start.job6")
    public void job6_homeMenuTilesAndBottomBar() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            Properties config = CommonUtility.getConfigProperties(d.activity);
            String[] tiles = config.getProperty("MENU_Name").split(",");
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);
            String menu = d.screenText();
            // The last row lies below the window, so the text before and after scrolling is
            // joined. Each tile must then appear in at least one of the two parts.
            assertTrue(d.answer("scroll")); // the last row lies below the window
            menu += d.screenText();
            for (String tile : tiles) assertTrue(tile + " in\n" + menu, menu.contains("  " + tile + "\n"));
            View bar = d.activity.findViewById(ViewIds.content_bottom_menu);
            assertEquals("the home menu has no bottom bar", View.GONE, bar.getVisibility());

            // Scrolls back up before tapping the first tile, which is expected to open INDEX_QUOTE
            // and show the bottom bar.
            assertTrue(d.answer("scroll back," + tiles[0]));
            assertEquals("INDEX_QUOTE", d.page().getTag());
            assertEquals(View.VISIBLE, bar.getVisibility());
            String[] buttons = new String[((ViewGroup) bar).getChildCount()];
            // Each bar child is a group whose second child (index 1) is the label. The labels are
            // joined with commas, e.g. "A,B,C", and compared with either configured button list.
            for (int i = 0; i < buttons.length; i++) buttons[i] = ((TextView) ((ViewGroup) ((ViewGroup) bar).getChildAt(i)).getChildAt(1)).getText().toString();
            String names = String.join(",", buttons);
            assertTrue(names, names.equals(config.getProperty("BUTTON_NAME_V1_DEFAULT")) || names.equals(config.getProperty("BUTTON_NAME_V1_DEFAULT_TRADE")));

            // The first bar button is expected to lead home: back to Menu with the bar hidden
            // again.
            assertTrue(d.answer(buttons[0]));
            assertTrue(String.valueOf(d.page()), d.page() instanceof Menu);
            assertEquals(View.GONE, bar.getVisibility());
        }
    }
}
