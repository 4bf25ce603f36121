/*
 * Shows a measuring screen with one main ruler and two alternate ruler views, and switches between
 * them by changing which views are visible. onCreate keeps the screen on and full screen, loads
 * the layout, and then must call initViews before bindListeners and initAnimators, because both
 * use the fields that initViews fills. The unit is inch (0) or cm (1). It is pushed to all three
 * rulers at start from MyApp.isPicTypeEnabled and later from the radio group. The single and
 * double views report show and hide through listeners that start two shared animator sets, which
 * scale the back button in and out.
 */
package com.lordavia.camerarange;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lordavia.camerarange.view.RulerView;
import com.lordavia.camerarange.view.RulerView_double;
import com.lordavia.camerarange.view.RulerView_single;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

/**
 * Serves as the click listener for the single, double and back buttons; the radio group and the
 * two alternate rulers get their own anonymous listeners in bindListeners.
 */
public class RulerActivity  extends BaseActivity implements View.OnClickListener{


    private RulerView rulerView;
    private RulerView_double doubleRulerView;
    private RulerView_single singleRulerView;
    private RadioGroup radioGroup;
    private LinearLayout ll_changemoudel;
    private ImageButton mimgBtn_single;
    private ImageButton mimgBtn_double;
    private ImageButton mimgBtn_Back;

