/*
 * Shows a dialog that its nested builder puts together. build inflates one of two layouts, then
 * fills the title area in one of four forms. It puts a message, a custom view or a list in the
 * content area and shows or hides the confirm, cancel and center buttons. The dialog keeps the
 * listeners for those buttons and wires the clicks in onCreate: confirm dismisses only when
 * autoDismiss is true, cancel always dismisses, and center never does. A sync button, where shown,
 * forwards to one static listener shared by every dialog.
 */
package com.drateto.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drateto.variable.utility.CommonUtility;

import skin.theme.color.data.constants.ThemeColors;
import com.drateto.function.ColorRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.R;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;

public class MessageDialog extends Dialog {


    /**
     * Both onCreate and setTitleText read this without a null check, so the builder must set it
     * first.
     */
    private View dialogView;

    /**
     * These are set only when the builder got a non-null listener; the click handlers check for
     * null again.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;

    /**
     * Only the confirm button reads this; cancel always dismisses and center never does.
     */
    private boolean autoDismiss = true;

    /** Names the dialog for the page that shows it (e.g. the trade menu's order choice). */
    private String dialogTag;

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    /**
     * Static, and read when the click happens, so the listener set most recently serves the sync
     * buttons of every dialog, including dialogs already showing.
     */
    protected static ButtonClickListener _syncClickListener;

    /** The one listener of every sync button (see _syncClickListener). */
    public static void setSyncClickListener(ButtonClickListener listener) {
        _syncClickListener = listener;
    }

    /**
     * The callback receives the sync button itself, not the dialog.
     */
    public static interface ButtonClickListener{
        void onClick(Button button);
    }

    public static class MessageDialogBuilder {
        private Context context;
        /**
         * Only SELECT_SINGLE changes behaviour; any other value gives plain rows and a scroll to
         * checkedItem.
         */
        public static final int SELECT_NONE = 0;
        public static final int SELECT_SINGLE = 1;
        private int choiceMode = SELECT_NONE;
        /**
         * In single-choice mode this row is checked; otherwise the list only scrolls to it.
         */
        private int checkedItem = 0;
        /**
         * Also shapes a list dialog: when this is false, build hides the button row and the
         * divider above it.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private View customView;
        private String[] items;
        private ArrayAdapter<String> adapter;
        private AdapterView.OnItemClickListener itemClickListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private android.content.DialogInterface.OnKeyListener keyListener;
        private View.OnClickListener closeListener;
        private View dialogView;
        private boolean showSync = false;
        private boolean showClose = false;
        /**
         * Empty strings mean "not set". The two-title form is checked before the three-title form,
         * so the two-title form wins when both are set.
         */
        private String titleLeftTwo = "";
        private String titleRightTwo = "";
        private String titleRight = "";
        private String titleCenter = "";
        private String titleLeft = "";
        /**
         * Only 2 selects the v2 layout, which ignores build's colour flags; any other value uses
         * the standard layout.
         */
        private int style = 0;
        /**
         * Applies only to the message text, not to list or custom content.
         */
        private int gravity = Gravity.CENTER;
        /**
         * -1 means "use the skin colour"; any other value is used as a background resource.
         */
        private int positiveBackground = -1;
        private int negativeBackground = -1;
        public MessageDialogBuilder(Context context) {
            super();
            this.context = context;
        }

        /**
         * choiceMode : MessageDialog.MessageDialogBuilder.SELECT_SINGLE or MessageDialog.MessageDialogBuilder.SELECT_NONE
         */
        public MessageDialogBuilder(Context context, int choiceMode) {
            super();
            this.choiceMode = choiceMode;
            this.context = context;
        }

        /**
         * set that whether show the sync button
         * @param show
         * @return MessageDialogBuilder
         */
        public MessageDialogBuilder setSyncButton(boolean show) {
            this.showSync = show;
            return this;
        }

        /**
         * set that whether show the close button
         * @param show
         * @param closeListener
         * @return
         */
        public MessageDialogBuilder setCloseButton(boolean show, View.OnClickListener closeListener) {
            this.showClose = show;
            this.closeListener = closeListener;
            return this;
        }

        public MessageDialogBuilder setCancelable(boolean enabled) {
            cancelable = enabled;
            return this;
        }

        public void setGravity(int gravity){
            this.gravity = gravity;
        }

        public MessageDialogBuilder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // A null text throws here. A non-null text is what makes build show this button.
            this.negativeText = text.toString();
            this.negativeListener = listener;
            return this;
        }

