package com.drateto.variable.object;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The optional official-account (channel chat) module. When installed it is kept in
 * CommonInfo.officialAccount; the menu, router and main activity hand it their container.
 */
public interface IOfficialAccount
{
    /** Class name of the fragment the module registers as its main page. */
    String getRegisterFragmentClassName();

    /** True while the user is inside the module's own pages. */
    boolean isInInteractiveSdk();

    void openMainFragmentByReplace(FragmentActivity activity, int containerId, boolean addToBackStack, boolean animate);

    void openChannelChatFragmentByReplace(FragmentActivity activity, Bundle bundle, int containerId, String channelId);

    void keepData(Bundle bundle, FragmentActivity activity);

    void restoreData(Bundle bundle, FragmentActivity activity);
}
