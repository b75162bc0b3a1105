/*
 * A LocalMusic entry tagged with an int type that is fixed at construction.
 */
package com.evvedor.slideshow.ad.google.bean;

import com.evvedor.slideshow.music.bean.LocalMusic;

public class AdLocalMusic extends LocalMusic {

	private int type;

	public AdLocalMusic(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
