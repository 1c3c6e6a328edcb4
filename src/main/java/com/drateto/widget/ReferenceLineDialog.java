/*
 * Shows a dialog for picking one of four chart reference line types and reports the choice as a
 * ReferenceLineType ordinal through OnReferenceLineListener. Callers set the current type and the
 * listener, then call setup, which builds the layout, styles it for full-screen or windowed mode,
 * highlights the current type and wires the buttons. adjustButtonLayout needs the content that
 * setup installs, so it must come after setup. A question-mark icon opens an inner dialog with a
 * local HTML explanation page in a JsWebView. The page closes that dialog by sending a goto/back
 * JSON command.
 */
package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.variable.utility.DisplayUtil;

import org.json.JSONObject;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;

public class ReferenceLineDialog extends Dialog
{
    private final Context context;
    /**
     * Holds a ReferenceLineType ordinal. It defaults to the chart trend type and must be set
     * before setup, because setup reads it for the highlight and the click guards.
     */
    private int selectedType = DiagramNC.ReferenceLineType.CHART_TREND.ordinal();
    /**
     * Package-private; it must be set before any option is tapped, since the handlers call it
     * without a null check.
     */
    OnReferenceLineListener listener;
    private boolean fullScreen = false;
    private ExplanationDialog explanationDialog;// 說明用的dialog

