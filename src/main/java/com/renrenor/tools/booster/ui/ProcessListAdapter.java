/*
 * Backs a list of running processes, one row per entry, showing the app label, icon and memory
 * use. A row whose state is 103 instead shows a dimmed icon, a summary-colored label and the
 * ignored text. Rows reuse their child views through a ViewHolder stored as the view's tag. Icons
 * come from the process info when present; otherwise ImageLoader loads them by package name.
 * showMemory is public and read in getView, so changing it affects rows bound afterwards.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.util.SizeFormatter;
import com.renrenor.tools.booster.R;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;

import org.interlaken.common.utils.SystemServices;

import java.util.List;

public final class ProcessListAdapter extends BaseAdapter {

    private ImageLoader iconLoader;
    private IconSource iconDisplayOptions;

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored, not copied; getCount and getView read it on each call.
     */
    private List<ProcessRunningInfo> processes;

    private String ignoredText;
    private int titleColor;
    private int summaryColor;
    private boolean memoryHidden;
    public boolean showMemory = true;

    public ProcessListAdapter(Context context, List<ProcessRunningInfo> processes) {
        this.context = context;
        this.processes = processes;
        this.memoryHidden = false;
        inflater = (LayoutInflater) SystemServices
                .getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        // Colors and the ignored text are resolved once here, not per row.
        titleColor = context.getResources().getColor(R.color.preference_title);
        ignoredText = context.getResources().getString(R.string.boost_ignored);
        summaryColor = context.getResources().getColor(R.color.preference_summary);

        this.iconLoader = ImageLoader.getInstance(context);
        this.iconDisplayOptions = new PackageIconSource();
    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; rows are reached only through getView by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with no parent and its holder attached as the tag; a recycled row
        // takes its holder back from the tag.
        if (null == view) {
            holder = new ViewHolder();
            view = inflater.inflate(-1878759375, null);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.labelView = (TextView) view.findViewById(R.id.label);
            holder.memoryView = (TextView) view.findViewById(R.id.use_memory);
            holder.badgeView = (ImageView) view.findViewById(R.id.bw_white);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        ProcessRunningInfo processRunningInfo = processes.get(position);

        // A null entry leaves a recycled row showing whatever it was last bound to.
        if (null != processRunningInfo) {
            holder.labelView.setText(processRunningInfo.getAppLabel(context));
            // Memory text is visible only when showMemory is true and memoryHidden is false.
            // INVISIBLE keeps the text's layout space, so rows keep the same width either way.
            if (showMemory) {
                holder.memoryView.setVisibility(memoryHidden ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.memoryView.setVisibility(View.INVISIBLE);
            }
            Drawable icon = processRunningInfo.icon != null ? processRunningInfo.icon : null;
            if (null == icon) {
                // Loads the icon by package name, because the process info carries no drawable.
                iconLoader.loadImage(holder.iconView, processRunningInfo.packageName, iconDisplayOptions);
            } else {
                holder.iconView.setImageDrawable(icon);
            }

            // Alpha runs from 0 to 255, so 50 dims the icon of an ignored process and 250 is near
            // opaque. Both branches set color, alpha and text, so a recycled row carries no look
            // from its previous entry.
            if (processRunningInfo.state == 103) {
                setIconAlpha(holder.iconView, 50);
                holder.labelView.setTextColor(summaryColor);

                holder.memoryView.setText(ignoredText);
            } else {
                holder.labelView.setTextColor(titleColor);
                setIconAlpha(holder.iconView, 250);

                // memory is multiplied by 1024 before formatting, as kB to bytes; for example,
                // 51,200 becomes 52,428,800 bytes.
                holder.memoryView.setText(SizeFormatter.formatSize(processRunningInfo.memory * 1024));
            }
        }

        return view;
    }

    private static void setIconAlpha(ImageView view, int alpha) {
        // setImageAlpha exists from API 16; older versions use ImageView's setAlpha(int) with the
        // same 0 to 255 range.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            view.setImageAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    public static final class ViewHolder {
        public TextView labelView;
        public TextView memoryView;
        public ImageView iconView;
        public ImageView badgeView;
    }
}
