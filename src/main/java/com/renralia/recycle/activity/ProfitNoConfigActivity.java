/*
 * Shows a fixed "检测结果" result page with a back arrow that calls onBackPressed and a follow-us line
 * whose name part is drawn in a highlight colour. Repeat(View) closes the page, and its public
 * single-View signature is the form an android:onClick handler needs.
 */
package com.renralia.recycle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.R;

/**
 * 机型没有收益检测配置
 */
public class ProfitNoConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_profit_no_config);
        TextView textPageTitle = (TextView) this.findViewById(R.id.textPageTitle);
        ImageView backImage = (ImageView) this.findViewById(R.id.action_bar_left);
        TextView tv_profit_us = (TextView) findViewById(R.id.tv_profit_us);

        textPageTitle.setText("检测结果");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String attentionText = "关注我们的公众号<font color='#f9be00'>\"示例助手\"</font>";
        // Html.fromHtml renders the font tag as a coloured span, so only the quoted name gets the
        // highlight.
        tv_profit_us.setText(Html.fromHtml(attentionText));
    }

    public void Repeat(View view) {
        finish();
    }
}
