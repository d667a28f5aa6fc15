/*
 * Shows the adaptive-mode plan for one of two sleeping postures, picked with a two-option switch.
 * updateModelData stores a supine and a lateral BodyPartModelBean. onCreateTaskPage binds the
 * views and first renders the supine one, and each switch change re-renders with the matching
 * model and plan image. A render clears the adapter, then passes each body part's list, head to
 * legs, to setPartsToBean. That method labels the first bean, fills the part's caption and arrow
 * from it, and appends the list as one adapter group. Parts with no data have their marker, arrow,
 * line and caption hidden, and an "other" group is added last with nothing drawn on the image.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.adapter.ExpAdaptiveAdapter;
import com.pelrolio.smart_bed.bean.BodyModelBean;
import com.pelrolio.smart_bed.bean.BodyPartModelBean;
import com.pelrolio.smart_bed.view.SwitchChooseView;

import java.util.List;

/**
 * 自适应模式页面
 */
public class AdaptiveModelSolutionTask extends BasePageLinkedTask {

    /**
     * Page index constant; ConfigNetTask uses 1 for the network page.
     */
    public static final int INDEX_ID = 2;

    /**
     * Shown when the switch reports false; set only by updateModelData and read on each switch
     * change.
     */
    private BodyPartModelBean mLateralModel;//侧卧模式
    /**
     * Shown on the first render and whenever the switch reports true; it must be set by
     * updateModelData before onCreateTaskPage runs, because showModelToPage reads its lists
     * without a null check.
     */
    private BodyPartModelBean mSupineModel;//仰卧模式

    private SwitchChooseView mScvChoosePostural;//选择模式
    private AppCompatImageView aiv_solution_plan_image;
    /**
     * Holds one group per body part that has data, rebuilt from empty on every showModelToPage
     * call.
     */
    private ExpAdaptiveAdapter mAdapter;//自适应mAdapter
    /**
     * Each body part below has four views (marker, arrow, connecting line, caption) that are
     * always shown or hidden together, driven by one boolean in showModelToPage.
     */
    private View view_solution_head, view_solution_head_arrow, vertical_solution_head_line;//头部
    private TextView tv_solution_head_text;//头部

    private View view_solution_shoulders, view_solution_shoulders_arrow, vertical_solution_shoulders_line;//肩部
    private TextView tv_solution_shoulders_text;//肩部

    private View view_solution_rear, view_solution_rear_arrow, vertical_solution_rear_line;//后背
    private TextView tv_solution_rear_text;//后背

    private View view_solution_upper_waist, view_solution_upper_waist_arrow, vertical_solution_upper_waist_line;//腰上
    private TextView tv_solution_upper_waist_text;//腰上

    private View view_solution_lower_waist, view_solution_lower_waist_arrow, vertical_solution_lower_waist_line;//腰下
    private TextView tv_solution_lower_waist_text;//腰下

    private View view_solution_buttocks, view_solution_buttocks_arrow, vertical_solution_buttocks_line;//臀部
    private TextView tv_solution_buttocks_text;//臀部

    private View view_solution_leg, view_solution_leg_arrow, vertical_solution_leg_line;//腿
    private TextView tv_solution_leg_text;//腿

    /**
     * Only forwards to the base class; the models arrive later through updateModelData.
     */
    public AdaptiveModelSolutionTask(String pageName, ViewGroup container) {
        super(pageName, container);
    }


    @Override
    public int getLayoutId() {
        return R.layout.include_adaptive_model_solution;
    }

