/*
 * Shows one announcement from a list in a dismissible fragment, fetches its detail on demand and
 * lets the user step through the list. The list, start position, broker flag and once flag come
 * from the arguments, or from saved state under the same keys. requestDetail asks MTF for the
 * detail of the item at position. The reply goes to handler, which fills the title, date, HTML
 * body and optional link button and records the item as read in a PreferenceStore table. Previous
 * and next change the position, update the buttons and request again, and dismissal posts a
 * fragment result to the parent manager.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.function.event.FunctionEventFragment;
import com.drateto.function.util.ShapeDrawables;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.MultiAnnouncement;
import com.drateto.variable.object.mtf.MultiAnnouncementItem;
import com.drateto.variable.object.mtf.MultiAnnouncementItemDetail;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.List;

public class MultiAnnouncementDetailFragment extends FunctionEventFragment {
    private View rootView;
    private TextView titleView;
    private TextView dateView;
    private DratetoWebView contentView;
    private LinearLayout goLayout;
    private Button goButton;
    // 上一筆
    private View previousButton;
    // 下一筆
    private View nextButton;
    private MultiAnnouncement announcement;
    private List<MultiAnnouncementItem> announcementItems;
    private boolean isMultiBroker;
    /**
     * Keyed by announcement item id; a true value marks an item whose detail has been shown.
     */
    private PreferenceStore readStore;
    /**
     * Index into announcementItems of the item being shown; the wrap-around in the previous and
     * next listeners keeps it within the list.
     */
    private int position;
    /**
     * Sent with every detail request; it becomes true once a multi-broker request goes out with a
     * selected broker, and it is saved so it survives re-creation.
     */
    private boolean once;

    /**
     * A Handler built without a looper binds to the thread that constructs this fragment, so the
     * view updates below run there; only code 1000 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    MultiAnnouncementItemDetail itemDetail = (MultiAnnouncementItemDetail) msg.obj;
                    // Drops replies whose id no longer matches the item at the current position,
                    // then marks that item as read.
                    String itemId = msg.getData().getString("itemId");
                    if (!announcementItems.get(position).id.equals(itemId)) {
                        break;
                    }
                    readStore.putBoolean(itemId, true);
                    titleView.setText(itemDetail.t);
                    dateView.setText("刊登日期:" + itemDetail.sdt);
                    contentView.loadDataWithBaseURL("about:blank", itemDetail.d, "text/html", "UTF-8", null);
                    // A null or empty url hides the second divider and the link row and clears the
                    // click listener, so a previous item's link cannot remain active.
                    if (TextUtils.isEmpty(itemDetail.url)) {
                        rootView.findViewById(ViewIds.v_line2).setVisibility(View.GONE);
                        goLayout.setVisibility(View.GONE);
                        goButton.setOnClickListener(null);
                    } else {
                        rootView.findViewById(ViewIds.v_line2).setVisibility(View.VISIBLE);
                        goLayout.setVisibility(View.VISIBLE);
                        goButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemDetail.url)));
                            }
                        });
                    }
                    break;
            }

        }
    };

    /**
     * With 5 items, position 0 disables previous, position 4 disables next, and position 2 enables
     * both; a null list disables both buttons.
     */
    private void updateNavButtons() {
        if (announcementItems != null) {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            if (position <= 0) {
                previousButton.setEnabled(false);
            }
            if (position >= announcementItems.size() - 1) {
                nextButton.setEnabled(false);
            }
        } else {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    }

    private void requestDetail() {
        // The id is captured before the call so the reply can be matched against whatever item is
        // showing when it arrives.
        final String itemId = announcementItems.get(position).id;
        String brokerId = null;
        String packageName = null;
        String versionCode = null;
        // Broker id, package name and version code are sent only for a multi-broker request with a
        // selected broker; otherwise all three go as null.
        if (isMultiBroker && CommonInfo.mySelectedBroker != null) {
            brokerId = CommonInfo.mySelectedBroker.getPid();
            packageName = CommonInfo.mySelectedBroker.getPackageName();
            versionCode = CommonInfo.mySelectedBroker.getVersionCode();
            once = true;
        }
        MTF.getMultiAnnouncementDetail(brokerId, packageName, versionCode, itemId, once, new TelegramCallback() {
            @Override
            public void callback(Response callbackResponse) {
                // The handler drops a stale reply: if the user moved to another item before this
                // one answered, the ids differ and nothing is shown.
                Gson gson = new Gson();
                MultiAnnouncementItemDetail itemDetail = gson.fromJson(callbackResponse.text, MultiAnnouncementItemDetail.class);
                // The JSON is parsed on the callback's thread; only the id check and the display
                // go through the handler.
                Message message = handler.obtainMessage(1000, itemDetail);
                Bundle data = new Bundle();
                data.putString("itemId", itemId);
                message.setData(data);
                handler.sendMessage(message);
            }

            @Override
            public void callbackTimeout() {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        if (savedInstanceState == null) {
            // The announcement arrives as a Gson JSON string and is parsed back into objects here.
            announcement = gson.fromJson(getArguments().getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
            isMultiBroker = getArguments().getBoolean("isMultiBroker");
            position = getArguments().getInt("mPosition");
            once = getArguments().getBoolean("once");
        } else {
            announcement = gson.fromJson(savedInstanceState.getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
            isMultiBroker = savedInstanceState.getBoolean("isMultiBroker");
            position = savedInstanceState.getInt("mPosition");
            once = savedInstanceState.getBoolean("once");

        }
        // An empty list is handled like a missing one, so later code only needs to test
        // announcementItems for null.
        if (announcement != null && !announcement.list.isEmpty()) {
            announcementItems = announcement.list;
        } else {
            announcementItems = null;
        }
        readStore = new PreferenceStore(getActivity());
        readStore.setTableName("MultiAnnouncement");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_mutli_announcement_detail, container, false);
        View titleBar = rootView.findViewById(ViewIds.title);
        titleBar.setVisibility(View.VISIBLE);
        DratetoActionBarButton backView = titleBar.findViewById(ViewIds.actionbar_left);
        StockDetailHelper.setActionbarColor(titleBar);
        ((IVariableFunction) getActivity()).setActionbarBack(backView);
        ((PercentRelativeLayout.LayoutParams) backView.getLayoutParams()).getPercentLayoutInfo().leftMarginPercent = 0.02f;
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        DratetoTextView tv_title = titleBar.findViewById(ViewIds.actionbar_title);
        tv_title.setTextSize(DisplayUtil.scaleSize(getActivity(), 20));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(0xFFF2F2F2);
        tv_title.setText(CommonUtility.loadMessageProperties(getActivity()).getProperty("MULTI_ANNOUNCEMENT_TITLE", "公告訊息"));
        previousButton = titleBar.findViewById(ViewIds.previous);
        nextButton = titleBar.findViewById(ViewIds.next);
        // Both navigation buttons are made 25 dp squares.
        previousButton.getLayoutParams().width = previousButton.getLayoutParams().height = DisplayUtil.dpToPx(getActivity(), 25);
        nextButton.getLayoutParams().width = nextButton.getLayoutParams().height = DisplayUtil.dpToPx(getActivity(), 25);
        ((RelativeLayout.LayoutParams) nextButton.getLayoutParams()).setMargins(DisplayUtil.dpToPx(getActivity(), 13), 0, DisplayUtil.dpToPx(getActivity(), 13), 0);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous wraps around: from position 0 it jumps to the last index, for example 4
                // of 5 items. Next wraps from the last index back to 0.
                if (position <= 0) {
                    position = announcementItems.size() - 1;
                } else {
                    position--;
                }
                // The buttons reflect the new position at once, while the content changes only
                // when the reply for that position arrives.
                updateNavButtons();
                requestDetail();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= announcementItems.size() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                updateNavButtons();
                requestDetail();
            }
        });
        updateNavButtons();
        titleView = rootView.findViewById(ViewIds.tv_announcement_title);
        final View line = rootView.findViewById(ViewIds.v_line);
        dateView = rootView.findViewById(ViewIds.tv_announcement_date);
        contentView = rootView.findViewById(ViewIds.wv_content);
        goLayout = rootView.findViewById(ViewIds.ll_announcement_go);
        goButton = rootView.findViewById(ViewIds.btn_announcement_go);

        goLayout.getLayoutParams().height = (int) DisplayUtil.dpToPxFloat(getActivity(), 42.7f);
        ((ConstraintLayout.LayoutParams) titleView.getLayoutParams()).setMargins(0, (int) DisplayUtil.dpToPxFloat(getActivity(), 6.5f), 0, 0);
        ((ConstraintLayout.LayoutParams) dateView.getLayoutParams()).setMargins(0, (int) DisplayUtil.dpToPxFloat(getActivity(), 3.4f), 0, (int) DisplayUtil.dpToPxFloat(getActivity(), 3.4f));
        ((ConstraintLayout.LayoutParams) contentView.getLayoutParams()).setMargins(0, DisplayUtil.dpToPx(getActivity(), 7), 0, DisplayUtil.dpToPx(getActivity(), 7));
        ((ConstraintLayout.LayoutParams) line.getLayoutParams()).setMargins(DisplayUtil.dpToPx(getActivity(), 17), (int) DisplayUtil.dpToPxFloat(getActivity(), 6.5f), DisplayUtil.dpToPx(getActivity(), 17), 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getActivity(), 15));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getActivity(), 13));
        goButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(getActivity(), 13));
        titleView.setPadding(DisplayUtil.dpToPx(getActivity(), 17), 0, DisplayUtil.dpToPx(getActivity(), 17), 0);
        dateView.setPadding(DisplayUtil.dpToPx(getActivity(), 17), 0, DisplayUtil.dpToPx(getActivity(), 17), 0);
        goLayout.setPadding(DisplayUtil.dpToPx(getActivity(), 14), DisplayUtil.dpToPx(getActivity(), 7), DisplayUtil.dpToPx(getActivity(), 14), DisplayUtil.dpToPx(getActivity(), 7));
        // The button background pairs the pressed state with a blue rounded shape and the other
        // entry with a grey one.
        goButton.setBackground(ShapeDrawables.createStateDrawable(new int[]{android.R.attr.state_pressed, 0},
                new Drawable[]{
                        ShapeDrawables.createRoundedShape(0, 0, 0xFF0C8BCF),
                        ShapeDrawables.createRoundedShape(0, 0, 0xFF5B6164),
                }
        ));
        contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        contentView.setBackgroundColor(Color.TRANSPARENT);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // An empty result under the MultiAnnouncementDetail key tells a listener on the parent
        // manager that the detail was closed.
        getParentFragmentManager().setFragmentResult("MultiAnnouncementDetail", new Bundle());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The announcement is written back as JSON under the argument key, so onCreate reads both
        // sources the same way; with no announcement the key is left out, Gson yields null and the
        // list comes back null.
        if (announcement != null) outState.putString("mMultiAnnouncementGson", new Gson().toJson(announcement));
        outState.putBoolean("isMultiBroker", isMultiBroker);
        outState.putInt("mPosition", position);
        outState.putBoolean("once", once);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request waits until the views exist, because the handler writes into them;
        // with no items nothing is requested and both buttons stay disabled.
        if (announcementItems != null) requestDetail();
    }
}
