/*
 * Lists the ad tracking points, keyed by screen or action. Each constant is bound to a fixed
 * lowercase string that getType returns.
 */
package com.evvedor.slideshow.ad.ad;

/*
广告打点
 */
public enum AdPlaceType {
	SPLASH("splash"),
	MAIN_VIEW("mainview"),
	LOCAL_VIDEO("localvideo"),
	PHOTO_SELECT_RECENT("photoselect_recent"),
	MUSIC_CATEGORY("music_category"),// 音频专辑
	MUSIC_SEARCH("music_search"),// 搜索音乐
	MUSIC_CATEGORYDETAIL_1("music_categorydetail_1"),
	MUSIC_CATEGORYDETAIL_11("music_categorydetail_11"),
	VIDEO_PREVIEW("video_preview"),
	VIDEO_RECORD("video_record"),
	VIDEOTEMPLATE_TAB1("videotemplate_tab1"), //视频模板分类
	VIDEOTEMPLATE_DETAIL("videotemplate_detail"), //模板分类详情
	VIDEOTEMPLATE_PREVIEW("videotemplate_preview"), //模板预览
	MUSICVIDEO_MAIN("musicvideo_main"), // 音乐MV
	EXIT_APP("exit_app"),
	PIC_PREVIEW("pic_preview"), //预览图片
	PHOTO_PREVIEW("photo_preview"),
	VIDEO_EDIT("video_edit"),
	FAMILY_APPS("family_apps"),
	REORDER_BOTTOM("reorder_bottom"),
	MIX_CUT_MUSIC("mix_cut_music"); //拼接cut音乐

	/**
	 * Set only by the constructor, so a constant's string never changes while the app runs.
	 */
	private String type;

	AdPlaceType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
