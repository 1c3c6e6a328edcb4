/*
 * Turns lists of news or video items into RecyclerView rows, with a native ad after every five
 * items when ads are enabled and a progress row at the end while more data can be loaded.
 * getItemCount and getItemViewType define the row layout, onCreateViewHolder inflates one layout
 * per row type, and onBindViewHolder maps each adapter position back to a data index by
 * subtracting the ad slots before it. A scroll listener registered in the constructor asks for
 * more data near the end and stays quiet until finishLoading is called. Read state comes from the
 * "NewChannel" preferences, and video thumbnails are looked up in the shared LruCache, then in app
 * files, then downloaded by ImageLoadTask.
 */
package com.drateto.function.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ads.nativetemplates.NativeTemplateStyle;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.news.GetNewsData;
import com.drateto.variable.object.news.GetVideoData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class NewsListAdapter extends RecyclerView.Adapter<NewsViewHolder> implements View.OnClickListener
{
    static	public int MODE_NEWS = 0;
    static	public int MODE_VIDEO = 1;
    /**
     * View-type codes returned by getItemViewType; NewsViewHolder compares against the same
     * constants to decide which child views to look up.
     */
    static	public int VIEW_TYPE_NEWS = 1;
    static	public int VIEW_TYPE_VIDEO = 4;
    static	public int VIEW_TYPE_AD_NEWS = 2;
    static	public int VIEW_TYPE_AD_VIDEO = 5;
    static	public int VIEW_TYPE_PROGRESS = 3;

    private int displayMode;				//0:news, 1:video
    private int fontSize = 0;

    private Context context;
    private boolean largeFontMode;
    private TimeZone timeZone;
    private Calendar calendar;
    private SimpleDateFormat timestampFormat;
    private SimpleDateFormat dateFormat;
    private Date now;
    private PreferenceStore preferenceStore;

    /**
     * Loading more starts once the last visible position comes within this many rows of the item
     * count.
     */
    private int loadMoreThreshold = 5;
    private boolean loadingMore;
    private boolean hasMore;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private OnItemTapListener tapListener;
    /**
     * Must be supplied through setImageCache before any video row binds, because the video branch
     * and ImageLoadTask use it without a null check.
     */
    private LruCache<String, Bitmap> imageCache;
    private ArrayList<GetNewsData> newsList;
    private ArrayList<GetVideoData> videoList;
    private boolean adEnabled;
    /**
     * Despite the names, visibleStart holds the layout manager's item count and visibleEnd the
     * last visible position; both are overwritten on every scroll event.
     */
    private int visibleStart, visibleEnd;
    private boolean compactMode = false;

    public interface OnItemTapListener {
        public boolean onItemTap(MotionEvent e, int position);

        public boolean onDoubleTap(MotionEvent e);
    }

    /**
     * Built per bound row, it carries that row's data index so a confirmed single tap can report
     * which item was tapped.
     */
    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        int position;
        View itemView;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown keeps GestureDetector tracking the gesture, since
            // otherwise it would not report the taps that follow.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // tapListener must be set through setTapListener before the user taps, because it is
            // called here without a null check.
            return tapListener.onItemTap(e, position);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return tapListener.onDoubleTap(e);
        }

        private ItemGestureListener(View itemView, int position) {
            this.position = position;
            this.itemView = itemView;
        }
    }

    public interface OnLoadMoreListener
    {
        public void onLoadMore();
    }

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }

    /**
     * rv must already have a LinearLayoutManager, because the scroll listener casts its layout
     * manager and asks it for the last visible position.
     */
    NewsListAdapter(Context context, RecyclerView rv, int mode)
    {
        this.context = context;
        hasMore = false;
        preferenceStore = new PreferenceStore(context);
        preferenceStore.open("NewChannel");
        displayMode = mode;
        // Timestamps are read and printed in a fixed UTC+8 zone, whatever the device zone is.
        timeZone = TimeZone.getTimeZone("GMT+08:00");
        calendar = Calendar.getInstance(timeZone, Locale.TAIWAN);
        timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        timestampFormat.setTimeZone(timeZone);
        dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        dateFormat.setTimeZone(timeZone);
        // The reference instant that relative ages are measured against; it changes only in
        // refreshTimestamp.
        now = calendar.getTime();
        // compactMode is still false at this point, so ads depend only on the config flag here;
        // setAdEnabled applies the compact rule later.
        adEnabled = !compactMode &&  CommonUtility.getConfigProperties(context).getProperty("GOOGLE_AD_FINANCE_NEWS_LIST", "N").equalsIgnoreCase("Y");
        // With compactMode still false at construction, this condition holds, and the scroll
        // listener is registered.
        if(CommonInfo.showMode != 0 || !compactMode) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleStart = layoutManager.getItemCount();
                    visibleEnd = layoutManager.findLastVisibleItemPosition();
                    // Example: 20 items with the last visible row at 15 gives 20 <= 15 + 5, so
                    // onLoadMore fires once and loadingMore blocks repeats until finishLoading.
                    // The flag is set after the callback returns, so a finishLoading call made
                    // inside onLoadMore is overwritten.
                    if (!loadingMore && (visibleStart <= visibleEnd + loadMoreThreshold) && hasMore) {
                        if (loadMoreListener != null)
                            loadMoreListener.onLoadMore();
                        loadingMore = true;
                    }
                }
            });
        }
    }

    /**
     * Turns a yyyyMMddHHmmss timestamp into a relative age. Example: a gap of 90,000 ms gives
     * 90000/1000/60 = 1 with the minutes suffix, and a gap of one day or more falls back to a
     * yyyy/MM/dd date. Null gives an empty string, and a future time counts as zero seconds.
     */
    private String formatRelativeTime(String t)
    {
        if (t == null)
            return "";
        String result = t;
        try
        {
            Date date = timestampFormat.parse(t);
            long d = now.getTime() - date.getTime();
            if(d <= 0)
                result = "0秒前";
            else if(d < 60 * 1000)
                result = d / 1000 + "秒前";
            else if (d < 60 * 60 * 1000)
                result = d / 1000 / 60 + "分鐘前";
            else if (d < 24 * 60 * 60 * 1000)
                result = d / 1000 / 60 / 60 + "小時前";
            else
                result = dateFormat.format(date);
        }
        catch (Exception ex)
        {

        }
        // If parsing threw, result still holds the raw input string, so unparseable times are
        // shown as they are.
        return result;
    }

    /**
     * Adds to the end of the current news list, creating it if needed; null adds nothing, and the
     * caller is left to notify the RecyclerView.
     */
    public void appendNews(ArrayList<GetNewsData> news) {
        if(newsList == null)
            newsList = new ArrayList<>();
        if(news != null)
            newsList.addAll(news);
    }

    /**
     * Re-arms the scroll listener; call it after each load started by onLoadMore has finished.
     */
    public void finishLoading() {
        loadingMore = false;
    }

    public ArrayList<GetNewsData> getNewsList() {
        return newsList;
    }

    public ArrayList<GetVideoData> getVideoList() {
        return videoList;
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position)
    {
        // Ad rows are tested with the live adapter position, and every bind builds a new AdLoader
        // and requests a new ad, which fills the holder's views once it arrives.
        if(getItemViewType(holder.getAdapterPosition()) == VIEW_TYPE_AD_NEWS) {
            // WRAP_CONTENT replaces the screen/7 height set in onCreateViewHolder, so the loaded
            // ad decides the row height.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            AdLoader adLoader;
            AdRequest adRequest = new AdRequest.Builder().build();
            Properties properties = CommonUtility.getConfigProperties(context);
            // The ad unit id comes from the config properties under
            // GOOGLE_AD_FINANCE_NEWS_LIST_ID.
            adLoader = new AdLoader.Builder(context, properties.getProperty("GOOGLE_AD_FINANCE_NEWS_LIST_ID")).
                    forContentAd(new NativeContentAd.OnContentAdLoadedListener() {

                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            ((TextView) holder.nativeAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
                            ((TextView) holder.nativeAdView.getBodyView()).setText(nativeContentAd.getBody());

                            nativeContentAd.getImages();
                            nativeContentAd.getLogo();
                            nativeContentAd.getCallToAction();
                            holder.nativeAdView.setContentDescription("AdView" + holder.getAdapterPosition());
                            holder.nativeAdView.setNativeAd(nativeContentAd);
                            // largeFontMode sets pixel sizes computed through dpToPx; otherwise
                            // the sizes are given directly in dip, both offset by fontSize.
                            if (largeFontMode) {
                                ((TextView) holder.nativeAdView.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12+fontSize));
                                ((TextView) holder.nativeAdView.getBodyView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 14+fontSize));
                            }
                            else
                            {
                                ((TextView) holder.nativeAdView.getHeadlineView()).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16+fontSize);
                                ((TextView) holder.nativeAdView.getBodyView()).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14+fontSize);
                            }
                        }
                    }).withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            // load failures are ignored
                        }
                    }).build();
            adLoader.loadAd(adRequest);
            // titleText is set only for news and video holders, so this guard keeps ad rows from
            // touching a null field.
            if (holder.titleText != null)
                holder.titleText.setTag(null);
        }
        else if(getItemViewType(holder.getAdapterPosition()) == VIEW_TYPE_AD_VIDEO) {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            AdLoader adLoader;
            AdRequest adRequest = new AdRequest.Builder().build();
            Properties properties = CommonUtility.getConfigProperties(context);
            adLoader = new AdLoader.Builder(context, properties.getProperty("GOOGLE_AD_VIDEO_NEWS_LIST_ID")).
                    forUnifiedNativeAd(new com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                        @Override
                        public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd) {
                            // Same dark color that NewsViewHolder gives every row background, so
                            // the template blends with the list.
                            ColorDrawable backgroundColor = new ColorDrawable(0xff111416);
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.NativeTemplateStyleBuilder().withMainBackgroundColor(backgroundColor).withPrimaryTextBackgroundColor(backgroundColor).
                                    build();
                            holder.templateAdView.setStyles(styles);
                            holder.templateAdView.setNativeAd(nativeAd);
                        }
                    }).build();
            AdRequest adRequest2 = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest2);
            if (holder.titleText != null)
                holder.titleText.setTag(null);
        }
        else if(getItemViewType(position) == VIEW_TYPE_NEWS)
        {
            // Compact rows take 12% of the screen height; otherwise the height grows 3 dp per
            // fontSize step, e.g. fontSize 2 gives 72 dp.
            if(compactMode)
                holder.itemView.getLayoutParams().height = (int)(DisplayUtil.getScreenHeight(context) *0.12f);
            else
                holder.itemView.getLayoutParams().height = DisplayUtil.dpToPx(context, fontSize*3+66);
            // every sixth row is an ad, so skip those when mapping to the data index
            int p = holder.getAdapterPosition();
            if(adEnabled)
                p -= p /6;
            // A new GestureDetector is attached on every bind, so the touch listener always
            // reports the index of the item now shown.
            final GestureDetector gestureDetector = new GestureDetector(context, new ItemGestureListener(holder.itemView, p));
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

            final GetNewsData getNewsData ;
            // Same ad-skipping mapping as above, here from the bind position.
            if(adEnabled)
                getNewsData = newsList.get(position-position/6);
            else
                getNewsData =  newsList.get(position);
            // Read flags are booleans keyed by NewsID in the "NewChannel" preferences, and items
            // without an entry count as unread.
            boolean isRead = preferenceStore.getBoolean(getNewsData.NewsID, false);
            holder.statusCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
            holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
            if(compactMode) {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
                holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12));
            }
            else {
                holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12 + fontSize));
                holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 12 + fontSize));
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16 + fontSize));
            }
            // Status 1 shows a pinned background with no text, 2 a "watch" label, and 3 a
            // "popular" label dimmed when read; any other value clears the label.
            if (getNewsData.ViewState.Status == 1) {
                holder.statusText.setTextColor(0xff0c8bcf);
                holder.statusText.setBackgroundResource(DrawableIds.bk_label_value_pin_top_n);
                holder.statusText.setText("");
            }
            else if (getNewsData.ViewState.Status == 2) {
                holder.statusText.setTextColor(0xfff2f2f2);
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("觀看");
            }
            else if (getNewsData.ViewState.Status == 3) {
                if(isRead)
                    holder.statusText.setTextColor(0x9af2f2f2);
                else
                    holder.statusText.setTextColor(0xfff2f2f2);
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("熱門");
            }
            else {
                // setBackgroundColor replaces a pin background left by a recycled row, so a stale
                // pin is not shown.
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("");
            }
            // Server strings arrive URL-encoded and are decoded with the platform default charset.
            holder.statusCount.setText(URLDecoder.decode(getNewsData.ViewState.ShowStr));
            // ShowColor must be a string that Color.parseColor accepts, such as #RRGGBB, or the
            // bind throws.
            holder.statusCount.setTextColor(Color.parseColor(getNewsData.ViewState.ShowColor));
            // Read rows use the same colors with a lower alpha byte (0x98 to 0x9a instead of 0xff)
            // so they look faded.
            if(isRead)
                holder.channelText.setTextColor(0x9ac07b0a);
            else
                holder.channelText.setTextColor(0xffc07b0a);
            holder.channelText.setText(URLDecoder.decode(getNewsData.ChannelName));
            if(isRead)
                holder.titleText.setTextColor(0x99f2f2f2);
            else
                holder.titleText.setTextColor(0xfff2f2f2);
            holder.titleText.setText(URLDecoder.decode(getNewsData.Title));
            if(isRead)
                holder.dateText.setTextColor(0x9871797c);
            else
                holder.dateText.setTextColor(0xff71797c);
            holder.dateText.setText(formatRelativeTime(getNewsData.NewsTime));
            // NewsType 2 or 3 shows the news icon; every other type shows the feed icon.
            if(getNewsData.NewsType == 2 || getNewsData.NewsType == 3)
                holder.typeIcon.setImageResource(DrawableIds.bk_icon_news_line_15);
            else
                holder.typeIcon.setImageResource(DrawableIds.bk_icon_rss_line_15);
            if(isRead)
                holder.readIcon.setImageResource(DrawableIds.bk_icon_notify_read);
            else
                holder.readIcon.setImageDrawable(null);
            // The item tag keeps the adapter position, which onClick maps to a data index, and the
            // title tag keeps the item's id.
            holder.itemView.setTag(position);
            holder.titleText.setTag(getNewsData.NewsID);

        }
        else if(getItemViewType(position) == VIEW_TYPE_VIDEO)
        {
            // Compact video rows are 6 dp shorter than normal ones, but both grow 3 dp per
            // fontSize step.
            if(compactMode)
                holder.itemView.getLayoutParams().height = DisplayUtil.dpToPx(context, fontSize*3+60);
            else
                holder.itemView.getLayoutParams().height = DisplayUtil.dpToPx(context, fontSize*3+66);
            int p = holder.getAdapterPosition();
            if(adEnabled)
                p -= p /6;
            final GestureDetector gestureDetector = new GestureDetector(context, new ItemGestureListener(holder.itemView, p));
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });

            final GetVideoData getVideoData ;
            if(adEnabled)
                getVideoData = videoList.get(position-position/6);
            else
                getVideoData =  videoList.get(position);
            // Video read state uses the same preferences, keyed by VideoID.
            boolean isRead = preferenceStore.getBoolean(getVideoData.VideoID, false);
            holder.statusCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 16));
            holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 10));
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 14+fontSize));
            holder.channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 10+fontSize));
            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(context, 10+fontSize));
            if (getVideoData.ViewState.Status == 1) {
                holder.statusText.setTextColor(0xff0c8bcf);
                holder.statusText.setBackgroundResource(DrawableIds.bk_label_value_pin_top_n);
                holder.statusText.setText("");
            }
            else if (getVideoData.ViewState.Status == 2) {
                holder.statusText.setTextColor(0xfff2f2f2);
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("觀看");
            }
            else if (getVideoData.ViewState.Status == 3) {
                if(isRead)
                    holder.statusText.setTextColor(0x9af2f2f2);
                else
                    holder.statusText.setTextColor(0xfff2f2f2);
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("熱門");
            }
            else {
                holder.statusText.setBackgroundColor(0);
                holder.statusText.setText("");
            }
            holder.statusCount.setText(URLDecoder.decode(getVideoData.ViewState.ShowStr));
            holder.statusCount.setTextColor(Color.parseColor(getVideoData.ViewState.ShowColor));
            holder.channelText.setText(URLDecoder.decode(getVideoData.CategoryName));
            holder.titleText.setText(URLDecoder.decode(getVideoData.Title));
            if(isRead)
            {
                holder.titleText.setTextColor(0x99f2f2f2);
                holder.dateText.setTextColor(0x9871797c);
                holder.channelText.setTextColor(0x9871797c);
            }
            else
            {
                holder.titleText.setTextColor(0xfff2f2f2);
                holder.dateText.setTextColor(0xff71797c);
                holder.channelText.setTextColor(0xff71797c);
            }
            holder.dateText.setText(formatRelativeTime(getVideoData.VideoTime));
            if(isRead)
                holder.readIcon.setImageResource(DrawableIds.bk_icon_notify_read);
            else
                holder.readIcon.setImageDrawable(null);

            // The tag is set before any image work so ImageLoadTask can later check that this view
            // still shows the same video.
            holder.snapshotImage.setTag(getVideoData.VideoID);
            // Thumbnails are looked up first in the memory cache, then in NewsVideo/<id>.png on
            // disk, and only then downloaded in the background.
            Bitmap image = imageCache.get(getVideoData.VideoID);
            if(image != null)
                holder.snapshotImage.setImageBitmap(image);
            else
            {
                // A null file means the id would resolve outside the NewsVideo folder, so decoding
                // is skipped.
                File imageFile = getVideoImageFile(getVideoData.VideoID);
                Bitmap img = imageFile != null ? BitmapFactory.decodeFile(imageFile.getPath()) : null;
                // A bitmap decoded from disk is cached so later binds skip the file read.
                if(img != null) {
                    holder.snapshotImage.setImageBitmap(img);
                    imageCache.put(getVideoData.VideoID, img);
                }
                else {
                    // A placeholder is shown while ImageLoadTask downloads the image in the
                    // background and swaps it in if the tag still matches.
                    img = BitmapFactory.decodeResource(context.getResources(), DrawableIds.media_default_light);
                    holder.snapshotImage.setImageBitmap(img);
                    holder.snapshotImage.setTag(getVideoData.VideoID);
                    String args[] = new String[2];
                    args[0] = getVideoData.VideoID;
                    args[1] = getVideoData.ImageUrl;
                    // AsyncTask.execute uses the default serial executor, so downloads run one
                    // after another.
                    new ImageLoadTask(holder.snapshotImage).execute(args);
                }
            }
            holder.itemView.setTag(position);
            holder.titleText.setTag(getVideoData.VideoID);
        }
        else if(getItemViewType(position) == VIEW_TYPE_PROGRESS) {
            // The progress row takes an eighth of the screen height and spins indefinitely.
            holder.itemView.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /8;
            holder.progressBar.setIndeterminate(true);
            if (holder.titleText != null)
                holder.titleText.setTag(null);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // Each view type gets its own layout and an initial screen-based height; onBindViewHolder
        // later replaces that height for ad, news and video rows.
        if(viewType == VIEW_TYPE_AD_NEWS)
        {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_news_list_ad, parent, false);
            view.setOnClickListener(null);
            view.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /7;
        }
        else if(viewType == VIEW_TYPE_AD_VIDEO)
        {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_news_list_template_ad, parent, false);
            view.setOnClickListener(null);
            view.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /7;
        }
        else if(viewType == VIEW_TYPE_NEWS)
        {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_news_channel_category, parent, false);
            view.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /8;
        }
        else if(viewType == VIEW_TYPE_VIDEO)
        {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_news_channel_video, parent, false);
            view.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /8;
        }
        else
        {
            view = LayoutInflater.from(context).inflate(LayoutRes.item_news_channel_progress, parent, false);
            view.setOnClickListener(null);
            view.getLayoutParams().height = DisplayUtil.getScreenHeight(context) /8;
        }

        // fontSize is passed at creation, so holders created before setFontSize keep their old
        // base text sizes until a bind sets them again.
        return new NewsViewHolder(context, view, viewType, fontSize);
    }

    public void refreshTimestamp() {
        // Moves the reference instant that formatRelativeTime subtracts from to the calendar's
        // time.
        now = calendar.getTime();
    }

    public void setAdEnabled(boolean enabled) {
        // Compact mode always overrides ads, so call setCompactMode first if both change.
        adEnabled = enabled && !compactMode;
    }

    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    /**
     * Keeps the same list object and copies the given items into it, so the caller's list is not
     * held; null leaves it empty.
     */
    public void setNewsList(ArrayList<GetNewsData> list) {
        if(newsList == null)
            newsList = new ArrayList<>();
        else
            newsList.clear();

        if(list != null)
            newsList.addAll(list);
    }

    public void setHasMore(boolean has) {
        hasMore = has;
    }

    /**
     * Raw type: the cache is used with String keys and Bitmap values, and may be shared with other
     * adapters.
     */
    public void setImageCache(LruCache c) {
        imageCache = c;
    }

    @Override
    public int getItemCount()
    {
        // Compact mode shows at most three news rows, with no ads or progress row, whatever the
        // display mode.
        if(compactMode) {
            if(newsList == null)
                return 0;
            if (newsList.size() > 3)
                return 3;
            else
                return newsList.size();
        }
        else if(displayMode == MODE_VIDEO)
        {
            if(adEnabled)
            {
                if(videoList == null)
                    return 0;
                // Under five items no ad slot is counted, since the first ad sits at position 5.
                if(videoList.size() < 5)
                    return videoList.size();
                // One ad per five items plus the progress row; e.g. 12 videos with more to come
                // give 12 + 2 + 1 = 15 rows, with ads at 5 and 11 and progress at 14.
                if(hasMore)
                    return videoList.size()+videoList.size()/5+1;
                else
                    return videoList.size()+videoList.size()/5;
            }
            else {
                if(videoList == null)
                    return 0;
                else if (hasMore)
                    return videoList.size() + 1;
                else
                    return videoList.size();
            }
        }
        else {
            if(adEnabled)
            {
                if(newsList == null)
                    return 0;
                if(newsList.size() < 5)
                    return newsList.size();
                // Same counting as the video branch: 12 news items with hasMore give 15 rows, and
                // the last data row at 13 maps to index 13 - 2 = 11.
                if(hasMore)
                    return newsList.size()+newsList.size()/5+1;
                else
                    return newsList.size()+newsList.size()/5;
            }
            else {

                if (newsList == null)
                    return 0;
                else if (hasMore)
                    return newsList.size() + 1;
                else
                    return newsList.size();
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setTapListener(OnItemTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener != null) {
            // The tag is the adapter position stored in onBindViewHolder, mapped to a data index
            // the same way as in binding.
            int pos = (int)view.getTag();
            if(adEnabled)
                itemClickListener.onItemClick(view, pos - pos / 6);
            else
                itemClickListener.onItemClick(view, pos);
        }
    }
    @Override
    public int getItemViewType(int p) {
        if(adEnabled) {
            // Every sixth position (5, 11, 17, ...) is an ad slot; it is checked before the
            // progress row, so a last position that is also an ad slot stays an ad.
            if ((p + 1) % 6 == 0) {
                if(displayMode == MODE_NEWS)
                    return VIEW_TYPE_AD_NEWS;
                else if(displayMode == MODE_VIDEO)
                    return VIEW_TYPE_AD_VIDEO;
                // Unknown display modes fall back to the news types.
                return VIEW_TYPE_AD_NEWS;
            } else if (hasMore && !compactMode && (p == getItemCount() - 1))
                return VIEW_TYPE_PROGRESS;
            else {
                if(displayMode == MODE_NEWS)
                    return VIEW_TYPE_NEWS;
                else if(displayMode == MODE_VIDEO)
                    return VIEW_TYPE_VIDEO;
                return VIEW_TYPE_NEWS;
            }
        }else
        {
            if (hasMore && !compactMode && (p == getItemCount() - 1))
                return VIEW_TYPE_PROGRESS;
            else {
                if(displayMode == MODE_NEWS)
                    return VIEW_TYPE_NEWS;
                else if(displayMode == MODE_VIDEO)
                    return VIEW_TYPE_VIDEO;
                return VIEW_TYPE_NEWS;
            }
        }

    }

    /**
     * Same replace-and-copy rule as setNewsList, applied to the video list.
     */
    public void setVideoList(ArrayList<GetVideoData> list) {
        if(videoList == null)
            videoList = new ArrayList<>();
        else
            videoList.clear();
        if(list != null)
            videoList.addAll(list);
    }

    /**
     * Downloads one thumbnail, stores it as a PNG in the NewsVideo folder and in the memory cache,
     * and shows it only if the target view is still tagged with the same video id.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private URL imageUrl;
        private String videoId;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                videoId = params[0];
                // params[0] is the video id and params[1] the image URL, matching the array built
                // in onBindViewHolder.
                imageUrl = new URL(params[1]);
                InputStream in = imageUrl.openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // The folder is created here before writing, because getVideoImageFile only builds
                // the path.
                File folder = context.getFileStreamPath("NewsVideo");
                if(!folder.exists())
                    folder.mkdirs();
                File file = getVideoImageFile(videoId);
                if (file != null) {
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                }
                imageCache.put(videoId, bitmap);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.media_default_light);
                imageCache.put(videoId, bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(imageView.getTag() != null) {
                // A recycled view may now be tagged with another video's id; the bitmap is applied
                // only on a match.
                if (videoId.equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
            }
            // Drops the view reference so the finished task does not keep it.
            imageView = null;
        }
    }

    public void setFontSize(int size)
    {
        this.fontSize = size;
    }

    /**
     * Returns NewsVideo/<id>.png under app files, or null when the canonical path falls outside
     * that folder (for example an id containing "../") or cannot be resolved.
     */
    private File getVideoImageFile(String videoId)
    {
        File folder = context.getFileStreamPath("NewsVideo");
        File file = new File(folder, videoId + ".png");
        try {
            String base = folder.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base))
                return file;
        } catch (IOException e) {
        }
        return null;
    }
}
