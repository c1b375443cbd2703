package com.renrenor.launcher.snsshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blade.clean.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Locale;

/**
 * Shows the QR code of the app's store page; the back view closes it.
 */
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
        String marketUrl = String.format(Locale.US, "market://details?id=%s", getPackageName());
        try {
            ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(createQRCode(marketUrl, 480));
        } catch (WriterException ignored) {
        }
	}

    /**
     * Draws the QR code of the text, black modules on white, size pixels square.
     */
    static Bitmap createQRCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
	
}
