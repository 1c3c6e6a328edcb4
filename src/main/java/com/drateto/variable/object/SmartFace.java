package com.drateto.variable.object;

/**
 * One smart-pick strategy group as the smart pages list it: its id (uniqueId) and group id, the
 * title, its type, how many stocks match it now (conformCount, text) and whether the user
 * ticked it (isCheck 1).
 */
public class SmartFace
{
    public String uniqueId;
    public int gid;
    public String grouptitle;
    public String type;
    public String conformCount;
    public int isCheck;
}
