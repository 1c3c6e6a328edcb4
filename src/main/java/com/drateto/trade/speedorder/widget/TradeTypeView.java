/*
 * Builds a row of two equal spinners: position types from TPParameters and order conditions from
 * FOOrderExecutor.Condition. Each spinner forwards selections to its own replaceable listener, and
 * a null listener drops them. A position-type selection becomes a PositionType that carries the
 * label, its code from the position-type map and the spinner position. An order-condition
 * selection passes only the raw position.
 */
package com.drateto.trade.speedorder.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.speedorder.helper.SpeedOrderHelper;
import com.drateto.trade.speedorder.order.executor.FOOrderExecutor;
import com.drateto.variable.utility.DisplayUtil;

import java.util.Map;

/**
 * The futures/options order condition area: the position type (trade parameters
 * FUTURES_POSITION_TYPES, each mapped to its code by FUTURES_POSITION_TYPE_MAP) and the order
 * condition (ROD, IOC, FOK: spinner positions 0-2).
 */
public class TradeTypeView extends LinearLayout {

    public interface OnTradeTypeSelectListener {
        void onTradeTypeSelected(AdapterView<?> adapterView, View view, int position, long id,
                FOOrderExecutor.PositionType positionType);
    }

    public interface OnOrderTypeSelectListener {
        void onItemSelected(AdapterView<?> adapterView, View view, int position, long id);
    }

    private final SpeedOrderHelper helper;
    private final Spinner tradeTypeSpinner;
    private final Spinner orderTypeSpinner;
    /**
     * Kept so a selected position can be turned back into the label the adapter shows; it is read
     * once, so later parameter changes don't reach the spinner.
     */
    private final String[] positionTypes;
    private OnTradeTypeSelectListener tradeTypeListener;
    private OnOrderTypeSelectListener orderTypeListener;

    public TradeTypeView(Context context, SpeedOrderHelper helper) {
        super(context);
        this.helper = helper;
        setOrientation(HORIZONTAL);
        positionTypes = TPParameters.getInstance().getFuturesPositionTypes();
        tradeTypeSpinner = new Spinner(context);
        tradeTypeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, positionTypes));
        orderTypeSpinner = new Spinner(context);
        FOOrderExecutor.Condition[] conditions = FOOrderExecutor.Condition.values();
        String[] names = new String[conditions.length];
        // Spinner position i is the Condition constant with ordinal i, so the order-type
        // listener's position follows the enum's declaration order.
        for (int i = 0; i < conditions.length; i++) {
            names[i] = conditions[i].name();
        }
        orderTypeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        addView(tradeTypeSpinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(orderTypeSpinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Each spinner has a quarter of the screen; the spinner style's 48dp end padding left it no
        // room for "ROD". The arrow takes 24dp.
        tradeTypeSpinner.setPadding(0, 0, DisplayUtil.dpToPx(context, 24), 0);
        orderTypeSpinner.setPadding(0, 0, DisplayUtil.dpToPx(context, 24), 0);

        // A Spinner reports its initial selection after layout, so a listener set right after
        // construction may receive position 0 without any tap.
        tradeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (tradeTypeListener != null) {
                    // The map is read on every selection instead of being cached. A label that is
                    // missing from the map yields a null code in the PositionType.
                    Map<String, String> codes = TPParameters.getInstance().getFuturesPositionTypeMap();
                    String label = positionTypes[position];
                    // For example, picking position 1 with label "X" sends a PositionType of "X",
                    // the map's value for "X", and 1.
                    tradeTypeListener.onTradeTypeSelected(parent, view, position, id,
                            new FOOrderExecutor.PositionType(label, codes.get(label), position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (orderTypeListener != null) {
                    orderTypeListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnTradeTypeSelectListener(OnTradeTypeSelectListener listener) {
        this.tradeTypeListener = listener;
    }

    public void setOnOrderTypeSelectListener(OnOrderTypeSelectListener listener) {
        this.orderTypeListener = listener;
    }
}
