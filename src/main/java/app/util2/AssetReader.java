/*
 * Loads a whole asset into a String by reading it in 4 KB chunks into memory; any failure prints
 * the stack trace and yields null.
 */
package app.util2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAssetAsString(Context context, String fileName) {
        InputStream stream = null;
        ByteArrayOutputStream bos = null;
        try {
            stream = context.getAssets().open(fileName);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            // Decodes with the platform's default charset, not a fixed one.
            String content = new String(bos.toByteArray());
            return content;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
            }
        }

        // Reached only after an exception, since the success path returns inside the try.
        return null;
    }
}
