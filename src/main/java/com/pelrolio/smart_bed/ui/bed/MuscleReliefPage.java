/*
 * Shows the muscle relaxation screen, with a first-use intro controlled by a stored flag. When
 * key_first_use_muscle is true, the intro is made visible, and the real content is built only
 * after the user taps the acknowledge button, which also stores false for the flag. Otherwise the
 * content is built at once.
 */
package com.pelrolio.smart_bed.ui.bed;

import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.KvPropertiesHelper;
import com.pelrolio.smart_bed.view.TitleStandardView;

public class MuscleReliefPage extends BasePage {

    private ViewGroup mLayout_muscle;

    @Override
    public int getLayoutId() {
        return R.layout.page_muscle_relief;
    }

    @Override
    public void onCreate() {
        mLayout_muscle = findViewById(R.id.layout_muscle);
        boolean isFirstMuscle = KvPropertiesHelper.getInstance().getBoolean("key_first_use_muscle");
        if (isFirstMuscle) {
            findViewById(R.id.layout_first_use_muscle).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_muscle_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the container before inflating, so the content is not added next to
                    // earlier children.
                    mLayout_muscle.removeAllViews();
                    initMuscleReliefLayout();
                    // save persists the cleared flag, so later onCreate calls skip the intro.
                    KvPropertiesHelper.getInstance().putFalse("key_first_use_muscle");
                    KvPropertiesHelper.getInstance().save();
                }
            });
        } else {
            initMuscleReliefLayout();
        }
    }

    private void initMuscleReliefLayout() {
        View muscleLayout = View.inflate(mContext, R.layout.include_muscle_relief, null);
        mLayout_muscle.addView(muscleLayout);
        // Looked up only after addView, so a title that lives in the inflated layout can be found.
        TitleStandardView mTitleStandardView = findViewById(R.id.tsv_muscle_relief_title);
        mTitleStandardView.setTitleText(R.string.muscle_fatigue_relaxation);
        mTitleStandardView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this page rather than going back through the page stack.
                PageRender.getInstance().hidePage(MuscleReliefPage.this);
            }
        });
    }
}
