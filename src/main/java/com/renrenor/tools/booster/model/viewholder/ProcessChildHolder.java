/*
 * Child row for a running process. Binding fills the app label, check state, fade, optional
 * running-time summary, icon and memory size from a ProcessRunningInfo inside a ProcessGroup. The
 * item's foreground flag serves as its check state and is kept in line with the group's selected
 * count. Its selected flag marks that the summary label has already been built. A click on the
 * check area reports the checkbox state to the SelectionListener, using the indices kept by the
 * base class.
 */
package com.renrenor.tools.booster.model.viewholder;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonlib.image.ImageLoader;
import com.android.commonlib.icon.IconSource;
import com.android.commonlib.icon.PackageIconSource;
import com.android.commonlib.util.SizeFormatter;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.model.ProcessGroup;
import com.obvabex.taskmanager.processclear.ProcessRunningInfo;
import com.ui.lib.customview.CommonCheckBox;

public class ProcessChildHolder extends BoostChildHolder {
    private CommonCheckBox checkBox;
    private RelativeLayout checkLayout;
    private ImageLoader imageLoader;
    private IconSource imageOptions;
    private ImageView iconView;
    private TextView nameView;
    private ProcessRunningInfo info;
    private String ignoredText;
    private ProcessGroup groupData;
    private TextView sizeView;
    private TextView summaryView;
    private int summaryColor;
    private int titleColor;

    public ProcessChildHolder(Context context, View view, int number) {
        super(context, view, number);
        this.nameView = (TextView)view.findViewById(R.id.boost_main_process_running_item_name);
        this.iconView = (ImageView)view.findViewById(R.id.boost_main_process_running_item_image);
        this.sizeView = (TextView)view.findViewById(R.id.boost_main_process_running_item_size);
        this.summaryView = (TextView)view.findViewById(R.id.boost_main_process_running_item_summary);
        this.checkBox = (CommonCheckBox)view.findViewById(R.id.boost_main_process_running_item_checkmarkview);
        this.checkLayout = (RelativeLayout)view.findViewById(R.id.boost_main_process_running_item_checkmarkview_layout);
        this.imageLoader = ImageLoader.getInstance(this.context);
        this.imageOptions = new PackageIconSource();
        // Instance fields start at their defaults, so these checks resolve the colours and the
        // ignored text on every construction.
        if (this.titleColor == 0) {
            this.titleColor = context.getResources().getColor(R.color.preference_title);
        }
        if (this.summaryColor == 0) {
            this.summaryColor = context.getResources().getColor(R.color.preference_summary);
        }
        if (this.ignoredText == null) {
            this.ignoredText = context.getResources().getString(R.string.boost_ignored);
        }
        if (this.checkLayout != null) {
            this.checkLayout.setOnClickListener(this);
        }
    }

