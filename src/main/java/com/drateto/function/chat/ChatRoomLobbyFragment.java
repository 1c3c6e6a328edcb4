/*
 * Builds the chat lobby screen: a custom action bar with a back button, a centred title, an
 * add-friend button and a settings button, above a four-page ViewPager of child fragments kept in
 * step with a tab strip. Back pops the fragment back stack. The add-friend button and the settings
 * popup's only row do not navigate here; each hands functionHost a Bundle naming an EventManager
 * event. Every onCreateView call rebuilds the bar, the popup and the pager adapter.
 */
package com.drateto.function.chat;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.variable.object.im.IMUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoButton;
import com.drateto.widget.PagerSlidingTabStrip;

import java.text.SimpleDateFormat;

//訊息大廳
public class ChatRoomLobbyFragment extends BaseFragment2 {
	private View contentView;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private LobbyPagerAdapter pagerAdapter;
	/**
	 * Held as a field so the rows built by PopupMenuAdapter can close the popup once their event
	 * has been handed off.
	 */
	private ListPopupWindow popupMenu;
	private SimpleDateFormat datefmt = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat timefmt = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Feeds the settings popup one text row per entry in items, but every row's click sends the
	 * same Chatfriend event, so a new label alone does not add a new action.
	 */
	private class PopupMenuAdapter extends BaseAdapter {
		
		private String[] items = new String[] {"好友設定"};
		
		@Override
		public int getCount() {
			return items.length;
		}
		
		@Override
		public Object getItem(int i) {
			return null;
		}
		
