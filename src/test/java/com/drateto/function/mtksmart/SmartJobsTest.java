package com.drateto.function.mtksmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.ViewIds;
import com.drateto.kzh.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubData;

/**
 * The smart stock-picking job (JOBS.md 24) run from the app's start: the launcher, the start
 * dialogs and the login against the stand-in servers up to the home menu, then the 智能選股 tile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartJobsTest {

    static {
        System.setProperty("stub.quiet", System.getProperty("quiet", "true"));
    }

    /**
     * Job 24: the tile opens the saved groups, the robot group 強勢股 counted by the AI host; "+"
     * (新增選股) lists the host's featured conditions, their names readable (下一步 before choosing one gets the page's
     * message); each condition the user taps is counted and the stocks meeting all of them are
     * counted by the host over its own quotes (今日上漲: price above yesterday's close; 量增:
     * volume above yesterday's); 下一步 shows the new group, 儲存 keeps it with the chosen
     * conditions and returns to the smart-picking page, where it is listed with its conditions and count, and
     * the watchlist's group menu lists it: picked, it shows the stocks the host finds meeting them.
     */
    @Test
    @Config(instrumentedPackages = "start.job24")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // texts measured as the start command shows them
    public void job24SmartPickingListsTheStocksMeetingTheChosenConditions() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("智能選股"));
            assertTrue(d.screenText(), d.page() instanceof SmartChooseFragment);
            assertTrue(d.screenText(), d.screenText().contains("強勢股\n  今日上漲、站上五日均線\n  " + meeting(d, false, true).size() + "\n"));
            assertTrue(d.screenText(), d.whole("選股結果僅供參考，不構成投資建議。")); // the disclaimer row under the groups, whole
            assertTrue(d.screenText(), d.answer("新增選股"));
            assertTrue(d.screenText(), d.page() instanceof AddGroupFragment);
            assertTrue(d.screenText(), d.screenText().contains("新增選股") && d.screenText().contains("今日上漲") && d.screenText().contains("量增"));
            // the unselected conditions' names read at the cards' small text size (14dp), whole
            for (String n : new String[]{"今日上漲", "站上五日均線", "跌破五日均線"}) {
                assertEquals(n, 14f, ((TextView) AppDriver.findText(d.top(), n)).getTextSize() / d.app.getResources().getDisplayMetrics().density, 0.5f);
                assertTrue(n, d.whole(n));
            }

            // next with no condition chosen: the page's message
            assertTrue(d.screenText(), d.answer("下一步"));
            assertTrue(d.screenText(), d.dialog() != null && d.screenText().contains("選股條件不得為空"));
            assertTrue(d.screenText(), d.answer("back"));
            assertTrue(d.screenText(), d.answer("今日上漲"));
            assertEquals("1", text(d, ViewIds.already_choose_condition_count));
            assertEquals(d.screenText(), Integer.toString(meeting(d, false, false).size()), text(d, ViewIds.already_confirm_condition_count));
            assertTrue(d.screenText(), d.answer("量增"));
            assertEquals("2", text(d, ViewIds.already_choose_condition_count));
            assertEquals(d.screenText(), Integer.toString(meeting(d, true, false).size()), text(d, ViewIds.already_confirm_condition_count));

            String name = text(d, ViewIds.name_to_enternumber);
            assertTrue(d.screenText(), d.answer("下一步"));
            assertTrue(d.screenText(), d.page() instanceof SmartGroupFragment);
            assertTrue(d.screenText(), d.screenText().contains(name));
            assertGroupLists(d, meeting(d, true, false)); // the group's page: the stocks the AI stand-in picked, quoted
            assertTrue(d.screenText(), d.answer("儲存"));
            PreferenceStore store = new PreferenceStore(d.app);
            store.load();
            assertTrue(store.getString(SmartSettingsLoader.KEY_SelfChooseGroup, ""),
                    store.getString(SmartSettingsLoader.KEY_SelfChooseGroup, "").startsWith(name + ":101101101,101101103,"));
            // 儲存 returns to the smart-picking page, the saved group listed with its conditions
            // and count
            assertTrue(d.screenText(), d.page() instanceof SmartChooseFragment);
            assertTrue(d.screenText(), d.screenText().contains(name + "\n  今日上漲、量增\n  " + meeting(d, true, false).size() + "\n"));
            // the saved group tapped: its page lists its stocks
            assertTrue(d.screenText(), d.answer(name));
            assertTrue(d.screenText(), d.page() instanceof SmartGroupFragment);
            assertGroupLists(d, meeting(d, true, false));
            // swiped to the next group: the title shows its name once
            assertTrue(d.screenText(), d.answer("swipe"));
            assertTrue(d.screenText(), d.screenText().contains("強勢股") && d.screenText().indexOf("強勢股") == d.screenText().lastIndexOf("強勢股"));
            assertTrue(d.screenText(), d.answer("back"));
            // the watchlist lists the saved group; picking it lists the stocks meeting its conditions
            assertTrue(d.screenText(), d.answer("back,自選股"));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.FinanceListManager);
            assertTrue(d.screenText(), d.answer("自選1," + name));
            String screen = d.screenText();
            List<String> upOnVolume = meeting(d, true, false);
            for (StubData.Stock s : d.servers.data.stocksOf("TACO")) {
                if (s.marketType.equals("01") && !s.type.equals("ZZ")) assertEquals(s.code + " in " + upOnVolume + ":\n" + screen, upOnVolume.contains(s.code), screen.contains("  " + s.name + "\n")); // the list shows names (商品 toggles the codes)
            }
        }
    }

    /**
     * Job 24: with two saved groups, the group picked from the title's list is shown in the pager's
     * middle copy, so swiping back from it keeps looping through the groups.
     */
    @Test
    @Config(instrumentedPackages = "start.job24")
    public void job24GroupPickedFromTheListStillLoopsBack() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.screenText(), d.answer("智能選股,新增選股,今日上漲"));
            String name = text(d, ViewIds.name_to_enternumber);
            assertTrue(d.screenText(), d.answer("下一步,儲存," + name));
            assertTrue(d.screenText(), d.page() instanceof SmartGroupFragment);
            assertTrue(d.screenText(), d.answer(name + ",強勢股,swipe back,swipe back"));
            assertTrue(d.screenText(), d.screenText().contains("強勢股"));
        }
    }

    /**
     * The listed stocks (TACO, market 01) whose price is above yesterday's close now, and
     * (onVolume) whose volume is above yesterday's, (aboveMa5) whose price is above the mean
     * close of the five days before today.
     */
    private static List<String> meeting(AppDriver d, boolean onVolume, boolean aboveMa5) {
        List<String> out = new ArrayList<>();
        for (StubData.Stock s : d.servers.data.stocksOf("TACO")) {
            if (!s.marketType.equals("01") || s.type.equals("ZZ")) continue;
            Map<String, String> q = d.servers.data.quote(s);
            double last = Double.parseDouble(q.get("0101"));
            if (last <= Double.parseDouble(q.get("0102"))) continue;
            if (onVolume && Long.parseLong(q.get("0106")) <= d.servers.data.dailyHistory(s, 1).get(0).volume) continue;
            double ma5 = 0;
            for (StubData.Bar b : d.servers.data.dailyHistory(s, 5)) ma5 += b.close / 5;
            if (!aboveMa5 || last > ma5) out.add(s.code);
        }
        return out;
    }

    /**
     * The group page SmartGroupFragment shows (its pager's current page) lists the picked stocks,
     * in the AI stand-in's order, each by name with the quote stand-in's yesterday's close.
     */
    private static void assertGroupLists(AppDriver d, List<String> picked) throws Exception {
        androidx.viewpager.widget.ViewPager pager = d.activity.findViewById(ViewIds.contentfram_smart_viewpager);
        androidx.fragment.app.Fragment page = d.page().getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        java.lang.reflect.Field field = SmartGroupPageFragment.class.getDeclaredField("stockItems");
        field.setAccessible(true);
        List<String> listed = new ArrayList<>();
        for (com.drateto.variable.object.STKItem item : (List<com.drateto.variable.object.STKItem>) field.get(page)) {
            StubData.Stock s = d.servers.data.stocks.get(item.code);
            assertEquals(item.code, s.name, item.name);
            assertEquals(item.code, d.servers.data.quote(s).get("0102"), item.yClose);
            assertTrue(d.screenText(), d.screenText().contains("  " + s.name + "\n"));
            listed.add(item.code);
        }
        assertEquals(d.screenText(), picked, listed);
    }

    private static String text(AppDriver d, int id) {
        return ((TextView) d.activity.findViewById(id)).getText().toString();
    }
}
