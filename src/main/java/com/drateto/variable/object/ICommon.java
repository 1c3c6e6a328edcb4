package com.drateto.variable.object;

import androidx.fragment.app.Fragment;

/**
 * A host that supplies its own page for some events (FragmentNavigator asks it first for, e.g.,
 * the settings page); null means the standard page.
 */
public interface ICommon
{
    Fragment getCustomizeFragment(EnumSet.EventType type);
}
