/*
 * Data binding mapper for the app module, which has no binding layouts of its own. The layout and
 * tag tables are empty, so lookups here give null or 0, and the framework resolves bindings
 * through the two mappers from collectDependencies: the base adapters library and the function
 * module.
 */
package com.drateto.kzh;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.drateto.function.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key and the table is empty, so the tag check
        // is skipped and null is returned for every layout.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /** This module has no binding variables of its own, so no id names one. */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /** Binding tag -> layout id; empty, as no layout of this module carries a binding tag. */
    private static final java.util.HashMap<String, Integer> tagLayoutIds = new java.util.HashMap<String, Integer>();

    @Override
    public int getLayoutId(String tag) {
        Integer id = tag == null ? null : tagLayoutIds.get(tag);
        // Unknown or null tags map to 0 rather than unboxing null.
        return id == null ? 0 : id;
    }
}
