package com.drateto.variable.object.nativeafter;

import java.util.ArrayList;

/** Focus-branch report of one stock and day. */
public class NativeCMPointFocusTotalData {
    public String date;
    public ArrayList<NativeCMPointFocusData> focusDatas;
}
