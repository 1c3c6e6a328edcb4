/*
 * Maps this module's data-binding layouts to their generated binding classes, for the data-binding
 * library to call. A static table turns each layout resource id into a small local number;
 * getDataBinder checks that the view carries the tag expected for that layout before it builds the
 * binding, and getLayoutId maps a tag back to its layout. collectDependencies adds the
 * base-adapter mapper, which handles layouts not listed here.
 */
package com.drateto.function;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drateto.function.binding.InOutPriceListItemBindingImpl;
import com.drateto.function.binding.MinutePriceBinding2;
import com.drateto.function.binding.NewMinutePriceListItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_FRAGMENTNEWDEALVOL = 1;

    private static final int LAYOUT_INOUTPRICELISTITEM = 2;

    private static final int LAYOUT_NEWMINUTEPRICELISTITEM = 3;

    /**
     * SparseIntArray.get returns 0 for a missing key, which is why the local numbers start at 1: a
     * result of 0 means "not this module's layout".
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_deal_vol, LAYOUT_FRAGMENTNEWDEALVOL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.in_out_price_list_item, LAYOUT_INOUTPRICELISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_minute_price_list_item, LAYOUT_NEWMINUTEPRICELISTITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Layouts from other modules get 0 and fall through to return null, so another mapper can
        // handle them.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The binding is only built when the root view's tag is "layout/NAME_0" for the same
            // layout; a missing or different tag throws instead of returning a binding for the
            // wrong view.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_FRAGMENTNEWDEALVOL: {
                    if("layout/fragment_new_deal_vol_0".equals(tag)) {
                        // The fragment_new_deal_vol layout is bound by MinutePriceBinding2, not by
                        // a class named after the layout.
                        return new MinutePriceBinding2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_new_deal_vol is invalid. Received: " + tag);
                }
                case  LAYOUT_INOUTPRICELISTITEM: {
                    if("layout/in_out_price_list_item_0".equals(tag)) {
                        return new InOutPriceListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for in_out_price_list_item is invalid. Received: " + tag);
                }
                case  LAYOUT_NEWMINUTEPRICELISTITEM: {
                    if("layout/new_minute_price_list_item_0".equals(tag)) {
                        return new NewMinutePriceListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for new_minute_price_list_item is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** The function module's bindings read no binding variables by id, so no id has a name here. */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /** Binding tag ("layout/NAME_0") -> the layout id of that tag's layout, 0 when not this module's. */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/fragment_new_deal_vol_0":
                return R.layout.fragment_new_deal_vol;
            case "layout/in_out_price_list_item_0":
                return R.layout.in_out_price_list_item;
            case "layout/new_minute_price_list_item_0":
                return R.layout.new_minute_price_list_item;
        }
        return 0;
    }
}