    @Override
    public void onCreateTaskPage(View view) {
        mScvChoosePostural = view.findViewById(R.id.scv_solution_choose_postural);
        mScvChoosePostural.setTexts(R.string.lying, R.string.lie);
        // Leaves the switch with text only.
        mScvChoosePostural.hideIcons();

        aiv_solution_plan_image = view.findViewById(R.id.aiv_solution_plan_image);

        view_solution_head = view.findViewById(R.id.view_solution_head);
        view_solution_head_arrow = view.findViewById(R.id.view_solution_head_arrow);
        vertical_solution_head_line = view.findViewById(R.id.vertical_solution_head_line);
        tv_solution_head_text = view.findViewById(R.id.tv_solution_head_text);

        view_solution_shoulders = view.findViewById(R.id.view_solution_shoulders);
        view_solution_shoulders_arrow = view.findViewById(R.id.view_solution_shoulders_arrow);
        vertical_solution_shoulders_line = view.findViewById(R.id.vertical_solution_shoulders_line);
        tv_solution_shoulders_text = view.findViewById(R.id.tv_solution_shoulders_text);

        view_solution_rear = view.findViewById(R.id.view_solution_rear);
        view_solution_rear_arrow = view.findViewById(R.id.view_solution_rear_arrow);
        vertical_solution_rear_line = view.findViewById(R.id.vertical_solution_rear_line);
        tv_solution_rear_text = view.findViewById(R.id.tv_solution_rear_text);

        view_solution_upper_waist = view.findViewById(R.id.view_solution_upper_waist);
        view_solution_upper_waist_arrow = view.findViewById(R.id.view_solution_upper_waist_arrow);
        vertical_solution_upper_waist_line = view.findViewById(R.id.vertical_solution_upper_waist_line);
        tv_solution_upper_waist_text = view.findViewById(R.id.tv_solution_upper_waist_text);

        view_solution_lower_waist = view.findViewById(R.id.view_solution_lower_waist);
        view_solution_lower_waist_arrow = view.findViewById(R.id.view_solution_lower_waist_arrow);
        vertical_solution_lower_waist_line = view.findViewById(R.id.vertical_solution_lower_waist_line);
        tv_solution_lower_waist_text = view.findViewById(R.id.tv_solution_lower_waist_text);

        view_solution_buttocks = view.findViewById(R.id.view_solution_buttocks);
        view_solution_buttocks_arrow = view.findViewById(R.id.view_solution_buttocks_arrow);
        vertical_solution_buttocks_line = view.findViewById(R.id.vertical_solution_buttocks_line);
        tv_solution_buttocks_text = view.findViewById(R.id.tv_solution_buttocks_text);

        view_solution_leg = view.findViewById(R.id.view_solution_leg);
        view_solution_leg_arrow = view.findViewById(R.id.view_solution_leg_arrow);
        vertical_solution_leg_line = view.findViewById(R.id.vertical_solution_leg_line);
        tv_solution_leg_text = view.findViewById(R.id.tv_solution_leg_text);

        // True renders the supine model and puts the blue background on the second option; false
        // renders the lateral model and puts it on the first, with text colours swapped to match.
        mScvChoosePostural.setOnChooseChangeListener(new SwitchChooseView.onChooseChangeListener() {
            @Override
            public void onChooseChange(boolean isChoose) {
                if (isChoose) {
                    mScvChoosePostural.setTextColors(R.color.font_color, R.color.white);
                    mScvChoosePostural.setBackgrounds(R.drawable.switch_white_round_bg, R.drawable.switch_blue_round_bg);
                    aiv_solution_plan_image.setImageResource(R.mipmap.ic_lying_plan);
                    showModelToPage(mSupineModel);
                } else {
                    mScvChoosePostural.setTextColors(R.color.white, R.color.font_color);
                    mScvChoosePostural.setBackgrounds(R.drawable.switch_blue_round_bg, R.drawable.switch_white_round_bg);
                    aiv_solution_plan_image.setImageResource(R.mipmap.ic_plan_lie);
                    showModelToPage(mLateralModel);
                }
            }
        });

        RecyclerView rv_solution_plan_list = view.findViewById(R.id.rv_solution_plan_list);
        // Both scroll checks return false, so this RecyclerView does not scroll under touch or
        // fling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {// 竖直方向是否可以滚动
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {// 水平方向是否可以滚动
                return false;
            }
        };
        rv_solution_plan_list.setLayoutManager(linearLayoutManager);
        // The adapter must exist before the showModelToPage call below, since that call clears and
        // fills it.
        mAdapter = new ExpAdaptiveAdapter();
        rv_solution_plan_list.setAdapter(mAdapter);

        // The first render uses the supine model without any switch event having fired.
        showModelToPage(mSupineModel);

