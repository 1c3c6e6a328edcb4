/*
 * Provides the in-room search screen of a chat: a custom action bar with a close button, a keyword
 * box with a clear icon, and a two-tab pager whose first tab lists matching messages and second
 * lists matching members. Tapping the search text sends the keyword to the server for message
 * results and filters the current room's member list locally. Both results go through one Handler
 * as what-codes 0 to 3. Each code swaps a new adapter into the tagged list of the right page,
 * shows or hides that page's empty view, and rewrites the shared tabTitles array before refreshing
 * the tab strip. The pager pages must already be instantiated for those tag lookups to find them.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.ViewIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMMemberInfo;
import com.drateto.variable.object.im.IMSearchMsg;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoChatEditText;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;
import java.util.Locale;

public class ChatSearchFragment extends BaseFragment2 {

    private View searchPage;
    private DratetoChatEditText searchEdit;
    private ImageView clearButton;
    private DratetoViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    ChatSearchPagerAdapter pagerAdapter;
    /**
     * Read once from the current room info in onCreateView and sent with every message search
     * request.
     */
    private long roomId;
    /**
     * Shared by the pager adapter and the handler: index 0 is the message tab and index 1 the
     * member tab, matching the page positions used to build the list0/list1 and empty0/empty1
     * tags; its length also sets the page count.
     */
    private String[] tabTitles = {"訊息", "成員"};
    /**
     * Holds the last position reported by the page change listener.
     */
    int currentPage;

    // what: 0 = members found, 1 = messages found, 2 = no members, 3 = no messages
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ArrayList<IMMemberInfo> members;
            ArrayList<IMSearchMsg> messages;

            // Every case finds views by the tags set in instantiateItem, so it relies on both
            // pages existing; with two pages and ViewPager's default offscreen limit of one, both
            // stay instantiated. Other what values do nothing.
            switch (msg.what) {
                case 0:
                    members = (ArrayList<IMMemberInfo>) msg.obj;
                    MemberListAdapter memberAdapter = new MemberListAdapter(members);
                    ListView listView = viewPager.findViewWithTag("list1");
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(memberAdapter);
                    // Example: three matching members turn the member title into 成員(3); the strip
                    // only redraws titles after notifyDataSetChanged.
                    tabTitles[1] = String.format(Locale.TAIWAN, "成員(%d)", members.size());
                    tabStrip.notifyDataSetChanged();
                    viewPager.findViewWithTag("empty1").setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    messages = (ArrayList<IMSearchMsg>) msg.obj;
                    MessageListAdapter messageAdapter = new MessageListAdapter(messages);
                    listView = viewPager.findViewWithTag("list0");
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(messageAdapter);
                    tabTitles[0] = String.format(Locale.TAIWAN, "訊息(%d)", messages.size());
                    tabStrip.notifyDataSetChanged();
                    viewPager.findViewWithTag("empty0").setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // Restores the plain title and hides the list rather than detaching its
                    // adapter, so an earlier result stays attached but invisible.
                    tabTitles[1] = "成員";
                    tabStrip.notifyDataSetChanged();
                    viewPager.findViewWithTag("list1").setVisibility(View.INVISIBLE);
                    viewPager.findViewWithTag("empty1").setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tabTitles[0] = "訊息";
                    tabStrip.notifyDataSetChanged();
                    viewPager.findViewWithTag("list0").setVisibility(View.INVISIBLE);
                    viewPager.findViewWithTag("empty0").setVisibility(View.VISIBLE);
                    break;
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });


    /**
     * Runs both searches for one keyword, which the button handler only passes when non-empty. The
     * server response and the local member filter each post one message to the handler, so a
     * search refreshes both tabs.
     */
    private void searchMessages(String keyword) {
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest(1719, roomId, keyword), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                ArrayList<IMSearchMsg> messages;
                // Parsing may yield null or an empty list; both map to the no-messages code 3.
                messages = ResponseParser.parseSearchMessages(activity, response.data);

                // Posting to the handler keeps view updates on the handler's thread rather than
                // whatever thread delivers the response.
                Message msg = handler.obtainMessage();

                if (messages != null && messages.size() > 0) {
                    msg.what = 1;
                    msg.obj = messages;
                } else {
                    msg.what = 3;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void callbackTimeout() {

            }
        });

        // members are filtered locally by name
        ArrayList<IMMemberInfo> members = IMUtility.getRoomInfo().members;
        // Matching is a case-insensitive substring test using default-locale lowercasing: keyword
        // "an" matches both "Anna" and "Dan".
        ArrayList<IMMemberInfo> result = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).name.toLowerCase().contains(keyword.toLowerCase())) {
                result.add(members.get(i));
            }
        }
        // Posted right after the request is published, without waiting for its response, so the
        // member tab can update first.
        Message msg = handler.obtainMessage();
        if (result.size() > 0) {
            msg.what = 0;
            msg.obj = result;
        } else {
            msg.what = 2;
        }

        handler.sendMessage(msg);
    }

    /**
     * Builds the action bar and the search page, wires the search, clear and close actions, and
     * binds the pager to its tab strip. The room searched is the one current when the view is
     * created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.roomId = IMUtility.getRoomInfo().RoomId;


        // setup actionbar
        View actionbar = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        // Only the right-hand button is kept; the left area is hidden and its button removed from
        // layout.
        actionbar.findViewById(ViewIds.layout_right).setVisibility(View.VISIBLE);
        actionbar.findViewById(ViewIds.left).setVisibility(View.INVISIBLE);
        actionbar.findViewById(ViewIds.button_left).setVisibility(View.GONE);
        DratetoButton rightBtn = actionbar.findViewById(ViewIds.button_right); // close button
        rightBtn.setText(LanguageProperties.getProperty("CLOSE", "關閉"));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing pops this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });

        TextView title = actionbar.findViewById(ViewIds.text);
        // Clearing the LEFT_OF and RIGHT_OF anchors (anchor 0) and then centering in the parent
        // centres the title across the whole bar instead of between the buttons.
        View textLayout = actionbar.findViewById(ViewIds.layout_text);
        ((RelativeLayout.LayoutParams) textLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams) textLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams) textLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        // Sizes are converted from dp to pixels and passed as COMPLEX_UNIT_PX so they scale with
        // screen density; the same pattern repeats throughout.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        title.setTextColor(0xffe1e1e1);
        title.setText(LanguageProperties.getProperty("ALERT_SETTING_SEARCH_TITLE", ""));
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbar);


        // page view
        searchPage = inflater.inflate(LayoutRes.chat_search, container, false);
        searchEdit = searchPage.findViewById(ViewIds.search);
        TextView searchBtn = searchPage.findViewById(ViewIds.searchtv);
        searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        searchBtn.setTextColor(0xff24adf6);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box does nothing: no request is sent and the keyboard stays open.
                if (!searchEdit.getText().toString().isEmpty()) {
                    searchMessages(searchEdit.getText().toString());
                    StockDetailHelper.hideKeyboard(activity, view);
                }
            }
        });
        clearButton = searchPage.findViewById(ViewIds.search_clear);
        clearButton.getLayoutParams().width = DisplayUtil.dpToPx(activity, 18);
        clearButton.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides this button again.
                searchEdit.setText("");
            }
        });

        Drawable searchIcon = getResources().getDrawable(DrawableIds.bk_navibar_search_normal);
        // setCompoundDrawables draws nothing without bounds, so the icon is given a 13 dp square
        // first.
        searchIcon.setBounds(0, 0, DisplayUtil.dpToPx(activity, 13), DisplayUtil.dpToPx(activity, 13));
        searchEdit.setCompoundDrawables(searchIcon, null, null, null);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        ViewGroup.LayoutParams params = searchEdit.getLayoutParams();
        // Example: a 1920 px tall screen gives a 120 px tall search box.
        params.height = DisplayUtil.getScreenHeight(activity) / 16;
        searchEdit.setHint(getString(StringResourceIds.search_hint_m));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon is visible exactly while the box holds text.
                if (charSequence.toString().isEmpty()) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        viewPager = searchPage.findViewById(ViewIds.viewpager);
        tabStrip = searchPage.findViewById(ViewIds.tabs);
        tabStrip.setTextSize(15);
        pagerAdapter = new ChatSearchPagerAdapter();

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the strip's highlighted tab in step with swipes and records the position.
                if (tabStrip != null) {
                    currentPage = position;
                    tabStrip.setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // Bound after the adapter is set so the strip can read the page count and titles from it.
        tabStrip.setViewPager(viewPager);


        return searchPage;
    }


    /**
     * Builds two identical pages, each a list plus an empty-state text, told apart only by tags
     * derived from their position.
     */
    private class ChatSearchPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are their own key objects because instantiateItem returns the view itself.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and then added to the container by hand, as PagerAdapter
            // requires.
            View result = LayoutInflater.from(activity).inflate(LayoutRes.view_chat_search_page, null);
            ListView listView = result.findViewById(ViewIds.listview);
            // Position 0 gets list0/empty0 for messages and position 1 gets list1/empty1 for
            // members, the tags the handler looks up.
            listView.setTag("list" + position);
            TextView empty = result.findViewById(ViewIds.empty_layout);
            empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 16));
            empty.setTag("empty" + position);
            container.addView(result);

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the live array, so titles rewritten by the handler appear once the strip is
            // notified.
            return tabTitles[position];
        }
    }

    /**
     * Shows one row per message hit: the picture cropped to a circle, the name, the message text
     * and a time string.
     */
    private class MessageListAdapter extends BaseAdapter {

        private ArrayList<IMSearchMsg> messages;

        public MessageListAdapter(ArrayList<IMSearchMsg> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            if (messages == null) {
                return 0;
            } else return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            // A row is inflated and given its fixed setup (sizes, hidden badges) only when no
            // recycled view is passed; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ResultViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds.icon_imageView);
                holder.iconView.getLayoutParams().height = holder.iconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 38);
                // Row height is a ninth of the screen: 1920 px gives 213 px after integer
                // division.
                convertView.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 9;
                holder.titleView = (TextView) convertView.findViewById(ViewIds.title);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
                holder.subtitleView = (TextView) convertView.findViewById(ViewIds.subtitile);
                holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                holder.timeView = (TextView) convertView.findViewById(ViewIds.time_tv);
                holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                convertView.findViewById(ViewIds.online).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.shield).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.imageView2).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.lockicon).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }

            // Glide shows the preset drawable while loading and again if the load fails; loading
            // into the holder's view replaces any image left from a recycled row.
            Glide.with(
                    (Activity) activity
            ).load(
                    messages.get(position).pic
            ).error(
                    DrawableIds.bk_img_sticky_private_preset
            ).placeholder(
                    getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset)
            ).circleCrop(
            ).into(
                    holder.iconView
            );
            holder.titleView.setText(messages.get(position).name);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(messages.get(position).msgInfo.msg);
            holder.timeView.setVisibility(View.VISIBLE);
            String msg = messages.get(position).msgInfo.msg;
            // messages containing links are shown as plain text
            if (msg.contains("</a>")) {
                // fromHtml parses the markup and toString drops the spans, leaving only the
                // visible link text; either branch sets the final subtitle.
                holder.subtitleView.setText(Html.fromHtml(msg).toString());
            } else {
                holder.subtitleView.setText(msg);
            }
            // The message timestamp goes through IMUtility.TimeCompare to produce the displayed
            // time text.
            holder.timeView.setText(IMUtility.TimeCompare(messages.get(position).msgInfo.timestamp));

            return convertView;

        }
    }

    /**
     * Uses the same row layout as the message list but hides subtitle and time once at inflation,
     * so rows show only picture and name; pictures are fit-centered rather than circle-cropped.
     */
    private class MemberListAdapter extends BaseAdapter {

        private ArrayList<IMMemberInfo> members;

        public MemberListAdapter(ArrayList<IMMemberInfo> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            if (members == null) {
                return 0;
            } else return members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the member at the position, or null when the adapter was given no list.
            if (members == null) {
                return null;
            } else return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            if (convertView == null) {
                holder = new ResultViewHolder();
                convertView = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder, parent, false);
                holder.iconView = (ImageView) convertView.findViewById(ViewIds.icon_imageView);
                holder.iconView.getLayoutParams().height = holder.iconView.getLayoutParams().width = DisplayUtil.dpToPx(activity, 38);
                convertView.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 9;
                holder.titleView = (TextView) convertView.findViewById(ViewIds.title);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
                holder.subtitleView = (TextView) convertView.findViewById(ViewIds.subtitile);
                holder.timeView = (TextView) convertView.findViewById(ViewIds.time_tv);
                holder.subtitleView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                convertView.findViewById(ViewIds.online).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.shield).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.imageView2).setVisibility(View.GONE);
                convertView.findViewById(ViewIds.lockicon).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ResultViewHolder) convertView.getTag();
            }
            Glide.with(
                    (Activity) activity
            ).load(
                    members.get(position).pic
            ).error(
                    DrawableIds.bk_img_sticky_private_preset
            ).placeholder(
                    getResources().getDrawable(DrawableIds.bk_img_sticky_private_preset)
            ).fitCenter(
            ).into(
                    holder.iconView
            );
            holder.titleView.setText(members.get(position).name);

            return convertView;

        }
    }


    /**
     * Caches a row's views in the row's tag so getView avoids repeated findViewById calls on
     * recycled rows.
     */
    private class ResultViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView timeView;
        ImageView iconView;
    }


}
