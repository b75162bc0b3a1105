/*
 * Handles the edit page's music menu, which offers default, library, local or no music, and opens
 * the cut popup behind a VIP or rewarded-ad check. musicType keeps the current choice inside this
 * presenter. AppConfig.musicPath, EditProject's music and MusicStateHolder events carry the choice
 * to the rest of the app. Library and local picks open a picker with request codes 10008 and
 * 10001, and the pick comes back through onActivityResult. Cutting is refused for the no-music
 * type; any other type pauses playback and then goes through checkVipAndCut.
 */
package app.slideshow.preview;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.edit.view.MusicCutPop;
import com.evvedor.slideshow.music.LocalMusicActivity;
import com.evvedor.slideshow.music.MusicCategoryActivity;
import com.evvedor.slideshow.music.bean.Music;
import com.evvedor.slideshow.music.bean.MusicCategory;
import com.evvedor.slideshow.view.VipRemindDialog;
import com.evvedor.slideshow.vip.VipActivity;

import java.io.File;
import java.io.Serializable;

import app.ad.InterstitialAdController;
import analytics.EditPageEvents;
import callback.PopupCallback;
import config.AppConfig;
import slideshow.edit.callback.NamedFragmentView;
import holder.EmptyHolderD;
import holder.MusicStateHolder;
import holder.StringSinkHolder;
import popup.PopupManager;
import app.slideshow.project.EditProject;
import app.slideshow.storage.CacheDirs;

public class MusicPresenter {
    private NamedFragmentView host;

    /**
     * The last cut popup shown, or null until one has been shown.
     */
    public BasePopupView cutPopup;
    /**
     * 0 is the bundled default track, 1 the library, 2 local files, and any other value means no
     * music. onMenuClick passes 3 for no music, and only 3 blocks cutting.
     */
    private int musicType;
    public String musicPath;
    /**
     * "library" or "local" once one of those menu items is chosen, passed to MusicCutPop; null
     * before that.
     */
    private String selectedSource;

    public MusicPresenter(NamedFragmentView host) {
        this.host = host;
    }

