/*
 * Shows friend invitations in two tabs: page 0 lists invitations received and page 1 those sent,
 * each page a ListView tagged LIST plus its position. onResume requests both lists; each reply is
 * parsed and passed to handler, which finds the tagged ListView, gives it a fresh
 * FriendListAdapter and writes the count into the tab title. Row buttons send accept or delete
 * requests that all report to responseCallback, which on status 0 shows a toast and reloads the
 * current page's list. currentPage, kept by the page listener, decides which list is reloaded and
 * which delete request is sent.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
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
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.PagerSlidingTabStrip;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class FriendInviteFragment extends BaseFragment2 {
	private View contentView;
	private DratetoViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	InvitePagerAdapter pagerAdapter;
	/**
	 * Read by InvitePagerAdapter for the tab count and labels; handler overwrites each entry with
	 * a counted label once that list arrives.
	 */
	private String[] tabTitles = new String[] {"被邀請", "邀請"};
	/**
	 * Selected page, 0 for received and 1 for sent; set only by onPageSelected, so it stays 0
	 * until the user changes tabs.
	 */
	int currentPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentLayout = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
		// Hides the right-hand slot, leaving only the back button and the title.
		contentLayout.findViewById(ViewIds.layout_right).setVisibility(View.INVISIBLE);
		Button lbtn = contentLayout.findViewById(ViewIds.left);
		lbtn.setBackgroundResource(DrawableIds.btn_back_2);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		TextView titleView = contentLayout.findViewById(ViewIds.text);
		// Clearing both side anchors and then centring puts the title in the middle of the whole
		// bar.
		View layout_text=contentLayout.findViewById(ViewIds.layout_text);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,0);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,0);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(activity,15));
		titleView.setTextColor(0xFFE1E1E1);
		titleView.setText(languageProperties.getProperty("CHAT_FRIEND_INVITE", ""));
		
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(contentLayout);
		// Reuses the lobby's pager-and-tabs layout; the pages here are plain ListViews, not
		// fragments.
		contentView = inflater.inflate(LayoutRes.chat_room_lobby, container, false);
		viewPager = contentView.findViewById(ViewIds.viewpager);
		tabStrip = contentView.findViewById(ViewIds.tabs);
		tabStrip.setTextSize(15);
		pagerAdapter = new InvitePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				if (tabStrip != null) {
					tabStrip.setCurrentPage(position);
					currentPage = position;
				}
			}
			
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override public void onPageScrollStateChanged(int state) {
			}
		});
		tabStrip.setViewPager(viewPager);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both lists are fetched again on every resume: type 1 fills the sent page and type 2 the
		// received page.
		loadFriendList(1);
		loadFriendList(2);
	}
	
	/**
	 * Sends request 1568 for the given list type and hands the parsed data to handler rather than
	 * touching views here. For example, listType 2 becomes what 0, so the result lands in LIST0,
	 * the received page.
	 */
	private void loadFriendList(final int listType) {
		TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1568(listType), new TelegramCallback() {
			@Override
			public void callback(Response response) {
				final IMFriendsData friends = ResponseParser.parseFriendsData(activity, response.data);
				Message msg = handler.obtainMessage();
				if (listType == 2) {
					msg.what = 0; // 被邀請
				} else {
					msg.what = 1; // 邀請
				}
				msg.obj = friends;
				handler.sendMessage(msg);
			}
			
			@Override
			public void callbackTimeout() {
				// A timeout is only logged; the page keeps its previous list and title.
				Log.w("IMtelegram", "timeout");
			}
		});
	}
	
	/**
	 * Wraps request 1107 with a command byte and the target user; the reply goes to
	 * responseCallback.
	 */
	private void sendFriendCommand(byte cmd, final long userId) {
		TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1107(cmd, userId), responseCallback);
	}
	
	/**
	 * Shared by the accept and delete requests. Reads the reply as a MessagePack array whose first
	 * element is the status; any unpacking failure is printed and the lists are left unchanged.
	 */
	private TelegramCallback responseCallback = new TelegramCallback() {
		@Override
		public void callback(Response response) {
			try {
				MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(response.data);
				unpacker.unpackArrayHeader();
				final int status = unpacker.unpackInt();
				if (status == 0) {
					Message msg = handler.obtainMessage(2);
					msg.obj = "設定成功";
					handler.sendMessage(msg);
					
					// The reload is posted to handler, so currentPage is read there: page 0 asks
					// for type 2 (received), and page 1 for type 1 (sent).
					handler.post(new Runnable() {
						@Override
						public void run() {
							loadFriendList(currentPage == 0 ? 2 : 1);
						}
					});
				} else {
					// A non-zero status leaves the lists as they were and shows the error chosen
					// for that status.
					ResponseParser.showErrorMessage(activity, status);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void callbackTimeout() {
		}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. what 0 and what 1 carry
	 * IMFriendsData for the received and sent pages, and what 2 carries toast text; any other code
	 * returns false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //被邀請
				final IMFriendsData invitee = (IMFriendsData) msg.obj;
				if (invitee != null) {
					// Finds the page by the tag set in instantiateItem, so the pager must already
					// have created that page.
					ListView mask = (ListView) viewPager.findViewWithTag("LIST0");
					FriendListAdapter adapter = new FriendListAdapter();
					adapter.setFriends(invitee.friendsinfo);
					mask.setAdapter(adapter);
					// invite1 is formatted with the entry count, so 3 received invitations make
					// the tab read invite1 filled with 3; the strip is then told to redraw its
					// titles.
					tabTitles[0] = activity.getResources().getString(StringResourceIds.invite1, invitee.friendsinfo.size());
					tabStrip.notifyDataSetChanged();
				}
				return true;
			case 1: //邀請
				final IMFriendsData invite = (IMFriendsData) msg.obj;
				if (invite != null) {
					ListView invitemask = (ListView) viewPager.findViewWithTag("LIST1");
					FriendListAdapter adapterinvite = new FriendListAdapter();
					adapterinvite.setFriends(invite.friendsinfo);
					invitemask.setAdapter(adapterinvite);
					tabTitles[1] = activity.getResources().getString(StringResourceIds.invite2, invite.friendsinfo.size());
					tabStrip.notifyDataSetChanged();
				}
				return true;
			case 2: //邀請、被邀請更動
				ToastUtil.showMessage(activity, msg.obj.toString());
				return true;
			}
			return false;
		}
	});
	
	/**
	 * Builds view pages directly: each page is a ListView that is also the key returned to the
	 * pager, so isViewFromObject compares by identity.
	 */
	private class InvitePagerAdapter extends PagerAdapter {
		@Override public int getCount() {
			return tabTitles.length;
		}
		
		@Override public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
		
		@Override public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem
				(ViewGroup container, int position) {
			ListView mainLayout = new ListView(activity);
			mainLayout.setTag("LIST" + position);
			// Only the sent page gets a hint header above its rows.
			if (position == 1) {// 邀請
				TextView tv = new TextView(activity);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
				tv.setTextColor(0xFF777E81);
				tv.setText(StringResourceIds.invite_hint);
				mainLayout.addHeaderView(tv);
			}
			container.addView(mainLayout);
			return mainLayout;
		}
	}
	
	/**
	 * Caches a row's views in its tag, so recycled rows skip the view lookups.
	 */
	private class FriendViewHolder {
		ImageView icon;
		TextView nameView;
		DratetoButton addButton, deleteButton;
	}
	
	/**
	 * Keeps the list it is given without copying it; getCount treats null as empty.
	 */
	private class FriendListAdapter extends BaseAdapter {
		private ArrayList<IMFriendInfo> friends;
		
		public void setFriends(ArrayList<IMFriendInfo> friendsList) {
			friends = friendsList;
		}
		
		@Override
		public int getCount() {
			return friends == null ? 0 : friends.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			FriendViewHolder holder;
			// Buttons are set up only when a row is inflated. That works because each ListView has
			// its own adapter, so a recycled row stays in the list it was built for.
			if (convertView == null) {
				holder = new FriendViewHolder();
				convertView = activity.getLayoutInflater().inflate(LayoutRes.chat_room_list_holder_v2, parent, false);
				convertView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 50);
				holder.icon = (ImageView) convertView.findViewById(ViewIds.child_icon);
				holder.icon.getLayoutParams().height = holder.icon.getLayoutParams().width = DisplayUtil.scaleSize(activity, 38);
				holder.nameView = (TextView) convertView.findViewById(ViewIds.mem);
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 13));
				convertView.findViewById(ViewIds.mem_counts).setVisibility(View.GONE);
				holder.addButton = (DratetoButton) convertView.findViewById(ViewIds.addfriend);
				holder.addButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 35);
				holder.addButton.setBackgroundResource(DrawableIds.bk_navibar_addfriend);
				holder.addButton.setText("接受");
				holder.addButton.setVisibility(View.VISIBLE);
				holder.deleteButton = (DratetoButton) convertView.findViewById(ViewIds.deny);
				holder.deleteButton.setText("刪除");
				// The received list (LIST0) shows both accept and delete; the sent list hides
				// accept and keeps only delete.
				if (parent.getTag().equals("LIST0")) {
					holder.deleteButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 35);
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setBackgroundResource(DrawableIds.bk_icon_delete);
				} else {
					holder.deleteButton.getLayoutParams().height = DisplayUtil.scaleSize(activity, 35);
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.addButton.setVisibility(View.GONE);
					holder.deleteButton.setBackgroundResource(DrawableIds.bk_icon_delete);
				}
				convertView.setTag(holder);
			} else {
				holder = (FriendViewHolder) convertView.getTag();
			}
			
			// Loads the friend's photo cropped to a circle, falling back to a preset drawable if
			// loading fails.
			Glide.with(context).load(friends.get(position).photo).circleCrop().error(DrawableIds.bk_img_sticky_private_preset).into(holder.icon);
			
			holder.nameView.setText(friends.get(position).name);
			// Listeners are rebound on every call because a recycled row may now show a different
			// position. Accept sends command 0x58 with that friend's userId.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendFriendCommand((byte) 0x58, friends.get(position).userId);
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picks the delete request by currentPage, not by the list the row belongs to:
					// request 1726 on page 0, otherwise command 0x5D.
					if (currentPage == 0) { //被邀請
						TelegramPacketFactory.publish(TelegramPacketFactory.buildRequest1726(friends.get(position).userId), responseCallback);
					} else {
						sendFriendCommand((byte) 0x5D, friends.get(position).userId);
					}
					
				}
			});
			
			return convertView;
		}
	}
}
