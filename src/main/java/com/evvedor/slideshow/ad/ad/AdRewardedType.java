/*
 * Lists the rewarded-ad tracking points by feature or screen. Each constant is bound to a fixed
 * lowercase string, read back through getType.
 */
package com.evvedor.slideshow.ad.ad;

/*
激励广告打点
 */
public enum  AdRewardedType {
	EDIT_IMAGE("edit_image"),
	REPLACE_MUSIC("replace_music"),
	CLICK_LIBRARY("click_library"),
	VIDEO_MAKE_SECOND("video_make_second"),
	VIDEO_RECORD_FINISH("video_record_finish"),
	MAIN_OPT("main_opt"),
	VIP_REMIND("vip_remind"),
	MUSICVIDEO_RECORD_FINISH("musicvideo_record_finish"), //音乐MV录制完成
	MUSIC_SEARCH_RESULT("music_search_result"), //音乐搜索结果
	TEMPLATE_LIST_CLICK("template_list_click"),//视频模板
	TEMPLATE_SAVE("template_save");//视频模板保存

	/**
	 * Assigned once in the constructor and never reassigned.
	 */
	private String type;
	AdRewardedType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
