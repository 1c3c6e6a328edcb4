/*
 * Builds a news list page entirely in code and holds its rows and text zoom. onCreate reads the
 * zoom bounds from appConfig and the stored zoom level. onCreateView assembles a vertical tree: a
 * hidden header with the title and the zoom controls, a hidden underline, and a body frame that
 * stacks the list, a hidden detail frame, a progress bar and the "not supported" layout. Views are
 * tagged or given ids so subclasses can find and show them. Any change to the zoom goes through
 * setZoomLevel, which bounds it, stores it and redraws the rows through refreshList. RowAdapter
 * sizes each row's text from the current level and highlights the row at selectedIndex.
 */
package com.drateto.function;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.widget.DratetoRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the news list pages (NewsListFragment, FinanceNewsListFragment): builds the list page
 * (title row "ViewNewsTitle" with "TextNewsList", zoom buttons "BtnZoomDown"/"BtnZoomUp" or the
 * stage-3 zoom button, underline "ViewLine", the list, a hidden news_detail frame, a progress view
 * and the "not supported" layout), holds the rows (String[]: title, then date) and the list text
 * zoom. The zoom level moves in steps of 2 between zoomMin and zoomMax (config NEWS_LIST_ZOOM_MIN
 * and NEWS_LIST_ZOOM_MAX) and is stored as NEWS_FONT_SIZE, which the news pages read too.
 */
public class BaseListFragment extends BaseFragment2 {

    /** Result code of a page that wants the list reloaded. */
    public static final int RESULT_REFRESH = 100;

    /** Request code of the news detail opened from the list. */
    protected static final int REQUEST_CODE = 100;

    /** Text size (sp) of a row at zoom level 0. */
    private static final int BASE_TEXT_SIZE = 16;

    protected boolean dataLoaded = false;
    protected boolean hideHeader = false;
    protected boolean isWindowMode = false;
    protected boolean googleAdEnabled = false;
    protected boolean actionBarEnabled = false;

    /**
     * -1 means no row is selected; onBindViewHolder compares each position against this to pick
     * the row background.
     */
    protected int selectedIndex = -1;
    protected String selectedNewsId;
    /**
     * Stays -1 unless a saved state carried a "ScrollPosition".
     */
    protected int savedScrollPosition = -1;

    protected int zoomMax = 10;
    protected int zoomMin = -10;
    /**
     * Offset in sp added to the row text sizes; it is changed only through setZoomLevel once the
     * page exists.
     */
    private int zoomLevel = 0;

    /**
     * Stage-3 size step, from 1 to 5. Step 3 maps to zoom level 0.
     */
    protected int stage3TextSize = 3;
    protected ImageButton stage3ZoomButton;

    protected Button zoomUpButton;
    protected Button zoomDownButton;

    protected View progressView;
    protected ViewGroup notSupportLayout;

    private DratetoRecyclerView recyclerView;
    protected RowAdapter listAdapter;

    /**
     * Each tap moves two levels, then re-evaluates both buttons. For example, at level 8 with a
     * maximum of 10, a tap reaches 10 and disables "A+".
     */
    protected View.OnClickListener zoomUpListener = new View.OnClickListener() {
        public void onClick(View v) {
            setZoomLevel(getZoomLevel() + 2);
            updateZoomButtons();
        }
    };

    protected View.OnClickListener zoomDownListener = new View.OnClickListener() {
        public void onClick(View v) {
            setZoomLevel(getZoomLevel() - 2);
            updateZoomButtons();
        }
    };

