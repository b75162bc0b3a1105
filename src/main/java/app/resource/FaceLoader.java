/*
 * Builds a Face for each entry in the fixed Face asset folder, returning null instead of an empty
 * list when the folder is empty or cannot be read.
 */
package app.resource;

import android.content.res.AssetManager;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.Face;

import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;

public class FaceLoader {
    private static final String FACE_FOLDER = "Face";

    public List<Face> loadFaces() {
        List<Face> faces = null;
        try {
            AssetManager assets = SlideshowApplication.getAppContext().getAssets();
            if (assets != null) {
                String[] list = assets.list(FACE_FOLDER);
                if (list != null && list.length > 0) {
                    faces = new ArrayList<>();
                    for (String name : list) {
                        // Each path is relative to the asset root, so an entry named "x.png"
                        // becomes "Face/x.png".
                        String filePath = new StringBuffer().append(FACE_FOLDER)
                                .append("/")
                                .append(name).toString();
                        Face face = new Face(filePath);
                        faces.add(face);
                    }
                    return faces;
                }
            }
        } catch (Exception e) {
            // Failures from the context, the asset manager or the listing are logged, and the
            // method returns null, the same as for an empty folder.
            ErrorLogger.log(e);
        }
        return null;
    }
}
