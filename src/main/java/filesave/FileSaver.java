/*
 * getOutputFilePath asks getPicturePath for a folder, then appends a name built from the app name,
 * the local date and the current millisecond. Empty strings signal failure at each step.
 */
package filesave;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evvedor.slideshow.SlideshowApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
* Builds output file paths in the DCIM directory, falling back to the app's pictures directory
* */
public class FileSaver {

    public static String getPicturePath(String appName) {
        String path = "";
        // mkdirs' return value is ignored. The exists() check after it decides whether this
        // location is used.
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outputDir = new File(picturesDir ,appName);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }

        if (outputDir.exists()) {
            path = outputDir.getAbsolutePath();
            return path;
        }

        // Reached only when the public DCIM folder could not be created.
        Context context = SlideshowApplication.getAppContext();
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        outputDir = new File(directory, appName);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        if (outputDir.exists()) {
            path = outputDir.getAbsolutePath();
            return path;
        }
        // An empty string means neither folder could be created. getOutputFilePath passes it on.
        return "";
    }

    private static String buildFileName(final String appName, final String suffix) {
        // The name has the form "<appName>-yyyyMMdd-<millis>.<suffix>", with the date in the
        // default time zone. The date and the millisecond count come from two separate clock
        // reads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Long curDate = System.currentTimeMillis();
        StringBuffer fileName = new StringBuffer();
        fileName.append(appName)
                .append("-").append(sdf.format(new Date()))
                .append("-").append(curDate)
                .append(".").append(suffix);
        return fileName.toString();
    }

    public static String getOutputFilePath(final String appName, final String suffix) {
        String outputPath = getPicturePath(appName);
        if (TextUtils.isEmpty(outputPath)) {
            return "";
        }
        String fileName = buildFileName(appName, suffix);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return new File(outputPath, fileName).getAbsolutePath();
    }

}
