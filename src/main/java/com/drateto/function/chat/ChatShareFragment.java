/*
 * Shows a chat room's shared photos and links in two swipeable tabs, each a RecyclerView created
 * by SharePagerAdapter and tagged with its position. When a tab is selected, and once when the
 * activity is created, loadMessages sends a request for that tab's type byte. Its callback parses
 * the reply, sorts it newest first and posts it to handler, which inserts month headers with
 * groupByMonth and installs a grid PhotoAdapter or a list LinkAdapter. Tapping a photo moves the
 * guideline to open a zoom pane and stores the message and URL pair on the share and download
 * buttons; the back button closes that pane before it leaves the fragment. Both adapters treat any
 * item whose timestamp is null as a month header.
 */
package com.drateto.function.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.linkpreview.LinkPreview;
import com.drateto.function.linkpreview.LinkPreviewCallback;
import com.drateto.function.linkpreview.LinkPreviewLoader;
import com.drateto.loginflow.object.DownLoadImageHttpGet;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMChatMsg;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMShareContent;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatShareFragment extends BaseFragment2 {

    /**
     * Indexed by tab position: the byte is sent as the request type and comes back as arg1, where
     * handler uses 1 for photos and 6 for links. Order must match pageTitles and the
     * "recyclerView0"/"recyclerView1" tags.
     */
    private byte[] pageTypes = {1, 6};
    private String[] pageTitles = {"照片", "連結"};
    private View pagerView;
    private DratetoViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SharePagerAdapter pagerAdapter;
    private IMRoomInfo roomInfo;
    private Button shareButton;
    private Button downloadButton;
    private Guideline guideline;
    /**
     * monthKeyFormat parses the first six characters of a timestamp as year and month; monthFormat
     * turns that date into the header label.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.TAIWAN);
    private SimpleDateFormat monthKeyFormat = new SimpleDateFormat("yyyyMM", Locale.TAIWAN);

    /**
     * Expects input already sorted newest first and adds a header item, with only msg set, before
     * each run of messages from one month. For messages in months A, A, B the output is [header A,
     * m1, m2, header B, m3]; a month that reappears later in the list gets a second header.
     */
    private ArrayList<IMChatMsg> groupByMonth(ArrayList<IMChatMsg> source) {
        ArrayList<IMChatMsg> out = new ArrayList<IMChatMsg>();
        String lastMonth = "";
        for (int i = 0; i < source.size(); i++) {
            try {
                IMChatMsg msg = source.get(i);

                // A null timestamp or one shorter than six characters throws here too and ends up
                // in the catch, so that message is dropped along with its header.
                Date date = monthKeyFormat.parse(msg.timestamp.substring(0, 6));
                String month = monthFormat.format(date);
                // A header is added whenever the month differs from the previous kept message,
                // including for the first message.
                if (lastMonth.isEmpty() || !lastMonth.equals(month)) {
                    IMChatMsg headMsg = new IMChatMsg();
                    headMsg.msg = month;
                    out.add(headMsg);
                    lastMonth = month;
                }
                out.add(msg);
            } catch (Exception ex) {
                // messages with a malformed timestamp are skipped
            }
        }
        return out;
    }

    /**
     * Requests the room's shared messages of one type, identified by roomInfo.RoomId, which
     * onCreateView sets. The reply is handed to handler as message what=0. Every call sends a new
     * request and nothing is cached; on timeout nothing happens and the tab keeps what it showed
     * before.
     */
    private void loadMessages(byte msgType){
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1721(roomInfo.RoomId, msgType), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMShareContent shareContent = ResponseParser.parseShareContent(activity, response.data);

                // Sorting has to come first, because groupByMonth only groups adjacent messages of
                // the same month.
                sortByTimeDesc(shareContent.msgs);

                Message message = handler.obtainMessage(0);
                message.obj = shareContent.msgs;
                // The tab to fill is chosen from the type parsed out of the reply, not from the
                // msgType that was requested.
                message.arg1 = shareContent.msgType;
                handler.sendMessage(message);
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    /**
     * One layout serves both header rows and link rows; sizes are converted from dp to pixels
     * once, when the holder is built.
     */
    private class LinkViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView linkView;
        private TextView dateView;
        private TextView headerView;
        private ImageView shareView;

        public LinkViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ViewIds.icon);
            iconView.getLayoutParams().width = DisplayUtil.dpToPx(view.getContext(), 36);
            iconView.getLayoutParams().height = DisplayUtil.dpToPx(view.getContext(), 36);

            linkView = view.findViewById(ViewIds.link);
            linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(view.getContext(), 14));

            dateView = view.findViewById(ViewIds.date);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(view.getContext(), 14));

            shareView = view.findViewById(ViewIds.share);
            shareView.getLayoutParams().width = DisplayUtil.dpToPx(view.getContext(), 25);
            shareView.getLayoutParams().height = DisplayUtil.dpToPx(view.getContext(), 25);

            headerView = view.findViewById(ViewIds.header);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(view.getContext(), 14));
        }
    }

    /**
     * Shows the grouped link list: month headers as short label rows, each link with a preview
     * icon, its date and a forward button.
     */
    private class LinkAdapter extends RecyclerView.Adapter<LinkViewHolder> {

        private Context context;
        private ArrayList<IMChatMsg> messages;

        public LinkAdapter(Context context, ArrayList<IMChatMsg> msgs) {
            this.messages = msgs;
            this.context = context;
        }

        @Override
        public LinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(LayoutRes.item_share_link, viewGroup, false);

            return new LinkViewHolder(view);
        }

        /**
         * Views are hidden with INVISIBLE rather than GONE, so they keep their layout space inside
         * the fixed row height, which is 25dp for headers and 48dp for links.
         */
        @Override
        public void onBindViewHolder(LinkViewHolder holder, int position) {
            final IMChatMsg msg = messages.get(position);
            if (getItemViewType(position) == 0) {
                holder.itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
                holder.headerView.setVisibility(View.VISIBLE);
                holder.linkView.setVisibility(View.INVISIBLE);
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.dateView.setVisibility(View.INVISIBLE);
                holder.shareView.setVisibility(View.INVISIBLE);
                holder.headerView.setText(msg.msg);
            } else {
                holder.itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 48);
                holder.headerView.setVisibility(View.INVISIBLE);
                holder.linkView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.dateView.setVisibility(View.VISIBLE);
                holder.shareView.setVisibility(View.VISIBLE);

                holder.linkView.setText(msg.msg);

                // A new preview loader starts on every bind of a link row; its result may arrive
                // after the holder has scrolled away.
                LinkPreviewLoader loader = new LinkPreviewLoader();
                loader.load(new LinkPreviewCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(LinkPreview linkPreview, boolean empty) {
                        // position is the value at bind time. If the holder has since been
                        // recycled for another row, or the fragment is destroyed, the late result
                        // is ignored so it cannot overwrite another row's icon.
                        if (!destroyed && holder.getAdapterPosition() == position) {
                            //Glide set iconUrl
                            if (empty || linkPreview.getUrl().equals(""))
                                holder.iconView.setImageResource(DrawableIds.bk_img_linkphoto);
                            else {
                                // The first preview image becomes a circular icon; with no images,
                                // an empty preview or an empty URL, the default link drawable is
                                // shown instead.
                                if (linkPreview.getImages().size() > 0) {
                                    Glide.with((Activity) activity)
                                            .load((String) linkPreview.getImages().get(0))
                                            .error(DrawableIds.bk_img_linkphoto)
                                            .placeholder(getResources().getDrawable(DrawableIds.bk_img_linkphoto))
                                            .circleCrop()
                                            .into(holder.iconView);
                                } else {
                                    holder.iconView.setImageResource(DrawableIds.bk_img_linkphoto);
                                }
                            }
                        }
                    }
                }, msg.msg);

                // Reads the timestamp as yyyyMMdd in its first eight characters, so a timestamp
                // starting yyyyMMdd is shown as yyyy年MM月dd日. A shorter timestamp makes substring
                // throw.
                holder.dateView.setText(String.format("%s年%s月%s日", msg.timestamp.substring(0, 4), msg.timestamp.substring(4, 6), msg.timestamp.substring(6, 8)));

                // Forwards only this one message, as a "ChatForward" event carrying a list under
                // Config/"msgs". The bundle has the same shape as the one built by the zoom pane's
                // share button.
                holder.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();

                        mBundle.putString("FunctionType", "EventManager");
                        mBundle.putString("FunctionEvent", "ChatForward");

                        Bundle configBundle = new Bundle();

                        ArrayList<IMChatMsg> selected = new ArrayList<>();
                        selected.add(msg);
                        configBundle.putParcelableArrayList("msgs", selected);

                        mBundle.putBundle("Config", configBundle);
                        functionHost.doFunctionEvent(mBundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        /**
         * 0 marks a month header (timestamp null) and 1 a real message; PhotoAdapter and the grid
         * span lookup use the same rule.
         */
        @Override
        public int getItemViewType(int position) {
            IMChatMsg msg = messages.get(position);
            int itemType;
            if (msg.timestamp == null) {
                itemType = 0;
            } else {
                itemType = 1;
            }
            return itemType;
        }
    }

    /**
     * Fills the photo grid and also listens for clicks on each thumbnail, finding the tapped
     * message through the view's tag.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RoomViewHolder> implements View.OnClickListener {

        ArrayList<IMChatMsg> messages;
        Context context;

        public PhotoAdapter(Context context, ArrayList<IMChatMsg> msgs) {
            this.context = context;
            this.messages = msgs;
        }

        @Override
        public RoomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            View view = inflater.inflate(LayoutRes.mphoto, viewGroup, false);
            // RecyclerView only reuses a holder for rows of the same view type, so the height
            // fixed here at creation stays right: 25dp for headers and one sixth of the screen
            // width for photos.
            if (i == 0) {
                view.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
            } else {
                view.getLayoutParams().height = DisplayUtil.getScreenWidth(context) / 6;
            }

            return new RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RoomViewHolder holder, int position) {
            holder.checkBox.setVisibility(View.GONE);
            if (getItemViewType(position) == 0) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.picView.setVisibility(View.GONE);
                holder.dateView.setText(messages.get(position).msg);

            } else {
                holder.dateView.setVisibility(View.GONE);
                holder.picView.setVisibility(View.VISIBLE);
                // The loading image also clears any picture left over from the row this recycled
                // holder showed before.
                holder.picView.setImageResource(DrawableIds.bk_icon_photoloading);

                holder.picView.setOnClickListener(this);

                IMChatMsg msg = messages.get(position);
                holder.picView.setTag(msg);
                // msg.msg holds JSON. The thumbnail uses "preview" when that key is present,
                // otherwise "original". The text after "encfile=" and the full URL form the pair
                // passed to DownLoadImageHttpGet. Any failure is caught here.
                try {
                    String original = "";
                    JSONObject json = new JSONObject(msg.msg);
                    if(json.has("preview"))
                        original = json.optString("preview");
                    else if (json.has("original"))
                        original = json.optString("original");

                    // With no "preview" or "original" key, original stays empty. Without
                    // "encfile=", split returns one element and index 1 throws, so the picture is
                    // cleared. For a URL ending "?encfile=abc", data is {"abc", full URL}.
                    String preview = original.split("encfile=")[1];
                    String[] data = new String[]{preview, original};
                    holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    new DownLoadImageHttpGet(activity, holder.picView, data, false);
                } catch (Exception e) {
                    holder.picView.setImageDrawable(null);
                }
            }

        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Shows the zoom pane by moving the guideline to 0, then loads the full picture from
         * "original". The message and the URL pair are stored on the share and download buttons
         * for their clicks. Any failure leaves those tags as they were and does not show the pane.
         */
        @Override
        public void onClick(View view) {
            IMChatMsg msg = (IMChatMsg) view.getTag();
            try {
                String original = "";
                JSONObject json = new JSONObject(msg.msg);
                // Unlike the thumbnail, only "original" is read here, so the zoom pane never shows
                // the preview image.
                if (json.has("original"))
                    original = json.optString("original");
                String preview = original.split("encfile=")[1];
                String[] data = new String[]{preview, original};

                shareButton.setTag(msg);
                ImageView myimage = pagerView.findViewById(ViewIds.myimage);
                myimage.setImageResource(DrawableIds.bk_icon_photoloading);

                downloadButton.setTag(data);
                // Percent 0 opens the zoom pane; the back button sets it back to 1 to close the
                // pane.
                guideline.setGuidelinePercent(0f);
                new DownLoadImageHttpGet(activity, myimage, data, false);
            } catch (Exception ex) {

            }
        }

        @Override
        public int getItemViewType(int position) {
            IMChatMsg msg = messages.get(position);
            int itemType;
            if (msg.timestamp == null) {
                itemType = 0;
            } else {
                itemType = 1;
            }
            return itemType;
        }
    }

    /**
     * Each page is a new vertical RecyclerView tagged "recyclerView" plus its position, which is
     * how handler finds the list to fill. The page count comes from pageTitles, so pageTypes needs
     * the same length.
     */
    private class SharePagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView v = new RecyclerView(activity);
            v.setTag("recyclerView" + position);
            v.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }


    }

    /**
     * Only what=0 is handled and returns true, even when arg1 is neither 1 nor 6; any other what
     * returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 0: //get messages from remote
                {
                    switch (message.arg1) {
                        case 1: //photos
                            ArrayList<IMChatMsg> ps = groupByMonth((ArrayList<IMChatMsg>) message.obj);
                            // Headers span all three columns so each month label has its own row,
                            // and photos take one cell each; a month with four photos gives a
                            // header row, a row of three and a row of one.
                            int spanCount = 3;
                            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(activity, spanCount);
                            gridLayoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int i) {
                                    // The lookup reads the photoAdapter field at layout time, and
                                    // by then it already holds the adapter assigned a few lines
                                    // below.
                                    switch (photoAdapter.getItemViewType(i)) {
                                        case 0:
                                            return gridLayoutManager1.getSpanCount();
                                        default:
                                            return 1;
                                    }
                                }
                            });
                            RecyclerView photoView = viewPager.findViewWithTag("recyclerView0");
                            // Every load installs a new layout manager and adapter, which replaces
                            // whatever this tab showed before.
                            photoView.setLayoutManager(gridLayoutManager1);

                            photoAdapter = new PhotoAdapter(activity, ps);
                            photoView.setAdapter(photoAdapter);
                            photoAdapter.notifyDataSetChanged();
                            break;

                        case 6: //links
                            ArrayList<IMChatMsg> ls = groupByMonth((ArrayList<IMChatMsg>) message.obj);
                            RecyclerView linkView = viewPager.findViewWithTag("recyclerView1");
                            linkView.setLayoutManager(new LinearLayoutManager(activity));
                            // The same RecyclerView is reused across reloads, so the divider is
                            // added only once; without the check, another divider would be added
                            // on every load.
                            if (linkView.getItemDecorationCount() == 0) {
                                DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
                                itemDecoration.setDrawable(new ColorDrawable(0xff1a2125));
                                linkView.addItemDecoration(itemDecoration);
                            }

                            linkAdapter = new LinkAdapter(activity, ls);
                            linkView.setAdapter(linkAdapter);
                            linkAdapter.notifyDataSetChanged();
                            break;
                    }
                    return true;
                }
            }
            return false;
        }
    });

    private PhotoAdapter photoAdapter;
    private LinkAdapter linkAdapter;

    /**
     * Orders messages by their timestamps read as long numbers, largest first. It returns -1, 1 or
     * 0 instead of subtracting, so the result cannot overflow an int. A null or non-numeric
     * timestamp makes Long.parseLong throw out of the sort.
     */
    public static void sortByTimeDesc(ArrayList<IMChatMsg> messages) {
        Collections.sort(messages, new Comparator<IMChatMsg>() {
            @Override
            public int compare(IMChatMsg msg0, IMChatMsg msg1) {
                long t0 = Long.parseLong(msg0.timestamp);
                long t1 = Long.parseLong(msg1.timestamp);
                if (t0 > t1) {
                    return -1;
                }
                if (t0 < t1) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the first visible tab, because ViewPager does not call onPageSelected for the page
        // it shows at first. This runs after onCreateView, so viewPager is already set.
        loadMessages(pageTypes[viewPager.getCurrentItem()]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // roomInfo has to be set here, before any loadMessages call reads its RoomId.
        roomInfo = IMUtility.getRoomInfo();

        View actionbar = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        actionbar.findViewById(ViewIds.button_left).setVisibility(View.INVISIBLE);
        actionbar.findViewById(ViewIds.button_right).setVisibility(View.GONE);

        Button left = actionbar.findViewById(ViewIds.left);
        left.setBackgroundResource(DrawableIds.btn_back_2);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pic_zoom height above zero means the guideline has opened the zoom pane, so
                // back closes the pane instead of popping the fragment.
                View v = pagerView.findViewById(ViewIds.pic_zoom);
                if (v.getHeight() > 0) {
                    guideline.setGuidelinePercent(1f);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        TextView title = actionbar.findViewById(ViewIds.text);
        // addRule with subject 0 removes the LEFT_OF and RIGHT_OF anchors, so only
        // CENTER_IN_PARENT places the title.
        View titleLayout = actionbar.findViewById(ViewIds.layout_text);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, 0);
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        title.setTextColor(0xffe1e1e1);
        title.setText(roomInfo.RoomName);

        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionbar);

        pagerView = inflater.inflate(LayoutRes.chat_share_pager, container, false);
        viewPager = pagerView.findViewById(ViewIds.viewpager);
        tabStrip = pagerView.findViewById(ViewIds.tabs);
        tabStrip.setTextSize(15);
        pagerAdapter = new SharePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixelOffset) {
            }

            @Override
            public void onPageSelected(int position) {
                if (tabStrip != null) {
                    tabStrip.setCurrentPage(position);
                }
                // Every tab change sends a new request, including when the user returns to a tab
                // that was already loaded.
                loadMessages(pageTypes[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setViewPager(viewPager);

        guideline = pagerView.findViewById(ViewIds.guideline_horizontal1);

        downloadButton = pagerView.findViewById(ViewIds.dn_btn);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on the array stored by the last photo tap and overwrites its first element
                // in place with the current time in milliseconds, so later clicks see the changed
                // array.
                String[] data = (String[]) downloadButton.getTag();
                data[0] = String.valueOf(System.currentTimeMillis());
                new DownLoadImageHttpGet(activity, null, data, true);
            }
        });

        shareButton = pagerView.findViewById(ViewIds.share_btn);
        // Forwards the message stored on this button by the last photo tap, with the same bundle
        // shape as a link row's share button.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();

                mBundle.putString("FunctionType", "EventManager");
                mBundle.putString("FunctionEvent", "ChatForward");

                Bundle configBundle = new Bundle();

                ArrayList<IMChatMsg> selected = new ArrayList<>();
                selected.add((IMChatMsg) view.getTag());
                configBundle.putParcelableArrayList("msgs", selected);

                mBundle.putBundle("Config", configBundle);
                functionHost.doFunctionEvent(mBundle);
            }
        });

        return pagerView;
    }
}
