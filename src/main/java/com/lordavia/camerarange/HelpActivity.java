/*
 * Shows the help layout and swaps the title image when MyApp.useTestVipPage() returns true.
 */
package com.lordavia.camerarange;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.common.MyApp;

public class HelpActivity extends AppCompatActivity {

    private ImageView titleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        titleImage = findViewById(R.id.iv_title);
        // Otherwise the title image set in the layout is kept.
        if(MyApp.useTestVipPage()){
            titleImage.setImageResource(R.drawable.help_title_vivo);
        }
    }
}
