package app.info;

/**
 * Two mutable public static code strings shared across the app.
 */
public class AppConstants {
    public static String appCode = "WT";
    public static String widgetCode = "GWIDGET";
}
