/*
 * Shows the QR code layout and closes itself when the back view is tapped; SnsShareDialogActivity
 * opens it from the last cell of its grid.
 */
package com.renrenor.launcher.snsshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.blade.clean.R;

public class QRCodeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            	QRCodeActivity.this.finish();
            }
        });
	}
	
}
