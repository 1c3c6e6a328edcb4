/*
 * Shows a list of brokers that offer online account opening, each with an icon, text and badges,
 * and opens the broker's link, app or store page when a row is tapped. onCreate first copies
 * bundled broker icons from assets into internal storage when their recorded version is older,
 * then requests the broker list. The callback caches the response and posts handler message 2,
 * which reloads the list from cache, may narrow it to one broker id, and starts BrokerListTask.
 * That task downloads icons whose version differs and, once every item is counted, sends message 0
 * to build the RecyclerView. Icon versions are stored in PreferenceStore under keys of the form
 * onlineOpen_<id>_Version, and both copy paths use them.
 */
package com.drateto.trade.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.trade.account.AccountBaseFragment2;
import com.drateto.trade.mtkorder.sign.KeyValuePair;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.IVariableFunction;
import com.drateto.variable.object.mtf.MTF;
import com.drateto.variable.object.mtf.Response_224;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.widget.DratetoActionBarButton;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DialogFactory;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.Response;
import app.calnodex.TelegramCallback;
import app.calnodex.TelegramErrorListener;
import app.ui.ids.DrawableIds;
import com.drateto.function.LayoutRes;
import app.ui.ids.ViewIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OnlineOpenFragment extends AccountBaseFragment2 {

    /**
     * Opened in onCreate and used from background threads as well as the main thread to read and
     * write icon version strings.
     */
    private PreferenceStore mPrefs;
    /**
     * Broker list parsed from cache in handler message 2, possibly narrowed to one row when mPID
     * is set; read by BrokerListTask and by message 0.
     */
    private Response_224 mResponse;
    /**
     * Entries from the bundled asset list: key is the broker id and value is its bundled icon
     * version.
     */
    private ArrayList<KeyValuePair> mBrokers;
    /**
     * Number of list items whose icon is settled (already current, downloaded, or failed); when it
     * equals the list size, message 0 is sent.
     */
    private int mLoadedCount;
    /**
     * Broker id the list is narrowed to; null shows all brokers. It survives recreation through
     * onSaveInstanceState.
     */
    private String mPID;
    private View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = new PreferenceStore(activity);
        mPrefs.open();

        // Saved state is checked first, so a restored fragment keeps its earlier filter even if
        // the current broker selection has changed.
        if (mPID == null && savedInstanceState != null)
            mPID = savedInstanceState.getString("mPID");

        // Only for product type 100005 does the selected broker preset the filter; in every other
        // case all brokers are listed.
        if (mPID == null && CommonInfo.productType == 100005) 
            if (CommonInfo.mySelectedBroker != null) 
                mPID = CommonInfo.mySelectedBroker.getPid();
            
        // Both steps run asynchronously; the list itself appears only after the fetch callback
        // posts message 2.
        loadBrokerConfig();
        fetchOpenAccountList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Localized strings are loaded here because the back button label is read from them.
        messageProperties = CommonUtility.loadMessageProperties(activity);
        View actionBar = inflater.inflate(LayoutRes.actionbar_style_simple, container, false);
        DratetoActionBarButton btnBack = actionBar.findViewById(ViewIds.actionbar_left);
        btnBack.setText(messageProperties.getProperty("BACK", ""));
        IVariableFunction f = (IVariableFunction) activity;
        f.setActionbarBack(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        actionBar.setBackgroundColor(CommonInfo.ActionbarColor);
        actionBar.findViewById(ViewIds.actionbar_left).setVisibility(View.VISIBLE);
        DratetoTextView tv = actionBar.findViewById(ViewIds.actionbar_title);
        tv.setTextSize(DisplayUtil.dpToPx(activity, 20));
        tv.setGravity(Gravity.CENTER);
        tv.setText("\u7dda\u4e0a\u958b\u6236");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBar);
        getSupportActionBar().show();

        // Kept in a field because message 0 looks up the RecyclerView in it and skips the build
        // while it is null.
        mContentView = inflater.inflate(LayoutRes.online_open_account, container, false);
        // Both titles share one pixel size derived from 13dp and applied with COMPLEX_UNIT_PX, so
        // no second scaling happens.
        int titleFontSize = DisplayUtil.dpToPx(activity, 13);
        TextView tvTitle1 = mContentView.findViewById(ViewIds.title1);
        tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
        TextView tvTitle2 = mContentView.findViewById(ViewIds.title2);
        tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending build and error-dialog messages are dropped so they do not run against a
        // destroyed view; message 2 is left queued.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null filter is saved, and onCreate reads it back only while mPID is still
        // null.
        if (mPID != null) 
            outState.putString("mPID", mPID);
        
    }

    private void fetchOpenAccountList() {
        // The response text is parsed with Gson; only a code of 00000 overwrites the cached
        // content and version files.
        MTF.getSecOpenAccount(activity, true, new TelegramCallback() {
            @Override
            public void callback(Response response) {
                Response_224 resp = new Gson().fromJson(response.text, Response_224.class);
                if (resp.getCode().equals("00000")) {
                    CacheUtil.write(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(response.text));
                    CacheUtil.write(activity, MTF.getApiFileVersion(MTF.Api.SecOpenAccount), CacheUtil.stringToBytes(resp.getVer()));
                }
                // Message 2 is sent whatever the code was, so the list is rebuilt from the cache
                // as it stands: after a failed response the earlier cached list is shown, and with
                // no cache nothing is shown.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void callbackTimeout() {
                // The dialog is built inside runOnUiThread so that it is shown on the main thread
                // whatever thread delivers the timeout.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = CommonUtility.loadMessageProperties(activity).getProperty("ERROR_PUBLISH_TIMEOUT");
                        DialogFactory.createMessageDialog(activity, message, null).show();
                    }
                });
            }
        });
    }

    private void loadBrokerConfig() {
        final AssetManager assets = activity.getAssets();
        try {
            // The whole asset is read in one call sized by available(); its content is a JSON
            // array of objects mapped to KeyValuePair.
            InputStream is = assets.open("OnlineOpenList/onlineOpenList.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "utf8");
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            mBrokers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                KeyValuePair line = gson.fromJson(jsonArray.getJSONObject(i).toString(), KeyValuePair.class);
                mBrokers.add(line);
            }
            
            // Versions are compared as strings: with stored 2 and bundled 3, compareTo is positive
            // and the icon is copied again, while an equal or lower bundled value keeps the stored
            // icon.
            for (int i = 0; i < mBrokers.size(); i++) {
                String version = mPrefs.getString("onlineOpen_" + mBrokers.get(i).key + "_Version", null);
                if (version == null || mBrokers.get(i).value.compareTo(version) > 0) {
                    String[] params = new String[2];
                    params[0] = mBrokers.get(i).key;
                    params[1] = mBrokers.get(i).value;
                    // Each outdated broker gets its own task, which is passed the id and the
                    // bundled version.
                    new IconDownloadTask().execute(params);
                }
            }

        } catch (Exception e) {
            // A read or parse failure leaves mBrokers null or only partly filled, and no icon is
            // copied.
            e.printStackTrace();
        }

    }

    /**
     * Copies one bundled icon, <id>.png from the OnlineOpenList asset folder, into a folder of the
     * same name in internal storage and records its version.
     */
    private class IconDownloadTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... s) {
            String id = s[0];
            String version = s[1];
            try {
                final AssetManager assets = activity.getAssets();
                // Throws FileNotFoundException when no icon is bundled for this id.
                InputStream is = assets.open("OnlineOpenList/" + id + ".png");
                File dir = activity.getFileStreamPath("OnlineOpenList");
                if (!dir.exists())
                    dir.mkdirs();
                File file = new File(dir.getPath(), id + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) 
                    fos.write(buf, 0, len);
                
                fos.close();
                is.close();
                mPrefs.putString("onlineOpen_" + id + "_Version", version);
            } catch (FileNotFoundException e) {
                // A missing bundled icon still records the version, so the asset is not looked for
                // again until the bundled version rises.
                mPrefs.putString("onlineOpen_" + id + "_Version", version);
            } catch (IOException e) {
                // Other I/O errors leave the version unset, so the copy is tried again on the next
                // onCreate.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Main-thread handler: 0 builds the list, 1 shows a blocking error dialog, and 2 loads the
     * cached response and starts the icon downloads. Background threads post to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The icon work can finish before onCreateView or after onDestroyView; when
                    // there is no view, the build is skipped.
                    if (mContentView == null) 
                        return true;
                    
                    RecyclerView rv = mContentView.findViewById(ViewIds.recyclerView);
                    rv.setAdapter(new BrokerAdapter(mResponse.getList()));
                    rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    DividerItemDecoration divider = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
                    divider.setDrawable(ContextCompat.getDrawable(activity, DrawableIds.online_open_line));
                    rv.addItemDecoration(divider);
                    return true;
                case 1:
                    String message = (String) msg.obj;
                    // The dialog cannot be dismissed by back or by an outside touch; its button
                    // finishes the activity and ends the process.
                    Dialog dlg = DialogFactory.createMessageDialog(activity, message, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            System.exit(0);
                        }
                    });
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.setCancelable(false);
                    dlg.show();
                    return true;
                case 2:
                    byte[] data = CacheUtil.readFile(activity, MTF.getApiFileContent(MTF.Api.SecOpenAccount));
                    if (data != null) {
                        // The list is parsed from the cache file rather than from the callback's
                        // object, so one path serves both fresh and earlier cached data.
                        mResponse = new Gson().fromJson(CacheUtil.bytesToString(data), Response_224.class);
                        if (mPID != null) {
                            // When the filter matches, the list is replaced by a one-row list
                            // holding only that broker; with no match the full list stays.
                            for (int i = 0; i < mResponse.getList().size(); i++) 
                                if (mResponse.getList().get(i).getPid().equals(mPID)) {
                                    Response_224.List row = mResponse.getList().get(i);
                                    List<Response_224.List> history = new ArrayList<>();
                                    history.add(row);
                                    mResponse.setList(history);
                                    break;
                                }
                            
                        }
                        // Started here on the main thread, as AsyncTask requires.
                        new BrokerListTask().execute();
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * Brings each listed broker's icon up to its server version, then triggers the list build once
     * all items are counted.
     */
    private class BrokerListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // A missing response or list posts message 1 with an error text, and the app ends
            // after that dialog.
            if (mResponse == null || mResponse.getList() == null) {
                handler.sendMessage(handler.obtainMessage(1, "檔案下載清單異常[10122]"));
                return null;
            }
            mLoadedCount = 0;
            final List<Response_224.List> list = mResponse.getList();

            // With an empty list the loop never runs and message 0 is not sent.
            for (int i = 0; i < list.size(); i++) {
                final Response_224.List item = list.get(i);
                // The id is prefixed with onlineOpen and carried in request.extra; the callback
                // splits on that prefix to get it back, for example PSC becomes onlineOpenPSC,
                // which splits into an empty string and PSC.
                final String ID = "onlineOpen" + item.getPid();
                String localVersion = mPrefs.getString("onlineOpen_" + item.getPid() + "_Version", null);
                // An icon whose stored version equals iconVer needs no download and is counted at
                // once. Example: with three items of which two are current, the count reaches 2
                // here and the download callback brings it to 3, which sends message 0.
                if (!TextUtils.isEmpty(localVersion) && localVersion.equals(item.getIconVer())) {
                    mLoadedCount++;
                    if (mLoadedCount == list.size()) 
                        handler.sendEmptyMessage(0);
                    
                    continue;
                }
                HttpRequest request = new HttpRequest();
                request.extra = new String[] { item.getVer(), ID };
                request.url = item.getIcon();
                request.method = "GET";
                request.priority = 0;
                request.retryCount = 3;
                request.callback = new TelegramErrorListener() {
                    @Override
                    public void callback(HttpResult result) {
                        String[] extra = (String[]) result.extra;
                        String id = extra[1].split("onlineOpen")[1];
                        // The downloaded bytes replace <id>.png in the same OnlineOpenList folder
                        // the asset copy writes to, and the stored version becomes the server's
                        // iconVer.
                        CacheUtil.saveFile(CacheUtil.getFile(activity, "OnlineOpenList", id + ".png"), result.rawBody);
                        mPrefs.putString("onlineOpen_" + id + "_Version", item.getIconVer());
                        mLoadedCount++;
                        if (mLoadedCount == list.size()) 
                            handler.sendEmptyMessage(0);
                        
                    }

                    @Override
                    public void exception(HttpResult result) {
                        // A failed download is still counted, so the list is built anyway and the
                        // row shows whatever icon file or default drawable exists.
                        mLoadedCount++;
                        if (mLoadedCount == list.size()) 
                            handler.sendEmptyMessage(0);
                        
                    }
                };
                new HttpClient().send(request);
            }
            return null;
        }
    }

    /**
     * Row holder; the row view itself is the click target and carries its bound item as its tag.
     */
    public class BrokerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView brokerName;
        ImageView newDataBadge;
        ImageView recommendBadge;
        TextView dataText;
        String schema, url, pid, pk, arrival, rec;
        int position;

        public BrokerViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ViewIds.icon);
            brokerName = (TextView) itemView.findViewById(ViewIds.broker_name);
            brokerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
            newDataBadge = (ImageView) itemView.findViewById(ViewIds.new_data);
            recommendBadge = (ImageView) itemView.findViewById(ViewIds.recommend);
            dataText = (TextView) itemView.findViewById(ViewIds.data);
            dataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The item comes from the view tag set in onBindViewHolder, not from the holder's
            // copied fields.
            Response_224.List item = (Response_224.List) v.getTag();
            TradeImpl.behavior.addToQueueWithInfo("ONLINE_OPEN_ACCOUNT_BROKER_SELECT", "dealer", item.getN());
            String url = item.getUrl();

            // A non-empty url opens in a viewer. Otherwise the broker app named by pk is launched
            // with schema as its data, and when that package is not installed its store page
            // opens.
            if (!TextUtils.isEmpty(url)) {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(viewIntent);
            } else {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(item.getPk());
                if (intent == null) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPk()));
                    startActivity(viewIntent);
                } else {
                    intent.setData(Uri.parse(item.getSchema()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Binds response rows; the icon size is converted from 50dp to pixels once, in the
     * constructor.
     */
    public class BrokerAdapter extends RecyclerView.Adapter<BrokerViewHolder> {
        private List<Response_224.List> items;
        int iconSize;

        public BrokerAdapter(List<Response_224.List> items) {
            iconSize = DisplayUtil.dpToPx(activity, 50);
            this.items = items;
        }

        @Override
        public BrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(LayoutRes.online_open_account_item, parent, false);
            BrokerViewHolder holder = new BrokerViewHolder(view);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return holder;
        }

        @Override
        public void onBindViewHolder(BrokerViewHolder holder, int position) {
            Response_224.List data = items.get(position);

            holder.itemView.setTag(data);

            holder.icon.getLayoutParams().width = iconSize;
            holder.icon.getLayoutParams().height = iconSize;
            // Known pids map to a bundled drawable that is shown when the stored icon file fails
            // to load; other pids keep -1.
            int defaultIcon = -1;
            switch (data.getPid()) {
                case "WLS":
                    defaultIcon = DrawableIds.wls;
                    break;
                case "PSC":
                    defaultIcon = DrawableIds.psc;
                    break;
                case "MLS":
                    defaultIcon = DrawableIds.mls;
                    break;
                case "ESUN":
                    defaultIcon = DrawableIds.esun;
                    break;
            }

            // Both Glide caches are off, so a newly downloaded file with the same name is shown
            // instead of an older cached image.
            Glide.with((Activity) activity).load(CacheUtil.getFile(activity, "OnlineOpenList", data.getPid() + ".png")).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(defaultIcon).into(holder.icon);

            ((ConstraintLayout.LayoutParams) holder.brokerName.getLayoutParams()).topMargin = DisplayUtil.dpToPx(activity, 6);
            holder.brokerName.setText(data.getN());

            // The server text marks line breaks with <br>, which are turned into newlines; for
            // example A<br>B shows as two lines.
            String text = data.getText().replaceAll("<br>", "\n");
            holder.dataText.setText(text);

            holder.schema = data.getSchema();
            holder.url = data.getUrl();
            holder.pid = data.getPid();
            holder.pk = data.getPk();

            holder.arrival = data.getArrival();
            // Badges show only for the exact value Y; null, empty or any other value hides them.
            if (!TextUtils.isEmpty(holder.arrival) && holder.arrival.equals("Y"))
                holder.newDataBadge.setVisibility(View.VISIBLE);
            else
                holder.newDataBadge.setVisibility(View.GONE);

            holder.rec = data.getRec();
            if (!TextUtils.isEmpty(holder.rec) && holder.rec.equals("Y"))
                holder.recommendBadge.setVisibility(View.VISIBLE);
            else
                holder.recommendBadge.setVisibility(View.GONE);

            holder.position = holder.getAdapterPosition();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
