/*
 * Drives a RecyclerView that shows a report or tag-management screen from one mixed list. The list
 * holds an optional head prompt, a body-part tag map, report entries, optional injury, bedding and
 * sports sections, and an end row that opens assessment pages. Slots 0 and 1 are filled first by
 * addHead and addTags, which pad with nulls. Report beans are inserted from index 2, section
 * markers and their beans are appended, and addEnd appends the end row. getItemViewType turns each
 * entry into a view type, onCreateViewHolder builds the matching ViewHolder, and onBindViewHolder
 * fills it. showType must be set before beans are added, because applyStyleTypes reads it at
 * insert time; itemWidth is only set once the adapter is attached.
 */
package com.pelrolio.smart_bed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.ReportBean;
import com.pelrolio.smart_bed.bean.ReportDescribeBean;
import com.pelrolio.smart_bed.bean.SymptomBean;
import com.pelrolio.smart_bed.bean.SymptomType;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.init.AdaptiveStepPage;
import com.pelrolio.smart_bed.ui.init.BodyBasicInfoPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The entry's index and its runtime type together pick the row kind. Slot 0 holds the HEAD marker
 * or null, slot 1 holds a tag List or null, and later slots hold ReportBean objects, section
 * markers (INJURY, BEDDING, SPORTS) or the END marker.
 */
public class ReportReuseAdapter extends RecyclerView.Adapter<ReportReuseAdapter.ViewHolder> {
    /**
     * Raw, mixed-type list read by every adapter callback: null placeholders, DataType markers, a
     * List of SymptomBean and ReportBean entries. The synchronized wrapper only locks each single
     * call, not a sequence of calls.
     */
    public final List dataList;
    /**
     * Shared expand-all flag toggled by the TAG row's button; it is pushed into every ReportBean
     * and also picks that button's label.
     */
    public boolean collapseAll = false;
    /**
     * Defaults to TAG_MANAGE in the constructor. It decides bean style and collapse defaults in
     * applyStyleTypes, arrow visibility and value margin for DATA rows, and whether ItemDecoration
     * adds top spacing.
     */
    public ShowType showType;
    /**
     * Copied into the END row's injury item tag on each bind, then read back by that item's click
     * listener and passed to AdaptiveStepPage.
     */
    public int posturalAssessmentId;
    /**
     * Rendering width in pixels, set in onAttachedToRecyclerView and split into halves, fifths or
     * thirds for rendering images; it is 0 before the adapter is attached.
     */
    public int itemWidth;

    /**
     * REPORT gives standalone, fully rounded, initially expanded beans; TAG_MANAGE gives stacked,
     * initially collapsed beans with a visible arrow and no gap between items.
     */
    public enum ShowType {
        REPORT,
        TAG_MANAGE
    }

    /**
     * Each value serves as a view type. HEAD, TAG and DATA also serve as list indices (0, 1 and
     * the first data index 2), and the INJURY, BEDDING, SPORTS and END constants are stored in
     * dataList as markers.
     */
    public enum DataType {
        /** 添加头部提示，引导去做对应的测评 */
        HEAD(0),
        /** 部位标签 */
        TAG(1),
        /** 所有数据 */
        DATA(2),
        /** 形体测试 */
        POSTURAL(3),
        /** 受伤记录 */
        INJURY(4),
        /** 床品记录 */
        BEDDING(5),
        /** 运动习惯 */
        SPORTS(6),
        /** 底部按钮(引导去做对应的测评) */
        END(7),
        /** 用于处理前几条数据隐藏 */
        OTHER(8);

        private final int mValue;

        DataType(int mValue) {
            this.mValue = mValue;
        }

        /**
         * Linear search over the nine constants. Any int outside 0..8 throws
         * IllegalArgumentException, so onCreateViewHolder fails on a view type that no constant
         * carries.
         */
        public static DataType fromValue(int value) {
            for (DataType type : DataType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Unknown value: " + value);
        }

        public int getValue() {
            return mValue;
        }
    }

    public ReportReuseAdapter() {
        // The argument is only an initial capacity of 7 (END's value); the list still starts
        // empty.
        dataList = Collections.synchronizedList(new ArrayList(DataType.END.getValue()));
        showType = ShowType.TAG_MANAGE;
    }

    public final void addEnd() {
        // Both branches give dataList.size(), so END is always appended. It should be called after
        // all sections, because anything added later lands below it.
        int position = dataList.isEmpty() ? 0 : dataList.size();
        dataList.add(position, DataType.END);
        notifyItemInserted(position);
    }

    public final void addHead() {
        // Grows the list to at least one entry so slot 0 can be set; it leaves slot 1 for addTags.
        while (dataList.size() <= DataType.HEAD.getValue()) {
            dataList.add(null);
        }
        dataList.set(DataType.HEAD.getValue(), DataType.HEAD);
        notifyItemChanged(0);
    }

    public final void addTags(List symptomBeans) {
        // Pads with nulls up to index 1, also for an empty or null tag list, so report data and
        // sections always start at index 2. If addHead has not run, slot 0 stays null and becomes
        // a hidden OTHER row; without tags slot 1 stays null and binds nothing.
        while (dataList.size() <= DataType.TAG.getValue()) {
            dataList.add(null);
        }
        // The padding above runs first, so even a null or empty tag list leaves the list at size 2
        // or more, which addData needs.
        if (symptomBeans == null || symptomBeans.isEmpty()) {
            return;
        }
        dataList.set(DataType.TAG.getValue(), symptomBeans);
        notifyItemChanged(DataType.TAG.getValue());
    }

