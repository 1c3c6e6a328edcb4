package com.drateto.variable.object;

import java.util.ArrayList;

/**
 * The kinds of push message the product offers (config PUSH_ITEM: type=name=on=settable) and
 * which of them the user has on, plus the offline-push switch. One instance per process;
 * CommonUtility fills it from the config and the saved settings, the push settings page edits it,
 * and incoming pushes are checked against it.
 */
public class PushConfigure
{
    /** One push kind. */
    public static class PushItem
    {
        /** Type code, as pushes carry it in TYPE ("01" unread mail, "02" alerts ...). */
        public String type;
        public String name;
        /** The user receives this kind. */
        public boolean open;
        /** The user may switch this kind on the settings page. */
        public boolean canSetting;
    }

    private static PushConfigure instance;

    private final ArrayList<PushItem> items = new ArrayList<>();
    private boolean offlinePush = true;

    public static synchronized PushConfigure getInstance()
    {
        if (instance == null)
            instance = new PushConfigure();
        return instance;
    }

    public PushItem createPushItem()
    {
        return new PushItem();
    }

    /** Adds item, replacing one of the same type. */
    public void setPushItem(PushItem item)
    {
        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i).type != null && items.get(i).type.equals(item.type))
            {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    public void clearAllPushItem()
    {
        items.clear();
    }

    public ArrayList<PushItem> getAllPushItem()
    {
        return items;
    }

    public PushItem getPushItem(int index)
    {
        return items.get(index);
    }

    public int getPushItemSize()
    {
        return items.size();
    }

    /**
     * Whether a push of this type is shown: a type the product configures is shown while the
     * user has it on; a type it doesn't configure is shown (system messages).
     */
    public boolean checkPushType(String type)
    {
        for (PushItem item : items)
            if (item.type != null && item.type.equals(type))
                return item.open;
        return true;
    }

    public boolean openOfflinePush()
    {
        return offlinePush;
    }

    public void setOfflinePushStatus(boolean on)
    {
        offlinePush = on;
    }
}
