package com.selritec.cache.hash;

/**
 * Hashes a package name into the numeric pkgid of the rule databases: the first eight bytes of
 * its MD5, big-endian. An empty name gives 0, which callers skip.
 */
public final class CacheIdHasher {

    public static long hashToLong(String name) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        byte[] digest = CacheKeyHasher.md5(name);
        long id = 0;
        for (int i = 0; i < 8; i++) {
            id = (id << 8) | (digest[i] & 0xFF);
        }
        return id;
    }
}
