package api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit entry point of the backend API. The base URL is the system property
 * "slideshow.api.url" (default http://localhost:8080/); it is read on every create, so a changed
 * setting applies to the next request. Callbacks run on the main thread.
 */
public class ApiRequests {
    public static final String BASE_URL_PROPERTY = "slideshow.api.url";

    private static ApiRequests instance;

    private Retrofit retrofit;
    private String baseUrl;

    private ApiRequests() {
    }

    public static synchronized ApiRequests getInstance() {
        if (instance == null) {
            instance = new ApiRequests();
        }
        return instance;
    }

    public synchronized <T> T create(Class<T> service) {
        String url = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/");
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (retrofit == null || !url.equals(baseUrl)) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            baseUrl = url;
        }
        return retrofit.create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    public interface LoadCallback<T> {
        void onSuccess(T data);

        void onFailure();
    }
}
