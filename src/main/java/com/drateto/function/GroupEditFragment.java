/*
 * Runs an editor screen for one portfolio group. The screen has a two-page ViewPager: page 0 marks
 * items for deletion, toggles voice (horn) reporting, shows alert and news state and reorders
 * items by dragging; page 1 lists each item's alert conditions and deletes them. Edits collect in
 * fragment fields (groupItemCode order, deleteSet, hornSet, rDataChange) until handleBack calls
 * saveGroup. saveGroup writes the kept codes to MtfPortfolioStore and uploads the resulting
 * PutPortfolio as JSON through Calnodex.setPortfolio. Network callbacks post Messages to the
 * handler, which updates alertData, refreshes both adapters and, after a save, either closes the
 * screen or just retitles it after a rename.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.drateto.finance.chart.ChartConfig;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.CustomListUtil;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.RDXParser;
import com.drateto.telegram.RDXTelegram;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.EnumSet;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.PushConfigure;
import com.drateto.variable.object.STKItem;
import com.drateto.variable.object.calnodex.Calnodex;
import com.drateto.variable.object.PortfolioItem;
import com.drateto.variable.object.PutPortfolio;
import com.drateto.variable.object.mtf.Response_206;
import com.drateto.variable.object.trade.ICloudSyncListener;
import com.drateto.variable.object.trade.ITradeCloud;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.MtfPortfolioStore;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.MaxLengthTextWatcher;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoCheckBox;
import com.drateto.widget.DratetoEditText;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;

import app.account.AccountState;
import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import skin.theme.color.data.constants.ThemeColors;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment state is keyed by item code: groupItemCode gives the display order, and groupItemData,
 * alertData, deleteSet and hornSet are Bundles looked up with those codes, so every adapter
 * position maps to a code through groupItemCode[position].
 */
public class GroupEditFragment extends BaseFragment2 {
    /**
     * Set only when productType is 100005, from the "Portfolio" argument; its multiSecId prefix
     * decides isCustomList and its id replaces groupId. It is also saved and restored with the
     * instance state.
     */
    private PortfolioItem portfolio;
    /**
     * Set true by a drag ending, a delete checkbox tap, a horn toggle or a changed custom name;
     * handleBack runs saveGroup only while this is true.
     */
    private boolean rDataChange = false;
    /**
     * Page 0 RecyclerView; the alert list's scroll listener also scrolls it, and onStop reads its
     * first child to keep the scroll offset.
     */
    private RecyclerView rListView;
    /**
     * Comes from the "Gid" argument, or from portfolio.id when productType is 100005; it keys
     * every store call, name lookup and the "name<groupId>:" entry that renaming rewrites.
     */
    private String groupId;
    /**
     * Group name entries loaded in onCreateView; the rename dialog replaces the one containing
     * "name" + groupId + ":" with the URL-encoded new name.
     */
    private String[] customGroupEntries;
    /**
     * Item codes in display order; drag moves reorder this array in place, and saveGroup writes
     * the kept codes in this order, so the saved order is whatever the list shows on back.
     */
    private String[] groupItemCode;
    /**
     * Maps each item code to its STKItem parcelable; both adapters read names, market types and
     * codes from it by position.
     */
    private Bundle groupItemData;
    /**
     * Maps an item code to a list of condition Bundles, each with a "ConditionType"; message 0
     * replaces it, 1 merges into it, 3 clears it and 4 removes one code.
     */
    private Bundle alertData;
    private String groupName = "";
    /**
     * Current pager page, 0 for editing and 1 for alerts; restored on recreation and used by
     * message 8 and onCreateView to pick the title and which buttons show.
     */
    private int page;
    /**
     * True from the moment handleBack starts a save until the setPortfolio callback or timeout
     * clears it.
     */
    private boolean saving;
    private View actionBarView;
    private View renameButton;
    /**
     * Read from a resource boolean in onCreateView; together with page 0 it decides whether the
     * rename icon shows.
     */
    private boolean editNameEnabled;
    private View mainView;
    /**
     * Holds one dot ImageView per pager page; updatePageDots colors the current one.
     */
    private LinearLayout dotLayout;
    private ViewPager pager;
    /**
     * Mirrors CommonInfo.isSoundPlayOn; turning on any horn also switches it on.
     */
    private SwitchButton ttsSwitch;
    private GroupItemAdapter dragAdapter;
    private ListView alertList;
    private AlertListAdapter alertAdapter;
    private SwitchButton alertSwitch;
    /**
     * Code to true when the row's delete box is checked; toggling twice leaves the key with false,
     * which saveGroup treats as kept.
     */
    private Bundle deleteSet;
    /**
     * Code to true for items with voice reporting on; its size is capped by the TTS_Max_Limit
     * config value and each change is written to the store at once.
     */
    private Bundle hornSet;
    /**
     * Started from the move icon's ACTION_DOWN, because long-press dragging is turned off in
     * GroupDragCallback.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Edit field of the trade-group name dialog; the dialog's OK button reads it after
     * createCustomNameDialogView has replaced it.
     */
    private EditText customNameEdit;
    private View customDialogView;
    /**
     * True only when config OPEN_OSF_ALERT is exactly "Y"; while false, overseas items get a toast
     * instead of the alert screen.
     */
    private boolean overseasAlertOpen = false;
    /**
     * True when groupId is one or more of the letters A to E, such as "AB"; it gates the
     * custom-name icon and shouldSyncTrade.
     */
    private boolean isTradeGroup;
    /**
     * Chooses between the Tp and Local methods of MtfPortfolioStore for names, voice codes,
     * updates and commits.
     */
    private boolean isCustomList = false;

    /**
     * A port of 0 with host "TACO" reloads alerts; any nonzero port only dismisses the progress
     * dialog, and a port of 0 with another host is ignored.
     */
    @Override
    protected void onEventReceived(Endpoint event) {
        if (event.port == 0) {
            if (event.host.equals("TACO")) {
                syncAlerts();
            }
        } else {
            function.dismissProgressDialog();
        }
    }