    /**
     * Does nothing while AppConfig.musicPath is empty. Once the popup is shown it sets
     * AppConfig.cutPopupShowing and pauses music, and it clears the flag again on dismiss. Both
     * analytics events are logged each time the popup is opened.
     */
    private void showCutPopup() {
        if (AppConfig.musicPath.equals("")) {
            return;
        }
        cutPopup = new PopupManager.PopupBuilder(host.getFragment().getActivity())
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .hasStatusBarShadow(false)
                .moveUpToKeyboard(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        AppConfig.cutPopupShowing = true;
                        pauseMusic();
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        AppConfig.cutPopupShowing = false;
                    }
                })
                .asCustom(new MusicCutPop(host.getFragment().getActivity(), "edit_music", selectedSource))
                .show();
        EditPageEvents.enterCutPage();
        EditPageEvents.clickCut();
    }

    /**
     * Posts "pauseMusic" as a string event, then an EmptyHolderD event.
     */
    private void pauseMusic() {
        StringSinkHolder stringHolder = new StringSinkHolder();
        stringHolder.setValue("pauseMusic");
        stringHolder.post();
        new EmptyHolderD().post();
    }

    /**
     * Types 0 and 3 take effect at once: they post the new Music as a favorite MusicStateHolder
     * and tell the host the type. Types 1 and 2 only open a picker, whose result arrives in
     * onActivityResult, although musicType is updated right away.
     */
    private void selectMusicSource(int type) {
        musicType = type;
        Music music = new Music();
        MusicStateHolder musicHolder = new MusicStateHolder();
        if (musicType == 0) {
            // The default Music gets a path only if the bundled file exists in the cache "Music"
            // folder. The project music is set to null either way, whereas the no-music branch
            // stores an empty Music and clears AppConfig.musicPath.
            File srcFile = new File(CacheDirs.getSubDir(""), "Music/A_Little_Story.aac");
            if (srcFile.exists()) {
                music.setPath(srcFile.getAbsolutePath());
                musicPath = srcFile.getAbsolutePath();
                com.blankj.utilcode.util.LogUtils.i(musicPath + "                       musicPath");
            }
            musicHolder.setMusic(music);
            musicHolder.setFavorite(true);
            musicHolder.post();
            host.selectMusicType(musicType);
            EditProject.getInstance().setMusic(null);
        } else if (musicType == 1) {
            MusicCategoryActivity.startFromFragment(host.getFragment(), 10008, false, true);
            EditPageEvents.clickMusicLibrary();
        } else if (musicType == 2) {
            MusicCategory category = new MusicCategory();
            category.setName(host.getFragment().getResources().getString(2131886485));
            LocalMusicActivity.startFromFragment(host.getFragment(), category, 10001);
            EditPageEvents.clickMusicLocal();
        } else {
            music = new Music();
            EditProject.getInstance().setMusic(music);
            AppConfig.musicPath = "";
            musicHolder.setMusic(music);
            musicHolder.setFavorite(true);
            musicHolder.post();
            host.selectMusicType(musicType);
            EditPageEvents.clickMusicNone();
        }
    }

    /**
     * VIP status "yes" opens the cut popup directly. Otherwise, when isVipProCountry is false, the
     * VIP screen opens. Next, the popup opens when isVipAdDialogDue for the music type is false or
     * isRecentlyShown is true. If none of these apply and no remind reward is ready, the VIP
     * screen opens and one is preloaded. If a reward is ready, a remind dialog offers the VIP
     * screen or a rewarded ad.
     */
    private void checkVipAndCut() {
        if (AppConfig.vipStatus.equals("yes")) {
            showCutPopup();
        } else {
            if (!InterstitialAdController.getInstance().isVipProCountry()) {
                VipActivity.startVip(host.getFragment().getActivity(), "editPageCut");
                EditPageEvents.limit("cut");
            } else if (!InterstitialAdController.getInstance().isVipAdDialogDue(AdUnlockFunctionType.TYPE_MUSIC.getType())) {
                showCutPopup();
            } else {
                if (InterstitialAdController.getInstance().isRecentlyShown()) {
                    showCutPopup();
                } else {
                    if (!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
                        VipActivity.startVip(host.getFragment().getActivity(), "editPageCut");
                        EditPageEvents.limit("cut");
                        InterstitialAdController.getInstance().preloadVipRemind();
                    } else {
                        VipRemindDialog dialog2 = new VipRemindDialog(host.getFragment().getActivity(), "editPageCut");
                        dialog2.setActionListener(new VipRemindDialog.ActionListener() {
                            @Override
                            public void onAction(VipRemindDialog dialog, String action) {
                                VipActivity.startVip(host.getFragment().getActivity(), action);
                                EditPageEvents.limit("cut");
                                dialog.dismiss();
                            }
                        }).setVipListener(new VipRemindDialog.VipListener() {
                            @Override
                            public void onVipRequired(VipRemindDialog dialog) {

                                // On close, both the rewarded-ad setup callback and the show
                                // callback open the popup, dismiss the dialog and record the
                                // dialog as shown for the music type. Cancel only dismisses the
                                // dialog.
                                InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                                    @Override
                                    public void onClosed() {
                                        ToastUtils.showShort("onRewardedAdClosed");
                                        showCutPopup();
                                        dialog.dismiss();
                                        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_MUSIC.getType());
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                    }
                                });
                                InterstitialAdController.getInstance().showVipAd(host.getFragment().getActivity(), new InterstitialAdController.VipAdCallback() {
                                    @Override
                                    public void onClosed() {
                                        ToastUtils.showShort("onRewardedAdClosed");
                                        showCutPopup();
                                        dialog.dismiss();
                                        InterstitialAdController.getInstance().recordDialogShown(AdUnlockFunctionType.TYPE_MUSIC.getType());
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }).show();
                    }
                }
            }
        }
    }

    /**
     * Returns the absolute path of the bundled track in the cache "Music" folder, or "" if the
     * file is absent. In that case showCutPopup does nothing after resetDefaultMusic.
     */
    public String defaultMusicPath() {
        String defaultPath = "";
        File srcFile = new File(CacheDirs.getSubDir(""), "Music/A_Little_Story.aac");
        if (srcFile.exists()) {
            defaultPath = srcFile.getAbsolutePath();
        } else {
            defaultPath = "";
        }
        return defaultPath;
    }

    /**
     * Restores the default entry's preview, name and type and points AppConfig.musicPath at the
     * bundled file. Unlike selectMusicSource(0), it posts no event and leaves EditProject
     * unchanged.
     */
    public void resetDefaultMusic() {
        String previewAsset = "file:///android_asset/Music/A_Little_Story.png";
        host.setPreview(previewAsset);
        host.setName("A Little Story");
        musicType = 0;
        AppConfig.musicPath = defaultMusicPath();
    }

    /**
     * Both request codes take the same steps and differ only in the type sent to selectMusicType:
     * 1 for the library, 2 for local. A cancelled result, null data or an extra that is not a
     * Music changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 10008 && resultCode == Activity.RESULT_OK && result != null) {
            Serializable _music = result.getSerializableExtra("SELECTED_MUSIC");
            if (_music != null && _music instanceof Music) {
                Music music = (Music) _music;
                host.setPreview(music.getPreview());
                host.setName(music.getName());
                MusicStateHolder musicHeader = new MusicStateHolder();
                musicHeader.setMusic(music);
                musicHeader.post();
                EditProject.getInstance().setMusic(music);
                host.selectMusicType(1);
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK && result != null) {
            Serializable _music = result.getSerializableExtra("SELECTED_MUSIC");
            if (_music != null && _music instanceof Music) {
                Music music = (Music) _music;
                host.setPreview(music.getPreview());
                host.setName(music.getName());
                MusicStateHolder musicHeader = new MusicStateHolder();
                musicHeader.setMusic(music);
                musicHeader.post();
                EditProject.getInstance().setMusic(music);
                host.selectMusicType(2);
            }
        }
    }

    public void onMenuClick(int menuId) {
        switch (menuId) {
            // no music
            case 2131362522:
                selectMusicSource(3);
                break;
            // default music
            case 2131362519:
                selectMusicSource(0);
                break;
            // music library
            case 2131362520:
                selectMusicSource(1);
                // Recorded after the picker is opened; showCutPopup later hands it to MusicCutPop.
                selectedSource = "library";
                break;
            // local music
            case 2131362521:
                selectMusicSource(2);
                selectedSource = "local";
                break;
            // cut
            case 2131362518:
                // The no-music type shows a toast instead of cutting. Every other type pauses
                // playback before the check, so music stops even when the VIP screen opens instead
                // of the popup.
                if (musicType == 3) {
                    ToastUtils.showShort(host.getFragment().getString(2131886561));
                } else {
                    pauseMusic();
                    checkVipAndCut();
                }
                break;
            default:
                break;
        }
    }
}
