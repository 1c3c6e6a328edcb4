/*
 * Declares four public static final int constants; no code here reads or changes them.
 */
package app.calnodex;

public final class ResourceIds {
    public final static int IsNewSystemSetting = 2131034118;
    public final static int IsShowLayoutResponseDebug = 2131034122;
  public final static int CustomNews = 2131034112;
  public final static int encrypt = 2131034130;
}
