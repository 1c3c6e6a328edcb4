package com.drateto.variable.object.nativeafter;

/**
 * One broker branch ("agent") the chip-analysis chart can show: its code, sent back as the
 * point= parameter of the branch's chart request, and its display name.
 */
public class NativeCMPointTechAgentData {

    public String agentCode = "";
    public String agentName = "";

    public NativeCMPointTechAgentData(String agentCode, String agentName) {
        this.agentCode = agentCode == null ? "" : agentCode;
        this.agentName = agentName == null ? "" : agentName;
    }
}
