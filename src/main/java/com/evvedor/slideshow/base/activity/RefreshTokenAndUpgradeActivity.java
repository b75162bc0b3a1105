/*
 * On creation this activity registers for events, makes sure an access token is stored and then
 * checks the version. Stored tokens come from two paths: the startup refresh, and a
 * RefreshTokenEvent that starts a new refresh and replaces the tracked model. UpgradeInfo events
 * choose one of four dialog setups by type code, and only one dialog may be showing at a time.
 */
package com.evvedor.slideshow.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.evvedor.slideshow.token.model.RefreshTokenModel;
import com.evvedor.slideshow.upgrade.model.CheckVersionModel;
import com.evvedor.slideshow.upgrade.view.UpgradeDialog;

import app.events.EventBusHelper;
import app.util2.AppPrefs;
import app.util2.MarketLauncher;

import api.ApiRequests;

import org.greenrobot.eventbus.Subscribe;

import tokenevent.RefreshTokenEvent;

import org.greenrobot.eventbus.ThreadMode;

import upgrade.UpgradeInfo;

/**
 * 刷新token和版本更新
 */
public class RefreshTokenAndUpgradeActivity extends BaseFragmentActivity {

    /**
     * Tracks only the request started by onRefreshTokenEvent; refreshTokenIfNeeded uses its own
     * local model, so that startup request is never stored here.
     */
    private RefreshTokenModel refreshTokenModel;

    private UpgradeDialog upgradeDialog;

    /**
     * Both callbacks are empty, so the response is not used in this method. Upgrade dialogs appear
     * only through onUpgradeEvent.
     */
    private void checkVersion() {
        CheckVersionModel checkVersionModel = new CheckVersionModel();
        checkVersionModel.checkVersion(new ApiRequests.LoadCallback<CheckVersionModel.CheckVersionResponse>() {

            @Override
            public void onSuccess(CheckVersionModel.CheckVersionResponse response) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void refreshTokenIfNeeded() {
        // With a null or empty token, the version check runs only after a refresh succeeds with a
        // non-null token. If the refresh fails, or returns null, the version check is skipped.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getAccessToken())) {
            RefreshTokenModel refreshTokenModel = new RefreshTokenModel();
            refreshTokenModel.requestRefreshToken(new ApiRequests.LoadCallback<RefreshTokenModel.RefreshTokenResponse>() {
                @Override
                public void onSuccess(RefreshTokenModel.RefreshTokenResponse response) {
                    if (response == null || response.accessToken == null) {
                        return;
                    }

                    AppPrefs.getInstance().setAccessToken(response.accessToken);
                    checkVersion();
                }

                @Override
                public void onFailure() {
                }
            });
        } else {
            checkVersion();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before starting any request, so the subscriber methods below are in place when
        // their events arrive.
        EventBusHelper.registerIfAbsent(this);
        refreshTokenIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeSticky(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenEvent(RefreshTokenEvent event) {
        // Asks the previous model to cancel before replacing it, so the field always refers to the
        // newest request.
        if (refreshTokenModel != null) {
            refreshTokenModel.cancelRequest();
        }

        refreshTokenModel = new RefreshTokenModel();
        refreshTokenModel.requestRefreshToken(new ApiRequests.LoadCallback<RefreshTokenModel.RefreshTokenResponse>() {
            @Override
            public void onSuccess(RefreshTokenModel.RefreshTokenResponse response) {
                if (response == null || response.accessToken == null) {
                    return;
                }

                AppPrefs.getInstance().setAccessToken(response.accessToken);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(UpgradeInfo info) {

        // Returns early while a dialog is already showing, so a second event cannot stack another
        // dialog on top.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }

        //强制更新
        if (info.getType() == -10001 && info.getData() != null) {
            upgradeDialog = new UpgradeDialog(this).setContentText(info.getData().getContent()).
                    setCancelText(info.getData().getCancelText()).setConfirmText(info.getData().getConfirmText()).
                    setCancelable2(false).setCancelVisibility(View.GONE).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(UpgradeDialog dialog) {
                            MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                        }
                    });
            upgradeDialog.show();

        } else if (info.getType() == -10002 && info.getData() != null) {
            upgradeDialog = new UpgradeDialog(this).setContentText(info.getData().getContent()).
                    setCancelText(info.getData().getCancelText()).setConfirmText(info.getData().getConfirmText()).setCancelListener(new UpgradeDialog.CancelListener() {
                        @Override
                        public void onCancel(UpgradeDialog dialog) {
                            //取消
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(UpgradeDialog dialog) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                        }
                    });
            upgradeDialog.show();
        } else if (info.getType() == -10003 && info.getData() != null) {
            upgradeDialog = new UpgradeDialog(this).setContentText(info.getData().getContent()).
                    setCancelText(info.getData().getCancelText()).setConfirmText(info.getData().getConfirmText()).
                    setCancelable2(false).setCancelListener(new UpgradeDialog.CancelListener() {
                        @Override
                        public void onCancel(UpgradeDialog dialog) {
                            finish();
                        }
                    }).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(UpgradeDialog dialog) {
                            MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, info.getData().getDownloadUrl());
                        }
                    });
            upgradeDialog.show();
        } else if (info.getType() == -80008 && info.getData() != null) {
            upgradeDialog = new UpgradeDialog(this).setContentText(info.getData().getContent()).
                    setCancelText(info.getData().getCancelText()).setConfirmText(info.getData().getConfirmText()).
                    setCancelable2(false).setCancelListener(new UpgradeDialog.CancelListener() {
                        @Override
                        public void onCancel(UpgradeDialog dialog) {
                            finish();
                        }
                    }).setConfirmListener(new UpgradeDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(UpgradeDialog dialog) {
                            MarketLauncher.openMarket(RefreshTokenAndUpgradeActivity.this, getPackageName());
                        }
                    });
            upgradeDialog.show();
        }
    }
}
