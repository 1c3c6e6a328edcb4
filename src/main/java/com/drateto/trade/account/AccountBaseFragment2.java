package com.drateto.trade.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drateto.securities.object.ACCInfo;
import com.drateto.variable.object.IFunction;
import com.drateto.variable.utility.CommonUtility;

import java.util.Properties;

import app.calnodex.Endpoint;
import app.calnodex.NetworkManager;
import app.calnodex.ResultListener;

/**
 * Base of the trade pages (accounts, certificates, orders, broker login, trade web pages). It
 * keeps the host activity and its IFunction, the message and config properties, the page's
 * "Config" bundle (the arguments' "Config", else the arguments), ACCInfo and the app's shared
 * preferences. A page that sets openNetworkListener before super.onCreateView gets the network
 * manager's replies in onTpEvent until closeNetworkListener (or onDestroyView). onKeyDown is
 * the host's key forwarded to the page: false = not handled.
 */
public class AccountBaseFragment2 extends Fragment {
    protected Activity activity;
    protected IFunction function;
    protected Properties messageProperties;
    protected Properties configProperties;
    protected Bundle config = new Bundle();
    protected ACCInfo accInfo;
    protected SharedPreferences sharedPreferences;
    protected boolean openNetworkListener;
    /** The page's action bar and its custom view, once the page has set them up. */
    protected ActionBar actionBar;
    protected View rootView;
    private ResultListener networkListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        function = context instanceof IFunction ? (IFunction) context : null;
        messageProperties = CommonUtility.loadMessageProperties(activity);
        configProperties = CommonUtility.getConfigProperties(activity);
        accInfo = ACCInfo.getInstance();
        sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Bundle c = args.getBundle("Config");
            config = c != null ? c : args;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (openNetworkListener && networkListener == null) {
            networkListener = new ResultListener() {
                @Override
                public void onReply(Endpoint endpoint) {
                    onTpEvent(endpoint);
                }
            };
            NetworkManager.peekInstance().putNetworkListener(toString(), networkListener);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A reply of the network manager while the page listens (see openNetworkListener): a server's
     * connection state (host the server name, port the state), handed on as onNetworkStatusChanged.
     */
    public void onTpEvent(Endpoint endpoint) {
        app.calnodex.NetworkStatus status = new app.calnodex.NetworkStatus();
        status.serverName = endpoint.host == null ? "" : endpoint.host;
        status.status = endpoint.port;
        onNetworkStatusChanged(status);
    }

    /** A server's connection state changed while the page listens (status 0 = ready and secure). */
    protected void onNetworkStatusChanged(app.calnodex.NetworkStatus status) {
    }

    protected void closeNetworkListener() {
        if (networkListener != null) {
            NetworkManager.peekInstance().removeNetworkListener(toString());
            networkListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        closeNetworkListener();
        super.onDestroyView();
    }

    /** The host activity's action bar; null when the host has none. */
    protected ActionBar getSupportActionBar() {
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    /** Opens the app page named event (a FunctionEvent), handing it config as its "Config". */
    protected void startFunction(String event, Bundle config) {
        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", event);
        bundle.putBundle("Config", config);
        if (function != null) {
            function.doFunctionEvent(bundle);
        }
    }

    /** Whether the page adds items to the options menu. */
    protected void setOptionsMenuEnabled(boolean enabled) {
        setHasOptionsMenu(enabled);
    }

    /** Shows or hides the host's bottom menu bar. */
    protected void setBottomMenuEnabled(boolean enabled) {
        if (function != null) {
            function.setBottomMenuEnable(enabled);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
