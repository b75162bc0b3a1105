/*
 * Fetches the frame list from api/v3/frames asynchronously with Retrofit and hands the parsed
 * body, or a failure signal, to the caller's callback.
 */
package app.resource;

import com.evvedor.slideshow.edit.bean.Frame;

import api.ApiRequests;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class FrameRepository {

    /**
     * Replaced on every loadFrames call, so it refers only to the latest request.
     */
    public Call<Frame> frameCall;

    public interface FrameApi {
        @GET("api/v3/frames")
        Call<Frame> fetchFrames();
    }

    public void loadFrames(final ApiRequests.LoadCallback<Frame> callback) {
        frameCall = ApiRequests.getInstance().create(FrameApi.class).fetchFrames();
        frameCall.enqueue(new Callback<Frame>() {
            @Override
            public void onResponse(Call<Frame> call, Response<Frame> response) {
                if (callback != null) {
                    // Every HTTP response arrives here, including error statuses, for which
                    // Retrofit's body() is null, so onSuccess can receive null.
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Frame> call, Throwable t) {
                if (callback != null) {
                    // Network and parsing failures end here; the Throwable is not passed on to the
                    // callback.
                    callback.onFailure();
                }
            }
        });
    }
}
