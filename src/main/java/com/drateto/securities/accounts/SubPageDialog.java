package com.drateto.securities.accounts;

import android.app.Activity;
import android.view.View;

import com.drateto.securities.model.ForwardId;
import com.drateto.securities.model.PageModel;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.phone.login.ITPLoginHelper;
import com.drateto.trade.account.TPLibAdapter;

import java.util.List;

/**
 * An account sub page opened from a confirm or message of an account reply ("[title]request" or
 * "{title}request"): open tells the page its title and hands the request to the page's
 * PageActionListener to send (onSendRequest); the reply then reaches the page as any account reply.
 */
public class SubPageDialog {
    private final Activity activity;
    private final AccountVariable accountVariable;
    private final ITPLoginHelper loginHelper;
    private final TPLibAdapter adapter;
    private PageActionListener listener;

    public SubPageDialog(Activity activity, AccountVariable accountVariable, ITPLoginHelper loginHelper, TPLibAdapter adapter) {
        this.activity = activity;
        this.accountVariable = accountVariable;
        this.loginHelper = loginHelper;
        this.adapter = adapter;
    }

    public void setPageActionListener(PageActionListener listener) {
        this.listener = listener;
    }

    /** Opens the sub page titled title whose commands are the bracketed request. */
    public void open(String title, String commands) {
        if (listener == null) {
            return;
        }
        if (title != null) {
            listener.onTitle(title);
        }
        PageActionListener.Request request = new PageActionListener.Request(commands, null,
                accountVariable.productId.isEmpty() ? ACCInfo.getInstance().getTPProdID() : accountVariable.productId);
        listener.onSendRequest(request);
        listener.onRequestFinished(request);
    }

    /** What a sub page asks of the page it was opened from. */
    public interface PageActionListener {
        void onOpenExternalPage(String titleName, String menuCode, String funcCommand, String actionURL);

        /** Sends the request; true when it was handed elsewhere (an external page) instead. */
        boolean onSendRequest(Request request);

        void onClose();

        /** Opens a URL: {"N" to stay in the app, open mode, title, URL[, POST body]}. */
        void onOpenUrl(String[] params);

        boolean onSendCommand(String menuCode, String funcCommand);

        void onMessage(String message);

        void onForward(ForwardId forwardId, Object parameter);

        void onPageLoaded(String title, PageModel page);

        void onTitle(String title);

        void onShowOptions(String[] options);

        View createContentView(String[] content);

        void onShowDetail(String[] detail);

        void onRequestFinished(Request request);

        void onStatusChanged(String status);

        void onProgress(String message);

        void onPageUpdated(String title, PageModel page);

        void onShowContent(String[] titles, List<View> views, String[] values, Boolean editable);

        /**
         * One request of a sub page: the command (possibly "[title]..."), the message to show with
         * its reply, the TP product it is for, and optional binary data; forwardServer names the
         * server it goes to ("" the TP server), defaultServer the page that takes bracketed commands.
         */
        class Request {
            public String command;
            public String message;
            public String tpProdId;
            public byte[] data;
            public String type = "";
            public String forwardServer = "";
            public String defaultServer = "";

            public Request(String command, String message, String tpProdId) {
                this.command = command;
                this.message = message;
                this.tpProdId = tpProdId;
            }
        }
    }
}
