/*
 * Holds the child views of one list row, looking up only the views that the given row type's
 * layout provides and giving them base text sizes that grow with fontSize. Fields for the other
 * row types stay null, which NewsListAdapter relies on when it checks titleText before use in ad
 * and progress rows. Each row's background is set to the same dark color that the video ad
 * template uses.
 */
package com.drateto.function.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.drateto.function.ViewIds;
import com.drateto.function.ads.nativetemplates.TemplateView;
import com.drateto.variable.utility.DisplayUtil;

public class NewsViewHolder extends RecyclerView.ViewHolder
{
    /**
     * This public field hides the inherited ViewHolder.itemView; both refer to v after the
     * constructor runs.
     */
    public View itemView;
    public TextView titleText;
    public TextView channelText;
    public TextView dateText;
    public TextView statusText;
    public TextView statusCount;
    public ProgressBar progressBar;
    public ImageView typeIcon;
    public ImageView snapshotImage;
    public ImageView readIcon;
    public NativeContentAdView nativeAdView;
    public TemplateView templateAdView;

    NewsViewHolder(Context con, View v, int viewType, int fontSize)
    {
        super(v);
        itemView = v;
        // Matches the background color NewsListAdapter gives the video ad template, so rows and
        // ads share one shade.
        v.setBackgroundColor(0xff111416);
        if(viewType == NewsListAdapter.VIEW_TYPE_AD_NEWS) {
            nativeAdView = v.findViewById(ViewIds.native_content_ad_view);
            TextView t = nativeAdView.findViewById(ViewIds.native_content_ad_title);
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 14+fontSize));
            // The headline and body must be registered with the ad view so that the adapter's ad
            // callback can fetch them through getHeadlineView and getBodyView.
            nativeAdView.setHeadlineView(t);
            t = nativeAdView.findViewById(ViewIds.native_content_ad_body);
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            nativeAdView.setBodyView(t);
        }
        else if(viewType == NewsListAdapter.VIEW_TYPE_AD_VIDEO) {
            // The template view is styled and filled only when an ad arrives in onBindViewHolder.
            templateAdView = v.findViewById(ViewIds.ad_template);
        }
        else if(viewType == NewsListAdapter.VIEW_TYPE_NEWS)
        {
            statusText = v.findViewById(ViewIds.status_text);
            statusCount = v.findViewById(ViewIds.status_count);
            // These base sizes are replaced by onBindViewHolder on every bind, so they matter only
            // until the first bind.
            statusCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 14+fontSize));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            channelText = v.findViewById(ViewIds.channel);
            channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            dateText = v.findViewById(ViewIds.date);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            typeIcon = v.findViewById(ViewIds.type);
            titleText = v.findViewById(ViewIds.title);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 14+fontSize));
            readIcon = v.findViewById(ViewIds.isRead);
        }
        else if(viewType == NewsListAdapter.VIEW_TYPE_VIDEO)
        {
            // Video rows look up a snapshot image instead of a type icon; the other text views
            // match the news row.
            statusText = v.findViewById(ViewIds.status_text);
            statusCount = v.findViewById(ViewIds.status_count);
            statusCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 14+fontSize));
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            snapshotImage = v.findViewById(ViewIds.snapshot);
            titleText = v.findViewById(ViewIds.title);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 14+fontSize));
            dateText = v.findViewById(ViewIds.date);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            channelText = v.findViewById(ViewIds.channel);
            channelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(con, 12+fontSize));
            readIcon = v.findViewById(ViewIds.isRead);
        }
        else
        {
            // Any other view type is treated as the progress row, which has only a progress bar.
            progressBar = v.findViewById(ViewIds.progress);
        }
    }
}
