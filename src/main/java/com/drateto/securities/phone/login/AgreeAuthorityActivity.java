/*
 * Base activity that, when created, makes sure a fixed set of runtime permissions is granted
 * before it hands control to its subclass. onCreate asks only for the entries of permissions that
 * are still missing and keeps them in pendingPermissions. The system's answer arrives in
 * onRequestPermissionsResult, which either calls the subclass's onAllPermissionsGranted or shows
 * one of two dialogs. The rationale dialog asks again for the same pending list, while the
 * settings dialog opens the app's system settings page and closes the activity. Every request uses
 * request code 0, and the dialogs name each denied permission by a group label from
 * getPermissionLabel.
 */
package com.drateto.securities.phone.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class AgreeAuthorityActivity extends AppCompatActivity {
    /**
     * Permissions checked at creation; a subclass can replace the array in its own field
     * initializer or constructor, since both run before onCreate reads it.
     */
    protected String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Title of both denial dialogs; it stays empty unless a subclass sets it.
     */
    protected String title = "";
    /**
     * Permissions found missing by the last requestMissingPermissions call; the rationale dialog's
     * retry asks for exactly this list, so changing it in between changes what is asked.
     */
    protected List<String> pendingPermissions = new ArrayList();
    /**
     * Stays true only while a result pass has seen no denial; onRequestPermissionsResult clears it
     * on any denial, and the rationale dialog's retry button sets it again.
     */
    private boolean retryAllowed = true;
    /**
     * Set when a denied permission reports no rationale, which selects the settings dialog; once
     * set, it stays set for this activity instance.
     */
    private boolean permanentlyDenied = false;

    /**
     * Called once every checked permission is granted, either directly from
     * requestMissingPermissions or after a result pass with no denial.
     */
    public abstract void onAllPermissionsGranted();

    /**
     * Rebuilds pendingPermissions from the given array, then either finishes at once or asks the
     * system only for the missing entries. For example, if READ_PHONE_STATE is granted and
     * WRITE_EXTERNAL_STORAGE is not, the request holds just WRITE_EXTERNAL_STORAGE.
     */
    protected void requestMissingPermissions(String[] permissions) {
        // Cleared first so that entries from an earlier pass are not asked for again.
        this.pendingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other status counts as missing.
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != 0) {
                this.pendingPermissions.add(permissions[i]);
            }
        }
        // With nothing missing, no system request is made and no result callback comes, so the
        // subclass is called directly.
        if (this.pendingPermissions.isEmpty()) {
            onAllPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(this, this.pendingPermissions.toArray(new String[this.pendingPermissions.size()]), 0);
        }
    }

    // Maps a permission to the display label of its permission group
    private String getPermissionLabel(String permission) {
        // Keeps the text after the prefix: "android.permission.CAMERA" splits into "" and
        // "CAMERA". A string without the prefix yields one piece and gets the empty label.
        String[] splitToLabel = permission.split("android.permission.");
        if (splitToLabel.length > 1) {
            String str = splitToLabel[1];
            int c;
            // The first switch turns the bare name into an index and the second groups indexes
            // into labels. Unlisted names get -1, which matches no label case. Example:
            // READ_CALL_LOG gives 20, which returns the phone label 「電話」.
            switch (str) {
                case "BODY_SENSORS":
                    c = 0;
                    break;
                case "READ_PHONE_STATE":
                    c = 1;
                    break;
                case "CALL_PHONE":
                    c = 2;
                    break;
                case "READ_PHONE_NUMBERS":
                    c = 3;
                    break;
                case "READ_SMS":
                    c = 4;
                    break;
                case "RECEIVE_MMS":
                    c = 5;
                    break;
                case "RECEIVE_SMS":
                    c = 6;
                    break;
                case "READ_EXTERNAL_STORAGE":
                    c = 7;
                    break;
                case "ACCESS_COARSE_LOCATION":
                    c = 8;
                    break;
                case "WRITE_CONTACTS":
                    c = 9;
                    break;
                case "GET_ACCOUNTS":
                    c = 10;
                    break;
                case "USE_SIP":
                    c = 11;
                    break;
                case "ACCESS_FINE_LOCATION":
                    c = 12;
                    break;
                case "WRITE_CALENDAR":
                    c = 13;
                    break;
                case "WRITE_CALL_LOG":
                    c = 14;
                    break;
                case "ADD_VOICEMAIL":
                    c = 15;
                    break;
                case "READ_CONTACTS":
                    c = 16;
                    break;
                case "RECEIVE_WAP_PUSH":
                    c = 17;
                    break;
                case "RECORD_AUDIO":
                    c = 18;
                    break;
                case "READ_CALENDAR":
                    c = 19;
                    break;
                case "READ_CALL_LOG":
                    c = 20;
                    break;
                case "PROCESS_OUTGOING_CALLS":
                    c = 21;
                    break;
                case "WRITE_EXTERNAL_STORAGE":
                    c = 22;
                    break;
                case "CAMERA":
                    c = 23;
                    break;
                case "SEND_SMS":
                    c = 24;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    return "「感應器」";
                case 1:
                case 2:
                case 3:
                case 11:
                case 14:
                case 15:
                case 20:
                case 21:
                    return "「電話」";
                case 4:
                case 5:
                case 6:
                case 17:
                case 24:
                    return "「簡訊」";
                case 7:
                case 22:
                    return "「儲存」";
                case 8:
                case 12:
                    return "「位置」";
                case 9:
                case 10:
                case 16:
                    return "「聯絡人」";
                case 18:
                    return "「麥克風」";
                case 19:
                case 13:
                    return "「日曆」";
                case 23:
                    return "「相機」";
            }
        }
        // Reached for names outside the table or without the prefix.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE; window features have to be requested before any content is
        // set.
        requestWindowFeature(1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Runs the permission check on every creation, including recreation after a configuration
        // change.
        requestMissingPermissions(this.permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the code every request here uses, is handled; other codes go to the
        // superclass.
        if (requestCode == 0) {
            // Collects the labels of denied permissions joined by 「、」, for example 「電話」、「儲存」 when
            // both defaults are denied.
            StringBuffer permissionName = new StringBuffer();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    if (TextUtils.isEmpty(permissionName)) {
                        permissionName.append(getPermissionLabel(permissions[i]));
                    } else {
                        permissionName.append("、");
                        permissionName.append(getPermissionLabel(permissions[i]));
                    }
                    // A denial whose rationale flag is still set can be asked again in the app; a
                    // false flag is taken to mean the system won't show the request again, so
                    // permanentlyDenied routes to the settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        this.retryAllowed = false;
                    } else {
                        this.retryAllowed = false;
                        this.permanentlyDenied = true;
                    }
                }
            }
            // Both arrays empty means the request came back with no answer, so the check restarts
            // from the full field list; the parameter permissions shadows the field, hence
            // this.permissions.
            if (permissions.length == 0 && grantResults.length == 0) {
                requestMissingPermissions(this.permissions);
                return;
            } else if (this.retryAllowed) {
                onAllPermissionsGranted();
                return;
            } else if (this.permanentlyDenied) {
                showSettingsDialog(permissionName.toString());
                return;
            } else {
                showRationaleDialog(permissionName.toString());
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Offers either to ask again in the app for the whole pending list or to close the activity.
     */
    private void showRationaleDialog(String permission) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(this.title);
        dialogBuilder.setMessage("此步驟所需要的" + permission + "權限尚未取得，所以程式無法繼續執行，建議前往授權。");
        dialogBuilder.setPositiveButton("前往授權", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reset before asking again, so that a fully granted answer reaches
                // onAllPermissionsGranted.
                AgreeAuthorityActivity.this.retryAllowed = true;
                // Uses code 0 so that the answer comes back through the same
                // onRequestPermissionsResult path.
                ActivityCompat.requestPermissions(AgreeAuthorityActivity.this, (String[]) AgreeAuthorityActivity.this.pendingPermissions.toArray(new String[AgreeAuthorityActivity.this.pendingPermissions.size()]), 0);
            }
        });
        dialogBuilder.setNegativeButton("離開", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AgreeAuthorityActivity.this.finish();
            }
        });
        // Not cancelable, so the dialog can only be left through one of its two buttons and the
        // flow never stalls without a decision.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    private void showSettingsDialog(String permission) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(this.title);
        dialogBuilder.setMessage("此步驟所需要的" + permission + "權限尚未取得，所以程式無法繼續執行，建議前往系統設定進行授權。");
        dialogBuilder.setPositiveButton("前往授權", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's page in system settings through a "package:" URI built from the
                // package name. The activity then finishes, so the check runs again only when it
                // is created anew.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", AgreeAuthorityActivity.this.getApplicationContext().getPackageName(), null));
                AgreeAuthorityActivity.this.startActivity(intent);
                AgreeAuthorityActivity.this.finish();
            }
        });
        dialogBuilder.setNegativeButton("離開", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AgreeAuthorityActivity.this.finish();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
}
