package org.galvalor.starkconfig;

public final class R {
	public static final class mipmap {
	}
	public static final class string {
		public static final int app_name = 2131100322;
	}
}
