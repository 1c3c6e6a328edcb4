/*
 * Shows the accounts that can use fingerprint or face login and lets the user turn each one on or
 * remove its stored record. onCreateView opens a FinanceDatabase and gathers entries from the
 * active users via loadAccounts. It then adds stored records that match users who are not logged
 * in, builds the action bar and header, and binds AccountAdapter to the list. Each entry pairs a
 * UserInfo with a three-item array: the encrypted display ID, the encrypted value from getMp, and
 * "1" or "0" for the switch. The adapter writes switch changes and deletions straight back to the
 * database, which onStop closes.
 */
package app.account2;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import skin.theme.color.data.constants.ThemeColors;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;

import com.drateto.finance.sqlite.FinanceDatabase;
import com.drateto.finance.sqlite.util.AesCipher;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.DialogUtil;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 指紋辨識/臉部辨識指定帳號。
 */
public class AccountListFragment extends AccountBaseFragment2 {

    /**
     * Opened in onCreateView and closed in onStop; every lookup, save and delete goes through it.
     */
    private FinanceDatabase finder;
    /**
     * Database key for the records. onCreateView sets it from ACCInfo when productType is 100005,
     * otherwise from CommonInfo.prodID.
     */
    private String productID;
    /**
     * Overwritten for each account in loadAccounts, so it ends up holding the last active
     * account's value, and getView applies that one value to every row.
     */
    private boolean isSimpleAccount;
    /**
     * Read once when the fragment is created; it picks BIOMETRIC_ or FINGER_TOUCH_ message keys
     * everywhere below.
     */
    private boolean biometricMode = ACCInfo.getInstance().isBiometric();

    private class ViewHolder {
        DratetoButton deleteButton;
        TextView titleText;
        SwitchButton switchButton;
        View disableMask;
    }

    /**
     * In fields, index 0 is the encrypted display ID used as the database key, 1 is the encrypted
     * value from getMp, and 2 is the switch state as "1" or "0". For rows taken from the database
     * the array is the stored record itself, so switch changes edit it in place.
     */
    private class AccountEntry {

        UserInfo account;
        String[] fields;

        public AccountEntry(UserInfo account, String[] fields) {
            this.account = account;
            this.fields = fields;
        }

        public String getField(int field) {
            // Returns an empty string when there is no array.
            return fields != null ? fields[field] : "";
        }

        String[] getFields() {
            return fields;
        }
    }

    private View rootView,
            actionBar;

    private LinearLayout titleLayout;

    private ArrayList<AccountEntry> entries;
    private AccountAdapter adapter;
    private ListView listView;
    /**
     * Plain, unencrypted display IDs gathered by loadAccounts; the database scan in onCreateView
     * checks against them.
     */
    private HashSet<String> accountKeys;

    private class AccountAdapter extends BaseAdapter {

        private void removeAt(int pos) {
            entries.remove(pos);
            notifyDataSetChanged();
        }

