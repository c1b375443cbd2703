/*
 * Shows a boost message dialog built from an inflated layout, through an abstract builder.
 * create() binds the layout's views, makes the builder the click and dismiss listener, and lets
 * the subclass fill content in initContent before the view is set. onClick then routes each button
 * to an overridable hook. The setters work only after create() has bound the views.
 */
package com.renrenor.tools.booster.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrenor.tools.booster.R;
import com.ui.lib.customview.RegularCheckBox;

/**
 * 一个简单的消息显示的对话框。
 */
public final class BoostDialog extends Dialog {
    protected Context context = null;

    /**
     * Applies R.style.dialog to every instance and keeps the context for subclasses.
     */
    public BoostDialog(Context ct) {
        super(ct, R.style.dialog);
        this.context = ct;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Subclasses supply initContent and the ok and cancel handlers; the uninstall, white-list,
     * shortcut and dismiss hooks do nothing unless overridden.
     */
    public static abstract class BoostDialogBuilder implements View.OnClickListener, DialogInterface.OnDismissListener {
        public BoostDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Like the other setters, does nothing before create() because the view fields are filled
         * only there; it also makes the message view visible.
         */
        public final void setMessage(String info) {
            if (messageView != null) {
                messageView.setText(info);
                setMessageVisible(true);
            }
        }

        public final void setMessageVisible(boolean visible) {
            if (messageView != null) {
                messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        public final void setCancelText(String info) {
            if (cancelButton != null) {
                cancelButton.setText(info);
            }
        }

        public final void setOkText(String info) {
            if (okButton != null) {
                okButton.setText(info);
            }
        }

        /**
         * Sets the text and makes the view visible; no method in the builder hides it again.
         */
        public final void setUpContent(String content) {
            if (upContentView != null) {
                upContentView.setText(content);
                if (upContentView != null) {
                    upContentView.setVisibility(View.VISIBLE);
                }
            }
        }

        public final void setShortcutVisible(boolean visibility) {
            if (shortcutLayout != null) {
                shortcutLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Each call builds a new dialog and view and repoints every field at them, so later
         * callbacks receive the newest dialog. Each id given a listener must exist in
         * dialog_boost_main, since findViewById returns null for a missing id and the listener
         * call would then fail.
         */
        public final BoostDialog create() {
            dialog = new BoostDialog(context);

            View view = View.inflate(context, R.layout.dialog_boost_main, null);
            messageView = (TextView) view.findViewById(R.id.dialog_boost_main_text_message);
            startedTimeView = (TextView) view.findViewById(R.id.dialog_boost_main_started_time);
            memorySizeView = (TextView) view.findViewById(R.id.dialog_boost_main_text_memory_size);
            whiteListIcon = (ImageView) view.findViewById(R.id.dialog_boost_main_image_white_list);
            whiteListText = (TextView) view.findViewById(R.id.dialog_boost_main_textview_white_list);
            cancelButton = (TextView) view.findViewById(R.id.dialog_boost_main_btn_cancel);
            okButton = (TextView) view.findViewById(R.id.dialog_boost_main_btn_ok);
            upContentView = (TextView) view.findViewById(R.id.dialog_boost_main_up_text_content);
            upImageView = (ImageView) view.findViewById(R.id.dialog_boost_main_up_image_uninstall);
            uninstallIconView = (ImageView) view.findViewById(R.id.dialog_boost_main_up_image);
            whiteListLayout = (RelativeLayout) view.findViewById(R.id.dialog_boost_main_white_list_layout);
            shortcutLayout = (RelativeLayout) view.findViewById(R.id.create_hibernate_shortcut_layout);
            shortcutCheckBox = (RegularCheckBox) view.findViewById(R.id.create_hibernate_shortcut_checkbox);


            whiteListIcon.setOnClickListener(this);
            whiteListText.setOnClickListener(this);
            upImageView.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            shortcutLayout.setOnClickListener(this);

            dialog.setOnDismissListener(this);

            //你需要实现内容的初始化操作
            initContent();

            // Set after initContent has run, so setters called from it already find their views.
            dialog.setContentView(view);

            return dialog;
        }

        public abstract void onOkClicked(BoostDialog dialog);

        public abstract void onCancelClicked(BoostDialog dialog);

        public void onUninstallClicked(BoostDialog dialog) {
        }

        public void onWhiteListClicked(BoostDialog dialog) {
        }

        public abstract void initContent();

        @Override
        public void onDismiss(DialogInterface dialog) {
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id; the white-list icon and its text both lead to
            // onWhiteListClicked.
            switch (v.getId()) {
                case R.id.dialog_boost_main_btn_cancel:
                    this.onCancelClicked(this.dialog);
                    break;

                case R.id.dialog_boost_main_btn_ok:
                    this.onOkClicked(this.dialog);
                    break;
                case R.id.dialog_boost_main_up_image_uninstall:
                    onUninstallClicked(this.dialog);
                    break;
                case R.id.dialog_boost_main_image_white_list:
                    onWhiteListClicked(this.dialog);
                    break;
                case R.id.dialog_boost_main_textview_white_list:
                    onWhiteListClicked(this.dialog);
                    break;
                case R.id.create_hibernate_shortcut_layout:
                    if (shortcutCheckBox != null) {
                        // Tapping anywhere in the shortcut row flips the box and passes its
                        // checked field, as read after setChecked, to onShortcutChecked.
                        shortcutCheckBox.setChecked(!shortcutCheckBox.checked);
                        onShortcutChecked(shortcutCheckBox.checked);
                    }
                    break;

                default:
                    break;
            }

        }

        public void onShortcutChecked(boolean checked) {

        }

        /**
         * Stays null until create() runs; the click callbacks pass it on as it is.
         */
        private BoostDialog dialog = null;

        public Context context;
        private TextView cancelButton;
        private TextView okButton;
        private TextView messageView;
        private TextView upContentView;
        /**
         * These public view references let subclasses fill, inside initContent, the parts that
         * have no setter.
         */
        public RelativeLayout whiteListLayout;
        private RelativeLayout shortcutLayout;
        public TextView memorySizeView;
        public TextView startedTimeView;
        public RegularCheckBox shortcutCheckBox;
        private ImageView whiteListIcon;
        private TextView whiteListText;
        public ImageView upImageView;
        public ImageView uninstallIconView;


    }


}
