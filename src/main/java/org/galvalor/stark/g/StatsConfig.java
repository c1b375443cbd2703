package org.galvalor.stark.g;

/**
 * The stats settings AdSdkConfig holds; nothing sets them yet.
 */
public final class StatsConfig {
}
