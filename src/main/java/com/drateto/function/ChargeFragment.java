/*
 * Lets the user choose one of three network types and then asks for the server list, or skips the
 * choice when a type is already set. onAttach reads the current type from NetworkManager and
 * converts the padding and text sizes, and onCreateView checks that type first. A nonzero type
 * sends the server-list event at once and gives no view. Otherwise it builds a custom action bar
 * and a spinner whose position drives selectedType and the description texts. The OK button writes
 * selectedType back to NetworkManager before the same server-list event. Cancel and the back key
 * share one exit dialog.
 */
package com.drateto.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.calnodex.NetworkManager;
import com.drateto.function.k7.ServerIpDialog;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.StyledSpinnerAdapter;
import com.drateto.widget.DialogFactory;

public class ChargeFragment extends BaseFragment2 {

    private TextView titleView;
    private TextView promptView;
    private TextView internetDescView;
    private TextView methodView;
    private TextView serviceView;
    private Spinner typeSpinner;
    /**
     * Holds 0, 1 or 2, matching the spinner positions. It is first set in onAttach, then changed
     * by the spinner listener, and written back to NetworkManager by the OK button.
     */
    private byte selectedType;
    /**
     * Both pixel values are set in onAttach from 5dp and 18dp, so they are zero until onAttach has
     * run and all view styling depends on that order.
     */
    private int paddingPx;
    private int textSizePx;
    /**
     * Stays null until onCreateView inflates the layout, and updateDescriptionViews dereferences
     * it, so that method may only run after inflation.
     */
    private View contentView = null;
    private View actionBarView = null;

