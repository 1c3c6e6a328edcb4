/*
 * Reads the phone's contacts, asks the server which of their numbers belong to registered users,
 * and lets the user pick some to add as friends. onCreate either loads the contacts at once or
 * first asks for READ_CONTACTS, and onRequestPermissionsResult loads them once it is granted.
 * loadContacts collects name and number pairs and sends the deduplicated numbers in a search
 * request. The reply reaches the handler as message 1, which builds the picker adapter, the count
 * header and row click handling. Selection lives in the adapter, and refreshAddButton recounts it
 * after each change. The import button sends the selected ids and pops the fragment.
 */
package com.drateto.function.chat;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.im.IMFriendInfo;
import com.drateto.variable.object.im.IMFriendsData;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.DialogFactory;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class ContactImportFragment extends BaseFragment2 {
    /**
     * Each entry is a two-element array: the display name at 0 and a number with spaces and
     * hyphens stripped at 1. A contact with several numbers gets one entry per number.
     */
    ArrayList<String[]> contacts;
    /**
     * Built only on message 1 and null until the search reply arrives, which is why the select-all
     * and import handlers check it.
     */
    FriendPickerAdapter adapter;
    ListView friendList;
    View importView;
    DratetoButton importButton;
    /**
     * Request code used when asking for the READ_CONTACTS permission.
     */
    private int requestCode = 101;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            // Message 0 shows obj as a toast. Message 1 carries the search result and builds the
            // picker. Any other what is left unhandled.
            switch (msg.what) {
                case 0:
                    ToastUtil.showMessage(activity, msg.obj.toString());
                    break;
                case 1:
                    final IMFriendsData friendsData = (IMFriendsData) msg.obj;
                    // A fresh adapter is created on each message 1, so earlier selections do not
                    // carry over.
                    adapter = new FriendPickerAdapter(activity, friendsData.friendsinfo);
                    friendList.setAdapter(adapter);

                    final TextView text = new TextView(activity);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
                    text.setTextColor(0xFF777E81);
                    // The header shows how many matches came back; with 4 matched users, the
                    // add_mem format receives 4.
                    text.setText(String.format(getResources().getString(StringResourceIds.add_mem), friendsData.friendsinfo.size()));
                    text.setGravity(Gravity.LEFT);
                    // The header occupies list position 0, which the row click handler has to
                    // allow for.
                    friendList.addHeaderView(text);

                    adapter.setItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View newV) {
                            // getPositionForView counts the header, so the first friend row
                            // reports 1 and maps to adapter index 0.
                            int position = friendList.getPositionForView(newV) - 1;
                            FriendPickerAdapter.ViewHolder holder = (FriendPickerAdapter.ViewHolder) newV.getTag();
                            // The checkbox and the adapter's selection are flipped together, then
                            // the count is redone so the button label matches.
                            boolean checked = holder.checkBox.isChecked();
                            holder.checkBox.setChecked(!checked);
                            adapter.setSelectedAt(position, !checked);
                            refreshAddButton();
                        }
                    });

                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    /**
     * 搜寻已注册会员
     */
    private void searchRegisteredContacts() {
        // With no contacts, nothing is sent and the list stays empty.
        if (contacts.size() > 0) {
            final ArrayList<String> phone = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                // A number shared by several contacts is sent only once. Pairs (A,p1), (B,p1),
                // (C,p2) produce the request list [p1, p2].
                if (!phone.contains(contacts.get(i)[1])) {
                    phone.add(contacts.get(i)[1]);
                }
            }

            TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1118(phone), new TelegramCallback() {
                @Override
                public void callback(Response response) {
                    final IMFriendsData friendsData = ResponseParser.parseSearchFriendsData(activity, response.data);
                    // A null parse result is dropped, so that reply never builds the picker.
                    if(friendsData!=null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = friendsData;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void callbackTimeout() {

                }
            });
        }
    }

    /**
     * 读取手机联络人资料
     */
    private void loadContacts() {
        contacts = new ArrayList<>();
        ContentResolver cr = activity.getContentResolver();
        // Every contact is scanned. For contacts that have a phone number, a second query reads
        // each of their number rows by contact id.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cur.moveToNext()) {
            try {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as a string and parsed. Any exception inside one
                // contact's block, whether from parsing or column lookup, skips only that contact.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                    try {
                        while (pCur.moveToNext()) {

                            String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String[] pair = new String[2];
                            pair[0] = name;
                            // Spaces and hyphens are removed so every number is sent and compared
                            // in one form; "12-34 56" becomes "123456".
                            pair[1] = phone.replaceAll("[\\s\\-]", "").trim();
                            contacts.add(pair);

                        }
                    } finally {
                        // Closing in finally releases the number cursor even when reading a row
                        // throws.
                        pCur.close();
                    }
                }
            } catch (Exception e) {

            }
        }
        cur.close();
        // The search starts only after both cursors are finished, so the whole contact list is
        // deduplicated at once.
        searchRegisteredContacts();
    }

    /**
     * 加好友
     */
    private void addFriends(final ArrayList<Long> ids) {


        // All chosen ids go in one request. The reply's first array element is an int error code,
        // and 0 produces a success toast through message 0.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1120(ids), new TelegramCallback() {
            @Override
            public void callback(Response response) {

                try {
                    MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
                    unpacker.unpackArrayHeader();
                    int errorCode = unpacker.unpackInt();

                    if (errorCode == 0) {
                        Message msg = handler .obtainMessage(0);
                        msg.obj = "設定成功";
                        handler.sendMessage(msg);
                    } else
                        ResponseParser.showErrorCode(activity, errorCode);
                } catch (Exception e) {
                    // Decoding errors are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackTimeout() {

            }
        });



    }


    /**
     * 更新加好友按钮
     */
    private void refreshAddButton() {
        // Counting walks getAllFriends and checks each id, so only selections that match a friend
        // in the current list are counted.
        int counts = 0;
        ArrayList<IMFriendInfo> friends = adapter.getAllFriends();
        for (IMFriendInfo f : friends) {
            if (adapter.isSelected(f.userId)) {
                counts++;
            }
        }
        // Any selection enables the button and puts the count in the add_friend format; 3
        // selections pass "3". With none, the button is disabled and shows the plain label again.
        if (counts > 0) {
            importButton.setEnabled(true);
            importButton.setText(String.format(getResources().getString(StringResourceIds.add_friend), String.valueOf(counts)));
        } else {
            importButton.setEnabled(false);
            importButton.setText("加好友");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the permission, loading waits for onRequestPermissionsResult. With it, contacts
        // load here in onCreate, before onCreateView has built the list.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        } else {
            loadContacts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
        // The left slot is hidden. The back button pops the fragment, and the right button becomes
        // select all.
        v.findViewById(ViewIds.button_left).setVisibility(View.INVISIBLE);
        Button back_btn = v.findViewById(ViewIds.left);
        back_btn.setBackgroundResource(DrawableIds.btn_back_2);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        DratetoButton rightBtn = v.findViewById(ViewIds.button_right);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        rightBtn.setBackgroundColor(0xFF2C3235);
        rightBtn.setText(StringResourceIds.select_all);
        rightBtn.setTextColor(0xFFF2F2F2);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the search reply the adapter is null, so the tap does nothing.
                ArrayList<IMFriendInfo> friends = adapter != null ? adapter.getAllFriends() : null;


                if (friends == null || friends.isEmpty()) {
                    return;       // 如果没有任何好友，没有任何的改变
                }

                // 第一位已被选取时视为全部已选取，改为全部取消
                if (adapter.isSelected(friends.get(0).userId)) {
                    adapter.getSelectedIds().clear();
                } else {
                    for (IMFriendInfo fd : friends) {
                        adapter.setSelected(fd.userId, true);
                    }
                }

                // notifyDataSetChanged redraws the rows so their checkboxes follow the new
                // selection, and refreshAddButton updates the count.
                adapter.notifyDataSetChanged();
                refreshAddButton();
            }
        });

        TextView actionBarText = v.findViewById(ViewIds.text);
        View layoutText = v.findViewById(ViewIds.layout_text);
        RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) layoutText.getLayoutParams();
        // Same centering as the blocked list title: the side anchors are cleared, then the title
        // is centered in the bar.
        layoutParamsText.addRule(RelativeLayout.LEFT_OF, 0);
        layoutParamsText.addRule(RelativeLayout.RIGHT_OF, 0);
        layoutParamsText.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
        actionBarText.setTextColor(0xFFE1E1E1);
        actionBarText.setText(messageProperties.getProperty("CHAT_FRIEND_IMPORT", ""));

        // 16 is DISPLAY_SHOW_CUSTOM, so only the custom bar view above is shown.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(v);

        // The body layout supplies the list and the import button; the list stays empty until
        // message 1 arrives.
        importView = inflater.inflate(LayoutRes.chat_room_import, container, false);
        friendList = importView.findViewById(ViewIds.list);
        importButton = importView.findViewById(ViewIds.add_btn);
        importButton.setBackgroundColor(0xFF0C8BCF);
        importButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 40);
        importButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
        importButton.setText("加好友");
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come before the search reply or while nothing is selected.
                if (!importButton.isEnabled() || adapter == null) {
                    return;
                }
                ArrayList<Long> ids = new ArrayList<Long>();
                ArrayList<IMFriendInfo> friends = adapter.getAllFriends();
                for (IMFriendInfo f : friends) {
                    if (adapter.isSelected(f.userId)) {
                        ids.add(f.userId);
                    }
                }
                // The fragment pops right after sending without waiting for the reply; the result
                // toast comes later through the handler.
                addFriends(ids);
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });


        return importView;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is checked, matching the single permission requested. An empty
        // result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // On denial, a dialog explains that the contacts permission is needed and closes on
            // its button; contacts stay unloaded.
            DialogFactory.createMessageDialog(
                    activity,
                    -999,
                    "說明",
                    "必須允許聯絡人權限才能顯示資料",
                    getMessageProperties(activity).getProperty("CLOSE", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    true).show();
        }
    }


}
