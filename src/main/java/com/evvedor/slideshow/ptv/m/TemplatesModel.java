package com.evvedor.slideshow.ptv.m;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.ptv.m.bean.TemplateApiEntity;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import api.SimpleCallback;

import java.util.List;

import wj.b_2;
import wj.l_2;

import yj.f_2;
import yj.x_2;

public class TemplatesModel {
    private b_2<TemplatesResponse> request;

    /**
     * Loads the templates of one category and reports the response body or a failure through
     * callback.
     */
    public void loadTemplates(String categoryId, final LoadCallback<TemplatesResponse> callback) {
        // The category id is appended to the path unchanged. Each call replaces the stored
        // request.
        request = ApiRequests.getInstance().createService(TemplatesApi.class).fetchTemplates("/api/templates/v1/category/" + categoryId);

        request.y1(new SimpleCallback<TemplatesResponse>() {
            @Override
            public void a(b_2<TemplatesResponse> call, l_2<TemplatesResponse> response) {
                super.a(call, response);
                // This follows the same rule as CategoryModel: onSuccess here, onFailure
                // otherwise.
                if (response.d()) {
                    callback.onSuccess(response.a());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void b(b_2<TemplatesResponse> call, Throwable t) {
                // The Throwable is dropped, so the caller only sees onFailure.
                callback.onFailure();
            }
        });
    }

    public interface TemplatesApi {

        @f_2
        b_2<TemplatesResponse> fetchTemplates(@x_2 String path);
    }

    public static class TemplatesResponse extends HttpResponse {
        private List<TemplateApiEntity> templates;

        public List<TemplateApiEntity> getTemplates() {
            return templates;
        }
    }
}
