/*
 * Shows an agreement screen and records the user's acceptance before going on to login.
 * onCreateView builds a custom action bar with both side buttons hidden and a fitted title, then
 * inflates the agreement layout into container and calls initViews to size its views and bind the
 * buttons. Every size is a base number passed through DisplayUtil.scaleSize and applied in pixels.
 * The agreement body is HTML, read from a cached file when one exists and from message properties
 * otherwise. Cancel and the back key both call activity.onBackPressed. Confirm sends the orderSign
 * request, stores a local flag and fires an event that carries the login target and order fields
 * from this fragment's config.
 */
package com.drateto.trade.mtkorder.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.securities.object.ACCInfo;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;

import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;

public class SignAgreementFragment extends AccountBaseFragment2 {

    /**
     * Root of the inflated agreement layout; initViews finds all of its views in it, so
     * onCreateView assigns it before calling initViews.
     */
    private ViewGroup container;

    private TextView titleView;

    private TextView contentView;

    private TextView subTitleView;

    /**
     * Sizes are set with COMPLEX_UNIT_PX, so text follows the scaled pixel value rather than sp;
     * for example, the title uses base 13 and the content uses base 15.
     */
    private void initViews() {
        titleView = container.findViewById(ViewIds.agreen_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.scaleSize(activity, 13));
        titleView.getLayoutParams().height = DisplayUtil.scaleSize(
                activity, 26);

        contentView = container.findViewById(ViewIds.agreen_content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.scaleSize(activity, 15));
        contentView.setPadding(DisplayUtil.scaleSize(activity, 17),
                DisplayUtil.scaleSize(activity, 17), DisplayUtil.scaleSize(activity, 17),
                DisplayUtil.scaleSize(activity, 17));
        // Prefer the downloaded agreement text, fall back to the bundled message
        Spanned content = null;
        // A null result means there is no cached file; the property default is "", which gives
        // empty text. Html.fromHtml makes markup from either source render rather than show as
        // tags.
        byte[] data = CacheUtil.readFile(activity, "broker_order_sign_content.txt");
        if (data != null) {
            content = Html.fromHtml(CacheUtil.bytesToString(data));
        } else {
            content = Html.fromHtml(CommonUtility.loadMessageProperties(activity).getProperty("MTK_BROKER_SIGH_CONTENT", ""));
        }
        contentView.setText(content);

        container.findViewById(ViewIds.ll_bottom).getLayoutParams().height = DisplayUtil.scaleSize(activity, 65);

        subTitleView = container.findViewById(ViewIds.agreen_sigh_title_2);
        subTitleView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 28);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));

        container.findViewById(ViewIds.ll_button).getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);

        Button cancel = container.findViewById(ViewIds.cancel);
        cancel.getLayoutParams().width = DisplayUtil.scaleSize(activity, 143);
        cancel.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit as the back key in onKeyDown, so both ways out leave the
                // isSignAgreement flag unset.
                activity.onBackPressed();
            }
        });

        Button confirm = container.findViewById(ViewIds.confirm);
        confirm.getLayoutParams().width = DisplayUtil.scaleSize(activity, 143);
        confirm.getLayoutParams().height = DisplayUtil.scaleSize(activity, 30);
        ((LinearLayout.LayoutParams)confirm.getLayoutParams()).setMargins(DisplayUtil.scaleSize(activity, 10),0, 0, 0);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set agree broker order sign
                Calnodex.orderSign(new TelegramCallback() {
                    @Override
                    public void callback(Response response) {

                    }

                    @Override
                    public void callbackTimeout() {

                    }
                });

                // orderSign's callbacks are empty, so its response and timeout are ignored and the
                // steps below run as soon as the request is sent, whatever its result.
                PreferenceStore store = new PreferenceStore(SignAgreementFragment.this.activity);
                store.load();
                store.putBoolean("isSignAgreement", true);

                // The outer bundle names the event through FunctionType and FunctionEvent; the
                // nested Config copies LOGIN_TO, STKITEM, HASORDERTYPE, ISODDTAB, ORDERTYPE and
                // PRICE from this fragment's config. Keys that are absent there arrive as Bundle
                // defaults: null, false or 0.
                Bundle bundle = new Bundle();
                Bundle config = new Bundle();
                String loginTo = SignAgreementFragment.this.config.getString("LOGIN_TO");
                config.putBoolean("Back", false);
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "MTK_MULTIPLE_BROKER_LOGIN");
                config.putString("LOGIN_TO", loginTo);
                config.putParcelable("STKITEM",SignAgreementFragment.this.config.getParcelable("STKITEM"));
                config.putBoolean("HASORDERTYPE",SignAgreementFragment.this.config.getBoolean("HASORDERTYPE"));
                config.putBoolean("ISODDTAB",SignAgreementFragment.this.config.getBoolean("ISODDTAB"));

                config.putInt("ORDERTYPE",SignAgreementFragment.this.config.getInt("ORDERTYPE"));
                config.putString("PRICE",SignAgreementFragment.this.config.getString("PRICE"));


                bundle.putBundle("Config", config);
                SignAgreementFragment.this.function.doFunctionEvent(bundle);

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACCInfo.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ACCInfo.getInstance();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with no parent, so the view is not attached here; it is returned at the end as
        // the fragment's view.
        this.container = (ViewGroup) layoutInflater.inflate(LayoutRes.mtk_goorder_sigh, null);

        // Inflated against the container argument with attachToRoot false, so only layout params
        // come from it before it becomes the custom action bar view.
        View view = layoutInflater.inflate(LayoutRes.trade_actionbar_normal, container, false);
        DratetoButton left = view.findViewById(ViewIds.BtnLeft);
        // INVISIBLE keeps the button's space, so the title stays where it is while neither side
        // button can be pressed.
        left.setVisibility(View.INVISIBLE);

        DratetoButton right = view.findViewById(ViewIds.actionbar_right);
        right.setVisibility(View.INVISIBLE);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().setCustomView(view);

        TextView title = view.findViewWithTag("Text");
        // The title fits a width of screen width / 2.5, for example 1080 px → 432 px, at scaled
        // size 16; the default text is used when the property is missing.
        DisplayUtil.setFitText(title, messageProperties.getProperty("MTK_BROKER_SIGH_TITLE", "複委託下單服務條款"), (int)(DisplayUtil.getScreenWidth(activity) / 2.5), DisplayUtil.scaleSize(activity, 16), Color.WHITE);
        setBottomMenuEnabled(false);

        // Must follow the assignment of this.container, which initViews reads.
        initViews();

        return this.container;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true after onBackPressed, so super never sees it;
        // every other key goes to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                activity.onBackPressed();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
