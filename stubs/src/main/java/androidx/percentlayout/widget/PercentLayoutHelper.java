package androidx.percentlayout.widget;

/**
 * Stand-in for androidx.percentlayout (served by no registry reachable here): the percent sizes a
 * child of PercentRelativeLayout asks for. A negative percent means "not set".
 */
public class PercentLayoutHelper {

    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        /** Margin percents: kept for the callers that set them, not applied. */
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
    }

    private PercentLayoutHelper() {
    }
}
