/*
 * Task whose result is the emoticon list from a new EmoticonLoader for the language code given at
 * construction; the params passed to compute are ignored.
 */
package content.loader;

import com.evvedor.slideshow.edit.bean.Emoticon;

import java.util.List;

import app.resource.EmoticonLoader;
import app.task.TaskRunner;

/**
 * 贴纸加载的后台任务
 */
public class EmoticonLoadTask extends TaskRunner<String, List<Emoticon>> {

    private String languageCode;
    public EmoticonLoadTask(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    protected List<Emoticon> compute(String... params) {
        return new EmoticonLoader().loadEmoticons(this.languageCode);
    }
}