    /**
     * Fetches this device's subscription list and replaces alertData through message 0; it does
     * nothing for prodID "FEA", "FET" or "FE1". It runs on resume, on the "TACO" event and after
     * createAlert or disableAlert succeed.
     */
    private void syncAlerts() {
        if (!CommonInfo.prodID.equals("FEA") && !CommonInfo.prodID.equals("FET") && !CommonInfo.prodID.equals("FE1")) {
            String userKey = RDXTelegram.buildSubscriptionListUrl("", CommonInfo.uniqueID);
            RDXTelegram.sendGetRequest(userKey, new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    // The return code is parsed before the status check, so a transport failure
                    // still parses response.text but is then ignored.
                    String return_code = RDXParser.parseReturnCode(response.text);
                    if (response.status == 0 && response.errorCode == 0) {
                        // Only return codes "000" and "005" are accepted; any other code leaves
                        // alertData as it was, with no message shown.
                        if (return_code.equals("000") || return_code.equals("005")) {
                            // Posting through the handler means alertData and both adapters change
                            // on the handler's looper, not on the thread that runs the callback.
                            Message setAlertMessage = new Message();
                            setAlertMessage.what = 0;
                            setAlertMessage.obj = RDXParser.parseAlertData(response.text);
                            handler.sendMessage(setAlertMessage);
                        }
                    }
                }

                @Override
                public void callbackTimeout() {
                    // A timeout only shows the GET_ALERT_TIMEOUT text, and alertData stays
                    // unchanged.
                    ToastUtil.showMessage(activity,
                            messageProperties.getProperty("GET_ALERT_TIMEOUT"));
                }
            });
        }
    }

    /**
     * Opens the rename dialog; renaming is set first so that message 5, sent when the save
     * finishes, retitles the screen instead of leaving it.
     */
    private View.OnClickListener renameClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            renaming = true;
            View dialogView = activity.getLayoutInflater().inflate(
                    LayoutRes.rename_group_layout, null);
            TextView groupNameText = (TextView) dialogView
                    .findViewById(ViewIds.group_name_change_txt);
            DisplayUtil.setFitText(
                    groupNameText,
                    CommonUtility.loadMessageProperties(activity)
                            .getProperty("SELF_GROUP_NAME", "群組名稱"), (int) (DisplayUtil
                            .getScreenWidth(activity) * 0.0F), DisplayUtil.dpToPx(activity,
                            16), Color.DKGRAY);
            final TextInputLayout textInput = (TextInputLayout) dialogView
                    .findViewById(ViewIds.textInput);
            final DratetoEditText nameEdit = (DratetoEditText) dialogView
                    .findViewById(ViewIds.group_name_change_edit);
            // Prefills the field with the current title text, then puts the cursor at its end.
            if (titleView != null) {
                nameEdit.setText(((TextView) titleView).getText().toString());
            }
            nameEdit.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.editTextColor));
            nameEdit.setSelection(nameEdit.getText().length());
            // The watcher is built with 10; after its own onTextChanged runs, the override
            // revalidates the whole text on each change and sets renameInvalid for the confirm
            // button.
            nameEdit.addTextChangedListener(new MaxLengthTextWatcher(10) {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    super.onTextChanged(s, start, before, count);
                    // Any of '@', ':', ';' or '=' anywhere in the name sets the error; for example
                    // "Tech:1" is rejected and "Tech 1" passes.
                    if (nameEdit.getText().toString().indexOf("@") != -1
                            || nameEdit.getText().toString().indexOf(":") != -1
                            || nameEdit.getText().toString().indexOf(";") != -1
                            || nameEdit.getText().toString().indexOf("=") != -1) {

                        textInput.setErrorEnabled(true);
                        textInput
                                .setError(CommonUtility
                                        .loadMessageProperties(activity)
                                        .getProperty(
                                                "DONOT_USE_LIMIT_WORD",
                                                "請勿使用特殊字元"));
                        renameInvalid = true;
                    } else if (nameEdit.getText().toString().equals("")) {
                        textInput.setErrorEnabled(true);
                        textInput.setError(CommonUtility.loadMessageProperties(activity)
                                .getProperty("DONOT_USE_NULL", "群組名稱不可為空"));
                        renameInvalid = true;
                    } else {
                        textInput.setErrorEnabled(false);
                        renameInvalid = false;
                    }
                }
            });

            TextView groupNameHintOne = (TextView) dialogView
                    .findViewById(ViewIds.rename_group_hintone);

            DisplayUtil
                    .setFitText(groupNameHintOne,
                            CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty(
                                            "CHANGE_NAME_HINTONE",
                                            "*最多輸入5個國字或10個英數字。"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.dpToPx(activity, 10), Color.GRAY);

            TextView groupNameHintTwo = (TextView) dialogView
                    .findViewById(ViewIds.rename_group_hinttwo);
            DisplayUtil
                    .setFitText(groupNameHintTwo,
                            CommonUtility
                                    .loadMessageProperties(activity)
                                    .getProperty(
                                            "CHANGE_NAME_HINTTWO",
                                            "*請勿使用半形「=」、「;」、「:」及「@」特殊符號。"),
                            DisplayUtil.getScreenWidth(activity),
                            DisplayUtil.dpToPx(activity, 10), Color.GRAY);
            // The dialog has a confirm and a cancel button; setAutoDismiss(false) below keeps it
            // open until a handler calls dismiss.
            final MessageDialog dialog = DialogFactory.createViewDialog(activity,
                    -999,
                    CommonUtility.loadMessageProperties(activity)
                            .getProperty("SELF_GROUP_RENAME", "更改名稱"), dialogView,
                    CommonUtility.loadMessageProperties(activity).getProperty("CONFIRM", "確定"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // While renameInvalid is true the confirm press does nothing, and the
                            // dialog stays open for correction.
                            if (!renameInvalid) {
                                try {
                                    // Rewrites the matching "name<groupId>:" entry with the UTF-8
                                    // URL-encoded name; for example groupId "B" and name "A B"
                                    // give "nameB:A+B", since URLEncoder turns spaces into '+'.
                                    for (int i = 0; i < customGroupEntries.length; i++) {
                                        if (customGroupEntries[i].indexOf("name"
                                                + groupId + ":") != -1) {
                                            String encodedName = URLEncoder.encode(nameEdit
                                                    .getText().toString(), "UTF-8");
                                            customGroupEntries[i] = "name" + groupId
                                                    + ":" + encodedName;
                                        }
                                    }

                                    // newGroupName is what saveGroup sends to the store, and
                                    // message 5 uses it for the title; groupName is what message 8
                                    // shows on page 0.
                                    newGroupName = nameEdit.getText().toString();
                                    groupName = nameEdit.getText().toString();
                                    CustomListUtil.saveGroupName(ChartConfig.application, groupId,
                                            newGroupName, "CUS");

                                    // Saves the whole group, not only the name, so pending
                                    // deletes, order and horns are uploaded too; the dialog closes
                                    // right after the request is sent.
                                    saveGroup();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    },
                    CommonUtility.loadMessageProperties(activity).getProperty("CANCEL", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel clears renaming and renameInvalid so that the next save or
                            // dialog starts clean, then hides the keyboard before closing.
                            renaming = false;
                            try {
                                renameInvalid = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            StockDetailHelper.hideKeyboard(activity, nameEdit);
                            dialog.dismiss();
                        }
                    }, null, false);
            dialog.setAutoDismiss(false);
            dialog.show();
        }
    };
    /**
     * The "delete all" action-bar button; it is visible only on page 1 and enabled only while some
     * item has alerts.
     */
    private View deleteAllButton;
    /**
     * Asks for confirmation before deleting every alert subscription.
     */
    private View.OnClickListener deleteAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageDialog.MessageDialogBuilder builder = DialogFactory
                    .createMessageDialogBuilder(activity);
            builder.setTitle(CommonUtility.loadMessageProperties(activity).getProperty("MSG_NOTIFICATION", ""));
            builder.setMessage(CommonUtility.loadMessageProperties(activity).getProperty(
                    "FINANCE_LIST_MANAGER_EDIT_DELETE_ALL_HINT", ""));
            builder.setPositiveButton(CommonUtility.loadMessageProperties(activity).getProperty("DIALOG_OK", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            StringBuilder buf = new StringBuilder();
                            for (String code : groupItemCode) {
                                if (!StockDetailHelper.startsWithDigit(code) || !alertData.containsKey(code)) {
                                    alertData.containsKey(code);
                                }
                                buf.append(code).append(",");
                            }

                            // An empty code makes removeItem's callback post message 3, which
                            // clears all of alertData instead of removing one code.
                            removeItem("", 0);
                        }
                    });
            builder.setNegativeButton(CommonUtility.loadMessageProperties(activity).getProperty("DIALOG_CANCEL", ""),
                    null);
            builder.show();
        }
    };
    private String newGroupName = "";
    /**
     * Supplies one page when productType is 100003 and two otherwise, so the alert page and its
     * dot exist only in the second case.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return CommonInfo.productType == 100003 ? 1 : 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call builds a fresh page view, and createPageView reassigns the adapter and
            // list fields to that view.
            View pageView = createPageView(container, position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Returning POSITION_NONE makes the ViewPager treat every page as changed, so any
        // notifyDataSetChanged on this adapter recreates its pages.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };
    /**
     * Records the selected page and posts message 8, which updates the title, buttons and dots for
     * that page.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Kept in the field so that onSaveInstanceState and a rebuilt view return to the same
            // page.
            page = position;
            handler.sendEmptyMessage(8);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Scroll position and top offset shared by both pages: the alert list writes them when its
     * scroll state changes, and createPageView restores them.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    // 0: replace alerts, 1: merge alerts, 3: clear alerts, 4: remove one item's alerts,
    // 5: save finished, 8: page changed
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            // Every handled case returns true; any other what falls through to false.
            switch (msg.what) {
                case 0:
                    // Replaces alertData with the freshly parsed subscription Bundle.
                    alertData = (Bundle) msg.obj;
                    // Both adapters are refreshed only once both pages have been created;
                    // otherwise the badges are drawn from alertData when the pages bind.
                    if (dragAdapter != null && alertAdapter != null) {
                        dragAdapter.notifyDataSetChanged();
                        alertAdapter.notifyDataSetChanged();
                    }
                    updateDeleteButton();
                    return true;

                // Merges into existing alertData, where putAll replaces lists for codes already
                // present; for example {A, B} merged with {B', C} gives {A, B', C}. An empty or
                // missing alertData is replaced outright.
                case 1:
                    if (alertData != null && alertData.size() != 0) {
                        Bundle temp = (Bundle) msg.obj;
                        alertData.putAll(temp);
                    } else {
                        alertData = (Bundle) msg.obj;
                    }

                    if (dragAdapter != null && alertAdapter != null) {
                        dragAdapter.notifyDataSetChanged();
                        alertAdapter.notifyDataSetChanged();
                    }
                    updateDeleteButton();
                    return true;

                // Clears every alert after a delete-all request succeeds.
                case 3:
                    alertData.clear();
                    if (dragAdapter != null && alertAdapter != null) {
                        dragAdapter.notifyDataSetChanged();
                        alertAdapter.notifyDataSetChanged();
                    }
                    updateDeleteButton();
                    return true;

                // Removes the alert list of the single code whose delete request succeeded.
                case 4:
                    alertData.remove((String) msg.obj);
                    if (dragAdapter != null && alertAdapter != null) {
                        dragAdapter.notifyDataSetChanged();
                        alertAdapter.notifyDataSetChanged();
                    }
                    updateDeleteButton();
                    return true;

                // Sent when a save completes. When not renaming, it dismisses the progress dialog
                // and either opens "Menu" with Back=false, if the back stack is empty, or calls
                // onBackPressed.
                case 5:
                    if (!renaming) {
                        function.dismissProgressDialog();
                        if (getFragmentManager() != null
                                && getFragmentManager().getBackStackEntryCount() == 0) {
                            Bundle args = new Bundle();
                            args.putBoolean("Back", false);
                            openFunction("Menu", args);
                        } else {
                            activity.onBackPressed();
                        }
                    } else {
                        // A rename save keeps the screen open: it clears the flag, fits the new
                        // name into half the screen width at 20dp and dismisses the progress
                        // dialog.
                        renaming = false;
                        if (titleView != null && !newGroupName.equals("")) {
                            DisplayUtil.fitText(
                                    (TextView) titleView,
                                    newGroupName,
                                    DisplayUtil.getScreenWidth(activity) / 2,
                                    DisplayUtil.dpToPx(activity, 20));
                        }
                        function.dismissProgressDialog();
                    }
                    return true;

                case 8:
                    // INVISIBLE, not GONE, keeps the button's space in the action bar on page 0.
                    deleteAllButton.setVisibility(page == 1 ? View.VISIBLE
                            : View.INVISIBLE);
                    // The custom-name icon appears only for trade groups when CUSTOM_LIST_EDITABLE
                    // is "Y", and only on page 0.
                    if (configProperties.getProperty(
                            "CUSTOM_LIST_EDITABLE", "N").equals("Y")
                            && isTradeGroup) {
                        ImageView rename_custom = (ImageView) actionBarView
                                .findViewById(ViewIds.imageView1);
                        rename_custom
                                .setVisibility(page == 0 ? View.VISIBLE
                                        : View.GONE);
                    }
                    // In showMode 3 the title is set without fitting; otherwise it is fitted to
                    // half the screen width at 20dp. Page 1 always shows the alert-notification
                    // label.
                    if (CommonInfo.showMode == 3) {
                        // The page 0 title comes from groupName when the list is not custom and
                        // the portfolio can be used, from the Tp name for custom lists, and from
                        // the Local name in the remaining case.
                        if (isCustomList == false
                                && MtfPortfolioStore.canUsePortfolio(activity)) {
                            ((TextView) titleView)
                                    .setText(page == 0 ? groupName
                                            : messageProperties
                                            .getProperty("FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                    ""));
                        } else if (isCustomList) {
                            ((TextView) titleView)
                                    .setText(page == 0 ? MtfPortfolioStore
                                            .getTpItemName(activity, groupId)
                                            : messageProperties
                                            .getProperty("FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                    ""));
                        } else {
                            ((TextView) titleView)
                                    .setText(page == 0 ? MtfPortfolioStore
                                            .getLocalItemName(activity, groupId)
                                            : messageProperties
                                            .getProperty("FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                    ""));
                        }
                    } else {
                        if (isCustomList == false
                                && MtfPortfolioStore.canUsePortfolio(activity)) {
                            DisplayUtil
                                    .fitText((TextView) titleView,
                                            page == 0 ? groupName
                                                    : messageProperties
                                                    .getProperty(
                                                            "FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                            ""),
                                            DisplayUtil.getScreenWidth(activity) / 2,
                                            DisplayUtil.dpToPx(activity, 20));
                        } else if (isCustomList) {
                            DisplayUtil
                                    .fitText((TextView) titleView,
                                            page == 0 ? MtfPortfolioStore
                                                    .getTpItemName(activity,
                                                            groupId)
                                                    : messageProperties
                                                    .getProperty(
                                                            "FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                            ""),
                                            DisplayUtil.getScreenWidth(activity) / 2,
                                            DisplayUtil.dpToPx(activity, 20));
                        } else {
                            DisplayUtil
                                    .fitText((TextView) titleView,
                                            page == 0 ? MtfPortfolioStore
                                                    .getLocalItemName(activity,
                                                            groupId)
                                                    : messageProperties
                                                    .getProperty(
                                                            "FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                                            ""),
                                            DisplayUtil.getScreenWidth(activity) / 2,
                                            DisplayUtil.dpToPx(activity, 20));

                        }
                    }

                    // The rename icon shows only on page 0 when renaming is enabled; renameButton
                    // is checked for null because the action bar may not be built yet.
                    if (editNameEnabled
                            && page == 0) {
                        if (renameButton != null) {
                            ((ImageView) renameButton)
                                    .setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (renameButton != null) {
                            ((ImageView) renameButton).setVisibility(View.GONE);
                        }
                    }
                    // Keeps the page dots in step with the page that is now current.
                    updatePageDots(page);
                    return true;

                default:
                    break;
            }

            return false;
        }

    });
    /**
     * True from a rename click until its save completes, its dialog is cancelled, or handleBack
     * runs; it decides how message 5 behaves.
     */
    private boolean renaming = false;
    /**
     * Static, so the value is shared by every instance of this fragment; cancel and valid input
     * reset it.
     */
    private static boolean renameInvalid;
    /**
     * A single Toast reused by showToast, so a new message replaces the one on screen instead of
     * queuing.
     */
    private Toast toast;
    /**
     * Value of CommonInfo.isSoundPlayOn when the fragment was first created, kept across
     * recreation; it is compared with the switch to set isSoundSettingChanged.
     */
    private boolean wasSoundPlayOn;
    /**
     * Timestamp string computed in saveGroup and passed to the store update.
     */
    private String userKey = "";
    /**
     * Opens the alert setup screen for the tapped row on page 1.
     */
    AdapterView.OnItemClickListener alertItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Rows map to codes in groupItemCode order, the same order that page 0 shows after
            // drags.
            STKItem stkItem_temp = groupItemData.getParcelable(groupItemCode[position]);

            List<Response_206.Group> groupList = null;
            // Items without a marketType get no alert groups, so the tap does nothing.
            if (stkItem_temp.marketType != null) {
                // With overseas alerts off, an overseas item gets a toast and groupList stays
                // null, so nothing opens.
                if (!overseasAlertOpen) {
                    if (STKItem.isOverseasItem((STKItem) groupItemData
                            .getParcelable(groupItemCode[position]))) {
                        ToastUtil.showMessage(
                                activity,
                                messageProperties
                                        .getProperty(
                                                "OSF_NOT_SUPPORT_ALERT",
                                                "海期商品目前不支援警示設定功能。"));
                    } else {
                        groupList = StockDetailHelper
                                .getAlertGroups(activity,
                                        stkItem_temp.marketType,
                                        stkItem_temp.type);
                    }
                } else {
                    groupList = StockDetailHelper
                            .getAlertGroups(activity,
                                    stkItem_temp.marketType,
                                    stkItem_temp.type);
                }
            }

            // The alert screen opens only when getAlertGroups returned a list for this market and
            // type.
            if (groupList != null) {

                Bundle config = new Bundle();
                config.putString("FunctionType", "EventManager");
                config.putString("FunctionEvent", "AlertNotification");
                Bundle args = new Bundle();
                args.putParcelable("stkItem",
                        groupItemData.getParcelable(groupItemCode[position]));
                config.putBundle("Config", args);
                function.doFunctionEvent(config);
            }
        }
    };
    private View titleView;

    /**
     * Splits groupItemCode into kept and deleted codes, writes the kept list and any new name to
     * the store, then uploads the whole PutPortfolio. It is reached from handleBack and from the
     * rename dialog.
     */
    private void saveGroup() {
        StringBuilder buf = new StringBuilder();
        StringBuilder bufDelete = new StringBuilder();

        // For example codes [A, B, C] with deleteSet {B: true} give buf "A,C,", and split(",")
        // drops the trailing empty string, giving ["A", "C"].
        if (groupItemCode != null && groupItemCode.length > 0) {
            for (String code : groupItemCode) {
                // A key that has been toggled back to false counts as kept, so only a true value
                // removes an item.
                if (deleteSet.containsKey(code) && deleteSet.getBoolean(code)) {
                    bufDelete.append(code).append(",");
                } else {
                    buf.append(code).append(",");
                }
            }
        }
        userKey = StockDetailHelper.getTimestampString(NetworkManager
                .peekInstance().getTimeout());
        // If every item is deleted, buf is empty and null is passed as the item list; an empty
        // newGroupName is passed as null as well.
        if (isCustomList) {
            MtfPortfolioStore.updateTpItem(activity, userKey, groupId,
                    buf.toString().isEmpty() ? null : String.valueOf(buf)
                            .split(","), newGroupName.isEmpty() ? null
                            : newGroupName);

        } else {
            MtfPortfolioStore.updateLocalItem(activity, userKey, groupId,
                    buf.toString().isEmpty() ? null : String.valueOf(buf)
                            .split(","), newGroupName.isEmpty() ? null
                            : newGroupName);

        }
        // With no items left, the stored SOULD_SOUND_PLAY value is set to "0".
        if (buf.length() == 0) {
            PreferenceUtil.putString(activity,
                    "SOULD_SOUND_PLAY", "0");
        }
        // The full PutPortfolio is read back from the store after the update, so the upload
        // includes this group's changes along with the other groups.
        PutPortfolio data;
        if (!isCustomList) {
            data = MtfPortfolioStore.getLocalPutPortfolio(activity);
        } else {
            data = MtfPortfolioStore.getTpPutPortfolio(activity);
        }
        Gson gson = new Gson();

        // Uploads the portfolio as JSON; the reply decides whether the store update is committed
        // or reloaded.
        Calnodex.setPortfolio(gson.toJson(data), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                // saving is cleared here and on timeout. Until then, handleBack will not start
                // a second save.
                saving = false;
                // The sound-changed flag is raised only when sound is now on and differs from the
                // value recorded at creation.
                if (CommonInfo.isSoundPlayOn && wasSoundPlayOn != CommonInfo.isSoundPlayOn) {
                    CommonInfo.isSoundSettingChanged = true;
                }
                try {
                    JSONObject jsonData = new JSONObject(response.text);
                    // On the success code the store is committed with save*Portfolio; any other
                    // code shows the server message and calls load*Portfolio, and message 5 is not
                    // sent, so the screen stays.
                    if (jsonData.getString("code").equals("00000")) {
                        if (isCustomList) {
                            MtfPortfolioStore.saveTpPortfolio(activity);
                        } else {
                            MtfPortfolioStore.saveLocalPortfolio(activity);
                        }
                        // When the activity implements ITradeCloud and doExtraAction returns true,
                        // message 5 waits for onSyncComplete, which fires whether or not the sync
                        // succeeded; otherwise message 5 is sent at once.
                        if (!(activity instanceof ITradeCloud && ((ITradeCloud) activity)
                                .doExtraAction(groupId, ICloudSyncListener.ActionType.Edit,
                                        new ICloudSyncListener() {

                                            @Override
                                            public void onSyncComplete(ICloudSyncListener.ActionType type,
                                                                       boolean success) {
                                                handler.sendEmptyMessage(5);
                                            }

                                        }))) {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        if (jsonData.getString("message") != null) {
                            if (isCustomList) {
                                MtfPortfolioStore.loadTpPortfolio(activity);
                            } else {
                                MtfPortfolioStore.loadLocalPortfolio(activity);
                            }
                            ToastUtil.showMessage(activity, jsonData.getString("message"));
                        }
                    }
                } catch (JSONException e) {
                    if (isCustomList) {
                        MtfPortfolioStore.loadTpPortfolio(activity);
                    } else {
                        MtfPortfolioStore.loadLocalPortfolio(activity);
                    }
                }
            }

            // On timeout the store is neither committed nor restored, and saving is cleared so a
            // later back saves again.
            @Override
            public void callbackTimeout() {
                saving = false;
                ToastUtil.showMessage(activity, CommonUtility
                        .loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT"));
            }

        });
    }

    /**
     * Posts to the UI thread so the method can be called from any thread; the shared Toast is
     * created once and then only has its text replaced.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(message);
                }
                toast.show();

            }
        });

    }

    /**
     * On first creation it reads the group from args and preloads horn state from the store; on
     * recreation it restores every field from savedInstanceState instead of rereading the store.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            groupId = args.getString("Gid");
            // For productType 100005 the group id comes from the portfolio; a multiSecId starting
            // with "<prodId>_" marks a Local list, and any other prefix a custom (Tp) list.
            if (CommonInfo.productType == 100005) {
                portfolio = args.getParcelable("Portfolio");
                if (portfolio.multiSecId.startsWith(CommonInfo.getProdId() + "_")) {
                    groupId = portfolio.id;
                    isCustomList = false;
                } else {
                    groupId = portfolio.id;
                    isCustomList = true;
                }
            }
            // groupItemCode and groupItemData come from args and are expected to cover the same
            // codes, since adapters look items up by code.
            groupItemCode = args.getStringArray("GroupItemCode");
            groupItemData = args.getBundle("GroupItemData");

            alertData = new Bundle();
            deleteSet = new Bundle();
            hornSet = new Bundle();
            page = 0;
            // Preloads hornSet from the voice codes stored for this group, so the horn icons open
            // in their saved state.
            if (groupItemCode != null) {
                for (String code : groupItemCode) {
                    if (isCustomList) {
                        if (MtfPortfolioStore.hasTpVoiceCode(
                                activity, groupId, code)) {
                            hornSet.putBoolean(code, true);
                        }
                    } else {
                        if (MtfPortfolioStore.hasLocalVoiceCode(
                                activity, groupId, code)) {
                            hornSet.putBoolean(code, true);
                        }
                    }
                }
            }
            // Snapshots the sound setting once; the restore path below reads it back from the
            // saved state rather than taking a new value.
            wasSoundPlayOn = CommonInfo.isSoundPlayOn;
        } else {
            groupId = savedInstanceState.getString("Gid");
            groupItemCode = savedInstanceState
                    .getStringArray("GroupItemCode");
            groupItemData = savedInstanceState.getBundle("GroupItemData");
            alertData = savedInstanceState.getBundle("AlertData");
            deleteSet = savedInstanceState.getBundle("DeleteSet");
            hornSet = savedInstanceState.getBundle("HornSet");
            page = savedInstanceState.getInt("Page");
            portfolio = savedInstanceState.getParcelable("Portfolio");
            isCustomList = savedInstanceState.getBoolean("IsCustomList");
            wasSoundPlayOn = savedInstanceState.getBoolean("WasSoundPlayOn");
        }
        // For example "AB" matches and "AF" does not, while null or empty ids are excluded by
        // isEmpty before the regex runs.
        isTradeGroup = !TextUtils.isEmpty(groupId)
                && groupId.matches("^[A-E]+$");
        if (!hasCloudListSetting()) {
            TradeImpl.accInfo.isUSE_W9907_SYNC();
        }
        shouldSyncTrade();
    }

    /**
     * Inflates page 0 (edit list with drag) or page 1 (alert list). Each call makes a new adapter
     * and assigns it to the shared field, and then refreshes the delete-all button state.
     */
    @SuppressLint("NewApi")
    private View createPageView(ViewGroup container, int position) {
        View pageView = null;
        switch (position) {
            case 0: {
                pageView = activity
                        .getLayoutInflater()
                        .inflate(
                                LayoutRes.page_finance_list_edit_manager_edit,
                                container, false);

                // Page 0 has one name column and five 50dp columns, so the name gets the rest; for
                // example a 1080px screen at 3x density gives 150px columns and a 330px name.
                int iconWidth = DisplayUtil.dpToPx(activity, 50);
                int nameWidth = DisplayUtil.getScreenWidth(activity) - iconWidth * 5;
                float textSize = DisplayUtil.dpToPx(activity, 18);
                int titleHeight = DisplayUtil.dpToPx(activity, 40);
                // The header row is fixed at 40dp high and spans the full width.
                pageView.findViewWithTag("ViewTitle").setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                titleHeight));
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        iconWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView textTitle1 = (TextView) pageView
                        .findViewWithTag("TextTitleSelect");
                TextView textTitle2 = (TextView) pageView
                        .findViewWithTag("TextTitleName");
                TextView textTitle3 = (TextView) pageView
                        .findViewWithTag("TextTitleNews");
                TextView textTitle4 = (TextView) pageView
                        .findViewWithTag("TextTitleHorn");
                TextView textTitle5 = (TextView) pageView
                        .findViewWithTag("TextTitleAlert");
                TextView textTitle6 = (TextView) pageView
                        .findViewWithTag("TextTitleSort");
                textTitle1.setLayoutParams(titleParams);
                textTitle2.setLayoutParams(new LinearLayout.LayoutParams(
                        nameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                textTitle4.setLayoutParams(titleParams);
                textTitle3.setLayoutParams(titleParams);
                textTitle5.setLayoutParams(titleParams);
                textTitle6.setLayoutParams(titleParams);
                DisplayUtil
                        .setFitText(textTitle1,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_DELETE"),
                                iconWidth, textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                DisplayUtil
                        .setFitText(textTitle2,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_NAME"),
                                DisplayUtil.getScreenWidth(activity) - iconWidth * 4,
                                textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                DisplayUtil
                        .setFitText(textTitle4,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_HORN"),
                                iconWidth, textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                DisplayUtil
                        .setFitText(textTitle3,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_NEWS"),
                                iconWidth, textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                DisplayUtil
                        .setFitText(textTitle5,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_ALERT"),
                                iconWidth, textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                DisplayUtil
                        .setFitText(textTitle6,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_MOVE"),
                                iconWidth, textSize,
                                SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
                // When productType is 100003, the news and alert headers are blanked.
                if (CommonInfo.productType == 100003) {

                    textTitle3.setText(null);
                    textTitle5.setText(null);
                }

                // The list is located by view tag rather than by id.
                rListView = (RecyclerView) pageView
                        .findViewWithTag("ListviewDrag");
                LinearLayoutManager llm = new LinearLayoutManager(activity);
                rListView.setLayoutManager(llm);

                dragAdapter = new GroupItemAdapter();
                rListView.setAdapter(dragAdapter);
                // Restores the shared scroll position, which may have been set by the alert page.
                rListView.getLayoutManager().scrollToPosition(scrollPosition);

                // Attaches vertical drag handling; drags are started by the move icon's touch
                // listener, not by long press.
                ItemTouchHelper.Callback mCallback =
                        new GroupDragCallback(dragAdapter);
                touchHelper = new ItemTouchHelper(mCallback);
                touchHelper.attachToRecyclerView(rListView);

                break;
            }
            case 1: {
                pageView = activity
                        .getLayoutInflater()
                        .inflate(
                                LayoutRes.page_finance_list_edit_manager_alert,
                                container, false);

                // Page 1 has three columns: delete and condition at 80dp each, with the name
                // taking the screen width minus 160dp.
                int iconWidth = DisplayUtil.dpToPx(activity, 80);
                int buttonWidth = DisplayUtil.dpToPx(activity, 80);
                int nameWidth = DisplayUtil.getScreenWidth(activity) - iconWidth * 2;
                float textSize = DisplayUtil.dpToPx(activity, 18);
                int titleHeight = DisplayUtil.dpToPx(activity, 40);
                pageView.findViewWithTag("ViewTitle").setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                titleHeight));
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        iconWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                TextView textTitle1 = (TextView) pageView
                        .findViewWithTag("TextTitleDelete");
                TextView textTitle2 = (TextView) pageView
                        .findViewWithTag("TextTitleName");
                TextView textTitle3 = (TextView) pageView
                        .findViewWithTag("TextTitleCondition");
                textTitle1.setLayoutParams(titleParams);
                textTitle2.setLayoutParams(new LinearLayout.LayoutParams(
                        nameWidth, LinearLayout.LayoutParams.MATCH_PARENT));
                textTitle3.setLayoutParams(titleParams);
                DisplayUtil
                        .fitText(textTitle1,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_DELETE"),
                                iconWidth, textSize);
                // buttonWidth equals iconWidth, so the name header is fitted to the same width as
                // its column.
                DisplayUtil
                        .fitText(textTitle2,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_NAME"),
                                DisplayUtil.getScreenWidth(activity)
                                        - buttonWidth * 2, textSize);
                DisplayUtil
                        .fitText(textTitle3,
                                messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_CONDITION"),
                                iconWidth, textSize);

                alertList = (ListView) pageView
                        .findViewWithTag("ListviewAlert");
                alertAdapter = new AlertListAdapter();
                alertList.setAdapter(alertAdapter);
                // Restores the shared position and pixel offset, so page 1 opens where either list
                // was last scrolled.
                alertList.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
                // When the scroll state changes, records the first visible row and its top, then
                // scrolls page 0 to the same row, keeping both pages aligned.
                alertList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView listView, int scrollState) {
                        View v = listView.getChildAt(0);
                        if (v != null) {
                            scrollPosition = listView.getFirstVisiblePosition();
                            scrollOffset = v.getTop();
                            rListView.getLayoutManager().scrollToPosition(scrollPosition);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });
                // Row taps open the alert setup through alertItemClick.
                alertList.setOnItemClickListener(alertItemClick);

                break;
            }
        }
        // Runs after either page is built, so the delete-all button reflects alertData as soon as
        // a page exists.
        updateDeleteButton();
        return pageView;
    }

    /**
     * Enables delete-all when any current code has an entry in alertData; for example codes [A, B]
     * with alertData {B: [..]} enable it, and an empty alertData disables it.
     */
    private void updateDeleteButton() {
        boolean notDelete = true;
        if (groupItemCode != null) {
            for (String code : groupItemCode) {
                if (alertData.containsKey(code)) {
                    deleteAllButton.setEnabled(true);
                    notDelete = false;
                }
            }
        }
        if (notDelete) {
            deleteAllButton.setEnabled(false);
        }
    }

    /**
     * An out-of-range page is ignored; for example with a single page (productType 100003) a
     * request for page 1 changes nothing.
     */
    private void updatePageDots(int pos) {
        if (pos < 0 || pos >= dotLayout.getChildCount()) {
            return;
        }
        // Greys every dot, then marks only the current one white.
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            dotLayout.getChildAt(i).setBackgroundResource(
                    DrawableIds.ic_dot_gray);
        }
        dotLayout.getChildAt(pos).setBackgroundResource(
                DrawableIds.ic_dot_white);
    }

    /**
     * Reads the CloudListSetting preference, defaulting to true, only when APP_SET_Code lists
     * "CloudListSetting"; for example "X,CloudListSetting" reads the preference and "X,Y" returns
     * false.
     */
    private boolean hasCloudListSetting() {
        String[] config = configProperties.getProperty("APP_SET_Code").split(
                ",");
        for (String item : config) {
            if (item.equals("CloudListSetting")) {
                PreferenceStore store = new PreferenceStore(activity);
                store.load();
                return store.getBoolean("CloudListSetting", true);
            }
        }
        return false;
    }

    /**
     * Allows up and down drags with no swipe; each crossing moves the item at once, and any
     * finished drag marks the group as changed.
     */
    private class GroupDragCallback extends
            ItemTouchHelper.Callback {
        private final GroupItemAdapter adapter;

        GroupDragCallback(GroupItemAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags are UP|DOWN and swipe flags are 0, so rows can't be swiped away.
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Reorders groupItemCode as soon as the dragged row crosses another, so saves and the
            // alert page see the new order.
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state, including drag, highlights the held row; clearView removes the
            // highlight when it is dropped.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((GroupItemHolder) viewHolder).highlight();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            ((GroupItemHolder) viewHolder).clearHighlight();
            // Set even when the row is dropped back in place, so a drag always leads to a save on
            // back.
            rDataChange = true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Returning false means drags only start from the move icon's ACTION_DOWN.
            return false;
        }
    }

    /**
     * Lays out a page 0 row to match the headers and starts a drag when its move icon is pressed.
     */
    private class GroupItemHolder extends RecyclerView.ViewHolder implements
            View.OnTouchListener {
        DratetoCheckBox deleteCheck;
        ImageView hornIcon;
        ImageView moveIcon;
        DratetoTextView nameView;
        TextView newsView;
        TextView alertView;
        /**
         * Icons are 30dp and the checkbox 25dp, each inside a 50dp column; the name takes the
         * screen width minus five columns, as in the header.
         */
        private int iconWidth = DisplayUtil.dpToPx(activity, 30);
        private int deleteIconWidth = DisplayUtil.dpToPx(activity, 25);
        private int sideWidth = DisplayUtil.dpToPx(activity, 50);
        private int nameWidth = DisplayUtil.getScreenWidth(activity)
                - sideWidth * 5;

        public GroupItemHolder(View view) {
            super(view);
            deleteCheck = (DratetoCheckBox) view
                    .findViewWithTag("ImageDelete");
            hornIcon = (ImageView) view.findViewWithTag("ImageHorn");
            moveIcon = (ImageView) view.findViewWithTag("ImageMove");
            nameView = (DratetoTextView) view.findViewWithTag("TextName");
            // NAME is the default display key; onBindViewHolder switches to CODE for some market
            // types.
            nameView.setStkItemKey("NAME");
            TextView subName1 = (TextView) view.findViewWithTag("TextNameSub1");
            TextView subName2 = (TextView) view.findViewWithTag("TextNameSub2");
            newsView = (TextView) view.findViewWithTag("TextNews");
            alertView = (TextView) view.findViewWithTag("TextAlert");

            view.findViewWithTag("ViewDelete").setLayoutParams(
                    new LinearLayout.LayoutParams(sideWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewWithTag("ViewName").setLayoutParams(
                    new LinearLayout.LayoutParams(nameWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewWithTag("ViewHorn").setLayoutParams(
                    new LinearLayout.LayoutParams(sideWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewWithTag("ViewNews").setLayoutParams(
                    new LinearLayout.LayoutParams(sideWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewWithTag("ViewAlert").setLayoutParams(
                    new LinearLayout.LayoutParams(sideWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            view.findViewWithTag("ViewMove").setLayoutParams(
                    new LinearLayout.LayoutParams(sideWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT));

            ViewGroup.LayoutParams deleteCheckLp = deleteCheck.getLayoutParams();
            deleteCheckLp.width = deleteIconWidth;
            deleteCheckLp.height = deleteIconWidth;
            deleteCheck.setLayoutParams(deleteCheckLp);

            ViewGroup.LayoutParams hornIconLp = hornIcon.getLayoutParams();
            hornIconLp.width = iconWidth;
            hornIconLp.height = iconWidth;
            hornIcon.setLayoutParams(hornIconLp);

            ViewGroup.LayoutParams moveIconLp = moveIcon.getLayoutParams();
            moveIconLp.width = iconWidth;
            moveIconLp.height = iconWidth;
            moveIcon.setLayoutParams(moveIconLp);

            ViewGroup.LayoutParams newsViewLp = newsView.getLayoutParams();
            newsViewLp.width = iconWidth;
            newsViewLp.height = iconWidth;
            newsView.setLayoutParams(newsViewLp);

            ViewGroup.LayoutParams alertViewLp = alertView.getLayoutParams();
            alertViewLp.width = iconWidth;
            alertViewLp.height = iconWidth;
            alertView.setLayoutParams(alertViewLp);

            moveIcon.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN starts the drag at once and consumes the event; other actions return
            // false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchHelper.startDrag(this);
                return true;
            }
            return false;
        }

        public void clearHighlight() {
            itemView
                    .setBackgroundColor(Color.TRANSPARENT);
        }

        public void highlight() {
            // Fixed ARGB color shown behind a row while it is held.
            itemView
                    .setBackgroundColor(0xA010A010);
        }
    }

    /**
     * Binds page 0 rows by position into groupItemCode and reorders that array on drag.
     */
    private class GroupItemAdapter extends
            RecyclerView.Adapter<GroupItemHolder> {

        @Override
        public GroupItemHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(
                    LayoutRes.list_finance_list_edit_manager_edit,
                    parent, false);
            // Every row is 48dp high and fills the width.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) DisplayUtil
                    .dpToPx(activity, 48)));
            return new GroupItemHolder(view);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBindViewHolder(final GroupItemHolder holder,
                                     final int position) {
            // stkItem is null when groupItemData lacks the code; the later market-type checks test
            // for that.
            final STKItem stkItem = groupItemData.getParcelable(groupItemCode[position]);

            // Defaults are set first because holders are recycled and the later branches only
            // change some of these views.
            holder.alertView.setBackgroundResource(DrawableIds.ic_alert_off);
            holder.alertView.setVisibility(View.VISIBLE);
            holder.newsView
                    .setBackgroundResource(DrawableIds.img_news_subscribe_pressed);

            // Listeners read holder.getLayoutPosition() at click time, not the bound position, so
            // after drags a tap acts on the code the row shows now.
            holder.deleteCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rDataChange = true;
                    // Toggles the code's flag, with a missing key read as false, so the first tap
                    // marks the row for deletion.
                    deleteSet.putBoolean(groupItemCode[holder.getLayoutPosition()], !deleteSet
                            .getBoolean(groupItemCode[holder.getLayoutPosition()], false));
                }
            });
            // The horn shows only when sound play is enabled and the item is neither a Hong Kong
            // nor a US item and has no error.
            if (CommonInfo.isOpenSoundPlay
                    && !STKItem.isHkItem(stkItem)
                    && !STKItem.isUSItem(stkItem) && stkItem.error == null) {
                holder.hornIcon.setVisibility(View.VISIBLE);
                holder.hornIcon
                        .setImageResource(hornSet.getBoolean(
                                groupItemCode[position], false) ? DrawableIds.ic_horn_on
                                : DrawableIds.ic_horn_off);
                holder.hornIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning a horn off removes the key and writes the store at once, unlike
                        // order and deletes, which wait for saveGroup.
                        if (hornSet
                                .containsKey(groupItemCode[holder.getLayoutPosition()])) {
                            hornSet.remove(groupItemCode[holder.getLayoutPosition()]);
                            rDataChange = true;
                            holder.hornIcon
                                    .setImageResource(DrawableIds.ic_horn_off);
                            if (isCustomList) {
                                MtfPortfolioStore.setTpVoiceCode(activity,
                                        groupId, groupItemCode[holder.getLayoutPosition()], false);
                            } else {

                                MtfPortfolioStore.setLocalVoiceCode(activity,
                                        groupId, groupItemCode[holder.getLayoutPosition()], false);
                            }

                        } else {
                            // The cap is parsed from TTS_Max_Limit on every tap; for example with
                            // a limit of 5 and five horns on, a sixth shows the limit dialog
                            // instead.
                            if (hornSet.size() < Integer
                                    .parseInt(configProperties.getProperty("TTS_Max_Limit"))) {
                                rDataChange = true;
                                holder.hornIcon
                                        .setImageResource(DrawableIds.ic_horn_on);
                                hornSet.putBoolean(
                                        groupItemCode[holder.getLayoutPosition()], true);
                                if (isCustomList) {
                                    MtfPortfolioStore.setTpVoiceCode(activity,
                                            groupId, groupItemCode[holder.getLayoutPosition()], true);
                                } else {

                                    MtfPortfolioStore.setLocalVoiceCode(activity,
                                            groupId, groupItemCode[holder.getLayoutPosition()], true);
                                }
                                // Turning a horn on also turns the TTS switch on when sound play
                                // is enabled.
                                if (CommonInfo.isOpenSoundPlay) {
                                    ttsSwitch.switchToOn();
                                }
                            } else {
                                // The limit value is formatted into the TTS_REACH_MAX_LIMIT
                                // message text.
                                String message = String
                                        .format(messageProperties
                                                        .getProperty("TTS_REACH_MAX_LIMIT"),
                                                configProperties
                                                        .getProperty("TTS_Max_Limit"));
                                DialogFactory.createMessageDialog(activity, message, null).show();
                            }
                        }
                    }
                });
            } else {
                holder.hornIcon.setVisibility(View.INVISIBLE);
            }
            // A non-empty alert list shows its size on the badge; for example three conditions
            // show "3" on ic_alert_on_empty, fitted to 30dp at 14dp.
            if (alertData != null
                    && alertData.getSerializable(groupItemCode[position]) != null
                    && alertData.getParcelableArrayList(
                    groupItemCode[position]).size() != 0) {
                holder.alertView
                        .setBackgroundResource(DrawableIds.ic_alert_on_empty);

                DisplayUtil
                        .fitText(holder.alertView,
                                String.valueOf(alertData.getParcelableArrayList(
                                        groupItemCode[position]).size()),
                                DisplayUtil.dpToPx(activity, 30),
                                DisplayUtil.dpToPx(activity, 14));

            } else {
                // The text is cleared because a recycled row may still show an old count.
                holder.alertView.setBackgroundResource(DrawableIds.ic_alert_off);
                holder.alertView.setText("");
            }

            // Opens the alert setup for the row's current item; with overseas alerts off, overseas
            // items get a toast instead.
            holder.alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overseasAlertOpen) {
                        if (STKItem.isOverseasItem((STKItem) groupItemData
                                .getParcelable(groupItemCode[holder.getLayoutPosition()]))) {
                            ToastUtil.showMessage(
                                    activity,
                                    messageProperties
                                            .getProperty(
                                                    "OSF_NOT_SUPPORT_ALERT",
                                                    "海期商品目前不支援警示設定功能。"));
                        } else {
                            Bundle config = new Bundle();
                            config.putString("FunctionType",
                                    "EventManager");
                            config.putString("FunctionEvent",
                                    "AlertNotification");
                            Bundle args = new Bundle();
                            args.putParcelable("stkItem", groupItemData
                                    .getParcelable(groupItemCode[holder.getLayoutPosition()]));
                            config.putBundle("Config", args);
                            function.doFunctionEvent(config);
                        }

                    } else {
                        Bundle config = new Bundle();
                        config.putString("FunctionType",
                                "EventManager");
                        config.putString("FunctionEvent",
                                "AlertNotification");
                        Bundle args = new Bundle();
                        args.putParcelable("stkItem", groupItemData
                                .getParcelable(groupItemCode[holder.getLayoutPosition()]));
                        config.putBundle("Config", args);
                        function.doFunctionEvent(config);
                    }
                }
            });

            // Toggles the condition of type "33" for this code: createAlert when none of its
            // conditions has that type, disableAlert when one does.
            holder.newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean has_key_condition = false;
                    if (alertData != null
                            && alertData.getSerializable(groupItemCode[holder.getLayoutPosition()]) != null
                            && alertData.getParcelableArrayList(
                            groupItemCode[holder.getLayoutPosition()]).size() != 0) {
                        int alertNum = alertData.getParcelableArrayList(
                                groupItemCode[holder.getLayoutPosition()]).size();
                        Bundle bundle_single_condition = new Bundle();


                        // Stops at the first condition whose ConditionType is "33".
                        for (int j = 0; j < alertNum; j++) {
                            bundle_single_condition = (Bundle) (alertData
                                    .getParcelableArrayList(groupItemCode[holder.getLayoutPosition()])
                                    .get(j));
                            if (bundle_single_condition.getString("ConditionType")
                                    .equals("33")) {
                                has_key_condition = true;
                                break;
                            }
                        }
                    }
                    if (!has_key_condition) {
                        createAlert(holder.getLayoutPosition());
                    } else {
                        disableAlert(holder.getLayoutPosition());
                    }
                }
            });

            // getAlertGroups decides whether alerts and news are offered for this market and type
            // at all.
            List<Response_206.Group> groupList = null;
            if (stkItem != null && stkItem.marketType != null) {
                groupList = StockDetailHelper
                        .getAlertGroups(activity, stkItem.marketType,
                                stkItem.type);
            }

            // With groups, news stays active only if some group offers item "34"; otherwise it is
            // greyed and its listener removed.
            if (groupList != null) {
                holder.alertView.setVisibility(View.VISIBLE);
                if (hasNewsSubscription(groupList)) {
                    holder.newsView
                            .setBackgroundResource(DrawableIds.img_news_subscribe_pressed);
                } else {
                    holder.newsView
                            .setBackgroundResource(DrawableIds.img_news_subscribe_disable);
                    holder.newsView.setOnClickListener(null);
                }
            } else {
                // Without groups, both the alert badge and news icon are disabled and lose their
                // click listeners.
                holder.alertView.setVisibility(View.INVISIBLE);
                holder.newsView
                        .setBackgroundResource(DrawableIds.img_news_subscribe_disable);
                holder.newsView.setOnClickListener(null);
                holder.alertView.setOnClickListener(null);
            }

            // Final news icon: a type "33" condition shows the normal icon; alerts without one
            // keep the earlier state; with no alerts, item "34" gives the pressed icon and its
            // absence the disabled one.
            if (alertData != null
                    && alertData.getSerializable(groupItemCode[position]) != null
                    && alertData.getParcelableArrayList(
                    groupItemCode[position]).size() != 0) {
                int alertNum = alertData.getParcelableArrayList(
                        groupItemCode[position]).size();
                Bundle bundle_single_condition = new Bundle();
                boolean has_key_condition = false;

                for (int j = 0; j < alertNum; j++) {
                    bundle_single_condition = (Bundle) (alertData
                            .getParcelableArrayList(groupItemCode[position])
                            .get(j));
                    if (bundle_single_condition.getString("ConditionType")
                            .equals("33")) {
                        has_key_condition = true;
                        break;
                    }
                }

                if (has_key_condition) {
                    holder.newsView.setBackgroundResource(DrawableIds.img_news_subscribe_normal);
                }

            } else if (hasNewsSubscription(groupList)) {
                holder.newsView.setBackgroundResource(DrawableIds.img_news_subscribe_pressed);
            } else {
                holder.newsView.setBackgroundResource(DrawableIds.img_news_subscribe_disable);
            }

            // The checkbox reflects deleteSet, with false for codes never toggled.
            holder.deleteCheck
                    .setChecked(deleteSet.getBoolean(groupItemCode[position],
                            false));

            holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 18));
            holder.nameView.setGravity(Gravity.CENTER);
            // Market types "11", "12" and "13" show the item code instead of its name.
            if (stkItem != null && stkItem.marketType != null
                    && (stkItem.marketType.equals("11")
                    || stkItem.marketType.equals("12") || stkItem.marketType
                    .equals("13"))) {
                holder.nameView.setStkItemKey("CODE");
            } else {
                holder.nameView.setStkItemKey("NAME");
            }
            holder.nameView.setSTKItem(stkItem);
            holder.nameView.invalidate();
            // For prodID "FEA", "FET", "FE1" or "TCC", news and alert are hidden and lose their
            // listeners, overriding every branch above.
            if (CommonInfo.prodID.equals("FEA")
                    || CommonInfo.prodID.equals("FET")
                    || CommonInfo.prodID.equals("FE1")
                    || CommonInfo.prodID.equals("TCC")) {
                holder.newsView.setVisibility(View.INVISIBLE);
                holder.newsView.setOnClickListener(null);
                holder.alertView.setVisibility(View.INVISIBLE);
                holder.alertView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return groupItemCode == null ? 0 : groupItemCode.length;
        }

        /**
         * Arrays.asList returns a list backed by the array, so the adjacent swaps reorder
         * groupItemCode itself. For example moving 0 to 2 in [A, B, C, D] gives [B, C, A, D], and
         * moving 2 to 0 gives [C, A, B, D].
         */
        public void moveItem(int from, int to) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(Arrays.asList(groupItemCode), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(Arrays.asList(groupItemCode), i, i - 1);
                }
            }
            // notifyItemMoved lets the RecyclerView animate the move without rebinding every row.
            notifyItemMoved(from, to);
        }

    }

    /**
     * Lists each item's alert count in groupItemCode order, with a delete icon active only for
     * items that have alerts.
     */
    private class AlertListAdapter extends BaseAdapter {
        private int conditionWidth = DisplayUtil.dpToPx(activity,
                40);
        private int conditionHeight = DisplayUtil.dpToPx(activity, 30);
        private int deleteWidth = DisplayUtil.dpToPx(activity, 40);
        private int deleteHeight = DisplayUtil.dpToPx(activity, 30);
        private int iconWidth = DisplayUtil.dpToPx(activity, 80);
        private int nameWidth = DisplayUtil.getScreenWidth(activity) - iconWidth * 2;

        @Override
        public int getCount() {
            // Row count equals the number of codes, so drags and page 0 order carry over to this
            // list.
            return groupItemCode == null ? 0 : groupItemCode.length;
        }

        @Override
        public Object getItem(int position) {
            return groupItemData.getParcelable(groupItemCode[position]);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            AlertItemHolder holder;
            // Inflates and sizes a row only when there is no view to reuse; a reused row's holder
            // comes from its tag.
            if (view == null) {
                holder = new AlertItemHolder();
                view = activity.getLayoutInflater().inflate(
                        LayoutRes.list_finance_list_edit_manager_alert,
                        parent, false);
                holder.deleteIcon = (ImageView) view
                        .findViewWithTag("ImageDelete");

                holder.nameView = (DratetoTextView) view
                        .findViewWithTag("TextName");
                TextView subName1 = (TextView) view
                        .findViewWithTag("TextNameSub1");
                TextView subName2 = (TextView) view
                        .findViewWithTag("TextNameSub2");

                holder.conditionView = (TextView) view
                        .findViewWithTag("TextCondition");

                holder.nameView.setStkItemKey("NAME");
                // The delete and condition columns are 80dp and the name takes the remaining
                // width.
                view.findViewWithTag("ViewDelete").setLayoutParams(
                        new LinearLayout.LayoutParams(iconWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                view.findViewWithTag("ViewName").setLayoutParams(
                        new LinearLayout.LayoutParams(nameWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));

                view.findViewWithTag("ViewCondition").setLayoutParams(
                        new LinearLayout.LayoutParams(iconWidth,
                                LinearLayout.LayoutParams.MATCH_PARENT));

                ViewGroup.LayoutParams deleteIconLp = holder.deleteIcon
                        .getLayoutParams();
                deleteIconLp.width = deleteWidth;
                deleteIconLp.height = deleteHeight;
                holder.deleteIcon.setLayoutParams(deleteIconLp);

                ViewGroup.LayoutParams conditionLp = holder.conditionView
                        .getLayoutParams();
                conditionLp.width = conditionWidth;
                conditionLp.height = conditionHeight;
                holder.conditionView.setLayoutParams(conditionLp);

                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(activity, 48)));
                view.setTag(holder);
            } else {
                holder = (AlertItemHolder) view.getTag();
            }
            if (alertData != null
                    && alertData.getSerializable(groupItemCode[position]) != null
                    && alertData.getParcelableArrayList(
                    groupItemCode[position]).size() != 0) {
                // Rows with alerts get a clickable delete icon, a white count on the alarm icon,
                // and the number of conditions as text.
                holder.deleteIcon.setClickable(true);
                holder.deleteIcon
                        .setImageResource(DrawableIds.ic_alert_delete_normal);
                holder.deleteIcon
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final STKItem stkItem_deleted = groupItemData
                                        .getParcelable(groupItemCode[position]);
                                // The server request uses stkItem.code, while the local removal in
                                // message 4 uses groupItemCode[position].
                                removeItem(stkItem_deleted.code, position);

                            }

                        });
                holder.conditionView
                        .setBackgroundResource(DrawableIds.ic_phone_alarm_normal);
                holder.conditionView.setTextColor(Color.WHITE);

                DisplayUtil.fitText(holder.conditionView,
                        String.valueOf(alertData.getParcelableArrayList(
                                groupItemCode[position]).size()),
                        conditionWidth, DisplayUtil.dpToPx(activity, 16));
            } else {
                // setClickable(false) stops taps on a recycled row that still carries the delete
                // listener from an earlier binding.
                holder.deleteIcon.setClickable(false);
                holder.deleteIcon
                        .setImageResource(DrawableIds.ic_alert_delete_disabled);
                holder.conditionView
                        .setBackgroundResource(DrawableIds.ic_phone_alarm_disabled);
                // Grey text with "0" marks an item with no alert conditions.
                holder.conditionView.setTextColor(0xff666666);
                DisplayUtil.fitText(holder.conditionView, "0", conditionWidth,
                        DisplayUtil.dpToPx(activity, 16));
            }
            holder.nameView.setTextSize(DisplayUtil.dpToPx(activity, 18));
            holder.nameView.setGravity(Gravity.CENTER);
            STKItem stkItem = groupItemData.getParcelable(groupItemCode[position]);
            if (stkItem != null
                    && stkItem.marketType != null
                    && (stkItem.marketType.equals("11")
                    || stkItem.marketType.equals("12") || stkItem.marketType
                    .equals("13"))) {
                holder.nameView.setStkItemKey("CODE");
            } else {
                holder.nameView.setStkItemKey("NAME");
            }

            // Re-reads the item instead of reusing stkItem; both come from the same code.
            holder.nameView.setSTKItem((STKItem) groupItemData
                    .getParcelable(groupItemCode[position]));
            holder.nameView.invalidate();
            return view;
        }
    }

    /**
     * Sends a delete-subscription request for one code, or for all when code is empty. Success
     * posts message 4 with the code at position, or message 3 for an empty or null code; failures
     * show the server's notice title.
     */
    private void removeItem(String code, final int position) {

        String userKey = RDXTelegram.buildSubscriptionDeleteUrl(code, CommonInfo.uniqueID,
                PhoneInfo.imei);
        int status = RDXTelegram.sendGetRequest(userKey, new TelegramCallback() {
            @Override
            public void callback(Response response) {

                if (response.status == 0 && response.errorCode == 0) {

                    // The empty-code case is what deleteAllClick relies on, with position ignored.
                    if (code == null || code.length() == 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Message deleteMessage = new Message();

                        deleteMessage.what = 4;
                        deleteMessage.obj = groupItemCode[position];
                        handler.sendMessage(deleteMessage);
                    }
                } else {
                    String message = StockDetailHelper
                            .formatNoticeTitle(response);
                    ToastUtil.showMessage(activity, message);
                }
            }

            @Override
            public void callbackTimeout() {
                // Timeout toasts carry a "CAdel2 : " prefix before the QUERY_DATA_TIMEOUT text.
                ToastUtil.showMessage(activity, "CAdel2 : "
                        + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));

            }
        });
        // A negative status means sendGetRequest did not send; the number is shown raw and the
        // progress dialog is dismissed.
        if (status < 0) {
            ToastUtil.showMessage(activity, String.valueOf(status));
            function.dismissProgressDialog();
        }
    }

    /**
     * Sets a type "33" condition for the code at position, with "1" and Integer.MAX_VALUE
     * (2147483647) as arguments. On return code "000" it opens every push item of type "02", up to
     * the first match, syncs push settings and reloads alerts so the icons refresh.
     */
    private void createAlert(final int position) {
        Bundle bData = new Bundle();

        String key = RDXTelegram.buildSubscriptionFunctionSetUrl(
                groupItemCode[position], "33",
                "1", String.valueOf(Integer.MAX_VALUE), null, null);

        final int status = RDXTelegram.sendGetRequest(key, new TelegramCallback() {
            @Override
            public void callback(Response response) {

                if (response.status == 0 && response.errorCode == 0) {
                    String result = RDXParser.parseReturnCode(response.text);

                    if (result.equals("000")) {
                        List<PushConfigure.PushItem> pushItems = PushConfigure
                                .getInstance().getAllPushItem();
                        for (PushConfigure.PushItem pushItem : pushItems) {
                            if (pushItem.type.equals("02")) {
                                pushItem.open = true;
                                break;
                            }
                        }
                        StockDetailHelper.syncPushConfigure(activity);
                        // Re-fetching alerts replaces alertData through message 0, so the news
                        // icon and badge reflect the new condition.
                        syncAlerts();


                    } else {
                        String message = StockDetailHelper
                                .formatNoticeTitle(response);
                        ToastUtil.showMessage(activity, message);
                    }
                } else {
                    String message = StockDetailHelper
                            .formatNoticeTitle(response);
                    ToastUtil.showMessage(activity, message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showMessage(activity, "CAset2 : "
                        + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
            }
        });

        if (status < 0) {
            ToastUtil.showMessage(activity, String.valueOf(status));
        }
    }

    /**
     * Same request and success path as createAlert, but with 0 in place of Integer.MAX_VALUE; a
     * negative status here also dismisses the progress dialog.
     */
    private void disableAlert(final int position) {
        Bundle bData = new Bundle();

        String key = RDXTelegram.buildSubscriptionFunctionSetUrl(
                groupItemCode[position], "33",
                "1", String.valueOf(0), null, null);

        final int status = RDXTelegram.sendGetRequest(key, new TelegramCallback() {
            @Override
            public void callback(Response response) {

                if (response.status == 0 && response.errorCode == 0) {
                    String result = RDXParser.parseReturnCode(response.text);

                    // On success the type "02" push item is set open here as well, followed by the
                    // same sync and alert reload.
                    if (result.equals("000")) {
                        List<PushConfigure.PushItem> pushItems = PushConfigure
                                .getInstance().getAllPushItem();
                        for (PushConfigure.PushItem pushItem : pushItems) {
                            if (pushItem.type.equals("02")) {
                                pushItem.open = true;
                                break;
                            }
                        }
                        StockDetailHelper.syncPushConfigure(activity);
                        syncAlerts();

                    } else {
                        String message = StockDetailHelper
                                .formatNoticeTitle(response);
                        ToastUtil.showMessage(activity, message);
                    }
                } else {
                    String message = StockDetailHelper
                            .formatNoticeTitle(response);
                    ToastUtil.showMessage(activity, message);
                }
            }

            @Override
            public void callbackTimeout() {
                ToastUtil.showMessage(activity, "CAset2 : "
                        + messageProperties.getProperty("QUERY_DATA_TIMEOUT"));
            }
        });

        if (status < 0) {
            ToastUtil.showMessage(activity, String.valueOf(status));
            function.dismissProgressDialog();
        }
    }

    /**
     * Cached row views for AlertListAdapter, stored in each row's tag.
     */
    private class AlertItemHolder {
        ImageView deleteIcon;
        DratetoTextView nameView;
        TextView conditionView;
    }

    /**
     * Inflates a fresh dialog view on each call and keeps it in the fields, so the OK button reads
     * the edit field of the dialog now open; the field starts with the current name for groupId.
     */
    private View createCustomNameDialogView() {
        if (customDialogView != null)
            customDialogView = null;
        if (customNameEdit != null)
            customNameEdit = null;
        customDialogView = activity.getLayoutInflater().inflate(
                LayoutRes.androidcht_ui_custom_edit_alertdialog, null);
        customNameEdit = (EditText) customDialogView
                .findViewById(ViewIds.custom_alertdialog_view_edit);
        customNameEdit
                .setText(CustomListUtil.getGroupNames(activity, EnumSet.CustomListType.ALL).getString(groupId));
        return customDialogView;

    }

    /**
     * Returns true when any group's items include "34"; a null or empty list gives false. The
     * break only leaves the inner loop, and the outer loop goes on with the result already true.
     */
    private boolean hasNewsSubscription(List<Response_206.Group> groupList) {

        boolean hasNewSubScriptionType = false;
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                for (String sub_type : groupList.get(i).items) {
                    if (sub_type.equals("34")) {
                        hasNewSubScriptionType = true;
                        break;
                    }
                }
            }
        }
        return hasNewSubScriptionType;
    }

    /**
     * Builds the action bar, switches, page dots and pager. Properties and deleteAllButton are set
     * up before the pager adapter is attached, because page creation calls updateDeleteButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // viewCreated is set before the superclass call runs.
        viewCreated = true;
        super.onCreateView(inflater, container, savedInstanceState);
        // The bottom menu is disabled while this editor is shown.
        function.setBottomMenuEnable(false);


        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        // Any value other than "Y", or a missing key, leaves overseas alerts off.
        if (configProperties.containsKey("OPEN_OSF_ALERT")) {
            if (CommonUtility.getConfigProperties(activity).getProperty("OPEN_OSF_ALERT").equals("Y")) {
                overseasAlertOpen = true;
            } else {
                overseasAlertOpen = false;
            }
        } else {
            overseasAlertOpen = false;
        }
        editNameEnabled = (activity.getResources().getBoolean(ResourceConstants.IsOpenEditGroupName));
        // Loads name entries and the page 0 title from the store that isCustomList selects.
        if (isCustomList) {
            customGroupEntries = MtfPortfolioStore.getTpGroupNames(activity);
            groupName = MtfPortfolioStore.getTpItemName(activity, groupId);

        } else {
            customGroupEntries = MtfPortfolioStore.getLocalItemNames(activity);
            groupName = MtfPortfolioStore.getLocalItemName(activity, groupId);

        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView = inflater.inflate(
                LayoutRes.actionbar_finance_list_edit, container,
                false);
        StockDetailHelper.styleActionBar(actionBarView);
        titleView = actionBarView.findViewById(ViewIds.actionbar_title);
        ((TextView) titleView)
                .setGravity(Gravity.CENTER);
        // Uses the restored page, so a screen recreated on page 1 opens with the alert title.
        DisplayUtil
                .fitText((TextView) titleView,
                        page == 0 ? groupName : messageProperties
                                .getProperty(
                                        "FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                        ""),
                        DisplayUtil.getScreenWidth(activity) / 2,
                        DisplayUtil.dpToPx(activity, 20));
        // The left button is labelled with CONFIRM and has a 25dp back arrow; setCompoundDrawables
        // draws with the bounds set just before.
        final TextView left = (TextView) actionBarView
                .findViewById(ViewIds.actionbar_left);
        left.setVisibility(View.VISIBLE);
        left.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DisplayUtil.dpToPx(getContext(), 16));
        left.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
        left.setText(messageProperties.getProperty("CONFIRM", ""));
        Drawable drawable = activity.getResources().getDrawable(
                DrawableIds.stockinfo_back_btn);
        drawable.setBounds(0, 0, DisplayUtil.dpToPx(activity, 25),
                DisplayUtil.dpToPx(activity, 25));
        left.setCompoundDrawables(drawable, null, null, null);
        ((IVariableFunction) activity).setActionbarBack(left);
        deleteAllButton = actionBarView
                .findViewById(ViewIds.actionbar_right);
        ((DratetoActionBarButton) deleteAllButton)
                .setTextColor(SkinColorUtility.getSkinColor(ThemeColors.titleTextColor));
        ((DratetoActionBarButton) deleteAllButton)
                .setText(messageProperties
                        .getProperty("FINANCE_LIST_MANAGER_EDIT_DELETE_ALL", ""));

        // The rename icon's parent layout must use PercentRelativeLayout params for the cast
        // below.
        renameButton = actionBarView.findViewById(ViewIds.name_edit);

        renameButton.setContentDescription("群組改名按鈕");

        RelativeLayout.LayoutParams renameIconLp = (PercentRelativeLayout.LayoutParams) renameButton.getLayoutParams();

        // Makes the icon a 25dp square.
        renameIconLp.height = renameIconLp.width = DisplayUtil.dpToPx(
                activity, 25);
        renameButton.setLayoutParams(renameIconLp);

        // The click listener is attached only when the icon first shows, which requires page 0 and
        // either a non-custom list or productType 100005.
        if (editNameEnabled
                && page == 0 && (!isCustomList || CommonInfo.productType == 100005)) {
            ((ImageView) renameButton).setVisibility(View.VISIBLE);
            (renameButton)
                    .setOnClickListener(renameClick);

        } else {
            ((ImageView) renameButton).setVisibility(View.GONE);
        }

        // Tapping the left button behaves like the hardware back key and may start a save.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        deleteAllButton.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.actionBarButtonBackground));
        // Delete-all is reachable only on page 1.
        deleteAllButton.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
        deleteAllButton.setOnClickListener(deleteAllClick);
        // Trade groups with CUSTOM_LIST_EDITABLE set to "Y" get a second icon that edits the name
        // through CustomListUtil.
        if (configProperties
                .getProperty("CUSTOM_LIST_EDITABLE", "N").equals("Y")
                && isTradeGroup) {
            ImageView rename_custom = (ImageView) actionBarView
                    .findViewById(ViewIds.imageView1);
            rename_custom
                    .setVisibility(page == 0 ? View.VISIBLE : View.GONE);
            rename_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The name in effect when the icon is tapped; OK compares the edited text with
                    // it to skip unchanged saves.
                    final String customName = CustomListUtil.getGroupNames(activity, EnumSet.CustomListType.ALL)
                            .getString(groupId);
                    AlertDialog.Builder customNameBuilder = new AlertDialog.Builder(
                            activity);
                    customNameBuilder
                            .setIcon(android.R.drawable.ic_menu_edit)
                            .setTitle("編輯自選群組名稱")
                            .setView(createCustomNameDialogView());
                    customNameBuilder.setPositiveButton(
                            messageProperties.getProperty("DIALOG_OK"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Matches only when the trimmed name is non-empty and contains
                                    // none of the listed symbols; for example "Tech" passes and
                                    // "A&B" gets the symbol toast.
                                    Pattern p = Pattern.compile("[^/,'*:<>!~@#$%^&()+=?()\\\\\"|!\\[#$-]+");
                                    Matcher m = p.matcher(customNameEdit.getText()
                                            .toString().trim());
                                    if (customNameEdit.getText().toString().trim()
                                            .equals("")) {
                                        showToast("群組名稱欄位內容不可為空白。");
                                    } else if (m.matches() ||

                                            customNameEdit.getText()
                                                    .toString().trim()
                                                    .equals("")) {
                                        // An unchanged name does nothing; a changed one is saved
                                        // with type "SEC" at once, retitles the screen, and sets
                                        // rDataChange so that back also runs saveGroup.
                                        if (!customName
                                                .equals(customNameEdit.getText()
                                                        .toString().trim())) {
                                            rDataChange = true;
                                            CustomListUtil.saveGroupName(activity, groupId, customNameEdit.getText()
                                                            .toString().trim(),
                                                    "SEC");
                                            if (CommonInfo.showMode == 3) {
                                                ((TextView) titleView).setText(customNameEdit.getText()
                                                        .toString().trim());
                                            } else {
                                                DisplayUtil.fitText((TextView) titleView, customNameEdit.getText()
                                                                .toString().trim(),
                                                        DisplayUtil.getScreenWidth(activity) / 2,
                                                        DisplayUtil.dpToPx(activity, 20));
                                            }
                                            AppConfig.customGroupName = customNameEdit
                                                    .getText().toString().trim();
                                        }
                                    } else {
                                        showToast("群組名稱欄位內容不得包含符號");
                                    }
                                    // The dialog closes after any OK press, including rejected
                                    // names, which only show a toast.
                                    dialog.dismiss();
                                }
                            });

                    customNameBuilder.setNegativeButton(
                            messageProperties.getProperty("DIALOG_CANCEL"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    customNameBuilder.show();
                }
            });
        }


        getSupportActionBar().setCustomView(actionBarView);
        // Each switch label is fitted to a quarter of the screen width at 18dp.
        int quarterWidth = DisplayUtil.getScreenWidth(activity) / 4;
        float textSize = DisplayUtil.dpToPx(activity, 18);
        mainView = inflater.inflate(
                LayoutRes.fragment_finance_list_edit_manager, container,
                false);
        TextView textTTS = (TextView) mainView.findViewWithTag("TextTTS");
        DisplayUtil.fitText(textTTS,
                messageProperties
                        .getProperty("FINANCE_LIST_MANAGER_EDIT_TTS", ""),
                quarterWidth, textSize);
        TextView textAlert = (TextView) mainView.findViewWithTag("TextAlert");
        DisplayUtil
                .fitText(textAlert,
                        messageProperties.getProperty(
                                "FINANCE_LIST_MANAGER_EDIT_ALERT_NOTIFICATION",
                                ""), quarterWidth, textSize);


        // The dot strip is 10dp high, with one 8dp dot and 2dp side margins per pager page.
        dotLayout = (LinearLayout) mainView.findViewWithTag("ViewDot");
        RelativeLayout.LayoutParams dotLayoutLp = (RelativeLayout.LayoutParams) dotLayout
                .getLayoutParams();
        dotLayoutLp.height = DisplayUtil.dpToPx(activity, 10);
        dotLayout.setLayoutParams(dotLayoutLp);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ImageView page_dots = new ImageView(activity);
            page_dots.setBackgroundResource(DrawableIds.ic_dot_gray);
            LinearLayout.LayoutParams dot_lp = new LinearLayout.LayoutParams(
                    DisplayUtil.dpToPx(activity, 8),
                    DisplayUtil.dpToPx(activity, 8));
            dot_lp.leftMargin = DisplayUtil.dpToPx(activity, 2);
            dot_lp.rightMargin = DisplayUtil.dpToPx(activity, 2);
            dotLayout.addView(page_dots, dot_lp);
        }
        // Highlights the restored page's dot; pages beyond the dot count are ignored.
        updatePageDots(page);

        ttsSwitch = (SwitchButton) mainView.findViewWithTag("SwitchTTS");

        // The switch starts from the global sound flag, not from wasSoundPlayOn.
        if (CommonInfo.isSoundPlayOn) {
            ttsSwitch.switchToOn();
        } else {
            ttsSwitch.switchToOff();
        }

        ttsSwitch
                .setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean openAlert) {
                        // True only when switching on from an initial off; for example
                        // wasSoundPlayOn false and switching on gives true, and switching off
                        // always gives false.
                        CommonInfo.isSoundSettingChanged = openAlert != wasSoundPlayOn && openAlert;

                        // The global flag and the stored REPORT_PRICE_ON value change together,
                        // right away, without waiting for a save.
                        if (openAlert) {
                            CommonInfo.isSoundPlayOn = true;
                            PreferenceUtil.putString(activity, "REPORT_PRICE_ON", "ON");
                        } else {
                            CommonInfo.isSoundPlayOn = false;
                            PreferenceUtil.putString(activity, "REPORT_PRICE_ON", "OFF");
                        }
                    }
                });

        alertSwitch = (SwitchButton) mainView.findViewWithTag("SwitchAlert");
        // AlertSetting defaults to "Y"; any other value hides the alert switch and its label.
        if (configProperties.getProperty("AlertSetting", "Y").equals("Y")) {
            PushConfigure config = PushConfigure.getInstance();
            // With no push item of type "02", the switch starts on.
            boolean openAlert = true;
            List<PushConfigure.PushItem> pushItems = config
                    .getAllPushItem();
            for (PushConfigure.PushItem pushItem : pushItems) {
                if (pushItem.type.equals("02")) {
                    openAlert = pushItem.open;
                    break;
                }
            }
            if (openAlert) {
                alertSwitch.switchToOn();
            } else {
                alertSwitch.switchToOff();
            }

            // setenable receives openOfflinePush(); taps handled by the locked listener show a
            // dialog that can open the push message settings.
            alertSwitch.setenable(config.openOfflinePush());
            alertSwitch
                    .setLockedClickedListener(new SwitchButton.LockedClickListener() {

                        @Override
                        public void onLockedClick(View anchor) {
                            MessageDialog.MessageDialogBuilder builder = DialogFactory
                                    .createMessageDialogBuilder(activity);
                            builder.setTitle(messageProperties
                                    .getProperty("MSG_NOTIFICATION"));
                            builder.setMessage(messageProperties
                                    .getProperty("SYSTEM_SETTING_PUSHMESSAGESETTING_HINT"));

                            builder.setPositiveButton(
                                    messageProperties
                                            .getProperty("FOWARD"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {

                                            // Puts the target function into this fragment's own
                                            // args bundle and nests it under "Config".
                                            args.putString(
                                                    "functionName",
                                                    messageProperties
                                                            .getProperty("SYSTEM_SETTING_PUSH"));
                                            args.putString("functionID",
                                                    "PushMessageSetting");

                                            Bundle config = new Bundle();
                                            config.putBundle("Config", args);

                                            config.putString("FunctionType",
                                                    "EventManager");
                                            config.putString(
                                                    "FunctionEvent",
                                                    "PushMessageSetting");
                                            function.doFunctionEvent(config);
                                        }
                                    });
                            builder.setNegativeButton(
                                    messageProperties
                                            .getProperty("DIALOG_CANCEL"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });
                            builder.setCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                            builder.show();
                        }
                    });
            alertSwitch
                    .setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(boolean openAlert) {
                            // Switching on opens every push item of type "02", with no early break
                            // here, then syncs push settings.
                            if (openAlert) {
                                List<PushConfigure.PushItem> pushItems = PushConfigure
                                        .getInstance().getAllPushItem();
                                for (PushConfigure.PushItem pushItem : pushItems) {
                                    if (pushItem.type.equals("02")) {
                                        pushItem.open = true;
                                    }
                                }
                                StockDetailHelper
                                        .syncPushConfigure(activity);
                            } else {
                                // Switching off asks first: OK closes every type "02" push item
                                // and syncs, while cancel or dismissing the dialog turns the
                                // switch back on.
                                MessageDialog.MessageDialogBuilder builder = DialogFactory
                                        .createMessageDialogBuilder(activity);
                                builder.setTitle(messageProperties
                                        .getProperty("MSG_NOTIFICATION"));
                                builder.setMessage(messageProperties
                                        .getProperty("FINANCE_LIST_MANAGER_EDIT_ALERT_CLOSE_HINT"));
                                builder.setPositiveButton(messageProperties
                                                .getProperty("DIALOG_OK"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                List<PushConfigure.PushItem> pushItems = PushConfigure
                                                        .getInstance()
                                                        .getAllPushItem();
                                                for (PushConfigure.PushItem pushItem : pushItems) {
                                                    if (pushItem.type.equals("02")) {
                                                        pushItem.open = false;
                                                    }
                                                }
                                                StockDetailHelper
                                                        .syncPushConfigure(activity);
                                            }
                                        });
                                builder.setNegativeButton(messageProperties
                                                .getProperty("DIALOG_CANCEL"),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                alertSwitch.switchToOn();
                                            }
                                        });
                                builder.setCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        alertSwitch.switchToOn();
                                    }
                                });
                                builder.show();
                            }
                        }
                    });
        } else {
            // The label is also hidden so the screen doesn't show a header without its switch.
            mainView.findViewWithTag("TextAlert").setVisibility(View.GONE);
            alertSwitch.setVisibility(View.GONE);
        }

        // The pager is wired last, once deleteAllButton and the other fields the pages use are
        // set, and it opens on the restored page.
        pager = (ViewPager) mainView.findViewWithTag("ViewPager");
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageListener);
        pager.setCurrentItem(page);
        return mainView;
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Writes the keys that onCreate reads back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Gid", groupId);
        outState.putStringArray("GroupItemCode", groupItemCode);
        outState.putBundle("GroupItemData", groupItemData);
        outState.putBundle("AlertData", alertData);
        outState.putBundle("DeleteSet", deleteSet);
        outState.putBundle("HornSet", hornSet);
        outState.putInt("Page", page);
        outState.putString("getUniquePhone", AccountState.getPhone());
        outState.putParcelable("Portfolio", portfolio);
        outState.putBoolean("IsCustomList", isCustomList);
        outState.putBoolean("WasSoundPlayOn", wasSoundPlayOn);
    }

    /**
     * Keeps the first visible row's top offset for the next page build; if reading it throws, for
     * example with no page 0 list, both scroll values are reset to 0.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            View v = rListView.getChildAt(0);
            if (v != null) {

                scrollOffset = v.getTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            scrollPosition = 0;
            scrollOffset = 0;
        }
    }

    /**
     * True when W9907 sync is on; otherwise only for trade groups whose account reports a nonzero
     * 9903 or 9902 function value.
     */
    private boolean shouldSyncTrade() {
        if (TradeImpl.accInfo.isUSE_W9907_SYNC()) {
            return true;
        }
        return isTradeGroup
                && TradeImpl.account != null
                && (TradeImpl.account.getFunc9903() != 0 || TradeImpl.account
                .getFunc9902() != 0);
    }

    /**
     * A back key down goes through handleBack and is consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a save when there are unsaved changes and none is running, and message 5 later closes
     * the screen. Otherwise it pops the back stack, so a back pressed while a save is running also
     * takes that branch.
     */
    private void handleBack() {
        if (rDataChange && !saving) {
            saving = true;
            saveGroup();
        } else {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
                // With an empty back stack it opens "Menu" with Back=false, as message 5 does.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle args = new Bundle();
                    args.putBoolean("Back", false);
                    openFunction("Menu", args);
                }
            }
        }
        // Clearing renaming here makes message 5 from the save just started close the screen
        // rather than only retitle it.
        if (renaming)
            renaming = false;
    }


    /**
     * Reloads alerts on every resume while the "TACO" socket is connected; otherwise the reload
     * waits for a port-0 "TACO" event in onEventReceived.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkManager.peekInstance().isSocketConnected("TACO")) {
            syncAlerts();
        }

    }

}
