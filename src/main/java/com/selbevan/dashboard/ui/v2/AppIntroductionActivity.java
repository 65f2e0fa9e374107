/*
 * Shows one slide at a time in a single ImageView, and each Next click advances the slide index.
 * Past the last slide, the intro is recorded as seen through AppSharedPref and home opens through
 * UIController.
 */
package com.selbevan.dashboard.ui.v2;

import android.os.Bundle;
import android.widget.ImageView;

import com.iCancerHelp.ichframework.BaseFrameworkActivity;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.UIController;
import com.selbevan.setting.ui.ResourceManager;

/** The intro slides of ResourceManager.customSliders; after the last one they are marked seen and home opens. */
public class AppIntroductionActivity extends BaseFrameworkActivity {
    private int slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_introduction);
        ImageView image = findViewById(R.id.ivSlide);
        // Index 0 is read unconditionally, so customSliders must hold at least one id before this
        // screen opens.
        image.setImageResource(ResourceManager.customSliders.get(slide));
        findViewById(R.id.btnNext).setOnClickListener(view -> {
            // Pre-increment: with three slides, clicks move the index from 0 to 1, then 1 to 2.
            // The third click makes it 3, which is not below the size, so the intro ends.
            if (++slide < ResourceManager.customSliders.size()) {
                image.setImageResource(ResourceManager.customSliders.get(slide));
            } else {
                AppSharedPref.setIntroSliderVisiblity(this, true);
                UIController.getInstance(this).startActivity(R.id.Home_tab);
                finish();
            }
        });
    }
}
