/*
 * Transparent host activity that shows one of two dialogs asking to switch on the locker, chosen
 * by the first_guide intent extra. The dialogs' button callbacks report an event, may enable
 * LockerSettings, and finish the activity. onDestroy dismisses whichever dialog is still showing,
 * clears three InputMethodManager fields by reflection, and cancels anything pending on the
 * DropPermissionGuide handler.
 */
package org.galvalor.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import org.galvalor.sdk.R;
import org.galvalor.sdk.support.DropPermissionGuide;
import org.galvalor.sdk.locker.LockerSettings;
import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.utils.PermissionUtils;
import org.galvalor.sdk.view.FirstGuideDialog;
import org.galvalor.sdk.view.GuideDialog;

public class TransparentGuideActivity extends Activity {
	private GuideDialog guideDialog;
	private FirstGuideDialog firstGuideDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// As in the full-screen guide, the guide closes at once when the locker is already on.
		if(LockerSettings.getInstance(getApplicationContext()).isEnabled()
				&& PermissionUtils.hasPermission(getApplicationContext())) {
			finish();
			return;
		}

		// 进入透明Activity界面
		EventReporter.report(this, 52);
		// The extra must equal the string first_guide. A missing extra or any other value selects
		// the regular GuideDialog.
		if ("first_guide".equals(getIntent().getStringExtra("first_guide"))) {
			if (!isFinishing()) {
				// 第一次弹出开启锁屏的申请框
				firstGuideDialog = new FirstGuideDialog(this);
				firstGuideDialog.show();

				// Assigned after show() but still inside onCreate, so it is in place before the
				// main thread can dispatch a click.
				firstGuideDialog.listener = new FirstGuideDialog.FirstGuideListener() {
					@Override
					public final void onButtonClick(int viewId) {
						// Exceptions here are swallowed; if reporting or enabling throws, finish
						// is skipped and the activity stays open.
						try {
							if (viewId == R.id.open_locker) {
								EventReporter.report(TransparentGuideActivity.this.getApplicationContext(), 59);
								LockerSettings.getInstance(getApplicationContext()).setEnabled(true);
								finish();
							} else if (viewId == R.id.close_guide) {
								EventReporter.report(TransparentGuideActivity.this.getApplicationContext(), 60);
								finish();
							}
						} catch (Exception ignored) {
						}
					}
				};
			}
		} else {
			if (!isFinishing()) {
				guideDialog = new GuideDialog(this);
				guideDialog.show();
				guideDialog.listener = new GuideDialog.GuideDialogListener() {
					@Override
					public final void onButtonClick(int viewId) {
						try {
							// Any button other than btn_ok still finishes, but without reporting
							// or enabling the locker.
							if (R.id.btn_ok == viewId) {
								EventReporter.report(getApplicationContext(),56);
								LockerSettings.getInstance(getApplicationContext()).setEnabled(true);
							}
							finish();
						} catch (Exception ignored) {
						}
					}
				};
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the activity goes away keeps its window from
		// leaking.
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			if (firstGuideDialog != null && firstGuideDialog.isShowing()) {
				firstGuideDialog.dismiss();
				firstGuideDialog = null;
			}
		} catch (Exception ignored) {
		}
		if(TransparentGuideActivity.this != null) {
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null) {
					Field field;
					Field field2;
					Field field3;
					// Clears the InputMethodManager's references to the root view and the served
					// views, so that long-lived object does not keep this destroyed activity's
					// views reachable. A missing field or an access failure lands in the catch and
					// is only printed.
					field = imm.getClass().getDeclaredField("mCurRootView");
					field2 = imm.getClass().getDeclaredField("mServedView");
					field3 = imm.getClass().getDeclaredField("mNextServedView");

					if (!field.isAccessible()) {
						field.setAccessible(true);
					}

					if (field.get(imm) != null) {
						field.set(imm, null);
					}

					if (!field2.isAccessible()) {
						field2.setAccessible(true);
					}
					if (field2.get(imm) != null) {
						field2.set(imm, null);
					}

					if (!field3.isAccessible()) {
						field3.setAccessible(true);
					}

					if (field3.get(imm) != null) {
						field3.set(imm, null);
					}

				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Removes every pending callback and message on the shared guide handler, so nothing
		// queued there runs after this activity is destroyed.
		DropPermissionGuide dropGuide = DropPermissionGuide.getInstance(getApplicationContext());
		if (dropGuide.handler != null) {
			dropGuide.handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
