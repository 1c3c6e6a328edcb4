/*
 * Permission screen shown before the trading activity: it gives the base activity the phone-state
 * and call permissions, with the product name as title, and once all are granted it starts
 * MyDrateto and finishes.
 */
package com.drateto.kzh;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drateto.securities.phone.login.AgreeAuthorityActivity;
import com.drateto.variable.object.CommonInfo;

public class PermissionsActivity extends AgreeAuthorityActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] permission = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE};
        // permissions and title are set before super.onCreate, so the base activity already has
        // them when its creation runs.
        permissions = permission;

        title = CommonInfo.productName;
        super.onCreate(savedInstanceState);

        // Gets the Firebase Analytics instance at startup.
        FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.agree_authority_layout);
    }


    @Override
    public void onAllPermissionsGranted() {
        // Reuses the launch intent when there is one, so its extras and data carry over to
        // MyDrateto.
        Intent intent;
        if(getIntent() == null)
            intent = new Intent(this, MyDrateto.class);
        else {
            intent = getIntent();
            intent.setClass(this, MyDrateto.class);
        }
        startActivity(intent);
        finish();
    }

}
