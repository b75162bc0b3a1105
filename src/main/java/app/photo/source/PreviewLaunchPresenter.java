/*
 * Handles the preview screen's buttons. When done is pressed, the shared photo selection goes
 * either to the template preview or to the editor, depending on flags read from the launching
 * intent. readIntent must run before a done click, because it fills every field that launchNext
 * uses.
 */
package app.photo.source;

import android.content.Intent;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.edit.EditActivity;
import com.evvedor.slideshow.photo.bean.Photo;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;
import com.evvedor.slideshow.ptv.v.MakePreviewActivity;

import java.util.ArrayList;

import app.photo.model.ClearCommand;
import selection.PhotoSelectionManager;
import photo.picker.view.PickerBaseView;

/**
 * 预览
 */

public class PreviewLaunchPresenter {

    private PickerBaseView view;
    private String adPlacement;
    private String svgaPath;
    private TemplateApiEntity templateEntity;
    private boolean isTemplate;

    public PreviewLaunchPresenter(PickerBaseView view) {
        this.view = view;
    }

    private void launchNext() {
        if (isTemplate) {
            ArrayList<Photo> selectedImages = PhotoSelectionManager.getInstance().getSelectedPhotos();
            // The template path starts the preview even when the selection is null or empty; only
            // the non-template path checks for selected photos.
            MakePreviewActivity.start(view.getActivity(), selectedImages, svgaPath, templateEntity);
        } else {
            ArrayList<Photo> selectedImages = PhotoSelectionManager.getInstance().getSelectedPhotos();
            if (selectedImages != null && selectedImages.size() > 0) {
                EditActivity.startWithPlacement(view.getActivity(), selectedImages, adPlacement);
            }
        }
        // The screen is closed, a clear event is posted and the shared selection is emptied
        // whether or not a screen was started. The selection is read before it is cleared, so the
        // clear comes last.
        view.close();
        new ClearCommand().post();
        PhotoSelectionManager.getInstance().clear();
    }

    public void readIntent(Intent intent) {
        adPlacement = intent.getStringExtra("adPlacement");
        isTemplate = intent.getBooleanExtra("isTemplate", false);
        // The template extras are read only in template mode, so they stay null otherwise.
        if (isTemplate) {
            svgaPath = intent.getStringExtra("svgaPath");
            templateEntity = (TemplateApiEntity) intent.getSerializableExtra("templateApiEntity");
        }
    }

    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.back_button:
                view.close();
                break;
            case R.id.done_layout:
                launchNext();
                break;
            default:
                break;
        }
    }
}
