/*
 * Lets the user pick a connection channel from a spinner and keep it. onAttach reads the current
 * telecom type from the NetworkManager instance into two fields: selectedChannel holds the pending
 * choice and savedChannel holds the stored one. The spinner listener updates selectedChannel and
 * redraws the description texts. Save writes the choice to NetworkManager, and writes a plan name
 * to a PreferenceStore and to PreferenceUtil under functionId. Leaving by the action-bar Back
 * button or the hardware Back key compares the two fields and, when they differ, asks whether to
 * save before calling the activity's onBackPressed.
 */
package com.drateto.function;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import app.calnodex.NetworkManager;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.StyledSpinnerAdapter;
import com.drateto.widget.draw.DialogBuilder;

public class ChargeSettingFragment extends BaseFragment2 {
    /**
     * Channel picked in the spinner, which may not be stored yet; it equals the spinner position,
     * with 0 for Internet, 1 for the CHT entry and 2 for the FET entry.
     */
    private byte selectedChannel;
    /**
     * Channel last known to be stored; when it differs from selectedChannel, leaving the screen
     * shows a save prompt.
     */
    private byte savedChannel;
    /**
     * Dimension values filled by initTextSizes and passed through DisplayUtil.scaleSize when
     * applied.
     */
    private int titleTextSize;
    private int contentTextSize;
    private int spinnerTextSize;
    private String functionName;
    /**
     * Key under which the chosen plan name is written to both PreferenceStore and PreferenceUtil.
     */
    private String functionId;
    /**
     * Kept so refreshDescriptions can find the description views after onCreateView has returned.
     */
    private View contentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // These must be loaded here, before onCreateView reads its labels from languageProperties.
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);

        // The arguments must carry "functionName" for the action-bar title and "functionID" for
        // the storage key.
        functionName = arguments.getString("functionName");
        functionId = arguments.getString("functionID");

        // Both fields start from the same value, so leaving without changing the spinner skips the
        // save prompt.
        NetworkManager nm = NetworkManager.peekInstance();
        selectedChannel = nm.getTelecomType();
        savedChannel = nm.getTelecomType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text sizes are read once here, before onCreateView and refreshDescriptions use them.
        initTextSizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View actionbar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

        StockDetailHelper.setActionbarColor(actionbar);

        View actionbarBack = actionbar.findViewById(ViewIds.actionbar_left);
        ((DratetoActionBarButton) actionbarBack).setText(languageProperties.getProperty("BACK", ""));
        ((IVariableFunction) activity).setActionbarBack(actionbarBack);

        DratetoTextView title = actionbar.findViewById(ViewIds.actionbar_title);
        title.setTextColor(Color.WHITE);
        title.setText(functionName);
        title.setTextSize(DisplayUtil.scaleSize(activity, 20));
        title.setGravity(Gravity.CENTER);

        View actionbarSave = actionbar.findViewById(ViewIds.actionbar_right);
        ((DratetoActionBarButton) actionbarSave).setText(languageProperties.getProperty("SAVE", ""));
        actionbarSave.setVisibility(View.VISIBLE);

        actionbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkManager nm = NetworkManager.peekInstance();
                // Reads the stored channel again instead of trusting the field, so the comparison
                // uses what NetworkManager holds at click time.
                savedChannel = nm.getTelecomType();
                if (savedChannel != selectedChannel) {
                    DialogBuilder.createDialog(
                            activity,
                            android.R.drawable.ic_dialog_alert,
                            languageProperties.getProperty("MSG_NOTIFICATION","訊息通知"),
                            languageProperties.getProperty("SYSTEM_SETTING_CUSTOM_SAVE",""),
                            languageProperties.getProperty("YES", "是"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes stores the pending channel and leaves, and No leaves
                                    // without storing. Either way the dialog is dismissed before
                                    // onBackPressed.
                                    String plan = null;

                                    NetworkManager nm = NetworkManager.peekInstance();
                                    // The value is set on NetworkManager first and then persisted
                                    // by saveTelecomType.
                                    nm.setTelecomType(selectedChannel);
                                    nm.saveTelecomType();

                                    // Maps the channel byte to a plan name: 1 gives "CHT", 2 gives
                                    // "FET", 3 gives "QMA", and any other value, including 0,
                                    // gives "INTERNET". For example, picking the second spinner
                                    // entry sets channel 1 and stores "CHT".
                                    if (selectedChannel == 1) {
                                        plan = "CHT";
                                    } else if (selectedChannel == 2) {
                                        plan = "FET";
                                    } else if (selectedChannel == 3) {
                                        plan = "QMA";
                                    } else {
                                        plan = "INTERNET";
                                    }
                                    // Each save opens a new PreferenceStore, and the same plan
                                    // name also goes to PreferenceUtil, so both stores hold the
                                    // same value for functionId.
                                    PreferenceStore preferenceStore = new PreferenceStore(
                                            activity);
                                    preferenceStore.open();
                                    preferenceStore.saveValue(functionId, plan);
                                    PreferenceUtil.putValue(activity, functionId, plan);
                                    dialog.dismiss();
                                    activity.onBackPressed();
                                }
                            },
                            languageProperties.getProperty("NO", "否"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.onBackPressed();
                                }
                            }).show();
                } else {
                    activity.onBackPressed();
                }
            }
        });

        // Saves the selection without leaving the screen, using the same channel-to-name mapping
        // as the back prompt. savedChannel follows the saved choice, so Back then leaves unasked.
        actionbarSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String connectionType = null;

                NetworkManager nm = NetworkManager.peekInstance();
                nm.setTelecomType(selectedChannel);
                nm.saveTelecomType();
                savedChannel = selectedChannel;

                if (selectedChannel == 1) {
                    connectionType = "CHT";
                } else if (selectedChannel == 2) {
                    connectionType = "FET";
                } else if (selectedChannel == 3) {
                    connectionType = "QMA";
                } else {
                    connectionType = "INTERNET";
                }


                PreferenceStore preferenceStore = new PreferenceStore(
                        activity);
                preferenceStore.open();
                preferenceStore.saveValue(functionId, connectionType);
                PreferenceUtil.putValue(activity, functionId, connectionType);
                // The toast confirms the save. The screen stays open.
                ToastUtil.makeText(activity, languageProperties.getProperty("CHARGE_SETTING_COMPLETE")).show();

            }
        });

        // Replaces the default action bar content with the custom view inflated above.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(actionbar);

        contentView = inflater.inflate(
                LayoutRes.fragment_system_setting_combine, container, false);

        contentView.setBackgroundColor(Color.BLACK);

        Spinner spinner = ((Spinner) contentView.findViewById(ViewIds.spinner1));

        // The order of these entries fixes the channel values: position 0 is Internet, 1 is CHT
        // and 2 is FET.
        final String[] spinnerArray = new String[]{
                languageProperties.getProperty("INTERNET"),
                languageProperties.getProperty("CHT_INTERNET"),
                languageProperties.getProperty("FET_INTERNET")
        };

        StyledSpinnerAdapter adapter = new StyledSpinnerAdapter(activity,spinnerArray);
        adapter.setTextSize(DisplayUtil.scaleSize(activity, spinnerTextSize));
        adapter.setTextColor(Color.WHITE);
        adapter.setGravity(Gravity.CENTER);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Copies the position straight into selectedChannel, so the first entry gives 0
                // and the third gives 2.
                switch (position) {
                    case 0:
                        selectedChannel = 0;
                        break;

                    case 1:
                        selectedChannel = 1;
                        break;

                    case 2:
                        selectedChannel = 2;
                        break;

                    case 3:
                        selectedChannel = 3;
                        break;
                }
                // The description texts are rebuilt on every selection so that they match the
                // chosen channel.
                refreshDescriptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the spinner on the current channel. The listener is attached first, so a selection
        // callback can fill the descriptions.
        spinner.setSelection(Integer.valueOf(selectedChannel));

        TextView textView1 = contentView.findViewById(ViewIds.textView1);
        textView1.setTextColor(Color.WHITE);
        textView1.setPadding(5, 5, 5, 5);
        // Fits the prompt text to the screen width at the scaled title size.
        DisplayUtil.fitText(textView1,
                languageProperties.getProperty("PLEASE_CHOICE_CHARGE"),
                DisplayUtil.getScreenWidth(activity),
                DisplayUtil.scaleSize(activity, titleTextSize));

        return contentView;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * 初始化版面各物件的字體大小。
     */
    private void initTextSizes() {
        // Reads three integer dimensions through StockDetailHelper; they are scaled later, where
        // they are applied.
        contentTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_content_text_size);
        titleTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_choice_title_text_size);
        spinnerTextSize = StockDetailHelper.getActivityInteger(activity, DimenIds.charge_setting_frame_spinner_text_size);
    }

    /**
     * 說明切換時，重設相應文字。
     */
    private void refreshDescriptions() {
        // Each call first resets all three views to empty text at the scaled content size, then
        // fills them by channel.
        TextView textView2 = contentView.findViewById(ViewIds.textView2);
        textView2.setTextColor(Color.WHITE);
        textView2.setPadding(5, 5, 5, 5);
        DisplayUtil.fitText(textView2, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, contentTextSize));

        TextView textView3 = contentView.findViewById(ViewIds.textView3);
        textView3.setTextColor(Color.WHITE);
        textView3.setPadding(5, 5, 5, 5);
        DisplayUtil.fitText(textView3, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, contentTextSize));

        TextView textView4 = contentView.findViewById(ViewIds.textView4);
        textView4.setTextColor(Color.WHITE);
        textView4.setPadding(5, 5, 5, 5);
        DisplayUtil.fitText(textView4, "", DisplayUtil.getScreenWidth(activity), DisplayUtil.scaleSize(activity, contentTextSize));
        // Channel 0 hides textView3, and channels 1 and 2 show it with their method text. For any
        // other value the three views stay empty, and textView3 keeps its last visibility.
        if (selectedChannel == 0) {
            textView2.setText(languageProperties.getProperty("INTERNET_DESCRIPTION"));
            textView3.setVisibility(View.GONE);
            textView4.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));
        }else if (selectedChannel == 1) {

            textView2.setText(languageProperties.getProperty("CHT_DESCRIPTION"));
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(languageProperties.getProperty("CHT_METHOD"));
            textView4.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));
        } else if (selectedChannel == 2) {

            textView2.setText(languageProperties.getProperty("FET_DESCRIPTION"));
            textView3.setVisibility(View.VISIBLE);
            textView3.setText(languageProperties.getProperty("FET_METHOD"));
            textView4.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));
        }

        // Asks for a redraw of the three views after their text and visibility change.
        textView3.postInvalidate();
        textView2.postInvalidate();
        textView4.postInvalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Compares against the savedChannel field as it stands, without reading NetworkManager
            // again as the action-bar Back does.
            if (savedChannel != selectedChannel) {
                DialogBuilder.createConfirmDialog(activity, languageProperties.getProperty("SYSTEM_SETTING_CUSTOM_SAVE", ""), languageProperties.getProperty("YES", "是"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkManager nm = NetworkManager.peekInstance();
                        nm.setTelecomType(selectedChannel);
                        nm.saveTelecomType();

                        // This Yes path does more than the action-bar paths. Channel 0 calls
                        // logSocketFlag(true), and any other channel stores its number under
                        // "charge". For example, channel 2 stores "2" under "charge" and "FET"
                        // under functionId.
                        if (selectedChannel == 0) {
                            nm.logSocketFlag(true);
                        } else {
                            PreferenceUtil.putValue(activity, "charge", Integer.toString(selectedChannel));
                        }
                        String plan = null;
                        if (selectedChannel == 1) {
                            plan = "CHT";

                        } else if (selectedChannel == 2) {
                            plan = "FET";

                        } else if (selectedChannel == 3) {
                            plan = "QMA";

                        } else {
                            plan = "INTERNET";

                        }
                        PreferenceStore preferenceStore = new PreferenceStore(
                                activity);
                        preferenceStore.open();
                        preferenceStore.saveValue(functionId, plan);
                        PreferenceUtil.putValue(activity, functionId, plan);
                        dialog.dismiss();
                        activity.onBackPressed();
                    }

                }, languageProperties.getProperty("NO", "否"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.onBackPressed();

                    }
                }).show();
                // Returning true consumes the key so the default back handling does not run while
                // the dialog is open. When the channels match, the key goes on to super.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
