/*
 * Lists the ad placement events, each bound to the string getType returns. That string may differ
 * in case or wording from the constant name, for example VIP_UNSUBSCRIBE gives "unsubscribe".
 */
package com.evvedor.slideshow.ad.ad;

/*
广告位
 */
public enum AdPlacementType {
	LIBRARY_GENRE("Librarygenre"),//点击音乐类型
	SEARCH_MUSIC_RESULTS("searchmusicresults"),// 搜索音乐点击事件
	MAKE_VIDEO_TEMPLATE3("makevideotemplate3"),
	NEW_VIDEO_TEMPLATE("newvideotemplate"), //点击视频模板
	MUSIC_VIDEO_SELECT("musicvideoselect"),
	VIP_FUNCTION("vipfunction"), //VIP功能触发
	VIP_UNSUBSCRIBE("unsubscribe"), //取消订阅
	EDIT_EXIT("EditExit"),
	VIDEO_RECORD_FINISH_SAVEVIDEO("savevideo"); // 录制完成后保存视频

	private String type;

	AdPlacementType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
