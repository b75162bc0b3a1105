/*
 * Lists the entries of an asset folder and wraps each path in an Emoticon. It returns null instead
 * of an empty list when the folder has no entries or listing fails.
 */
package app.resource;

import android.content.res.AssetManager;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.Emoticon;

import java.util.ArrayList;
import java.util.List;

import app.util2.ErrorLogger;

public class EmoticonLoader {

    public List<Emoticon> loadEmoticons(String folderPath) {
        List<Emoticon> emoticons = null;
        try {
            AssetManager assets = SlideshowApplication.getAppContext().getAssets();
            if (assets != null) {
                String[] list = assets.list(folderPath);
                if (list != null && list.length > 0) {
                    emoticons = new ArrayList<>();
                    for (String name : list) {
                        // Paths stay relative to the asset root; for example, folder "Emoji" and
                        // entry "a.png" give "Emoji/a.png".
                        String filePath = new StringBuffer().append(folderPath)
                                .append("/")
                                .append(name).toString();
                        Emoticon emoticon = new Emoticon(filePath);
                        emoticons.add(emoticon);
                    }
                    return emoticons;
                }
            }
        } catch (Exception e) {
            // Any exception, including an IOException from list, is logged and leads to the same
            // null that an empty folder returns.
            ErrorLogger.log(e);
        }
        return null;
    }
}
