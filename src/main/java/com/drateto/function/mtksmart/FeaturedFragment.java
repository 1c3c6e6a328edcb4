/*
 * Shows stock-picking conditions ("faces") in a two-column grid. In the normal mode a tap opens
 * that condition for editing; in add-choose mode a tap checks or unchecks it for the parent
 * fragment. Faces arrive in two ways: onActivityResult takes a list handed back in an intent
 * bundle, and loadFaceList sends request 101 and turns each parsed strategy match into a face.
 * Both paths end by posting to messageHandler, which installs the list into FaceAdapter.
 * FaceAdapter puts the faces first and then extra rows whose view types depend on the mode, and
 * SpacingDecoration sets gaps from that same position layout. Check taps and onResume post
 * messages that report the checked ids and their count to the parent fragment's onActivityResult.
 */
package com.drateto.function.mtksmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DimenRes;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.parser.SmallTrendParser;
import com.drateto.telegram.TelegramRequest;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.SmartFace;
import com.drateto.variable.object.SmartSettingObj;
import com.drateto.variable.object.WSGetItemData;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DialogFactory;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;

import app.calnodex.Response;
import app.calnodex.TelegramCallback;

import java.util.ArrayList;

public class FeaturedFragment extends BaseFragment2 {

    private static String logTag = FeaturedFragment.class.getSimpleName();

    /**
     * Gates the debug log in FaceViewHolder.onClick; while false, nothing is logged.
     */
    private static boolean isDebug = false;

    private RecyclerView recyclerView;

    private FaceAdapter adapter;
    private View rootView;

    /**
     * The fixed 48dp bottom bar, in pixels; onCreate subtracts it from the screen height.
     */
    private int bottomBarHeight;
    /**
     * Screen height left after the action bar, toolbar, status bar and bottom bar are subtracted;
     * set once in onCreate.
     */
    private int availableHeight;

    /**
     * Height given to a new start-app row (view type 4) in onCreateViewHolder; onBindViewHolder
     * then replaces it with 50dp.
     */
    private int startAppItemHeight;
    /**
     * Height in pixels of each face cell, scaled from the screen height so the grid keeps its
     * proportions on any device.
     */
    private int featuredItemHeight;
    // 目前顯示幾行
    private int visibleRows = 6;

    /**
     * Pixel text sizes used for cell labels: small for half-width text, large for fitted titles of
     * locked or checked cells.
     */
    private int smallTextSize;
    private int largeTextSize;

    /**
     * Spacing in pixels (4dp) that SpacingDecoration puts around cells; it is also used in the
     * height and title-width formulas.
     */
    private int gapSize;
    /**
     * Widest a fitted title may be in one of the two columns; used by setFitText for locked and
     * checked cells.
     */
    private int titleWidth;
    private int statusBarHeight;

    /**
     * The fragment's copy of the face list. setFaces stores this same reference in the adapter, so
     * isCheck changes made through adapter.faces also show here when messages 1 and 2 count the
     * checked faces.
     */
    private ArrayList<SmartFace> faces;

    private DratetoTextView titleView;
    private DratetoActionBarButton backButton;
    private DratetoActionBarButton editButton;
    private DratetoActionBarButton addConditionButton;
    private View actionBarView;

    private GridLayoutManager gridLayoutManager;

    /**
     * Selects the mode. When true, taps toggle isCheck and the grid ends with a hint row and
     * spacer rows; when false, taps open the editor and a start-app row comes after the faces.
     */
    private boolean addChooseStock = false;

    /**
     * uniqueId of the face that is drawn locked in add-choose mode and whose taps are ignored;
     * read from the result bundle.
     */
    private String matchCanNotClick = "";

    /**
     * Number of conditions already chosen, as delivered in the result bundle. Above zero, the "餘"
     * remainder text is shown; at 10 or more, new checks are refused with a dialog.
     */
    private int alreadyChooseCount = 0;

