/*
 * Shows a grid of share targets for a message, subject and optional uri passed in as intent
 * extras. onCreate reads the extras and asks ShareIntents.queryShareTargets for the allowed apps.
 * It then either closes, shares directly when there are fewer than two targets, or fills the grid.
 * The grid has one cell per target plus a final QR code cell. onItemClick opens QRCodeActivity for
 * that last cell or calls ShareIntents.shareToPackage for the chosen package, and the activity
 * finishes after any tap.
 */
package com.renrenor.launcher.snsshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.lib.R;

import java.util.List;

public class SnsShareDialogActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private String message;
	private String subject;
	private Uri shareUri;
	
	/**
	 * The application context is used for queries, inflation and sharing; starting activities from
	 * it needs FLAG_ACTIVITY_NEW_TASK, which ShareIntents adds.
	 */
	private Context appContext;
	private LayoutInflater inflater;
	private GridView gridView;
	private List<ResolveInfo> shareTargets;
	private ShareAdapter adapter;
	/**
	 * Number of grid cells, equal to the target count plus one for the QR entry; it stays 0 when
	 * the grid is not shown.
	 */
	private int itemCount;
	/**
	 * Selects the image list in queryShareTargets; it does not attach a file by itself.
	 */
	private boolean shareWallpaper;
	private String title;
	private String summary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_share_dialog);
		Intent intent = getIntent();
		if  (intent == null) {
			finish();
		}
		message = intent.getStringExtra("extra_sns_message");
		subject = intent.getStringExtra("extra_sns_subject");
		String fileUri = intent.getStringExtra("extra_uri");
		shareWallpaper = intent.getBooleanExtra("extra_share_wallpaper", false);
		title = intent.getStringExtra("extra_title");
		summary = intent.getStringExtra("extra_summary");
		if (!TextUtils.isEmpty(title)) {
			((TextView)findViewById(R.id.dialog_title)).setText(title);
		}
		if(!TextUtils.isEmpty(summary)){
			((TextView)findViewById(com.blade.clean.R.id.dialog_message)).setText(summary);
		}
		// extra_uri arrives as a string and is parsed only when present, so a text-only share
		// leaves shareUri null.
		if (fileUri != null) {
			shareUri = Uri.parse(fileUri);
		}
		appContext = getApplicationContext();
		inflater = LayoutInflater.from(appContext);
		gridView = (GridView) findViewById(com.blade.clean.R.id.gridView);
		shareTargets = ShareIntents.queryShareTargets(appContext, shareWallpaper);
		// A null result means no installed app handles ACTION_SEND for the chosen type.
		if (shareTargets == null) {
			finish();
		} else if (shareTargets.size() < 2) {
			finish();
			ShareIntents.shareDirect(appContext, message, subject, shareUri);
		} else {
			// Last grid cell is the QR code entry
			itemCount = shareTargets.size() + 1;
			
			adapter = new ShareAdapter();
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
			
			findViewById(com.blade.clean.R.id.btn_close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SnsShareDialogActivity.this.finish();
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (shareTargets != null) {
			if (position == itemCount - 1) {
				startActivity(new Intent(this, QRCodeActivity.class));
				finish();
			} else {
				try {
					final String packageName = shareTargets.get(position).activityInfo.packageName;
					ShareIntents.shareToPackage(appContext, packageName, message, subject, shareUri);
				} catch (Exception e) {
				}
			}
			finish();
		}
	}
	
	/**
	 * Adapter over shareTargets with one extra trailing cell, for which getItem returns null.
	 */
	private final class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			if (shareTargets != null && position != itemCount - 1) {
				return shareTargets.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled cells keep their ViewHolder in the view tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(com.blade.clean.R.layout.sns_share_dialog_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(com.blade.clean.R.id.app_icon);
				holder.label = (TextView) convertView.findViewById(com.blade.clean.R.id.app_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == itemCount - 1) {
				holder.icon.setImageResource(R.drawable.share_dlg_qrcode);
				holder.icon.setBackgroundResource(R.drawable.sns_share_grid_node_selector);
				holder.label.setText(R.string.sns_share_scan_us);
			} else {
				ResolveInfo info = shareTargets.get(position);
				holder.icon.setImageDrawable(info.loadIcon(appContext.getPackageManager()));
				// Clears the selector background set for the QR cell, because a recycled view may
				// previously have shown that cell.
				holder.icon.setBackgroundResource(0);
				holder.label.setText(info.loadLabel(appContext.getPackageManager()));
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches a cell's icon and label views; it is stored as the tag of the cell view.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView label;
	}
	
}
