package app.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    /**
     * Writes the bitmap to path, creating the folder if needed: PNG when the name ends in ".png",
     * JPEG (quality 100) otherwise.
     */
    public static void save(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
        } finally {
            out.close();
        }
    }
}
