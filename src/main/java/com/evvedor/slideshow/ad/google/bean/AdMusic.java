/*
 * A Music entry carrying an int type that is fixed when it is constructed.
 */
package com.evvedor.slideshow.ad.google.bean;

import com.evvedor.slideshow.music.bean.Music;

public class AdMusic extends Music {

	private int type;

	public AdMusic(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