    /** Stage-3 pages have one button that cycles the text size 1..5 (3 is level 0). */
    protected View.OnClickListener stage3ZoomListener = new View.OnClickListener() {
        // Cycles through the steps 3, 4, 5, 1, 2, 3. The level is (step − 3) × 2, so step 1 gives
        // −4 and step 5 gives +4. The step is stored under its own key, separate from
        // NEWS_FONT_SIZE, and setZoomLevel still bounds the result.
        public void onClick(View v) {
            stage3TextSize = stage3TextSize >= 5 ? 1 : stage3TextSize + 1;
            PreferenceStore prefStore = new PreferenceStore(activity);
            prefStore.open();
            prefStore.putInt("NewsDetailStage3Textsize", stage3TextSize);
            setZoomLevel((stage3TextSize - 3) * 2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window mode copies isComposite from the base fragment when the page is created.
        isWindowMode = isComposite;
        if (appConfig != null) {
            // The bounds come from config when there is one; a config value that is not an integer
            // makes parseInt throw here.
            zoomMax = Integer.parseInt(appConfig.getProperty("NEWS_LIST_ZOOM_MAX", "10"));
            zoomMin = Integer.parseInt(appConfig.getProperty("NEWS_LIST_ZOOM_MIN", "-10"));
        }
        try {
            // A missing or non-numeric stored level falls back to 0. A stored value is not bounded
            // here; bounding happens only in setZoomLevel.
            zoomLevel = Integer.parseInt(PreferenceUtil.getString(activity, "NEWS_FONT_SIZE"));
        } catch (Exception e) {
            zoomLevel = 0;
        }
        if (savedInstanceState != null) {
            savedScrollPosition = savedInstanceState.getInt("ScrollPosition", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built in code and found later by tag or id, so the tags and ids set here are
        // what subclasses rely on.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout header = new LinearLayout(activity);
        header.setTag("ViewNewsTitle");
        header.setVisibility(View.GONE); // shown by the pages that title the list themselves (NewsListFragment)
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(activity);
        title.setTag("TextNewsList");
        title.setTextColor(Color.WHITE);
        // Weight 1 with zero width lets the title take all the header width left over by the zoom
        // controls.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout zoomLayout = new LinearLayout(activity);
        zoomLayout.setId(ViewIds.news_list_textsize_layout);
        zoomDownButton = new Button(activity);
        zoomDownButton.setTag("BtnZoomDown");
        zoomDownButton.setText("A-");
        zoomUpButton = new Button(activity);
        zoomUpButton.setTag("BtnZoomUp");
        zoomUpButton.setText("A+");
        zoomLayout.addView(zoomDownButton);
        zoomLayout.addView(zoomUpButton);
        header.addView(zoomLayout);
        // The stage-3 layout starts hidden next to the A−/A+ pair; pages that use the single
        // cycling button show it.
        LinearLayout stage3Layout = new LinearLayout(activity);
        stage3Layout.setId(ViewIds.news_list_textsize_stage3_layout);
        stage3Layout.setVisibility(View.GONE);
        ImageButton stage3Button = new ImageButton(activity);
        stage3Button.setId(ViewIds.stage3_zoom_button);
        stage3Layout.addView(stage3Button);
        header.addView(stage3Layout);
        root.addView(header);

        View line = new View(activity);
        line.setTag("ViewLine");
        line.setVisibility(View.GONE);
        line.setBackgroundColor(Color.GRAY);
        // The underline is one pixel tall and spans the full width.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout body = new FrameLayout(activity);
        recyclerView = new DratetoRecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        listAdapter = new RowAdapter();
        recyclerView.setAdapter(listAdapter);
        // A tapped row goes to openNewsDetail with its adapter position.
        recyclerView.setOnItemClickListener(new DratetoRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openNewsDetail(position);
            }
        });
        body.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the list, so when a page makes it visible it is drawn over the list inside
        // the same frame.
        FrameLayout detail = new FrameLayout(activity);
        detail.setId(ViewIds.news_detail);
        detail.setVisibility(View.INVISIBLE);
        body.addView(detail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(activity);
        progressView.setVisibility(View.INVISIBLE);
        body.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout notSupport = new LinearLayout(activity);
        notSupport.setGravity(Gravity.CENTER);
        notSupport.setVisibility(View.GONE);
        TextView notSupportText = new TextView(activity);
        notSupportText.setTag("Text");
        notSupportText.setTextColor(Color.WHITE);
        notSupport.addView(notSupportText);
        notSupportLayout = notSupport;
        body.addView(notSupport, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Weight 1 with zero height lets the body fill everything below the header and the
        // underline.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Runs after both buttons exist, so their enabled state reflects the level loaded in
        // onCreate.
        updateZoomButtons();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the first visible row is saved. onCreate reads it back into savedScrollPosition.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            outState.putInt("ScrollPosition",
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    public DratetoRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RowAdapter getAdapter() {
        return listAdapter;
    }

    /**
     * Returns the same adapter as getAdapter.
     */
    public RowAdapter getListAdapter() {
        return listAdapter;
    }

    /** A tapped row: marks it selected; pages that show the news detail override this. */
    protected void openNewsDetail(int position) {
        // Redrawing is what moves the dark-grey highlight to the tapped row.
        selectedIndex = position;
        refreshList();
    }

    /** Redraws the rows and marks the selected news. */
    protected void refreshList() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the list text zoom (kept within zoomMin..zoomMax), stores it and redraws the rows. */
    public void setZoomLevel(int level) {
        // The value is bounded at both ends. For example, with bounds −10 and 10, a level of 12
        // becomes 10 and −13 becomes −10.
        zoomLevel = Math.max(zoomMin, Math.min(zoomMax, level));
        // Without an activity the new level still applies in memory and to the redraw, but it is
        // not stored.
        if (activity != null) {
            PreferenceUtil.saveString(activity, "NEWS_FONT_SIZE", String.valueOf(zoomLevel));
        }
        refreshList();
    }

    private void updateZoomButtons() {
        // Null checks cover calls made before onCreateView has created the buttons.
        if (zoomUpButton != null) {
            zoomUpButton.setEnabled(zoomLevel < zoomMax);
        }
        if (zoomDownButton != null) {
            zoomDownButton.setEnabled(zoomLevel > zoomMin);
        }
    }

    /** The page's window in the classic (showMode 0) layout: the action bar it shows in. */
    protected WindowHelper getWindowHelper() {
        return new WindowHelper();
    }

    protected class WindowHelper {
        /** Shows the action bar with the page's custom view. */
        public void setup() {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().show();
            }
        }
    }

    /** The list rows: title (column 0) and, below it, the date (column 1). */
    public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        private List<String[]> rows = new ArrayList<>();

        public void setData(List<String[]> rows) {
            // Null becomes an empty list, and any other list is held as given. Neither method
            // notifies the view, so the caller must call refreshList afterwards.
            this.rows = rows == null ? new ArrayList<String[]>() : rows;
        }

        public void setItems(List<String[]> rows) {
            setData(rows);
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // A row with fewer than two columns shows empty text for each missing one.
            String[] row = rows.get(position);
            holder.title.setText(row.length > 0 ? row[0] : "");
            holder.date.setText(row.length > 1 ? row[1] : "");
            // Title size is 16 + level and date size is 12 + level. For example, level 0 gives
            // 16sp and 12sp, and level −10 gives 6sp and 2sp.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SIZE + zoomLevel);
            holder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TEXT_SIZE - 4 + zoomLevel);
            holder.itemView.setBackgroundColor(position == selectedIndex ? Color.DKGRAY : Color.BLACK);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        public class RowHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView date;

            /**
             * Each holder creates its title and date views once and adds them to the row in that
             * order, so the date appears below the title.
             */
            RowHolder(LinearLayout row) {
                super(row);
                title = new TextView(row.getContext());
                title.setTextColor(Color.WHITE);
                date = new TextView(row.getContext());
                date.setTextColor(Color.GRAY);
                row.addView(title);
                row.addView(date);
            }
        }
    }
}
