/*
 * Wraps one lazily built StandardDialog shared by every upgrade path. Its methods switch between
 * an offer (confirm, with or without cancel), an upgrade mode with no buttons, and a final state
 * with a single confirm-labelled cancel button.
 */
package com.pelrolio.smart_bed.ui.ota;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageActivity;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.StandardDialog;

public class UpgradeDialog {
    /**
     * Null until init runs. Most methods then do nothing, but refreshUpgradeInfo needs init to
     * have run first.
     */
    private StandardDialog mDialog;

    public static UpgradeDialog getInstance() {
        return CoreCls.sDialog;
    }

    /**
     * The tag travels with the confirm view; the app handler reads it back as the download URL.
     */
    public void setOnUpgradeConfirmClickListener(View.OnClickListener listener, Object tag) {
        if (mDialog != null) {
            View confirmView = mDialog.confirmView;
            confirmView.setOnClickListener(listener);
            confirmView.setTag(tag);
        }
    }

    public void setOnUpgradeCancelClickListener(View.OnClickListener listener) {
        if (mDialog != null) {
            mDialog.setOnStandardDialogCancelClickListener(listener);
        }
    }

    public void refreshUpgradeInfo(String info) {
        mDialog.contentView.setText(info);
    }

    /**
     * A forced upgrade shows only the confirm button. Otherwise cancel and the middle view are
     * shown too, and cancel is relabelled with the cancel text.
     */
    public void showDialog(boolean isForceUpgrade) {
        if (mDialog != null) {
            if (isForceUpgrade) {
                mDialog.cancelView.setVisibility(View.GONE);
                mDialog.midView.setVisibility(View.GONE);
                mDialog.confirmView.setVisibility(View.VISIBLE);
            } else {
                PageActivity activity = PageRender.getInstance().activity;
                mDialog.cancelView.setVisibility(View.VISIBLE);
                mDialog.midView.setVisibility(View.VISIBLE);
                mDialog.confirmView.setVisibility(View.VISIBLE);
                mDialog.cancelView.setText(activity.getString(R.string.cancel));
            }
            mDialog.show();
        }
    }

    /**
     * Leaves one visible button, the cancel view relabelled as confirm, so the user can close the
     * dialog after an upgrade.
     */
    public void exitUpgradeMode() {
        if (mDialog != null) {
            mDialog.cancelView.setVisibility(View.VISIBLE);
            mDialog.confirmView.setVisibility(View.GONE);
            mDialog.midView.setVisibility(View.GONE);
            mDialog.cancelView.setText(PageRender.getInstance().activity.getString(R.string.confirm));
        }
    }

    public void enterUpgradeMode() {
        if (mDialog != null) {
            mDialog.cancelView.setVisibility(View.GONE);
            mDialog.confirmView.setVisibility(View.GONE);
            mDialog.midView.setVisibility(View.GONE);
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Builds the dialog only on the first call. Later calls only replace the message, so the first
     * context and button texts stay in use.
     */
    public void init(Context context, String des) {
        if (mDialog == null) {
            mDialog = new StandardDialog(context, context.getString(R.string.new_version),
                    des, context.getString(R.string.next_time),
                    context.getString(R.string.upgrade_now));
        } else {
            mDialog.contentView.setText(des);
        }
    }

    /**
     * Checks only direct children of the decor view: true when the root view is one of them, and
     * false when there is no dialog or no root.
     */
    public boolean isShow() {
        boolean result = false;
        if (mDialog != null) {
            View rootView = mDialog.root;
            PageActivity activity = PageRender.getInstance().activity;
            // The dialog counts as shown while its root view is attached to the activity's decor view
            if (rootView != null) {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                int index = decorView.indexOfChild(rootView);
                result = index != -1;
            }
        }
        return result;
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    public static final class CoreCls {
        private static final UpgradeDialog sDialog = new UpgradeDialog();

        private CoreCls() {
        }
    }

    private UpgradeDialog() {
    }
}
