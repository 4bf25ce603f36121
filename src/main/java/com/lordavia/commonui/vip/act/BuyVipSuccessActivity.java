package com.lordavia.commonui.vip.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

/**
 * Shown after a VIP purchase went through: the product bought (EXTRA_BUY_STORAGE, the price's
 * name) and its length in months (EXTRA_BUY_MONTH; 0 or less for a permanent VIP).
 */
public class BuyVipSuccessActivity extends CommonBaseActivity implements View.OnClickListener {

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        setTitleRes(R.string.vip_success);
        ((TextView) findViewById(R.id.vip_storage)).setText(getIntent().getStringExtra("EXTRA_BUY_STORAGE"));
        int months = getIntent().getIntExtra("EXTRA_BUY_MONTH", 0);
        TextView timeText = findViewById(R.id.vip_time_tv);
        if (months > 0) {
            timeText.setText(getString(R.string.months, months));
        } else {
            timeText.setText(R.string.vip_permanent);
        }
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
        setContentView(R.layout.activity_buy_vip_success);
        initViews();
    }
}
