package com.drateto.variable.object.nativeafter;

import java.util.ArrayList;

/**
 * The broker branches listed in a chip-analysis reply, in the server's order.
 */
public class NativeCMPointTechAgentDataSet {

    public ArrayList<NativeCMPointTechAgentData> agentData = new ArrayList<>();
}
