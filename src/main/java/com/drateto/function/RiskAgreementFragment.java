/*
 * Shows the risk agreement text under a titled action bar that has both side buttons hidden. There
 * are two buttons: one opens UsagePermissionDescriptionFragment in content_frame, and the other
 * asks whether to quit and then ends the app. onCreateView inflates the root, sets up the bar,
 * looks up the three views and only then calls bindButtons, which needs all three of them set.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.function.ads.BehaviorLogger;
import com.drateto.function.web.UsagePermissionDescriptionFragment;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.draw.DialogBuilder;

import java.util.Properties;

public class RiskAgreementFragment extends BaseFragment2{

    /**
     * The layout root, inflated in onCreateView and returned from it.
     */
    private View rootView = null;

    /**
     * The custom action bar view, built in setupActionBar.
     */
    private View actionBarView = null;

    private TextView headerNameView;

    private TextView contentView;

    private Button detailButton;

    private Button exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StockDetailHelper.getActivityInteger(activity, DimenIds.offline_push_description_context_text_size);
    }

    /**
     * Bind ActionBar Layout
     *
     * @param inflater the layout inflater
     * @param container the parent view group
     */
    private void setupActionBar(LayoutInflater inflater, ViewGroup container) {
        // Inflate actionbar_normal.xml and hide both side buttons
        actionBarView = inflater.inflate(LayoutRes.actionbar_normal, container, false);
        actionBarView.setBackgroundResource(DrawableIds.bg_title_charge);
        // The left button is found by id and the right one by tag. INVISIBLE keeps both in the
        // layout space, unlike GONE.
        actionBarView.findViewById(ViewIds.BtnLeft).setVisibility(View.INVISIBLE);
        actionBarView.findViewWithTag("BtnRight").setVisibility(View.INVISIBLE);
        headerNameView = actionBarView.findViewById(ViewIds.headerName);
        headerNameView.setTextColor(Color.WHITE);
        headerNameView.setText(getString(StringResourceIds.fo_rule_msg_title));

        // set ActionBar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(actionBarView);
    }

    /**
     * Bind Button Layout
     */
    private void bindButtons(){

        // The agreement text is a string resource holding HTML markup.
        String content = getString(StringResourceIds.fo_rule_msg_content);


        // LinkMovementMethod makes links in the HTML text respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(Html.fromHtml(content));


        detailButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("Back", false);
                // Back=false goes to the description fragment, which is committed into
                // content_frame.
                FragmentNavigator.commitFragment(getActivity(), getActivity().getSupportFragmentManager(), EnumSet.EventType.USAGE_PERMISSION_DESCRIPTION,
                        new UsagePermissionDescriptionFragment(), bundle, null, 0, ViewIds.content_frame);
            }
        });


        exitButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                final Properties mb = CommonUtility.loadMessageProperties(activity);
                DialogBuilder.createTwoButtonDialog(activity, mb.getProperty("EXIT_APP_ASK"),
                        mb.getProperty("CONFIRM"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // BehaviorLogger
                                BehaviorUtility.getInstance().sendSessionEnd();
                                // Session end is recorded before the behaviors are saved, and the
                                // logger is flushed last, so the saved data includes the end
                                // event.
                                BehaviorUtility.getInstance().saveBehaviors();
                                BehaviorLogger.getInstance().flush();
                                // The finishing service starts only when
                                // CommonInfo.enableAfterService is set.
                                if (CommonInfo.enableAfterService) {
                                    activity.startService(new android.content.Intent(
                                            activity,
                                            com.drateto.function.util.OnFinishService.class));
                                }
                                activity.finish();
                                // After the activity finishes, System.exit(0) ends the whole
                                // process.
                                System.exit(0);
                            }
                        },
                        mb.getProperty("CANCEL"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back-key or outside-touch cancels also just dismiss the dialog,
                                // without exiting.
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(LayoutRes.trade_risk_agreement, container,false);

        // The action bar does not depend on rootView, so it could be set up at any point before
        // the return.
        setupActionBar(inflater, container);

        contentView = rootView.findViewById(ViewIds.textView01);
        detailButton = rootView.findViewById(ViewIds.button01);
        exitButton = rootView.findViewById(ViewIds.button02);

        // Must follow the three findViewById calls, because bindButtons uses contentView,
        // detailButton and exitButton.
        bindButtons();

        return rootView;
    }
}
