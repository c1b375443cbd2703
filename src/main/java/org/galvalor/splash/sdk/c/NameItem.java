package org.galvalor.splash.sdk.c;

/**
 * Vector element of a config entry; the controller reads its string from slot 4.
 */
public final class NameItem extends com.google.a.b_2 {}
