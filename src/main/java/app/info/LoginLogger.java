/*
 * Singleton that sends a login log entry at most once per day for each device-id and wtType key.
 * sendLoginLog runs on ThreadPool. On its first run for the instance it gathers the device id, IP
 * address, network type, OS version and package name under the instance lock. It then reads the
 * last logged timestamp from PreferenceStore, stops if that date is today or later, and otherwise
 * stores the current timestamp and fires a GET to the stats endpoint, ignoring the result.
 */
package app.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.drateto.finance.sqlite.util.PreferenceStore;
import com.drateto.util.TimestampUtil;

import app.calnodex.HttpClient;
import app.calnodex.HttpRequest;
import app.calnodex.HttpResult;
import app.calnodex.NetworkManager;
import app.calnodex.TelegramErrorListener;
import app.calnodex.ThreadPool;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;

public class LoginLogger {
  private static LoginLogger self;
  private boolean deviceInfoReady;
  private String deviceId;
  private String ipAddress;
  private String networkType;
  private String packageName;
  private String osVersion = null;

  /**
   * Lazily creates the single instance, checking again inside the class lock so that concurrent
   * first callers end up with one object.
   */
  public static LoginLogger getInstance() {
    if (self == null) {
      synchronized (LoginLogger.class) {
        if (self == null) {
          self = new LoginLogger();
        }
      }
    }
    return self;
  }

  private void collectDeviceInfo(Context context) {
    //get deviceId
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      // getDeviceId throws SecurityException when the permission is missing. That case and a null
      // id both become "", which makes the preference key just "_lastLoginData".
      deviceId = tm.getDeviceId();
    } catch (SecurityException e) {
      deviceId = null;
    }
    if (deviceId == null) {
      deviceId = "";
    }

