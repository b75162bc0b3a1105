/*
 * Robolectric tests that call the app's template, music, effect and frame models against the
 * backend whose base URL is read from a system property, and check the parsed results. Each load
 * gets a callback from into, which stores the body in an AtomicReference, or FAILED on failure or
 * a null body. await then idles the main looper until that reference is set. The first test also
 * points the base URL at a closed loopback port to check that an unreachable server ends in
 * failure, and restores the property afterwards.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.music.model.MusicCategoryModel;
import com.evvedor.slideshow.music.model.MusicModel;
import com.evvedor.slideshow.music.model.SearchModel;
import com.evvedor.slideshow.ptv.m.CategoryModel;
import com.evvedor.slideshow.ptv.m.TemplatesModel;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.resource.FrameRepository;
import app.resource.SvgaRepository;
import testhost.TestHost;

/** Backend: the app's models parse templates, music, effects and frames, and fail where the answer does. */
@RunWith(RobolectricTestRunner.class)
public class BackendModelsTest {

    /** What a LoadCallback reported: the body, or FAILED. */
    private static final Object FAILED = new Object();

    @Before
    public void setUp() throws Exception {
        TestHost.prepare();
    }

    /** Idles the main looper (where the client delivers) until the callback has answered. */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        // Polls up to 100 times. Each round idles 50 ms of looper time and sleeps 50 ms of real
        // time, so background network threads can post their answer and the wait stays bounded at
        // about 5 s.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A null here means neither callback ran within the bound, so the test fails with a clear
        // message rather than later at a cast.
        assertNotNull("no answer from the backend", result.get());
        return result.get();
    }

    private static <T> ApiRequests.LoadCallback<T> into(AtomicReference<Object> result) {
        return new ApiRequests.LoadCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // A null body also counts as failure, which keeps null free as the "no answer yet"
                // value that await polls for.
                result.set(data == null ? FAILED : data);
            }

            @Override
            public void onFailure() {
                result.set(FAILED);
            }
        };
    }

    private static List<String> templateIds(TabApiEntity tab) {
        List<String> ids = new ArrayList<>();
        for (com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity t : tab.getTemplates()) {
            ids.add(t.getId());
        }
        return ids;
    }

    private static List<String> musicIds(List<Music> tracks) {
        List<String> ids = new ArrayList<>();
        for (Music m : tracks) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void templateCategoriesAndCategoryTemplates() throws Exception {
        AtomicReference<Object> first = new AtomicReference<>();
        new CategoryModel().loadCategories(into(first), 0);
        // The cast to the model's response type also checks that success delivered that type; the
        // FAILED marker would throw ClassCastException here.
        List<TabApiEntity> page0 = ((CategoryModel.CategoryResponse) await(first)).getCategories();
        assertEquals(2, page0.size());
        assertEquals("101", page0.get(0).getId());
        // List.toString gives "[1001, 1002]", so this checks both the ids and their order.
        assertEquals("[1001, 1002]", templateIds(page0.get(0)).toString());

        AtomicReference<Object> all = new AtomicReference<>();
        new TemplatesModel().loadTemplates("101", into(all));
        assertEquals(3, ((TemplatesModel.TemplatesResponse) await(all)).getTemplates().size());

        // A category the server does not know ends in the model's failure branch.
        AtomicReference<Object> unknown = new AtomicReference<>();
        new TemplatesModel().loadTemplates("999", into(unknown));
        assertEquals(FAILED, await(unknown));

        // With the backend out of reach the load fails instead of hanging.
        String url = System.getProperty(ApiRequests.BASE_URL_PROPERTY);
        // Binding port 0 lets the system pick a free loopback port. Closing the socket at the end
        // of the try leaves that port with nothing listening, so connections to it are refused
        // quickly.
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        System.setProperty(ApiRequests.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed + "/");
        try {
            AtomicReference<Object> offline = new AtomicReference<>();
            new CategoryModel().loadCategories(into(offline), 0);
            assertEquals(FAILED, await(offline));
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests pointed at
            // the closed port.
            System.setProperty(ApiRequests.BASE_URL_PROPERTY, url);
        }
    }

    @Test
    public void musicCategoriesTracksAndSearch() throws Exception {
        AtomicReference<Object> categories = new AtomicReference<>();
        new MusicCategoryModel().loadCategories(into(categories));
        List<MusicCategory> list = ((MusicCategoryModel.MusicCategoryResponse) await(categories)).getCategories();
        assertEquals(3, list.size());
        assertEquals("Happy", list.get(0).getName());

        AtomicReference<Object> tracks = new AtomicReference<>();
        new MusicModel().loadMusicByCategory(list.get(0), into(tracks));
        assertEquals("[t1, j1]", musicIds(((MusicModel.MusicResponse) await(tracks)).getMusic()).toString());

        AtomicReference<Object> found = new AtomicReference<>();
        new SearchModel().search("tone", "apple", into(found));
        List<Music> hits = ((SearchModel.SearchResponse) await(found)).tracks;
        assertEquals("[t1, t2]", musicIds(hits).toString());
        assertEquals("apple", hits.get(0).getSource());
    }

    @Test
    public void effectsAndFramesLoad() throws Exception {
        AtomicReference<Object> effects = new AtomicReference<>();
        new SvgaRepository().loadSvgas(into(effects));
        List<SvgaBean.EffectData> list = ((SvgaBean) await(effects)).getEffects();
        assertEquals(2, list.size());
        assertEquals("Star", list.get(0).getName());

        AtomicReference<Object> frames = new AtomicReference<>();
        new FrameRepository().loadFrames(into(frames));
        List<Frame.Frames> frameList = ((Frame) await(frames)).effects;
        assertEquals(2, frameList.size());
        // Index 1 is the second frame in the response, which must come back marked VIP.
        assertTrue(frameList.get(1).isVIP);
    }
}
