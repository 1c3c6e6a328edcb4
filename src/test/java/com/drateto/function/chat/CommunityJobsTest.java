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
            android.view.View list = d.page().getView().findViewById(com.drateto.function.ViewIds.listview_layout);
            int[] icons = {com.drateto.function.ViewIds.add_delete_news_imgview, com.drateto.function.ViewIds.alarm_setting_number_imgview, com.drateto.function.ViewIds.delete_alarm_imgview};
            for (int i = 0; i < icons.length; i++) { // the row's news, alarm and delete icons under 新聞, 通知 and 刪除全部
                android.view.View icon = list.findViewById(icons[i]), cell = header.findViewById(items[i + 1]);
                int[] at = new int[2], of = new int[2];
                icon.getLocationInWindow(at);
                cell.getLocationInWindow(of);
                assertTrue(at[0] + icon.getWidth() / 2 > of[0] && at[0] + icon.getWidth() / 2 < of[0] + cell.getWidth());
            }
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
     * Job 28: a condition set with the count left as shown (1次) is kept with that count, also
     * after the condition picker has rebuilt the form.
     */
    @Config(instrumentedPackages = "start.job28count") // its own sandbox: fresh statics for this start
    @Test
    public void job28AlertKeepsTheShownCount() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.launch(d.launcherIntent().setAction(android.content.Intent.ACTION_VIEW).setData(android.net.Uri.parse("drateto://open?STOCKID=2330")));
            assertTrue(d.answer(AppDriver.USER_TO_MENU));
            assertTrue(d.screenText(), d.answer("走勢,scroll,警示設定,請選擇,成交價≧"));
            assertTrue(d.screenText(), d.screenText().contains("1次"));
            assertTrue(d.screenText(), d.answer("@1100,新增警示"));
            Map<String, Map<String, String>> kept = null;
            for (Map<String, Map<String, Map<String, String>>> of : d.servers.data.alerts.values()) kept = of.get("2330");
            assertNotNull(String.valueOf(d.servers.data.alerts), kept);
            assertEquals("1", kept.get("1").get("xcnts"));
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
            // the start's default, stored as the boolean its readers (BaseActivity.onResume) read
            assertEquals(Boolean.FALSE, new com.drateto.finance.sqlite.util.PreferenceStore(d.activity).open().getAll().get("CommunityShare"));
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
            assertEquals("小明123", com.drateto.variable.object.CommonInfo.nickname); // what the chat entry and messages read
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
     * Job 30, rooms: the lobby's 熱門 search (IM 1728) of a name no room holds empties the list, the
     * app running; 聊天室's 官方 lists the official room alone (1551 of type 3); the 搜尋 tab finds
     * 台股討論 by 台股. The official room's entry page refuses an empty key (1555: 邀請碼錯誤), takes
     * the room's key, and the room opens (ChatMenuFragment) with its menu bar (1557's menu display).
     * Its input bar's 檔案 (after 鍵盤, 更多) sends a picked file as a file message, its row showing it; another
     * member's file row tapped downloads the file and hands it to a viewer (DownLoadFile: the package name + ".fileprovider").
     */
    @Config(instrumentedPackages = "start.job30rooms") // its own sandbox: fresh statics for this start
    @Test
    public void job30RoomSearchAndOfficialRoom() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定"));
            for (int i = 0; i < 5 && !d.screenText().contains("台股討論"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.answer("@無此聊天室,搜尋#2"));
            for (int i = 0; i < 5 && d.screenText().contains("台股討論"); i++) AppDriver.settle();
            assertTrue(d.screenText(), !d.screenText().contains("台股討論"));
            assertTrue(d.answer("swipe")); // 聊天室: 官方
            assertTrue(d.screenText(), d.screenText().contains("官方投資講堂") && !d.screenText().contains("台股討論"));
            assertTrue(d.answer("swipe,@台股,搜尋#2"));
            for (int i = 0; i < 5 && !d.screenText().contains("台股討論"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("台股討論") && !d.screenText().contains("官方投資講堂"));

            assertTrue(d.answer("swipe back,官方投資講堂"));
            for (int i = 0; i < 5 && !d.screenText().contains("室長：測試會員"); i++) AppDriver.settle(); // the room's data (1557)
            assertEquals("CHAT_ENTRY_OFFICAL", d.page().getTag());
            assertTrue(d.answer("進入"));
            for (int i = 0; i < 5 && !"邀請碼錯誤".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) AppDriver.settle();
            assertEquals("邀請碼錯誤", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(d.answer("@1688,進入"));
            for (int i = 0; i < 5 && !"OFFICAL_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertEquals(d.screenText(), "OFFICAL_ROOM", d.page().getTag());
            for (int i = 0; i < 5 && !d.screenText().contains("講堂選單"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("官方投資講堂") && d.screenText().contains("講堂選單"));

            // the input bar's file button and the device's file picker (the test answers as it does: the picked file's address)
            assertTrue(d.screenText(), d.answer("鍵盤,更多,檔案"));
            android.content.Intent asked = org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivityForResult().intent;
            assertEquals(android.content.Intent.ACTION_GET_CONTENT, ((android.content.Intent) asked.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
            java.io.File picked = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS), "lecture.pdf");
            java.nio.file.Files.write(picked.toPath(), "%PDF-1.4 講義".getBytes("UTF-8"));
            org.robolectric.Shadows.shadowOf(d.activity).receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
            for (int i = 0; i < 10 && !d.screenText().contains("lecture.pdf"); i++) AppDriver.settle(); // to the file host, then 1561
            java.util.List<Object[]> history = d.servers.data.rooms.get(10L).history;
            assertEquals(4L, history.get(history.size() - 1)[6]); // a file message, its row showing the file's name (above)
            assertTrue(d.screenText(), d.screenText().contains("lecture.pdf"));
            // 測試會員's file (kept by the file host as his upload leaves it): his row, its card tapped: the file downloaded
            // into the public Downloads folder and handed to a viewer through the .fileprovider address
            d.servers.data.uploads.put("guide.pdf", "%PDF-1.4 guide".getBytes("UTF-8"));
            speak(d, 10L, "{\"senderName\":\"測試會員\",\"file\":\"" + d.servers.httpBase() + "/yk/file?encfile=guide.pdf\",\"fileSize\":\"0.01 KB\","
                    + "\"name\":\"guide.pdf\",\"getExpirationDate\":\"20991231\"}", 4);
            assertTrue(d.screenText(), d.answer("guide.pdf"));
            android.content.Intent view = null;
            for (int i = 0; i < 10 && (view = org.robolectric.Shadows.shadowOf(d.app).getNextStartedActivity()) == null; i++) AppDriver.settle();
            assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), view);
            assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
            assertEquals("com.drateto.kzh.fileprovider", view.getData().getAuthority());
            try (java.io.InputStream in = d.app.getContentResolver().openInputStream(view.getData())) {
                assertEquals("%PDF-1.4 guide", new String(in.readAllBytes(), "UTF-8")); // what the viewer reads
            }
        }
    }

    /**
     * Job 30 in a room: the private room with 測試會員 (his profile's 傳送訊息; its 選單 holds 分享,
     * 搜尋 and 通知); the input bar's buttons show their words and the field its hint; a link and a
     * text are sent, and the other member's message (測試會員, from an IM connection of his own) shows
     * at once; 選單 搜尋 finds it with its speaker (1719), the 成員 tab says it found none; 選單 分享's
     * 連結 lists the sent link (1721); 選單 關閉通知 is kept by the stand-in (1705) and the room, opened
     * again, gives it back (開啟通知), one's own messages with no resend button.
     */
    @Config(instrumentedPackages = "start.job30room") // its own sandbox: fresh statics for this start
    @Test
    public void job30InRoomSearchShareAndLiveMessage() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定,swipe,swipe,swipe,測試會員,傳送訊息"));
            for (int i = 0; i < 10 && !d.screenText().contains("圖片\n  輸入訊息"); i++) AppDriver.settle(); // the room, its history shown
            assertEquals("PRIVATE_ROOM", d.page().getTag());
            assertTrue(d.screenText(), d.screenText().contains("圖片\n  輸入訊息")); // the input bar: its button's word, the field's hint
            String link = d.servers.httpBase() + "/web/news";
            assertTrue(d.answer("@" + link + ",送出,@今天台積電大漲,送出"));
            stubs.server.StubData.Room chat = null;
            for (stubs.server.StubData.Room r : d.servers.data.rooms.values()) if (r.type == 2) chat = r;
            speak(d, chat.id, "明天再看台積電", 0);
            for (int i = 0; i < 10 && !d.screenText().contains("明天再看台積電"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().matches("(?s).*今天台積電大漲.*明天再看台積電.*")); // not reopened

            assertTrue(d.answer("選單,搜尋,@明天,搜尋#2"));
            for (int i = 0; i < 10 && !d.screenText().contains("訊息(1)"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().matches("(?s).*訊息\\(1\\)\\s+成員\\s+測試會員\\s+明天再看台積電.*"));
            assertTrue(d.answer("swipe")); // to 成員
            assertTrue(d.screenText(), d.screenText().contains("無搜尋結果"));

            assertTrue(d.answer("back,選單,分享,swipe")); // to 連結
            for (int i = 0; i < 10 && !d.screenText().contains(link); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains(link));

            assertTrue(d.answer("back,選單,關閉通知"));
            for (int i = 0; i < 10 && chat.notice.isEmpty(); i++) AppDriver.settle();
            assertTrue(String.valueOf(chat.notice), chat.notice.size() == 1 && chat.notice.containsValue(1L));
            assertTrue(d.answer("back,測試會員,傳送訊息")); // from the lobby, the room again
            for (int i = 0; i < 10 && !d.screenText().contains("明天再看台積電"); i++) AppDriver.settle(); // its history
            android.view.ViewGroup list = d.page().getView().findViewById(com.drateto.function.ViewIds.chat_content);
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View resend = list.getChildAt(i).findViewById(com.drateto.function.ViewIds.refreshbtn);
                assertTrue(resend == null || !resend.isShown());
            }
            assertTrue(d.answer("選單"));
            assertTrue(d.screenText(), d.screenText().contains("開啟通知"));
        }
    }

    /**
     * Job 30, a room of one's own: 熱門 lists the public room the member owns (投資同好會, 王小美 in
     * it), which opens at once; 選單 成員 offers 踢出 on her row, and after 確定 (IM 1608) the
     * stand-in keeps her out of the room, a search typed and cleared does not bring her row back, and
     * 成員, the room opened again, lists the member alone.
     */
    @Config(instrumentedPackages = "start.job30kick") // its own sandbox: fresh statics for this start
    @Test
    public void job30KickFromOwnRoom() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定,熱門,投資同好會"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertTrue(d.answer("選單,成員"));
            assertTrue(d.screenText(), d.screenText().matches("(?s).*成員\\(2\\)\\s+小明123\\s+王小美\\s+踢出.*"));
            assertTrue(d.answer("踢出,確定"));
            for (int i = 0; i < 10 && d.screenText().contains("王小美"); i++) AppDriver.settle();
            stubs.server.StubData.Room own = null;
            for (stubs.server.StubData.Room r : d.servers.data.rooms.values()) if (r.name.equals("投資同好會")) own = r;
            assertEquals(java.util.Collections.singleton(own.owner), own.members);
            assertTrue(d.answer("@王")); // the member search typed, then cleared by its icon
            d.page().getView().findViewById(com.drateto.function.ViewIds.search_clear).performClick();
            AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("小明123") && !d.screenText().contains("王小美"));

            assertTrue(d.answer("關閉,back,投資同好會"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertTrue(d.answer("選單,成員"));
            assertTrue(d.screenText(), d.screenText().contains("成員(1)") && !d.screenText().contains("王小美"));
        }
    }

    /**
     * Job 30, an invitation sent and its page left at once: in 台股討論 選單 邀請 lists 王小美 (a
     * friend once her invitation is accepted); 傳送, then Back before the stand-in's reply (1709) is
     * read: the room stays showing, and the stand-in keeps the invitation in her private chat.
     */
    @Config(instrumentedPackages = "start.job30inviteback") // its own sandbox: fresh statics for this start
    @Test
    public void job30InviteSentThenBackBeforeItsReply() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定,設定,好友設定,交友邀請,接受"));
            for (int i = 0; i < 10 && !d.screenText().contains("邀請我的(0)"); i++) AppDriver.settle();
            for (int i = 0; i < 3 && !"CHAT_LOBBY".equals(d.page().getTag()); i++) assertTrue(d.answer("back"));
            assertTrue(d.answer("熱門,台股討論,加入聊天室"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertTrue(d.answer("選單,邀請,王小美"));
            AppDriver.findText(d.activity.getWindow().getDecorView(), "傳送").performClick(); // Back comes before the reply is read
            assertTrue(d.answer("back"));
            assertEquals(d.screenText(), "PUBLIC_ROOM", d.page().getTag());
            String mine = null;
            for (stubs.server.StubData.Member m : d.servers.data.members.values()) if (m.nickName.equals("小明123")) mine = m.mem;
            stubs.server.StubData.Room hers = null;
            for (stubs.server.StubData.Room r : d.servers.data.rooms.values()) if (r.uCheck.equals(mine + ",100100")) hers = r;
            assertEquals(12L, hers.history.get(0)[6]); // the room invitation
        }
    }

    /**
     * Job 30 in a room: a link with a "#" part is sent and shown as typed (no hashtag anchor
     * put into it), and a tap on one's own row beside its bubble leaves the room showing.
     */
    @Config(instrumentedPackages = "start.job30link") // its own sandbox: fresh statics for this start
    @Test
    public void job30LinkWithAnAnchorAndOwnRowTapped() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定,熱門,台股討論,加入聊天室"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            String link = d.servers.httpBase() + "/web/news#top";
            assertTrue(d.answer("@" + link + ",送出"));
            for (int i = 0; i < 10 && !d.screenText().matches("(?s).*" + java.util.regex.Pattern.quote(link) + "\\s+\\d\\d:\\d\\d.*"); i++) AppDriver.settle(); // the send's reply (1562)
            java.util.List<Object[]> history = d.servers.data.rooms.get(2L).history;
            assertEquals(link, history.get(history.size() - 1)[4]);
            android.view.View row = AppDriver.findText(d.page().getView(), link);
            assertNotNull(d.screenText(), row);
            while (row.getParent() != d.page().getView().findViewById(com.drateto.function.ViewIds.chat_content)) row = (android.view.View) row.getParent();
            row.performClick(); // the row's free side, beside the bubble
            AppDriver.settle();
            assertEquals(d.screenText(), "PUBLIC_ROOM", d.page().getTag());
        }
    }

    /**
     * Job 30, friends: the search page (the lobby's 加好友) finds 測試會員 by mobile; a number no
     * member has then gives 查無此用戶 alone, without the earlier member's name.
     */
    @Config(instrumentedPackages = "start.job30nouser") // its own sandbox: fresh statics for this start
    @Test
    public void job30FriendSearchWithNoMatchAfterAMatch() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定"));
            for (int i = 0; i < 5 && !"CHAT_LOBBY".equals(d.page().getTag()); i++) AppDriver.settle();
            assertTrue(d.answer("加好友,手機,@0912345678,搜尋"));
            for (int i = 0; i < 5 && !d.screenText().contains("測試會員"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("測試會員"));
            ((android.widget.EditText) d.page().getView().findViewById(com.drateto.function.ViewIds.search)).setText("0900000000"); // the number typed over
            assertTrue(d.answer("搜尋"));
            for (int i = 0; i < 5 && !d.screenText().contains("查無此用戶"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("查無此用戶") && !d.screenText().contains("測試會員"));
        }
    }

    /** 測試會員 says text (a message of msgType) in the room from an IM connection of its own, as its app does: login 1102, send 1561 (their replies read). */
    private static void speak(AppDriver d, long roomId, String text, int msgType) throws Exception {
        stubs.server.StubData.Member m = d.servers.data.members.get("0912345678");
        long mem = Long.parseLong(m.mem);
        try (java.net.Socket s = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), d.servers.port("im"))) {
            byte[][] bodies = {new stubs.server.Msgpack().array(3).num(mem).str("").str(m.dratetoToken).bytes(),
                    new stubs.server.Msgpack().array(6).num(mem).str("").num(roomId).str(text).num(0).num(msgType).bytes()};
            java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
            for (int i = 0; i < 2; i++) {
                s.getOutputStream().write(java.nio.ByteBuffer.allocate(23 + bodies[i].length).putShort((short) 0).putInt(86136982)
                        .putInt(i == 0 ? 1102 : 1561).put((byte) 0).putInt(bodies[i].length).putInt(bodies[i].length).putInt(i).put(bodies[i]).array());
                byte[] head = new byte[23];
                in.readFully(head);
                in.readFully(new byte[java.nio.ByteBuffer.wrap(head).getInt(11)]);
            }
        }
    }

    /**
     * Job 30, friends: on the lobby's 好友 tab 測試會員's row shows whole under 好友(1); tapped, the
     * profile (IM 1578) names the member; its 傳送訊息 opens our private room (1711), where a message
     * sent is kept; 屏蔽此人 (after the block confirmation) moves the member to 封鎖名單 and 解除封鎖 moves
     * it back; 好友設定's 接受邀請 switch is kept (1114, 1116); 交友邀請 lists 王小美's invitation, 接受
     * makes her a friend; the search page (the lobby's 加好友) gives 查無此用戶 for an unknown name and
     * finds 測試會員 by mobile; in 台股討論 a speaker's name opens the profile, 推薦給好友 sends the room
     * card to 測試會員 and 邀請 lists 王小美 and sends her the room invitation (1709), each card then
     * showing in that private chat; back on the lobby after a private chat, 群組 lists it at once; 邀請
     * in a private chat makes a group of its members and the invited friend (1701), opened as a group and
     * reopened from 群組 as one, whose 選單 (RoomMenuFragment) offers the group's items; 成員 lists the three.
     */
    @Config(instrumentedPackages = "start.job30friends") // its own sandbox: fresh statics for this start
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as the start command draws it
    @Test
    public void job30Friends() throws Exception {
        try (AppDriver d = AppDriver.startToMenu()) {
            assertTrue(d.answer("&ChatMain,@小明123,確定"));
            for (int i = 0; i < 5 && !"CHAT_LOBBY".equals(d.page().getTag()); i++) AppDriver.settle();
            stubs.server.StubData.Member me = null;
            for (stubs.server.StubData.Member m : d.servers.data.members.values()) if (m.nickName.equals("小明123")) me = m;
            assertTrue(d.answer("好友")); // the tab's title
            for (int i = 0; i < 5 && !d.screenText().contains("好友(1)"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.whole("好友(1)") && d.whole("測試會員"));

            assertTrue(d.answer("測試會員,傳送訊息")); // the profile, then our private room
            for (int i = 0; i < 5 && !"PRIVATE_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("測試會員、小明123"));
            assertTrue(d.answer("@私聊你好,送出"));
            stubs.server.StubData.Room chat = null;
            for (stubs.server.StubData.Room r : d.servers.data.rooms.values()) if (r.uCheck.equals("100001," + me.mem)) chat = r;
            assertEquals("私聊你好", chat.history.get(0)[4]);
            assertTrue(d.answer("back")); // the lobby lists the new private chat under 群組 at once
            for (int i = 0; i < 5 && !d.screenText().contains("好友(1)"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("群組(1)") && d.screenText().contains("測試會員、小明123"));

            assertTrue(d.answer("swipe,swipe,swipe,測試會員,屏蔽此人"));
            assertTrue(d.screenText(), d.screenText().contains("確定要封鎖此人"));
            assertTrue(d.answer("確定,設定,好友設定,封鎖名單,解除封鎖"));
            for (int i = 0; i < 10 && d.screenText().contains("測試會員"); i++) AppDriver.settle();
            assertTrue(d.screenText(), !d.screenText().contains("測試會員") && me.blocked.isEmpty() && me.friends.contains(100001L));

            assertTrue(d.answer("back,開啟,back,設定,好友設定")); // 接受邀請 switched on, kept on return
            assertEquals(1, me.friendMode);
            assertTrue(d.screenText(), d.screenText().contains("\n  開\n")); // the switch's on side
            assertTrue(d.answer("交友邀請"));
            assertTrue(d.screenText(), d.screenText().contains("邀請我的(1)") && d.screenText().contains("王小美"));
            assertTrue(d.answer("接受"));
            for (int i = 0; i < 10 && !d.screenText().contains("邀請我的(0)"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("邀請我的(0)") && !d.screenText().contains("王小美"));

            assertTrue(d.answer("back,back,加好友,@王大明,搜尋"));
            for (int i = 0; i < 5 && !d.screenText().contains("查無此用戶"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("查無此用戶"));
            assertTrue(d.answer("back,加好友,手機,@0912345678,搜尋"));
            for (int i = 0; i < 5 && !d.screenText().contains("已是好友"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().contains("測試會員") && d.screenText().contains("開始聊天"));

            assertTrue(d.answer("back,swipe back,swipe back,swipe back,台股討論,加入聊天室,測試會員")); // a speaker's profile
            assertTrue(d.screenText(), d.screenText().contains("屏蔽此人"));
            assertTrue(d.answer("back,選單,邀請,王小美,傳送"));
            for (int i = 0; i < 5 && !"PUBLIC_ROOM".equals(d.page().getTag()); i++) AppDriver.settle();
            stubs.server.StubData.Room hers = null;
            for (stubs.server.StubData.Room r : d.servers.data.rooms.values()) if (r.uCheck.equals(me.mem + ",100100")) hers = r;
            assertEquals(12L, hers.history.get(0)[6]); // the room invitation
            assertTrue(d.answer("選單,推薦,推薦給好友,測試會員,傳送"));
            for (int i = 0; i < 5 && chat.history.size() < 2; i++) AppDriver.settle();
            assertEquals(7L, chat.history.get(1)[6]); // the room card

            assertTrue(d.answer("back,swipe,swipe,swipe,測試會員、小明123")); // 好友's 群組: our private chat
            for (int i = 0; i < 10 && !d.screenText().contains("台股討論"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().matches("(?s).*私聊你好.*台股討論.*"));

            assertTrue(d.answer("選單,邀請,王小美,傳送")); // 邀請他人 from the private chat: a group (1701)
            for (int i = 0; i < 5 && d.page().getClass() != RoomMenuFragment.class; i++) AppDriver.settle();
            assertTrue(d.screenText(), d.page().getClass() == RoomMenuFragment.class && d.screenText().contains("測試會員、小明123、王小美"));
            assertTrue(d.answer("back,測試會員、小明123、王小美")); // reopened from 群組: the group again
            for (int i = 0; i < 5 && d.page().getClass() != RoomMenuFragment.class; i++) AppDriver.settle();
            assertEquals(d.screenText(), RoomMenuFragment.class, d.page().getClass()); // not the private room's RoomMenuPopup
            assertTrue(d.answer("選單")); // the group's menu
            assertTrue(d.screenText(), d.screenText().contains("成員") && d.screenText().contains("關閉通知"));
            assertTrue(d.answer("成員"));
            for (int i = 0; i < 10 && !d.screenText().contains("成員(3)"); i++) AppDriver.settle();
            assertTrue(d.screenText(), d.screenText().matches("(?s).*成員\\(3\\).*測試會員.*小明123.*王小美.*"));
        }
    }

    /**
     * Job 30, a picture in a room: the input bar's picture button opens the picker, whose camera
     * cell (拍照) starts the device's camera; the camera (the device's part: here the test) writes
     * its picture where the app asked and answers OK. The app posts it to the chat's file host
     * (GetInfo "yk", the HTTP stand-in), which keeps it; the address it answers goes to the room
     * as a picture message (IM 1561), and the room's picture row shows the picture served back;
     * 測試會員's picture message shows in his row under his picture and name.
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

            assertTrue(d.screenText(), d.answer("圖片,拍照")); // the input bar's picture button, the picker's camera cell
            android.content.Intent asked = org.robolectric.Shadows.shadowOf(d.activity).getNextStartedActivityForResult().intent;
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(160, 120, android.graphics.Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xff3a7bd5);
            try (java.io.OutputStream out = d.app.getContentResolver().openOutputStream(asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
                photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); // where the app asked (EXTRA_OUTPUT)
            }
            org.robolectric.Shadows.shadowOf(d.activity).receiveResult(asked, android.app.Activity.RESULT_OK, null);

            java.util.List<Object[]> history = d.servers.data.rooms.get(2L).history;
            for (int i = 0; i < 10 && (history.isEmpty() || !Long.valueOf(1L).equals(history.get(history.size() - 1)[6])); i++) AppDriver.settle(); // upload, then 1561
            assertEquals(1, d.servers.data.uploads.size()); // the file host keeps the picture
            byte[] kept = d.servers.data.uploads.values().iterator().next();
            assertEquals(160, android.graphics.BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
            Object[] sent = history.get(history.size() - 1);
            assertEquals(1L, sent[6]); // a picture message (CODE_1) with the host's address
            assertTrue(String.valueOf(sent[4]), new org.json.JSONObject((String) sent[4]).getString("preview").startsWith(d.servers.httpBase() + "/yk/file?encfile="));
            android.widget.ImageView row = null;
            for (int i = 0; i < 10 && (row = picture(d.page().getView(), 160)) == null; i++) AppDriver.settle();
            assertNotNull(d.screenText(), row); // the row shows the picture the host served back
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight() && row.getHeight() > 0);
            // 測試會員's picture (from his own connection): his row, his picture and name above the picture
            d.servers.data.uploads.put("his.jpg", kept);
            speak(d, 2L, "{\"original\":\"" + d.servers.httpBase() + "/yk/file?encfile=his.jpg\",\"preview\":\"" + d.servers.httpBase() + "/yk/file?encfile=his.jpg\"}", 1);
            for (int i = 0; i < 10 && ((row = picture(d.page().getView(), 160)) == null || AppDriver.findText((android.view.View) row.getParent(), "測試會員") == null); i++) AppDriver.settle();
            assertNotNull(d.screenText(), AppDriver.findText((android.view.View) row.getParent(), "測試會員"));
            assertTrue(((android.view.View) row.getParent()).findViewById(com.drateto.function.ViewIds.user_pic).isShown());
        }
    }

    /** The last picture shown (an image view showing a bitmap width wide, loaded or from the cache) under view, or null. */
    private static android.widget.ImageView picture(android.view.View view, int width) {
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap().getWidth() == width && view.isShown()) return (android.widget.ImageView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.widget.ImageView found = null;
        for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; found == null && i >= 0; i--) found = picture(((android.view.ViewGroup) view).getChildAt(i), width);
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
