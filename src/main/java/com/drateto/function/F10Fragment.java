/*
 * Shows a one-column menu of F10 entries for a stock and hosts a child list fragment in the
 * f10_list container above it. The parallel codes and names arrays come from the fragment
 * arguments, from saved state, or from setSTKItem, which looks each name up in the language
 * properties. Tapping a row sends a FinanceNewsList event through progressHelper, while
 * onActivityCreated re-sends a StockNewsList event into the child container when a tagged child
 * fragment already exists. A back-stack listener gives the current stock item to whichever child
 * sits in f10_list, and the back key pops child entries, hiding the container once the last one
 * leaves.
 */
package com.drateto.function;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;

import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoTextView;

public class F10Fragment extends BaseFragment2
{

    /**
     * Last item given to setSTKItem; the back-stack listener passes it to the child fragment and
     * skips the child while it is still null.
     */
    private STKItem stkItem;
    /**
     * Parallel to names: row i of the grid uses codes[i] and names[i].
     */
    private String[] codes;
    /**
     * Null when setSTKItem finds no codes, which makes the adapter report zero rows.
     */
    private String[] names;
    private GridView gridView;
    private View rootView = null;
    private F10MenuAdapter menuAdapter;
    /**
     * Container for the child fragment; it is visible while a child list is showing and made
     * INVISIBLE when the back key removes the last child entry.
     */
    private View f10ListView;
    /**
     * Kept so that a later onCreateView can unregister the old listener before adding a new one,
     * leaving one listener on the child manager.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public F10Fragment()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Only acts when the child manager already holds a fragment tagged STOCK_NEWS_LIST; it
        // then shows the container and sends the first code and name, so codes and names must hold
        // at least one entry here.
        if ((BaseFragment2) getChildFragmentManager().findFragmentByTag(EnumSet.EventType.STOCK_NEWS_LIST.name()) != null)
        {
            f10ListView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            Bundle config = new Bundle();
            bundle.putString("FunctionEvent", "StockNewsList");
            bundle.putString("FunctionType", "EventManager");
            config.putString("SubClass", codes[0]);
            config.putString("Title", names[0]);
            config.putBoolean("Composite", isComposite);
            bundle.putBundle("Config", config);
            // Unlike the one-argument call in the row click handler, this call gets the child
            // manager and the f10_list id.
            progressHelper.doFunctionEvent(bundle, getChildFragmentManager(), ViewIds.f10_list);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        languageProperties = CommonUtility.loadMessageProperties(activity);
        appConfig = CommonUtility.getConfigProperties(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A fresh start reads the arrays from fragmentArgs; a recreation reads the copies that
        // onSaveInstanceState wrote under the same keys.
        if (savedInstanceState == null)
        {
            codes = fragmentArgs.getStringArray("F10_Code");
            names = fragmentArgs.getStringArray("F10_Name");
        } else
        {
            codes = savedInstanceState.getStringArray("F10_Code");
            names = savedInstanceState.getStringArray("F10_Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (backStackListener != null)
        {
            getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        // Runs on every push or pop of the child back stack.
        backStackListener = new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // Whatever fragment sits in f10_list after the change gets the current stock item
                // and reloads its data.
                BaseFragment2 fragment = (BaseFragment2) getChildFragmentManager().findFragmentById(ViewIds.f10_list);
                if (fragment != null && stkItem != null)
                {
                    fragment.setSTKItem(stkItem);
                    fragment.refreshData();
                }
            }
        };
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener);

        rootView = inflater.inflate(LayoutRes.fragment_f10, container, false);

        f10ListView = rootView.findViewById(ViewIds.f10_list);

        gridView = (GridView) rootView.findViewById(ViewIds.content);
        menuAdapter = new F10MenuAdapter();
        gridView.setAdapter(menuAdapter);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        // A single column makes the grid behave as a vertical list.
        gridView.setNumColumns(1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle config = new Bundle();
                // position indexes both parallel arrays; it stays in range because the adapter's
                // count is names.length, which setSTKItem sets equal to codes.length.
                config.putString("FunctionID", codes[position]);
                config.putString("FunctionName", names[position]);
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "FinanceNewsList");
                bundle.putString("FunctionType", "EventManager");
                bundle.putBundle("Config", config);
                progressHelper.doFunctionEvent(bundle);
            }
        });
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        int backstackCount = 0;
        // Counts child back-stack entries; with none, the key goes to the base class.
        if ((backstackCount = getChildFragmentManager().getBackStackEntryCount()) > 0)
        {
            if (backstackCount == 1)
            {
                // With one entry left, the pop below empties the stack, so the container is hidden
                // first; with two entries it stays visible after the pop.
                f10ListView.setVisibility(View.INVISIBLE);
            }
            getChildFragmentManager().popBackStack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putStringArray("F10_Code", codes);
        outState.putStringArray("F10_Name", names);
    }

    @Override
    public void refreshData()
    {
        // Done with runOnUiThread because it pops a fragment and notifies an adapter, both of
        // which touch views.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final int backstackCount = getChildFragmentManager().getBackStackEntryCount();
                if (backstackCount > 0)
                {
                    // Pops one entry at most, so with two entries on the stack one child remains.
                    getChildFragmentManager().popBackStack();
                }
                menuAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setSTKItem(STKItem item)
    {
        // names is cleared before the rebuild, so a null or empty code list leaves a menu with
        // zero rows.
        codes = StockDetailHelper.getF10Items(activity, item);
        names = null;
        stkItem = item;
        if (codes != null && codes.length > 0)
        {
            names = new String[codes.length];
            for (int i = 0; i < codes.length; i++)
            {
                // Key is "StockNewsList_" plus the code; a code with no matching property gets a
                // null name.
                names[i] = languageProperties.getProperty("StockNewsList_" + codes[i]);
            }
        }
    }

    /**
     * Reads names from the enclosing fragment on every call, so a new setSTKItem followed by
     * refreshData shows the new rows.
     */
    private class F10MenuAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return names == null ? 0 : names.length;
        }

        @Override
        public Object getItem(int position)
        {
            return names[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflated only when no view can be recycled; the styling below is reapplied on
                // every bind.
                convertView = activity.getLayoutInflater().inflate(LayoutRes.item_menu_common, parent, false);
            }

            DratetoTextView menuItem = convertView.findViewById(ViewIds.item);
            // Row height is fixed at 36 dp.
            menuItem.getLayoutParams().height = DisplayUtil.dpToPx(activity, 36);
            menuItem.setGravity(Gravity.CENTER);
            menuItem.setTextSize(DisplayUtil.dpToPx(activity, getResources().getInteger(DimenIds.list_font_size)));
            menuItem.setTextColor(Color.BLACK);
            menuItem.setBackgroundColor(Color.LTGRAY);
            menuItem.setText(names[position]);
            menuItem.invalidate();
            return convertView;
        }
    }

}
