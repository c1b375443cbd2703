/*
 * Binds the audio clean card. After the base binding it hides the check box and sets the audio
 * icon and background. Its title, description and action text come from string resources, so each
 * is null when no resources are available.
 */
package com.selritec.cache.view;

import android.content.Context;
import android.view.View;

import com.selritec.cache.R;

public final class AudioCleanItemViewHolder extends CleanItemViewHolder {
	public AudioCleanItemViewHolder(Context context, View view) {
		super(context, view);
	}

	@Override
	public final void bind(Object param) {
		super.bind(param);
		setCheckVisible(false);
		setIcon(R.drawable.icon_app_clean_audio);
		setIconBackground(R.drawable.shape_rectangle_bg_audio);
	}

	@Override
	public final String getTitle() {
		return getString(R.string.string_app_clean_title_audio, new Object[0]);
	}

	@Override
	public final String getDescription() {
		return getString(R.string.string_app_clean_description_audio, new Object[0]);
	}

	@Override
	public final String getActionText() {
		return getString(R.string.app_clean_handle, new Object[0]);
	}
}