        private boolean isDeletable(int pos) {
            AccountEntry entry = (AccountEntry) getItem(pos);
            // Only entries whose user is not logged in can be deleted; logged-in users get the
            // enabled switch instead.
            return !entry.account.isLogin();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, so IDs shift when an entry is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final AccountEntry entry = (AccountEntry) getItem(position);
            // New rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
            // reuse that holder and are fully rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.item_finger_touch_account, parent, false);
                holder.deleteButton 			= (DratetoButton) convertView.findViewById(ViewIds.delete);
                holder.titleText 				= (TextView) convertView.findViewById(ViewIds.text1);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 18));
                holder.switchButton 			= (SwitchButton) convertView.findViewById(ViewIds.switch_button);
                holder.disableMask 				= convertView.findViewById(ViewIds.switch_button_disable_mask);
                AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) convertView.getLayoutParams();
                layoutParam.height = DisplayUtil.dpToPx(activity, 48);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Stored IDs are encrypted and are decrypted for display. In multi-finger mode, unless
            // isSimpleAccount is set, a value with exactly one dash loses its prefix, so "K-A123"
            // shows as "A123" before masking.
            String text = AesCipher.decrypt(entry.getField(0));
            if(text.contains("-") && ACCInfo.getInstance().isMuitiFinger()) {
                if(!isSimpleAccount) {
                    String[] parts = text.split("-");
                    if(parts.length == 2) {
                        text = parts[1];
                    }
                }
            }
            // maskAccount hides the middle of the part after a dash, or formats a plain ID.
            text = maskAccount(text);
            holder.titleText.setText(text);


            final boolean isDeletable = isDeletable(position);
            holder.deleteButton.setVisibility(isDeletable ? View.VISIBLE : View.INVISIBLE);
            holder.deleteButton.setBackgroundColor(Color.RED);
            holder.deleteButton.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_DELETE" : "FINGER_TOUCH_DELETE"));
            // Removes the database record by its encrypted key, then removes the entry. The row
            // position is fixed at bind time and refreshed on the next getView after
            // notifyDataSetChanged.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bid = entry.getField(0);
                    finder.deleteFingerprint(bid, productID);
                    removeAt(position);
                }
            });

            // Cleared before the state is set, so a listener left from a recycled row, bound to
            // another entry, is not attached while switchToOn or switchToOff runs.
            holder.switchButton.setOnCheckedChangeListener(null);
            if (entry.fields[2].equals("1")) {
                holder.switchButton.switchToOn();
            } else {
                holder.switchButton.switchToOff();
            }
            // Only logged-in rows get a listener; other rows show their state but cannot change
            // it.
            if (!isDeletable) {
                holder.switchButton.setOnCheckedChangeListener(new SwitchButton.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        if (isChecked) {

                            entry.getFields()[2] = "1";
                            ToastUtil.show(activity,
                                    messageProperties.getProperty(
                                            biometricMode ? "BIOMETRIC_TOAST_ON" : "FINGER_TOUCH_TOAST_ON"));
                        } else {
                            entry.getFields()[2] = "0";
                            ToastUtil.show(activity,
                                    messageProperties.getProperty(
                                            biometricMode ? "BIOMETRIC_TOAST_OFF" : "FINGER_TOUCH_TOAST_OFF"));
                        }

                        // The switch state is stored in the entry first, then saved with its
                        // inverse as the last argument: on ("1") passes "0" and off passes "1".
                        finder.saveFingerprint(entry.getField(0), entry.getField(1), productID, entry.fields[2].equals("1") ? "0" : "1");
                    }
                });
            }
            // Disabled switches get a mask brought in front of them; enabled ones hide the mask.
            holder.switchButton.setEnabled(!isDeletable);
            holder.disableMask.setBackgroundResource(DrawableIds.switch_btn_disable_mask);
            if (!holder.switchButton.isEnabled()) {
                holder.disableMask.setVisibility(View.VISIBLE);
                holder.disableMask.bringToFront();
            } else {
                holder.disableMask.setVisibility(View.GONE);
            }
            UserInfo mUserInfo = UserGroup.getInstance().getCurrentUser();
            // With no current user, every switch is disabled and masked, even on logged-in rows,
            // overriding the setting above.
            if (mUserInfo == null) {
                holder.switchButton.setEnabled(false);
                holder.disableMask.setVisibility(View.VISIBLE);
                holder.disableMask.bringToFront();
            }
            return convertView;
        }
    }

    private String getDisplayAccount(UserInfo account) {
        String displayAccount = "";
        // Account logins show the decoded BID and AC joined by a dash. Other users show the
        // decoded personal ID, or the account ID when that is empty.
        if (account.isAccountLogin()) {
            displayAccount = account.getDecodedLoginBID() + "-" + account.getDecodedLoginAC();
        } else {
            String id = account.getDecodedPersonalID();
            //如果沒有id
            if (!TextUtils.isEmpty(id)) {
                displayAccount = id;
            } else {
                String bid = account.getAccountId();
                displayAccount = bid;
            }
        }
        return displayAccount;
    }

    protected String maskAccount(String account) {
        StringBuilder sb = new StringBuilder();
        // With a dash, the first part is kept, and in the second part every character except the
        // first two and last two becomes "*": "X-1234567" gives "X-12***67". A second part of four
        // characters or fewer is left unmasked. Without a dash, the ID is formatted by
        // DialogUtil.formatDisplayID instead.
        if(account.contains("-")) {
            String[] parts = account.split("-");
            sb.append(parts[0]).append("-");

            int len = parts[1].length();
            for (int n = 0; n < len; n++) {
                if (n > 1 && n < len - 2) {
                    sb.append("*");
                } else {
                    sb.append(parts[1].substring(n, n + 1));
                }
            }
        } else {
            sb.append(DialogUtil.formatDisplayID(account));
        }
        return sb.toString();
    }

    /**
     * 抓登入成功過的帳號
     */
    private void loadAccounts() {
        // 抓取登入成功的帳號
        List<UserInfo> accountList = UserGroup.getInstance().getActiveUsers();
        // Each active user becomes one entry unless its display ID is empty.
        for (int i=0;i<accountList.size();i++) {
            String[] fields = new String[3];
            UserInfo account = accountList.get(i);
            String bid = getDisplayAccount(account);
            // In multi-finger mode, users without an account login get
            // TradeImpl.account.getKeyInBID() and a dash prepended; getView strips that prefix
            // again.
            if(ACCInfo.getInstance().isMuitiFinger() && !account.isAccountLogin()) {
                bid = TradeImpl.account.getKeyInBID() + "-" + getDisplayAccount(account);
            }

            isSimpleAccount = account.isAccountLogin();

            if(!TextUtils.isEmpty(bid)) {
                // The encrypted ID is the key in the database; the plain ID goes into accountKeys.
                fields[0] = AesCipher.encrypt(bid);
                accountKeys.add(bid);
                fields[1] = AesCipher.encrypt(account.getMp());
                // The switch starts on only when a record exists and is not marked skipped; a
                // missing or skipped record gives "0".
                if (finder.hasFingerprint(fields[0], productID)) {
                    if (!finder.isFingerprintSkipped(fields[0], productID)) {
                        fields[2] = "1";
                    } else {
                        fields[2] = "0";
                    }
                } else {
                    fields[2] = "0";
                }
                entries.add(new AccountEntry(account, fields));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A new database handle is opened each time the view is built, pairing with the close in
        // onStop.
        finder = new FinanceDatabase(activity);


        ArrayList<String[]> selectList = new ArrayList<>();
        accountKeys = new HashSet<>();
        // entries and accountKeys are rebuilt from scratch on every view creation, so returning to
        // the fragment reloads from UserGroup and the database.
        entries = new ArrayList<>();

        UserGroup ug = UserGroup.getInstance();
        if (CommonInfo.productType == 100005) {
            productID = ACCInfo.getInstance().getTPProdID();
        } else {
            productID = CommonInfo.prodID;
        }

        //抓取登入成功的帳號
        loadAccounts();

        //接著套用資料庫中已儲存的帳號
        ArrayList<String[]> tempArrayList = finder.getFingerprints(productID);
        // A null result is treated as no stored records.
        if (tempArrayList == null) {
            tempArrayList = new ArrayList<>();
        }

        ArrayList<String[]> removeList = new ArrayList<String[]>();
        // Walks the stored records from last to first and stops at the first one whose key is in
        // accountKeys; records before it are not examined.
        int index = tempArrayList.size() - 1;
        while (index >= 0) {

            String[] accountFields = tempArrayList.get(index);
            String bid = accountFields[0];
            if (accountKeys.contains(bid)) {
                break;
            }
            boolean needToRemove = false;
            List<UserInfo> accountList = ug.getUserList();
            for (UserInfo account : accountList) {
                // Logged-in users are skipped here. A stored record matches another user only if
                // encrypting that user's display ID yields the same stored key, so matching
                // depends on AesCipher.encrypt returning the same text for the same input.
                if(account.isLogin() == true) {
                    continue;
                }
                String displayAccount = getDisplayAccount(account);
                if (!TextUtils.isEmpty(displayAccount)) {
                    String normalBid = AesCipher.encrypt(displayAccount);
                    if (bid.equals(normalBid)) {
                        //直接把資料庫的東西移過來
                        entries.add(new AccountEntry(account, tempArrayList.get(index)));
                        needToRemove = true;
                        break;
                    }
                }
            }
            if (needToRemove) {
                removeList.add(tempArrayList.get(index));
            }

            index--;
        }

        // Loaded before any header text is set; the adapter also reads these properties when rows
        // are bound.
        messageProperties = CommonUtility.loadMessageProperties(activity);

        // showMode 3 uses actionbar_normal_v2 with an image back button. Other modes use the
        // simple bar with a BACK label and the skin background color. Both back buttons pop the
        // back stack.
        if (CommonInfo.showMode == 3) {

            actionBar = inflater.inflate(LayoutRes.actionbar_normal_v2, container, false);
            Button 	left 			= (Button) actionBar.findViewById(ViewIds.left);
            left.setBackgroundResource(DrawableIds.btn_back_2);
            left.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
            TextView text 			= (TextView) actionBar.findViewById(ViewIds.text);
            text.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_LOGIN" : "FINGER_TOUCH_LOGIN"));

        } else {

            actionBar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);

            DratetoActionBarButton left = actionBar.findViewById(ViewIds.actionbar_left);
            left.setText(messageProperties.getProperty("BACK"));
            ((IVariableFunction) activity).setActionbarBack(left);
            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });


            DratetoTextView text = actionBar.findViewById(ViewIds.actionbar_title);
            text.setTextSize(DisplayUtil.dpToPx(activity, 20));
            text.setGravity(Gravity.CENTER);
            text.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_LOGIN" : "FINGER_TOUCH_LOGIN"));

            //改顏色
            actionBar.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.backgroundColor));

        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().show();


        rootView = inflater.inflate(LayoutRes.fragment_finger_touch_account, container, false);

        titleLayout = (LinearLayout)rootView.findViewById(ViewIds.view_title);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        params.height = DisplayUtil.dpToPx(activity, 30);
        titleLayout.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.titleBackgroundColor));

        // The title layout must have at least three DratetoTextView children, used as the delete,
        // ID and on/off column headers.
        DratetoTextView text1 = (DratetoTextView) titleLayout.getChildAt(0);
        text1.setGravity(Gravity.CENTER);
        text1.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_DELETE" : "FINGER_TOUCH_DELETE"));
        text1.setTextSize(DisplayUtil.dpToPx(activity, 16));
        text1.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        DratetoTextView text2 = (DratetoTextView) titleLayout.getChildAt(1);
        text2.setGravity(Gravity.CENTER);
        text2.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_DIALOG_ID" : "FINGER_TOUCH_DIALOG_ID"));
        text2.setTextSize(DisplayUtil.dpToPx(activity, 16));
        text2.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        DratetoTextView text3 = (DratetoTextView) titleLayout.getChildAt(2);
        text3.setGravity(Gravity.CENTER);
        text3.setText(messageProperties.getProperty(biometricMode ? "BIOMETRIC_ON" : "FINGER_TOUCH_ON"));
        text3.setTextSize(DisplayUtil.dpToPx(activity, 16));
        text3.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.textColor));

        rootView.setBackgroundColor(SkinColorUtility.getSkinColor(ThemeColors.backgroundColor));


        listView = (ListView) rootView.findViewById(ViewIds.listview);
        // The adapter is created only once per fragment instance. It reads the entries field on
        // each call, so it shows the list rebuilt above.
        if (adapter == null)
            adapter = new AccountAdapter();
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Closes the handle opened in onCreateView.
        finder.close();
    }

}