    public final void addData(List reportBeans) {
        // Returns before styling or notifying, so a null or empty list changes nothing.
        if (reportBeans == null || reportBeans.isEmpty()) {
            return;
        }
        applyStyleTypes(reportBeans);
        // The list must already hold at least 2 entries (addTags pads it), or addAll at index 2
        // throws IndexOutOfBoundsException. Beans go before any sections or END already appended,
        // so addData may run after the add-section methods.
        dataList.addAll(DataType.DATA.getValue(), reportBeans);
        notifyItemRangeInserted(DataType.DATA.getValue(), reportBeans.size());
    }

    public final void addSports(List sportBeans) {
        if (sportBeans == null || sportBeans.isEmpty()) {
            return;
        }
        applyStyleTypes(sportBeans);
        // The marker goes at the current end and its beans follow it, announced as one range.
        // Example: size 10 and three beans give the marker at 10, beans at 11 to 13, and
        // notifyItemRangeInserted(10, 4).
        int size = dataList.size();
        dataList.add(size, DataType.SPORTS);
        dataList.addAll(size + 1, sportBeans);
        notifyItemRangeInserted(size, sportBeans.size() + 1);
    }

    /**
     * Same append layout as addSports, with the INJURY marker as the section header.
     */
    public final void addInjury(List injuryBeans) {
        if (injuryBeans == null || injuryBeans.isEmpty()) {
            return;
        }
        applyStyleTypes(injuryBeans);
        int size = dataList.size();
        dataList.add(size, DataType.INJURY);
        dataList.addAll(size + 1, injuryBeans);
        notifyItemRangeInserted(size, injuryBeans.size() + 1);
    }

    /**
     * Same append layout as addSports, with the BEDDING marker as the section header.
     */
    public final void addBedding(List beddingBeans) {
        if (beddingBeans == null || beddingBeans.isEmpty()) {
            return;
        }
        applyStyleTypes(beddingBeans);
        int size = dataList.size();
        dataList.add(size, DataType.BEDDING);
        dataList.addAll(size + 1, beddingBeans);
        notifyItemRangeInserted(size, beddingBeans.size() + 1);
    }

    /**
     * Every element is cast to ReportBean, so any other element type throws ClassCastException.
     * Style and collapse flags are written into the beans, and onBindViewHolder reads them back
     * later.
     */
    public final void applyStyleTypes(List beans) {
        if (showType == ShowType.TAG_MANAGE) {
            for (int i = 0; i < beans.size(); i++) {
                ReportBean bean = (ReportBean) beans.get(i);
                // The i == 0 check comes first, so a one-bean list gets TOP and never BOTTOM.
                // Three beans get TOP, BODY, BOTTOM, and onBindViewHolder draws them as one card
                // rounded at both ends.
                if (i == 0) {
                    bean.setStyleType(ReportBean.StyleType.TOP);
                } else if (i == beans.size() - 1) {
                    bean.setStyleType(ReportBean.StyleType.BOTTOM);
                } else {
                    bean.setStyleType(ReportBean.StyleType.BODY);
                }
                // In TAG_MANAGE every bean starts with its describe area hidden, because bind
                // expands only when isCollapse() is true.
                bean.disableCollapse();
            }
        } else {
            // In REPORT mode every bean is a standalone fully rounded card and starts expanded.
            for (ReportBean bean : (List<ReportBean>) beans) {
                bean.setStyleType(ReportBean.StyleType.FULL);
                bean.enableCollapse();
            }
        }
    }

    @Override
    public final int getItemCount() {
        return dataList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Index and content decide the type. Slot 0 checks for null, a List or HEAD; slot 1 is
        // always TAG; later slots check the last position first, then markers.
        switch (position) {
            case 0 -> {
                /* 第0项: 头部提示, 标签列表或隐藏的占位项 */
                Object object = dataList.get(position);
                // A null slot 0, left when addTags padded without addHead, becomes an OTHER row,
                // whose holder hides itself.
                if (object == null) {
                    return DataType.OTHER.getValue();
                } else if (object instanceof List) {
                    return DataType.TAG.getValue();
                }
                return DataType.HEAD.getValue();
            }
            case 1 -> {
                /* 1项目总是标签项目 */
                return DataType.TAG.getValue();
            }
            default -> {
                /* 最后一项: 数据项或底部按钮 */
                if (position == dataList.size() - 1) {
                    if (dataList.get(position) instanceof ReportBean) {
                        return DataType.DATA.getValue();
                    }
                    return DataType.END.getValue();
                }
                /* 处理特定项目类型 */
                Object object = dataList.get(position);
                if (object == null) {
                    return DataType.OTHER.getValue();
                } else if (object instanceof DataType type) {
                    return type.getValue();
                }
                // Anything else past slot 1, in practice a ReportBean, is a data row.
                return DataType.DATA.getValue();
            }
        }
    }

