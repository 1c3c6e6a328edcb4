/*
 * Shows a blocking notice page in a WebView with a back button and an agree button, in one of two
 * modes chosen by the "Declaration" argument. In declaration mode the page takes its content and
 * title from the first still-unagreed entry of a per-product map file. Agreeing records that entry
 * in preferences, sends a GET to the entry's URL, and reloads the page for the next pending entry
 * until one or none remain. In the other mode a fixed precautions file is shown, and agreeing
 * posts a "RuleConfirm" fragment result and dismisses. Backing out or cancelling finishes the
 * activity and ends the process.
 */
package com.drateto.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.NetworkManager;
import app.calnodex.ThreadPool;

import com.drateto.function.event.FunctionEventFragment;
import com.drateto.function.object.AppConfig;
import com.drateto.function.util.BehaviorUtility;
import com.drateto.function.util.OnFinishService;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.function.ads.BehaviorLogger;
import com.drateto.util.ByteUtil;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.object.PhoneInfo;
import com.drateto.variable.object.trade.TradeImpl;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.PreferenceUtil;
import com.drateto.variable.utility.SkinColorUtility;
import com.drateto.widget.DratetoTextView;
import com.drateto.widget.DratetoWebView;
import skin.theme.color.data.constants.ThemeColors;

/**
 * <pre>
 *
 * 免責聲明
 * </pre>
 */
public class DeclarationFragment extends FunctionEventFragment {


  /**
   * Root view, kept so onAgree can rebuild the page in place for the next pending rule.
   */
  private View contentView;

  /**
   * 是否顯示免責聲明
   */
  private boolean isDeclaration;

  /**
   * 同意後直接進入主選單
   */
  private boolean directIntoMenu;

  private View titleBar;

  /**
   * Set in onCreateView from message properties, then overwritten by resolveRuleFile with the map
   * entry's first field when a map file exists.
   */
  private String title;

  /**
   * The pending map entry: [0] title, [1] rule file suffix, [2] request URL template.
   * resolveRuleFile keeps the first pending entry only while this is null, so it must be cleared
   * before re-resolving.
   */
  private String[] ruleEntry;

  /**
   * True when more than one rule was still unagreed at the last resolve, so agreeing reloads the
   * page instead of leaving it.
   */
  private boolean hasMultipleRules;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both flags default to false when the argument is absent, which selects the precautions mode
    // and the back-press exit after agreeing.
    isDeclaration = getArgs().getBoolean("Declaration", false);
    directIntoMenu = getArgs().getBoolean("DirectIntoMainMenu", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    if (isDeclaration) {
      contentView = inflater.inflate(LayoutRes.fragment_rule_confirm, container, false);
    } else {
      contentView = inflater.inflate(LayoutRes.fragment_mobile_authorize_precautions, container, false);
      // The precautions layout gets an opaque light-blue background; the declaration layout keeps
      // its own.
      contentView.setBackgroundColor(0xFFBED6FF);
    }

    titleBar = contentView.findViewById(ViewIds.title);
    titleBar.setVisibility(View.VISIBLE);
    titleBar.setBackgroundResource(DrawableIds.background_black);

    title = isDeclaration ?
        CommonUtility.loadMessageProperties(getActivity()).getProperty("DECLARATION_TITLE", "注意事項") :
        CommonUtility.loadMessageProperties(getActivity()).getProperty("RULE_CONFIRM_TITLE", "注意事項");

    // Hiding the left action-bar button leaves the back and agree buttons as the only ways off
    // this page.
    titleBar.findViewById(ViewIds.actionbar_left).setVisibility(View.INVISIBLE);

    setupViews(contentView);

    return contentView;
  }

