package com.drateto.function.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.variable.utility.CommonUtility;

/**
 * The usage-permission description (event USAGE_PERMISSION_DESCRIPTION), opened from the risk
 * agreement's detail button: the USAGE_PERMISSION_DESCRIPTION text of the message properties,
 * as HTML with working links. The back key leaves it.
 */
public class UsagePermissionDescriptionFragment extends BaseFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageProperties = CommonUtility.loadMessageProperties(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.BLACK);
        TextView contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(Html.fromHtml(languageProperties.getProperty("USAGE_PERMISSION_DESCRIPTION", "")));
        scrollView.addView(contentView);
        return scrollView;
    }
}
