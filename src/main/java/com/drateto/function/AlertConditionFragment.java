package com.drateto.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.util.ByteUtil;
import com.drateto.variable.utility.CommonUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition picker of a price alert (ALERT_CONDITION; AlertNotificationFragment opens it from
 * its condition field for request 1000 with MarketType, Type and skipNews in its arguments): one
 * row per condition the alert-condition file (MTF api 206) lists for the stock's market - the
 * market whose mid is MarketType and whose mt is Type, else the one of that mid without mt - in
 * the order of its groups' items; news subscription (type 33) is left out when skipNews. A tap
 * hands the condition to the target page as result 1 (ConditionCode the group's code,
 * ConditionName, ConditionType the condition's code, ConditionUnit, ShowConditionValue for a
 * predicate condition, it "c") and closes the picker.
 */
public class AlertConditionFragment extends BaseFragment2 {

    private final List<Response_206.Condition> conditions = new ArrayList<>();
    private final List<String> groupCodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loadConditions(fragmentArgs.getString("MarketType", ""), fragmentArgs.getString("Type", ""),
                fragmentArgs.getBoolean("skipNews"));
        List<String> names = new ArrayList<>();
        for (Response_206.Condition condition : conditions) names.add(condition.name);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        return list;
    }

    private void loadConditions(String marketType, String type, boolean skipNews) {
        byte[] file = CommonUtility.readFileBytes(activity, MTF.getApiFileContent(MTF.Api.AlertCondition));
        if (file == null) return;
        Response_206 config = new Gson().fromJson(ByteUtil.bytesToString(file), Response_206.class);
        Response_206.Market market = null;
        for (Response_206.Market m : config.markets) {
            if (!m.mid.equals(marketType)) continue;
            if (type.equals(m.getMt())) {
                market = m;
                break;
            }
            if (m.getMt() == null && market == null) market = m;
        }
        if (market == null) return;
        for (Response_206.Group group : market.group) {
            for (String item : group.items) {
                for (Response_206.Condition condition : config.condition) {
                    if (!condition.id.equals(item) || (skipNews && condition.code.equals("33"))) continue;
                    conditions.add(condition);
                    groupCodes.add(group.code);
                }
            }
        }
    }

    private void pick(int position) {
        Response_206.Condition condition = conditions.get(position);
        Intent result = new Intent();
        result.putExtra("ConditionCode", groupCodes.get(position));
        result.putExtra("ConditionName", condition.name);
        result.putExtra("ConditionType", condition.code);
        result.putExtra("ConditionUnit", condition.getUnit());
        result.putExtra("ShowConditionValue", "c".equals(condition.getIt()));
        if (getTargetFragment() != null) getTargetFragment().onActivityResult(getTargetRequestCode(), 1, result);
        getFragmentManager().popBackStack();
    }
}
