// Stands in for the Nox update SDK's install-guide screen: it shows the unknown-sources guide dialog and closes with it.
package com.azck;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.miralor.data.NoxInfo;

import ui.guide.UnknownSourceGuideDialog;

public class AzckGuideActivity extends Activity {

    public static void start(Context context, NoxInfo info) {
        Intent intent = new Intent(context, AzckGuideActivity.class);
        intent.putExtra("package_name", info == null ? null : info.packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnknownSourceGuideDialog dialog = new UnknownSourceGuideDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
