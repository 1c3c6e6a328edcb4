/*
 * Builds a search box above a result list and runs a server lookup on each text change. Every edit
 * stores the trimmed text as the current keyword, then either clears the list or sends a find
 * request. The reply is parsed in the callback and then posted to the main thread. A reply is
 * shown only if its keyword still matches the latest text, so a slow answer to an earlier
 * keystroke cannot overwrite newer results.
 */
package com.drateto.function.view.commonsearch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drateto.function.view.CommonSearchAdapter;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.object.SpPdasn2sid2;
import com.drateto.variable.object.SpPdasn2sid2Detail;
import com.drateto.variable.utility.CommonUtility;

import java.util.ArrayList;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

/**
 * The search page's text tab: what is typed (a code or a name) is looked up on the quote server
 * (the paged find request CommonSearchAdapter's related search sends) and the matches fill a
 * CommonSearchAdapter list, whose rows open the stock or add it to a group.
 */
public class SearchResultView {

    private final Activity activity;
    private final String searchType;
    private final int mode;
    private final LinearLayout rootView;
    private final CommonSearchAdapter adapter;
    /**
     * Bound to the main looper, so adapter changes posted from the network callback run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written on each edit and read in the posted runnable, both on the main thread, so no locking
     * is used.
     */
    private String currentKeyword = "";

    public SearchResultView(Activity activity, IFunction function, Bundle bundle, String searchType, int mode) {
        this.activity = activity;
        this.searchType = searchType;
        this.mode = mode;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(CommonUtility.loadMessageProperties(activity).getProperty("SEARCH_HINT", ""));
        rootView.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(activity);
        adapter = new CommonSearchAdapter(activity, function, bundle);
        list.setAdapter(adapter);
        rootView.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, text made only of spaces counts as empty and clears the
                // list.
                search(s.toString().trim());
            }
        });
    }

    /** Sends the find request for the keyword; an empty keyword clears the list. */
    private void search(final String keyword) {
        currentKeyword = keyword;
        if (keyword.length() == 0) {
            // The empty keyword stored above also makes any reply still in flight be dropped on
            // arrival, so old results do not come back after the box is emptied.
            adapter.setPrimaryItems(new ArrayList<SpPdasn2sid2Detail>(), true);
            adapter.notifyDataSetChanged();
            return;
        }
        // A null search type falls back to the same "A" value that is passed as the other type
        // argument.
        String type = searchType == null ? "A" : searchType;
        // Each edit sends its own request and none is cancelled; stale replies are filtered out
        // when they arrive instead.
        RDXTelegram.sendGetRequest(RDXTelegram.buildFindPagedUrl(CommonInfo.prodID, keyword, "A", type, "1", "100"),
                new TelegramCallback() {
                    @Override
                    public void callback(Response response) {
                        // A failed reply leaves the list as it was.
                        if (!response.isSuccess())
                            return;
                        // Parsing runs here, outside the posted runnable, so only the adapter
                        // update is queued on the main thread.
                        final SpPdasn2sid2 data = RDXParser.parsePdasn2sid2(response.text);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, typing "ab" then "abc" sends two requests. If the
                                // "ab" reply lands last, its keyword no longer equals "abc" and it
                                // is ignored.
                                if (!keyword.equals(currentKeyword))
                                    return;
                                adapter.setData(data, true);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void callbackTimeout() {
                    }
                });
    }

    public View getView() {
        return rootView;
    }
}
