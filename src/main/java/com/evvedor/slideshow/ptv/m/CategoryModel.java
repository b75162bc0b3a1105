package com.evvedor.slideshow.ptv.m;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import api.SimpleCallback;

import java.util.List;

import prefs.Prefs;

import wj.b_2;
import wj.l_2;

import yj.f_2;
import yj.x_2;

/**
 * Loads template categories for the main page and passes the response body or a failure to the
 * given LoadCallback.
 */
public class CategoryModel {
    private b_2<CategoryResponse> request;

    public void loadCategories(final LoadCallback<CategoryResponse> callback, int batch) {
        // The path carries the batch number and the saved main_page_group preference. Each call
        // replaces the stored request.
        request = ApiRequests.getInstance().createService(CategoryApi.class).fetchCategories(
                "/api/templates/v1/newcategory?batch="+ batch + "&group=" + (String) Prefs.get("main_page_group", ""));

        request.y1(new SimpleCallback<CategoryResponse>() {
            @Override
            public void a(b_2<CategoryResponse> call, l_2<CategoryResponse> response) {
                super.a(call, response);
                // Only this branch reaches onSuccess. Every other outcome ends in onFailure.
                if (response.d()) {
                    callback.onSuccess(response.a());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void b(b_2<CategoryResponse> call, Throwable t) {
                // The Throwable is dropped, so callers only learn that the load failed.
                callback.onFailure();
            }
        });
    }

    public static class CategoryResponse extends HttpResponse {
        private List<TabApiEntity> categories;

        public List<TabApiEntity> getCategories() {
            return categories;
        }
    }

    public interface CategoryApi {
        @f_2
        b_2<CategoryResponse> fetchCategories(@x_2 String path);
    }
}
