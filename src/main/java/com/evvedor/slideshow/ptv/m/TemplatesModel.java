/*
 * Loads the templates of one category over HTTP and reports the decoded list through a callback
 * the caller supplies. loadTemplates appends the category id to a fixed path and runs the call
 * asynchronously through TemplatesApi. A 2xx reply becomes onSuccess with the TemplatesResponse
 * body, and anything else, including a network failure, becomes onFailure.
 */
package com.evvedor.slideshow.ptv.m;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class TemplatesModel {
    private Call<TemplatesResponse> request;

    public void loadTemplates(String categoryId, final LoadCallback<TemplatesResponse> callback) {
        // String concatenation turns a null categoryId into the literal path segment "null".
        request = ApiRequests.getInstance().createService(TemplatesApi.class).fetchTemplates("/api/templates/v1/category/" + categoryId);

        request.enqueue(new SimpleCallback<TemplatesResponse>() {
            @Override
            public void onResponse(Call<TemplatesResponse> call, Response<TemplatesResponse> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<TemplatesResponse> call, Throwable t) {
                // The Throwable is dropped, so callers see the same onFailure as for a non-2xx
                // reply.
                callback.onFailure();
            }
        });
    }

    public interface TemplatesApi {

        @GET
        Call<TemplatesResponse> fetchTemplates(@Url String path);
    }

    public static class TemplatesResponse extends HttpResponse {
        private List<TemplateApiEntity> templates;

        public List<TemplateApiEntity> getTemplates() {
            return templates;
        }
    }
}
