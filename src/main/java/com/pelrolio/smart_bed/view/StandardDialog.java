/*
 * Builds a two-button dialog from the dialog_standard layout and fills in the title, body and
 * button texts. It is shown by adding its root view to the decor through the PageRender singleton,
 * not through an Android Dialog. show and dismiss pass the same root to PageRender, so the same
 * instance can be shown again after dismissal.
 */
package com.pelrolio.smart_bed.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;

public class StandardDialog {
    public final View root;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView cancelView;
    public final TextView confirmView;
    /**
     * Exposed to callers; this class looks it up but never changes it.
     */
    public final View midView;

    public StandardDialog(Context context, @StringRes int titleId, @StringRes int contentId, @StringRes int cancelId, @StringRes int confirmId) {
        // Resolves each string resource from the context and delegates, so both constructors build
        // the same views.
        this(
                context,
                context.getString(titleId),
                context.getString(contentId),
                context.getString(cancelId),
                context.getString(confirmId)
        );
    }

    public StandardDialog(Context context, String title, String content, String cancel, String confirm) {
        root = View.inflate(context, R.layout.dialog_standard, null);
        titleView = root.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        contentView = root.findViewById(R.id.tv_dialog_content);
        contentView.setText(content);
        cancelView = root.findViewById(R.id.tv_dialog_cancel);
        cancelView.setText(cancel);
        confirmView = root.findViewById(R.id.tv_dialog_confirm);
        confirmView.setText(confirm);
        midView = root.findViewById(R.id.view_dialog_mid);
    }

    public final void show() {
        PageRender.getInstance().addToDecor(root);
    }

    public final void dismiss() {
        PageRender.getInstance().detachView(root);
    }

    /**
     * The buttons do nothing until a listener is set. Nothing here dismisses the dialog on a
     * click, so the listener has to call dismiss itself.
     */
    public void setOnStandardDialogCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }


    public void setOnStandardDialogConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
