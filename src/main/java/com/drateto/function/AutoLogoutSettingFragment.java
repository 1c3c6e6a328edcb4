/*
 * A settings screen that lets the user pick an auto-logout duration from a spinner and saves the
 * choice. onCreate loads the stored position from PreferenceStore, falling back to the account's
 * default index, and reads the text sizes. onCreateView then installs a custom action bar, fills
 * the spinner from the account's item list or four built-in labels, and attaches a listener. On
 * each new choice the listener writes the position back to the store and updates the in-memory
 * default. The field selectedIndex is shared by onCreate and the listener; the first item is saved
 * as -1 and read back as 0.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SharePreferenceKey;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.StyledSpinnerAdapter;

public class AutoLogoutSettingFragment extends BaseFragment2 {

    /**
     * Position of the current choice, never negative after onCreate. The listener compares against
     * it, so a callback for the position already held saves nothing and shows no toast.
     */
    private int selectedIndex = 0;

    /**
     * Created and loaded in onCreate, then written by the spinner listener. load must run before
     * getValue, or the saved choice would not be seen.
     */
    private PreferenceStore settingsStore;

    /**
     * The choice title text size.
     */
    private int choiceTitleTextSize;

    /**
     * The spinner text size.
     */
    private int spinnerTextSize;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsStore = new PreferenceStore(activity);
        settingsStore.load();

        // get auto logout index
        int index = Integer.parseInt(settingsStore.getValue(SharePreferenceKey.AUTO_LOGOUT, String.valueOf(TradeImpl.accInfo.getDEFAULT_AUTO_LOGOUT_INDEX())));
        // The value parsed on the line above may be -1, which stands for the first item. For
        // example, a stored "-1" gives index -1, which becomes 0, and a stored "2" stays 2.
        // Integer.parseInt throws on a stored value that is not numeric.
        selectedIndex = index < 0 ? 0 : index;

        StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_content_text_size);
        // This raw integer is scaled with DisplayUtil.scaleSize only when the title text is fitted
        // in onCreateView.
        choiceTitleTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_choice_title_text_size);
        spinnerTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_spinner_text_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        DratetoActionBarButton actionbarBack = actionbar.findViewById(ViewIds.actionbar_left);
        // The back label falls back to "" when the key is missing. The title below has no default
        // and gets null instead.
        actionbarBack.setText(CommonUtility.loadMessageProperties(activity).getProperty("BACK",""));
        DratetoTextView actionbarTitle = actionbar.findViewById(ViewIds.actionbar_title);
        actionbarTitle.setTextColor(Color.WHITE);
        actionbarTitle.setText(CommonUtility.loadMessageProperties(activity).getProperty("OFFLINE_SETTING_TITLE"));
        actionbarTitle.setTextSize(DisplayUtil.scaleSize(activity, 20));
        actionbarTitle.setGravity(Gravity.CENTER);
        DratetoActionBarButton actionbarRight = actionbar.findViewById(ViewIds.actionbar_right);
        // Only the back button and title are used, so the right-hand button is removed from the
        // layout.
        actionbarRight.setVisibility(View.GONE);

        actionbarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        StockDetailHelper.applyActionBarStyle(actionbar);
        ((IVariableFunction) activity).setActionbarBack(actionbarBack);

        // The custom view set below shows only when custom display is enabled. The home icon and
        // background are turned off so that only the inflated bar is drawn.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionbar);

        view = inflater.inflate(LayoutRes.fragment_system_setting_combine, container, false);
        view.setBackgroundColor(Color.BLACK);

        // setup spinner adapter
        Spinner spinner = view.findViewById(ViewIds.spinner1);

        String[] defaultItems = {"15分鐘", "30分鐘", "1小時", "2小時"};

        final String[] itemArr;

        // A non-null list from the account replaces the four defaults, even when it is empty.
        // Stored positions index into whichever array is chosen here.
        if (TradeImpl.accInfo.getAutoLogoutItem() != null) {
            itemArr = TradeImpl.accInfo.getAutoLogoutItem();
        } else {
            itemArr = defaultItems;
        }

        final StyledSpinnerAdapter adapter = new StyledSpinnerAdapter(activity, itemArr);
        adapter.setTextSize(DisplayUtil.scaleSize(activity, spinnerTextSize));
        adapter.setTextColor(Color.WHITE);
        adapter.setGravity(Gravity.CENTER);
        spinner.setAdapter(adapter);
        // Shows the saved choice. Because selectedIndex already holds this position, the listener
        // ignores any callback for it.
        spinner.setSelection(selectedIndex);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                if(pos != selectedIndex){
                    selectedIndex = pos;
                    // the first item is stored as -1
                    if (selectedIndex ==0) {
                        // Position 0 is saved as "-1", and onCreate clamps it back to 0. Any other
                        // position is saved as its own number: picking position 3 saves "3".
                        settingsStore.setValue(SharePreferenceKey.AUTO_LOGOUT, Integer.toString(-1));
                    } else {
                        settingsStore.setValue(SharePreferenceKey.AUTO_LOGOUT, Integer.toString(selectedIndex));
                    }

                    // Keeps the account's default in step with the store, so the fallback in
                    // onCreate matches the latest choice.
                    TradeImpl.accInfo.setDEFAULT_AUTO_LOGOUT_INDEX(selectedIndex);

                    // replaceAll treats "M0" as a pattern and the item label as the replacement,
                    // so the marker becomes the chosen label, for example "30分鐘".
                    String text = CommonUtility.loadMessageProperties(activity).getProperty("OFFLINE_AUTO_LOGOUT_TIME_COMPLETE").replaceAll("M0", (String) adapter.getItem(pos));
                    ToastUtil.makeText(activity, text).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        TextView textViewOptional = view.findViewById(ViewIds.textView1);
        textViewOptional.setTextColor(Color.WHITE);
        textViewOptional.setPadding(5, 5, 5, 5);
        String text = CommonUtility.loadMessageProperties(activity).getProperty("PLEASE_CHOICE_OFFLINE_AUTO_LOGOUT_TIME");
        // Scales the title size, then fits the text into the full screen width at most.
        DisplayUtil.fitText(textViewOptional, text, DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, choiceTitleTextSize));

        TextView descriptionText = view.findViewById(ViewIds.textView2);
        descriptionText.setTextColor(Color.WHITE);
        descriptionText.setPadding(5, 5, 5, 5);
        // The scaled size is applied in raw pixels.
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 14));
        // Joins the two message properties on separate lines under one text view.
        descriptionText.setText(CommonUtility.loadMessageProperties(activity).getProperty("DESCRIPTION") + "\n"
                + CommonUtility.loadMessageProperties(activity).getProperty("OFFLINE_AUTO_LOGOUT_TIME_DESCRIPTION"));

        return view;
    }
}
