package tasks;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.photo.model.PathInfo;
import app.util2.ErrorLogger;
import app.util2.FileUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the page of an Instagram post link copied by the user, downloads the post image named in
 * its og:image tag into the "Instagram" folder and posts it as a PathInfo("Instagram", path) event.
 */
public class InstagramFetchTask implements Runnable {

    private static final Pattern OG_IMAGE = Pattern.compile("<meta[^>]+property=\"og:image\"[^>]+content=\"([^\"]+)\"");

    private final String postUrl;

    public InstagramFetchTask(String postUrl) {
        this.postUrl = postUrl;
    }

    @Override
    public void run() {
        OkHttpClient client = new OkHttpClient();
        try {
            String imageUrl;
            Response page = client.newCall(new Request.Builder().url(postUrl).build()).execute();
            try {
                if (!page.isSuccessful() || page.body() == null) {
                    return;
                }
                Matcher matcher = OG_IMAGE.matcher(page.body().string());
                if (!matcher.find()) {
                    return;
                }
                imageUrl = matcher.group(1).replace("&amp;", "&");
            } finally {
                page.close();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            File file = new File(FileUtils.getDcimDir("Instagram"), "Instagram-" + System.currentTimeMillis() + ".jpg");
            Response image = client.newCall(new Request.Builder().url(imageUrl).build()).execute();
            try {
                if (!image.isSuccessful() || image.body() == null) {
                    return;
                }
                InputStream in = image.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                file.delete();
                throw e;
            } finally {
                image.close();
            }
            EventBus.getDefault().post(new PathInfo("Instagram", file.getAbsolutePath()));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
