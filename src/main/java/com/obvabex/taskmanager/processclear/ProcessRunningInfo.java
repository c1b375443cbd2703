package com.obvabex.taskmanager.processclear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.commonlib.widget.expandable.item.ExpandableChild;

/**
 * One running app as the task manager lists it: its package, memory in KB and importance, plus
 * the display state the boost screens keep on it.
 */
public class ProcessRunningInfo implements Parcelable, ExpandableChild {
    public String packageName;
    public String appLabel;
    public String label;
    public int memory;
    public int importance;
    public long startTime;
    public long endTime;
    public int state;
    public boolean foreground;
    public boolean selected;
    public boolean recommended;
    public boolean whiteApp;
    public Drawable icon;

    public ProcessRunningInfo() {
    }

    protected ProcessRunningInfo(Parcel in) {
        packageName = in.readString();
        appLabel = in.readString();
        label = in.readString();
        memory = in.readInt();
        importance = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        state = in.readInt();
        foreground = in.readInt() != 0;
        selected = in.readInt() != 0;
        recommended = in.readInt() != 0;
        whiteApp = in.readInt() != 0;
    }

    /**
     * An app row of the boost list; the group decides the row type.
     */
    @Override
    public int getViewType() {
        return 0;
    }

    public boolean isWhiteApp() {
        return whiteApp;
    }

    /**
     * The app's label, looked up once and kept; the package name when it has none.
     */
    public String getAppLabel(Context context) {
        if (TextUtils.isEmpty(appLabel)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                appLabel = String.valueOf(pm.getApplicationLabel(info));
            } catch (Exception e) {
                appLabel = packageName;
            }
        }
        return appLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appLabel);
        dest.writeString(label);
        dest.writeInt(memory);
        dest.writeInt(importance);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(state);
        dest.writeInt(foreground ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(recommended ? 1 : 0);
        dest.writeInt(whiteApp ? 1 : 0);
    }

    public static final Creator<ProcessRunningInfo> CREATOR = new Creator<ProcessRunningInfo>() {
        @Override
        public ProcessRunningInfo createFromParcel(Parcel in) {
            return new ProcessRunningInfo(in);
        }

        @Override
        public ProcessRunningInfo[] newArray(int size) {
            return new ProcessRunningInfo[size];
        }
    };
}
