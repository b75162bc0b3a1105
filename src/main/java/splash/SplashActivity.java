package splash;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvedor.slideshow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.host.HostFragment;
import events.SplashFinishEvent;

/**
 * 开屏页：启动 SplashAdController，主界面打开后由 SplashFinishEvent 关闭
 */
public class SplashActivity extends AppCompatActivity implements HostFragment {

    private SplashAdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        EventBus.getDefault().register(this);
        adController = new SplashAdController(this);
        adController.start();
        adController.scheduleTimer();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashFinish(SplashFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        adController.cancelTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
