/*
 * Keeps one photo-source picker view, inflated from the activity held by PageRender and attached
 * to its decor. The take-photo and album buttons each call the current listener if there is one,
 * detach the view and clear the listener, so a listener serves a single choice. The close button
 * only detaches. The constructor attaches the view as well, so the first getInstance call already
 * shows it.
 */
package com.pelrolio.smart_bed.view;

import android.view.View;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;

public class ChooseImageDialog {

    public final View dialogView;

    public OnChooseDialogClickListener listener;

    public static ChooseImageDialog getInstance() {
        return ChooseImageDialog.CoreCls.instance;
    }

    public ChooseImageDialog() {
        dialogView = View.inflate(PageRender.getInstance().activity, R.layout.diloag_choose_shooting, null);
        dialogView.findViewById(R.id.view_dialog_choose_shooting_close).setOnClickListener(v -> PageRender.getInstance().detachView(dialogView));

        dialogView.findViewById(R.id.tv_dialog_choose_take_photo)
                .setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickTakePhoto();
                    }
                    PageRender.getInstance().detachView(dialogView);
                    listener = null;
                });

        dialogView.findViewById(R.id.tv_dialog_choose_photo_album)
                .setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClickPhotoAlbum();
                    }
                    PageRender.getInstance().detachView(dialogView);
                    listener = null;
                });
        PageRender.getInstance().addToDecor(dialogView);
    }


    /**
     * Replaces any pending listener and attaches the view again.
     */
    public void show(OnChooseDialogClickListener listener) {
        this.listener = listener;
        PageRender.getInstance().addToDecor(dialogView);
    }

    public interface OnChooseDialogClickListener {
        void onClickTakePhoto();

        void onClickPhotoAlbum();
    }

    /**
     * The instance is built on first access to this holder, which is the first getInstance call;
     * that call must come after PageRender has an activity.
     */
    public static final class CoreCls {
        public final static ChooseImageDialog instance = new ChooseImageDialog();
    }

}
