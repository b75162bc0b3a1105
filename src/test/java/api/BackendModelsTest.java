package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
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
import com.evvedor.slideshow.vip.PurchaseVerifier;
import com.evvedor.slideshow.vip.VIPCheckResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.resource.FrameRepository;
import app.resource.SvgaRepository;
import app.util2.AppPrefs;
import config.AppConfig;
import testhost.TestHost;

/** J5/J8/J10 backend: the app's models read templates, music, effects and frames from the running stand-in. */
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
        for (int i = 0; i < 100 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNotNull("no answer from the backend", result.get());
        return result.get();
    }

    private static <T> ApiRequests.LoadCallback<T> into(AtomicReference<Object> result) {
        return new ApiRequests.LoadCallback<T>() {
            @Override
            public void onSuccess(T data) {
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
    public void templateCategoriesPageByBatchAndCategoryListsAll() throws Exception {
        AtomicReference<Object> first = new AtomicReference<>();
        new CategoryModel().loadCategories(into(first), 0);
        List<TabApiEntity> page0 = ((CategoryModel.CategoryResponse) await(first)).getCategories();
        // The main page group is unset: only the categories for every group come.
        assertEquals(2, page0.size());
        assertEquals("101", page0.get(0).getId());
        assertEquals("[1001, 1002]", templateIds(page0.get(0)).toString());

        // The next batch (the presenter's 12-hour counter) shows the category's next templates.
        AtomicReference<Object> second = new AtomicReference<>();
        new CategoryModel().loadCategories(into(second), 1);
        List<TabApiEntity> page1 = ((CategoryModel.CategoryResponse) await(second)).getCategories();
        assertEquals("[1003]", templateIds(page1.get(0)).toString());

        AtomicReference<Object> all = new AtomicReference<>();
        new TemplatesModel().loadTemplates("101", into(all));
        assertEquals(3, ((TemplatesModel.TemplatesResponse) await(all)).getTemplates().size());
        String svga = ((TemplatesModel.TemplatesResponse) all.get()).getTemplates().get(0).getSvgaUrl();
        assertTrue(svga, svga.startsWith(System.getProperty(ApiRequests.BASE_URL_PROPERTY)));

        // A category the server does not know ends in the model's failure branch.
        AtomicReference<Object> unknown = new AtomicReference<>();
        new TemplatesModel().loadTemplates("999", into(unknown));
        assertEquals(FAILED, await(unknown));

        // With the backend out of reach the load fails instead of hanging.
        String url = System.getProperty(ApiRequests.BASE_URL_PROPERTY);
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
            System.setProperty(ApiRequests.BASE_URL_PROPERTY, url);
        }
    }

    @Test
    public void musicCategoriesTracksAndSearchByKeywordAndSource() throws Exception {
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

        // Same keyword, other source: the apple tracks are not among them.
        AtomicReference<Object> jam = new AtomicReference<>();
        new SearchModel().search("road", "jam", into(jam));
        assertEquals("[j1]", musicIds(((SearchModel.SearchResponse) await(jam)).tracks).toString());

        AtomicReference<Object> none = new AtomicReference<>();
        new SearchModel().search("no such song", "sq", into(none));
        assertTrue(((SearchModel.SearchResponse) await(none)).tracks.isEmpty());
    }

    @Test
    public void effectsAndFramesLoadWithFilesOnTheServer() throws Exception {
        AtomicReference<Object> effects = new AtomicReference<>();
        new SvgaRepository().loadSvgas(into(effects));
        List<SvgaBean.EffectData> list = ((SvgaBean) await(effects)).getEffects();
        assertEquals(2, list.size());
        assertEquals("Star", list.get(0).getName());

        AtomicReference<Object> frames = new AtomicReference<>();
        new FrameRepository().loadFrames(into(frames));
        List<Frame.Frames> frameList = ((Frame) await(frames)).effects;
        assertEquals(2, frameList.size());
        assertTrue(frameList.get(1).isVIP);

        // The effect's SVGA is served where its URL points.
        try (InputStream in = new URL(list.get(0).getTemplate()).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void purchaseTheServerCannotVerifyStaysUnpaid() throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-test\",\"packageName\":\"com.evvedor.slideshow\","
                + "\"productId\":\"annually_subs_no_free_trial_20211227\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"token-test\",\"autoRenewing\":true,\"acknowledged\":false}",
                "signature");
        AtomicReference<Object> answer = new AtomicReference<>();
        new PurchaseVerifier().verify(purchase, new PurchaseVerifier.VerifyCallback() {
            @Override
            public void onSuccess(VIPCheckResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(int result) {
                answer.set(result);
            }
        });
        assertEquals(2, await(answer));
        assertFalse(AppPrefs.getInstance().isVip());
        assertEquals("no", AppConfig.vipStatus);
    }
}
