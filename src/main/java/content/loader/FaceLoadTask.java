/*
 * Task returning the face list from a new FaceLoader on each compute call; it takes no input.
 */
package content.loader;

import com.evvedor.slideshow.edit.bean.Face;

import java.util.List;

import app.resource.FaceLoader;
import app.task.TaskRunner;

/**
 * 装饰的加载任务
 */
public class FaceLoadTask extends TaskRunner<Void, List<Face>> {
    @Override
    protected List<Face> compute(Void... voids) {
        return new FaceLoader().loadFaces();
    }
}
