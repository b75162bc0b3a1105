package network;

import com.evvedor.slideshow.http.bean.HttpResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tokenevent.RefreshTokenEvent;
import upgrade.UpgradeInfo;

/**
 * Retrofit callback shared by the API models. onResponse passes on what any answer can carry: an
 * HTTP 401 asks for a new token, and an upgrade result code (-10001, -10002, -10003, -80008) with
 * its data posts an UpgradeInfo.
 */
public class SimpleCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 401) {
            EventBus.getDefault().post(new RefreshTokenEvent());
            return;
        }
        T body = response.body();
        if (body instanceof HttpResponse) {
            HttpResponse httpResponse = (HttpResponse) body;
            int result = httpResponse.result;
            if ((result == -10001 || result == -10002 || result == -10003 || result == -80008) && httpResponse.data != null) {
                EventBus.getDefault().post(new UpgradeInfo(result, httpResponse.data));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