  private void setupViews(View contentView) {
    DratetoWebView webView = contentView.findViewById(ViewIds.content);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.setWebViewClient(new WebViewClient());

    String fileName = "precautions.txt";

    String url = fileName;

    // resolveRuleFile must run before the title is written below, because it may replace title
    // with the pending entry's name.
    if (isDeclaration) {
      url = resolveRuleFile();
    }


    // A null decode result falls back to the RULE_CONFIRM_CONTENT property, so the page always
    // gets some text, possibly empty.
    String declarationContent = StockDetailHelper.decodeUtf8(CommonUtility.readFileBytes(getActivity(), url));

    if (declarationContent == null) {
      declarationContent = CommonUtility.loadMessageProperties(getActivity()).getProperty("RULE_CONFIRM_CONTENT", "");
    }

    // The text is loaded as HTML with an about:blank base, so the files may contain markup.
    webView.loadDataWithBaseURL("about:blank", declarationContent, "text/html", "utf-8", null);

    ((DratetoTextView) titleBar.findViewById(ViewIds.actionbar_title)).setText(title);
    ((DratetoTextView) titleBar.findViewById(ViewIds.actionbar_title)).setTextSize(DisplayUtil.dpToPx(getActivity(), 20));
    ((DratetoTextView) titleBar.findViewById(ViewIds.actionbar_title)).setGravity(Gravity.CENTER);

    Button backBtn = contentView.findViewById(ViewIds.back);
    backBtn.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.backButtonBackground));
    backBtn.setTextColor(SkinColorUtility.getSkinColor(ThemeColors.backButtonTextColor));
    // Each button label is fitted into half the screen width at 18 dp, so the two buttons can sit
    // side by side.
    DisplayUtil.fitText(backBtn, CommonUtility
            .loadMessageProperties(getActivity()).getProperty("BACK", ""),
        (int) (DisplayUtil.getScreenWidth(getActivity()) / 2.0f), DisplayUtil.dpToPx(getActivity(), 18));
    backBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Refusing ends the whole app, not just this page.
        exitApp();
      }
    });

    Button agreeBtn = contentView.findViewById(ViewIds.agree);
    agreeBtn.setBackgroundResource(SkinColorUtility.getSkinColor(ThemeColors.agreeButtonBackground));
    agreeBtn.setTextColor(Color.WHITE);
    DisplayUtil.fitText(agreeBtn, CommonUtility
            .loadMessageProperties(getActivity()).getProperty("READANDAGREE", ""),
        (int) (DisplayUtil.getScreenWidth(getActivity()) / 2.0f), DisplayUtil.dpToPx(getActivity(), 18));
    agreeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // In non-declaration mode an empty "RuleConfirm" result is posted before dismiss() is
        // called.
        if (isDeclaration) {
          onAgree();
        } else {
          getParentFragmentManager().setFragmentResult("RuleConfirm", new Bundle());
          dismiss();
        }
      }
    });
  }

  /**
   * Reads agree_<prodID>_MapTable.txt and returns the content file of the first pending entry. For
   * example, with entries T1;r1.htm;u1 (already agreed), T2;r2.htm;u2 and T3;r3.htm;u3, the count
   * reaches 2, ruleEntry becomes the T2 entry, hasMultipleRules is true, title is T2, and the
   * result is agree_<prodID>_r2.htm.
   */
  private String resolveRuleFile() {
    String filename = "agree_" + CommonInfo.prodID + "_";

    String macFileName = filename + "MapTable.txt";
    byte[] mapContent = CommonUtility.readFileBytes(getActivity(), macFileName);

    if (mapContent != null) {
      // Lines are split on CRLF. Lines starting with # are skipped, and lines with fewer than
      // three ;-separated fields are ignored.
      String[] assignContent = ByteUtil.bytesToString(mapContent).split("\r\n");
      int ruleCount = 0;
      for (int i = 0; i < assignContent.length; i++) {
        if (!assignContent[i].startsWith("#")) {
          String[] assignData = assignContent[i].split(";");

          if (assignData.length >= 3) {
            // The agreement key adds the trade product ID and the entry's file field, and it is
            // the same key onAgree writes.
            String ruleVarName = filename + TradeImpl.accInfo.getTPProdID() + "_" + assignData[1];

            String hasAgree = PreferenceUtil.getValue(getActivity(), ruleVarName);
            if (hasAgree == null || !hasAgree.equals("1")) {
              ruleCount++;
              // Only the first pending entry is kept, but counting continues so hasMultipleRules
              // reflects all pending entries.
              if (ruleEntry == null) {
                ruleEntry = assignData;
              }
            }
          }
        }
      }

      hasMultipleRules = ruleCount > 1;
      title = ruleEntry[0];
      return filename + ruleEntry[1];
    }

    // Without a map file the generic declaration file is shown, and title stays as loaded from
    // properties.
    return "declaration.txt";
  }

  private void onAgree() {
    if (ruleEntry != null) {

      String filename = "agree_" + CommonInfo.prodID + "_";

      String prodID = CommonInfo.prodID;
      String tpprodID = TradeImpl.accInfo.getTPProdID();
      String ruleFile = filename + tpprodID + "_" + ruleEntry[1];

      // Storing "1" under the key resolveRuleFile checks marks this entry agreed, so the next
      // resolve skips it.
      PreferenceUtil.putValue(getActivity(), ruleFile, "1");

      String host = NetworkManager.peekInstance().getIpHost();

      // Only the scheme prefix is removed; any path after the host stays in host and is what goes
      // into {SERVER}.
      if (host.contains("https://"))
        host = host.replace("https://", "");
      else
        host = host.replace("http://", "");

      String server = host.indexOf("/") < 0 ? host : host.substring(0, host.indexOf("/"));
      // Placeholders in the entry's template are filled with the stripped host, the product ID,
      // the trade product ID, the fixed GPHONE tag and the phone's IMEI value.
      String url = ruleEntry[2].replace("{SERVER}", host).replace("{PID}", prodID).replace("{ID}", tpprodID).replace("{ORG}", "GPHONE").replace("{HID}", PhoneInfo.imei);
      // The request runs on the thread pool so the UI thread does not wait for it; its response is
      // not read here.
      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          HttpRequest req = new HttpRequest();
          req.url = url;
          req.headers = new String[][]{{"User-Agent", CommonInfo.userAgent}};
          req.method = "GET";
          req.mode = 1;
          req.type = 2;
          req.body = null;

          HttpClient client = new HttpClient();
          client.send(req);
        }
      });
    }

      // Clearing ruleEntry before setupViews lets resolveRuleFile pick the next pending entry and
      // recount.
      if (hasMultipleRules) {
        hasMultipleRules = false;
        ruleEntry = null;
        setupViews(contentView);
      } else {
        if (directIntoMenu) {

          // In direct mode the declaration flag is cleared and launch initialisation runs from
          // here; otherwise the page is left with a back press.
          AppConfig.showDeclaration = false;

          StockDetailHelper.initAfterLaunch(getActivity());
        } else {
          getActivity().onBackPressed();
        }
      }
  }

  /**
   * Behaviours are saved and the logger is flushed before System.exit, because the process ends
   * there and no later lifecycle callback gets a chance to do it.
   */
  private void exitApp() {
    BehaviorUtility.getInstance().saveBehaviors();
    BehaviorLogger.getInstance().flush();

    if (CommonInfo.enableAfterService) {
      Intent intent = new Intent(getActivity(), OnFinishService.class);
      getActivity().startService(intent);
    }

    getActivity().finish();
    System.exit(0);
  }

  /**
   * Cancelling the dialog counts as refusal and also exits the app.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    exitApp();
  }
}
