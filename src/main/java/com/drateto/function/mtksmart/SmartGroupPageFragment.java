package com.drateto.function.mtksmart;

// The first commit holds no body for this page (one smart-pick group, the pages SmartGroupFragment
// puts in its ViewPager with the group as "SmartItem"); it is the app's blank page.
public class SmartGroupPageFragment extends com.drateto.function.EmptyFragment {
}