    /**
     * Handler built without a Looper argument, so it runs on the Looper of the thread that creates
     * the fragment. Every list swap and every report to the parent goes through it.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 0 rebinds the current faces; 1 and 2 report the checked faces with result codes 0
            // and 1; 3 installs the list carried in msg.obj; any other code is not handled.
            switch (msg.what) {
                case 0:
                    if (faces != null) {
                        adapter.setFaces(faces);
                        adapter.notifyDataSetChanged();
                    }
                    return true;

                // Posted after each tap that toggles a check. It counts the checked faces and
                // joins their ids, each followed by a comma: checked ids "5" and "9" give "5,9,"
                // with count 2. It calls the parent with request 0 and result 0, and only when
                // faces is non-null.
                case 1:
                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    StringBuilder changeIDSB = new StringBuilder();
                    if (faces != null) {
                        int count = 0;
                        for (SmartFace status : faces) {
                            if (status.isCheck == 1) {
                                count += 1;
                                changeIDSB.append(status.uniqueId).append(",");
                            }
                        }
                        bundle.putString("isCheckID", changeIDSB.toString());
                        bundle.putInt("isCheckCount", count);
                        intent1.putExtra("featureCount", bundle);
                        getParentFragment().onActivityResult(0, 0, intent1);
                    }

                    return true;

                // Same payload as case 1, but with result code 1. onResume posts it, so the parent
                // gets the current selection each time this page comes back.
                case 2:
                    Intent intent = new Intent();
                    Bundle bundle2 = new Bundle();
                    StringBuilder changeIDSB2 = new StringBuilder();
                    if (faces != null) {
                        int count2 = 0;
                        for (SmartFace status : faces) {
                            if (status.isCheck == 1) {
                                count2 += 1;
                                changeIDSB2.append(status.uniqueId).append(",");
                            }
                        }
                        bundle2.putString("isCheckID", changeIDSB2.toString());
                        bundle2.putInt("isCheckCount", count2);
                        intent.putExtra("featureCount", bundle2);
                        getParentFragment().onActivityResult(0, 1, intent);
                    }

                    return true;

                // Replaces both the fragment's list and the adapter's list with the one
                // loadFaceList built; a null obj leaves the list unchanged.
                case 3:
                    if (null != msg.obj) {
                        faces = (ArrayList<SmartFace>) msg.obj;
                        adapter.setFaces(faces);
                        adapter.notifyDataSetChanged();
                    }
                    return true;

                default:
                    return false;
            }
        }
    });

    /**
     * 用condition的id拿color
     */
    private int colorForId(String uniqueId) {
        // Looks up the condition's settings by id and maps its HorL through colorForType. A null
        // id, a missing settings map or a missing entry all fall back to grey 0xffA3AEB2.
        if (null != uniqueId && null != SmartSettingsLoader.settingsMap) {
            SmartSettingObj object = SmartSettingsLoader.settingsMap.get(uniqueId);
            if (null != object) {
                return SmartSettingsLoader.colorForType(object.HorL);
            } else {
                return 0xffA3AEB2;
            }
        } else {
            return 0xffA3AEB2;
        }
    }

    /**
     * Sends request 101. The response callback builds a new face list and posts it as message 3,
     * so the adapter is only changed through messageHandler. The timeout callback does nothing.
     */
    private void loadFaceList() {

        // 向主機取得選股資料並更新列表
        TelegramRequest.send(TelegramRequest.createRequest(101), new TelegramCallback() {
            @Override
            public void callbackTimeout() {

            }

            @Override
            public void callback(Response response) {
                // Each StrategyMatch under every SubItem becomes one face. A null subList or a
                // null straList contributes no faces, which yields an empty list.
                ArrayList<SmartFace> smartFaces = new ArrayList();
                ArrayList<WSGetItemData.SubItem> subItems = SmallTrendParser.parse(response.data).subList;

                if (subItems != null) {
                    for (WSGetItemData.SubItem data : subItems) {
                        ArrayList<WSGetItemData.StrategyMatch> matches = data.straList;
                        if (matches != null) {
                            for (WSGetItemData.StrategyMatch match : matches) {
                                SmartFace face = new SmartFace();
                                // The numeric match id becomes its decimal string, for example 37
                                // becomes "37", because settingsMap and matchCanNotClick are keyed
                                // by strings.
                                face.uniqueId = Integer.toString(match.uniqueId);
                                if (null != SmartSettingsLoader.settingsMap
                                        && null != SmartSettingsLoader.settingsMap.get(face.uniqueId)) {
                                    SmartSettingObj smartSettingObj = SmartSettingsLoader.settingsMap
                                            .get(face.uniqueId);
                                    face.grouptitle = smartSettingObj.childName;
                                    face.type = smartSettingObj.type;

                                } else {
                                    // Without the settings map or a matching entry, the face gets placeholder text,
                                    // and type "0" makes bindTypeIcon hide the icon.
                                    face.grouptitle = "--";
                                    face.type = "0";
                                }

                                // The match count is stored as text; onBindViewHolder compares it
                                // with "0" to choose the grey or the highlighted colours.
                                face.conformCount = Integer.toString(match.matchCount);
                                smartFaces.add(face);
                                // The list is passed through filterByOrder after every addition,
                                // and the list it returns replaces the working list.
                                smartFaces = SmartSettingsLoader.filterByOrder(smartFaces);

                            }
                        }
                    }
                }

                // The list goes to the handler as message 3 instead of being set on the adapter
                // here.
                Message message = new Message();
                message.obj = smartFaces;
                message.what = 3;
                messageHandler.sendMessage(message);

                // Closes the progress dialog opened in onClick before a check change.
                progressHelper.dismissProgressDialog();
            }
        });

    }

