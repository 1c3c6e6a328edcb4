/*
 * Searches for products by keyword within one market type and shows the hits in a two-column grid.
 * The first search runs while the view is built, using the keyword from the fragment arguments.
 * Later searches start from the search button. Speech recognition only fills the search box with
 * its first candidate. Each search empties the old hits and sends a request, and a successful
 * reply replaces searchData with the parsed result. Message 7 then goes to messageHandler, which
 * either refreshes the grid or shows a no-result panel in downLayout. Tapping a cell opens stock
 * detail with the whole hit list and the tapped position.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SearchData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import skin.theme.color.data.constants.ThemeColors;

import java.util.ArrayList;

public class StockSearchFragment extends BaseFragment2 {
    /**
     * Side length of the square speech button, in dp.
     */
    private static int speakButtonSize = 36;

    /**
     * Latest parsed search reply, replaced whole by each successful response and read by the
     * adapter and the item click; it stays null if no search has started.
     */
    private SearchData searchData;
    private String marketType;
    private SearchResultAdapter resultAdapter;
    /**
     * Height of each grid cell in pixels, set from 40 dp in onCreateView before the adapter
     * exists.
     */
    private int itemHeight;
    private DratetoEditText searchEditText;
    /**
     * Search term: it starts as the "in" argument and is replaced by the trimmed box text on each
     * button press.
     */
    private String keyword;
    private LinearLayout downLayout = null;
    /**
     * The no-result panel now attached to downLayout, or null when none is shown; it is kept so it
     * can be removed before a new one is added or when results arrive.
     */
    private View noResultView = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that the speech button passes to startActivityForResult.
        switch (requestCode) {
            case 1001: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // The recognizer returns a list of candidate transcriptions; it is posted as
                    // message 12, and the handler writes the first one into the search box.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Message msg = Message.obtain();
                    msg.what = 12;
                    msg.obj = result;
                    messageHandler.sendMessage(msg);
                } else {
                    ToastUtil.showToast(context, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                }
                break;
            }
        }
    }

    /**
     * Shows text centred in white on a black panel that fills downLayout; a null text leaves the
     * screen unchanged.
     */
    private void showNoResult(String text) {
        if (text == null) return;

        // A no-result panel added by an earlier call is removed before the new one is appended
        // after the existing children.
        if (downLayout != null && noResultView != null) {
            downLayout.removeView(noResultView);
        }

        FrameLayout.LayoutParams paramsFL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout noResultContainer = new FrameLayout(context);
        noResultContainer.setBackgroundColor(Color.BLACK);
        noResultContainer.setLayoutParams(paramsFL);

        TextView noResult = new TextView(context);
        noResult.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        noResult.setGravity(Gravity.CENTER);
        // The text is fitted to the full screen width at 16 dp.
        DisplayUtil.setFitText(noResult, text, DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 16), Color.WHITE);
        noResultContainer.addView(noResult, paramsFL);

        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // downLayout is stretched to MATCH_PARENT so the black panel fills the space below the
        // search bar; the handler sets it back to WRAP_CONTENT once results arrive.
        downLayout.setLayoutParams(paramsLL);
        downLayout.addView(noResultContainer);
        noResultView = noResultContainer;
    }

    private void searchNow() {
        requestSearch();
    }

    // 6: empty keyword, 7: search finished, 12: speech recognition result
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Cases 6 and 7 break out to the shared tail that refreshes the grid or shows the
            // no-result panel. Case 12 and unknown codes return false before reaching it, so a
            // speech result fills the box without touching the grid.
            switch (msg.what) {
                case 6:
                    Toast.makeText(context, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO"), Toast.LENGTH_SHORT).show();
                    progressHelper.dismissProgressDialog();
                    break;
                case 7:
                    break;
                case 12:
                    if (msg.obj != null) {
                        ArrayList<String> result = (ArrayList<String>) msg.obj;
                        // Only the first candidate is used, with every run of whitespace removed;
                        // e.g. "12 34" becomes "1234". This sets the box text but does not start a
                        // search.
                        searchEditText.setText(result.get(0).replaceAll("\\s+", ""));
                    } else {
                        ToastUtil.showToast(context, languageProperties.getProperty("SPEECH_TO_TEXT_ERROR"));
                    }
                    progressHelper.dismissProgressDialog();
                    return false;
                default:
                    progressHelper.dismissProgressDialog();
                    return false;
            }

            // A non-empty hit list removes any no-result panel and restores downLayout to
            // WRAP_CONTENT before the grid is refreshed. An empty or missing list shows the panel
            // instead, with a default text when the language property is absent.
            if (searchData != null && searchData.stk != null && !searchData.stk.isEmpty()) {
                if (downLayout != null && noResultView != null) {
                    downLayout.removeView(noResultView);
                    downLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    noResultView = null;
                }
                resultAdapter.notifyDataSetChanged();
            } else {
                showNoResult(languageProperties.getProperty("TYPE_QUOTE_FRAME_NO_SEARCH_ITEM", "無搜尋結果"));
            }

            return true;
        }
    });

    /**
     * keyword must be non-null; an empty keyword only shows a prompt toast. The box is emptied as
     * soon as a search starts.
     */
    private void requestSearch() {
        if (keyword.length() > 0) {
            searchEditText.setText("");

            if (searchData == null) {
                searchData = new SearchData();
            }

            // Old results are emptied before the request goes out, and the grid is told at once.
            if (searchData.stk != null) {
                searchData.stk.clear();
                resultAdapter.notifyDataSetChanged();
            }

            // Requests hits for the product id, keyword and market type, with 1 and 100 as the
            // last two arguments; the reply arrives later in the callback. A negative return value
            // means the request was not sent.
            int ret = RDXTelegram.sendGetRequest(RDXTelegram.buildSerialToStockUrl(CommonInfo.prodID, keyword, "", marketType, 1, 100), new TelegramCallback() {
                @Override
                public void callback(Response response) {

                    // Only a zero status with a zero error code counts as success; any other reply
                    // shows a notice built from the response, and a success with null text changes
                    // nothing.
                    if (response.status == 0 && response.errorCode == 0) {
                        if (response.text != null) {
                            if (searchData == null) {
                                searchData = new SearchData();
                            }

                            // The parsed reply replaces searchData entirely; if parsing yields
                            // null, searchData becomes null, the grid is not refreshed, and the
                            // server message is shown.
                            searchData = RDXParser.parseSearchData(response.text);

                            if (searchData != null) {
                                // The handler was built without an explicit looper, so it runs on
                                // the looper of the thread that created the fragment, and the grid
                                // is updated there.
                                messageHandler.sendEmptyMessage(7);
                            } else {
                                ToastUtil.showToast(context, response.message);
                            }

                        }
                    } else {
                        ToastUtil.showToast(context, StockDetailHelper.formatNoticeTitle(response));
                    }
                }

                @Override
                public void callbackTimeout() {
                    ToastUtil.showToast(context, "AAsn2stk : " + languageProperties.getProperty("QUERY_DATA_TIMEOUT"));
                }
            });

            // When sending fails, the numeric return code is shown and the progress dialog is
            // dismissed.
            if (ret < 0) {
                ToastUtil.showToast(context, String.valueOf(ret));
                progressHelper.dismissProgressDialog();
            }
        } else {
            ToastUtil.makeToast(context, languageProperties.getProperty("PROMPT_INPOUT_PRODUCT_INFO")).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language and config properties are loaded here because onCreateView and the handler read
        // them.
        languageProperties = CommonUtility.loadMessageProperties(context);
        appConfig = CommonUtility.getConfigProperties(context);

        // marketType must be non-null because onCreateView calls equals on it, and keyword must be
        // non-null before requestSearch reads its length.
        keyword = fragmentArgs.getString("in");
        marketType = fragmentArgs.getString("MarketType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemHeight = DisplayUtil.dpToPx(context, 40);

        View view = inflater.inflate(LayoutRes.fragment_menu_common, container, false);
        StockDetailHelper.hideKeyboard(context, view);
        downLayout = view.findViewById(ViewIds.down);

        View actionBarContent = null;
        View iconLeft = null;
        View textTitle = null;

        // Mode 3 uses the v2 action bar with a plain TextView title. Other modes use the simple
        // bar with a DratetoTextView title and a labelled back button.
        if (CommonInfo.showMode == 3) {
            actionBarContent = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
            iconLeft = actionBarContent.findViewById(ViewIds.left);
            iconLeft.setBackgroundResource(DrawableIds.btn_back_2);
            textTitle = actionBarContent.findViewById(ViewIds.text);
            ((TextView) textTitle).setTextColor(Color.WHITE);
        } else {
            actionBarContent = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
            StockDetailHelper.setActionbarColor(actionBarContent);
            iconLeft = actionBarContent.findViewById(ViewIds.actionbar_left);
            ((DratetoActionBarButton) iconLeft).setText(languageProperties.getProperty("BACK", ""));
            ((IVariableFunction) context).setActionbarBack(iconLeft);
            textTitle = actionBarContent.findViewById(ViewIds.actionbar_title);
            ((DratetoTextView) textTitle).setTextSize(DisplayUtil.dpToPx(context, 20));
            ((DratetoTextView) textTitle).setGravity(Gravity.CENTER);
        }

        // In both modes the left control pops this fragment off the back stack.
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // Market type "03" gets the FUTURE_TITLE text and every other type gets OPTION_TITLE; the
        // cast matches the title view type chosen above.
        if (marketType.equals("03")) {
            if (CommonInfo.showMode == 3) {
                ((TextView) textTitle).setText(languageProperties.getProperty("FUTURE_TITLE", ""));
            } else {
                ((DratetoTextView) textTitle).setText(languageProperties.getProperty("FUTURE_TITLE", ""));
            }
        } else {
            if (CommonInfo.showMode == 3) {
                ((TextView) textTitle).setText(languageProperties.getProperty("OPTION_TITLE", ""));
            } else {
                ((DratetoTextView) textTitle).setText(languageProperties.getProperty("OPTION_TITLE", ""));
            }
        }

        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so the bar shows only the custom view set next.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(actionBarContent);

        view.findViewById(ViewIds.upper_search_layout).setVisibility(View.VISIBLE);
        searchEditText = view.findViewById(ViewIds.search_edittext);
        searchEditText.setHint(languageProperties.getProperty("SEARCH_HINT", ""));
        searchEditText.setText("");
        searchEditText.setSingleLine();
        // The search box and the search button share a 36 dp height.
        searchEditText.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
        ((Button) view.findViewById(ViewIds.search_btn)).getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
        ((Button) view.findViewById(ViewIds.search_btn)).setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
        // The button label is fitted to a fifth of the screen width, e.g. 216 px on a 1080 px wide
        // screen.
        DisplayUtil.setFitText(((Button) view.findViewById(ViewIds.search_btn)), languageProperties.getProperty("SEARCH", ""), (int) (DisplayUtil.getScreenWidth(context) / 5.0f), DisplayUtil.dpToPx(context, 16), SkinColorUtility.getSkinColor(ThemeColors.buttonTextColor));

        ((Button) view.findViewById(ViewIds.search_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockDetailHelper.hideKeyboard(context, v);

                // A blank box goes through message 6, which shows a prompt and then also redraws
                // the grid or the no-result panel.
                keyword = searchEditText.getText().toString().trim();
                if (keyword.length() > 0) {
                    searchNow();
                } else {
                    messageHandler.sendEmptyMessage(6);
                }
            }
        });

        NetworkManager mng = NetworkManager.peekInstance();
        String preferType = "INTERNET";
        // A non-zero telecom type makes the speech check prefer TELECOM; otherwise it uses
        // INTERNET.
        if (mng.getTelecomType() != 0) {
            preferType = "TELECOM";
        }
        boolean canUseSpeechRecognizer = CommonUtility.isSpeechRecognizerAvailable(context, preferType);
        if (canUseSpeechRecognizer) {
            ImageButton imgButton = view.findViewById(ViewIds.speak_now);
            imgButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.buttonBackground));
            imgButton.getLayoutParams().height = imgButton.getLayoutParams().width = DisplayUtil.dpToPx(context, speakButtonSize);
            imgButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    try {
                        // The result comes back through onActivityResult under request code 1001,
                        // and the box is cleared once the recognizer starts. A device with no
                        // speech activity gets a toast instead.
                        startActivityForResult(intent, 1001);
                        searchEditText.setText("");
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showToast(context, languageProperties.getProperty("DIVICE_NOT_SUPPORT_SPEECH_TO_TEXT"));
                    }
                }

            });
            imgButton.setVisibility(View.VISIBLE);
            // With the speech button shown, the box text drops to 14 sp; without it, the text is
            // 16 sp.
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            searchEditText.setPrivateImeOptions("nm");
        } else {
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        GridView content = view.findViewById(ViewIds.content);
        resultAdapter = new SearchResultAdapter();
        content.setAdapter(resultAdapter);
        content.setCacheColorHint(0);
        content.setNumColumns(2);
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Bundle argument = new Bundle();
                argument.putString("FunctionType", "EventManager");
                argument.putString("FunctionEvent", "StockDetail");

                Bundle config = new Bundle();
                // The detail screen receives the whole hit list and the tapped index, not just the
                // one item.
                config.putParcelableArrayList("ItemSet", searchData.stk);
                config.putInt("ItemPosition", position);
                argument.putBundle("Config", config);
                progressHelper.doFunctionEvent(argument);
            }
        });

        // Runs the first search with the keyword from the arguments.
        searchNow();

        return view;
    }

    /**
     * Grid adapter over searchData.stk. getCount returns 0 while there is no data, so the grid
     * asks for no rows until a list exists.
     */
    private class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchData != null && searchData.stk != null ? searchData.stk.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the item's name string, not the item object.
            return searchData.stk.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled: a new one is inflated and given the itemHeight row height only
            // when none is passed in, and every cell is restyled on each call.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(LayoutRes.item_menu_common, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            }

            DratetoTextView txttest = ((DratetoTextView) convertView.findViewById(ViewIds.item));
            txttest.getLayoutParams().height = DisplayUtil.dpToPx(context, 36);
            txttest.setTextColor(Color.BLACK);
            txttest.setBackgroundColor(Color.LTGRAY);
            txttest.setGravity(Gravity.CENTER);
            txttest.setTextSize(DisplayUtil.dpToPx(context, getResources().getInteger(DimenIds.list_font_size)));
            txttest.setText(searchData.stk.get(position).name);
            // The tag joins code and name with an underscore; e.g. code "123" and name "ABC" give
            // "123_ABC".
            txttest.setTag(searchData.stk.get(position).code + "_" + searchData.stk.get(position).name);

            txttest.invalidate();
            return convertView;
        }
    }

}
