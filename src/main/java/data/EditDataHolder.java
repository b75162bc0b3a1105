package data;

import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.edit.bean.filter.Filter;
import com.evvedor.slideshow.music.bean.Music;

import java.util.List;

/**
 * Editor state shared between the edit screens, menus and popups: the loaded frame, effect and
 * filter lists, the music the user picked and where it came from, and the popups' flags
 * (effect unlocked, frame kept, VIP filter chosen).
 */
public class EditDataHolder {
    public static List<Frame.Frames> frames;
    public static List<SvgaBean.EffectData> effects;
    public static List<Filter> filters;
    public static Music selectedMusic;
    public static String musicSource;
    public static boolean effectUnlocked;
    public static boolean keepFrame;
    public static boolean vipFilterFlag;
    public static Object sharedData;
    public static Object sharedPreview;
}