    public ReferenceLineDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * Reads the platform status_bar_height dimension. It returns 0 when the resource id is not
     * found.
     */
    private int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height;
        if(resourceId > 0)
            height = context.getResources().getDimensionPixelSize(resourceId);
        else
            height = 0;
        return height;
    }

    /**
     * requestWindowFeature has to come before setContentView, so this must run once, before show
     * and before any findViewById on the dialog. icId is the drawable for the question-mark icon.
     */
    public void setup(boolean fullScreen, int icId)
    {
        this.fullScreen = fullScreen;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.referenceline_select_dialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout title_layout = findViewById(ViewIds.title_layout);
        title_layout.setPadding(0, DisplayUtil.dpToPx(context, 12), 0, DisplayUtil.dpToPx(context, 6));
        TextView tv_detail_title = findViewById(ViewIds.detail_title);
        tv_detail_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPxFloat(context, 12));
        ((LinearLayout.LayoutParams)tv_detail_title.getLayoutParams()).setMargins(DisplayUtil.dpToPx(context, 12), 0, 0, 0);

        // 問號icon
        ImageView info_image = findViewById(ViewIds.info_image);
        info_image.setImageDrawable(context.getResources().getDrawable(icId));
        LinearLayout.LayoutParams info_image_params = (LinearLayout.LayoutParams) info_image.getLayoutParams();
        info_image_params.setMargins(DisplayUtil.dpToPx(context, 8), 0, 0, 0);
        info_image_params.height = (int)DisplayUtil.dpToPxFloat(context, 18);
        info_image_params.width = (int)DisplayUtil.dpToPxFloat(context, 18);
        // 點擊問號後跳出說明dialog
        info_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping again while the explanation dialog exists reuses it. The cancel listener
                // below clears it, so the next tap after a cancel builds a fresh dialog and
                // WebView.
                if (explanationDialog == null) {
                    explanationDialog = new ExplanationDialog(context);
                }


                // Set again on every tap. It only fires on cancel, so a plain dismiss would keep
                // the old instance.
                explanationDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        explanationDialog = null;
                    }
                });
                explanationDialog.show();
            }
        });

        TextView hint_detail_title = findViewById(ViewIds.hint_detail_title);
        ((LinearLayout.LayoutParams)hint_detail_title.getLayoutParams()).setMargins(DisplayUtil.dpToPx(context, 8), 0, 0, 0);
        hint_detail_title.setAlpha(0.6f);
        hint_detail_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPxFloat(context, 12));

        ImageView close_img = findViewById(ViewIds.close_img);
        LinearLayout.LayoutParams close_img_params = (LinearLayout.LayoutParams) close_img.getLayoutParams();
        close_img_params.setMargins(0, 0, DisplayUtil.dpToPx(context, 12), 0);
        close_img_params.height = (int)DisplayUtil.dpToPxFloat(context, 18);
        close_img_params.width = (int)DisplayUtil.dpToPxFloat(context, 18);
        close_img.setLayoutParams(close_img_params);

        // In windowed mode the root gets a dark rectangle with only its top corners rounded. In
        // full-screen mode it gets a drawable background, and margins are set on the root and the
        // button area.
        if (!this.fullScreen) {
            title_layout.setGravity(Gravity.CENTER);
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(Color.parseColor("#1a2125"));
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            float radius = DisplayUtil.dpToPxFloat(context, 10);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the first two corners are rounded.
            shapeDrawable.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
            LinearLayout root_layout = findViewById(ViewIds.rootlayout);
            root_layout.setBackground(shapeDrawable);
        } else {
            LinearLayout root_layout = findViewById(ViewIds.rootlayout);
            root_layout.setBackground(context.getResources().getDrawable(DrawableIds.referenceline_select_dialog_bg));
            FrameLayout.LayoutParams close_btn_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            close_btn_params.topMargin = (int)DisplayUtil.dpToPxFloat(context, 5);
            close_btn_params.bottomMargin = (int)DisplayUtil.dpToPxFloat(context, 4);
            close_btn_params.rightMargin = (int)DisplayUtil.dpToPxFloat(context, 5);
            root_layout.setLayoutParams(close_btn_params);
            LinearLayout button_layout = findViewById(ViewIds.button_layout);
            LinearLayout.LayoutParams button_layout_params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            button_layout_params.leftMargin = (int)DisplayUtil.dpToPxFloat(context, 20);
            button_layout_params.rightMargin = (int)DisplayUtil.dpToPxFloat(context, 20);
            button_layout_params.topMargin = (int)DisplayUtil.dpToPxFloat(context, 10);
            button_layout.setLayoutParams(button_layout_params);
        }

        ImageView normal = findViewById(ViewIds.normal);
        normal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the type that is already selected does nothing and leaves the dialog
                // open. Every other option notifies the listener and then cancels the dialog. The
                // same pattern repeats for each type below.
                if (selectedType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal())
                    return;

                listener.onSelected(DiagramNC.ReferenceLineType.CHART_TREND.ordinal());
                cancel();
            }
        });
        ImageView cdp_line = findViewById(ViewIds.cdp_line);
        cdp_line.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedType == DiagramNC.ReferenceLineType.CDP_LINE.ordinal())
                    return;

                listener.onSelected(DiagramNC.ReferenceLineType.CDP_LINE.ordinal());
                cancel();
            }
        });
        ImageView pivot_line = findViewById(ViewIds.pivot_line);
        pivot_line.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedType == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal())
                    return;

                listener.onSelected(DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal());
                cancel();
            }
        });
        ImageView third_stage_line = findViewById(ViewIds.third_stage_line);
        third_stage_line.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal())
                    return;

                listener.onSelected(DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal());
                cancel();
            }
        });
        // 點擊關閉圖片後，關閉dialog
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // 將選中指標參考線的圖片放入
        if (selectedType == DiagramNC.ReferenceLineType.CHART_TREND.ordinal()) {
            normal.setImageDrawable(context.getResources().getDrawable(DrawableIds.bk_icon_chart_trend_p));
            TextView tv_normal_txt = findViewById(ViewIds.normal_txt);
            highlightSelected(tv_normal_txt);
        } else if (selectedType == DiagramNC.ReferenceLineType.CDP_LINE.ordinal()) {
            cdp_line.setImageDrawable(context.getResources().getDrawable(DrawableIds.bk_icon_chart_cdp_p));
            TextView tv_cdp_line_txt = findViewById(ViewIds.cdp_line_txt);
            highlightSelected(tv_cdp_line_txt);
        } else if (selectedType == DiagramNC.ReferenceLineType.PIVOT_LINE.ordinal()) {
            pivot_line.setImageDrawable(context.getResources().getDrawable(DrawableIds.bk_icon_chart_pivot_p));
            TextView tv_pivot_line_txt = findViewById(ViewIds.pivot_line_txt);
            highlightSelected(tv_pivot_line_txt);
        } else if (selectedType == DiagramNC.ReferenceLineType.THIRD_STAGE.ordinal()) {
            third_stage_line.setImageDrawable(context.getResources().getDrawable(DrawableIds.bk_icon_chart_3range_p));
            TextView tv_third_stage_line_txt = findViewById(ViewIds.third_stage_line_txt);
            highlightSelected(tv_third_stage_line_txt);
        }
    }

    /**
     * Marks a label as the current choice by changing its text colour only.
     */
    private void highlightSelected(TextView tv)
    {
        tv.setTextColor(Color.parseColor("#0e7ebb"));
    }

    /**
     * In windowed mode, each side gets 15% of windowWidth as margin; for example, 1000px gives
     * 150px per side, leaving 700px for the buttons. In full-screen mode the margins from setup
     * stay. Each row must be a LinearLayout. Its child 0 is cast to ImageView and sized to 35dp
     * square, its child 1 is cast to TextView and given 12dp text, and further children are left
     * as they are.
     */
    public void adjustButtonLayout(int windowWidth)
    {
        LinearLayout buttonLayout = findViewById(ViewIds.button_layout);
        if (!fullScreen) {
            int padding = (int)(windowWidth * 0.150f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)buttonLayout.getLayoutParams();
            params.setMargins(padding, (int)DisplayUtil.dpToPxFloat(context, 8), padding, (int) DisplayUtil.dpToPxFloat(context, 8));
        }

        for (int i = 0; buttonLayout.getChildCount() > i; i++)
        {
            LinearLayout row = (LinearLayout)buttonLayout.getChildAt(i);

            for (int j = 0; row.getChildCount() > j; j++) {
                switch(j) {
                    case 0:
                        ImageView iv = (ImageView)row.getChildAt(j);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iv.getLayoutParams();
                        params.width  = (int)DisplayUtil.dpToPxFloat(context, 35);
                        params.height = (int)DisplayUtil.dpToPxFloat(context, 35);
                        break;
                    case 1:
                        TextView tv = (TextView)row.getChildAt(j);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPxFloat(context, 12));
                        break;
                }
            }
        }
    }

    /**
     * Takes a ReferenceLineType ordinal; it only affects the dialog if called before setup.
     */
    public void setSelectedType(int selectedType)
    {
        this.selectedType = selectedType;
    }

    public void setListener(OnReferenceLineListener listener)
    {
        this.listener = listener;
    }


    // 指標參考線說明dialog
    private class ExplanationDialog extends Dialog {

        public ExplanationDialog(Context context) {
            super(context);
            // remove title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Uses the inflated template's root only as an empty LinearLayout container, after
            // removing its children.
            LinearLayout loadingView = (LinearLayout)getLayoutInflater().inflate(LayoutRes.home_coverflow_template, null).getRootView();
            loadingView.removeAllViews();
            int dialog_layout_w = DisplayUtil.getScreenWidth(ReferenceLineDialog.this.context);
            int dialog_layout_h = DisplayUtil.getScreenHeight(ReferenceLineDialog.this.context);

            WebView webView = new ExplanationWebView(ReferenceLineDialog.this.context);
            try {
                String tech_path_str = ReferenceLineDialog.this.context.getFilesDir().getPath() + "/web/";
                // The page is read from a web folder under the app's internal files directory.
                // Load errors are printed and the dialog still builds.
                webView.loadUrl("file://" + tech_path_str + "tech_explanation.html");
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebSettings webSettings = webView.getSettings();
            // enable the DOM storage API
            webSettings.setDomStorageEnabled(true);

            // enable JavaScript
            webSettings.setJavaScriptEnabled(true);
            // allow the WebView to access file URLs
            webSettings.setAllowFileAccess(true);

            // The WebView is screen width wide and screen height minus the status bar tall, so it
            // fits below the status bar.
            int webviewHeight = dialog_layout_h - getStatusBarHeight(ReferenceLineDialog.this.context);

            LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams((int)(dialog_layout_w), (int)(webviewHeight));
            webView.setLayoutParams(layout_params);
            webView.setFocusable(true);
            loadingView.addView(webView);

            setContentView(loadingView);
            // 根據是否全螢幕顯示不同佈局
            if (!ReferenceLineDialog.this.fullScreen) {
                window.setGravity(Gravity.TOP);
            } else {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    /**
     * Black-background JsWebView whose JSON callback lets the explanation page close its dialog.
     */
    private class ExplanationWebView extends JsWebView {
        public ExplanationWebView(Context context) {
            super(context);
            this.setBackgroundColor(Color.BLACK);

            JsonCallback callback = new JsonCallback() {

                @Override
                public boolean onResult(JSONObject jsonObject) {
                    try {
                        if (null != jsonObject) {
                            String cmd = jsonObject.optString("cmd", "");

                            if (cmd.equals("goto")) {
                                String page = jsonObject.optString("page", "");
                                if (page.equals("back")) {
                                    explanationDialog.cancel();
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;

                }

            };

            init(ReferenceLineDialog.this.context, callback);
        }
    }

    /**
     * which is the ordinal of the ReferenceLineType the user picked; it is never the type that was
     * already selected.
     */
    public interface OnReferenceLineListener
    {
        public void onSelected(int which);
    }
}