    try {
      // The break exits only the inner loop, so ipAddress ends up as the first non-loopback
      // address of the last interface that has one. An IPv6 address fails validation and becomes
      // "NOIP". If no interface has such an address, ipAddress stays null, isValidIpAddress
      // throws, and the catch also sets "NOIP".
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress()) {
            ipAddress = inetAddress.getHostAddress().toString();
            break;
          }
        }
      }

      if (!isValidIpAddress(ipAddress)) {
        ipAddress = "NOIP";
      }
    } catch (Exception e) {
      ipAddress = "NOIP";
    }

    //get networkType
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

    // When there is no active network, or background data is disabled, the literal string "null"
    // is sent. Network types other than wifi and mobile are sent as their numeric constant.
    if (activeNetInfo != null && connectivityManager.getBackgroundDataSetting()) {
      if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        networkType = "WIFI";
      } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        networkType = "MOBILE";
      } else {
        networkType = String.valueOf(activeNetInfo.getType());
      }
    } else {
      networkType = "null";
    }

    //set os version
    try {
      URLEncoder.encode(Build.MODEL, "utf-8");
    } catch (UnsupportedEncodingException e1) {
    }
    try {
      // SDK_INT is only digits, so the replace and the encoding leave it unchanged; for example,
      // 29 becomes "29".
      osVersion = URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT).replaceAll(";", "@"), "utf-8");
    } catch (Exception e2) {
      osVersion = "";
    }

    //set packagename
    packageName = context.getPackageName();
  }

  private boolean isValidIpAddress(String address) {
    while (address.startsWith(" ")) {
      address = address.substring(1, address.length()).trim();
    }
    while (address.endsWith(" ")) {
      address = address.substring(0, address.length() - 1).trim();
    }

    if (address.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
      String[] ary = address.split("\\.");
      if (Integer.parseInt(ary[0]) >= 255 ||
          Integer.parseInt(ary[1]) >= 255 ||
          Integer.parseInt(ary[2]) >= 255 ||
          Integer.parseInt(ary[3]) >= 255) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  public void sendLoginLog(
      final Context context, final String pid, final String version, final String org,
                           final String dtype, final String tollOp, final String wtType, final String cpNo) {
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        // The instance lock makes concurrent tasks collect device info only once. The flag is set
        // only after collection finishes.
        synchronized (LoginLogger.this) {
          if (!deviceInfoReady) {
            collectDeviceInfo(context);
            deviceInfoReady = true;
          }
        }

        com.drateto.finance.sqlite.util.PreferenceStore p = new com.drateto.finance.sqlite.util.PreferenceStore(context);
        p.load();

        String now = TimestampUtil.formatTimestamp(NetworkManager.peekInstance().getTimeout());
        String lastLoginData;
        StringBuilder sb = new StringBuilder();
        // The key is deviceId plus "_lastLoginData", and a non-empty wtType is appended after an
        // underscore. For example, id "123" with type "A" gives "123_lastLoginData_A". The same sb
        // is reused as the key when storing below.
        if (wtType == null || wtType.length() == 0) {
          sb.append(deviceId);
          sb.append("_lastLoginData");
          lastLoginData = p.getString(sb.toString(), "0");
        } else {
          sb.append(deviceId);
          sb.append("_lastLoginData_");
          sb.append(wtType);
          lastLoginData = p.getString(sb.toString(), "0");
        }

        // log at most once per day: skip when the stored date is today or later
        if (lastLoginData != null && !lastLoginData.equals("0")) {
          // The first 8 characters are compared field by field as year, month and day. A stored
          // default "0", a value shorter than 8 characters, or a parse failure skips the check and
          // logs.
          if (now.length() >= 8 && lastLoginData.length() >= 8) {
            String nowYear = now.substring(0, 4);
            String nowMonth = now.substring(4, 6);
            String nowDay = now.substring(6, 8);
            String lastYear = lastLoginData.substring(0, 4);
            String lastMonth = lastLoginData.substring(4, 6);
            String lastDay = lastLoginData.substring(6, 8);
            try {
              if (Integer.parseInt(lastYear) > Integer.parseInt(nowYear)) {
                return;
              } else if (Integer.parseInt(lastYear) == Integer.parseInt(nowYear)) {
                if (Integer.parseInt(lastMonth) > Integer.parseInt(nowMonth)) {
                  return;
                } else if (Integer.parseInt(lastMonth) == Integer.parseInt(nowMonth)) {
                  if (Integer.parseInt(lastDay) > Integer.parseInt(nowDay)) {
                    return;
                  } else if (Integer.parseInt(lastDay) == Integer.parseInt(nowDay)) {
                    return;
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        // The current timestamp is stored before the request is sent, whatever the request's
        // outcome.
        p.putString(sb.toString(), now);

        // A stored timestamp equal to now normally already returned above. This guard matters only
        // when the date comparison was skipped.
        if (!now.equals(lastLoginData)) {
          StringBuilder urlBuilder = new StringBuilder();

          // Only osVersion is URL-encoded; the other values are appended as given, and a null org,
          // pid, dtype or version shows up as "null". A null cpNo or wtType becomes empty, tollOp
          // is emptied when null or "INTERNET", and start_t and login_t both carry now.
          urlBuilder.append("https://stats.example/stockapi/justlog.asp").append('?')
              .append("org=").append(org).append('&')
              .append("pid=").append(pid).append('&')
              .append("dtype=").append(dtype).append('&')
              .append("os=").append(osVersion).append('&')
              .append("hid=").append(deviceId).append('&')
              .append("ver=").append(version).append('&')
              .append("cpno=").append(cpNo == null ? "" : cpNo).append('&')
              .append("cip=").append(ipAddress).append('&')
              .append("mdvpn=").append(networkType).append('&')
              .append("sno=").append('&')
              .append("appid=").append(packageName).append('&')
              .append("pushsno=").append('&')
              .append("toll_op=").append(tollOp == null || tollOp.equals("INTERNET") ? "" : tollOp).append('&')
              .append("toll_uid=").append('&')
              .append("toll_issub=").append('&')
              .append("start_t=").append(now).append('&')
              .append("login_t=").append(now).append('&')
              .append("wttype=").append(wtType == null ? "" : wtType);

          HttpRequest request = new HttpRequest();
          request.method = "GET";
          request.url = urlBuilder.toString();
          request.resultType = 1;
          request.protocol = 2;
          request.requestHeaders = new String[][]{{"Accept-Encoding", "gzip"}};
          // The listener methods are empty, so the response and any failure are ignored.
          request.onResultListener = new TelegramErrorListener() {
            @Override
            public void callback(HttpResult r) {
            }

            @Override
            public void exception(HttpResult r) {
            }
          };
          new HttpClient().execute(request);
        }
      }
    });
  }
}