    /**
     * With an intent, it expects a "CheckIDBundle" extra holding the changed list, the locked id
     * and the chosen count. Without an intent, the count is reset to zero. A result code of 100
     * reloads from the host in either case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null) {

            Bundle chOrENBundle = bundle.getBundleExtra("CheckIDBundle");

            // The returned list is reordered by filterByOrder before it is shown, the same as
            // lists built by loadFaceList.
            faces = chOrENBundle.getParcelableArrayList("ChangeData");
            faces = SmartSettingsLoader.filterByOrder(faces);
            matchCanNotClick = chOrENBundle.getString("matchCanNotClick", "");
            alreadyChooseCount = chOrENBundle.getInt("alreadyChooseCount", 0);

            // Message 0 pushes the new faces into the adapter and redraws every cell.
            messageHandler.sendEmptyMessage(0);

        } else {
            // Resetting the count hides the remainder text on the next bind.
            alreadyChooseCount = 0;
        }

        // Reloading runs even after a bundle was applied, so host data arrives later through
        // message 3 and replaces that list.
        if (resultCode == 100) {
            // 請求最新的選股資料
            loadFaceList();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The sizes depend only on the screen and resources, so they are computed once per
        // creation, before any view holder uses them.
        bottomBarHeight = DisplayUtil.dpToPx(context, 48);
        statusBarHeight = DisplayUtil.getStatusBarHeight(context);
        // Example: a 1920px screen with a 112px action bar, 96px toolbar, 72px status bar and
        // 144px bottom bar leaves 1496px.
        availableHeight = DisplayUtil.getScreenHeight(context) - context.getResources().getDimensionPixelSize(DimenRes.actionbar_height)
                - context.getResources().getDimensionPixelSize(DimenRes.toolbar_height) - statusBarHeight - bottomBarHeight;
        gapSize = (int) DisplayUtil.dpToPxFloat(context, 4);
        // Takes visibleRows + 1 gaps off the available height and divides the rest by 6. With
        // 1496px and a 12px gap: (1496 - 84) / 6 = 235.
        startAppItemHeight = (availableHeight - (visibleRows + 1) * gapSize) / 6;

        // Multiplying before dividing keeps precision: a 1136px screen gives 1136 * 76 / 568 =
        // 152px.
        featuredItemHeight = DisplayUtil.getScreenHeight(context) * 76 / 568;

        smallTextSize = (int) DisplayUtil.dpToPxFloat(context, 14);
        largeTextSize = (int) DisplayUtil.dpToPxFloat(context, 16);

        // Half the screen width minus one and a half gaps: 1080px wide with a 12px gap gives 540 -
        // 18 = 522px.
        titleWidth = DisplayUtil.getScreenWidth(context) / 2 - gapSize * 3 / 2;

        // A fresh creation takes the mode from the fragment arguments, defaulting to false; a
        // recreation takes the value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (fragmentArgs != null) {
                addChooseStock = fragmentArgs.getBoolean("isAddChooseStock", false);
            }
        } else {
            addChooseStock = savedInstanceState.getBoolean("isAddChooseStock");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        languageProperties = CommonUtility.loadMessageProperties(context);
        configProperties = CommonUtility.getConfigProperties(context);

        // The same dark colour is set on the root and on the list so that the gaps left by
        // SpacingDecoration match the background.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.smartcustom_frame_layout, container, false);
        rootView.setBackgroundColor(0xff111416);

        recyclerView = rootView.findViewById(ViewIds.smart_custom_fram_layout);
        recyclerView.setBackgroundColor(0xff111416);

        adapter = new FaceAdapter(context);

        // Two columns. The span lookup gives view types 3 (hint) and 4 (start app) the whole row,
        // and every other type, face cells and spacers included, one column.
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int type = adapter.getItemViewType(position);

                if (type == 3 || type == 4) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration());

        // With no item animator, notifyItemChanged after a tap redraws the cell at once without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current checked set to the parent each time the page resumes, using result
        // code 1.
        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the mode across recreation; onCreate reads it back when savedInstanceState is
        // non-null.
        outState.putBoolean("isAddChooseStock", addChooseStock);
    }

    @Override
    public void refreshData() {
        super.refreshData();

        alreadyChooseCount = 0;

        actionBarView = LayoutInflater.from(context).inflate(LayoutRes.smart_choose_actionbar_layout, null);
        backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        StockDetailHelper.setActionbarColor(actionBarView);
        backButton = actionBarView.findViewById(ViewIds.actionbar_left);
        backButton.setText(languageProperties.getProperty("BACK", ""));
        IVariableFunction function = (IVariableFunction) context;
        function.setActionbarBack(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty back stack there is nothing to pop, so the back button opens the
                // Menu page with Back set to false.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    Bundle args = new Bundle();
                    args.putBoolean("Back", false);
                    openPage("Menu", args);
                } else {
                    getFragmentManager().popBackStack();
                }

            }
        });
        titleView = actionBarView.findViewById(ViewIds.actionbar_title);
        titleView.setTextSize(DisplayUtil.dpToPxFloat(context, 20));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(configProperties.getProperty("SMART_CHOOSE_MAIN_TITLE", "選股"));
        editButton = actionBarView.findViewById(ViewIds.actionbar_smart_edit);
        // INVISIBLE rather than GONE keeps the space these buttons take in the action bar layout.
        editButton.setVisibility(View.INVISIBLE);
        addConditionButton = actionBarView.findViewById(ViewIds.actionbar_smart_addnewcondition);
        addConditionButton.setVisibility(View.INVISIBLE);

        // DISPLAY_SHOW_CUSTOM
        getSupportActionBar().setDisplayOptions(16);

        getSupportActionBar().setCustomView(actionBarView);
    }

    /**
     * Keeps its own reference to the face list, set through setFaces, and maps positions to view
     * types. Faces take positions 0 to size - 1, and the extra rows after them depend on
     * addChooseStock.
     */
    private class FaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<SmartFace> faces;
        private Context context;

