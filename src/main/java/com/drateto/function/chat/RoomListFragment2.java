/*
 * Extends the room list screen with two tabs that choose a room type (3 for the official tab, 1
 * otherwise by tag) and with a sort dialog. The chosen type drives two things: the room list
 * request and the hot room filter. A server request for the selected type posts the parsed rooms
 * to the inherited handler as message 0. Sorting reorders the adapter's current rooms in place
 * rather than fetching again, except the first option, which reloads. The sort dialog is stored in
 * a field when the sort button opens it, and the item listener later dismisses it through that
 * field.
 */
package com.drateto.function.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.function.DrawableIds;
import com.drateto.function.ResourceIds;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.parser.ResponseParser;
import com.drateto.telegram.TelegramPacketFactory;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.im.IMRoomInfo;
import com.drateto.variable.object.im.IMRoomListData;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.MessageDialog;
import com.drateto.widget.draw.DialogBuilder;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

public class RoomListFragment2 extends RoomListFragment {
    /**
     * Starts at 3, so the official tab is highlighted and requested first; the value is replaced
     * by whatever integer a tapped tab carries as its tag.
     */
    private int roomType2 = 3;
    TextView officialTab, openTab;
    MessageDialog sortDialog;
    int loadState;

    /**
     * Only attached to the dialog built in the sort button handler, which assigns sortDialog
     * first, so the field is set when this runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            sortDialog.dismiss();
            onSortSelected(i);
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must be a numeric string or valueOf throws; the type is set before
            // refreshing so the request uses the new tab.
            roomType2 = Integer.valueOf(view.getTag().toString());
            updateTabBackground();
            refreshRoomList();
        }
    };

    /**
     * A value of 3 gives the official tab the _p drawable and the open tab the _n one; any other
     * value swaps them.
     */
    private void updateTabBackground() {
        if (roomType2 == 3) {
            officialTab.setBackgroundResource(DrawableIds.shape_border_gray_p);
            openTab.setBackgroundResource(DrawableIds.shape_border_gray_n);
        } else {
            officialTab.setBackgroundResource(DrawableIds.shape_border_gray_n);
            openTab.setBackgroundResource(DrawableIds.shape_border_gray_p);
        }
    }

    /**
     * Moves rooms whose RoomId appears in firstRooms to the front while keeping the order they had
     * in rooms; the rest follow in their original order. For example, rooms A, B, C with
     * firstRooms C, A gives A, C, B. Rooms present only in firstRooms are not added.
     */
    private ArrayList<IMRoomInfo> mergeRooms(ArrayList<IMRoomInfo> rooms, ArrayList<IMRoomInfo> firstRooms) {
        ArrayList<IMRoomInfo> result = new ArrayList<>();
        ArrayList<IMRoomInfo> otherRooms = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            //  判斷roomid相同的房間放最前面
            boolean isfound = false;
            IMRoomInfo info1 = rooms.get(i);
            for (int j = 0; j < firstRooms.size(); j++) {
                IMRoomInfo info2 = firstRooms.get(j);
                if (info1.RoomId == info2.RoomId) {
                    result.add(info1);
                    isfound = true;
                    break;
                }
            }
            if (!isfound)
                otherRooms.add(info1);
        }
        result.addAll(otherRooms);
        return result;
    }

    private void onSortSelected(int pos) {
        // Works on the rooms already held by the adapter, so hot and own sorting only reorder what
        // was last loaded.
        RoomAdapter adapter = (RoomAdapter) recyclerView.getAdapter();
        ArrayList<IMRoomInfo> rooms = adapter.getRooms();
        switch (pos) {
            case 0:
                // The first option reloads from the server, which drops any custom order.
                refreshRoomList();
                break;
            case 1: // hot
                ArrayList<IMRoomInfo> hots = IMUtility.getHotRoomInfo();
                // If either list is missing, the adapter is left unchanged.
                if (rooms == null || hots == null) {
                    return;
                }
                ArrayList<IMRoomInfo> matchingHots = new ArrayList<>();
                for (int i = 0; i < hots.size(); i++) {
                    // Type 3 tabs accept hot rooms of type 3 or 6, type 1 tabs accept type 1, and
                    // any other tab value matches nothing, leaving the order as is.
                    if (roomType2 == 3) {
                        if (hots.get(i).type == 3 || hots.get(i).type == 6) {
                            matchingHots.add(hots.get(i));
                        }
                    } else if (roomType2 == 1) {
                        if (hots.get(i).type == 1) {
                            matchingHots.add(hots.get(i));
                        }
                    }
                }
                ArrayList<IMRoomInfo> hotroom = mergeRooms(rooms, matchingHots);
                adapter.setRooms(hotroom);
                adapter.notifyDataSetChanged();
                break;
            case 2: // own
                // Own rooms are not filtered by tab type; only those already in the list are moved
                // forward.
                ArrayList<IMRoomInfo> ownroom = IMUtility.getOwnRoomsData();
                if (rooms == null || ownroom == null) {
                    return;
                }
                ArrayList<IMRoomInfo> myrooms = mergeRooms(rooms, ownroom);
                adapter.setRooms(myrooms);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void refreshRoomList() {
        // Requests the list for the current tab type, passing the type as a byte together with the
        // member id.
        TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1551((byte) roomType2, CommonInfo.mem), new TelegramCallback() {
            @Override
            public void callback(Response response) {
                IMRoomListData roomlistdata = ResponseParser.parseRoomListData(activity, response.data);
                // The rooms go through the handler as message 0 instead of being applied to views
                // in this callback.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = roomlistdata.rooms;
                handler.sendMessage(msg);
                loadState = 0;
            }

            @Override
            public void callbackTimeout() {
                // A timeout is only logged; the list currently shown stays unchanged.
                Log.w("IMtelegram", "timeout");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, which must contain the tab and sort button ids
        // looked up below.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        officialTab = v.findViewById(ViewIds.offical);
        openTab = v.findViewById(ViewIds.open);
        // A size of 13 is converted to pixels by DisplayUtil and applied in pixel units.
        officialTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 13));
        openTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getTextSizePx(activity, 13));
        officialTab.setOnClickListener(tabClickListener);
        openTab.setOnClickListener(tabClickListener);

        Button sortBtn = v.findViewById(ViewIds.sortbtn);
        // The chained assignment makes the button a square 40 dp on each side, converted to
        // pixels.
        sortBtn.getLayoutParams().height = sortBtn.getLayoutParams().width = DisplayUtil.dpToPx(activity, 40);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap and kept in sortDialog so the item listener
                // can dismiss it; the cancel button dismisses it directly.
                sortDialog = DialogBuilder.createListDialog(activity, getString(StringResourceIds.customize_sort), activity.getResources().getStringArray(ResourceIds.sort_content), itemClickListener, 0, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, true);
                sortDialog.show();
            }
        });
        // Applies the backgrounds for the starting type before the view is returned.
        updateTabBackground();
        return v;
    }
}
