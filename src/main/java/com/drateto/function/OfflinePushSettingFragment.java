/*
 * A settings screen that turns offline push on or off with a two-item spinner: position 0 is off
 * and 1 is on. Every step works only when the functionID argument is "OfflinePushSetting".
 * selectedIndex, a string "0" or "1", is the shared state. readOfflinePushSetting fills it from
 * preferences before the initial setSelection. The selection listener compares each new position
 * with it and calls saveOfflinePushSetting, which writes the choice and shows a toast only when
 * selectedIndex actually changed.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;

public class OfflinePushSettingFragment extends BaseFragment2 {

    private TextView titleView;
    private TextView promptView;
    private TextView headerView;
    private TextView bodyView;
    private Button leftButton;
    private Button rightButton;
    private Spinner typeSpinner;
    private ArrayAdapter<String> adapter;
    /**
     * Starts as "1". It is returned unchanged by readOfflinePushSetting when functionId is not
     * "OfflinePushSetting".
     */
    private String selectedIndex = "1";
    private String functionName;
    private String functionId;
    private View contentView = null;
    private View actionBarView = null;
    /**
     * Set by the spinner listener just before saveOfflinePushSetting runs, and that method writes
     * nothing when it is false.
     */
    private boolean selectionChanged = false;

    /**
     * The label order defines the stored meaning: index 0 is OFFLINE_PUSH_OFF and index 1 is
     * OFFLINE_PUSH_ON. Any other functionId leaves the adapter null.
     */
    private ArrayAdapter<String> buildOfflinePushAdapter() {
        adapter = null;

        if (functionId.equals("OfflinePushSetting")) {
            // 下拉選單內容
            adapter = new ArrayAdapter<String>(activity, R.layout.spinner_textview,
                    new String[]{
                            languageProperties.getProperty("OFFLINE_PUSH_OFF", ""),
                            languageProperties.getProperty("OFFLINE_PUSH_ON", "")});
        }

        return adapter;
    }

    private String readOfflinePushSetting() {
        if (functionId.equals("OfflinePushSetting")) {
            // If either preference key is missing or empty, the screen starts at off ("0").
            if (PreferenceUtil.getString(activity, "offlinePushStatus") == null ||
                    PreferenceUtil.getString(activity, "offlinePushStatus").equals("")||
                    PreferenceUtil.getString(activity, "OfflinePushSetting") == null ||
                    PreferenceUtil.getString(activity, "OfflinePushSetting").equals("")) {

                selectedIndex = "0";
            } else {

                if(PreferenceUtil.getString(activity, "OfflinePushSetting") == null
                        && PreferenceUtil.getString(activity, "OfflinePushSetting").equals("")) {

                    selectedIndex = PreferenceUtil.getString(activity, "offlinePushStatus");
                }else {
                    selectedIndex = PreferenceUtil.getString(activity, "OfflinePushSetting");
                }

                // Only the stored text "true" maps to position 1. Any other text, such as "false",
                // maps to 0.
                if (selectedIndex.equals("true")) {

                    selectedIndex = "1";

                }else {
                    selectedIndex = "0";
                }

            }
        }

        return selectedIndex;
    }

    /**
     * Writes the same "true" or "false" to both preference keys and to PreferenceStore under
     * functionId, then shows the matching toast.
     */
    private void saveOfflinePushSetting() {
        if (selectionChanged) {
            if (functionId.equals("OfflinePushSetting")) {
                PreferenceStore psMaster = new PreferenceStore(activity);
                psMaster.open();

                // selectedIndex "1" means on. Any other value, including one left unchanged, is
                // written as off.
                if (selectedIndex.equals("1")) {
                    PreferenceUtil.putString(activity,"offlinePushStatus", "true");
                    PreferenceUtil.putString(activity,"OfflinePushSetting", "true");
                    psMaster.putValue(functionId, "true");
                } else {
                    PreferenceUtil.putString(activity,"offlinePushStatus", "false");
                    PreferenceUtil.putString(activity,"OfflinePushSetting", "false");
                    psMaster.putValue(functionId, "false");
                }

                if (selectedIndex.equals("1")) {

                    ToastUtil.createToast(activity,
                            languageProperties.getProperty("OFFLINE_PUSH_MODE_ON")).show();
                } else {
                    ToastUtil.createToast(activity,
                            languageProperties.getProperty("OFFLINE_PUSH_MODE_OFF")).show();
                }
            }
        }
    }

    private void setupDescriptionViews() {
        if (functionId.equals("OfflinePushSetting")) {
            promptView = contentView.findViewById(R.id.textView1);
            promptView.setTextColor(Color.WHITE);
            promptView.setPadding(5, 5, 5, 5);
            DisplayUtil.fitText(
                    promptView,
                    languageProperties.getProperty("PLEASE_CHOICE_OFFLINE_PUSH_MODE", ""),
                    DisplayUtil.getScreenWidth(activity),
                    DisplayUtil.dpToPx(activity, 18));

            headerView = contentView.findViewById(R.id.textView2);
            headerView.setTextColor(Color.WHITE);
            headerView.setPadding(5, 5, 5, 5);
            DisplayUtil.fitText(
                    headerView,
                    languageProperties.getProperty("DESCRIPTION", "") + ":",
                    DisplayUtil.getScreenWidth(activity),
                    DisplayUtil.dpToPx(activity, 18));

            bodyView = contentView.findViewById(R.id.textView3);
            // Two full-width spaces are put before the description to indent its first line.
            bodyView.setText(
                    "　　" +
                            languageProperties.getProperty(
                                    "SYSTEM_SETTING_OFFLINE_PUSH_MODE_DESCRIPTION", ""));
            bodyView.setTextColor(Color.WHITE);
            bodyView.setPadding(5, 5, 5, 5);
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);

        // functionId must be present in the arguments: readOfflinePushSetting,
        // saveOfflinePushSetting, buildOfflinePushAdapter and setupDescriptionViews all call
        // functionId.equals.
        functionName = fragmentArgs.getString("functionName");
        functionId = fragmentArgs.getString("functionID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        actionBarView = inflater.inflate(R.layout.actionbar_new_normal, container, false);
        // With showMode 3 the first inflated bar is replaced by the v3 layout, and the BtnLeft,
        // BtnRight and Text tags below are looked up in that one.
        if (CommonInfo.showMode == 3) {
            actionBarView = inflater.inflate(R.layout.actionbar_normal_v3, container, false);
        }
        leftButton = actionBarView.findViewWithTag("BtnLeft");
        leftButton.setText(languageProperties.getProperty("BACK", ""));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button acts like the system back key by calling onBackPressed on the
                // activity.
                activity.onBackPressed();
            }
        });

        rightButton = actionBarView.findViewWithTag("BtnRight");
        rightButton.setVisibility(View.INVISIBLE);

        titleView = actionBarView.findViewWithTag("Text");
        titleView.setTextColor(Color.WHITE);
        titleView.setText(functionName);

        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setBackgroundDrawable(null);
        this.getSupportActionBar().setCustomView(actionBarView);

        contentView = inflater.inflate(R.layout.fragment_system_setting_combine, container, false);
        contentView.setBackgroundColor(Color.BLACK);

        typeSpinner = contentView.findViewById(R.id.spinner1);
        adapter = buildOfflinePushAdapter();
        adapter.setDropDownViewResource(R.layout.spinner_drop_textview);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first callback after setSelection reports the stored position, which already
                // equals selectedIndex, so opening the screen saves nothing. For example, stored
                // "true" gives "1", and setSelection(1) followed by a callback for position 1
                // leaves selectionChanged false. Picking position 0 afterwards sets "0" and writes
                // "false".
                if (selectedIndex.equals(Integer.toString(position))) {
                    selectionChanged = false;
                } else {
                    selectionChanged = true;
                    selectedIndex = Integer.toString(position);
                }

                saveOfflinePushSetting();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // readOfflinePushSetting also sets selectedIndex as a side effect, and that value is what
        // the listener compares against.
        typeSpinner.setSelection(Integer.parseInt(readOfflinePushSetting()));

        setupDescriptionViews();

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