    @NonNull
    @Override
    public final ReportReuseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /* 是头部提示项目 */
        if (viewType == DataType.HEAD.getValue()) {
            // Inflated with no parent, so the layout's root parameters are not applied.
            View view = View.inflate(parent.getContext(), R.layout.adapter_report_tag_head, null);
            return new ViewHolder(view, viewType);
        }
        /* 是标签项目 */
        else if (viewType == DataType.TAG.getValue()) {
            View view = View.inflate(parent.getContext(), R.layout.adapter_report_tag_mid, null);
            TextView collapseAllView = view.findViewById(R.id.tv_assessment_collapse_all);
            // The listener closes over the adapter, so every TAG holder toggles the same
            // collapseAll flag and rewrites the collapse flag of every ReportBean in dataList.
            collapseAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseAll = !collapseAll;
                    for (Object data : dataList) {
                        if (data instanceof ReportBean) {
                            if (collapseAll) {
                                ((ReportBean) data).enableCollapse();
                            } else {
                                ((ReportBean) data).disableCollapse();
                            }
                        }
                    }
                    // Rebinds the rows from index 2 on, so each data row redraws from its bean's
                    // new collapse flag.
                    ReportReuseAdapter.this.notifyItemRangeChanged(DataType.DATA.getValue(), dataList.size());
                    ((TextView) v).setText(collapseAll ? R.string.collapse_all : R.string.expand_all);
                }
            });
            // Sets the initial label from the current collapseAll, so a TAG row created after a
            // toggle shows the matching text.
            collapseAllView.setText(collapseAll ? R.string.collapse_all : R.string.expand_all);
            view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view, viewType);
        }
        /* 是数据项目 */
        else if (viewType == DataType.DATA.getValue()) {
            View view = View.inflate(parent.getContext(), R.layout.adapter_assessment_report, null);
            view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.WHITE);
            view.setBackground(drawable);

            ViewHolder holder = new ViewHolder(view, viewType);
            // In TAG_MANAGE the arrow is shown and the value's end margin is 10; in REPORT the
            // arrow is GONE and the margin is 20, filling the space the arrow would take.
            boolean collapseState = showType == ShowType.TAG_MANAGE;
            int visibility = collapseState ? View.VISIBLE : View.GONE;
            holder.arrowView.setVisibility(visibility);
            int marginEnd = collapseState ? 10 : 20;
            DisplayUtils.setMargins(holder.valueView, -1, -1, marginEnd, -1);
            return holder;
        }
        /* 是底部按钮项目 */
        else if (viewType == DataType.END.getValue()) {
            View view = View.inflate(parent.getContext(), R.layout.adapter_report_tag_end, null);
            return new ViewHolder(view, viewType);
        } else {
            // Handles OTHER plus the section markers. OTHER gets a bare TextView that its holder
            // hides; every other type becomes a bold 14sp heading with 16dp start, 24dp top and
            // 8dp bottom margins.
            TextView view = new TextView(parent.getContext());
            if (viewType != DataType.OTHER.getValue()) {
                DataType dataType = DataType.fromValue(viewType);
                // INJURY maps to strain and BEDDING to bedding; every other type reaching here,
                // SPORTS and also POSTURAL, gets the sports string.
                int text = dataType == DataType.INJURY ? R.string.strain : (dataType == DataType.BEDDING ? R.string.bedding : R.string.sports);
                view.setText(text);
                view.setTextSize(14);
                view.setTypeface(null, Typeface.BOLD);
                view.setTextColor(parent.getContext().getColor(R.color.font_color));
                ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMarginStart(DisplayUtils.dp2px(parent.getContext(), 16));
                params.setMargins(DisplayUtils.dp2px(parent.getContext(), 16), DisplayUtils.dp2px(parent.getContext(), 24), 0, DisplayUtils.dp2px(parent.getContext(), 8));
                view.setLayoutParams(params);
            }
            return new ViewHolder(view, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding branches on the entry's runtime type; null entries and section markers match no
        // branch, because their views are fully set up in onCreateViewHolder.
        Object object = dataList.get(position);
        /* 判断是否是数据项列 */
        if (object instanceof ReportBean) {
            ReportBean bean = (ReportBean) object;
            ReportBean.StyleType styleType = bean.getStyleType();
            // Corner radius is 12dp. TOP rounds only the top, BOTTOM only the bottom, BODY none,
            // and FULL (the else branch) all four corners, so stacked TAG_MANAGE beans join into
            // one card.
            if (styleType == ReportBean.StyleType.TOP) {
                DisplayUtils.setTopCorners(holder.itemView, DisplayUtils.dp2px(holder.itemView.getContext(), 12));
            } else if (styleType == ReportBean.StyleType.BOTTOM) {
                DisplayUtils.setBottomCorners(holder.itemView, DisplayUtils.dp2px(holder.itemView.getContext(), 12));
            } else if (styleType == ReportBean.StyleType.BODY) {
                DisplayUtils.clearCorners(holder.itemView);
            } else {
                DisplayUtils.setAllCorners(holder.itemView, DisplayUtils.dp2px(holder.itemView.getContext(), 12));
            }

            // isCollapse() true shows the up arrow, matching the expanded state bind applies
            // below.
            int icon = bean.isCollapse() ? R.mipmap.ic_collapse_top_arrow : R.mipmap.ic_collapse_bottom_arrow;
            holder.arrowView.setImageResource(icon);

            String label = bean.getLabel();
            holder.labelView.setText(label);

            String value = bean.getValue();
            holder.valueView.setText(value);
            int level = bean.getLevel();
            // Any level above 1 colours the value bright red. Example: level 2 or 3 is red, level
            // 0 or 1 uses the normal grey font colour.
            int color = level > 1 ? R.color.bright_red : R.color.fifty_five_font_color;
            holder.valueView.setTextColor(holder.valueView.getContext().getColor(color));

            // parseSymptomType may give null, and then no rendering is built or swapped in for
            // this bind.
            SymptomType symptomType = SymptomType.parseSymptomType(bean.getType());
            if (symptomType != null) {
                // Picks the rendering layout by symptom: two images for HEAD_TILT and
                // SCOLIOSIS_RISK, five for MATTRESS_SOFT_HARD and FREQUENCY_EXERCISE, and three
                // for every other type.
                switch (symptomType) {
                    case HEAD_TILT, SCOLIOSIS_RISK -> /* 显示两张效果图 */
                    {
                        int[] iconBySymptomType = symptomType.getIconBySymptomType();
                        // A shorter or null icon array skips the whole rendering step, since the
                        // code below indexes [0] and [1].
                        if (iconBySymptomType != null && iconBySymptomType.length >= 2) {
                            Context context = holder.itemView.getContext();
                            // Example: itemWidth 792 gives two images 396px wide and 100dp tall.
                            int w = itemWidth / 2;
                            int h = DisplayUtils.dp2px(context, 100);
                            // Renderings are cached per holder by SymptomType name. The marker
                            // position chosen from level is fixed only when the view is first
                            // built; a reused view is put back in the container with only its
                            // images refreshed.
                            View v = (View) holder.renderingViews.get(symptomType.name());
                            if (v == null) {
                                v = View.inflate(context, R.layout.include_renderings_two, null);
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) aiv1.getLayoutParams();
                                layoutParams1.width = w;
                                layoutParams1.height = h;
                                aiv1.setLayoutParams(layoutParams1);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) aiv2.getLayoutParams();
                                layoutParams2.width = w;
                                layoutParams2.height = h;
                                aiv2.setLayoutParams(layoutParams2);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                View barOne = v.findViewById(R.id.view_rendering_one);
                                View barTwo = v.findViewById(R.id.view_rendering_two);
                                View pointView = v.findViewById(R.id.view_rendering_point);
                                ConstraintLayout.LayoutParams pointParams = (ConstraintLayout.LayoutParams) pointView.getLayoutParams();
                                // Level 1 centres the point vertically on the first bar and
                                // horizontally on the first image. Any other level, for example 2
                                // or 3, centres it on the second bar in both directions.
                                int anchorId = level == 1 ? barOne.getId() : barTwo.getId();
                                pointParams.bottomToBottom = anchorId;
                                pointParams.topToTop = anchorId;
                                pointParams.startToStart = level == 1 ? aiv1.getId() : anchorId;
                                pointParams.endToEnd = level == 1 ? aiv1.getId() : anchorId;
                                pointView.setLayoutParams(pointParams);
                                v.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                                holder.showRendering(symptomType, v);
                            } else {
                                // A cached rendering keeps its original sizes and point position;
                                // only the two image resources are set again before it is moved
                                // back into the container.
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                holder.showRendering(symptomType, v);
                            }
                        }
                    }
                    case MATTRESS_SOFT_HARD, FREQUENCY_EXERCISE -> /* 显示五张效果图 */
                    {
                        int[] iconBySymptomType = symptomType.getIconBySymptomType();
                        // Needs at least five icons, because indices 0 to 4 are used.
                        if (iconBySymptomType != null && iconBySymptomType.length >= 5) {
                            Context context = holder.itemView.getContext();
                            // Example: itemWidth 792 gives each of the five images 158px (792 / 5
                            // with integer division).
                            int w = itemWidth / 5;
                            int h = DisplayUtils.dp2px(context, 100);
                            View v = (View) holder.renderingViews.get(symptomType.name());
                            if (v == null) {
                                v = View.inflate(context, R.layout.include_renderings_five, null);
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) aiv1.getLayoutParams();
                                lp1.width = w;
                                lp1.height = h;
                                aiv1.setLayoutParams(lp1);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) aiv2.getLayoutParams();
                                lp2.width = w;
                                lp2.height = h;
                                aiv2.setLayoutParams(lp2);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                AppCompatImageView aiv3 = v.findViewById(R.id.aiv_rendering_three);
                                ConstraintLayout.LayoutParams lp3 = (ConstraintLayout.LayoutParams) aiv3.getLayoutParams();
                                lp3.width = w;
                                lp3.height = h;
                                aiv3.setLayoutParams(lp3);
                                aiv3.setImageResource(iconBySymptomType[2]);
                                AppCompatImageView aiv4 = v.findViewById(R.id.aiv_rendering_four);
                                ConstraintLayout.LayoutParams lp4 = (ConstraintLayout.LayoutParams) aiv4.getLayoutParams();
                                lp4.width = w;
                                lp4.height = h;
                                aiv4.setLayoutParams(lp4);
                                aiv4.setImageResource(iconBySymptomType[3]);
                                AppCompatImageView aiv5 = v.findViewById(R.id.aiv_rendering_five);
                                ConstraintLayout.LayoutParams lp5 = (ConstraintLayout.LayoutParams) aiv5.getLayoutParams();
                                lp5.width = w;
                                lp5.height = h;
                                aiv5.setLayoutParams(lp5);
                                aiv5.setImageResource(iconBySymptomType[4]);
                                ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) v.findViewById(R.id.view_rendering_choose).getLayoutParams();
                                // Level 1 to 5 places the choose marker under the matching image,
                                // horizontally centred on it.
                                if (level == 1) {
                                    clp.endToEnd = aiv1.getId();
                                    clp.startToStart = aiv1.getId();
                                    clp.topToBottom = aiv1.getId();
                                } else if (level == 2) {
                                    clp.endToEnd = aiv2.getId();
                                    clp.startToStart = aiv2.getId();
                                    clp.topToBottom = aiv2.getId();
                                } else if (level == 3) {
                                    clp.endToEnd = aiv3.getId();
                                    clp.startToStart = aiv3.getId();
                                    clp.topToBottom = aiv3.getId();
                                } else if (level == 4) {
                                    clp.endToEnd = aiv4.getId();
                                    clp.startToStart = aiv4.getId();
                                    clp.topToBottom = aiv4.getId();
                                } else if (level == 5) {
                                    clp.endToEnd = aiv5.getId();
                                    clp.startToStart = aiv5.getId();
                                    clp.topToBottom = aiv5.getId();
                                } else {
                                    // For any other level the three constraints are set to 0,
                                    // which ConstraintLayout uses as the parent id.
                                    clp.endToEnd = 0;
                                    clp.startToStart = 0;
                                    clp.topToBottom = 0;
                                }
                                v.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                                holder.showRendering(symptomType, v);
                            } else {
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                AppCompatImageView aiv3 = v.findViewById(R.id.aiv_rendering_three);
                                aiv3.setImageResource(iconBySymptomType[2]);
                                AppCompatImageView aiv4 = v.findViewById(R.id.aiv_rendering_four);
                                aiv4.setImageResource(iconBySymptomType[3]);
                                AppCompatImageView aiv5 = v.findViewById(R.id.aiv_rendering_five);
                                aiv5.setImageResource(iconBySymptomType[4]);
                                holder.showRendering(symptomType, v);
                            }
                            // Runs on every bind, whether the view is new or reused, so the
                            // FREQUENCY_EXERCISE rendering never shows the five text labels.
                            if (SymptomType.FREQUENCY_EXERCISE == symptomType) {
                                v.findViewById(R.id.tv_rendering_hardest).setVisibility(View.GONE);
                                v.findViewById(R.id.tv_rendering_harder).setVisibility(View.GONE);
                                v.findViewById(R.id.tv_rendering_moderate).setVisibility(View.GONE);
                                v.findViewById(R.id.tv_rendering_softer).setVisibility(View.GONE);
                                v.findViewById(R.id.tv_rendering_softest).setVisibility(View.GONE);
                            }
                        }
                    }
                    default -> /* 其他情况，默认显示三个的 */
                    {
                        int[] iconBySymptomType = symptomType.getIconBySymptomType();
                        // The default branch needs at least three icons, because indices 0 to 2
                        // are read.
                        if (iconBySymptomType != null && iconBySymptomType.length >= 3) {
                            Context context = holder.itemView.getContext();
                            View v = (View) holder.renderingViews.get(symptomType.name());
                            if (v == null) {
                                v = View.inflate(context, R.layout.include_renderings_three, null);
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) aiv1.getLayoutParams();
                                // Images here are square, each side itemWidth / 3. Example: 792
                                // gives 264 by 264 pixels.
                                layoutParams1.width = layoutParams1.height = itemWidth / 3;
                                aiv1.setLayoutParams(layoutParams1);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) aiv2.getLayoutParams();
                                layoutParams2.width = layoutParams2.height = itemWidth / 3;
                                aiv2.setLayoutParams(layoutParams2);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                AppCompatImageView aiv3 = v.findViewById(R.id.aiv_rendering_three);
                                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) aiv3.getLayoutParams();
                                layoutParams3.width = layoutParams3.height = itemWidth / 3;
                                aiv3.setLayoutParams(layoutParams3);
                                aiv3.setImageResource(iconBySymptomType[2]);
                                View bar1 = v.findViewById(R.id.view_rendering_one);
                                View bar2 = v.findViewById(R.id.view_rendering_two);
                                View bar3 = v.findViewById(R.id.view_rendering_three);
                                View pointView = v.findViewById(R.id.view_rendering_point);
                                ConstraintLayout.LayoutParams pointParams = (ConstraintLayout.LayoutParams) pointView.getLayoutParams();
                                int anchorId;
                                if (level == 1) {
                                    anchorId = bar1.getId();
                                } else if (level == 2) {
                                    anchorId = bar2.getId();
                                } else if (level == 3) {
                                    anchorId = bar3.getId();
                                } else {
                                    // Levels outside 1..3 give anchor 0, the parent id, for the
                                    // vertical and horizontal constraints; level 1 still centres
                                    // horizontally on the first image.
                                    anchorId = 0;
                                }
                                pointParams.bottomToBottom = anchorId;
                                pointParams.topToTop = anchorId;
                                pointParams.startToStart = level == 1 ? aiv1.getId() : anchorId;
                                pointParams.endToEnd = level == 1 ? aiv1.getId() : anchorId;
                                pointView.setLayoutParams(pointParams);
                                v.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                                holder.showRendering(symptomType, v);
                            } else {
                                AppCompatImageView aiv1 = v.findViewById(R.id.aiv_rendering_one);
                                aiv1.setImageResource(iconBySymptomType[0]);
                                AppCompatImageView aiv2 = v.findViewById(R.id.aiv_rendering_two);
                                aiv2.setImageResource(iconBySymptomType[1]);
                                AppCompatImageView aiv3 = v.findViewById(R.id.aiv_rendering_three);
                                aiv3.setImageResource(iconBySymptomType[2]);
                                holder.showRendering(symptomType, v);
                            }
                        }
                    }
                }
            }

            // Replaced on every bind, so the click always toggles the bean and holder of this
            // bind. Because bind expands when isCollapse() is true, a click on an expanded row
            // collapses it and clears the flag, and the reverse.
            holder.setBottomArrowListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatImageView arrowView = (AppCompatImageView) v;
                    boolean isCollapse = bean.isCollapse();
                    if (isCollapse) {
                        holder.collapseDescribe();
                        bean.disableCollapse();
                        arrowView.setImageResource(R.mipmap.ic_collapse_bottom_arrow);
                    } else {
                        holder.expandDescribe();
                        bean.enableCollapse();
                        arrowView.setImageResource(R.mipmap.ic_collapse_top_arrow);
                    }
                    // Asks for a rebind at the holder's current position, so the describe list and
                    // legend are filled again from the new flag.
                    notifyItemChanged(holder.getAbsoluteAdapterPosition());
                }
            });

            boolean isCollapse = bean.isCollapse();
            if (isCollapse) {
                // Must run before the steps below: it makes the legend, list and rendering
                // container visible, and those steps may then hide the list or legend again.
                holder.expandDescribe();

                List<ReportDescribeBean> items = bean.getItems();
                RecyclerView describeList = holder.describeList;
                TextView legendView = holder.legendView;
                ViewGroup statusContainer = holder.statusContainer;
                // With no describe items the list is hidden, the container's bottom constraint is
                // dropped, and the legend is chained directly under the container.
                if (items == null || items.isEmpty()) {
                    describeList.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusContainer.getLayoutParams();
                    statusParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    statusContainer.setLayoutParams(statusParams);
                    ConstraintLayout.LayoutParams legendParams = (ConstraintLayout.LayoutParams) legendView.getLayoutParams();
                    legendParams.topToBottom = statusContainer.getId();
                    legendView.setLayoutParams(legendParams);
                } else {
                    ReportDescribeAdapter describeAdapter = holder.describeAdapter;
                    if (!items.isEmpty()) {
                        // Old rows are removed and then the bean's items are inserted into the
                        // holder-owned list, because the nested adapter is reused across beans.
                        describeAdapter.notifyItemRangeRemoved(0, describeAdapter.items.size());
                        describeAdapter.items.clear();
                        describeAdapter.items.addAll(items);
                        describeAdapter.notifyItemRangeInserted(0, items.size());
                    }
                    describeList.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams statusParams = (ConstraintLayout.LayoutParams) statusContainer.getLayoutParams();
                    // With items, the container sits above the describe list and the legend below
                    // it.
                    statusParams.bottomToTop = describeList.getId();
                    statusContainer.setLayoutParams(statusParams);
                    ConstraintLayout.LayoutParams legendParams = (ConstraintLayout.LayoutParams) legendView.getLayoutParams();
                    legendParams.topToBottom = describeList.getId();
                    legendView.setLayoutParams(legendParams);
                }

                // isChoose() picks the detailed legend text; otherwise the simplified one is used.
                String legend = bean.isChoose() ? bean.getLegendDetail() : bean.getLegendSimplify();
                // With no legend, the legend is hidden and the describe list's bottom goes to the
                // parent with a 24dp margin; otherwise the list bottom aligns with the legend's
                // bottom at margin 0.
                if (legend == null) {
                    legendView.setVisibility(View.GONE);
                    ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) describeList.getLayoutParams();
                    listParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    listParams.bottomMargin = DisplayUtils.dp2px(holder.itemView.getContext(), 24);
                    describeList.setLayoutParams(listParams);
                } else {
                    legendView.setText(legend);
                    legendView.setVisibility(View.VISIBLE);
                    ConstraintLayout.LayoutParams listParams = (ConstraintLayout.LayoutParams) describeList.getLayoutParams();
                    listParams.bottomToBottom = legendView.getId();
                    listParams.bottomMargin = 0;
                    describeList.setLayoutParams(listParams);
                }
            } else {
                // Hides the legend, list and rendering container and pins the value to the bottom,
                // so the row shrinks to label, value and arrow.
                holder.collapseDescribe();
            }
        }
        /* 标签项目列表 */
        else if (object instanceof List) {
            // Each element is cast to SymptomBean, so another type throws ClassCastException.
            // Types 1 to 9 pick one point and label pair; other types change nothing.
            List symptomBeans = (List) object;
            for (Object data : symptomBeans) {
                SymptomBean bean = (SymptomBean) data;
                View point = null;
                TextView text = null;
                if (bean.getType() == 1) {
                    point = holder.headPoint;
                    text = holder.headText;
                } else if (bean.getType() == 2) {
                    point = holder.neckPoint;
                    text = holder.neckText;
                } else if (bean.getType() == 3) {
                    point = holder.shoulderPoint;
                    text = holder.shoulderText;
                } else if (bean.getType() == 4) {
                    point = holder.cervicalPoint;
                    text = holder.cervicalText;
                } else if (bean.getType() == 5) {
                    point = holder.waistPoint;
                    text = holder.waistText;
                } else if (bean.getType() == 6) {
                    point = holder.pelvisPoint;
                    text = holder.pelvisText;
                } else if (bean.getType() == 7) {
                    point = holder.calfPoint;
                    text = holder.calfText;
                } else if (bean.getType() == 8) {
                    point = holder.kneePoint;
                    text = holder.kneeText;
                } else if (bean.getType() == 9) {
                    point = holder.legPoint;
                    text = holder.legText;
                }
                // Views are only made visible here, never hidden; every matching bean sets its
                // pair's text to its symptom tag.
                if (point != null) {
                    point.setVisibility(View.VISIBLE);
                }
                if (text != null) {
                    text.setText(bean.getSymptomTag());
                    text.setVisibility(View.VISIBLE);
                }
            }
        }
        /* 底部按钮项目 */
        else if (object == DataType.END) {
            // Copied on every bind, so a reused END holder gets the current id.
            holder.injuryQuestionItem.setTag(posturalAssessmentId);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Each attach registers a new decoration. In TAG_MANAGE its top offset is turned off so
        // stacked beans touch.
        ItemDecoration decoration = new ItemDecoration(recyclerView.getContext());
        if (showType == ShowType.TAG_MANAGE) {
            decoration.suppressTopOffset = true;
        }
        recyclerView.addItemDecoration(decoration);
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the whole screen width from the system resources, not the RecyclerView's width,
        // minus four times 24dp. Example: 1080px at density 3 gives 1080 - 72 * 4 = 792.
        itemWidth = displayMetrics.widthPixels - DisplayUtils.dp2px(recyclerView.getContext(), 24) * 4;
    }

    /**
     * Adds the same top spacing, 8dp converted to pixels, above every item unless
     * suppressTopOffset is set.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int topOffset;
        public boolean suppressTopOffset = false;

        public ItemDecoration(Context context) {
            topOffset = DisplayUtils.dp2px(context, 8);
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // When suppressed, outRect is left as RecyclerView passes it in, so items get no extra
            // gap.
            if (suppressTopOffset) {
                return;
            }
            outRect.top = topOffset;
        }
    }

    /**
     * One holder type serves every row kind. The constructor looks up only the fields of its
     * viewType and leaves the rest null, so DATA-only methods such as collapseDescribe and
     * showRendering may only be called on DATA holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /* Type: END */
        public ComplexItemView injuryQuestionItem;

        /* Type: TAG */
        public TextView headText;
        public TextView neckText;
        public TextView shoulderText;
        public TextView cervicalText;
        public TextView waistText;
        public TextView pelvisText;
        public TextView calfText;
        public TextView kneeText;
        public TextView legText;
        public View headPoint;
        public View neckPoint;
        public View shoulderPoint;
        public View cervicalPoint;
        public View waistPoint;
        public View pelvisPoint;
        public View calfPoint;
        public View kneePoint;
        public View legPoint;

        /* Type: DATA */
        public TextView valueView;
        public TextView labelView;
        public AppCompatImageView arrowView;
        public ViewGroup statusContainer;
        /**
         * Cache of inflated rendering views keyed by SymptomType name, owned by this holder. A
         * recycled holder keeps one view for each type it has shown.
         */
        public final HashMap renderingViews;
        public RecyclerView describeList;
        public TextView legendView;
        public ReportDescribeAdapter describeAdapter;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            // Created for every view type, though only DATA holders use it.
            renderingViews = new HashMap();
            // END rows join two items into one card: the postural item has rounded top corners and
            // the injury item rounded bottom corners, both with the same 12dp radius.
            if (viewType == DataType.END.getValue()) {
                int radius = DisplayUtils.dp2px(itemView.getContext(), 12);

                ComplexItemView posturalView = itemView.findViewById(R.id.civ_report_option_postural_assessment);
                posturalView.setComplexTitle(R.string.postural_assessment);
                posturalView.statusView.setVisibility(View.VISIBLE);
                posturalView.arrowView.setVisibility(View.VISIBLE);
                posturalView.switchView.setVisibility(View.GONE);
                posturalView.setComplexTitleMarginStart(20);
                posturalView.setLayoutTopCorners(radius);
                posturalView.setComplexClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses a page PageBuilder already holds before creating one through
                        // createPage.
                        BodyBasicInfoPage page = PageBuilder.getInstance().getPage(BodyBasicInfoPage.class);
                        if (page == null) {
                            page = (BodyBasicInfoPage) PageBuilder.getInstance().createPage(BodyBasicInfoPage.class.getName(), BodyBasicInfoPage.class, null, null);
                        }
                        // The page is shown first and gets its page type afterwards.
                        PageRender.getInstance().showPage(page);
                        page.setPageType(AdaptiveStepPage.PageType.TAG_POSTURAL);
                    }
                });

                injuryQuestionItem = itemView.findViewById(R.id.civ_report_option_injury_question);
                injuryQuestionItem.setComplexTitle(R.string.strain_injury_question);
                injuryQuestionItem.setComplexTitleMarginStart(20);
                injuryQuestionItem.statusView.setVisibility(View.VISIBLE);
                injuryQuestionItem.arrowView.setVisibility(View.VISIBLE);
                injuryQuestionItem.switchView.setVisibility(View.GONE);
                injuryQuestionItem.setLayoutBottomCorners(radius);
                injuryQuestionItem.setComplexClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the id that onBindViewHolder stored as the tag; the cast assumes
                        // that bind has run and the tag holds an Integer.
                        int id = (int) v.getTag();
                        AdaptiveStepPage page = PageBuilder.getInstance().getPage(AdaptiveStepPage.class);
                        if (page == null) {
                            page = (AdaptiveStepPage) PageBuilder.getInstance().createPage(AdaptiveStepPage.class.getName(), AdaptiveStepPage.class, null, null);
                        }
                        // The id and page type are set on the page before showPage is called.
                        page.setPosturalAssessmentId(id);
                        page.setPageType(AdaptiveStepPage.PageType.TAG_STRAIN_INJURY_QUESTION_FROM_TAG);
                        PageRender.getInstance().showPage(page);
                    }
                });
            } else if (viewType == DataType.DATA.getValue()) {
                labelView = itemView.findViewById(R.id.tv_report_label);
                valueView = itemView.findViewById(R.id.tv_report_value);
                statusContainer = itemView.findViewById(R.id.fl_report_status);
                describeList = itemView.findViewById(R.id.rv_report_describe);
                arrowView = itemView.findViewById(R.id.aiv_report_bottom_arrow);
                // Each DATA holder owns its own describe adapter and list, filled in place on each
                // bind.
                describeAdapter = new ReportDescribeAdapter();
                describeAdapter.items = new ArrayList<>();
                describeList.setAdapter(describeAdapter);
                describeList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                legendView = itemView.findViewById(R.id.tv_report_legend);
            } else if (viewType == DataType.HEAD.getValue()) {
                // The four HEAD prompt items get the same setup: right-side items hidden, 12dp
                // corners and a 10dp end margin on the info text, differing only in title, info
                // and icon.
                int radius = DisplayUtils.dp2px(itemView.getContext(), 12);
                int infoMarginEnd = DisplayUtils.dp2px(itemView.getContext(), 10);

                ComplexItemView strainOneView = itemView.findViewById(R.id.civ_report_question_one);
                strainOneView.hideRightItems();
                strainOneView.setComplexTitle(R.string.strain_pain);
                strainOneView.setComplexInfo(R.string.strain_pain_symptom);
                strainOneView.setComplexIcon(R.mipmap.ic_strain_condition);
                strainOneView.setLayoutCorners(radius);
                DisplayUtils.setMargins(strainOneView.infoView, -1, -1, infoMarginEnd, -1);

                ComplexItemView bodyTwoView = itemView.findViewById(R.id.civ_report_question_two);
                bodyTwoView.hideRightItems();
                bodyTwoView.setComplexTitle(R.string.body_shape);
                bodyTwoView.setComplexInfo(R.string.body_shape_symptom);
                bodyTwoView.setComplexIcon(R.mipmap.ic_postural_assessment);
                bodyTwoView.setLayoutCorners(radius);
                DisplayUtils.setMargins(bodyTwoView.infoView, -1, -1, infoMarginEnd, -1);

                ComplexItemView sportsThreeView = itemView.findViewById(R.id.civ_report_question_three);
                sportsThreeView.hideRightItems();
                sportsThreeView.setComplexTitle(R.string.flexibility);
                sportsThreeView.setComplexInfo(R.string.flexibility_symptom);
                sportsThreeView.setComplexIcon(R.mipmap.ic_exercise_habits);
                sportsThreeView.setLayoutCorners(radius);
                DisplayUtils.setMargins(sportsThreeView.infoView, -1, -1, infoMarginEnd, -1);

                ComplexItemView sportsFourView = itemView.findViewById(R.id.civ_report_question_four);
                sportsFourView.hideRightItems();
                sportsFourView.setComplexTitle(R.string.habit);
                sportsFourView.setComplexInfo(R.string.habit_symptom);
                sportsFourView.setComplexIcon(R.mipmap.ic_bed_preferences);
                sportsFourView.setLayoutCorners(radius);
                DisplayUtils.setMargins(sportsFourView.infoView, -1, -1, infoMarginEnd, -1);
            } else if (viewType == DataType.TAG.getValue()) {
                // Holds nine point and label pairs looked up here; bind matches symptom types 1 to
                // 9 to them in this order.
                headPoint = itemView.findViewById(R.id.view_body_report_head_point);
                headText = itemView.findViewById(R.id.tv_body_report_head);
                neckPoint = itemView.findViewById(R.id.view_body_report_neck_point);
                neckText = itemView.findViewById(R.id.tv_body_report_neck);
                shoulderPoint = itemView.findViewById(R.id.view_body_report_shoulder_point);
                shoulderText = itemView.findViewById(R.id.tv_body_report_shoulder);
                cervicalPoint = itemView.findViewById(R.id.view_body_report_cervical_vertebra_point);
                cervicalText = itemView.findViewById(R.id.tv_body_report_cervical_vertebra);
                waistPoint = itemView.findViewById(R.id.view_body_report_waist_point);
                waistText = itemView.findViewById(R.id.tv_body_report_waist);
                pelvisPoint = itemView.findViewById(R.id.view_body_report_pelvis_point);
                pelvisText = itemView.findViewById(R.id.tv_body_report_pelvis);
                calfPoint = itemView.findViewById(R.id.view_body_report_calf_point);
                calfText = itemView.findViewById(R.id.tv_body_report_calf);
                kneePoint = itemView.findViewById(R.id.view_body_report_knee_point);
                kneeText = itemView.findViewById(R.id.tv_body_report_knee);
                legPoint = itemView.findViewById(R.id.view_body_report_leg_point);
                legText = itemView.findViewById(R.id.tv_body_report_leg);
            } else if (viewType == DataType.OTHER.getValue()) {
                // OTHER rows are hidden at creation, so placeholder slots take no visible space.
                itemView.setVisibility(View.GONE);
            }
        }

        public void setBottomArrowListener(View.OnClickListener listener) {
            // Called on every DATA bind, which replaces the previous listener.
            arrowView.setOnClickListener(listener);
        }

        public final void showRendering(SymptomType type, View rendering) {
            // Clearing first keeps exactly one rendering in the container, and detaches a cached
            // view before it is added again, so a reused view never has two parents.
            statusContainer.removeAllViews();
            statusContainer.addView(rendering);
            renderingViews.put(type.name(), rendering);
        }

        /**
         * Hides the legend, describe list and rendering container. collapseDescribe pins valueView's
         * bottom to the parent and expandDescribe unsets it.
         */
        public final void collapseDescribe() {
            legendView.setVisibility(View.GONE);
            describeList.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) valueView.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            valueView.setLayoutParams(layoutParams);
        }

        public final void expandDescribe() {
            // Used by bind before it adjusts the describe list and legend, and by the arrow click;
            // it undoes everything collapseDescribe hides.
            legendView.setVisibility(View.VISIBLE);
            describeList.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) valueView.getLayoutParams();
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            valueView.setLayoutParams(layoutParams);
        }
    }
}
