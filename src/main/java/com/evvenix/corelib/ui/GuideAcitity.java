/*
 * Full-screen guide overlay whose text is chosen by the type extra. Tapping anywhere writes "1"
 * under that type's key in the guide_game preferences and closes the screen without an animation.
 */
package com.evvenix.corelib.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.corelib.R;
import com.evvenix.ui.BaseActivity;

/**
 * 新手引导：盖在主界面上的引导层（参数 type：0 用户，1 游戏，2 推荐），点击后记下该引导已看过（guide_game）并关闭。
 */
public class GuideAcitity extends BaseActivity {

    /**
     * Indexed by mType: 0 is userGuide, 1 is gameGuide, 2 is recommedGuide. Its order must match
     * the guide_texts string array.
     */
    private static final String[] KEYS = {"userGuide", "gameGuide", "recommedGuide"};

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hiddenAcitonBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Without a type extra the recommendation guide (2) is shown.
        mType = getIntent().getIntExtra("type", 2);
        String[] texts = getResources().getStringArray(R.array.guide_texts);
        ((TextView) findViewById(R.id.guide_text)).setText(texts[mType]);
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("guide_game", MODE_PRIVATE).edit();
                editor.putString(KEYS[mType], "1");
                // apply() writes to disk asynchronously, so finish() does not wait for the write.
                editor.apply();
                finish();
                // no_anim on both sides makes the overlay vanish with no transition.
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
            }
        });
    }
}
