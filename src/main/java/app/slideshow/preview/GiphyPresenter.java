/*
 * Downloads a chosen Giphy GIF into the pictures download directory and posts it as a
 * GiphySecondHolder event with start 0 and end 100. A progress dialog stays up from the start of
 * the download until saving or an error. onGifEvent and onMenuClick pass events back to the
 * ResultView. The host's activity must be an EditActivity, because several calls cast it.
 */
package app.slideshow.preview;

import com.giphy.sdk.core.models.Media;
import com.evvedor.slideshow.edit.EditActivity;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;

import slideshow.edit.callback.ResultView;
import holder.GiphySecondHolder;
import holder.StringSinkHolder;
import app.media.GifDownloader;
import app.util2.MediaDirs;
import app.util2.ToastUtils2;

public class GiphyPresenter {
    private ResultView host;

    public GiphyPresenter(ResultView host) {
        this.host = host;
        setup();
    }

    private void setup() {

    }

    /**
     * The file name is the media id plus ".gif", so downloading the same GIF again targets the
     * same file.
     */
    public void downloadGif(Media media) {
        ((EditActivity) host.getActivity()).showProgressDialog2(false);

        String originalUrl = media.getImages().getOriginal().getGifUrl();
        String picturesDownloadDir = MediaDirs.getPicturesDownloadDir();
        String fileName = media.getId() + ".gif";

        GifDownloader.getInstance().download(originalUrl, picturesDownloadDir, fileName, new GifDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                System.out.println("下载中...===" + progress + "%");
            }

            @Override
            public void onSuccess() {
                // The saved path joins the download directory and the file name with "/".
                saveAndInsertGif(picturesDownloadDir + "/" + fileName);
            }

            @Override
            public void onError() {
                // The dialog and the toast are touched only inside runOnUiThread.
                host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((EditActivity) host.getActivity()).dismissProgressDialog2();
                        ToastUtils2.showToast(host.getActivity().getString(2131886297));
                    }
                });
            }
        });
    }

    private void saveAndInsertGif(String filePath) {
        GiphyTransfer giphy = new GiphyTransfer();
        // The id is the current millisecond time as a decimal string, and start and end default to
        // 0 and 100.
        giphy.setId("" + System.currentTimeMillis());
        giphy.setGiphyFilePath(filePath);
        giphy.setStart(0);
        giphy.setEnd(100);
        GiphySecondHolder holder = new GiphySecondHolder();
        holder.setGiphy(giphy);
        holder.post();

        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((EditActivity) host.getActivity()).dismissProgressDialog2();
            }
        });
    }

    public void onGifEvent(GiphySecondHolder holder) {
        // The range and the preview path both come from the event's GiphyTransfer, with the range
        // shown first.
        host.showGiphyRange(holder.getGiphy().getStart(), holder.getGiphy().getEnd());
        host.showGifPreview(holder.getGiphy().getGiphyFilePath());
    }

    public void onMenuClick(int menuId) {
        switch (menuId) {
            // done button
            case 2131361897:
                host.showSheet();
                // After the sheet opens, a "pause" string event is posted.
                StringSinkHolder holder = new StringSinkHolder();
                holder.setValue("pause");
                holder.post();
                break;
            default:
                break;
        }
    }
}
