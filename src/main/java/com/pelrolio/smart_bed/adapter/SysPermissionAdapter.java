/*
 * Lists the app's permissions in rounded rows with a fixed layout height, each showing a name, a
 * description, an open or closed status and an arrow. getItemCount and onBindViewHolder both lock
 * on the items list while reading it. Tapping any row opens the system app details settings screen
 * for this app's own package; the row's entry plays no part in the click. A 10dp gap is added
 * below every row.
 */
package com.pelrolio.smart_bed.adapter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.bean.AppPermissionInfo;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.utils.DisplayUtils;
import com.pelrolio.smart_bed.view.ComplexItemView;

import java.util.ArrayList;

public class SysPermissionAdapter extends RecyclerView.Adapter<SysPermissionAdapter.ViewHolder> {
    /**
     * Raw list of AppPermissionInfo, created here and kept for the adapter's whole life; callers
     * fill it in place.
     */
    public final ArrayList items = new ArrayList();

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    @Override
    public final int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @NonNull
    @Override
    public final SysPermissionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ComplexItemView itemView = new ComplexItemView(parent.getContext());
        // Of the height, margins and corners, only the corner radius is converted from dp here;
        // the other values go to ComplexItemView as given.
        itemView.setComplexLayoutHeight(78);
        itemView.setComplexTitleMarginStart(16);
        itemView.setComplexInfoMarginStart(16);
        itemView.setLayoutCorners(DisplayUtils.dp2px(parent.getContext(), 16));
        itemView.showArrowAndStatus();
        itemView.setComplexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The renderer's activity supplies both the package name and the context that
                // starts the settings screen.
                PageActivity pageActivity = PageRender.getInstance().activity;
                // The action plus a URI of the form package:<this app's package> opens that app's
                // details page in system settings.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package",
                        pageActivity.getPackageName(), null);
                intent.setData(uri);
                pageActivity.startActivity(intent);
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(@NonNull SysPermissionAdapter.ViewHolder holder, int position) {
        AppPermissionInfo appPermissionInfo = null;
        synchronized (items) {
            appPermissionInfo = (AppPermissionInfo) items.get(position);
        }
        // A null entry leaves the row as it was last bound.
        if (appPermissionInfo != null) {
            ComplexItemView complexItemView = (ComplexItemView) holder.itemView;
            complexItemView.setComplexTitle(appPermissionInfo.getPermissionStr());
            complexItemView.setComplexInfo(appPermissionInfo.getDescribe());
            // The state comes from the flag kept for this permission: granted or not.
            complexItemView.setComplexStatus((appPermissionInfo.getFlags() & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
                    ? R.string.open : R.string.close);
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Worked out again on every layout pass from the view's context: 10dp below each row,
            // the last one included.
            outRect.bottom = DisplayUtils.dp2px(view.getContext(), 10);
        }
    }
}
