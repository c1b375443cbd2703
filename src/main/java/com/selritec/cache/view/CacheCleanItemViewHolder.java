/*
 * Shows the cache clean card and drives deletion of its files. startClean hands item.files to
 * CacheCleaner with a callback. Each deletion updates the running freed size, feeds the deleted
 * count to progressThrottle and reports the freed bytes to listener. The throttle's callback moves
 * the progress bar and, once the count reaches totalCount, switches the card to its finished
 * state. The cleaning flag stops bind from applying new data while files are being removed.
 */
package com.selritec.cache.view;

import android.content.Context;
import android.view.View;

import com.android.commonlib.util.ProgressThrottle;
import com.android.commonlib.util.SizeFormatter;
import com.renrenor.junk.JunkGroup;
import com.selritec.cache.CacheCleaner;
import com.selritec.cache.R;
import com.selritec.cache.stats.CacheStatsReporter;

public final class CacheCleanItemViewHolder extends CleanItemViewHolder {
	/**
	 * Number of files captured when cleaning starts; onDone compares the throttled count against
	 * it to detect completion.
	 */
	private int totalCount;
	/**
	 * Size reported by the item at start; the finished description shows this value rather than
	 * the summed freed bytes.
	 */
	private long totalSize;
	private long cleanedSize = 0L;
	private int cleanedCount = 0;
	private boolean cleaning;
	private ProgressThrottle progressThrottle= new ProgressThrottle();

	public CacheCleanItemViewHolder(Context context, View view) {
		super(context, view);
		this.progressThrottle.interval = 500;
		this.progressThrottle.callback = new ProgressThrottle.Callback()
		{
			@Override
			public final void onUpdate(long progress) {
				int value = (int)progress;
				if (CacheCleanItemViewHolder.this.progressBar != null) {
					CacheCleanItemViewHolder.this.progressBar.setProgress(value);
				}
			}

			@Override
			public final void onDone(long progress) {
				// Only a final count equal to totalCount switches to the finished state; with 40
				// files, a done value of 39 leaves the card in progress. The listener is then told
				// the clean is done with 0 bytes, because bytes were already reported per file.
				if (progress == CacheCleanItemViewHolder.this.totalCount) {
					CacheCleanItemViewHolder.this.setLoadingVisible(false);
					CacheCleanItemViewHolder.this.setDescription(
							CacheCleanItemViewHolder.this.getString(
									R.string.app_clean_h_c_d_d,
								SizeFormatter.formatSize(CacheCleanItemViewHolder.this.totalSize)));
					CacheCleanItemViewHolder.this.setActionVisible(true);
					CacheCleanItemViewHolder.this.setProgressVisible(false);
					if (CacheCleanItemViewHolder.this.listener != null) {
						CleanProgressListener cleanListener = CacheCleanItemViewHolder.this.listener;
						CacheCleanItemViewHolder.this.getItemViewType();
						cleanListener.onCleanProgress(true, 0L);
					}
				}
			}
        };
    }

    @Override
    public final void bind(Object data) {
		// While cleaning, super.bind is not called, so new data is not applied; only the fixed
		// icon setup below runs.
		if (!this.cleaning) {
			super.bind(data);
		}
		setTipVisible(false);
		setCheckVisible(false);
		setIcon(R.drawable.icon_app_clean_cache);
		setIconBackground(R.drawable.shape_rectangle_bg_cache);
		// Once cleaning has started and the item reports no remaining size, the card shows its
		// finished text using the size captured at start.
		if ((this.cleaning) && (this.item.size <= 0L)) {
			setTitle(getTitle());
			setDescription(getString(R.string.app_clean_h_c_d_d,
					SizeFormatter.formatSize(this.totalSize)));
		}
	}

	@Override
	protected final void startClean() {
		// Needs an item, no clean already running and a positive size; otherwise the call does
		// nothing.
		if ((this.item != null) && (!this.cleaning) && (this.item.size > 0L)) {
			CacheStatsReporter.reportStat(10188);
			this.cleaning = true;
			this.cleanedCount = 0;
			this.cleanedSize = 0L;
			// The progress bar's maximum is the file count, so progress counts files, not bytes;
			// 40 files give a maximum of 40, and each deletion adds one.
			this.totalCount = this.item.files.size();
			this.totalSize = this.item.size;
			int max = this.totalCount;
			if (this.progressBar != null) {
				this.progressBar.setMax(max);
			}
			setActionVisible(false);
			setProgressVisible(true);
			startCleanAnimation();
			CacheCleaner cleaner = CacheCleaner.getInstance(this.context);
            cleaner.clean(this.item.packageName, 1,
					this.item.files, new CacheCleaner.CleanCallback() {
                        @Override
                        public final void onItemDeleted(JunkGroup.FileEntry entry, long freedBytes) {
                            // Runs once per deleted file. cleanedSize sums freedBytes for the size
                            // view, cleanedCount drives the throttle, and the listener receives
                            // each file's bytes with done set to false.
                            CacheCleanItemViewHolder.this.cleanedCount += 1;
                            CacheCleanItemViewHolder.this.cleanedSize += freedBytes;
                            String str = SizeFormatter.formatSize(CacheCleanItemViewHolder.this.cleanedSize);
                            if (CacheCleanItemViewHolder.this.sizeView != null) {
                                CacheCleanItemViewHolder.this.sizeView.setText(str);
                            }
                            CacheCleanItemViewHolder.this.progressThrottle.update(CacheCleanItemViewHolder.this.cleanedCount);
                            if (CacheCleanItemViewHolder.this.listener != null) {
                                CleanProgressListener cleanListener = CacheCleanItemViewHolder.this.listener;
                                CacheCleanItemViewHolder.this.getItemViewType();
                                cleanListener.onCleanProgress(false, freedBytes);
                            }
                        }

                        @Override
                        public final void onFinished() {
                        }

                        @Override
                        public final void onCancelled() {
                        }
                    });
        }
    }

    @Override
    protected final void setDefaultBackground() {
        this.iconContainer.setBackgroundResource(R.drawable.shape_rectangle_bg_audio);
    }

    @Override
    public final boolean isCleanable() {
        // Becomes false once startClean sets cleaning.
        return !this.cleaning;
    }

    @Override
    public final String getTitle() {
        return getString(R.string.string_app_clean_title_cache, new Object[0]);
    }

    @Override
    public final String getDescription() {
        return getString(R.string.string_app_clean_description_cache, new Object[0]);
    }

    @Override
    public final String getActionText() {
        return getString(R.string.string_app_clean_btn_clean, new Object[0]);
    }
}
