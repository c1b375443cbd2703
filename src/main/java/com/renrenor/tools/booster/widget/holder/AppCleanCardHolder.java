/*
 * Shows a per-app cleaning card for a CacheItem. bind chooses the title, the action text and the
 * summary from the item's fileCount and totalSize. It keeps the item in model so that onClick can
 * pass taps on the container or the action button to the item's listener, along with the holder's
 * adapter position. The click listeners are installed by bind, so no tap reaches onClick before
 * the first bind.
 */
package com.renrenor.tools.booster.widget.holder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.util.SizeFormatter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.common.ViewUtils;
import com.renrenor.tools.booster.widget.item.CacheItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.selritec.cache.util.PackageSizeHelper;

public final class AppCleanCardHolder extends BaseCardHolder implements OnClickListener {

	private final Context context;
	
	private View container = null;
	private TextView titleView = null;
	private TextView summaryView = null;
	private ImageView iconView = null;
	private TextView actionView = null;
	
	/**
	 * Holds the last item bound; onClick reads it and does nothing while it is null.
	 */
	private CacheItem model;
	
	public AppCleanCardHolder(Context context, View itemView){
		super(itemView);
		this.context = context;
		
		this.container = itemView.findViewById(R.id.container);
		this.titleView = (TextView) itemView.findViewById(R.id.title);
		this.summaryView = (TextView) itemView.findViewById(R.id.summary);
		this.iconView = (ImageView) itemView.findViewById(R.id.icon);
		this.actionView = (TextView) itemView.findViewById(R.id.action);
		
	}

	@Override
	public void bind(Item item) {
		
		// A null item leaves the card unchanged.
		if (item != null) {
            model = (CacheItem)item;
            
            container.setOnClickListener(this);

            // When fileCount is positive, both branches below call bindSize afterwards, which
            // replaces this package-name summary with the cache size.
            if (model.packageName != null) {
                summaryView.setText(model.packageName);
            }

            // A non-zero status is used as a drawable resource id for the icon.
            if (model.status != 0) {
                iconView.setImageResource(model.status);
            }
            actionView.setOnClickListener(this);

            String label = PackageSizeHelper.getAppLabel(context, model.path);
            // When no app label is found for model.path, a fixed name is used instead; the path
            // com.facebook.katana gives "Facebook".
            if (TextUtils.isEmpty(label)) {
            	if ("com.facebook.katana".equals(model.path)) {
            		label = "Facebook";
            	} else {
            		"com.whatsapp".equals(model.path);
            		label = "WhatsApp";
            	}
            }

            // There are three cases. Files with no positive total size get an "open app" action
            // and a "no junk" title. Files with a positive size get a highlighted title of size
            // and label. No files at all gives the highlighted title but no cache-size summary.
            if (model.fileCount > 0) {
                if (model.totalSize <= 0) {
                    actionView.setText(context.getString(R.string.app_clean_open_app, label));
                    titleView.setText(context.getString(R.string.app_clean_no_junk,label));
                    bindSize(model);
                } else {
                	long size = model.totalSize;
                	if(titleView != null && context != null) {	
                		// Two color resources and two zero parameters are passed to
                		// ViewUtils.highlightMatches, together with the size string from
                		// SizeFormatter and the label.
                		int[] maColors = new int[] { R.color.app_clean_card_numbers_color,
                				R.color.text_gray };
                		int[] maParams = new int[] { 0, 0 };
                		String siformatedSpeed = SizeFormatter.formatSize(size);
                		SpannableStringBuilder message = ViewUtils.highlightMatches(
                				context, maColors, maParams, siformatedSpeed, label);
                		titleView.setText(message);
                	}
                	bindSize(model);
                }
            } else {
            	int[] maColors = new int[] { R.color.app_clean_card_numbers_color, R.color.text_gray };
        		int[] maParams = new int[] { 0, 0 };
        		String siformatedSpeed = SizeFormatter.formatSize(model.totalSize);
        		SpannableStringBuilder message = ViewUtils.highlightMatches(
        				context, maColors, maParams, siformatedSpeed, label);
        		titleView.setText(message);
            }
        }
	}

	/**
	 * Writes the cache size, formatted by SizeFormatter, into the summary through a string
	 * resource. It is skipped when the view or the context is missing.
	 */
	private void bindSize(CacheItem item) {
	    if(summaryView != null && context != null) {
	      summaryView.setText(context.getString(R.string.app_clean_h_c_d_d,
	            SizeFormatter.formatSize(item.cacheSize)));
	    }
	}

	@Override
	public void onClick(View v) {
		if (model == null) {
			return;
		}
		if (model.listener != null) {
			model.listener.onBind(getAdapterPosition(), model);
		}
	}
}
