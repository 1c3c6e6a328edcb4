package com.drateto.variable.object.nativeafter;

/** One row of the focus-branch report: a status label and the (at least three) top branches. */
public class NativeCMPointFocusData {
    public String status;
    public NativeCMPointAgentData[] focusAgents;
}
