package app.account.setup;

import android.os.Bundle;

import com.drateto.variable.object.IFunction;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Opens the account list page (event "Accounts") of one host for a function of the account
 * pages: the page gets the page code, the function code (e.g. 100121 account detail, 100194 open
 * certificate), the data the function works on (an account, branch or URL parameter) and the
 * action code set last (DratetoActionCode: SA, FA, GA pick the stock, futures or overseas tab).
 */
public class AccountListRouter {
    private static final Map<IFunction, AccountListRouter> routers = new WeakHashMap<>();

    private final IFunction function;
    private String actionCode;

    private AccountListRouter(IFunction function) {
        this.function = function;
    }

    /** The host's router, made on first use. */
    public static synchronized AccountListRouter getInstance(IFunction function) {
        AccountListRouter router = routers.get(function);
        if (router == null) {
            router = new AccountListRouter(function);
            routers.put(function, router);
        }
        return router;
    }

    /** A router of its own (no action code carried over). */
    public static AccountListRouter create(IFunction function) {
        return new AccountListRouter(function);
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /** Opens the account page on the given page code and function, with its data. */
    public void openAccountDetail(String page, int functionCode, String data) {
        Bundle config = new Bundle();
        config.putString("Page", page);
        config.putInt("FunctionCode", functionCode);
        config.putString("Data", data);
        if (actionCode != null) {
            config.putString("DratetoActionCode", actionCode);
        }
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "Accounts");
        b.putBundle("Config", config);
        function.doFunctionEvent(b);
    }

    /** A call from a URL: the action code names the page, param is its data. */
    public void route(String param, int functionCode, String code) {
        openAccountDetail(code, functionCode, param);
    }

    /** Opens the account page's function for an account (branch + account number), its data after it. */
    public void sendRequest(int functionCode, String data, String account) {
        openAccountDetail("AccountsV2", functionCode, account + data);
    }

    /** Opens the account page's function for a branch (or "@OPENCA", the certificate opening). */
    public void open(int functionCode, String branch) {
        openAccountDetail("AccountsV2", functionCode, branch);
    }
}
