package com.drateto.trade.mtkorder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.kotlin.login.LoginFlowViewModel;
import com.drateto.kotlin.login.LoginStep;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.phone.login.ITPNotification;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.MTF;
import com.drateto.variable.object.MultiAnnouncement;
import com.drateto.variable.object.MultiAnnouncementItem;
import com.drateto.variable.object.Response_101;
import com.drateto.variable.object.Response_223;
import com.drateto.variable.object.trade.ITradeLoginCallBack;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DialogFactory;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.TelegramCallback;
import app.ui.ids.DrawableIds;
import app.ui.ids.LayoutIds;
import app.core.res.StringIds;
import app.ui.ids.ViewIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MTK_BrokerLoginFrame extends AccountBaseFragment2 implements ITPNotification {
    /**
     * These statics are shared by every instance. An empty string means no broker is selected.
     */
    public static String brokerPid = "";
    public static String brokerName = "";
    public static String brokerCode = "";
    protected ACCInfo accInfo;
    private View layout = null;
    private LoginFlowViewModel mViewModel;
    private PopupWindow popupWindow;
    private int textSize;
    private int columnHeight;
    private Response_101 mResponse101;
    private PreferenceStore sharePreferenceManager;
    private Response_223 mResponse223;
    private int downloadIconCounter = 0;
    private List<String> companyArray;
    private String[] showBranch;
    /**
     * -1 means no company has been picked from the popup yet.
     */
    private int companyPosition = -1;
    private Handler handler;

    private boolean mShowAnnouncement = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.getBundleData().observe(getViewLifecycleOwner(), new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                String event = bundle.getString("Event");
                // The bundle must carry an "Event" string, because a switch on a null String
                // throws NullPointerException. Unknown events are ignored.
                switch (event) {
                    case "GetInfo":
                        // 取得券商參數檔
                        final String pid = bundle.getString("pid");
                        // 從快取裡面拿proddule檔
                        byte[] prodDuleBytes = CacheUtil.loadCacheBytes(activity, MTF.getApiFileContent(MTF.Api.GetInfo, pid));
                        // 將101的prodDule檔整理成資料
                        mResponse101 = new Gson().fromJson(CacheUtil.bytesToString(prodDuleBytes), Response_101.class);
                        // 如果有取得資料就進行以下動作
                        if (mResponse101.code.equalsIgnoreCase("00000")) {
                            CommonInfo.setSecSN(activity.getString(StringIds.app_sn));
                            // 設置參數
                            ACCInfo.getInstance().setTPProdID(brokerPid);
                            ACCInfo.getInstance().setSecuritiesName(brokerName);
                            ACCInfo.getInstance().setMULTI_SECURITIES(true);
                            ACCInfo.getInstance().setMTK_GOORDER(true);
                            ACCInfo.getInstance().setFINGER_TOUCH(true); //打開指紋功能

                            CommonUtility.loadInfoProperties(activity, brokerPid);
                            // When an app update is present, the dialog is shown and the flow
                            // restarts at IntoMenuStep instead of moving to the next step.
                            if (mResponse101.getApp() != null) { // 版本更新
                                showAppUpdateDialog(mResponse101.getApp());
                                mViewModel.startFlow(new LoginStep.IntoMenuStep());
                            } else {
                                mViewModel.nextStep();
                            }
                        } else {
                            // Clears the selection so later checks on brokerPid see no broker.
                            // Message 2 carries the error text and message 1 follows it.
                            brokerPid = "";
                            brokerName = "";
                            CommonInfo.mySelectedBroker = null;
                            handler.sendMessage(handler.obtainMessage(2, "取得券商參數檔失敗1[" + mResponse101.code + "]:" + mResponse101.getMessage()));
                            handler.sendEmptyMessage(1);
                        }
                        break;
                    case "IntoMenu":
                        function.dismissProgressDialog();
                        handler.sendEmptyMessage(10);
                        handler.sendEmptyMessage(16);
                        break;
                    case "Exit":
                        function.dismissProgressDialog();
                        String message = bundle.getString("Message", null);
                        DialogFactory.DialogBuilder
                                .createMessageDialog(activity, message)
                                .show();
                        break;
                    case "SingleAnnouncement":
                        if (mShowAnnouncement) {
                            //單公告
                            showAlertDialog(bundle);
                        } else {
                            // With announcements turned off the flow must still advance, or login
                            // would stop at this step.
                            mViewModel.nextStep();
                        }
                        break;
                    case "TradeConnectEvent":
                        // The callback is set before runTPLoginFlow starts, so it is in place when
                        // the flow reports back. Each branch clears it, so it fires at most once.
                        TradeImpl.login.setTPLoginCallback(new ITradeLoginCallBack() {
                            @Override
                            public void doDratetoLogin() {
                                //解LoginListener
                                TradeImpl.login.setTPLoginCallback(null);
                                handler.sendEmptyMessage(1);
                            }

                            @Override
                            public void intoMenu() {
                                //解LoginListener
                                TradeImpl.login.setTPLoginCallback(null);
                            }
                        });
                        TradeImpl.account.runTPLoginFlow(4, null);
                        // Messages 7 and 1 are both queued 200 ms after the login flow is started.
                        handler.sendEmptyMessageDelayed(7, 200);
                        handler.sendEmptyMessageDelayed(1, 200);
                        break;
                    case "MultiAnnouncement":
                        // The announcement is handed to the handler as message 14 and the flow
                        // moves on without waiting for it to be shown.
                        MultiAnnouncement mMultiAnnouncement = new Gson().fromJson(bundle.getString("mMultiAnnouncementGson"), MultiAnnouncement.class);
                        handler.sendMessage(handler.obtainMessage(14, mMultiAnnouncement));
                        mViewModel.nextStep();
                        break;
                }
            }
        });
    }

    /**
     * 取出帳號設定中 #EACCHK 段落,以第一個冒號切成兩段
     */
    String[] getAccountParts() {
        String[] accountType = {"", ""};
        if (accInfo.getVar().equals("")) return accountType;
        if (accInfo.getVar().indexOf("@") != -1) {
            String[] vars = accInfo.getVar().split("@");
            for (String var : vars) {
                if (var.indexOf("#EACCHK") != -1) {
                    accountType = var.split(":", 2);
                    return accountType;
                }
            }
        } else {
            accountType = accInfo.getVar().split(":", 2);
            return accountType;
        }
        return accountType;
    }

    public class CompanyAdapter extends RecyclerView.Adapter<CompanyViewHolder> {

        boolean useCompanyList;

        public CompanyAdapter(boolean useCompanyList) {
            this.useCompanyList = useCompanyList;
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder holder, int position) {
            if (useCompanyList) {
                holder.companyNameView.setText(companyArray.get(position));
            } else {
                holder.companyNameView.setText(showBranch[position]);
            }
            holder.position = holder.l();
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(LayoutIds.company_view, parent, false);
            CompanyViewHolder holder = new CompanyViewHolder(view, useCompanyList);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return holder;
        }

        @Override
        public int getItemCount() {
            if (useCompanyList) {
                // A null list counts as zero rows instead of throwing.
                return companyArray != null ? companyArray.size() : 0;
            } else {
                return showBranch != null ? showBranch.length : 0;
            }
        }
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView companyNameView;
        boolean useCompanyList;
        int position;

        public CompanyViewHolder(View itemView, boolean useCompanyList) {
            super(itemView);
            companyNameView = itemView.findViewById(ViewIds.company_name);
            companyNameView.getLayoutParams().height = columnHeight;
            companyNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.useCompanyList = useCompanyList;
            // The holder is kept as the view's tag so onClick can find the bound position from the
            // clicked view.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CompanyViewHolder holder = (CompanyViewHolder) v.getTag();
            int position = holder.position;
            // The chosen row is kept for later use, and the matching field shows its text before
            // the popup closes.
            companyPosition = position;
            if (useCompanyList) {
                ((TextView) layout.findViewById(ViewIds.company_data)).setText(companyArray.get(position));
            } else {
                ((TextView) layout.findViewById(ViewIds.esun_company_data)).setText(showBranch[position]);
                ((TextView) layout.findViewById(ViewIds.esun_company_data)).setTextColor(0xffe1e1e1);

            }
            popupWindow.dismiss();
        }
    }

    public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder> implements View.OnClickListener {

        public MultiAnnouncement announcement;
        public PreferenceStore preferenceManager;

        public AnnouncementAdapter() {
            preferenceManager = new PreferenceStore(activity);
            preferenceManager.init("MultiAnnouncement");
        }

        public MultiAnnouncement getAnnouncement() {
            return announcement;
        }

        @Override
        public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_multi_announcement_item, parent, false);
            AnnouncementViewHolder holder = new AnnouncementViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
            MultiAnnouncementItem item = announcement.list.get(position);
            holder.dateView.setText(item.sdt);
            holder.titleView.setText(item.t);
            // Read state is kept in the "MultiAnnouncement" preferences under each item id. Read
            // rows are drawn at alpha 0x9a, about 60% (154/255), and show the read icon.
            if (preferenceManager.getBoolean(item.id, false)) {
                holder.dateView.setTextColor(0x9aa3aeb2);
                holder.titleView.setTextColor(0x9affffff);
                holder.readIcon.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setTextColor(0xffa3aeb2);
                holder.titleView.setTextColor(0xffffffff);
                holder.readIcon.setVisibility(View.INVISIBLE);
            }
            // Comparing from the literal keeps a null k from throwing. Only "2" shows the type
            // icon.
            if ("2".equals(item.k)) {
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }
            // The row position travels in the tag and is read back in onClick.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // A missing announcement or list shows zero rows.
            if (announcement != null && announcement.list != null) {
                return announcement.list.size();
            } else {
                return 0;
            }
        }

        public void setAnnouncement(MultiAnnouncement mMultiAnnouncement) {
            this.announcement = mMultiAnnouncement;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Bundle bundle = new Bundle();
            Bundle config = new Bundle();
            // The detail dialog receives the whole announcement list as JSON together with the
            // tapped position.
            config.putString("mMultiAnnouncementGson", new Gson().toJson(announcement));
            config.putInt("mPosition", position);
            config.putBoolean("isMultiBroker", true);
            // The listener is registered under the same key before the dialog opens, and it is
            // tied to the view lifecycle. When the detail reports back, the list redraws so new
            // read marks appear.
            getChildFragmentManager().setFragmentResultListener("MultiAnnouncementDetail", getViewLifecycleOwner(), new FragmentResultListener() {
                @Override
                public void onFragmentResult(String requestKey, Bundle result) {
                    if (requestKey.equals("MultiAnnouncementDetail")) {
                        notifyDataSetChanged();
                    }
                }
            });
            bundle.putString("FunctionEvent", "MULTI_ANNOUNCEMENT_DETAIL");
            bundle.putBundle("Config", config);
            function.doDialogFunctionEvent(getChildFragmentManager(), bundle);
        }

        public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

            public ImageView typeIcon;
            public TextView dateView;
            public TextView titleView;
            public ImageView readIcon;

            public AnnouncementViewHolder(View itemView) {
                super(itemView);
                // Sizes are given in dp and converted to pixels so rows look alike across screen
                // densities.
                itemView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 50);
                typeIcon = itemView.findViewById(ViewIds.img_type);
                dateView = itemView.findViewById(ViewIds.tv_date);
                titleView = itemView.findViewById(ViewIds.tv_title);
                readIcon = itemView.findViewById(ViewIds.img_read);

                typeIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 18);
                typeIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);

                ((RelativeLayout.LayoutParams) typeIcon.getLayoutParams()).setMargins(DisplayUtil.dpToPx(activity, 10), 0, DisplayUtil.dpToPx(activity, 10), 0);

                dateView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 18);
                titleView.getLayoutParams().height = DisplayUtil.dpToPx(activity, 25);
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 12));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
                dateView.setPadding(0, DisplayUtil.dpToPx(activity, 5), 0, 0);
                titleView.setPadding(0, 0, DisplayUtil.dpToPx(activity, 40), 0);

                readIcon.setImageResource(DrawableIds.bk_icon_notify_read);
                readIcon.getLayoutParams().width = DisplayUtil.dpToPx(activity, 25);
                readIcon.getLayoutParams().height = DisplayUtil.dpToPx(activity, 14);
                ((RelativeLayout.LayoutParams) readIcon.getLayoutParams()).setMargins(0, 0, DisplayUtil.dpToPx(activity, 12), 0);
            }
        }
    }


    private class BrokerIconDownloadTask extends AsyncTask<String, Void, Void> {
        // onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
        }

        // doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected Void doInBackground(String... params) {
            String pid = params[0];
            String version = params[1];
            try {
                //檢查asset是否有存圖檔
                InputStream inputStream = activity.getAssets().open("BrokerIconList/" + pid + ".png");
                // The BrokerIconList folder under the app's files directory is created on first
                // use.
                File file = activity.getFileStreamPath("BrokerIconList");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File newFile = new File(file.getPath(), pid + ".png");

                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                int length = inputStream.read(buffer);
                while (length != -1) {
                    fileOutputStream.write(buffer, 0, length);
                    length = inputStream.read(buffer);
                }
                fileOutputStream.close();
                inputStream.close();

                // The version key is the same one BrokerIconListTask checks, so once it is
                // recorded that pid's icon is skipped until the listed version changes.
                sharePreferenceManager.putString("multiBroker_" + pid + "_Version", version);
            } catch (FileNotFoundException e) {
                // A missing asset still records the version, so the list task will not try to
                // download this icon for the same version either.
                sharePreferenceManager.putString("multiBroker_" + pid + "_Version", version);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // onProgressUpdate方法用于更新进度信息
        @Override
        protected void onProgressUpdate(Void... values) {
        }

        // onPostExecute方法用于在执行完毕后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private class BrokerIconListTask extends AsyncTask<Void, Void, Void> {

        public BrokerIconListTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mResponse223 != null && mResponse223.getList() != null && mResponse223.getList().size() != 0) {
                // The counter restarts at zero for each run so it can be compared against this
                // run's list size.
                downloadIconCounter = 0;
                List<Response_223.List> lists = mResponse223.getList();
                for (int i = 0; i < lists.size(); i++) {
                    Response_223.List list = lists.get(i);
                    final String fileName = list.getIcon().substring(list.getIcon().lastIndexOf("/") + 1);
                    String pid = list.getPid();
                    String iconVer = sharePreferenceManager.getString("multiBroker_" + pid + "_Version", null);
                    // A download is made only when no version is stored for this pid or the stored
                    // version differs from the listed iconVer.
                    if (TextUtils.isEmpty(iconVer) || !iconVer.equals(list.getIconVer())) {
                        final HttpRequest httpRequest = new HttpRequest();
                        // The callback reads this array by index: 0 is the icon version, 1 the
                        // file name and 2 the pid. Keep that order.
                        httpRequest.extra = new String[]{list.getIconVer(), fileName, list.getPid()};
                        httpRequest.url = list.getIcon();
                        httpRequest.method = "GET";
                        httpRequest.timeout = 0;
                        httpRequest.cache = 3;
                        httpRequest.callback = new TelegramCallback() {
                            @Override
                            public void callback(HttpResult httpResult) {
                                String[] resultObj = (String[]) httpResult.extra;
                                if (resultObj[1].contains("/")) return;

                                File BrokerFile = CacheUtil.getCacheFile(activity, "BrokerIconList", resultObj[2] + ".png");
                                CacheUtil.writeBytes(BrokerFile, httpResult.rawBody);
                                // The version is stored only after the bytes are written, so a
                                // failed write leaves the icon marked for download next time.
                                sharePreferenceManager.putString("multiBroker_" + resultObj[2] + "_Version", list.getIconVer());
                                downloadIconCounter++;
                                if (downloadIconCounter == lists.size()) {
                                    if (brokerPid != null && brokerPid.length() > 0) {
                                        handler.sendEmptyMessage(6);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }

                            @Override
                            public void exception(HttpResult httpResult) {
                                downloadIconCounter++;
                                if (downloadIconCounter == lists.size()) {
                                    if (brokerPid != null && brokerPid.length() > 0) {
                                        handler.sendEmptyMessage(6);
                                    } else {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        };
                        final HttpClient httpClient = new HttpClient();
                        httpClient.send(httpRequest);
                    } else {
                        // Every list entry adds exactly one to downloadIconCounter, whether its
                        // icon was current, downloaded or failed, so the finishing message is sent
                        // once the last entry is counted. That is message 6 when a broker is
                        // already chosen, otherwise message 1.
                        downloadIconCounter++;
                        if (downloadIconCounter == lists.size()) {
                            if (brokerPid != null && brokerPid.length() > 0) {
                                handler.sendEmptyMessage(6);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            } else {
                // A null or empty list is reported as message 12 with the error text, followed by
                // message 1.
                handler.sendMessage(handler.obtainMessage(12, "檔案下載清單異常[10122]"));
                handler.sendEmptyMessage(1);
            }
            return null;
        }

    }
}
