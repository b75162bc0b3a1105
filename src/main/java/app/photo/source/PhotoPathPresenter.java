package app.photo.source;

import android.content.Intent;

import com.evvedor.slideshow.R;

import photo.picker.view.FolderView;

/**
 * 读取相册路径
 */

public class PhotoPathPresenter {

    private FolderView view;

    public PhotoPathPresenter(FolderView view) {
        this.view = view;
    }

    public void onIntent(Intent data) {
        if (data != null) {
            // The "PHOTO_PATH" extra is passed on as the photo path. It is null if the extra is
            // absent.
            String path = data.getStringExtra("PHOTO_PATH");
            view.showPhoto(path);
        }
    }


    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.btn_back:
                view.close();
                break;
            default:
                break;
        }
    }
}
