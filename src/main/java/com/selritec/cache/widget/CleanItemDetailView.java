/*
 * A grid cell that shows an image, an icon, a size label and a check box under a clickable
 * overlay. Taps come back through ItemClickListener along with the position the adapter set. A tap
 * on the overlay and a tap on the check box area are reported through separate callbacks. The
 * checked field is updated only through setChecked, which refreshes both the check box and the
 * overlay tint; onClick never calls it.
 */
package com.selritec.cache.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritec.cache.R;
import com.ui.lib.customview.CommonCheckBox;

/**
 * A single grid cell: image, icon, size text and a check box over a clickable float layer.
 */
public final class CleanItemDetailView extends RelativeLayout implements View.OnClickListener {

    public interface ItemClickListener {

        void onFloatClick(int position);

        void onCheckChanged(int position, boolean check);

    }

    private ItemClickListener callback;

    private ImageView imageView;

    private ImageView iconView;

    private ImageView defaultIconView;

    private TextView sizeTextView;

    private View checkboxLayout;

    private View floatView;

    private CommonCheckBox checkBox;

    private int position;

    private boolean checked;

    /**
     * When false, the cell is hidden but keeps its space in the layout, and it ignores clicks.
     */
    private boolean visible = true;

    public CleanItemDetailView(Context context) {
        super(context);

        inflate(context, R.layout.layout_wa_clean_item_detail_big_item, this);

        imageView = (ImageView) findViewById(R.id.wa_clean_item_detail_big_img);
        iconView = (ImageView) findViewById(R.id.wa_clean_item_detail_big_icon);
        defaultIconView = (ImageView) findViewById(R.id.wa_clean_item_detail_big_default_icon);
        sizeTextView = (TextView) findViewById(R.id.wa_clean_item_detail_big_size);
        checkboxLayout = findViewById(R.id.wa_clean_item_detail_big_checkbox_layout);

        floatView = findViewById(R.id.wa_clean_item_detail_big_float);
        checkBox = (CommonCheckBox) findViewById(R.id.wa_clean_item_detail_big_checkbox);

        floatView.setOnClickListener(this);
        checkboxLayout.setOnClickListener(this);
        
        // Applies the initial unchecked state so the check box and overlay start out matching the
        // field.
        setChecked(checked);
    }

    public void setItemImageLayoutCallback(ItemClickListener callback) {
        this.callback = callback;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // INVISIBLE rather than GONE keeps the cell's size in the layout.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSizeText(CharSequence text) {
        if (sizeTextView != null) {
            sizeTextView.setText(text);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChecked(boolean check) {
        checked = check;

        if (checkBox != null) {
            checkBox.setChecked(check);
        }

        if (floatView != null) {
            if (check) {
                // Checked cells get a translucent dark overlay; unchecked cells get a transparent
                // one.
                floatView.setBackgroundColor(Color.parseColor("#44000000"));
            }
            else {
                floatView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setIconVisible(boolean visible) {
        if (iconView != null) {
            iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDefaultIconImgRes(int iconImgResId) {
        if (defaultIconView != null) {
            defaultIconView.setImageResource(iconImgResId);
        }
    }

    @Override
    public void onClick(View v) {
        if (visible == false) return;

        int id = v.getId();
        if (id == R.id.wa_clean_item_detail_big_float) {
            if (callback != null) {
                callback.onFloatClick(position);
            }
        }
        else if (id == R.id.wa_clean_item_detail_big_checkbox_layout) {
            if (callback != null) {
                // Passes the check box's state as read at the moment of the click; onClick does
                // not change that state itself.
                callback.onCheckChanged(position, checkBox.isChecked());
            }
        }
    }

}
