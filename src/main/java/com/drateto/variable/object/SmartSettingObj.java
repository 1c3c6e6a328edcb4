package com.drateto.variable.object;

/**
 * One smart-pick strategy of the settings file (SmartSettingsLoader.settingsMap, by uniqueId):
 * its names, the main/deputy category it belongs to, its icon type and the condition texts the
 * pages show.
 */
public class SmartSettingObj
{
    public String uniqueId;
    public String mainID;
    public String deputyID;
    public String childName;
    public String type;
    public String HorL;
    public String CorRT;
    public String TorChart;
    public String Condition;
    public String[] otherPrice;
}
