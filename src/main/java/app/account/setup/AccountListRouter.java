package app.account.setup;

import android.os.Bundle;

import com.drateto.variable.object.IFunction;

import java.lang.ref.WeakReference;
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

    private final WeakReference<IFunction> function;
    private String actionCode;

    private AccountListRouter(IFunction function) {
        this.function = new WeakReference<>(function);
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
        IFunction host = function.get();
        if (host != null) {
            host.doFunctionEvent(b);
        }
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

    /**
     * Fills a command's parameters: each "\u0002KEY\u0002" becomes the value a trade web page's
     * request carries under KEY (DialogUtil.buildDialogData: ACCOUNT, STK, BS, PRICE, QTY of the
     * order, ID of the user, BROKER, PID, SN, UA, IMEI, TIME); the current user when user is null.
     * An unknown KEY becomes "".
     */
    public static String fillParameters(android.app.Activity activity, String command,
            com.drateto.securities.object.TradeInfo tradeInfo, com.drateto.securities.object.UserInfo user) {
        java.util.Hashtable<String, String> data = new java.util.Hashtable<>();
        com.drateto.securities.object.ACCInfo accInfo = com.drateto.securities.object.ACCInfo.getInstance();
        com.drateto.securities.utility.DialogUtil.buildDialogData(activity, data, tradeInfo,
                user != null ? user : com.drateto.securities.object.UserGroup.getInstance().getCurrentUser(),
                accInfo.getTPProdID(), accInfo.getTPProdID(), com.drateto.variable.object.CommonInfo.getSN(),
                com.drateto.variable.object.CommonInfo.getUserAgent(), com.drateto.variable.object.PhoneInfo.imei,
                com.drateto.variable.object.CommonInfo.margin);
        StringBuilder out = new StringBuilder();
        int from = 0;
        int start;
        while ((start = command.indexOf('\u0002', from)) >= 0) {
            int end = command.indexOf('\u0002', start + 1);
            if (end < 0) {
                break;
            }
            out.append(command, from, start);
            String value = data.get(command.substring(start + 1, end));
            out.append(value == null ? "" : value);
            from = end + 1;
        }
        out.append(command.substring(from));
        return out.toString();
    }
}
