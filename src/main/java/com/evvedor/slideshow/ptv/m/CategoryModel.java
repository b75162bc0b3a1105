/*
 * Fetches the main page's category tabs over HTTP and passes the parsed reply to a callback the
 * caller supplies. loadCategories builds a request path from the batch number and the group stored
 * under "main_page_group", creates the call through CategoryApi and enqueues it, so the result
 * arrives asynchronously. Each Retrofit outcome becomes one of two callbacks: onSuccess with the
 * decoded CategoryResponse, or onFailure with no detail.
 */
package com.evvedor.slideshow.ptv.m;

import com.evvedor.slideshow.http.bean.HttpResponse;
import com.evvedor.slideshow.ptv.m.bean.TabApiEntity;

import api.ApiRequests;
import api.ApiRequests.LoadCallback;
import network.SimpleCallback;

import java.util.List;

import storage.SpUtils;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class CategoryModel {
    private Call<CategoryResponse> request;

    public void loadCategories(final LoadCallback<CategoryResponse> callback, int batch) {
        request = ApiRequests.getInstance().createService(CategoryApi.class).fetchCategories(
                "/api/templates/v1/newcategory?batch="+ batch + "&group=" + SpUtils.get("main_page_group", ""));

        request.enqueue(new SimpleCallback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                super.onResponse(call, response);
                // Only a 2xx status reaches onSuccess. Any other status ends in onFailure, as a
                // transport error does below, and neither the status nor the cause is passed on.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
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
        @GET
        Call<CategoryResponse> fetchCategories(@Url String path);
    }
}
