package com.drateto.function.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.drateto.kzh.AppDriver;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Jobs 28, 30, 31 run from the app's start (AppDriver) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CommunityJobsTest {

    static {
        System.setProperty("stub.quiet", "true");
    }

    @After
    public void stopSessions() {
        if (app.calnodex.NetworkManager.peekInstance() != null) app.calnodex.NetworkManager.peekInstance().finish();
    }

    /**
     * Job 28: on a stock's detail page (a drateto link) the title menu's 警示設定 opens the stock's
     * alert form: a condition from the MTF alert-condition file added with no value gets the
     * page's message; two conditions with their values are kept by the stand-in TACO (CAset2) and
     * listed; the delete icon of one drops it (a count of 0). The home tile 警示設定 then lists the
     * stock, and its +商品條件 search (a name typed, a found row picked) opens another stock's form,
     * whose condition set there is kept.
     */
    @Config(instrumentedPackages = "start.job28") // its own sandbox: fresh statics for this start
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as the start command draws it
    @Test
    public void job28PriceAlert() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=2330")));
            assertTrue(d.answer(AppDriver.USER_TO_MENU));
            assertTrue(d.screenText(), d.answer("走勢,scroll,警示設定"));
            android.view.View form = d.page().getView(); // the labels apart from their values
            assertTrue(form.findViewWithTag("TextNotificationCondition").getRight() < form.findViewWithTag("TextConditionSelect").getLeft());
            assertTrue(form.findViewWithTag("TextNotificationCount").getRight() < form.findViewWithTag("TextConditionCountSelect").getLeft());
            assertTrue(d.screenText(), d.answer("請選擇,成交價≧,新增警示"));
            assertTrue(d.screenText(), d.screenText().contains("[dialog]\n  請輸入數值"));
            assertTrue(d.answer("OK,@1100,新增警示,請選擇,成交價≦,@900,新增警示"));
            Map<String, Map<String, String>> kept = null;
            for (Map<String, Map<String, Map<String, String>>> of : d.servers.data.alerts.values()) kept = of.get("2330");
            assertNotNull(String.valueOf(d.servers.data.alerts), kept);
            assertEquals("1100", kept.get("1").get("val"));
            assertEquals("900", kept.get("2").get("val"));
            for (int i = 0; i < 10 && !d.screenText().contains("900元"); i++) AppDriver.settle(); // the list asked again (CAget2)
            assertTrue(d.screenText(), d.whole("1100元") && d.whole("900元")); // both rows whole in the list

            assertTrue(d.answer("刪除")); // the first row's
            assertEquals(String.valueOf(kept), "[2]", kept.keySet().toString());
            for (int i = 0; i < 10 && d.screenText().contains("1100元"); i++) AppDriver.settle();
            assertTrue(d.screenText(), !d.screenText().contains("1100元") && d.screenText().contains("900元"));

            assertTrue(d.answer("首頁,警示設定"));
            assertTrue(d.screenText(), d.screenText().contains("台積電"));
            android.view.View header = d.page().getView().findViewById(com.drateto.function.ViewIds.include_alert_setting);
            int[] items = {com.drateto.function.ViewIds.add_condition, com.drateto.function.ViewIds.news, com.drateto.function.ViewIds.notification, com.drateto.function.ViewIds.delete_all};
            for (int i = 0; i < items.length; i++) // the header's items over 2/5, 1/5, 1/5, 1/5 of the row, each text whole (新聞 and 通知 apart)
                assertEquals(header.getWidth() * (i == 0 ? 2 : 1) / 5f, header.findViewById(items[i]).getWidth(), 1f);
            assertTrue(d.screenText(), d.whole("+商品條件") && d.whole("新聞") && d.whole("通知") && d.whole("刪除全部"));
            assertTrue(d.answer("+商品條件,@鴻海,2317"));
            assertTrue(d.screenText(), d.page() instanceof com.drateto.function.classical.AlertNotificationFragment && d.screenText().contains("鴻海"));
            assertTrue(d.screenText(), d.answer("請選擇,成交價≧,@200,新增警示")); // its conditions listed, one set and kept
            for (int i = 0; i < 10 && d.servers.data.alerts.values().stream().noneMatch(of -> of.containsKey("2317")); i++) AppDriver.settle();
            assertTrue(String.valueOf(d.servers.data.alerts), d.servers.data.alerts.values().stream().anyMatch(of -> of.containsKey("2317")));

            assertTrue(d.screenText(), d.answer("back,+商品條件,@元大台灣50,0050,請選擇,成交價≦,@150,新增警示,back")); // an ETF's conditions listed too
            for (int i = 0; i < 10 && !d.screenText().contains("元大台灣50"); i++) AppDriver.settle();
            android.view.View name = AppDriver.findText(d.page().getView(), "元大台灣50"); // its row in the list: the name beside its number
            assertTrue(d.screenText(), name != null && name.getLeft() > 0);
        }
    }

    /**
     * Job 31: the user turns community sharing on in the settings (its row's switch, 開啟): the
     * floating share icon shows over the app; a tap captures the screen into a PNG and offers it
     * with a chooser of ACTION_SEND.
     */
    @Config(instrumentedPackages = "start.job31") // its own sandbox: fresh statics for this start
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void job31ShareAScreenshot() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("系統設定"));
            assertTrue(d.screenText(), d.screenText().contains("社群分享"));
            assertTrue(d.answer("開啟,back")); // the share row's switch (the first one off)
            assertTrue(d.answer("社群分享")); // the floating icon, in its own window

            android.content.Intent chooser = org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivityForResult().intent;
            assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
            android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
            android.net.Uri uri = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
            android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeFile(uri.getPath());
            android.view.View screen = d.activity.getWindow().getDecorView();
            assertEquals(screen.getWidth(), png.getWidth());
            assertEquals(screen.getHeight(), png.getHeight());
        }
    }

    /**
     * Job 30: the chat entry (ChatMain, what the chat tile's branch sends; in this trading build the
     * trade layer answers MENU_I26 itself) asks the member, who has no nickname yet, for one: another
     * member's name gets the tf host's message, a free one is kept by the stand-in and the lobby
     * lists the IM stand-in's rooms; a room not joined opens its entry page, whose button joins it;
     * in the room a typed message goes to the IM stand-in, and the room opened again shows it from
     * the stand-in's history.
     */
    @Config(instrumentedPackages = "start.job30") // its own sandbox: fresh statics for this start
    @Test
    public void job30ChatRoomMessage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain"));
            assertEquals("CHAT_MAIN", d.page().getTag());
            assertTrue(d.answer("@測試會員,確定")); // another member's name: the tf host's 90033
            for (int i = 0; i < 5 && !d.screenText().contains("暱稱已被使用"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("暱稱已被使用，請重新輸入"));
            assertTrue(d.answer("back,&ChatMain,@小明123,確定"));
            for (int i = 0; i < 5 && !"CHAT_LOBBY".equals(d.page().getTag()); i++) AppDriver.settle();
            assertEquals("CHAT_LOBBY", d.page().getTag());
            StringBuilder names = new StringBuilder();
            for (stubs.server.StubData.Member m : d.servers.data.members.values()) names.append(m.nickName).append(',');
            assertTrue(names.toString(), names.toString().contains("小明123"));

            assertTrue(d.answer("熱門"));
            assertTrue(d.screenText(), d.answer("台股討論")); // a room the member has not joined: its entry page
            assertEquals("CHAT_ENTRY", d.page().getTag());
            for (int i = 0; i < 5 && !d.screenText().contains("室長"); i++) AppDriver.settle(); // the room's data (1557)
            assertTrue(d.screenText(), d.screenText().contains("台股討論") && d.screenText().contains("室長：測試會員"));
            assertTrue(d.answer("加入聊天室"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle(); // the join's reply (1564)
            assertEquals(d.screenText(), "PUBLIC_ROOM", d.page().getTag());
            assertTrue(d.answer("@今天台積電大漲,送出"));
            java.util.List<Object[]> history = d.servers.data.rooms.get(2L).history;
            assertEquals("今天台積電大漲", history.get(history.size() - 1)[4]);
            assertTrue(d.answer("@明天再看,送出"));
            for (int i = 0; i < 5 && !d.screenText().matches("(?s).*明天再看\\s+\\d\\d:\\d\\d.*"); i++) AppDriver.settle(); // the send's reply (1562)
            // both rows on screen, each with the time the reply gave it, under the day line
            assertTrue(d.screenText(), d.screenText().matches("(?s).*週.\\s+今天台積電大漲\\s+\\d\\d:\\d\\d\\s+明天再看\\s+\\d\\d:\\d\\d.*"));

            assertTrue(d.answer("back"));
            assertEquals("CHAT_LOBBY", d.page().getTag());
            assertTrue(d.answer("台股討論"));
            for (int i = 0; i < 10 && !d.screenText().contains("今天台積電大漲"); i++) AppDriver.settle(); // the history's reply
            assertTrue(d.screenText(), d.screenText().contains("今天台積電大漲")); // the room's history, from the stand-in
        }
    }

    /**
     * Job 30, a picture in a room: the input bar's picture button opens the picker, whose camera
     * cell (拍照) starts the device's camera; the camera (the device's part: here the test) writes
     * its picture where the app asked and answers OK. The app posts it to the chat's file host
     * (GetInfo "yk", the HTTP stand-in), which keeps it; the address it answers goes to the room
     * as a picture message (IM 1561), and the room's picture row shows the picture served back.
     */
    @Config(instrumentedPackages = "start.job30pic") // its own sandbox: fresh statics for this start
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures encoded and decoded as on a device
    @Test
    public void job30PictureInARoom() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定,熱門,台股討論,加入聊天室"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertEquals(d.screenText(), "PUBLIC_ROOM", d.page().getTag());
            // the device's camera app, which takes ACTION_IMAGE_CAPTURE
            android.content.ComponentName camera = new android.content.ComponentName("device.camera", "device.camera.Capture");
            org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(d.app.getPackageManager());
            pm.addActivityIfNotPresent(camera);
            android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            capture.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(camera, capture);

            d.activity.findViewById(com.drateto.function.ViewIds.img_btn).performClick(); // the input bar's picture button
            assertTrue(d.screenText(), d.answer("拍照"));
            android.content.Intent asked = org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivityForResult().intent;
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xff3a7bd5);
            try (java.io.OutputStream out = d.app.getContentResolver().openOutputStream(asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
                photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); // where the app asked (EXTRA_OUTPUT)
            }
            org.robolectric.Shadows.shadowOf(d.activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);

            java.util.List<Object[]> history = d.servers.data.rooms.get(2L).history;
            for (int i = 0; i < 10 && history.isEmpty(); i++) AppDriver.settle(); // upload, then 1561
            assertEquals(1, d.servers.data.uploads.size()); // the file host keeps the picture
            byte[] kept = d.servers.data.uploads.values().iterator().next();
            assertEquals(160, android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
            Object[] sent = history.get(history.size() - 1);
            assertEquals(1L, sent[6]); // a picture message (CODE_1) with the host's address
            assertTrue(String.valueOf(sent[4]), new org.json.JSONObject((String) sent[4]).getString("preview").startsWith(d.servers.httpBase() + "/yk/file?encfile="));
            android.widget.ImageView row = null;
            for (int i = 0; i < 10 && (row = picture(d.page().getView())) == null; i++) AppDriver.settle();
            assertNotNull(d.screenText(), row); // the row shows the picture the host served back
            assertEquals(160, ((android.graphics.Bitmap) row.getTag()).getWidth());
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && row.getHeight() > 0);
        }
    }

    /** The first picture shown (an image view holding the bitmap it loaded) under view, or null. */
    private static android.widget.ImageView picture(android.view.View view) {
        if (view instanceof android.widget.ImageView && view.getTag() instanceof android.graphics.Bitmap && view.isShown()) return (android.widget.ImageView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.widget.ImageView found = null;
        for (int i = 0; found == null && i < ((android.view.ViewGroup) view).getChildCount(); i++) found = picture(((android.view.ViewGroup) view).getChildAt(i));
        return found;
    }

    /**
     * A chat notification tapped on a cold start (its extras on the launch) opens its room after
     * the login, over the lobby and the menu (FragmentNavigator's ADD_STACK entries, each committed
     * in a transaction of its own; one transaction committed twice left the lobby showing).
     */
    @Config(instrumentedPackages = "start.chatnote") // its own sandbox: fresh statics for this start
    @Test
    public void chatNotificationOpensItsRoomOverTheLobby() throws Exception {
        try (AppDriver d = new AppDriver()) {
            android.content.Intent launch = d.launcherIntent().putExtra("EventType", "Chatroom").putExtra("FUNCTION_TO", "0")
                    .putExtra("ROOM_TYPE", "1").putExtra("ROOMID", "1").putExtra("ROOM_NAME", "大廳");
            d.launch(launch);
            assertTrue(d.answer(AppDriver.USER_TO_MENU));
            for (int i = 0; i < 30 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertEquals(d.screenText(), "PUBLIC_ROOM", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("大廳"));
            assertTrue(d.answer("back"));
            assertEquals("CHAT_LOBBY", d.page().getTag());
        }
    }
}
