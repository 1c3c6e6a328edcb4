package com.drateto.securities.accounts;

import com.drateto.securities.object.AccountsObject;
import com.drateto.securities.phone.login.ITPLoginHelper;

import java.util.Map;

/**
 * Runs one account menu command: works out the command to send (a "[...]" / "{...}" command
 * keeps its choice prefix, the sender strips it) and hands it to the callback, which sends it.
 */
public class AccountOperator {

    public interface Callback {
        void onCommandSelected(String selectedCommand, String selectedCommandCode);

        void onCommandReplaced(String menuName, String newCommand);

        void onError(String errorMsg);
    }

    private final ITPLoginHelper loginHelper;
    private final AccountsObject accounts;
    private final AccountVariable variable;
    private Callback callback;

    public AccountOperator(ITPLoginHelper loginHelper, AccountsObject accounts, AccountVariable variable) {
        this.loginHelper = loginHelper;
        this.accounts = accounts;
        this.variable = variable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** A command of choice form: the command the accounts reply maps it to, else the command itself. */
    public void executeCommand(String commandCode, String command, Map<String, String> extra) {
        String mapped = accounts != null && accounts.hasCommand(command) ? accounts.getCommandMap().get(command) : null;
        if (mapped != null) {
            callback.onCommandReplaced(commandCode, mapped);
        }
        callback.onCommandSelected(mapped != null ? mapped : command, commandCode);
    }

    /** The command text with the request values (SN, IMEI, margin) and extra as ";KEY=value" items. */
    public String buildParams(String command, Map<String, String> extra) {
        StringBuilder sb = new StringBuilder(command);
        if (variable != null) {
            sb.append(";SN=").append(variable.sn).append(";IMEI=").append(variable.imei).append(";MARGIN=").append(variable.margin);
        }
        for (Map.Entry<String, String> e : extra.entrySet()) {
            sb.append(';').append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Sends params (through the callback); an empty command is an error. */
    public void execute(String params, boolean showProgress) {
        if (params == null || params.isEmpty()) {
            callback.onError("無可用帳號可操作功能。");
            return;
        }
        if (showProgress) {
            loginHelper.showProgress("");
        }
        callback.onCommandSelected(params, null);
    }
}