        // Next is enabled straight away; this page needs no input before the flow can continue.
        mTaskControl.enableNext();
    }

    /**
     * Only stores the references and redraws nothing, so a call after onCreateTaskPage takes
     * effect at the next switch change.
     */
    public void updateModelData(BodyPartModelBean supineModel, BodyPartModelBean lateralModel) {
        mSupineModel = supineModel;
        mLateralModel = lateralModel;
    }

    /**
     * Returns false for a null or empty list and touches nothing. Otherwise it tags the first bean
     * with textRes, shows that bean's title in the caption, and sets the arrow: chargeState 1
     * gives the up arrow, any other value the down arrow. It then adds the whole list as one group
     * and returns true. Example: three beans whose first has chargeState 1 give an up arrow and
     * the first title, and all three beans land in one group.
     */
    private boolean setPartsToBean(List<BodyModelBean> beanList, @StringRes int textRes, TextView basicText, View basicImage) {
        if ((beanList != null) && (!beanList.isEmpty())) {
            for (BodyModelBean bodyModelBean : beanList) {
                bodyModelBean.setParts(textRes);
                if (null != basicText) {
                    basicText.setText(bodyModelBean.getTitle());
                }
                if (null != basicImage) {
                    basicImage.setBackgroundResource(bodyModelBean.getChargeState() == 1 ? R.mipmap.ic_scroll_up_arrow : R.mipmap.ic_scroll_down_arrow);
                }
                // The break limits the loop to the first bean, so later beans in the list are not
                // passed to setParts.
                break;
            }
            mAdapter.addGroup(beanList);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刷新到页面上
     */
    private void showModelToPage(BodyPartModelBean bodyPartModelBean) {
        // Clearing first stops the previous posture's groups from piling up. Groups then follow
        // the order of the calls below, with "other" last.
        mAdapter.clear();
        // The returned flag drives all four head views; GONE takes them out of the layout instead
        // of leaving blank space.
        boolean showHead = setPartsToBean(bodyPartModelBean.getHeadList(), R.string.head, tv_solution_head_text, view_solution_head_arrow);
        view_solution_head.setVisibility(showHead ? View.VISIBLE : View.GONE);

        // When a part has no data its arrow background is not reset, but the arrow is hidden, so
        // the old drawable is not seen.
        view_solution_head_arrow.setVisibility(showHead ? View.VISIBLE : View.GONE);
        vertical_solution_head_line.setVisibility(showHead ? View.VISIBLE : View.GONE);
        tv_solution_head_text.setVisibility(showHead ? View.VISIBLE : View.GONE);

        boolean showShoulders = setPartsToBean(bodyPartModelBean.getShouldersList(), R.string.shoulders, tv_solution_shoulders_text, view_solution_shoulders_arrow);
        view_solution_shoulders.setVisibility(showShoulders ? View.VISIBLE : View.GONE);

        view_solution_shoulders_arrow.setVisibility(showShoulders ? View.VISIBLE : View.GONE);
        vertical_solution_shoulders_line.setVisibility(showShoulders ? View.VISIBLE : View.GONE);
        tv_solution_shoulders_text.setVisibility(showShoulders ? View.VISIBLE : View.GONE);

        // The back list uses the rear views; its flag follows the same rule as the other parts.
        boolean showTrunk = setPartsToBean(bodyPartModelBean.getBackList(), R.string.rear, tv_solution_rear_text, view_solution_rear_arrow);
        view_solution_rear.setVisibility(showTrunk ? View.VISIBLE : View.GONE);

        view_solution_rear_arrow.setVisibility(showTrunk ? View.VISIBLE : View.GONE);
        vertical_solution_rear_line.setVisibility(showTrunk ? View.VISIBLE : View.GONE);
        tv_solution_rear_text.setVisibility(showTrunk ? View.VISIBLE : View.GONE);

        boolean showUpperWaist = setPartsToBean(bodyPartModelBean.getUpperWaistList(), R.string.upper_waist, tv_solution_upper_waist_text, view_solution_upper_waist_arrow);
        view_solution_upper_waist.setVisibility(showUpperWaist ? View.VISIBLE : View.GONE);

        view_solution_upper_waist_arrow.setVisibility(showUpperWaist ? View.VISIBLE : View.GONE);
        vertical_solution_upper_waist_line.setVisibility(showUpperWaist ? View.VISIBLE : View.GONE);
        tv_solution_upper_waist_text.setVisibility(showUpperWaist ? View.VISIBLE : View.GONE);

        boolean showLowerWaist = setPartsToBean(bodyPartModelBean.getLowerWaistList(), R.string.lower_waist, tv_solution_lower_waist_text, view_solution_lower_waist_arrow);
        view_solution_lower_waist.setVisibility(showLowerWaist ? View.VISIBLE : View.GONE);

        view_solution_lower_waist_arrow.setVisibility(showLowerWaist ? View.VISIBLE : View.GONE);
        vertical_solution_lower_waist_line.setVisibility(showLowerWaist ? View.VISIBLE : View.GONE);
        tv_solution_lower_waist_text.setVisibility(showLowerWaist ? View.VISIBLE : View.GONE);

        boolean showButtocks = setPartsToBean(bodyPartModelBean.getButtocksList(), R.string.buttocks, tv_solution_buttocks_text, view_solution_buttocks_arrow);
        view_solution_buttocks.setVisibility(showButtocks ? View.VISIBLE : View.GONE);

        view_solution_buttocks_arrow.setVisibility(showButtocks ? View.VISIBLE : View.GONE);
        vertical_solution_buttocks_line.setVisibility(showButtocks ? View.VISIBLE : View.GONE);
        tv_solution_buttocks_text.setVisibility(showButtocks ? View.VISIBLE : View.GONE);

        boolean showLeg = setPartsToBean(bodyPartModelBean.getLegsList(), R.string.legs, tv_solution_leg_text, view_solution_leg_arrow);
        view_solution_leg.setVisibility(showLeg ? View.VISIBLE : View.GONE);

        view_solution_leg_arrow.setVisibility(showLeg ? View.VISIBLE : View.GONE);
        vertical_solution_leg_line.setVisibility(showLeg ? View.VISIBLE : View.GONE);
        tv_solution_leg_text.setVisibility(showLeg ? View.VISIBLE : View.GONE);

        // The other parts have no markers on the image, so null views make setPartsToBean skip
        // caption and arrow; the result is ignored since nothing needs hiding.
        setPartsToBean(bodyPartModelBean.getOtherList(), R.string.other_parts, null, null);
    }


}