    /**
     * Built once in initAnimators and then reused: onResume and the alternate rulers' onShow
     * callbacks all restart this same set, which grows the back button from zero to full scale.
     */
    AnimatorSet showAnimatorSet = new AnimatorSet();
    /**
     * Shrinks the back button from full scale to zero; it is started by the rulers' onHide
     * callbacks and by the back button in onClick.
     */
    AnimatorSet hideAnimatorSet = new AnimatorSet();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏显示No Title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ruler);

        // Reads two counters from the measurements_number preferences, using 3 and 2 when the keys
        // are absent.
        SharedPreferences sp_cell = getSharedPreferences("measurements_number",MODE_PRIVATE);
        SharedPreferences.Editor editor_cellInfo = sp_cell.edit();
        int All_CellNumber = sp_cell.getInt("number", 3);
        int first_spiritNumber = sp_cell.getInt("firstSpirit", 2);

        // The order matters: the listeners and animators below target views that initViews looks
        // up.
        initViews();
        bindListeners();
        initAnimators();
        //unit type 0: inch, 1: cm
        if (MyApp.isPicTypeEnabled()) {
            // bindListeners has already run, so check() here can also fire the radio listener; the
            // explicit setUnitType calls set the unit either way.
            radioGroup.check(R.id.radio_tv_ruler_inch);

            rulerView.setUnitType(0);
            singleRulerView.setUnitType(0);
            doubleRulerView.setUnitType(0);
        } else {
            radioGroup.check(R.id.radio_tv_ruler_cm);

            rulerView.setUnitType(1);
            singleRulerView.setUnitType(1);
            doubleRulerView.setUnitType(1);
        }
    }

    private void bindListeners() {
        mimgBtn_single.setOnClickListener(this);
        mimgBtn_double.setOnClickListener(this);
        mimgBtn_Back.setOnClickListener(this);
        // Any checked id other than the cm and inch buttons leaves the units unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_tv_ruler_cm) {
                    rulerView.setUnitType(1);
                    singleRulerView.setUnitType(1);
                    doubleRulerView.setUnitType(1);

                } else if (checkedId == R.id.radio_tv_ruler_inch) {
                    rulerView.setUnitType(0);
                    singleRulerView.setUnitType(0);
                    doubleRulerView.setUnitType(0);

                }
            }
        });
        // Both alternate rulers share the two animator sets, so a show from one and a hide from
        // the other animate the same back button.
        doubleRulerView.setShowHideListener(new RulerView_double.ShowHideListener() {

            @Override
            public void onShow() {
                showAnimatorSet.start();
            }

            @Override
            public void onHide() {
                hideAnimatorSet.start();
            }
        });
        singleRulerView.setShowHideListener(new RulerView_single.ShowHideListener() {

            @Override
            public void onShow() {
                showAnimatorSet.start();
            }

            @Override
            public void onHide() {
                hideAnimatorSet.start();
            }
        });
    }

    private void initViews() {
        ll_changemoudel = (LinearLayout)findViewById(R.id.ll_changemodule);
        mimgBtn_double= (ImageButton)findViewById(R.id.mbtn_ruler_double);
        mimgBtn_single = (ImageButton)findViewById(R.id.mbtn_ruler_single);
        rulerView = (RulerView) findViewById(R.id.ruler_ruleract);
        radioGroup = (RadioGroup) findViewById(R.id.radio_ruler);
        singleRulerView =(RulerView_single)findViewById(R.id.ruler_ruleract_single);
        doubleRulerView =(RulerView_double)findViewById(R.id.ruler_ruleract_double);
        mimgBtn_Back = (ImageButton)findViewById(R.id.mbtn__ruleract_back);
    }

    /**
     * Each set scales the back button on both axes at once over 500 ms with an accelerating curve;
     * this must run after initViews, because the animators take mimgBtn_Back as their target.
     */
    public void initAnimators() {
        ObjectAnimator scaleRightShowX = ObjectAnimator
                .ofFloat(mimgBtn_Back, "scaleX", 0f, 1f);
        ObjectAnimator scaleRightShowY = ObjectAnimator
                .ofFloat(mimgBtn_Back, "scaleY", 0f, 1f);
        showAnimatorSet.playTogether(scaleRightShowY, scaleRightShowX);
        showAnimatorSet.setInterpolator(new AccelerateInterpolator());
        showAnimatorSet.setDuration(500);

        ObjectAnimator scaleRightHideX = ObjectAnimator
                .ofFloat(mimgBtn_Back, "scaleX", 1f, 0f);
        ObjectAnimator scaleRightHideY = ObjectAnimator
                .ofFloat(mimgBtn_Back, "scaleY", 1f, 0f);
        hideAnimatorSet.playTogether(scaleRightHideX, scaleRightHideY);
        hideAnimatorSet.setInterpolator(new AccelerateInterpolator());
        hideAnimatorSet.setDuration(500);
    }


    /**
     * When either alternate ruler is showing, back returns to the main ruler, unit picker and mode
     * buttons and sets the back button GONE instead of leaving. Only from the main ruler does it
     * close the activity.
     */
    @Override
    public void onBackPressed() {

        if(singleRulerView.getVisibility() == View.VISIBLE || doubleRulerView.getVisibility() == View.VISIBLE ) {
            singleRulerView.setVisibility(View.GONE);
            doubleRulerView.setVisibility(View.GONE);
            ll_changemoudel.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
            rulerView.setVisibility(View.VISIBLE);
            mimgBtn_Back.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the scale-in every time the activity resumes, including the first time after
        // onCreate.
        showAnimatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Opening an alternate ruler hides the main ruler, the unit picker and the mode buttons,
        // and makes the back button visible.
        if (v.getId() == R.id.mbtn_ruler_single) {
            singleRulerView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            rulerView.setVisibility(View.GONE);
            ll_changemoudel.setVisibility(View.GONE);
            mimgBtn_Back.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.mbtn_ruler_double) {
            doubleRulerView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
            rulerView.setVisibility(View.GONE);
            ll_changemoudel.setVisibility(View.GONE);
            mimgBtn_Back.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.mbtn__ruleract_back) {
            // Unlike onBackPressed, this path does not set the back button GONE; it plays the hide
            // set, which shrinks the button to zero scale.
            if (singleRulerView.getVisibility() == View.VISIBLE || doubleRulerView.getVisibility() == View.VISIBLE) {
                singleRulerView.setVisibility(View.GONE);
                doubleRulerView.setVisibility(View.GONE);
                ll_changemoudel.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                rulerView.setVisibility(View.VISIBLE);
                hideAnimatorSet.start();
            }
        }
    }




}