    /**
     * Attached to the title text. A long press opens ServerIpDialog, and returning true marks the
     * press as consumed.
     */
    private View.OnLongClickListener longClickListener =
            new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new ServerIpDialog(activity).show();
                    return true;
                }
            };

    /**
     * Builds a Bundle with FunctionType and FunctionEvent plus a nested "Config" bundle holding
     * Back=false, and passes it to progressHelper. Both the OK button and the early return in
     * onCreateView go through here.
     */
    private void requestServerList() {
        Bundle config = new Bundle();
        Bundle param = new Bundle();

        param.putBoolean("Back", false);
        config.putBundle("Config", param);
        config.putString("FunctionType", "LoginManager");
        config.putString("FunctionEvent", "GetServer");

        progressHelper.doFunctionEvent(config);
    }

    /**
     * Finds the three description views again on every call and restyles them before setting text,
     * so it can run for each spinner change. Index 0 hides the method line, 1 and 2 show it with
     * their own method text, and any other index leaves the old text in place.
     */
    private void updateDescriptionViews(int index) {
        internetDescView = (TextView) contentView.findViewById(R.id.textView2);
        internetDescView.setTextColor(Color.WHITE);
        internetDescView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        internetDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        methodView = (TextView) contentView.findViewById(R.id.textView3);
        methodView.setTextColor(Color.WHITE);
        methodView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        methodView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        serviceView = (TextView) contentView.findViewById(R.id.textView4);
        serviceView.setTextColor(Color.WHITE);
        serviceView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        serviceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        // All three branches use the same OFFLINE_PUSH_SERVICE_DESCRIPTION text. Only the first
        // line and the method line differ by index.
        if (index == 0) {
            internetDescView.setText(languageProperties.getProperty("INTERNET_DESCRIPTION"));
            methodView.setVisibility(View.GONE);
            serviceView.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));

        } else if (index == 1) {
            internetDescView.setText(languageProperties.getProperty("CHT_DESCRIPTION"));
            methodView.setVisibility(View.VISIBLE);
            methodView.setText(languageProperties.getProperty("CHT_METHOD"));
            serviceView.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));

        } else if (index == 2) {
            internetDescView.setText(languageProperties.getProperty("FET_DESCRIPTION"));
            methodView.setVisibility(View.VISIBLE);
            methodView.setText(languageProperties.getProperty("FET_METHOD"));
            serviceView.setText(languageProperties.getProperty("OFFLINE_PUSH_SERVICE_DESCRIPTION"));
        }

        // postInvalidate queues a redraw and may also be called from outside the UI thread.
        methodView.postInvalidate();
        internetDescView.postInvalidate();
        serviceView.postInvalidate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This value decides in onCreateView whether the selection screen is shown at all, so it
        // must be read before the view is created.
        selectedType = NetworkManager.getInstance(activity).getTelecomType();
        languageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        paddingPx = DisplayUtil.dpToPx(activity, 5);
        textSizePx = DisplayUtil.dpToPx(activity, 18);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A nonzero type means no choice is needed: the server list is requested right away and
        // null is returned, so this fragment shows no view of its own.
        if (selectedType != 0) {
            requestServerList();
            return null;
        }

        actionBarView = inflater.inflate(R.layout.actionbar_new_normal, container, false);
        actionBarView.setBackgroundResource(R.drawable.bg_title_charge);

        titleView = (TextView) actionBarView.findViewWithTag("Text");
        titleView.setTextColor(Color.WHITE);
        titleView.setText(languageProperties.getProperty("CHARGE_TITLE", ""));
        titleView.setOnLongClickListener(longClickListener);

        // INVISIBLE hides both side buttons but keeps their space in the layout.
        Button btnLeft = (Button)actionBarView.findViewWithTag("BtnLeft");
        btnLeft.setVisibility(View.INVISIBLE);
        Button btnRight = (Button)actionBarView.findViewWithTag("BtnRight");
        btnRight.setVisibility(View.INVISIBLE);
        // Replaces the action bar's normal content with the inflated custom view and removes its
        // background.
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setBackgroundDrawable(null);
        this.getSupportActionBar().setCustomView(actionBarView);

        contentView = inflater.inflate(R.layout.fragment_charge, container, false);
        contentView.setBackgroundColor(Color.BLACK);

        typeSpinner = (Spinner)contentView.findViewById(R.id.spinner1);
        // The order of these three labels must match the numbers stored in selectedType: position
        // 0 is type 0, 1 is 1 and 2 is 2.
        StyledSpinnerAdapter adapter = new StyledSpinnerAdapter(activity, new String[] {
                    languageProperties.getProperty("INTERNET"),
                    languageProperties.getProperty("CHT_INTERNET"),
                    languageProperties.getProperty("FET_INTERNET")
                });
        adapter.setTextSize(textSizePx);
        adapter.setTextColor(Color.WHITE);
        adapter.setGravity(Gravity.CENTER);
        typeSpinner.setAdapter(adapter);
        // Maps the spinner position straight to selectedType, with any position above 1 becoming
        // 2, and refreshes the descriptions to match.
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    selectedType = 0;
                } else if (position == 1) {
                    selectedType = 1;
                } else {
                    selectedType = 2;
                }

                updateDescriptionViews(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Uses the same mapping as the listener. The index is kept so the descriptions can be
        // filled below without waiting for the spinner's selection callback.
        int typeIndex;
        if (selectedType == 0) {
            typeSpinner.setSelection((typeIndex = 0));
        } else if (selectedType == 1) {
            typeSpinner.setSelection((typeIndex = 1));
        } else {
            typeSpinner.setSelection((typeIndex = 2));
        }

        // DisplayUtil.fitText is given the full screen width and the 18dp pixel size as limits for
        // the prompt text.
        promptView = (TextView) contentView.findViewById(R.id.textView1);
        promptView.setTextColor(Color.WHITE);
        promptView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        DisplayUtil.fitText(
                promptView,
                languageProperties.getProperty("PLEASE_CHOICE_CHARGE"),
                DisplayUtil.getScreenWidth(activity),
                textSizePx);

        // Fills the descriptions for the initial selection so they are already shown when the view
        // first appears.
        updateDescriptionViews(typeIndex);

        LinearLayout group = contentView.findViewById(R.id.buttonGroup);
        group.setVisibility(View.VISIBLE);

        Button ok = contentView.findViewById(R.id.ok);
        ok.setText(languageProperties.getProperty("CHARGE_CONNECT", "Connect"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // peekInstance runs here after onAttach has already called
                // NetworkManager.getInstance.
                NetworkManager manager = NetworkManager.peekInstance();

                // The order matters: the chosen type is set and saved, and the socket flag is
                // logged as false, before the server-list event runs with the new type.
                manager.setTelecomType(selectedType);
                manager.saveTelecomType();
                manager.logSocketFlag(false);

                requestServerList();
            }
        });
        Button cancel = contentView.findViewById(R.id.cancel);
        cancel.setText(languageProperties.getProperty("EXIT_PROGRAM", "Exit"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Its positive action calls finish on the activity and then System.exit(0), which
                // ends the whole process, not just this screen.
                Dialog dialog = DialogFactory.createMessageDialog(
                        activity,
                        -999,
                        languageProperties.getProperty("MSG_NOTIFICATION"),
                        languageProperties.getProperty("THANK_USE_SYSTEM"),
                        languageProperties.getProperty("EXIT_PROGRAM"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                System.exit(0);
                            }
                        },
                        false);

                dialog.show();
            }
        });

        return contentView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Dialog dialog = DialogFactory.createMessageDialog(
                    activity,
                    -999,
                    languageProperties.getProperty("MSG_NOTIFICATION"),
                    languageProperties.getProperty("THANK_USE_SYSTEM"),
                    languageProperties.getProperty("EXIT_PROGRAM"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            System.exit(0);
                        }
                    },
                    false);

            dialog.show();
        }

        return true;
    }

}
