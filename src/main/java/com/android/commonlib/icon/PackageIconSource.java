/*
 * Loads an installed app's icon by package name and returns it as PNG bytes. loadAppIcon asks the
 * package manager for the icon and falls back to a bundled default drawable, then loadIconBytes
 * compresses the result through BitmapUtils; every failure along the way is swallowed and ends in
 * null.
 */
package com.android.commonlib.icon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.commonlib.R;
import com.android.commonlib.bitmap.BitmapUtils;

public final class PackageIconSource
    implements IconSource
{
	@Override
	public final byte[] loadIconBytes(final Context context, final String token) {
		final Drawable iconDrawable = PackageIconSource.loadAppIcon(context, token);
		if (null != iconDrawable) {
			try {
				// Only bitmap-backed drawables can be encoded; any other kind fails the cast,
				// which is caught, giving null.
				return BitmapUtils.compressToPng(((BitmapDrawable)iconDrawable).getBitmap());
			} catch (final Exception e) {
			}
		}
		return null;
	}
	
    public static Drawable loadAppIcon(Context context, String packageName) {
    	PackageManager pm = null;
        Drawable d = null;
        // With a null context no lookup happens and null is returned.
        if (context != null) {
        	try{
        		pm = context.getPackageManager();
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                if (pi != null && pi.applicationInfo != null){
                	d = pi.applicationInfo.loadIcon(pm);
                }
        	}catch(Exception e){}
        	
            // Covers an unknown package, whose lookup throws and is caught, as well as a missing
            // icon.
            if (d == null) {
            	try{
            		d = loadDefaultIcon(context);
            	}catch(Exception e){}
            }
        }
        return d;
    }
    
    
    private static Drawable loadDefaultIcon(Context context){
    	Drawable defaultIcon = null;
    	try{
    		defaultIcon = context.getResources().getDrawable(R.drawable.default_pkg_icon);
    	}catch(Exception e){}
        
        return defaultIcon;
    }
}
