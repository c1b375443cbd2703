/*
 * Mutable holder for one scanned item, with no behaviour of its own: public fields for paths,
 * size, display text, selection and expansion state, and a parent/children link forming a tree.
 * Defaults are priority 104, position -1, lastModified -1, and visible and enabled both true.
 * Nothing here keeps parent and children consistent, so code that builds the tree must set both
 * sides.
 */
package com.selritec.cache.scanner.base;

import android.graphics.drawable.Drawable;

import com.selritec.storage.StorageVolumes;

import java.util.List;

/**
 * A scanned item.
 */
public final class ScanItem {

    /** 缓存目录 */
    public List<String> paths = null;

    /** 显示的标题 */
    public String title = null;

    /** Item的名字，可能与显示的标题不同 */
    public String name = null;

    /** 文件大小 */
    public long size = 0;

    /** 垃圾的分类 */
    public String category = null;

    /** 是否勾选 */
    public boolean checked = false;

    /** 垃圾的种类 */
    public int type = 0;

    /** 垃圾的优先级 */
    public int priority = 104;

    public int position = -1;

    /** 子垃圾 */
    public List<ScanItem> children = null;

    /** 父垃圾 */
    public ScanItem parent = null;

    public String key = null;

    /** extra,count */
    public int count = 0;

    /** 是否显示垃圾 */
    public boolean visible = true;

    /** 是否可点击 */
    public boolean enabled = true;

    /** 是否展开状态 */
    public boolean expanded = false;

    /** 描述 */
    public String extraInfo = null;

    /** 附加值 */
    public String extraValue = null;

    /** 附加文本 */
    public String extraText = null;

    /** 最后一次修改时间 */
    public long lastModified = -1;

    /** 是否隐藏 */
    public boolean hidden = false;

    /** 标志位 */
    public int flags = 0;

    public String label;

    public Drawable icon;

    public String packageName;

    /** 文件路径 */
    public String path;

    public String summary;

    public boolean selected;

    public StorageVolumes.VolumeInfo detail;
}