        public MessageDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // A null text throws here, as it does for the other buttons.
            this.neutralText = text.toString();
            this.neutralListener = listener;
            return this;
        }

        public MessageDialogBuilder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public MessageDialogBuilder setKeyListener(android.content.DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public MessageDialogBuilder setCheckedItem(int checkedItem) {
            this.checkedItem = checkedItem;
            return this;
        }

        public MessageDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text.toString();
            this.positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setTwoTitles(String titleLeft, String titleRight) {
            this.titleLeftTwo = titleLeft;
            this.titleRightTwo = titleRight;
            return this;
        }

        public MessageDialogBuilder setThreeTitles(String titleLeft, String titleCenter, String titleRight) {
            this.titleLeft = titleLeft;
            this.titleCenter = titleCenter;
            this.titleRight = titleRight;
            return this;
        }

        public MessageDialogBuilder setCustomView(View customView){
            this.customView = customView;
            return this;
        }

        public MessageDialogBuilder setNegativeBackground(int background){
            this.negativeBackground = background;
            return this;
        }

        public MessageDialogBuilder setPositiveBackground(int background){
            this.positiveBackground = background;
            return this;
        }

        /**
         * Builds with the skin-coloured title bar. Nothing is shown until show() is called on the
         * result.
         */
        public Dialog create() {
            return build(false, false);
        }

        public Dialog show() {
            Dialog messageDialog = create();
            messageDialog.show();

            return messageDialog;
        }

        public void setStyle(int style){
            this.style = style;
        }

        /**
         * Each call inflates a new view and makes a new dialog from the builder's current fields.
         * With style 2 the flags have no effect. Otherwise isColorTitle picks one of two fixed
         * title colours, chosen by isOppColor, in place of the skin colour.
         */
        public Dialog build(boolean isColorTitle, boolean isOppColor) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MessageDialog messageDialog = new MessageDialog(context, R.style.DratetoDialogStyle);
            if(style == 2){
                dialogView = inflater.inflate(LayoutRes.drateto_dialog_v2 , null);
                dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_TITLE_BACKGROUND_V2));
            }else {
                dialogView = inflater.inflate(LayoutRes.drateto_dialog, null);
                if(isColorTitle) {
                    if(isOppColor){
                        dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(0xff8b0000);
                    }else{
                        dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(0xff005900);

                    }
                } else {
                    dialogView.findViewById(ViewIds.drateto_dialog_layout_title).setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_TITLE_BACKGROUND));
                }
            }

            dialogView.setFocusable(true);
            // Focus starts on the root view; if a confirm button is shown, it later takes focus.
            dialogView.requestFocus();

            // Title order: two titles, then three titles, then no title bar when title is null or
            // empty, else one title. Example: with setTwoTitles("A", "") and any three titles set,
            // only the two-title row appears.
            if (!twoTitlesEmpty()) {
                ((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_one)).setVisibility(View.GONE);
                ((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_two)).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title2_left)).setText(titleLeftTwo);
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title2_right)).setText(titleRightTwo);
            } else if (!threeTitlesEmpty()) {
                ((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_one)).setVisibility(View.GONE);
                ((LinearLayout) dialogView.findViewById(ViewIds.layout_dialog_title_three)).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_left)).setText(titleLeft);
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_right)).setText(titleRight);
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title3_center)).setText(titleCenter);
            } else if (title == null || title.equals("")) {
                // With the bar gone, the content area takes the title background drawable.
                dialogView.findViewById(ViewIds. drateto_dialog_layout_title).setVisibility(View.GONE);
                ((LinearLayout) dialogView.findViewById(ViewIds.drateto_dialog_context)).setBackgroundResource(DrawableIds.drateto_dialog_title_bg);
            } else {
                ((TextView) dialogView.findViewById(ViewIds.drateto_dialog_title)).setText(title);
                dialogView.findViewById(ViewIds. drateto_dialog_title).setContentDescription(title);
                // The close button exists only in the single-title form; it is skipped whenever
                // two or three titles are shown.
                if(showClose){
                    ImageView ivClose = dialogView.findViewById(ViewIds.close_btn);
                    ivClose.setVisibility(View.VISIBLE);
                    // Sizes the close icon to a 25 dp square.
                    int width = DisplayUtil.dpToPx(context, 25);
                    if (ivClose != null) {
                        ivClose.getLayoutParams().width = width;
                        ivClose.getLayoutParams().height = width;
                        ivClose.setOnClickListener(closeListener);
                    }
                }
            }

            if(showSync){
                View syncBtnLay = dialogView.findViewById(ViewIds.sync_button_layout);
                syncBtnLay.setVisibility(View.VISIBLE);
                final Button syncBtn = dialogView.findViewById(ViewIds.sync_button);
                // The label comes from the message properties under SYNC_FINANCELIST.
                syncBtn.setText(CommonUtility.loadMessageProperties(context).getProperty("SYNC_FINANCELIST"));
                syncBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The static listener is read at click time, so one set after this dialog
                        // was built is still used.
                        if(_syncClickListener != null)
                            _syncClickListener.onClick(syncBtn);
                    }
                });
            }

            LinearLayout buttonLayout = dialogView.findViewById(ViewIds.drateto_dialog_layout_button);
            ImageView contextDivider = dialogView.findViewById(ViewIds.drateto_dialog_context_divider);
            ImageView buttonDivider = dialogView.findViewById(ViewIds.dialog_button_divider);
            // Only one kind of content is shown: a message beats a custom view, which beats items.
            // Example: with a message and items both set, no list is added.
            if (message != null) {
                TextView messageTextView = dialogView.findViewById(ViewIds.drateto_dialog_context_message);
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setGravity(gravity);
                messageTextView.setText(message);
            }else if(customView != null){
                (dialogView.findViewById(ViewIds.drateto_dialog_context_message)).setVisibility(View.GONE);
                LinearLayout llCustomize = dialogView.findViewById(ViewIds.drateto_dialog_context);
                // The custom view fills the content area.
                llCustomize.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }else if (items != null) {
                ListView listView;
                if(choiceMode == SELECT_SINGLE)
                    adapter = new ArrayAdapter<String>(context, LayoutRes.list_item_single_choice_view, items);
                else
                    adapter = new ArrayAdapter<String>(context, LayoutRes.drateto_dialog_listview_item, items);
                // A new ListView is made on every build.
                listView = new ListView(context);

                if(choiceMode == SELECT_SINGLE){
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setItemChecked(checkedItem, true);
                }else {
                    listView.setSelection(checkedItem);
                }
                ColorDrawable divider = new ColorDrawable(context.getResources().getColor(ColorRes.DIALOG_DIVIDER_COLOR));
                // A single item gets no divider drawable; the height is still set to 1 px.
                if (items.length > 1) {
                    listView.setDivider(divider);
                }

                listView.setDividerHeight(1);
                listView.setContentDescription("ListView");
                listView.setAdapter(adapter);
                if(choiceMode == SELECT_SINGLE)
                    listView.setItemChecked(checkedItem, true);
                else
                    listView.setSelection(checkedItem);
                listView.setOnItemClickListener(itemClickListener);

                // A list with no way to cancel hides the button row; a cancelable list keeps the
                // buttons but drops the divider above them.
                if (!cancelable) {
                    contextDivider.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    ((LinearLayout) dialogView.findViewById(ViewIds.drateto_dialog_context)).setBackgroundResource(DrawableIds.drateto_dialog_button_bg);
                } else {
                    buttonDivider.setVisibility(View.GONE);
                }
                (dialogView.findViewById(ViewIds.drateto_dialog_context_message)).setVisibility(View.GONE);
                LinearLayout llCustomize = dialogView.findViewById(ViewIds.drateto_dialog_context);

                // The list is 80% of the screen width; on a 1080 px screen that is 864 px.
                int width = (int)(DisplayUtil.getScreenWidth(context) * 0.8f);
                llCustomize.addView(listView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT));
            }

            messageDialog.setCancelable(cancelable);
            // Outside taps cancel only when the dialog is cancelable; otherwise the platform
            // default stays.
            if (cancelable) {
                messageDialog.setCanceledOnTouchOutside(true);
            }
            if (cancelListener != null)
                messageDialog.setOnCancelListener(cancelListener);
            if (keyListener != null)
                messageDialog.setOnKeyListener(keyListener);

            // Each button is shown only if its text was set. The listener is handed to the dialog,
            // which wires the click in onCreate.
            if (positiveText != null) {
                Button positiveBtn = dialogView.findViewById(ViewIds. dialog_button_confirm);
                positiveBtn.setFocusable(true);
                positiveBtn.setText(positiveText);
                positiveBtn.setContentDescription(positiveText);
                // -1 falls back to the skin's confirm background.
                if(positiveBackground != -1)
                    positiveBtn.setBackgroundResource(positiveBackground);
                else
                    positiveBtn.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CONFIRM_BUTTON_BACKGROUND));
                // A visible confirm button takes focus from the root view.
                positiveBtn.requestFocus();
                if (positiveListener != null)
                    messageDialog.setPositiveListener(positiveListener);
            } else {
                dialogView.findViewById(ViewIds. dialog_button_confirm).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                Button negativeBtn = dialogView.findViewById(ViewIds. dialog_button_cancel);
                negativeBtn.setFocusable(true);
                negativeBtn.setText(negativeText);
                negativeBtn.setContentDescription(negativeText);
                if(negativeBackground != -1)
                    negativeBtn.setBackgroundResource(negativeBackground);
                else
                    negativeBtn.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.DIALOG_CANCEL_BUTTON_BACKGROUND));
                if (negativeListener != null)
                    messageDialog.setNegativeListener(negativeListener);
            } else {
                dialogView.findViewById(ViewIds. dialog_button_cancel).setVisibility(View.GONE);
            }

            // The center button and its divider are shown or hidden together.
            if (neutralText != null) {
                Button neutralBtn = dialogView.findViewById(ViewIds. dialog_button_center);
                neutralBtn.setVisibility(View.VISIBLE);
                neutralBtn.setFocusable(true);
                dialogView.findViewById(ViewIds. dialog_button_divider2).setVisibility(View.VISIBLE);
                neutralBtn.setText(neutralText);
                if (neutralListener != null)
                    messageDialog.setNeutralListener(neutralListener);
            } else {
                dialogView.findViewById(ViewIds. dialog_button_center).setVisibility(View.GONE);
                dialogView.findViewById(ViewIds. dialog_button_divider2).setVisibility(View.GONE);
            }
            // Set last, so the view is complete before the dialog's onCreate installs it.
            messageDialog.setDialogView(dialogView);
            return messageDialog;
        }

        private boolean twoTitlesEmpty(){
            // Both titles must be non-null, because equals is called on each.
            return titleLeftTwo.equals("") && titleRightTwo.equals("");
        }

        private boolean threeTitlesEmpty(){
            // All three titles must be non-null, because equals is called on each.
            return titleLeft.equals("") && titleRight.equals("") && titleCenter.equals("");
        }
    }



    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Affects only the confirm button, and only for clicks after this call.
     */
    public void setAutoDismiss(boolean autoDismiss){
        this.autoDismiss = autoDismiss;
    }

    void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    /**
     * Called by build only when a listener was given.
     */
    void setNegativeListener(android.content.DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    void setNeutralListener(android.content.DialogInterface.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
    }

    void setPositiveListener(android.content.DialogInterface.OnClickListener positiveTextListener) {
        this.positiveListener = positiveTextListener;
    }

    /**
     * Changes only the title's content description, not its visible text. Returns false when the
     * layout has no title view.
     */
    public boolean setTitleText(String text) {
        if (this.dialogView.findViewById(ViewIds.drateto_dialog_title) != null) {
            this.dialogView.findViewById(ViewIds.drateto_dialog_title).setContentDescription(text);
            return true;
        }
        return false;
    }

    /**
     * Clicks are wired here, so each handler reads the dialog's listener fields when it runs.
     * Hidden buttons get handlers too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (this.dialogView.findViewById(ViewIds.dialog_button_confirm) != null) {
            Button positiveTextBtn = this.dialogView.findViewById(ViewIds.dialog_button_confirm);
            positiveTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                    if (autoDismiss)
                        dismiss();
                }
            });
        }

        if (this.dialogView.findViewById(ViewIds.dialog_button_cancel) != null) {
            Button negativeTextBtn = this.dialogView.findViewById(ViewIds.dialog_button_cancel);
            negativeTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null)
                        negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    // Cancel dismisses even when autoDismiss is false.
                    dismiss();
                }
            });
        }

        if (this.dialogView.findViewById(ViewIds.dialog_button_center) != null) {
            Button neutralTextBtn = this.dialogView.findViewById(ViewIds.dialog_button_center);
            neutralTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Center does not dismiss; its listener has to close the dialog if it should
                    // close.
                    if (neutralListener != null)
                        neutralListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }

        // The view is installed after the handlers are attached.
        this.setContentView(this.dialogView);
    }
}
