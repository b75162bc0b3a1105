/*
 * Names the features that an ad can unlock. Each constant is paired with a fixed string that
 * getType returns.
 */
package com.evvedor.slideshow.ad.ad;

public enum AdUnlockFunctionType {
	TYPE_EDIT("type_edit"),
	TYPE_MUSIC("type_music"),
	TYPE_EFFECT("type_effect"),// 特效
	TYPE_FILTER("type_filter"),// 滤镜
	TYPE_FRAME("type_frame"),// 边框
	TYPE_MUSICVIDEO_MIXS("type_musicvideo_mixs"),
	TYPE_PREVIEW("type_preview"),
	TYPE_DETAIL("type_detail");


	private String type;
	AdUnlockFunctionType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
