/*
 * Shows a risk agreement screen whose body is HTML from a string resource, under a custom action
 * bar whose side buttons are hidden, and waits for the user to agree or reject. onCreateView
 * inflates the layout and installs the action bar. It finds the text view and buttons, and only
 * then calls setupButtons, which needs them. Agreeing stores a preference flag and opens the login
 * event screen in content_frame. Rejecting asks for confirmation, then flushes behavior data and
 * ends the process. onDestroyView hides the action bar that initActionBar customised.
 */
package com.drateto.function.k7;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenIds;
import com.drateto.function.DrawableIds;
import com.drateto.function.FragmentNavigator;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.ads.BehaviorLogger;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.OnFinishService;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DialogFactory;

import java.util.Properties;

public class RiskAgreementFragment extends BaseFragment2
{


    /**
     * Inflated in onCreateView and returned as the fragment's view; the content text view and both
     * buttons are looked up inside it.
     */
    private View rootView = null;
    /**
     * Inflated with attachToRoot false so it is not added to the fragment's container but handed
     * to setCustomView instead.
     */
    private View actionBarView = null;
    private TextView titleTextView, contentTextView;
    private Button agreeButton, rejectButton;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StockDetailHelper.getActivityInteger(getActivity(), DimenIds.offline_push_description_context_text_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(LayoutRes.trade_risk_agreement, container, false);
        initActionBar(inflater, container);
        contentTextView = rootView.findViewById(ViewIds.textView01);
        agreeButton = rootView.findViewById(ViewIds.button01);
        rejectButton = rootView.findViewById(ViewIds.button02);
        // The reject label comes from a fixed literal in code rather than from the layout or a
        // string resource.
        rejectButton.setText("拒絕");
        // Must run after the three findViewById calls above, since it dereferences contentTextView
        // and both buttons.
        setupButtons();

        return rootView;
    }

    private void initActionBar(LayoutInflater inflater, ViewGroup container)
    {

        actionBarView =  inflater.inflate(LayoutRes.actionbar_normal, container, false);
        actionBarView.setBackgroundResource(DrawableIds.bg_title_charge);
        // Both side buttons are made INVISIBLE rather than GONE, so they keep their space in the
        // bar and the title does not shift.
        actionBarView.findViewById(ViewIds.BtnLeft).setVisibility(View.INVISIBLE);
        actionBarView.findViewWithTag("BtnRight").setVisibility(View.INVISIBLE);

        titleTextView = actionBarView.findViewById(ViewIds.headerName);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setText(StringResourceIds.usage_permission_descriptionfo_msg_title);

        // Custom display must be on and home display off for the inflated view to replace the
        // default title and icon; the null background leaves the custom view's own drawable
        // showing.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBarView);

    }


    private void setupButtons()
    {
        String contentStr = getString(StringResourceIds.usage_permission_descriptionfo_msg_content);
        // LinkMovementMethod makes anchors in the HTML respond to taps; without it the links
        // render but do nothing.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setText(Html.fromHtml(contentStr));
        agreeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag is stored as the single ASCII byte '1' under IsReadTradeRiskAgreement,
                // so the saved value is one byte, not a boolean.
                byte[] flag = new byte[] { '1' };
                TradeImpl.other.setPreference(activity, "IsReadTradeRiskAgreement", flag);
                Bundle bundle = new Bundle();
                // Back is put as false in the bundle handed with the NEW_LOGIN event, which
                // FragmentNavigator shows in content_frame in place of this screen.
                bundle.putBoolean("Back", false);

                FragmentNavigator.showEvent(getActivity(), getActivity().getSupportFragmentManager(), EnumSet.EventType.NEW_LOGIN, bundle,
                        ViewIds.content_frame);
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Properties LanguageProperties = CommonUtility.loadMessageProperties(getActivity());
                DialogFactory.createConfirmDialog(
                        getActivity(),
                        LanguageProperties.getProperty("EXIT_APP_ASK"),
                        LanguageProperties.getProperty("CONFIRM"),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                                // Session end, behavior save and logger flush run before finish
                                // and System.exit(0), because exiting kills the process and
                                // anything still held only in memory would be lost.
                                BehaviorUtility.getInstance().sendSessionEnd();
                                BehaviorUtility.getInstance().saveBehaviors();
                                BehaviorLogger.getInstance().flush();
                                // The finish service is started only when
                                // CommonInfo.enableAfterService is set, and always before the
                                // process exits.
                                if (CommonInfo.enableAfterService == true)
                                {
                                    getActivity().startService(new Intent(getActivity(), OnFinishService.class));
                                }

                                getActivity().finish();
                                // System.exit(0) ends the whole process, not only this activity,
                                // so no later lifecycle callback of this fragment can be relied on
                                // to run.
                                System.exit(0);
                            }
                        },
                        LanguageProperties.getProperty("CANCEL"),
                        new DialogInterface.OnClickListener()
                        {
                            // Cancel, and a back press or outside tap through the cancel listener,
                            // only close the dialog and leave the agreement screen in place.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                dialog.dismiss();
                            }
                        }).show();

            }
        });

    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Hides the action bar when this view goes away; WebContentFragment shows it again in
        // onActivityCreated.
        getSupportActionBar().hide();
    }
}
