/*
 * Lists past reports by creation time and opens the history view of the tag page for the report
 * tapped. onBindViewHolder stores each ReportDateBean as the row's tag and shows its createTime as
 * the title. A tap reads that tag and looks up the page registered under the tag page's class name
 * plus the HISTORY type name. If none exists, it creates one with the HISTORY type. It then gives
 * the page the report's record id and asks the page renderer to show it.
 */
package com.pelrolio.smart_bed.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.bean.ReportDateBean;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.bed.TagManagePage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

import java.util.ArrayList;

public class ReportHistoryAdapter extends RecyclerView.Adapter<ReportHistoryAdapter.ViewHolder> {
    /**
     * Raw list of ReportDateBean; it must be assigned before the list is laid out, because
     * getItemCount reads it directly.
     */
    public ArrayList items;

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        int spacing = DisplayUtils.dp2px(recyclerView.getContext(), 10);
        // 10dp above every row, the first included.
        recyclerView.addItemDecoration(new ItemDecoration(spacing));
    }

    @NonNull
    @Override
    public final ReportHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ComplexItemView itemView = new ComplexItemView(parent.getContext());
        itemView.hideRightItems();
        itemView.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                ReportDateBean dateBean = (ReportDateBean) v.getTag();
                // The key joins the class name and the type name, so a page built for HISTORY is
                // found under its own key, separate from the plain class name.
                String pageName = TagManagePage.class.getName() + TagManagePage.PageType.HISTORY.name();
                TagManagePage tagManagePage = PageBuilder.getInstance().findPage(pageName);
                if (tagManagePage == null) {
                    // Created through PageBuilder with the constructor that takes a PageType,
                    // passed HISTORY.
                    tagManagePage = (TagManagePage) PageBuilder.getInstance()
                            .createPage(pageName, TagManagePage.class,
                                    new Class[]{TagManagePage.PageType.class},
                                    new Object[]{TagManagePage.PageType.HISTORY});
                }
                // Set on every tap before showing, because a page found by key may last have shown
                // a different report.
                tagManagePage.setHistoryReportId(dateBean.getRecordId());
                PageRender.getInstance().showPage(tagManagePage);
            }
        });
        // The corner radius is converted from dp here, while the title margin is passed to
        // ComplexItemView as 16 unchanged.
        itemView.setComplexTitleMarginStart(16);
        itemView.setLayoutCorners(DisplayUtils.dp2px(parent.getContext(), 16));
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new ReportHistoryAdapter.ViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(@NonNull ReportHistoryAdapter.ViewHolder holder, int position) {
        ReportDateBean dateBean = (ReportDateBean) items.get(position);
        holder.itemView.setTag(dateBean);
        String createTime = dateBean.getCreateTime();
        ((ComplexItemView) holder.itemView).setComplexTitle(createTime);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ItemDecoration(int spacingPx) {
            spacing = spacingPx;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // 顶部设置间距
            outRect.top = spacing;
        }
    }
}
