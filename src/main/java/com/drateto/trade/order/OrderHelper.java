package com.drateto.trade.order;

import android.content.Context;

import com.drateto.finance.sqlite.util.CacheUtil;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.securities.utility.CertificateUtil;
import com.drateto.securities.utility.TPParameters;
import com.drateto.trade.setup.TradeUtility;

import java.math.BigDecimal;

/**
 * What the stock order pages' confirmation asks besides the form: price arithmetic on the price
 * texts, and the trade password the user saved for the current account (the TWPD entry that the
 * trade password dialog stores when "save" is ticked, TP_PWD_MODE 1).
 */
public class OrderHelper {
    private final Context context;

    public OrderHelper(Context context) {
        this.context = context;
    }

    /** a op b on decimal price texts ("+", "-", "*", "/" to 4 places), as plain text; "" when either is no number. */
    public String calculate(String op, String a, String b) {
        try {
            BigDecimal x = new BigDecimal(a.trim());
            BigDecimal y = new BigDecimal(b.trim());
            switch (op) {
                case "+":
                    return x.add(y).toPlainString();
                case "-":
                    return x.subtract(y).toPlainString();
                case "*":
                    return x.multiply(y).toPlainString();
                case "/":
                    return y.signum() == 0 ? "" : x.divide(y, 4, BigDecimal.ROUND_HALF_UP).toPlainString();
                default:
                    return "";
            }
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The trade password is kept on the phone (TP_PWD_MODE 1), so the order needs no typing. */
    public boolean isGraphicKeyboard() {
        return TPParameters.getInstance().getTpPwdMode() == 1;
    }

    /** The trade password saved for the current account, or "" when none is saved. */
    public String getGraphicPassword() {
        UserInfo user = UserGroup.getInstance().getCurrentUser();
        if (user == null) {
            return "";
        }
        byte[] saved = CertificateUtil.readCertPassword(context, TradeUtility.getInstance().buildTpKey("TWPD", user.getAccountId()));
        return saved == null ? "" : CacheUtil.bytesToText(saved);
    }
}
