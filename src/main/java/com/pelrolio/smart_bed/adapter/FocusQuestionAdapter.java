/*
 * Shows a list of focus tags as rows with a title and an icon, and keeps one row highlighted. The
 * caller fills items with FocusTagBean entries. onBindViewHolder reads each entry while holding a
 * lock on the list and stores the bean as the row's tag. A click reads that tag to update
 * selectedType, moves the highlight color from the previous selectedView to the clicked row, then
 * passes the bean at the row's adapter position to itemClickListener. Because rows are recycled,
 * each bind works out the highlight again from selectedType and points selectedView at the row
 * that now shows it.
 */
package com.pelrolio.smart_bed.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.FocusTagBean;
import com.pelrolio.smart_bed.bean.SymptomType;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

import java.util.ArrayList;

public class FocusQuestionAdapter extends RecyclerView.Adapter<FocusQuestionAdapter.ViewHolder> {
    /**
     * Raw list of FocusTagBean; the bind step locks on it and checks its size, so a position past
     * the end returns early and leaves the row as it was.
     */
    public final ArrayList items = new ArrayList();
    /**
     * The row currently drawn in the highlight color, kept so the next click can reset it; null
     * until a click, or a bind of the selected type.
     */
    public ComplexItemView selectedView = null;
    /**
     * The type of the tag last clicked, -1 before; each bind highlights the row of that type, as
     * rows are reused for other tags.
     */
    public int selectedType = -1;
    public OnItemClickListener itemClickListener = null;

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new ItemDecoration(recyclerView.getContext()));
    }

    @NonNull
    @Override
    public final FocusQuestionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ComplexItemView itemView = new ComplexItemView(parent.getContext());
        itemView.hideRightItems();
        itemView.setComplexTitleColor(itemView.getContext().getColor(R.color.fifty_five_font_color));
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        // One listener is made per created row; it learns which tag the row shows from the view
        // tag set in onBindViewHolder, so it stays correct after the row is rebound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // Example: rows of types 3, 5, 7 with selectedType 5; clicking the third row
                // resets row two's color, colors row three, sets selectedType to 7 and sends the
                // bean at position 2.
                if (selectedView != null) {
                    selectedView.setComplexTitleColor(v.getContext().getColor(R.color.fifty_five_font_color));
                }
                selectedView = (ComplexItemView) v;
                selectedView.setComplexTitleColor(v.getContext().getColor(R.color.font_color));
                selectedType = ((FocusTagBean) v.getTag()).getType();
                if (itemClickListener != null) {
                    // 获取项目点击的位置
                    int position = ((RecyclerView) parent).getChildAdapterPosition(v);
                    FocusTagBean focusTagBean = (FocusTagBean) items.get(position);
                    itemClickListener.onItemClick(focusTagBean);
                }
            }
        });
        return new FocusQuestionAdapter.ViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(@NonNull FocusQuestionAdapter.ViewHolder holder, int position) {
        FocusTagBean tagBean;
        synchronized (items) {
            if (position >= items.size()) {
                return;
            }
            tagBean = (FocusTagBean) items.get(position);
        }
        String title = tagBean.getTitle();
        ((ComplexItemView) holder.itemView).setComplexTitle(title);
        holder.itemView.setTag(tagBean);
        // The highlight depends on the type, not the position, so a recycled row that last showed
        // the selected tag gets the plain color back.
        boolean selected = tagBean.getType() == selectedType;
        ((ComplexItemView) holder.itemView).setComplexTitleColor(holder.itemView.getContext()
                .getColor(selected ? R.color.font_color : R.color.fifty_five_font_color));
        if (selected) {
            // Moves selectedView to the row that now shows the selected type, so the next click
            // resets the right row.
            selectedView = (ComplexItemView) holder.itemView;
        }
        // An unknown type, or a type with no icon array, keeps the launcher icon; otherwise the
        // row uses the first icon in the array.
        SymptomType symptomType = SymptomType.parseSymptomType(tagBean.getType());
        // 默认Icon
        int defIcon = R.mipmap.ic_launcher;
        if (symptomType != null) {
            int[] iconBySymptomType = symptomType.getIconBySymptomType();
            if (iconBySymptomType != null) {
                defIcon = iconBySymptomType[0];
            }
        }
        ((ComplexItemView) holder.itemView).setComplexIcon(defIcon);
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

    public interface OnItemClickListener {

        void onItemClick(FocusTagBean tagBean);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ItemDecoration(Context context) {
            spacing = DisplayUtils.dp2px(context, 10);
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Gaps go only between rows: position 0 keeps a zero top, so the first row sits flush
            // with the top of the list.
            int position = parent.getChildAdapterPosition(view);
            // 第一个item不生效
            if (position != 0) {
                // 顶部设置间距
                outRect.top = spacing;
            }
        }
    }
}
