/*
 * Shows a static score-rules page from its layout; its only behavior is a back image that calls
 * onBackPressed, so it closes the page the same way the system back key does.
 */
package com.lordavia.camerarange;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.common.act.BaseActivity;

public class ScoreRuleActivity extends BaseActivity {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_rule);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.score_rule_preview_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