    @Override
    public void bind(Object data, Object runningInfo, int groupIndex, int childIndex) {
        float full = 1.0f;
        super.bind(data, runningInfo, groupIndex, childIndex);
        if ((data != null)
        && (runningInfo != null)) {
            this.groupData = (ProcessGroup)data;
            this.info = (ProcessRunningInfo)runningInfo;
            String appLabel = this.info.getAppLabel(this.context);
            if (this.nameView != null) {
                this.nameView.setText(appLabel);
            }
            // When a listener reports unchecked, type 2 groups show every child unchecked,
            // whatever the item's flag says.
            if (this.listener != null && !this.listener.isChecked() && this.groupData.type == 2) {
                this.setChecked(false);
            } else {
                ProcessGroup group = (ProcessGroup)data;
                // No selections force the item off, and a fully selected group forces it on; a
                // partial selection keeps the item's own flag. Example: 3 of 3 selected sets it
                // true. A null items list counts as 0.
                if (group.getSelectedCount() == 0) {
                    this.info.foreground = false;
                } else if (group.getSelectedCount() == (group.items != null ? group.items.size() : 0)) {
                    this.info.foreground = true;
                }
                this.setChecked(this.info.foreground);
            }
            // Runs after setChecked, so the fade reflects the new state: 1.0 when checked and 0.7
            // otherwise.
            setViewAlpha(this.nameView, isChecked() ? 1.0f : 0.7f);
            setViewAlpha(this.iconView, isChecked() ? 1.0f : 0.7f);
            setViewAlpha(this.sizeView, isChecked() ? 1.0f : 0.7f);
            setViewAlpha(this.summaryView, !isChecked() ? 0.7f : full);
            ProcessRunningInfo info = this.info;
            // A start time of 0 or less gives -1, which hides the summary.
            long lRunTime = (info.startTime > 0) ? (info.endTime - info.startTime) : (-1);
            if (lRunTime > 0L) {
                CharSequence runningTime = formatRelativeTime(this.info.startTime, this.info.endTime);
                // formatRelativeTime falls back to an empty string, so a formatting failure still
                // shows the summary, just with empty time text.
                if (runningTime != null) {
                    this.setSummaryVisible(true);
                    // The label is built once per info and reused on later binds, so a later
                    // change of check state or run time does not rebuild it.
                    if (!this.info.selected) {
                        this.info.selected = true;
                        // States 106 and 107 get fixed messages. Other states depend on the check
                        // state at the moment the label is first built.
                        switch (this.info.state) {
                            case 106: {
                                this.info.label = this.context.getString(R.string.memory_boost_behavior_unchecked);
                                break;
                            }
                            case 107: {
                                this.info.label = this.context.getString(R.string.memory_boost_behavior_checked);
                                break;
                            }
                            default: {
                                if (this.isChecked()) {
                                    this.info.label = (this.context.getString(R.string.string_boost_running_time) + runningTime);
                                    break;
                                } else {
                                    this.info.label = (this.context.getString(R.string.memory_boost_app_suggestion) + this.context.getString(R.string.memory_boost_app_suggestion_keep));
                                    break;
                                }
                            }
                        }
                    }
                    CharSequence summary = this.info.label;
                    if (this.summaryView != null) {
                        this.summaryView.setText(summary);
                    }
                    // The name colour only changes here while a summary is shown, and state 103
                    // below overrides it.
                    this.setNameColor(isChecked() ? context.getResources().getColor(R.color.text_dark) : context.getResources().getColor(R.color.boost_item_summary_text));
                } else {
                    this.setSummaryVisible(false);
                }
            } else {
                this.setSummaryVisible(false);
            }
            // The icon is loaded by package name, and the size view is only shown when the icon
            // view exists.
            if (this.iconView != null) {
                if (this.imageLoader != null) {
                    this.imageLoader.loadImage(this.iconView, this.info.packageName, this.imageOptions);
                }
                this.setSizeVisible(true);
                String sizeText = "";
                // State 103 dims the icon to 50 of 255, greys the name with the summary colour and
                // shows the ignored text instead of a size.
                if (this.info.state == 103) {
                    setImageAlpha(this.iconView, 50);
                    this.setNameColor(this.summaryColor);
                    sizeText = this.ignoredText;
                } else {
                    setImageAlpha(this.iconView, 250);
                    // memory is scaled by 1024 before formatting, so 2048 becomes 2097152; a
                    // non-positive value leaves the size text empty.
                    if (this.info.memory > 0) {
                        sizeText = SizeFormatter.formatSize(this.info.memory * 1024L);
                    }
                }
                if (this.sizeView != null) {
                    this.sizeView.setText(sizeText);
                }
            }
        }
    }

    private static void setViewAlpha(final View view, final float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    private void setNameColor(final int titleColor) {
        if (this.nameView != null) {
            this.nameView.setTextColor(titleColor);
        }
    }

    private static void setImageAlpha(ImageView imageView, final int alpha) {
        // ImageView.setImageAlpha exists from API 16; older versions use setAlpha(int). Both take
        // a 0 to 255 scale.
        if (Build.VERSION.SDK_INT >= 16) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    protected final void setSizeVisible(final boolean b) {
        if (this.sizeView != null) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.sizeView.setVisibility(b ? 0 : 8);
        }
    }

    protected final void setSummaryVisible(final boolean b) {
        if (this.summaryView != null) {
            this.summaryView.setVisibility(b ? 0 : 8);
        }
    }

    private boolean isChecked() {
        // A missing checkbox counts as unchecked.
        return this.checkBox != null && this.checkBox.isChecked();
    }

    private static CharSequence formatRelativeTime(long timeMillis, final long time) {
        CharSequence relativeTimeSpanString = "";
        try {
            // Times are in milliseconds with a 10 ms minimum resolution. If the abbreviated form
            // throws, the plain form is tried, and if that throws as well the result stays empty.
            relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timeMillis, time, 10L, DateUtils.FORMAT_ABBREV_RELATIVE);
        } catch (Throwable t1) {
            try {
                relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timeMillis, time, 10L);
            } catch (Throwable t2) {
                ;
            }
        }
        return relativeTimeSpanString;
    }

    private void setChecked(boolean checked) {
        if (this.checkBox != null) {
            // Forces the full mark so a child row never shows a half check.
            this.checkBox.setType(CommonCheckBox.CheckType.FULL);
            this.checkBox.setChecked(checked);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.boost_main_process_running_item_checkmarkview_layout:
                if (this.listener != null) {
                    // Reports the checkbox's current state; the base onClick has already handled
                    // row clicks.
                    this.listener.onChildCheckedChanged(this.groupIndex, this.childIndex, isChecked());
                }
                break;
        }
    }
}
