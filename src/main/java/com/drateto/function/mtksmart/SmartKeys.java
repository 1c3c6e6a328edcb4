package com.drateto.function.mtksmart;

/** Bundle keys of the smart stock-picking pages. */
public final class SmartKeys {
    /** In the SmartChooseAdd event: true when a new group is being added, false when a saved one is edited. */
    public static final String CHOOSE_ADD_FLAG = "Action_IsAdd"; // AddGroupFragment.actionIsAdd

    private SmartKeys() {
    }
}
