/*
 * Lists FeedbackBean entries as ComplexItemView rows, and a click on a row opens the feedback
 * details page for that row's bean. Binding shapes each row's corners by its position, sets the
 * title, and tags the view with its bean. The click listener, made once per view in
 * onCreateViewHolder, reads that tag back. Reads of items lock on the list, and this class never
 * adds to it.
 */
package com.pelrolio.smart_bed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.bean.FeedbackBean;
import com.pelrolio.smart_bed.page.PageBuilder;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.ui.mine.FeedbackDetailsPage;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

import java.util.ArrayList;

/**
 * Feedback list drawn as one rounded group: the first row gets the top corners, the last row the
 * bottom corners, and the middle rows square ones.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {
    /**
     * Holds the FeedbackBean rows in display order.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        FeedbackBean feedbackBean = null;
        synchronized (items) {
            feedbackBean = (FeedbackBean) items.get(position);
        }
        if (null != feedbackBean) {
            int count = getItemCount();
            // Position 0 is checked first, so a one-row list gets only top corners; the last
            // position gets bottom corners, and middle rows reset their background because holders
            // are recycled across positions.
            if (position == 0) {
                ((ComplexItemView) holder.itemView).setLayoutTopCorners(DisplayUtils.dp2px(holder.itemView.getContext(), 16));
            } else if (count - 1 == position) {
                ((ComplexItemView) holder.itemView).setLayoutBottomCorners(DisplayUtils.dp2px(holder.itemView.getContext(), 16));
            } else {
                ((ComplexItemView) holder.itemView).resetLayoutBackground();
            }
            ComplexItemView itemView = (ComplexItemView) holder.itemView;
            String title = feedbackBean.getTitle();
            itemView.setComplexTitle(title);
            // The click listener reads the bean from this tag, since it is created once per view
            // and not on each bind.
            itemView.setTag(feedbackBean);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ComplexItemView itemView = new ComplexItemView(parent.getContext());
        itemView.setComplexTitleMarginStart(16);
        itemView.setComplexClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FeedbackBean feedbackBean = (FeedbackBean) v.getTag();
                FeedbackDetailsPage feedbackPage =
                        PageBuilder.getInstance().getPage(FeedbackDetailsPage.class);
                if (null == feedbackPage) {
                    feedbackPage = (FeedbackDetailsPage) PageBuilder.getInstance().createPage(FeedbackDetailsPage.class.getName(),
                            FeedbackDetailsPage.class, null, null);
                }
                // The page is shown before it receives the bean, and the same page instance is
                // reused for later taps.
                PageRender.getInstance().showPage(feedbackPage);
                feedbackPage.updateFeedbackInfo(feedbackBean);
            }
        });
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    /**
     * Tells the list that the first count rows are gone.
     */
    public final void notifyItemsRemoved(int count) {
        // Only notifies; the first count rows must already be gone from items, so that the adapter
        // and the list agree.
        notifyItemRangeRemoved(0, count);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
