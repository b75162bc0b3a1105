/*
 * A search result page that holds its query both in a field and in its arguments Bundle. The query
 * survives recreation through the no-argument constructor, because getQuery reads the arguments
 * first. It also supplies its tab title and an empty-results message.
 */
package com.evvedor.slideshow.music;

import android.os.Bundle;

import com.evvedor.slideshow.R;

public class SoundCloudResultFragment extends ResultFragment{
	private String query;
	/**
	 * The framework uses the no-arg constructor when recreating fragments. A recreated instance
	 * reads its query back from its arguments.
	 */
	public SoundCloudResultFragment(){

	}

	public SoundCloudResultFragment(String query){
		this.query = query;
		Bundle args = new Bundle();
		args.putString("query", query);
		setArguments(args);
	}
	public static SoundCloudResultFragment newInstance(final String query){
		SoundCloudResultFragment soundCloudResultFragment = new SoundCloudResultFragment(query);
		return soundCloudResultFragment;
	}

	@Override
	public int getTitleResId() {
		return R.string.sound_cloud;
	}

	@Override
	public String getTitle() {
		return "sq";
	}

	@Override
	public String getEmptyMessage() {
		// getString needs an attached fragment, so a detached page returns an empty string.
		if (isAdded()) {
			return getString(R.string.music_search_no_sound_cloud_results);
		} else {
			return "";
		}
	}

	@Override
	public String getQuery() {

		// The arguments win, and the field is used only when the fragment has no arguments.
		return getArguments() != null ? getArguments().getString("query") : query;
	}
}
