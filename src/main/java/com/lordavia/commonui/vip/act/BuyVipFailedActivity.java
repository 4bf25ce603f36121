/*
 * Builds the failure screen: onCreate sets the layout first, then initViews wires the back button
 * to finish and formats the EXTRA_PAYRESULT extra into the pay_error_reason string.
 */
package com.lordavia.commonui.vip.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

/**
 * Shown after a VIP purchase did not go through, with the pay channel's message
 * (EXTRA_PAYRESULT).
 */
public class BuyVipFailedActivity extends CommonBaseActivity implements View.OnClickListener {

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        setTitleRes(R.string.buy_failed);
        TextView reasonText = findViewById(R.id.pay_error_reason_tv);
        // When the intent lacks EXTRA_PAYRESULT, getStringExtra returns null, and string
        // formatting prints that as the text null.
        reasonText.setText(getString(R.string.pay_error_reason, getIntent().getStringExtra("EXTRA_PAYRESULT")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_failed);
        initViews();
    }
}
