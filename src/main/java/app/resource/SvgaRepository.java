/*
 * Fetches the effects list from api/v3/effects with an asynchronous Retrofit call and reports the
 * parsed body, or a failure signal, to the given callback.
 */
package app.resource;

import com.evvedor.slideshow.edit.bean.SvgaBean;

import api.ApiRequests;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * 特效列表
 */
public class SvgaRepository {
    /**
     * Overwritten by each loadSvgas call, so it refers only to the most recent request.
     */
    public Call<SvgaBean> svgaCall;

    public interface SvgaApi {
        @GET("api/v3/effects")
        Call<SvgaBean> fetchSvgas();
    }

    public void loadSvgas(final ApiRequests.LoadCallback<SvgaBean> callback) {
        svgaCall = ApiRequests.getInstance().create(SvgaApi.class).fetchSvgas();
        svgaCall.enqueue(new Callback<SvgaBean>() {
            @Override
            public void onResponse(Call<SvgaBean> call, Response<SvgaBean> response) {
                if (callback != null) {
                    // Error statuses also land in onResponse, where body() is null, so the
                    // callback's onSuccess may be handed null.
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SvgaBean> call, Throwable t) {
                if (callback != null) {
                    // Only transport or parsing failures reach this point, and the Throwable is
                    // dropped rather than forwarded.
                    callback.onFailure();
                }
            }
        });
    }
}