        public FaceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;

            // Only view type 4 gets the start-app layout. Face cells, the hint row and spacers all
            // share the featured layout and FaceViewHolder, and bind decides which parts show.
            if (viewType == 4) {
                // 立即开始
                View root4 = LayoutInflater.from(context).inflate(LayoutRes.item_smart_type_startapp, parent, false);
                ((RecyclerView.LayoutParams) root4.getLayoutParams()).height = startAppItemHeight;
                holder = new StartAppViewHolder(context, root4,
                        getLanguageProperties(context).getProperty("SMART_CHOOSE_START_APP"));
            } else {

                View root2 = LayoutInflater.from(context).inflate(LayoutRes.featured_choose_holder_layout, parent, false);
                ((RecyclerView.LayoutParams) root2.getLayoutParams()).height = featuredItemHeight;

                holder = new FaceViewHolder(context, root2);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 4) {
                // 立即开始
                StartAppViewHolder viewHolder = (StartAppViewHolder) holder;

                // Content descriptions carry the adapter position, for example
                // "SmartGridFeatured5".
                viewHolder.itemView.setContentDescription("SmartGridFeatured" + position);

                viewHolder.itemView.setVisibility(View.VISIBLE);
                // This 50dp height overrides the startAppItemHeight set when the holder was
                // created.
                viewHolder.itemView.getLayoutParams().height = (int) DisplayUtil.dpToPxFloat(context, 50);

            } else if (getItemViewType(position) == 2) {
                // 正常Holder
                FaceViewHolder faceVH = (FaceViewHolder) holder;

                faceVH.cellView.setContentDescription("SmartGridFeatured" + position);

                faceVH.cellView.setVisibility(View.VISIBLE);
                // Face cells hide the hint area, which type-3 rows show in the same layout.
                faceVH.hintRoot.setVisibility(View.GONE);

                // Faces are bound only when the list is non-empty; otherwise the cell keeps
                // whatever it showed before.
                if (faces != null && faces.size() > 0) {

                    bindTypeIcon(faces.get(position), faceVH);

                    // 有選取才要顯示剩餘檔數
                    if (alreadyChooseCount > 0) {

                        faceVH.remainderText.setVisibility(View.VISIBLE);

                        if (faces.get(position).conformCount != null && faces.get(position).conformCount.equals("0")) {

                            DisplayUtil.setTextInHalfWidth(faceVH.remainderText, "餘", featuredItemHeight / 2, smallTextSize,
                                    0xffA3AEB2);
                            DisplayUtil.setTextInHalfWidth(faceVH.conformCountText,
                                    faces.get(position).conformCount == null ? "" : faces.get(position).conformCount,
                                    featuredItemHeight / 2, smallTextSize, 0xffA3AEB2);
                            DisplayUtil.setTextInHalfWidth(faceVH.messageText, "檔符合", featuredItemHeight / 2, smallTextSize,
                                    0xffA3AEB2);

                        } else {

                            DisplayUtil.setTextInHalfWidth(faceVH.remainderText, "餘", featuredItemHeight / 2, smallTextSize,
                                    0xff0C7FBC);
                            DisplayUtil.setTextInHalfWidth(faceVH.conformCountText,
                                    faces.get(position).conformCount == null ? "" : faces.get(position).conformCount,
                                    featuredItemHeight / 2, smallTextSize, 0xffFFFFFF);
                            DisplayUtil.setTextInHalfWidth(faceVH.messageText, "檔符合", featuredItemHeight / 2, smallTextSize,
                                    0xff0C7FBC);

                        }

                    } else {

                        faceVH.remainderText.setVisibility(View.GONE);
                        DisplayUtil.setTextInHalfWidth(faceVH.conformCountText,
                                faces.get(position).conformCount == null ? "" : faces.get(position).conformCount,
                                featuredItemHeight / 2, smallTextSize, 0xffA3AEB2);
                        DisplayUtil.setTextInHalfWidth(faceVH.messageText, "檔符合", featuredItemHeight / 2, smallTextSize,
                                0xffA3AEB2);

                    }

                    // In add-choose mode the cell state follows matchCanNotClick first and isCheck
                    // second. Outside that mode, only the name is restyled, bottom-centred in the
                    // condition's colour.
                    if (addChooseStock) {

                        // 分为3种：1.不能交互 2.能点选的 3.已点选的

                        if (adapter.faces != null && position >= 0) {

                            // The locked face hides the confirm row and the tick icon and fits its
                            // title across the whole cell in largeTextSize.
                            if (adapter.faces.get(position).uniqueId.equals(matchCanNotClick)) {

                                // 为不能交互的选股
                                faceVH.cellView.setBackgroundColor(0xffE1E1E1);
                                faceVH.groupLayout.setBackgroundColor(0xff1A2125);
                                faceVH.confirmLayout.setVisibility(View.GONE);
                                faceVH.typeIcon.setVisibility(View.GONE);

                                faceVH.nameText.setGravity(Gravity.CENTER);

                                DisplayUtil.setFitText(faceVH.nameText,
                                        faces.get(position).grouptitle != null ? faces.get(position).grouptitle : "",
                                        titleWidth, largeTextSize, colorForId(faces.get(position).uniqueId));

                            } else if (adapter.faces.get(position).isCheck == 0) {

                                // 没点选
                                faceVH.cellView.setBackgroundColor(0xff282D30);
                                faceVH.groupLayout.setBackgroundColor(0xff111416);
                                faceVH.confirmLayout.setVisibility(View.VISIBLE);
                                faceVH.typeIcon.setVisibility(View.GONE);

                                faceVH.nameText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                                DisplayUtil.setTextInHalfWidth(faceVH.nameText,
                                        faces.get(position).grouptitle != null ? faces.get(position).grouptitle : "",
                                        featuredItemHeight / 2, smallTextSize, colorForId(faces.get(position).uniqueId));

                            } else {

                                // 已经点选
                                faceVH.cellView.setBackgroundColor(0xff0C8BCF);
                                faceVH.groupLayout.setBackgroundColor(0xff111416);
                                faceVH.confirmLayout.setVisibility(View.GONE);
                                // A checked cell shows the tick icon and a blue background.
                                // Unchecked cells hide the icon and show the confirm row with the
                                // counts.
                                faceVH.typeIcon.setVisibility(View.VISIBLE);

                                faceVH.nameText.setGravity(Gravity.CENTER);

                                DisplayUtil.setFitText(faceVH.nameText,
                                        faces.get(position).grouptitle != null ? faces.get(position).grouptitle : "",
                                        titleWidth, largeTextSize, colorForId(faces.get(position).uniqueId));

                            }
                        } else {

                            // 列表为null或position小于0的时候使用
                            faceVH.cellView.setBackgroundColor(0xff282D30);
                            faceVH.groupLayout.setBackgroundColor(0xff111416);
                            faceVH.confirmLayout.setVisibility(View.VISIBLE);
                            faceVH.typeIcon.setVisibility(View.GONE);

                            faceVH.nameText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                            DisplayUtil.setTextInHalfWidth(faceVH.nameText,
                                    faces.get(position).grouptitle != null ? faces.get(position).grouptitle : "",
                                    featuredItemHeight / 2, smallTextSize, colorForId(faces.get(position).uniqueId));
                        }

                    } else {

                        faceVH.nameText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                        DisplayUtil.setTextInHalfWidth(faceVH.nameText,
                                faces.get(position).grouptitle != null ? faces.get(position).grouptitle : "",
                                featuredItemHeight / 2, smallTextSize, colorForId(faces.get(position).uniqueId));

                    }
                    // Forces the name to redraw after its gravity and text were changed.
                    faceVH.nameText.invalidate();
                }

            } else if (getItemViewType(position) == 3) {

                // 提示
                FaceViewHolder faceVH = (FaceViewHolder) holder;

                // Hint row: everything in the cell is hidden except the hint texts, and the cell
                // is squeezed to 28dp on the page background.
                faceVH.cellView.setContentDescription("SmartGridFeatured" + position);

                faceVH.groupLayout.setVisibility(View.GONE);
                faceVH.confirmLayout.setVisibility(View.GONE);
                faceVH.cellView.setVisibility(View.VISIBLE);

                faceVH.cellView.getLayoutParams().height = (int) DisplayUtil.dpToPxFloat(context, 28);
                faceVH.cellView.setBackgroundColor(0xff111416);

                faceVH.hintRoot.setVisibility(View.VISIBLE);

            } else {

                FaceViewHolder faceVH = (FaceViewHolder) holder;

                // Spacer rows (view type 1) stay invisible but still take up room, 9% of the
                // screen height (1920px gives 172px), so the last real row can scroll clear of the
                // bottom bar.
                faceVH.cellView.setContentDescription("SmartGridFeatured" + position);

                // 最后position（最后一行用的隐藏的item）
                faceVH.cellView.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.getScreenHeight(context) * 9 / 100);
                faceVH.cellView.setLayoutParams(params);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Parses face.type as a decimal integer: 1 shows the latest icon, 2 hot, 3 experience and
         * 4 paid. A null type or any other number leaves the image invisible, and text that is not
         * an integer makes Integer.valueOf throw NumberFormatException.
         */
        private void bindTypeIcon(SmartFace face, FaceViewHolder viewHolder) {
            viewHolder.targetImage.setVisibility(View.INVISIBLE);
            if (null != face.type) {
                int type = Integer.valueOf(face.type);
                switch (type) {
                    case 1:
                        viewHolder.targetImage.setVisibility(View.VISIBLE);
                        viewHolder.targetImage.setImageDrawable(
                                getActivity().getResources().getDrawable(DrawableIds.icon_latest));
                        break;
                    case 2:
                        viewHolder.targetImage.setVisibility(View.VISIBLE);
                        viewHolder.targetImage
                                .setImageDrawable(getActivity().getResources().getDrawable(DrawableIds.icon_hot));
                        break;
                    case 4:
                        viewHolder.targetImage.setVisibility(View.VISIBLE);
                        viewHolder.targetImage
                                .setImageDrawable(getActivity().getResources().getDrawable(DrawableIds.icon_paid));
                        break;
                    case 3:
                        viewHolder.targetImage.setVisibility(View.VISIBLE);
                        viewHolder.targetImage
                                .setImageDrawable(getActivity().getResources().getDrawable(DrawableIds.icon_experience));
                        break;
                    default:
                        viewHolder.targetImage.setVisibility(View.INVISIBLE);
                        break;

                }
            } else {
                viewHolder.targetImage.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Stores the caller's list reference without copying it, so later isCheck changes made
         * through either reference are seen by both.
         */
        public void setFaces(ArrayList<SmartFace> faces) {
            if (faces != null) {
                this.faces = faces;
            } else {
                this.faces = null;
            }
        }

        /**
         * Example with 4 faces: normal mode gives 6 rows (faces, start app, hint); add-choose mode
         * gives 7 (faces, hint, two spacers). With a null list, normal mode still shows the
         * start-app row and the hint, while add-choose mode shows nothing.
         */
        @Override
        public int getItemCount() {
            if (addChooseStock) {

                if (faces != null) {
                    return faces.size() + 3;
                } else {
                    return 0;
                }

            } else {
                if (faces != null) {
                    return faces.size() + 2;
                } else {
                    return 2;
                }

            }

        }

        /**
         * Position size is type 3 in add-choose mode and 4 otherwise; size + 1 is type 1 or 3;
         * anything later is type 1; earlier positions are faces (type 2). With an empty or null
         * list, position 0 is type 4 and the rest are type 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (faces != null && faces.size() > 0) {

                int size = faces.size();

                if (position == size) {
                    if (addChooseStock) {
                        return 3;
                    } else {
                        return 4;
                    }
                } else if (position == size + 1) {
                    if (addChooseStock) {
                        return 1;
                    } else {
                        return 3;
                    }

                } else if (position > size) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                if (position == 0) {
                    return 4;
                } else {
                    return 3;
                }
            }

        }

    }

    /**
     * Serves face cells, hint rows and spacer rows. It finds every sub-view once and fixes their
     * sizes and hint texts, and the click on the whole cell drives check toggling or editing.
     */
    private class FaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View cellView;

        private TextView nameText;
        private TextView conformCountText;
        private TextView remainderText;
        private TextView messageText;
        private ImageView typeIcon;
        private RelativeLayout groupLayout;
        private RelativeLayout confirmLayout;
        private ImageView targetImage;
        private View centerLine;
        private LinearLayout hintRoot;
        private DratetoTextView hintText;
        private DratetoTextView hintMessageText;

        public FaceViewHolder(Context context, View root) {
            super(root);
            // The listener is on the whole cell, so a tap anywhere in it goes to onClick.
            root.setOnClickListener(FaceViewHolder.this);
            cellView = root;

            groupLayout = root.findViewById(ViewIds.featured_condition_group);
            groupLayout.setBackgroundColor(0xff111416);
            groupLayout.setVisibility(View.VISIBLE);

            confirmLayout = root.findViewById(ViewIds.featured_condition_confirm);
            confirmLayout.setBackgroundColor(0xff111416);
            confirmLayout.setVisibility(View.VISIBLE);

            nameText = root.findViewById(ViewIds.choose_condition_name);

            typeIcon = root.findViewById(ViewIds.click_choose_img);
            // The tick icon starts hidden; bind shows it only for checked faces in add-choose
            // mode.
            typeIcon.setVisibility(View.GONE);
            // 适应不同屏幕大小约束宽高
            RelativeLayout.LayoutParams typeIconParams = (RelativeLayout.LayoutParams) typeIcon.getLayoutParams();
            typeIconParams.height = (int) DisplayUtil.dpToPxFloat(context, 15);
            typeIconParams.width = (int) DisplayUtil.dpToPxFloat(context, 15);
            typeIcon.setLayoutParams(typeIconParams);

            conformCountText = root.findViewById(ViewIds.choose_condition_conform);
            remainderText = root.findViewById(ViewIds.choose_condition_remainder);
            messageText = root.findViewById(ViewIds.choose_condition_message);
            centerLine = root.findViewById(ViewIds.center_line);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLine.getLayoutParams();
            params.width = (int) DisplayUtil.dpToPxFloat(context, 15);
            centerLine.setLayoutParams(params);

            hintRoot = root.findViewById(ViewIds.hint_root);
            hintText = root.findViewById(ViewIds.version_code);
            hintText.setTextSize(DisplayUtil.dpToPxFloat(context, 12));
            hintText.setText(getLanguageProperties(context).getProperty("SMART_CHOOSE_HINT"));
            hintText.setGravity(Gravity.CENTER);
            hintText.setTextColor(0xff7F878B);
            hintMessageText = root.findViewById(ViewIds.hint_message);
            hintMessageText.setTextSize(DisplayUtil.dpToPxFloat(context, 12));
            hintMessageText.setText(getLanguageProperties(context).getProperty("SMART_CHOOSE_HINT_1"));
            hintMessageText.setGravity(Gravity.CENTER);
            hintMessageText.setTextColor(0xff7F878B);
            targetImage = root.findViewById(ViewIds.target_img);

            int wh = (int) DisplayUtil.dpToPxFloat(context, 30);
            // Sets the type icon to a 30dp square, the same physical size on every screen density.
            targetImage.getLayoutParams().width = targetImage.getLayoutParams().height = wh;
        }

        /**
         * getLayoutPosition gives the tapped row, and rows at or after faces.size() are ignored.
         * This method does not change alreadyChooseCount; the limit uses the value last delivered
         * through onActivityResult.
         */
        @Override
        public void onClick(View view) {

            if (isDebug) {
                Log.d(logTag, " matchCanNotClick = " + matchCanNotClick);
            }

            // Clicks act only on face cells, since the index must be below faces.size().
            if (getLayoutPosition() < adapter.faces.size()) {

                if (addChooseStock) {

                    // Taps on the locked face do nothing.
                    if (!adapter.faces.get(getLayoutPosition()).uniqueId.equals(matchCanNotClick)) {

                        if (adapter.faces.get(getLayoutPosition()).isCheck == 0) {

                            // 限制选股数量
                            if (alreadyChooseCount >= 10) {

                                DialogFactory.createMessageDialog(context,
                                                CommonUtility.loadMessageProperties(context)
                                                        .getProperty("SMART_LIMIT_OF_CONDITION_COUNT", "選擇條件數已達上限"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                })
                                        .show();

                            } else {

                                // Shows a progress dialog, flips isCheck, redraws that cell and
                                // posts message 1 so the parent receives the new selection.
                                progressHelper.showProgressDialog();

                                adapter.faces.get(getLayoutPosition()).isCheck = 1;
                                // 当点选的时候，对点选的小格子样式进行处理
                                adapter.notifyItemChanged(getLayoutPosition());
                                messageHandler.sendEmptyMessage(1);
                            }

                        } else {

                            // Unchecking is always allowed and follows the same dialog, redraw and
                            // report steps as checking.
                            progressHelper.showProgressDialog();

                            adapter.faces.get(getLayoutPosition()).isCheck = 0;
                            // 当点选的时候，对点选的小格子样式进行处理
                            adapter.notifyItemChanged(getLayoutPosition());
                            messageHandler.sendEmptyMessage(1);

                        }
                    }

                } else {
                    // 拿到索引，加上存在的list进行编辑！
                    Bundle args = new Bundle();
                    // Passes the whole list plus the tapped index to the edit page, so it can show
                    // that condition in context.
                    args.putParcelableArrayList("SmartEditConditionList", faces);
                    args.putInt("SmartEditPosition", getLayoutPosition());
                    args.putBoolean("SMART_SAVED_GROUP_BOL", false);
                    args.putBoolean("SMART_OTHER_PAGE_ENTER", true);
                    args.putBoolean("SMART_IS_SHOW_TOOLBAR", true);

                    // 进入编辑页
                    openFunction("EventManager", "SmartGroupChangeFram", args, false, 0, null);

                }

            }

        }

    }

    /**
     * Insets each row by gapSize according to its column and whether it is in the last row.
     * Full-width rows get only a top gap.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Example in normal mode with 4 faces (count 6): position 5 (hint) is 4; position 4 is
         * even and equals count - 2, so it is 3; positions 0 and 2 are 1 (left); positions 1 and 3
         * are 0 (right). In add-choose mode, count - 3 is the hint row.
         */
        private int spanTypeFor(int position, int count) {

            if (addChooseStock) {
                if (position == count - 3) {
                    return 4; // top
                }
            } else {
                if (position == count - 1) {
                    // 最后的位置
                    return 4;
                }
            }

            if (position % 2 == 0) {
                if (position == count - 1 || position == count - 2) {
                    // 最后一行格子
                    return 3; // bottom
                } else {
                    return 1; // left
                }
            } else {
                if (position == count - 1) {
                    // 最后一行格子
                    return 2;
                } else {
                    return 0; // right;
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View viewAt, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, viewAt, parent, state);

            // The item count and this view's adapter position decide which spacing rule applies.
            int count = parent.getAdapter().getItemCount();
            int position = parent.getChildAdapterPosition(viewAt);
            int spanType = spanTypeFor(position, count);

            // Left cells get a gap on both sides and right cells only on their right, so the outer
            // edges and the space between columns each come to one gapSize. The last-row types 2
            // and 3 also add a bottom gap.
            switch (spanType) {
                case 0:
                    // right
                    outRect.set(0, gapSize, gapSize, 0);
                    break;

                case 1:
                    // left
                    outRect.set(gapSize, gapSize, gapSize, 0);
                    break;

                case 2:
                    // 最后一行右边格子
                    outRect.set(0, gapSize, gapSize, gapSize);
                    break;

                case 3:
                    // bottom
                    outRect.set(gapSize, gapSize, gapSize, gapSize);
                    break;
                case 4:
                    // 占满整行的Item
                    outRect.set(0, gapSize, 0, 0);
                    break;
            }

        }
    }

}
