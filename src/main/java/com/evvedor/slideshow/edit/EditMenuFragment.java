/*
 * Runs the lower editing panel of a slideshow editor. It holds a photo timeline with a transition
 * icon at each photo boundary, one horizontal track per sticker type (emoticon, text, gif), a tab
 * menu that opens one popup per tool, and a single selection cover that lets the user shorten or
 * lengthen whatever is selected. Photo length is a count drawn at dp2px(60) per unit, and sticker
 * length is a millisecond span drawn at dp2px(60) per whole second. Scroll offsets and playback
 * time convert into each other through getTimelineWidth(). Shared state is the cover's
 * coverSegment, EditProject.selectedIndex and three sticker adapters built lazily by
 * segment-change events. Most updates arrive as main-thread EventBus events, and event
 * registration happens only after bindViews has set every view those handlers touch.
 */
package com.evvedor.slideshow.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.giphy.sdk.core.models.Media;
import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdUnlockFunctionType;
import com.evvedor.slideshow.base.fragment.BaseFragment;
import com.evvedor.slideshow.edit.bean.EmoticonSticker;
import com.evvedor.slideshow.edit.bean.Frame;
import com.evvedor.slideshow.edit.bean.GiphySticker;
import com.evvedor.slideshow.edit.bean.GiphyTransfer;
import com.evvedor.slideshow.edit.bean.PhotoInfo;
import com.evvedor.slideshow.edit.bean.SvgaBean;
import com.evvedor.slideshow.edit.bean.TextSticker;
import com.evvedor.slideshow.edit.bean.filter.Filter;
import com.evvedor.slideshow.edit.bean.transition.Transition;
import com.evvedor.slideshow.edit.view.CropPop;
import com.evvedor.slideshow.edit.view.EditMenuViewPager;
import com.evvedor.slideshow.edit.view.EditSelectePhotoPop;
import com.evvedor.slideshow.edit.view.EffectPop;
import com.evvedor.slideshow.edit.view.EmoticonPop;
import com.evvedor.slideshow.edit.view.FacePop;
import com.evvedor.slideshow.edit.view.FilterItemView;
import com.evvedor.slideshow.edit.view.FilterPop;
import com.evvedor.slideshow.edit.view.FramePop;
import com.evvedor.slideshow.edit.view.GiphySheetDialog;
import com.evvedor.slideshow.edit.view.ImageCoverFrame;
import com.evvedor.slideshow.edit.view.ImageGroupLayout;
import com.evvedor.slideshow.edit.view.MusicPop;
import com.evvedor.slideshow.edit.view.PhotoTrackTextPop;
import com.evvedor.slideshow.edit.view.RotatePop;
import com.evvedor.slideshow.edit.view.SegmentType;
import com.evvedor.slideshow.edit.view.SelecteTransitionPop;
import com.evvedor.slideshow.edit.view.TextPop;
import com.evvedor.slideshow.edit.view.TimePop;
import com.evvedor.slideshow.edit.view.TransitionPop;
import com.evvedor.slideshow.photo.PhotoActivity;
import com.evvedor.slideshow.view.NormaProgressDialog;
import com.evvedor.slideshow.view.ObservableHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.ad.InterstitialAdController;
import analytics.EditPageEvents;
import org.greenrobot.eventbus.Subscribe;
import app.util.CollectionUtils;
import config.VideoConfig;
import app.media.GifDownloader;
import data.EditDataHolder;
import slideshow.edit.callback.ActivityProvider;
import slideshow.edit.callback.EffectDataHolder;
import app.events.EventBusHelper;
import holder.BooleanHolder;
import holder.EmptyHolderF;
import holder.DeleteSegmentHolder;
import holder.DurationHolder;
import holder.EmoticonAddHolder;
import holder.FrameHolder;
import holder.GiphyRemoveHolder;
import holder.GiphyAddHolder;
import holder.GiphyAltHolder;
import holder.GiphySecondHolder;
import holder.StringHolder;
import holder.StringSinkHolder;
import holder.StringValueWrapper;
import holder.TextAddHolder;
import holder.TransitionStateHolder;
import app.edit.adapter.MenuPagerAdapter;
import app.photo.model.ItemList;
import app.photo.model.StopCommand;
import app.photo.model.TextHolder;
import popup.PopupManager;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import callback.PopupCallback;
import app.slideshow.preview.ActivityInflater;
import app.slideshow.preview.VideoEditPresenter;
import app.slideshow.project.EditProject;
import config.AppConfig;
import tracking.ClickTracker;
import app.util2.AppPrefs;
import app.util2.MediaDirs;
import app.util2.ToastUtils2;

/**
 * Fragment hosting the edit menu and timeline; it expects to sit in an EditActivity, since its
 * handlers cast getActivity() to that type to reach its presenter.
 */
