/*
 * Builds a settings screen where the user turns individual push message items on or off, with a
 * master offline-push switch in the action bar. loadPushItems copies the PushConfigure singleton's
 * items into the index-aligned arrays of PushItemState. onCreateView renders one row per
 * configurable item, and the row and switch listeners edit only those arrays. The master switch
 * enables or disables every row switch and stores its own state at once. Item choices reach
 * PushConfigure and preferences only through savePushSettings, which runs when the user leaves by
 * the back button or the back key.
 */
package com.drateto.function;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;

import java.math.BigInteger;

public class PushMessageSettingFragment extends BaseFragment2 {
    private static final String TAG = "PushMessageSetting";
    /**
     * Private and never assigned in this class, so it stays false and every guarded Log call is
     * skipped.
     */
    private static boolean DEBUG;
    private View rootView = null;
    private LinearLayout rightLayout;
    private LinearLayout contentLayout;
    private View backButton;
    private View titleView;

    //手機推播設定相關
    private PushConfigure pushConfigure;
    /**
     * Working copy of the items edited on this screen; index i in each array is the same item as
     * pushConfigure.getPushItem(i), which savePushSettings relies on when writing results back.
     */
    private PushItemState pushItems;

    private String functionName;
    private String functionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(context);
        appConfig = CommonUtility.getConfigProperties(context);
        // functionArgs must already be set by the base class when onCreate runs; functionName
        // becomes the action bar title and functionId is only logged.
        this.functionName = functionArgs.getString("functionName");
        this.functionId = functionArgs.getString("functionID");
        if(DEBUG)Log.d(TAG,"functionName:"+functionName+"_functionID:"+functionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //pushItems
        loadPushItems();
        // Items are reloaded from PushConfigure on every view creation, so row states start from
        // the stored configuration; only the offline switch is restored from saved state, and it
        // defaults to on when the key is absent.
        if(savedInstanceState!=null){
            pushConfigure.setOfflinePushStatus(savedInstanceState.getBoolean("openOfflinePush",true));
        }
        // The inflated layout becomes the custom action bar view, not part of the returned
        // content.
        rootView = inflater.inflate(R.layout.actionbar_alert_condition_setting, container, false);
        StockDetailHelper.setActionbarColor(rootView);

        backButton=rootView.findViewById(R.id.actionbar_left);
        ((DratetoActionBarButton)backButton).setText(languageProperties.getProperty("BACK", ""));

        ((IVariableFunction) context).setActionbarBack(backButton);

        titleView = rootView.findViewById(R.id.actionbar_title);
        ((DratetoTextView) titleView).setTextSize(DisplayUtil.dpToPx(context, 20));
        ((DratetoTextView) titleView).setGravity(Gravity.CENTER);
        ((DratetoTextView) titleView).setText(this.functionName);

        // The master switch's listener looks up rows in contentLayout, which is assigned later in
        // this method but before any user toggle can fire.
        rightLayout = rootView.findViewById(R.id.linearLayoutRight);
        addOfflinePushSwitch(rightLayout);

        // Saves before popping, the same order as the back key path in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DEBUG)Log.d(TAG,languageProperties.getProperty("BACK", ""));
                savePushSettings();
                getFragmentManager().popBackStack();
            }
        });

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(rootView);

        // contentLayout is the returned view: a fixed header row on top and a ScrollView holding
        // the item rows below it.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout_items = new LinearLayout(context);
        linearLayout_items.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView=new ScrollView(context);
        scrollView.addView(linearLayout_items);

        //layout property
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        p.leftMargin = 10;

        // The header pairs a left-aligned subtitle with a right-aligned label over the switch
        // column; both have weight 1, so they split the spare width evenly.
        LinearLayout header=new LinearLayout(context);
        header.setBackgroundColor(0xFF1A2125);

        TextView subtitle=new TextView(context);
        subtitle.setTextColor(Color.rgb(0xa3, 0xae, 0xb2));
        DisplayUtil.fitText(subtitle, languageProperties.getProperty("PUSH_MESSAGE_SETTING_SUBTITLE"),
                DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 14));
        int padding=DisplayUtil.dpToPx(context,10);
        LinearLayout.LayoutParams annouceSubtitleParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        annouceSubtitleParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
        annouceSubtitleParams.weight=1;
        annouceSubtitleParams.leftMargin=padding;
        header.addView(subtitle,annouceSubtitleParams);

        TextView switchTitle=new TextView(context);
        switchTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        switchTitle.setTextColor(Color.rgb(0xa3, 0xae, 0xb2));
        DisplayUtil.fitText(switchTitle, languageProperties.getProperty("PUSH_MESSAGE_SETTING_SWITCH"),
                DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 14));
        LinearLayout.LayoutParams subtitleParams=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        subtitleParams.weight=1;
        subtitleParams.rightMargin=padding;
        subtitleParams.leftMargin=padding;
        header.addView(switchTitle,subtitleParams);

        contentLayout.addView(header);

        //開關顯示於最右側
        LinearLayout.LayoutParams switchViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        switchViewParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        switchViewParams.rightMargin = 10;
        //推播設定項目
        for (int i = 0; i < pushItems.count; i++) {
            //推播設定項目是否開啟由 pushItem.canSetting 決定
            if (true == pushItems.canSetting[i]) {
                // Rows exist only for configurable items, so a row's position in
                // linearLayout_items need not equal i; rows are found by the tag i+"itemLayout",
                // and both the row and its switch get id i for the listeners in bindItemSwitch.
                LinearLayout itemLayout = new LinearLayout(context);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);

                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                DisplayUtil.fitText(textView, pushItems.names[i],
                        DisplayUtil.getScreenWidth(context), DisplayUtil.dpToPx(context, 18));
                // Reuses the header's subtitleParams, so item names get the same weight and
                // margins as the header label.
                itemLayout.addView(textView, subtitleParams);
                itemLayout.setTag(i+"itemLayout");
                // switch button
                SwitchButton switchButton = new SwitchButton(context);
                switchButton.initView();
                switchButton.setId(i);
                switchButton.setTag("switchButton");
                itemLayout.setId(i);
                //如果該項的open是true
                if (true == pushItems.openStates[i]) {
                    switchButton.switchToOn();
                } else {
                    switchButton.switchToOff();
                }

                // A row switch can be changed only while offline push is on; otherwise it still
                // shows its stored state but is disabled and has no listeners.
                boolean isOfflinePushOn=pushConfigure.openOfflinePush();
                switchButton.setenable(isOfflinePushOn);
                bindItemSwitch(isOfflinePushOn,switchButton,itemLayout);
                itemLayout.addView(switchButton, switchViewParams);
                View view=new View(context);
                view.setBackgroundColor(Color.LTGRAY);
                // Each row is 56dp tall and is followed by a 1px light gray divider.
                linearLayout_items.addView(itemLayout,new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(context, 56)));
                linearLayout_items.addView(view,new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,1));
            }
        }

        contentLayout.setBackgroundColor(Color.BLACK);
        contentLayout.addView(scrollView);
        return contentLayout;
    }

    /**
     * Creates the master switch that gates all item switches. Toggling it enables or disables each
     * configurable row switch and binds or removes its listeners. It then updates PushConfigure
     * and stores "true" or "false" under offlinePushStatus right away, while item states wait for
     * savePushSettings.
     */
    private void addOfflinePushSwitch(LinearLayout rightLayout){
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        SwitchButton switchButton=new SwitchButton(context);
        switchButton.setTitleSize(true);
        switchButton.initView();
        if(pushConfigure.openOfflinePush()){
            switchButton.switchToOn();
        }else{
            switchButton.switchToOff();
        }
        switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isOn) {
                for (int i = 0; i < pushItems.count; i++) {
                    if (true == pushItems.canSetting[i]) {
                        // The tag lookups match the tags set in onCreateView; a row for item i
                        // exists only when canSetting[i] is true, which the check above ensures.
                        SwitchButton switchButton = contentLayout.findViewWithTag(i + "itemLayout").findViewWithTag("switchButton");
                        switchButton.setenable(isOn);
                        bindItemSwitch(isOn, switchButton, (LinearLayout) contentLayout.findViewWithTag(i+"itemLayout"));
                    }
                }
                pushConfigure.setOfflinePushStatus(isOn);
                PreferenceUtil.putString(context,"offlinePushStatus",isOn?"true":"false");
            }
        });
        rightLayout.addView(switchButton);
    }

    /**
     * When enabled, attaches a switch listener that flips openStates for the switch id and a row
     * click listener that moves the switch opposite to the current state, so a tap anywhere on the
     * row acts like a tap on the switch. When disabled, both listeners are cleared, so neither the
     * switch nor the row can change the stored state.
     */
    private void bindItemSwitch(boolean enable, SwitchButton switchButton, LinearLayout layout) {
        if (enable) {
            switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

                @Override
                public void onCheckedChanged(boolean isOn) {
                    int i = switchButton.getId();
                    if (true == pushItems.canSetting[i]) {
                        // The state is toggled instead of taken from isOn, so each change event
                        // must match exactly one real flip of the switch.
                        pushItems.openStates[i] = !pushItems.openStates[i];
                    }
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int i = v.getId();
                    // The row click only moves the switch; openStates is changed in the switch
                    // listener above, not here.
                    SwitchButton switchButton = v.findViewWithTag("switchButton");
                    if (true == pushItems.canSetting[i]) {
                        if (pushItems.openStates[i]) {
                            switchButton.switchToOff();
                        } else {
                            switchButton.switchToOn();
                        }
                    }
                }
            });

        } else {
            switchButton.setOnCheckedChangeListener(null);
            layout.setOnClickListener(null);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the settings and pops the fragment. Only back returns true, so other keys reach
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(DEBUG)Log.d(TAG,"KEYCODE_BACK");

            savePushSettings();

            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putBoolean("openOfflinePush",pushConfigure.openOfflinePush());
    }

    public void loadPushItems() {
        if(DEBUG)Log.d(TAG,"init");
        // The arrays are sized from getPushItemSize and filled by a running index, so
        // getAllPushItem must yield no more items than that count.
        pushConfigure = PushConfigure.getInstance();
        pushItems = new PushItemState();
        pushItems.allocate(pushConfigure.getPushItemSize());

        int i = 0;
        for (PushConfigure.PushItem item : pushConfigure.getAllPushItem()) {
            pushItems.types[i] = item.type;
            pushItems.names[i] = item.name;
            pushItems.openStates[i] = item.open;
            pushItems.canSetting[i] = item.canSetting;
            i++;
            if(DEBUG)Log.d(TAG,"i:" + i + "_item.name:" + item.name + "_item.type:" + item.type + "_item.open:" + item.open);
        }
    }

    /**
     * Parallel arrays with one item per index; allocate must run before any access and discards
     * earlier contents.
     */
    private class PushItemState {
        public int count;
        public boolean[] openStates;
        public boolean[] canSetting;
        public String[] types;
        public String[] names;

        public void allocate(int count) {
            this.count = count;
            types = new String[count];
            names = new String[count];
            openStates = new boolean[count];
            canSetting = new boolean[count];
        }
    }

    /**
     * Encodes the open configurable items as a sum of powers of two keyed by each item's numeric
     * type; BigInteger lets a type exceed 62 without overflow. For example, types "0" and "3" open
     * with "5" closed give 1 + 8 = 9, and with offline push on the status string is "1" followed
     * by "9", that is "19". A type that is not an integer makes parseInt throw.
     */
    private void savePushSettings() {
        PushConfigure pushConfigure = PushConfigure.getInstance();
        BigInteger bigInteger = new BigInteger("0");
        BigInteger two = new BigInteger("2");
        String logString="";
        for (int i = 0; i < pushItems.count; i++) {
            //只有可設定的推播項目才會記錄，開啟的項目計入狀態值
            if (true == pushItems.canSetting[i]){
                if (true == pushItems.openStates[i]){
                    bigInteger = bigInteger.add(two.pow(Integer.parseInt(pushItems.types[i])));
                }
                // Records every configurable item, open or not, as type,Y or type,N plus a
                // semicolon, e.g. "0,Y;3,Y;5,N;", and copies the choice back into the shared
                // PushConfigure item at the same index.
                logString+= pushItems.types[i] + "," + (pushItems.openStates[i] ? "Y" : "N") + ";";
                pushConfigure.getPushItem(i).open=pushItems.openStates[i];
            }
        }
        // The leading digit carries the offline push switch and the rest is the decimal bitmask;
        // non-configurable items never set a bit, even if open in PushConfigure.
        String pushMessageStatus = (pushConfigure.openOfflinePush() ? "1" : "0");
        pushMessageStatus += bigInteger.toString();
        if(DEBUG)Log.d(TAG,"trunOn:"+logString);
        PreferenceUtil.putString(context, "pushMessageStatus", logString);
        ByteUtil.updatePushStatus(this.context, pushMessageStatus);
        ToastUtil.makeText(context, languageProperties.getProperty("PUSH_MESSAGE_SETTING_COMPLETE")).show();
    }
}
