package lib.base.trade.report;

import android.app.Activity;
import android.os.Bundle;

import com.drateto.variable.object.IFunction;

/**
 * Opens a trade report a web page asks for (order or deal report): the account page (event
 * "Accounts") on the report the page names (its DratetoActionCode). The activity must be an
 * IFunction; otherwise nothing opens.
 */
public class ReportLauncher {

    public static void openReport(Activity activity, String report) {
        if (!(activity instanceof IFunction)) {
            return;
        }
        Bundle config = new Bundle();
        config.putString("DratetoActionCode", report);
        Bundle b = new Bundle();
        b.putString("FunctionType", "EventManager");
        b.putString("FunctionEvent", "Accounts");
        b.putBundle("Config", config);
        ((IFunction) activity).doFunctionEvent(b);
    }
}