public class EditMenuFragment
        extends BaseFragment
        implements ActivityProvider, IconSelectAdapter.OnPositionSelectListener, View.OnClickListener {

    /**
     * Pager that shows one page per menu tab; onPositionSelected, showMainMenu and the Giphy
     * events all move it.
     */
    private EditMenuViewPager viewPager;
    private MenuPagerAdapter pagerAdapter;
    /**
     * Created in initEditController with this fragment as its ActivityProvider.
     */
    private ActivityInflater editController;
    /**
     * Giphy picker sheet, kept between calls to showGiphyDialog and set to null once a media item
     * is picked.
     */
    private GiphySheetDialog giphyDialog;
    private RecyclerView menuRecycler;
    /**
     * Menu icon strip; previousPosition on it is the tab that showMainMenu returns to after a
     * popup closes.
     */
    private IconSelectAdapter menuAdapter;
    /**
     * Tab that the two Giphy event handlers switch the pager back to when it shows another page.
     */
    private int pendingTabIndex;
    /**
     * Cached effect popup; it is set to null on dismiss, so the next showEffectPop builds a fresh
     * one.
     */
    private EffectPop effectPop;
    private ImageView addButton;
    private RecyclerView photoRecycler;
    private ObservableHorizontalScrollView timelineScrollView;
    /**
     * Holds the photo recycler, the transition icons, and the cover while a photo is selected.
     */
    private ViewGroup trackContainer;
    /**
     * Receives the cover while an emoticon, text or gif segment is selected, so the cover is drawn
     * over the sticker tracks.
     */
    private ViewGroup stickerContainer;
    /**
     * Photo options popup, built once by showPhotoPop and dismissed and cleared by resetSelection
     * or by a second tap on the same photo.
     */
    private EditSelectePhotoPop photoPop;
    /**
     * Vertical stack of sticker tracks, one RecyclerView per SegmentType, found again by using the
     * type as the view tag.
     */
    private LinearLayout segmentContainer;
    private NestedScrollView scrollContainer;
    EasyAdapter<PhotoInfo> photoAdapter;
    /**
     * Single selection overlay shared by every track. Its coverSegment records the selected type,
     * index and, for stickers, the label used to address the sticker controller; a null
     * coverSegment means nothing is selected.
     */
    ImageCoverFrame coverFrame;
    EasyAdapter<EmoticonSticker> emoticonAdapter;
    EasyAdapter<TextSticker> textAdapter;
    EasyAdapter<GiphySticker> giphyAdapter;
    private ProgressDialog progressDialog;
    private int selectedIndex = 0;
    /**
     * One icon per boundary between consecutive photos, rebuilt from scratch by every call to
     * refreshTransitionIcons.
     */
    ArrayList<ImageView> transitionIcons = new ArrayList<>();

    /**
     * Dismisses the sheet and drops the reference, so the next showGiphyDialog creates a new
     * GiphySheetDialog.
     */
    private void dismissGiphyDialog() {
        if (giphyDialog != null) {
            giphyDialog.dismiss();
            giphyDialog = null;
        }
    }

    /**
     * Rebuilds the transition icons from the current photo list and then hides the ones touching
     * the selected photo.
     */
    private void refreshTransitionIcons() {
        for (int i = 0; i < transitionIcons.size(); i++) {
            ImageView imageView = transitionIcons.get(i);
            // An icon may already have been detached, so only icons that still have a parent are
            // removed from the track.
            if (imageView.getParent() != null) {
                trackContainer.removeView(imageView);
            }
        }
        transitionIcons.clear();
        // Deferred with post so the recycler has laid out its children; icon positions come from
        // each child's right edge, which is only valid after layout.
        photoRecycler.post(new Runnable() {
            @Override
            public void run() {
                // The last visible child gets no icon because a boundary needs a photo on each
                // side. With three photos laid out, icons are made for children 0 and 1 only.
                for (int i = 0; i < photoRecycler.getChildCount(); i++) {
                    if (i < photoRecycler.getChildCount() - 1) {
                        View view = photoRecycler.getChildAt(i);
                        // Falls back to the application context when the fragment is detached
                        // while the posted work runs.
                        final ImageView imageView = new ImageView(getActivity() != null ? getActivity() : SlideshowApplication.getAppContext());
                        imageView.setImageResource(R.mipmap.ic_transition_chain_normal_white);
                        // The i-th laid-out child is paired with photos.get(i). A photo with no
                        // transition keeps the plain white chain icon set just above.
                        Transition transition = EditProject.getInstance().photos.get(i).transition;
                        if (transition != null) {
                            imageView.setImageResource(transition.getChainIcon());
                        }
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(24), ConvertUtils.dp2px(20));
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageView.setLayoutParams(layoutParams);
                        // Shifted left of photo i's right edge by dp2px(12), half of the dp2px(24)
                        // width given above, so the icon straddles the boundary.
                        imageView.setTranslationX(view.getRight() - ConvertUtils.dp2px(12));
                        trackContainer.addView(imageView);
                        transitionIcons.add(imageView);
                        // The tag carries the boundary index into the click listener, so the
                        // listener needs no captured loop variable.
                        imageView.setTag(i);
                        // A debounced click opens the transition picker for the boundary after
                        // photo i, between photo i and photo i+1.
                        imageView.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                            @Override
                            public void onDebouncingClick(View v) {
                                showSelectTransitionPop((Integer) imageView.getTag());
                                EditPageEvents.progressBarClickAnimation();
                            }
                        });
                    }
                }
                // Same hiding rule as a photo tap uses, reapplied after a rebuild so a selected
                // photo's neighbouring icons stay hidden. With three photos (icons 0 and 1):
                // selecting 0 hides icon 0, selecting 2 hides icon 1 (the last), and selecting 1
                // hides icons 1 and 0.
                if (coverFrame.coverSegment != null && coverFrame.coverSegment.type == SegmentType.Photo) {
                    if (coverFrame.coverSegment.index == 0) {
                        if (transitionIcons.size() > 0) {
                            transitionIcons.get(0).setVisibility(View.GONE);
                        }
                    } else if (coverFrame.coverSegment.index == EditProject.getInstance().photos.size() - 1) {
                        if (transitionIcons.size() > 0) {
                            transitionIcons.get(transitionIcons.size() - 1).setVisibility(View.GONE);
                        }
                    } else {
                        // The size check keeps index and index-1 inside the list when fewer icons
                        // were built than expected.
                        if (transitionIcons.size() > coverFrame.coverSegment.index) {
                            transitionIcons.get(coverFrame.coverSegment.index).setVisibility(View.GONE);
                            transitionIcons.get(coverFrame.coverSegment.index - 1).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the track for a sticker type, making a new 36dp-high horizontal list with an 8dp
     * bottom margin the first time. Tracks stack in the order their types first receive stickers.
     */
    private RecyclerView getOrCreateSegmentList(SegmentType type) {
        // The SegmentType itself is the tag, so each type maps to at most one list in
        // segmentContainer.
        RecyclerView trackList = segmentContainer.findViewWithTag(type);
        if (trackList == null) {
            trackList = new RecyclerView(getContext());
            trackList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(36));
            layoutParams.bottomMargin = ConvertUtils.dp2px(8);
            trackList.setLayoutParams(layoutParams);
            trackList.setTag(type);
            segmentContainer.addView(trackList);
        } else {
            // hideSegmentList only sets a track to GONE, so a reused track is made visible again
            // here once new stickers arrive.
            if (trackList.getVisibility() != View.VISIBLE) {
                trackList.setVisibility(View.VISIBLE);
            }
        }
        return trackList;
    }

    private int getTimelineWidth() {
        // Width used to map between scroll offset and time: the content width less the screen width. The
        // tap-to-scroll, progress and scroll-to-seek paths all use this one value, so they stay
        // inverse of each other.
        return timelineScrollView.getChildAt(0).getMeasuredWidth() - ScreenUtils.getAppScreenWidth();
    }

    /**
     * Opens the Giphy picker, reusing an existing sheet. The listener is set again on every call,
     * so the callbacks always refer to the current fragment state.
     */
    private void showGiphyDialog() {
        if (giphyDialog == null) {
            giphyDialog = new GiphySheetDialog();
        }
        giphyDialog.setListener(new GiphySheetDialog.Listener() {
            @Override
            public void onMediaSelected(Media media) {
                // The download starts before the sheet is dismissed; dismissGiphyDialog also sets
                // the field to null.
                downloadGif(media);
                dismissGiphyDialog();
            }

            @Override
            public void onDismiss() {
                // Closing the sheet returns the pager and menu strip to the previously selected
                // tab.
                showMainMenu();
            }
        });
        giphyDialog.show(getChildFragmentManager(), GiphyFragment.class.getName());
    }

    /**
     * Order matters: views are bound first, so the EventBus registration in initEditController can
     * only deliver events to handlers whose views already exist.
     */
    private void setupViews() {
        initEmptyHook();
        bindViews();
        initEditController();
    }

    private void initEditController() {
        // Registers this fragment's @Subscribe handlers, which EventBus then calls on the main
        // thread because each is declared with ThreadMode.MAIN.
        EventBusHelper.registerIfAbsent(this);
        editController = new ActivityInflater(this);
    }

    /**
     * Finds every view, builds the photo adapter and the cover's shorten and lengthen actions,
     * wires the menu and pager, and links timeline scrolling to the shared EditProject in both
     * directions.
     */
    private void bindViews() {
        // The cover is created here once and reused for every selection, by moving it between
        // trackContainer and stickerContainer.
        coverFrame = new ImageCoverFrame(getContext());
        scrollContainer = getView().findViewById(R.id.nestedscrollview);
        stickerContainer = getView().findViewById(R.id.layout_stick);
        segmentContainer = getView().findViewById(R.id.ll_segments);
        // Both containers get the same half-of-screen-width padding on each side, so the sticker tracks
        // and the photo track start at the same x.
        segmentContainer.setPadding(ScreenUtils.getScreenWidth() / 2, 0, ScreenUtils.getScreenWidth() / 2, 0);
        timelineScrollView = getView().findViewById(R.id.scroll_timeline);
        trackContainer = getView().findViewById(R.id.track);
        photoRecycler = getView().findViewById(R.id.recycler_photos);
        trackContainer.setPadding(ScreenUtils.getScreenWidth() / 2, 0, ScreenUtils.getScreenWidth() / 2, 0);
        // Debounced taps on the panel background or on the empty track area clear any selection.
        getView().setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                resetSelection();
            }
        });
        trackContainer.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                resetSelection();
            }
        });
        photoRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The adapter is bound straight to EditProject's photos list, so any change to that list
        // needs a notifyDataSetChanged to show.
        photoAdapter = new EasyAdapter<PhotoInfo>(EditProject.getInstance().photos, R.layout.item_photo) {
            @Override
            protected void bind(@NonNull ViewHolder holder, PhotoInfo photoInfo, int position) {
                // Holders are not recycled, so each cell keeps the views that loadImages builds
                // for its own photo.
                holder.setIsRecyclable(false);
                // loadImages is given the path and the count; the count also sets the cell width
                // at dp2px(60) per unit elsewhere in this class.
                holder.itemView.<ImageGroupLayout>findViewById(R.id.img_ly).loadImages(photoInfo.path, photoInfo.count);
            }
        };
        photoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(
                new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                        // Negative positions, such as RecyclerView's NO_POSITION (-1) for a cell
                        // that is leaving the adapter, are ignored.
                        if (position < 0) {
                            return;
                        }
                        // Playback is stopped first so the progress listener does not scroll the
                        // timeline and clear the selection being made.
                        new StopCommand().execute();
                        showPhotoPop(EditProject.getInstance().photos, position);
                        // The cover must leave its current parent before it is added again below;
                        // Android throws IllegalStateException when a view that already has a
                        // parent is added.
                        if (coverFrame.getParent() != null) {
                            ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                        }
                        showAllTransitionIcons();
                        photoAdapter.notifyDataSetChanged();
                        // Tapping the photo that is already selected toggles it off: the selection
                        // is cleared and the photo popup is closed.
                        if (coverFrame.coverSegment != null && coverFrame.coverSegment.index == position && coverFrame.coverSegment.type == SegmentType.Photo) {
                            coverFrame.coverSegment = null;
                            EditProject.getInstance().selectedIndex = -1;
                            if (photoPop != null) {
                                photoPop.dismiss();
                                photoPop = null;
                            }
                        } else {
                            // Photo selections carry no label; only type and index are stored.
                            coverFrame.coverSegment = new ImageCoverFrame.CoverSegment(SegmentType.Photo, position);
                            EditProject.getInstance().selectedIndex = position;
                            // The cover is added hidden and then given the tapped cell's left
                            // edge, the recycler's top and the cell's measured size.
                            coverFrame.setVisibility(View.INVISIBLE);
                            trackContainer.addView(coverFrame);
                            coverFrame.positionCover(view.getLeft(), photoRecycler.getTop(), view.getMeasuredWidth(), view.getMeasuredHeight());
                            if (position == 0) {
                                if (transitionIcons.size() > 0) {
                                    transitionIcons.get(0).setVisibility(View.GONE);
                                }
                            } else if (position == EditProject.getInstance().photos.size() - 1) {
                                if (transitionIcons.size() > 0) {
                                    transitionIcons.get(transitionIcons.size() - 1).setVisibility(View.GONE);
                                }
                            } else {
                                if (transitionIcons.size() > position) {
                                    transitionIcons.get(position).setVisibility(View.GONE);
                                    transitionIcons.get(position - 1).setVisibility(View.GONE);
                                }
                            }
                            photoAdapter.notifyDataSetChanged();
                            EditPageEvents.progressBarClickPhoto();
                            // Sums the durations of all photos before the tapped one, at count ×
                            // 1000 ms each, to find where the photo starts.
                            int totalDuration = 0;
                            for (int i = 0; i < position; i++) {
                                if (EditProject.getInstance().photos.size() > i) {
                                    totalDuration += EditProject.getInstance().photos.get(i).count * 1000;
                                }
                            }
                            // The start as a fraction of the total. With counts 3, 2, 5 and a
                            // getTotalDuration() of 10000, tapping photo 2 gives 5000 / 10000 =
                            // 0.5, so the timeline scrolls to half of getTimelineWidth().
                            float rate = totalDuration * 1.0f / EditProject.getInstance().getTotalDuration();
                            timelineScrollView.scrollTo((int) (rate * getTimelineWidth()), 0);
                        }
                    }

                    @Override
                    public boolean onItemLongClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
        // Handles the cover's two buttons. Each reads the selected type and index from
        // coverSegment and changes that one segment by 1000 ms or one count unit.
        coverFrame.actionListener = new ImageCoverFrame.CoverActionListener() {
            // shortens the selected segment by one second
            @Override
            public void onFirstAction() {
                // Sets the VideoConfig hasText flag on every shorten attempt, before the selection
                // check, so the flag is set even when nothing changes.
                VideoConfig.getInstance().setHasText(true);
                new StopCommand().execute();
                // Without a selection there is nothing to shorten; playback has still been
                // stopped.
                if (coverFrame.coverSegment == null) {
                    return;
                }
                // The presenter comes from the host activity; the photo branch uses it without a
                // null check, while the sticker branches return early when it is null.
                EditActivity activity = (EditActivity) getActivity();
                VideoEditPresenter presenter = activity.presenter;
                int index = coverFrame.coverSegment.index;
                SegmentType type = coverFrame.coverSegment.type;
                if (type == SegmentType.Photo) {
                    EditPageEvents.progressBarClickReduce("Photo");
                    // The floor is a count of 2: a count of 3 becomes 2, and a count of 2 is
                    // refused with a toast.
                    if (EditProject.getInstance().photos.get(index).count <= 2) {
                        ToastUtils.showShort(getString(R.string.slideshow_video_3));
                        return;
                    }
                    EditProject.getInstance().photos.get(index).count--;
                    // Posting a TextHolder also reaches onPhotoChangeEvent in this fragment, which
                    // rebuilds the transition icons for the new widths.
                    new TextHolder(EditProject.getInstance().photos.get(index).path).post();
                    photoAdapter.notifyDataSetChanged();
                    // Any change to photo length goes through onRemoveMusic on the presenter, as
                    // do deletion and the time popup's change event.
                    presenter.onRemoveMusic();
                    // The child is fetched now, while the index still maps to the laid-out cell.
                    // The cover is resized in the post, after the new count has been laid out, at
                    // ConvertUtils.dp2px(60) per unit of count.
                    final View child = photoRecycler.getChildAt(index);
                    photoRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverFrame.positionCover(child.getLeft(), photoRecycler.getTop(),
                                    ConvertUtils.dp2px(60) * EditProject.getInstance().photos.get(index).count, ConvertUtils.dp2px(60));
                            refreshTransitionIcons();
                        }
                    });
                } else if (type == SegmentType.Emoticon) {
                    EditPageEvents.progressBarClickReduce("emoji");
                    // A negative index cannot address the adapter list, so the branch stops before
                    // reading it.
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || emoticonAdapter == null) {
                        return;
                    }
                    final EmoticonSticker sticker = emoticonAdapter.getData().get(index);
                    // The floor is a duration of 2000 ms: 3000 ms becomes 2000 ms, while 2000 ms
                    // or less is refused with the same toast as photos.
                    if (sticker.getDuration() <= 2000) {
                        ToastUtils.showShort(getString(R.string.slideshow_video_3));
                        return;
                    }
                    // Only the end moves, so the start and the gap before the sticker stay the
                    // same and the next sticker's left margin grows by the freed time.
                    sticker.setEndTime(sticker.getEndTime() - 1000);
                    emoticonAdapter.getData().set(index, sticker);
                    emoticonAdapter.notifyDataSetChanged();
                    // Emoticons are addressed in the sticker controller by their asset path; texts
                    // and gifs use their id.
                    presenter.stickerController.setEmoticonEnd(sticker.getPath(), sticker.getEndTime());
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Emoticon);
                    if (segmentList != null) {
                        // The item view is read before the post, while the index still matches the
                        // laid-out child; the cover is then resized once the shorter item is laid
                        // out.
                        final View itemView = segmentList.getChildAt(index);
                        segmentContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cover width matches the item width rule: a 3000 ms sticker gives
                                // 3 × dp2px(60).
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                } else if (type == SegmentType.Text) {
                    EditPageEvents.progressBarClickReduce("text");
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || textAdapter == null) {
                        return;
                    }
                    // Same shortening rules as emoticons, applied to the text list and addressed
                    // by sticker id.
                    final TextSticker sticker = textAdapter.getData().get(index);
                    if (sticker.getDuration() <= 2000) {
                        ToastUtils.showShort(getString(R.string.slideshow_video_3));
                        return;
                    }
                    sticker.setEndTime(sticker.getEndTime() - 1000);
                    textAdapter.getData().set(index, sticker);
                    textAdapter.notifyDataSetChanged();
                    presenter.stickerController.setTextEnd(sticker.id, sticker.getEndTime());
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Text);
                    if (segmentList != null) {
                        final View itemView = segmentList.getChildAt(index);
                        segmentContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                } else if (type == SegmentType.Gif) {
                    EditPageEvents.progressBarClickReduce("Giphy");
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || giphyAdapter == null) {
                        return;
                    }
                    // Same shortening rules as emoticons, applied to the gif list and addressed by
                    // sticker id.
                    final GiphySticker sticker = giphyAdapter.getData().get(index);
                    if (sticker.getDuration() <= 2000) {
                        ToastUtils.showShort(getString(R.string.slideshow_video_3));
                        return;
                    }
                    sticker.setEndTime(sticker.getEndTime() - 1000);
                    giphyAdapter.getData().set(index, sticker);
                    giphyAdapter.notifyDataSetChanged();
                    presenter.stickerController.setGiphyEnd(sticker.id, sticker.getEndTime());
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Gif);
                    if (segmentList != null) {
                        final View itemView = segmentList.getChildAt(index);
                        segmentContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                }
            }

            // extends the selected segment by one second
            @Override
            public void onSecondAction() {
                // Sets the same VideoConfig flag and stops playback before the selection check, as
                // the shorten action does.
                VideoConfig.getInstance().setHasText(true);
                new StopCommand().execute();
                if (coverFrame.coverSegment == null) {
                    return;
                }
                int index = coverFrame.coverSegment.index;
                VideoEditPresenter presenter = ((EditActivity) getActivity()).presenter;
                SegmentType type = coverFrame.coverSegment.type;
                if (type == SegmentType.Photo) {
                    EditPageEvents.progressBarClickIncrease("Photo");
                    // Photo counts grow by one unit with no upper limit checked here; the cover is
                    // then widened to the new count.
                    EditProject.getInstance().photos.get(index).count++;
                    photoAdapter.notifyDataSetChanged();
                    presenter.onRemoveMusic();
                    final View child = photoRecycler.getChildAt(index);
                    photoRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            coverFrame.positionCover(child.getLeft(), photoRecycler.getTop(),
                                    ConvertUtils.dp2px(60) * EditProject.getInstance().photos.get(index).count, ConvertUtils.dp2px(60));
                            refreshTransitionIcons();
                        }
                    });
                } else if (type == SegmentType.Emoticon) {
                    EditPageEvents.progressBarClickIncrease("emoji");
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || emoticonAdapter == null) {
                        return;
                    }
                    // A sticker may only grow into free time. The last one must end at least 1000
                    // ms before the project's total; any other must leave at least 1000 ms before
                    // the next sticker starts.
                    final EmoticonSticker sticker = emoticonAdapter.getData().get(index);
                    // With a total of 10000 ms, a last sticker ending at 9000 may grow to 10000,
                    // but one ending at 9500 is refused because 9500 > 9000.
                    if (index == emoticonAdapter.getData().size() - 1) {
                        if (sticker.getEndTime() > EditProject.getInstance().getTotalDuration() - 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    } else {
                        // With an end of 4000 and the next start at 4800 the gap is 800 ms and the
                        // extension is refused; at 5000 the gap is exactly 1000 and the sticker
                        // grows to touch the next one.
                        if (emoticonAdapter.getData().get(index + 1).getStartTime() - sticker.getEndTime() < 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    }
                    // The end is changed and the controller told before the adapter refreshes, so
                    // the redrawn width and the next item's margin use the new end.
                    sticker.setEndTime(sticker.getEndTime() + 1000);
                    presenter.stickerController.setEmoticonEnd(sticker.getPath(), sticker.getEndTime());
                    emoticonAdapter.notifyDataSetChanged();
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Emoticon);
                    if (segmentList != null) {
                        final View itemView = segmentList.getChildAt(index);
                        // The new width is read after the list has relaid out with the longer
                        // item.
                        segmentList.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                } else if (type == SegmentType.Text) {
                    EditPageEvents.progressBarClickIncrease("text");
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || textAdapter == null) {
                        return;
                    }
                    final TextSticker sticker = textAdapter.getData().get(index);
                    if (index == textAdapter.getData().size() - 1) {
                        if (sticker.getEndTime() > EditProject.getInstance().getTotalDuration() - 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    } else {
                        if (textAdapter.getData().get(index + 1).getStartTime() - sticker.getEndTime() < 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    }
                    sticker.setEndTime(sticker.getEndTime() + 1000);
                    presenter.stickerController.setTextEnd(sticker.id, sticker.getEndTime());
                    textAdapter.notifyDataSetChanged();
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Text);
                    if (segmentList != null) {
                        final View itemView = segmentList.getChildAt(index);
                        segmentList.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                } else if (type == SegmentType.Gif) {
                    EditPageEvents.progressBarClickIncrease("Giphy");
                    if (index < 0) {
                        return;
                    }
                    if (presenter == null || giphyAdapter == null) {
                        return;
                    }
                    final GiphySticker sticker = giphyAdapter.getData().get(index);
                    if (index == giphyAdapter.getData().size() - 1) {
                        if (sticker.getEndTime() > EditProject.getInstance().getTotalDuration() - 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    } else {
                        if (giphyAdapter.getData().get(index + 1).getStartTime() - sticker.getEndTime() < 1000) {
                            ToastUtils.showShort(getString(R.string.slideshow_video_2));
                            return;
                        }
                    }
                    sticker.setEndTime(sticker.getEndTime() + 1000);
                    presenter.stickerController.setGiphyEnd(sticker.id, sticker.getEndTime());
                    giphyAdapter.notifyDataSetChanged();
                    RecyclerView segmentList = segmentContainer.findViewWithTag(SegmentType.Gif);
                    if (segmentList != null) {
                        final View itemView = segmentList.getChildAt(index);
                        segmentList.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                                coverFrame.positionCover(segmentList.getLeft() + itemView.getLeft(), segmentList.getTop(),
                                        width, itemView.getMeasuredHeight());
                            }
                        });
                    }
                }
            }
        };
        // Draws the first set of transition icons; the posted part of refreshTransitionIcons waits
        // for the photo recycler's first layout.
        refreshTransitionIcons();

        menuRecycler = getView().findViewById(R.id.recycler_menu);
        menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // This fragment is the selection listener, so a tap on a menu icon ends in
        // onPositionSelected.
        menuAdapter = new IconSelectAdapter(getActivity(), this);
        menuRecycler.setAdapter(menuAdapter);

        pagerAdapter = new MenuPagerAdapter(getChildFragmentManager());
        viewPager = getView().findViewById(R.id.view_pager);
        // The offscreen limit equals the page count, so every menu page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        // The add-photo button is hidden while the photo popup is showing and shown again by
        // resetSelection.
        addButton = getView().findViewById(R.id.btn_add_photo);
        addButton.setOnClickListener(this);

        // Any touch on the timeline stops playback; returning false lets the scroll view still
        // handle the drag.
        timelineScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                new StopCommand().execute();
                return false;
            }
        });
        // Playback progress from the project drives the timeline: the scroll follows scale ×
        // getTimelineWidth(), and any selection is cleared since its cover would no longer match
        // the moving view.
        EditProject.getInstance().addListener(new EditProject.ProjectListener() {
            @Override
            public void onProgress(float scale, int time) {
                timelineScrollView.smoothScrollTo((int) (scale * getTimelineWidth()), 0);
                resetSelection();
            }

            @Override
            public void onIndexChanged(int index) {
            }

            @Override
            public void onCleared() {
            }
        });
        // Only scroll changes flagged as triggered write back into the project, so scrolls caused
        // by the flag-less paths here do not loop back as a seek.
        timelineScrollView.scrollListener = new ObservableHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, boolean triggered) {
                if (triggered) {
                    EditActivity activity = (EditActivity) getActivity();
                    VideoEditPresenter editPresenter = activity.presenter;
                    // Before the presenter exists a scroll changes nothing in the project.
                    if(editPresenter == null) {
                        return;
                    }
                    // The scroll offset becomes a fraction and then a time. With scrollX 300 and a
                    // timeline width of 1200 the scale is 0.25; with a total of 20000 ms the
                    // preview cursor becomes 5000.
                    EditProject.getInstance().scale = scrollX * 1.0f / getTimelineWidth();
                    EditProject.getInstance().previewCursor = (int) (EditProject.getInstance().getTotalDuration() * EditProject.getInstance().scale);
                    // After the shared scale and cursor are updated, the playback listener, the
                    // preview position and sticker visibility are all refreshed from them.
                    editPresenter.playbackListener.onProgress(EditProject.getInstance().scale, EditProject.getInstance().getTotalDuration());
                    editPresenter.previewController.setPosition(EditProject.getInstance().previewCursor);
                    editPresenter.stickerController.refreshStickerVisibility();
                }
            }
        };
    }

    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    private void initEmptyHook() {
    }

    /**
     * Hides a type's track without removing it, so getOrCreateSegmentList can show the same list
     * again later.
     */
    private void hideSegmentList(SegmentType type) {
        RecyclerView trackList = segmentContainer.findViewWithTag(type);
        if (trackList != null) {
            trackList.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every sign of a selection: project index, cover segment and cover view, hidden
     * transition icons, the photo popup and the sticker text popup. It then shows the add button
     * that the photo popup hid.
     */
    private void resetSelection() {
        EditProject.getInstance().selectedIndex = -1;
        coverFrame.coverSegment = null;
        if (coverFrame.getParent() != null) {
            ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
        }
        showAllTransitionIcons();
        if (photoPop != null) {
            photoPop.dismiss();
            photoPop = null;
        }
        PhotoTrackTextPop.dismissPop();
        addButton.setVisibility(View.VISIBLE);
    }

    private void showAllTransitionIcons() {
        for (int i = 0; i < transitionIcons.size(); i++) {
            transitionIcons.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a new crop popup each time; it is destroyed on dismiss and dismissal returns the menu
     * to its previous tab.
     */
    private void showCropPop() {
        final CropPop cropPop = new CropPop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        // When the popup is created, the first frame marked selected in
                        // EditDataHolder.frames is posted in a FrameHolder; nothing is posted when
                        // the list is empty or no frame is selected. The other tool popups below
                        // repeat this step.
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(cropPop)
                .show();
    }

    /**
     * Shows the photo options popup. The popup is built only the first time; later calls just show
     * it again if it is hidden.
     */
    private void showPhotoPop(ArrayList<PhotoInfo> photoList, int currentItem) {
        if (photoPop == null) {
            photoPop = new EditSelectePhotoPop(getActivity());
            // Shifted down by 150 and shown without a shadow, so the timeline behind it stays
            // visible.
            new PopupManager.PopupBuilder(getActivity())
                    .hasShadowBg(false)
                    .offsetY(150)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .isClickThrough(false)
                    .hasStatusBar(false)
                    .autoOpenSoftInput(true)
                    .setPopupCallback(new PopupCallback() {
                        @Override
                        public void onCreated(BasePopupView popupView) {
                            super.onCreated(popupView);
                            List<Frame.Frames> list = EditDataHolder.frames;
                            if (CollectionUtils.isListEmpty(list)) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isSelected()) {
                                    FrameHolder frameHolder = new FrameHolder();
                                    frameHolder.setFrames(list.get(i));
                                    frameHolder.post();
                                    return;
                                }
                            }

                        }

                        @Override
                        public void onShow(BasePopupView popupView) {
                            super.onShow(popupView);
                            // The add button is hidden while photo options are up and shown again
                            // by resetSelection.
                            addButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            // Closing the popup by any route also drops the photo selection and
                            // its cover.
                            resetSelection();
                        }
                    })
                    .asCustom(photoPop)
                    .show();
        } else {
            if (!photoPop.isShow()) {
                photoPop.show();
            }
        }
    }

    /**
     * Opens the effects popup, or shows the cached one again if it still exists.
     */
    private void showEffectPop() {
        if (effectPop == null) {
            effectPop = new EffectPop(getActivity());
            new PopupManager.PopupBuilder(getActivity())
                    .hasShadowBg(false)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .isClickThrough(false)
                    .hasStatusBar(false)
                    .autoOpenSoftInput(true)
                    .setPopupCallback(new PopupCallback() {
                        @Override
                        public void onCreated(BasePopupView popupView) {
                            super.onCreated(popupView);
                            // Effects use their own list: the first EffectData marked selected is
                            // posted in an EffectDataHolder when the popup is created.
                            List<SvgaBean.EffectData> list = EditDataHolder.effects;
                            if (CollectionUtils.isListEmpty(list)) {
                                return;
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).isSelected()) {
                                    EffectDataHolder effectHolder = new EffectDataHolder();
                                    effectHolder.setEffectData(list.get(i));
                                    effectHolder.post();
                                    return;
                                }
                            }

                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            // Clearing the field here is what makes the next showEffectPop build a
                            // new popup, since the old one is destroyed on dismiss.
                            effectPop = null;
                            showMainMenu();
                        }
                    })
                    .asCustom(effectPop)
                    .show();
        } else {
            effectPop.show();
        }
    }

    /**
     * Opens a new emoticon picker each time; the picked stickers come back through
     * onEmotionSegmentChangeEvent.
     */
    private void showEmoticonPop() {
        final EmoticonPop emoticonPop = new EmoticonPop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(emoticonPop)
                .show();
    }

    /**
     * Opens a new face popup; the setup and dismissal match the other tool popups.
     */
    private void showFacePop() {
        final FacePop pop = new FacePop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(pop)
                .show();
    }

    /**
     * Opens a filter popup built with requireContext(), so it throws when the fragment is not
     * attached.
     */
    private void showFilterPop() {
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Filter> list = EditDataHolder.filters;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                // FilterItemView is used here only as a carrier: the first
                                // selected Filter is set on it and posted.
                                FilterItemView filterItemView = new FilterItemView();
                                filterItemView.setFilter(list.get(i));
                                filterItemView.post();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(new FilterPop(requireContext()))
                .show();
    }

    private void showFramePop() {
        final FramePop framePop = new FramePop(getActivity());
        // The frame popup is the only tool popup here that reserves space for the navigation bar.
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasNavigationBar(true)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(framePop)
                .show();
    }

    /**
     * Offers a rewarded-ad dialog for a locked tool, at most once every 24 hours. The event
     * argument is not read.
     */
    private void requestUnlockIfNeeded(final String adUnlockFunctionType, String event) {
        if(AppConfig.vipStatus.equals("yes")) {
            return;
        }
        // Checked in order: VIP users, countries outside the offer, tools whose dialog is not due,
        // and a recent ad showing each end here; when the rewarded ad is not loaded it is only
        // preloaded.
        if(!InterstitialAdController.getInstance().isVipProCountry()) {
            return;
        } else  if(!InterstitialAdController.getInstance().isVipAdDialogDue(adUnlockFunctionType)) {
            return;
        } else if(InterstitialAdController.getInstance().isRecentlyShown()) {
            return;
        }
        else if(!InterstitialAdController.getInstance().isVipRemindRewardedReady()) {
            InterstitialAdController.getInstance().preloadVipRemind();
            return;
        }

        // the dialog is shown at most once a day
        long lastTime = AppPrefs.getInstance().getLastShowEditMenuTime();
        // 24 × 60 × 60 × 1000 is 86,400,000 ms, which fits in an int. A stored 0 means the dialog
        // was never shown, so the first check passes.
        if (lastTime != 0 && System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000) {
            return;
        }
        // The time is saved before the dialog appears, so even a cancelled dialog starts the
        // 24-hour wait.
        AppPrefs.getInstance().setLastShowEditMenuTime(System.currentTimeMillis());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog uses a custom layout with a transparent window background, so only the
        // layout's own drawing shows.
        View view = View.inflate(getActivity(),R.layout.dialog_funs_ad, null);
        TextView tv = view.findViewById(R.id.message);

        tv.setText(getActivity().getResources().getString(R.string.finish_audio_edit_to_watch_ads));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Cancel just closes the dialog.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(view);
                dialog.dismiss();
            }
        });
        // The close icon starts the rewarded flow; both callback pairs close the dialog, and a
        // success records the tool type as shown.
        view.findViewById(R.id.iv_copy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.track(view);
                InterstitialAdController.getInstance().initRewardedVipAd(new InterstitialAdController.VipAdCallback() {
                    @Override
                    public void onSuccess() {
                        InterstitialAdController.getInstance().recordDialogShown(adUnlockFunctionType);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                InterstitialAdController.getInstance().showVipAd(getActivity(), new InterstitialAdController.VipAdCallback() {
                    @Override
                    public void onSuccess() {
                        InterstitialAdController.getInstance().recordDialogShown(adUnlockFunctionType);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a new music popup; its setup matches the other tool popups.
     */
    private void showMusicPop() {
        final MusicPop musicPop = new MusicPop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(musicPop)
                .show();
    }

    /**
     * Maps a menu index to its tool: 0 transition, 1 effects, 2 Giphy, 3 frame, 4 music, 5
     * emoticon, 6 filter, 7 text, 8 time, 9 face, 10 crop, 11 rotate. Only effects, frame and
     * filter go through the ad offer first.
     */
    private void dispatchMenuAction(int position) {
        if (position == 2) {
            showGiphyDialog();
            //暂停音乐
            StringSinkHolder stringSinkHolder = new StringSinkHolder();
            // The sink holder is posted after the sheet is opened, and the Giphy click is logged
            // last.
            stringSinkHolder.setValue("pauseMusic");
            stringSinkHolder.post();

            EditPageEvents.clickGiphy();
        } else if (position == 1) {
            requestUnlockIfNeeded(AdUnlockFunctionType.TYPE_EFFECT.getType(), "effects");
            showEffectPop();
        } else if (position == 3) {
            requestUnlockIfNeeded(AdUnlockFunctionType.TYPE_FRAME.getType(), "frame");
            showFramePop();
        }
        // The if statements are independent, but each index matches exactly one branch, so one
        // tool opens per call.
        if (position == 5) {
            showEmoticonPop();
        }
        if (position == 0) {
            showTransitionPop();
        }
        if (position == 4) {
            showMusicPop();
        }
        if (position == 6) {
            requestUnlockIfNeeded(AdUnlockFunctionType.TYPE_FILTER.getType(), "Filter");
            showFilterPop();
        }
        if (position == 7) {
            showTextPop();
        }
        if (position == 8) {
            showTimePop();
        }
        if (position == 9) {
            showFacePop();
        }
        if (position == 10) {
            showCropPop();
        }
        if (position == 11) {
            showRotatePop();
        }
    }

    /**
     * Opens a new rotate popup; its setup matches the other tool popups.
     */
    private void showRotatePop() {
        final RotatePop pop = new RotatePop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(pop)
                .show();
    }

    /**
     * Opens the transition picker for one photo boundary, using the index stored on the tapped
     * icon's tag.
     */
    private void showSelectTransitionPop(int index) {
        // The boundary index goes to the popup's constructor; a chosen transition leads to
        // onTransitionEvent redrawing the icons.
        SelecteTransitionPop transitionPop = new SelecteTransitionPop(requireContext(), index);
        new PopupManager.PopupBuilder(requireContext())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    // Unlike the menu popups, dismissing this one does not call showMainMenu,
                    // because it is opened from the track rather than from a tab.
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                    }
                })
                .asCustom(transitionPop)
                .show();
    }

    /**
     * Opens a new text popup; new text stickers come back through onTextSegmentChangeEvent.
     */
    private void showTextPop() {
        final TextPop textPop = new TextPop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(textPop)
                .show();
    }

    /**
     * Opens a new duration popup; its changes reach onTimeEvent, which resizes the photo track.
     */
    private void showTimePop() {
        final TimePop timePop = new TimePop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }
                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(timePop)
                .show();
    }

    /**
     * Opens the transition popup for menu index 0; its setup matches the other tool popups.
     */
    private void showTransitionPop() {
        final TransitionPop transitionPop = new TransitionPop(getActivity());
        new PopupManager.PopupBuilder(getActivity())
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .isClickThrough(false)
                .hasStatusBar(false)
                .autoOpenSoftInput(true)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onCreated(BasePopupView popupView) {
                        super.onCreated(popupView);
                        List<Frame.Frames> list = EditDataHolder.frames;
                        if (CollectionUtils.isListEmpty(list)) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isSelected()) {
                                FrameHolder frameHolder = new FrameHolder();
                                frameHolder.setFrames(list.get(i));
                                frameHolder.post();
                                return;
                            }
                        }

                    }

                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        showMainMenu();
                    }
                })
                .asCustom(transitionPop)
                .show();
    }

    /**
     * Downloads a picked Giphy item as a GIF and hands its file path on as a sticker.
     */
    public void downloadGif(Media media) {
        // 下载进度对话框
        showProgress(false);
        // The URL of the original rendition is used, stored in the pictures download directory
        // under the media id plus .gif, so picking the same item again writes to the same name.
        final String url = media.getImages().getOriginal().getGifUrl();
        final String path = MediaDirs.getPicturesDownloadDir();
        final String name = media.getId() + ".gif";
        GifDownloader.getInstance().download(url, path, name, new GifDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is only printed to standard output; the dialog shows no percentage.
                System.out.println("下载中..." + "===" + progress + "%");
            }

            @Override
            public void onSuccess() {
                // Once the fragment is detached there is no activity to run UI work on, so the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The download callbacks may come on another thread, so the dialog is closed
                // through runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
                // A main-looper handler posts the sticker 300 ms after success, after the progress
                // dialog has been dismissed.
                Handler handler = new Handler(Looper.getMainLooper());
                // 延迟300ms
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiphyTransfer transfer = new GiphyTransfer();
                        // The id is the current time in milliseconds as a string, so two stickers
                        // made from the same GIF still get different ids.
                        transfer.setId(System.currentTimeMillis() + "");
                        transfer.setGiphyFilePath(path + "/" + name);
                        // Start 0 and end 100 are the span handed to the transfer; the code here
                        // does not set them from the project duration.
                        transfer.setStart(0);
                        transfer.setEnd(100);
                        GiphySecondHolder giphyTransferHolder = new GiphySecondHolder();
                        // The GiphySecondHolder post also reaches onGiphyEvent in this fragment,
                        // which switches the pager back to pendingTabIndex.
                        giphyTransferHolder.setGiphy(transfer);
                        giphyTransferHolder.post();
                    }
                }, 300);
            }

            @Override
            public void onError() {
                // Same detached check as on success; on error a toast is shown and the dialog
                // closed.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(getActivity().getString(R.string.download_fail));
                        dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * Safe to call when the dialog was never created or is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Puts the pager and menu strip back on the tab recorded as previousPosition, undoing the tab
     * switch made when a tool was opened.
     */
    public void showMainMenu() {
        viewPager.setCurrentItem(menuAdapter.previousPosition);
        menuAdapter.setSelectedPosition(menuAdapter.previousPosition);
    }

    /**
     * The dialog is created once and reused. The cancelable flag is only applied at creation, so a
     * later call with true does not change a dialog first made with false.
     */
    public void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new NormaProgressDialog(getActivity(), R.style.dialog);
            progressDialog.setCancelable(cancelable);
        }
        progressDialog.show();
    }

    /**
     * A BooleanHolder that is not enabled sends the menu back to its previous tab; an enabled one
     * changes nothing here.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBoxShowEvent(BooleanHolder event) {
        if (!event.isEnabled()) {
            showMainMenu();
        }
    }

    /**
     * Only the add-photo button uses this listener; it opens photo picking from the selection
     * screen and logs the click.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.track(view);
        int id = view.getId();
        if (id == R.id.btn_add_photo) {
            PhotoActivity.startFromSelection(getActivity());

            EditPageEvents.clickAddPhoto();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_menu, container, false);
    }

    /**
     * Asks before deleting the selected item. With nothing selected no dialog appears.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDeletePhotoEvent(EmptyHolderF event) {
        if (coverFrame.coverSegment == null) {
            return;
        }
        new PopupManager.PopupBuilder(getContext()).asConfirm(
                null,
                getString(R.string.slideshow_video_4),
                getString(R.string.cancel),
                getString(R.string.ok),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The selection is checked again on confirm because it may have changed
                        // while the dialog was open; only photo selections are deleted here.
                        if (coverFrame != null && coverFrame.coverSegment != null && coverFrame.coverSegment.type == SegmentType.Photo) {
                            int index = coverFrame.coverSegment.index;
                            // Removing the photo shifts the later photos down, so the adapter is
                            // refreshed and the icons rebuilt before the cover is detached.
                            EditProject.getInstance().removePhoto(index);
                            EditActivity activity = (EditActivity) getActivity();
                            VideoEditPresenter presenter = activity.presenter;
                            presenter.onRemoveMusic();
                            photoAdapter.notifyDataSetChanged();
                            refreshTransitionIcons();

                            // The selected index is reset only when the cover was still attached.
                            if (coverFrame.getParent() != null) {
                                ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                                EditProject.getInstance().selectedIndex = -1;
                            }
                        }
                    }
                },
                null,
                false)
                .show();
    }

    /**
     * Removes the selected sticker through the sticker controller, using the label the cover
     * stored at selection (path for emoticons, id for texts and gifs). Photo selections are
     * ignored. The track lists are trimmed by the remove-event handlers.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDeleteSegmentEvent(DeleteSegmentHolder event) {
        if (coverFrame == null || coverFrame.coverSegment == null) {
            return;
        }
        EditActivity activity = (EditActivity) getActivity();
        VideoEditPresenter editPresenter = activity.presenter;
        if (editPresenter == null) {
            return;
        }
        if (coverFrame.coverSegment.type == SegmentType.Emoticon) {
            editPresenter.stickerController.removeEmoticon(coverFrame.coverSegment.label);
        } else if (coverFrame.coverSegment.type == SegmentType.Text) {
            editPresenter.stickerController.removeText(coverFrame.coverSegment.label);
        } else if (coverFrame.coverSegment.type == SegmentType.Gif) {
            editPresenter.stickerController.removeGiphy(coverFrame.coverSegment.label);
        }

    }

    /**
     * Resets the shared EditProject singleton once the fragment is destroyed, after removing this
     * fragment's sticky events through EventBusHelper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeSticky(this);
        EditProject.getInstance().clear();
    }

    /**
     * Drops the emoticon whose path matches the event value from the track list. Only the first
     * match is removed, and the cover is detached only when a match is found.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEmoticonRemoveEvent(StringValueWrapper event) {
        if (emoticonAdapter == null) {
            return;
        }
        List<EmoticonSticker> data = emoticonAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getPath().equals(event.value)) {
                if (coverFrame.getParent() != null) {
                    ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                }
                data.remove(i);
                break;
            }
        }
        emoticonAdapter.notifyDataSetChanged();
        // When the list becomes empty and a segment is selected, hideSegmentList is given that
        // segment's type; resetSelection then clears the rest.
        if (data.isEmpty()) {
            if (coverFrame.coverSegment != null) {
                hideSegmentList(coverFrame.coverSegment.type);
            }
        }
        resetSelection();
    }

    /**
     * Rebuilds the emoticon track from the sticker controller's list, making the track and its
     * adapter on the first event and replacing the data after that.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEmotionSegmentChangeEvent(EmoticonAddHolder event) {
        EditActivity activity = (EditActivity) getActivity();
        VideoEditPresenter presenter = activity.presenter;
        if(presenter == null) {
            return;
        }
        List<EmoticonSticker> stickerList = presenter.stickerController.getEmoticonStickers();
        LogUtils.v(stickerList);
        final RecyclerView stickerSegmentList = getOrCreateSegmentList(SegmentType.Emoticon);
        // The adapter and its click listener are created once; later events only swap in the
        // controller's current list.
        if (emoticonAdapter == null) {
            emoticonAdapter = new EasyAdapter<EmoticonSticker>(stickerList, R.layout.item_image) {
                @Override
                protected void bind(@NonNull ViewHolder holder, EmoticonSticker sticker, int position) {
                    holder.setIsRecyclable(false);
                    ImageView imageView = (ImageView) holder.getView(R.id.image);
                    Glide.with(holder.itemView)
                            .load("file:///android_asset/" + sticker.getPath())
                            .into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    // Items sit side by side in a horizontal list, so each left margin is the gap
                    // since the previous sticker's end, or since time zero for the first item. The
                    // stickers must therefore be in start-time order.
                    float diffRatio = 0.0f;
                    if (position == 0) {
                        diffRatio = sticker.getStartTime() * 1.0f / EditProject.getInstance().getTotalDuration();
                    } else {
                        EmoticonSticker pre = getData().get(position - 1);
                        diffRatio = (sticker.getStartTime() - pre.getEndTime()) * 1.0f / EditProject.getInstance().getTotalDuration();
                    }
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // Width is whole seconds times dp2px(60). getDuration() is divided by 1000
                    // first, so 2500 ms gives 2 and the last half second adds no width.
                    param.width = sticker.getDuration() / 1000 * ConvertUtils.dp2px(60);
                    // The gap share is scaled by the photo track's measured width. With a total of
                    // 10000 ms and a first sticker starting at 2000, the margin is 0.2 of that
                    // width.
                    param.leftMargin = (int) (diffRatio * photoRecycler.getMeasuredWidth());
                    LogUtils.i("position: " + position + "   leftMargin: " + param.leftMargin + "  width: " + param.width);
                    holder.itemView.setLayoutParams(param);
                }
            };
            stickerSegmentList.setAdapter(emoticonAdapter);
            // Tapping a sticker moves the cover into the sticker area and clears any photo
            // selection; tapping the selected sticker again clears the selection.
            emoticonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    new StopCommand().execute();
                    if (coverFrame.getParent() != null) {
                        ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                    }
                    showAllTransitionIcons();
                    EditProject.getInstance().selectedIndex = -1;
                    photoAdapter.notifyDataSetChanged();
                    if (coverFrame.coverSegment != null && coverFrame.coverSegment.index == position && coverFrame.coverSegment.type == SegmentType.Emoticon) {
                        resetSelection();
                    } else {
                        // The emoticon's path becomes the cover label, which onDeleteSegmentEvent
                        // later passes to removeEmoticon.
                        coverFrame.coverSegment = new ImageCoverFrame.CoverSegment(SegmentType.Emoticon, position, emoticonAdapter.getData().get(position).getPath());
                        coverFrame.setVisibility(View.INVISIBLE);
                        stickerContainer.addView(coverFrame);
                        // The item's x inside its list is added to the list's own left, since the
                        // cover lives in stickerContainer and not inside the list.
                        coverFrame.positionCover(stickerSegmentList.getLeft() + view.getLeft(), stickerSegmentList.getTop(), view.getMeasuredWidth(), view.getMeasuredHeight());
                        // The isText flag is false here because the type is Emoticon, and no text
                        // sticker is passed.
                        PhotoTrackTextPop.showPop(getContext(), coverFrame.coverSegment.type == SegmentType.Text, null);
                        EditPageEvents.progressBarClickStickers("emoji");
                    }
                }

                @Override
                public boolean onItemLongClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            emoticonAdapter.setData(stickerList);
            emoticonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same removal as for emoticons, matching the gif's id against the event value.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGifRemoveEvent(GiphyRemoveHolder event) {
        if (giphyAdapter == null) {
            return;
        }
        List<GiphySticker> data = giphyAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id.equals(event.getValue())) {
                if (coverFrame.getParent() != null) {
                    ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                }
                data.remove(i);
                break;
            }
        }
        giphyAdapter.notifyDataSetChanged();
        if (data.isEmpty()) {
            if (coverFrame.coverSegment != null) {
                hideSegmentList(coverFrame.coverSegment.type);
            }
        }
        resetSelection();
    }

    /**
     * Rebuilds the gif track from the sticker controller's list, in the same way as the emoticon
     * track.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGifSegmentChangeEvent(GiphyAddHolder event) {
        EditActivity activity = (EditActivity) getActivity();
        VideoEditPresenter presenter = activity.presenter;
        if(presenter == null){
            return;
        }
        List<GiphySticker> stickerList = presenter.stickerController.getGiphyStickers();
        LogUtils.v(stickerList);
        final RecyclerView giphySegmentList = getOrCreateSegmentList(SegmentType.Gif);
        if (giphyAdapter == null) {
            giphyAdapter = new EasyAdapter<GiphySticker>(stickerList, R.layout.item_image) {
                @Override
                protected void bind(@NonNull ViewHolder holder, GiphySticker sticker, int position) {
                    holder.setIsRecyclable(false);
                    ImageView imageView = (ImageView) holder.getView(R.id.image);
                    // Gif paths are loaded as given, with no asset prefix, since they point at
                    // downloaded files.
                    Glide.with(holder.itemView)
                            .load(sticker.getPath())
                            .into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    float diffRatio = 0.0f;
                    if (position == 0) {
                        diffRatio = sticker.getStartTime() * 1.0f / EditProject.getInstance().getTotalDuration();
                    } else {
                        GiphySticker pre = getData().get(position - 1);
                        diffRatio = (sticker.getStartTime() - pre.getEndTime()) * 1.0f / EditProject.getInstance().getTotalDuration();
                    }
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    param.width = (sticker.getEndTime() - sticker.getStartTime()) / 1000 * ConvertUtils.dp2px(60);
                    // Same gap share as for emoticons, but scaled by total whole seconds times
                    // dp2px(60) instead of the photo track's width. With a 10000 ms total, a
                    // previous end of 3000 and a start of 5000, the share is 0.2 and the margin is
                    // 10 × dp2px(60) × 0.2, two seconds' worth. The total is divided by 1000 as an
                    // int first, so a 10500 ms total also counts as 10.
                    param.leftMargin = (int) (EditProject.getInstance().getTotalDuration() / 1000 * ConvertUtils.dp2px(60) * diffRatio);
                    LogUtils.d("position: " + position + "   leftMargin: " + param.leftMargin);
                    holder.itemView.setLayoutParams(param);
                }
            };
            giphySegmentList.setAdapter(giphyAdapter);

            giphyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    new StopCommand().execute();
                    if (coverFrame.getParent() != null) {
                        ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                    }
                    showAllTransitionIcons();
                    EditProject.getInstance().selectedIndex = -1;
                    photoAdapter.notifyDataSetChanged();
                    if (coverFrame.coverSegment != null && coverFrame.coverSegment.index == position && coverFrame.coverSegment.type == SegmentType.Gif) {
                        resetSelection();
                    } else {
                        // The gif's id becomes the cover label for later removal through
                        // removeGiphy.
                        coverFrame.coverSegment = new ImageCoverFrame.CoverSegment(SegmentType.Gif, position, giphyAdapter.getData().get(position).id);
                        coverFrame.setVisibility(View.INVISIBLE);
                        stickerContainer.addView(coverFrame);
                        coverFrame.positionCover(giphySegmentList.getLeft() + view.getLeft(), giphySegmentList.getTop(), view.getMeasuredWidth(), view.getMeasuredHeight());
                        PhotoTrackTextPop.showPop(getContext(), coverFrame.coverSegment.type == SegmentType.Text, null);
                        EditPageEvents.progressBarClickStickers("Giphy");
                    }
                }

                @Override
                public boolean onItemLongClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            giphyAdapter.setData(stickerList);
            giphyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Brings the pager back to pendingTabIndex and also moves the menu highlight; onGiphyEvent
     * below moves only the pager.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGiphyActiveEvent(GiphyAltHolder event) {
        if (viewPager.getCurrentItem() != pendingTabIndex) {
            viewPager.setCurrentItem(pendingTabIndex);
            menuAdapter.setSelectedPosition(pendingTabIndex);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGiphyEvent(GiphySecondHolder event) {
        if (viewPager.getCurrentItem() != pendingTabIndex) {
            viewPager.setCurrentItem(pendingTabIndex);
        }
    }

    /**
     * Runs alongside onGifRemoveEvent for the same GiphyRemoveHolder event, returning the menu to
     * its previous tab after a gif is removed.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGiphyRemoveEvent(GiphyRemoveHolder event) {
        showMainMenu();
    }

    /**
     * Adds newly picked photos to the project and refreshes the preview, the photo track and the
     * transition icons; an empty list changes nothing.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onPhotoAddEvent(ItemList event) {
        // The event's items are cast to a list of path strings.
        ArrayList<String> paths = (ArrayList<String>) event.items;
        if (!paths.isEmpty()) {
            // Sets the VideoConfig hasSticker flag before the photos are added.
            VideoConfig.getInstance().setHasSticker(true);
            EditProject.getInstance().addPhotos(paths);
            EditActivity activity = (EditActivity) getActivity();
            VideoEditPresenter presenter = activity.presenter;
            presenter.editData.refreshPreview();
            photoAdapter.notifyDataSetChanged();
            refreshTransitionIcons();
        }

    }

    /**
     * Any TextHolder event, including the one posted when a photo is shortened, redraws the
     * transition icons.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onPhotoChangeEvent(TextHolder event) {
        refreshTransitionIcons();
    }

    /**
     * Same removal as for emoticons, matching the text sticker's id against the event value.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onTextRemoveEvent(StringHolder event) {
        if (textAdapter == null) {
            return;
        }
        List<TextSticker> data = textAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id.equals(event.getValue())) {
                if (coverFrame.getParent() != null) {
                    ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                }
                data.remove(i);
                break;
            }
        }
        textAdapter.notifyDataSetChanged();
        if (data.isEmpty()) {
            if (coverFrame.coverSegment != null) {
                hideSegmentList(coverFrame.coverSegment.type);
            }
        }
        resetSelection();
    }

    /**
     * Rebuilds the text track from the sticker controller's list, in the same way as the emoticon
     * track.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onTextSegmentChangeEvent(TextAddHolder event) {
        EditActivity activity = (EditActivity) getActivity();
        VideoEditPresenter presenter = activity.presenter;
        if(presenter == null) {
            return;
        }
        List<TextSticker> stickerList = presenter.stickerController.getTextStickers();
        LogUtils.v(stickerList);
        final RecyclerView textSegmentList = getOrCreateSegmentList(SegmentType.Text);
        if (textAdapter == null) {
            textAdapter = new EasyAdapter<TextSticker>(stickerList, R.layout.item_image) {
                @Override
                protected void bind(@NonNull ViewHolder holder, TextSticker sticker, int position) {
                    // Text items show the sticker's text instead of an image, laid out with the
                    // same width rule as gifs.
                    holder.setIsRecyclable(false);
                    TextView textView = (TextView) holder.getView(R.id.text);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(sticker.getText());
                    float diffRatio = 0.0f;
                    if (position == 0) {
                        diffRatio = sticker.getStartTime() * 1.0f / EditProject.getInstance().getTotalDuration();
                    } else {
                        TextSticker pre = getData().get(position - 1);
                        diffRatio = (sticker.getStartTime() - pre.getEndTime()) * 1.0f / EditProject.getInstance().getTotalDuration();
                    }
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    param.width = (sticker.getEndTime() - sticker.getStartTime()) / 1000 * ConvertUtils.dp2px(60);
                    // Same margin rule as the gif track: gap share times total whole seconds times
                    // dp2px(60), measured from the previous text's end, so texts must be in
                    // start-time order.
                    param.leftMargin = (int) (EditProject.getInstance().getTotalDuration() / 1000 * ConvertUtils.dp2px(60) * diffRatio);
                    holder.itemView.setLayoutParams(param);

                }
            };
            textSegmentList.setAdapter(textAdapter);
            textAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    new StopCommand().execute();
                    if (coverFrame.getParent() != null) {
                        ((ViewGroup) coverFrame.getParent()).removeView(coverFrame);
                    }
                    showAllTransitionIcons();
                    EditProject.getInstance().selectedIndex = -1;
                    photoAdapter.notifyDataSetChanged();
                    if (coverFrame.coverSegment != null && coverFrame.coverSegment.index == position && coverFrame.coverSegment.type == SegmentType.Text) {
                        resetSelection();
                    } else {
                        coverFrame.coverSegment = new ImageCoverFrame.CoverSegment(SegmentType.Text, position, textAdapter.getData().get(position).id);
                        coverFrame.setVisibility(View.INVISIBLE);
                        stickerContainer.addView(coverFrame);
                        coverFrame.positionCover(textSegmentList.getLeft() + view.getLeft(), textSegmentList.getTop(), view.getMeasuredWidth(), view.getMeasuredHeight());
                        // Text selection also tells the sticker controller which text is selected,
                        // by id, before the text popup opens.
                        presenter.stickerController.selectText(coverFrame.coverSegment.label);
                        // The popup is told this is a text segment and is given the sticker
                        // itself.
                        PhotoTrackTextPop.showPop(getContext(), coverFrame.coverSegment.type == SegmentType.Text, textAdapter.getData().get(position));
                        EditPageEvents.progressBarClickStickers("text");
                    }
                }

                @Override
                public boolean onItemLongClick(@NonNull View view, @NonNull RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        } else {
            textAdapter.setData(stickerList);
            textAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A duration change from the time popup is handled like shortening a photo: the presenter
     * removes music, the photo cells are redrawn and the icons rebuilt.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onTimeEvent(DurationHolder event) {
        EditActivity activity = (EditActivity) getActivity();
        VideoEditPresenter presenter = activity.presenter;
        presenter.onRemoveMusic();
        photoAdapter.notifyDataSetChanged();
        refreshTransitionIcons();
    }

    /**
     * Redraws the icons so each boundary shows the chain icon of its current transition.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onTransitionEvent(TransitionStateHolder event) {
        refreshTransitionIcons();
    }

    /**
     * setupViews must run here, not in onCreateView, because bindViews finds its views through
     * getView(), which is only set after onCreateView returns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Handles a tap on a menu icon by opening that tool.
     */
    @Override
    public void onPositionSelected(int position) {
        viewPager.setCurrentItem(position);
        dispatchMenuAction(position);
        // The tab is set again after dispatchMenuAction, so any page change made while the tool
        // was opening is replaced by the tapped tab.
        viewPager.setCurrentItem(position);
    }

}
