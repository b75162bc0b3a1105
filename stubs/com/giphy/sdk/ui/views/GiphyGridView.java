// Stand-in for the GIPHY SDK (com.giphy.sdk, not served by any registry): the grid of GIPHY media.
// GIPHY's service can't be had here: the grid asks the backend stand-in (the app's base URL, system
// property "slideshow.api.url") for the media of the content's type matching its search query, shows
// each GIF in a cell (Glide) over the loading drawable, and reports a tapped cell through
// didSelectMedia.
package com.giphy.sdk.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GiphyGridView extends FrameLayout {
    private GPHGridCallback callback;
    private GPHContent content;
    private GiphyLoadingProvider loadingProvider;
    private int spanCount = 2;
    /**
     * This flag and showViewOnGiphy are stored but never read. No checkered background or
     * view-on-GIPHY action appears, unlike the SDK grid.
     */
    private boolean showCheckeredBackground = true;
    private boolean showViewOnGiphy = true;
    private final List<Media> items = new ArrayList<>();
    private final GridView grid;

    public GiphyGridView(Context context) {
        this(context, null);
    }

    public GiphyGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiphyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        grid = new GridView(context);
        grid.setNumColumns(spanCount);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int position) {
                return items.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int position, View convertView, ViewGroup parent) {
                ImageView cell = new ImageView(parent.getContext());
                cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, parent.getWidth() / spanCount));
                if (loadingProvider != null) {
                    cell.setBackground(loadingProvider.getLoadingDrawable(position));
                }
                cell.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.didSelectMedia(items.get(position));
                    }
                });
                Glide.with(cell).load(items.get(position).getImages().getOriginal().getGifUrl()).into(cell);
                return cell;
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(GPHGridCallback callback) {
        this.callback = callback;
    }

    public void setContent(final GPHContent content) {
        this.content = content;
        new Thread(() -> {
            final List<Media> found = fetch(content);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (content != GiphyGridView.this.content) {
                    return;
                }
                items.clear();
                items.addAll(found);
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                if (callback != null) {
                    callback.contentDidUpdate(items.size());
                }
            });
        }).start();
    }

    /** The backend's media of the content's type whose title holds its search query; none when it can't be reached. */
    private static List<Media> fetch(GPHContent content) {
        List<Media> found = new ArrayList<>();
        try {
            String query = content.getSearchQuery() == null ? "" : content.getSearchQuery();
            // The content's rating is never sent, so results are not filtered by it. A single
            // response fills the grid, and scrolling loads no further pages as the SDK grid does.
            URL url = new URL(System.getProperty("slideshow.api.url") + "giphy/v1/search?type="
                    + content.getMediaType().name() + "&q=" + URLEncoder.encode(query, "UTF-8"));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = url.openStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONArray data = new JSONObject(body.toString("UTF-8")).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject media = data.getJSONObject(i);
                found.add(new Media(media.getString("id"), new Images(new Image(media.getString("url")))));
            }
        } catch (Exception e) {
            found.clear();
        }
        return found;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        grid.setNumColumns(spanCount);
    }

    public void setGiphyLoadingProvider(GiphyLoadingProvider loadingProvider) {
        this.loadingProvider = loadingProvider;
    }

    public void setShowCheckeredBackground(boolean showCheckeredBackground) {
        this.showCheckeredBackground = showCheckeredBackground;
    }

    public void setShowViewOnGiphy(boolean showViewOnGiphy) {
        this.showViewOnGiphy = showViewOnGiphy;
    }
}
