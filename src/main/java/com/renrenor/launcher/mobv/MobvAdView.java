/*
 * A FrameLayout subclass with no behaviour of its own; the two constructors let it be created in
 * code or inflated from XML.
 */
package com.renrenor.launcher.mobv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MobvAdView extends FrameLayout
{
	public MobvAdView(Context context)
	{
		super(context);
	}

	public MobvAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
