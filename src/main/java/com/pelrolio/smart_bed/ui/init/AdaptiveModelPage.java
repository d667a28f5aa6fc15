/*
 * Shows an introductory page for the adaptive mode: a close button that returns to the previous
 * page, four ComplexItemView rows styled alike that list the steps, and a start button. onCreate
 * sets everything up once from the layout. Pressing start moves on to BodyBasicInfoPage through
 * the shared PageBuilder and PageRender singletons, which supply page instances and show or pop
 * them.
 */
package com.pelrolio.smart_bed.ui.init;

import android.graphics.Typeface;
import android.view.View;


import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

public class AdaptiveModelPage extends BasePage {

    @Override
    public int getLayoutId() {
        // Every id looked up in onCreate must exist in this layout, because each result is used
        // without a null check.
        return R.layout.page_adaptive_model;
    }

    @Override
    public void onCreate() {
        //关闭事件
        findViewById(R.id.view_adaptive_model_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops this page through PageRender, back to whichever page showed it.
                        PageRender.getInstance().goBack();
                    }
                });

        ComplexItemView postural_assessment = findViewById(R.id.civ_postural_assessment);

        // Each title is a step number joined to a localized string, for example "01." followed by
        // the postural assessment text; the four rows are numbered 01 to 04 in the order they are
        // set up here.
        postural_assessment.setComplexTitle("01." + mContext.getString(R.string.postural_assessment));
        // The plain default typeface is set on every title, so all four rows look the same.
        postural_assessment.setComplexTitleTypeface(Typeface.DEFAULT);
        postural_assessment.setComplexIcon(R.mipmap.ic_postural_assessment);
        postural_assessment.setComplexInfo(R.string.postural_assessment_tip);
        // The corner radius is given in dp and converted to pixels, so it stays the same
        // physical size at any screen density.
        postural_assessment.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        // The first three rows use height 75; the quiet lying experience row below uses 92
        // instead.
        postural_assessment.setComplexLayoutHeight(75);
        // Right-side items are hidden on all four rows, and no click listener is set on any row
        // here.
        postural_assessment.hideRightItems();

        ComplexItemView strain_injury_question = findViewById(R.id.civ_strain_injury_question);

        strain_injury_question.setComplexTitle("02." + mContext.getString(R.string.strain_injury_question));
        strain_injury_question.setComplexTitleTypeface(Typeface.DEFAULT);
        strain_injury_question.setComplexIcon(R.mipmap.ic_strain_injury_question);
        strain_injury_question.setComplexInfo(R.string.strain_injury_question_tip);
        strain_injury_question.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        strain_injury_question.setComplexLayoutHeight(75);
        strain_injury_question.hideRightItems();

        ComplexItemView customized_solution = findViewById(R.id.civ_customized_solution);

        customized_solution.setComplexTitle("03." + mContext.getString(R.string.customized_solution));
        customized_solution.setComplexTitleTypeface(Typeface.DEFAULT);
        customized_solution.setComplexIcon(R.mipmap.ic_customized_solution);
        customized_solution.setComplexInfo(R.string.customized_solution_tip);
        customized_solution.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        customized_solution.setComplexLayoutHeight(75);
        customized_solution.hideRightItems();

        ComplexItemView quiet_lying_experience = findViewById(R.id.civ_quiet_lying_experience);

        quiet_lying_experience.setComplexTitle("04." + mContext.getString(R.string.quiet_lying_experience));
        quiet_lying_experience.setComplexTitleTypeface(Typeface.DEFAULT);
        quiet_lying_experience.setComplexIcon(R.mipmap.ic_quiet_lying_experience);
        quiet_lying_experience.setComplexInfo(R.string.quiet_lying_experience_tip);
        quiet_lying_experience.setLayoutCorners(DisplayUtils.dp2px(mContext, 16));
        quiet_lying_experience.setComplexLayoutHeight(92);
        quiet_lying_experience.hideRightItems();
        //开始事件
        findViewById(R.id.tv_adaptive_start)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuse the cached page instance when there is one; otherwise obtain a new
                        // one through createPage.
                        BodyBasicInfoPage page = PageBuilder.getInstance().getPage(BodyBasicInfoPage.class);

                        if (page == null) {
                            // The class name is passed as the page key along with the class; the
                            // other two arguments are null, as at every createPage call in these
                            // files.
                            page = (BodyBasicInfoPage) PageBuilder.getInstance().createPage(BodyBasicInfoPage.class.getName(),
                                    BodyBasicInfoPage.class, null, null);
                        }
                        PageRender.getInstance().showPage(page);
                    }
                });
    }
}
