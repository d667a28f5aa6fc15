/*
 * Shows a three-page swipeable set of adaptive-model images, with a dot indicator and a tip text
 * that follow the current page. onCreateTaskPage fills the adapter's image list, attaches it to
 * the pager and sends every page selection to updateIndicator. updateIndicator colours the one
 * matching dot and picks the matching tip. Next is enabled as soon as the page is built, so the
 * user can move on without swiping.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.AdaptiveAdapter;
import com.pelrolio.smart_bed.view.CircleView;

import java.util.ArrayList;

public class CustomAdaptiveModelTask extends BasePageLinkedTask {
    public static final int INDEX_ID = 5;

    private TextView mTvCustomAdaptiveModelTip;
    private CircleView mCvAdaptiveOne;
    private CircleView mCvAdaptiveTwo;
    private CircleView mCvAdaptiveThree;

    public CustomAdaptiveModelTask(String taskName, ViewGroup container) {
        super(taskName, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_custom_adaptive_model;
    }

    @Override
    public void onCreateTaskPage(View taskRootView) {
        mTvCustomAdaptiveModelTip = taskRootView.findViewById(R.id.tv_custom_adaptive_model_tip);
        ViewPager2 viewPager2 = taskRootView.findViewById(R.id.vp_pager);

        AdaptiveAdapter adapter = new AdaptiveAdapter();
        // This is the adapter's own list, filled in place before setAdapter; the order of the adds
        // sets the page order 0, 1, 2.
        ArrayList<Integer> resIds = adapter.resourceIds;
        resIds.add(R.mipmap.ic_adaptive_one);
        resIds.add(R.mipmap.ic_adaptive_two);
        resIds.add(R.mipmap.ic_adaptive_three);
        viewPager2.setAdapter(adapter);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        mCvAdaptiveOne = taskRootView.findViewById(R.id.cv_adaptive_one);
        mCvAdaptiveTwo = taskRootView.findViewById(R.id.cv_adaptive_two);
        mCvAdaptiveThree = taskRootView.findViewById(R.id.cv_adaptive_three);

        // Paints the state for page 0 directly. updateIndicator uses the three circle views, so
        // this call must come after they are looked up.
        updateIndicator(0);
        mTaskControl.enableNext();
    }

    /**
     * Highlights the dot whose index equals position and dims the other two. For example, position
     * 1 makes dot two font_color and dots one and three the 55 colour.
     */
    private void updateIndicator(int position) {
        int selectColor = mContainer.getContext().getColor(R.color.font_color);
        int unSelectColor = mContainer.getContext().getColor(R.color.fifty_five_font_color);
        mCvAdaptiveOne.setCircleColor(position == 0 ? selectColor : unSelectColor);
        mCvAdaptiveTwo.setCircleColor(position == 1 ? selectColor : unSelectColor);
        mCvAdaptiveThree.setCircleColor(position == 2 ? selectColor : unSelectColor);

        // Tip one is the default, so position 0 and any value outside 1 and 2 show it.
        int stringResId = R.string.custom_adaptive_model_tip_one;
        switch (position) {
            case 1:
                stringResId = R.string.custom_adaptive_model_tip_two;
                break;
            case 2:
                stringResId = R.string.custom_adaptive_model_tip_three;
                break;
        }

        mTvCustomAdaptiveModelTip.setText(stringResId);
    }
}