		@Override
		public long getItemId(int i) {
			return 0;
		}
		
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// Inflates only when ListView offers no recycled row; the text size, row height, text
			// and listener below are reapplied every time, so a reused row is fully reset.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						LayoutRes.listpopup_item, parent, false);
			}
			TextView tv = (TextView) convertView
					.findViewById(ViewIds.textview_item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.scaleSize(activity, 15));
			convertView.getLayoutParams().height = DisplayUtil.scaleSize(activity, 50);
			tv.setText(items[pos]);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The host routes on the FunctionType and FunctionEvent keys; the popup is
					// closed right after the event is handed off.
					Bundle bundle = new Bundle();
					bundle.putString("FunctionType", "EventManager");
					bundle.putString("FunctionEvent", "Chatfriend");
					functionHost.doFunctionEvent(bundle);
					popupMenu.dismiss();
					
				}
			});
			return convertView;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		IMUtility.isChatFunction = true;
		View contentLayout = inflater.inflate(LayoutRes.actionbar_normal_v2_two_button, container, false);
		Button lbtn = contentLayout.findViewById(ViewIds.left);
		lbtn.setBackgroundResource(DrawableIds.btn_back_2);
		lbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		TextView titleView = contentLayout.findViewById(ViewIds.text);
		// Clearing the LEFT_OF and RIGHT_OF anchors (anchor 0 removes a rule) before adding
		// CENTER_IN_PARENT centres the title on the whole bar rather than between the two side
		// buttons.
		View layout_text=contentLayout.findViewById(ViewIds.layout_text);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,0);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,0);
		((RelativeLayout.LayoutParams) layout_text.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.scaleSize(activity,15));
		titleView.setTextColor(0xFFE1E1E1);
		titleView.setText(languageProperties.getProperty("CHAT_ROOM_LOBBY", ""));
		
		// The right-hand slot is cast to DratetoButton and becomes the settings button, with 5
		// scaled pixels of margin on each side.
		Button rbtn = (DratetoButton) contentLayout.findViewById(ViewIds.button_right);
		rbtn.setBackgroundResource(DrawableIds.navibar_more);
		rbtn.setText("設定");
		
		((RelativeLayout.LayoutParams) rbtn.getLayoutParams()).setMargins(DisplayUtil.scaleSize(activity,5),0,DisplayUtil.scaleSize(activity,5),0);
		rbtn.setVisibility(View.VISIBLE);
		rbtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				popupMenu.show();
			}
		});
		// A third of the screen wide, as tall as its content, modal, and dropped down from the
		// settings button that shows it.
		popupMenu = new ListPopupWindow(activity);
		popupMenu.setWidth(DisplayUtil.getScreenWidth(activity) / 3);
		popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setModal(true);
		popupMenu.setAnchorView(rbtn);
		PopupMenuAdapter adapter = new PopupMenuAdapter();
		popupMenu.setAdapter(adapter);
		popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
			}
		});
		
		// The left slot becomes the add-friend button, which sends the ChatFriendSearch event to
		// the host.
		Button lbtn2=(DratetoButton)contentLayout.findViewById(ViewIds.button_left);
        lbtn2.setBackgroundResource(DrawableIds.bk_navibar_addfriend);
        lbtn2.setText("加好友");
        lbtn2.setVisibility(View.VISIBLE);
        lbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "ChatFriendSearch");
                functionHost.doFunctionEvent(bundle);
            }
        });
		// Both buttons are 25 scaled pixels high, as wide as their words.
		ViewGroup.LayoutParams lp_rbtn2=rbtn.getLayoutParams();
		ViewGroup.LayoutParams lp_lbtn=lbtn2.getLayoutParams();
		int w=DisplayUtil.scaleSize(activity,25);
		lp_lbtn.height=w;
		lp_rbtn2.height=w;
		
		getSupportActionBar().setDisplayOptions(16);
		// Installs the inflated bar as the activity's custom action bar view.
		getSupportActionBar().setCustomView(contentLayout);
		contentView = inflater.inflate(LayoutRes.chat_room_lobby, container, false);
		viewPager = contentView.findViewById(ViewIds.viewpager);
		tabStrip = contentView.findViewById(ViewIds.tabs);
		tabStrip.setTextSize(15);
		// Uses the child fragment manager, so the page fragments belong to this fragment and not
		// to the activity.
		pagerAdapter = new LobbyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps the tab strip's highlighted tab in step with pages changed by swiping.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				if (tabStrip != null) {
					tabStrip.setCurrentPage(position);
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
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Supplies the four lobby pages. Position i gets the fragment chosen by createFragment and a
	 * roomType argument of roomTypes[i], which here equals i; page 2, for example, is a
	 * RoomSearchFragment with roomType 2.
	 */
	private class LobbyPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		private int[] roomTypes = new int[] {0, 1, 2, 3};
		
		private String[] tabTitles;
		private FragmentManager fragmentManager;
		
		public LobbyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
			// Titles come from the chatlist_tab string array, indexed by page position, so the
			// array needs at least as many entries as roomTypes has (four).
			tabTitles = getResources().getStringArray(ResourceIds.chatlist_tab);
		}
		
		@Override
		public int getCount() {
			return (roomTypes == null ? 0 : roomTypes.length);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
		
		@Override
		public Fragment getItem(int i) {
			Fragment fragment = createFragment(i);
			Bundle args = new Bundle();
			args.putInt("roomType", roomTypes[i]);
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page fragment and commits at once, even after state is saved, instead of
			// the base class's detach; a page scrolled back into range is then rebuilt through
			// getItem.
			final androidx.fragment.app.FragmentTransaction ft=fragmentManager.beginTransaction();
			ft.remove((Fragment) object);
			ft.commitNowAllowingStateLoss();
		}
		
		/**
		 * Maps page position to a fragment class; any position other than 0 to 3 yields
		 * RoomListFragment.
		 */
		private BaseFragment2 createFragment(int pos) {
			switch (pos) {
			case 0:
				return new ChatHotRoomFragment();
			case 1:
				return new RoomListFragment2();
			case 2:
				return new RoomSearchFragment();
			case 3:
				return new FriendRoomFragment();
			default:
				return new RoomListFragment();
			}
		}
	}
	
}
