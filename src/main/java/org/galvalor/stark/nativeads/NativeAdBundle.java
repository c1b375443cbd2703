/*
 * Collects native ad placements for one ad unit, either in a flat list or in numbered groups, and
 * prepares them when build is called. Preparation attaches the cache config to each placement,
 * fills in missing weights, writes expiry and timeout extras, and sorts each list by descending
 * weight. The allowStale flag, and whether any group was added, decide whether the groups or the
 * flat list get prepared. The resulting NativeAdBundle simply wraps the Builder.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeAdBundle {
    public Builder config;
    public String requestId;

    public static final class Builder {
        public ArrayList<ArrayList<AdPlacement>> adGroups;
        public String adUnitId = null;
        public List<AdPlacement> ads;
        public ViewBinder adSpec = null;
        public CacheConfig config = null;
        public String placementKey = null;
        public long timeoutMillis = 0;
        public boolean useAdLoader = false;

        public Builder(String str) {
            this.adUnitId = str;
            this.config = new CacheConfig.CacheConfigBuilder().build();
            this.ads = new ArrayList();
            this.adGroups = new ArrayList();
        }

        private void prepareList(List<AdPlacement> list) {
            if (this.config != null && !list.isEmpty()) {
                int i;
                // Facebook placements are dropped when the flag is set and the SDK check fails
                boolean switchOff = this.config.builder.forceRefresh && !AdSdkConfig.isEnabled();
                if (switchOff) {
                    try {
                        // Walking from the end keeps the indexes of entries not yet visited stable
                        // while items are removed.
                        for (i = list.size() - 1; i >= 0; i--) {
                            AdPlacement adPlacement = (AdPlacement) list.get(i);
                            if (adPlacement != null && adPlacement.platform == AdPlatform.FACEBOOK_NATIVE) {
                                list.remove(i);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                int size = list.size();
                for (i = 0; i < size; i++) {
                    float f;
                    long j;
                    AdPlacement adPlacement2 = (AdPlacement) list.get(i);
                    adPlacement2.config = this.config;
                    // A negative weight counts as unset and becomes the number of entries from
                    // here to the end. With three placements the first gets 3, the second 2 and
                    // the third 1, so insertion order survives the descending sort.
                    if (adPlacement2.weight < 0.0f) {
                        f = (float) (size - i);
                        adPlacement2.weight = f;
                        adPlacement2.extras.put("network_weight", f);
                    }
                    CacheConfig cacheConfig = this.config;
                    AdPlatform adPlatform = adPlacement2.platform;
                    // Per-platform expiry is looked up in expiryByPlatform by platform key; a null
                    // platform or a missing key counts as 0.
                    if (adPlatform == null || !cacheConfig.builder.expiryByPlatform.containsKey(adPlatform.key)) {
                        j = 0;
                    } else {
                        j = ((Long) cacheConfig.builder.expiryByPlatform.get(adPlatform.key)).longValue();
                    }
                    // Order of precedence: a positive per-platform value wins, otherwise Facebook
                    // gets 2700000 ms (45 minutes) and every other platform gets
                    // defaultExpiryMillis.
                    if (j > 0) {
                        adPlacement2.addExtra("key_native_expire_time", j);
                    } else if (adPlacement2.platform == AdPlatform.FACEBOOK_NATIVE) {
                        adPlacement2.addExtra("key_native_expire_time", 2700000L);
                    } else {
                        adPlacement2.addExtra("key_native_expire_time", this.config.builder.defaultExpiryMillis);
                    }
                    cacheConfig = this.config;
                    adPlatform = adPlacement2.platform;
                    // A timeout extra is written only when expiryByAd holds a positive value for
                    // the platform; otherwise none is added.
                    if (adPlatform == null || !cacheConfig.builder.expiryByAd.containsKey(adPlatform.key)) {
                        j = 0;
                    } else {
                        j = ((Long) cacheConfig.builder.expiryByAd.get(adPlatform.key)).longValue();
                    }
                    if (j > 0) {
                        adPlacement2.addExtra("key_native_timeout", j);
                    }
                }
                // Collections.sort is stable, so placements with equal weight keep their relative
                // order.
                Collections.sort(list, new WeightComparator());
            }
        }

        private void prepareAds() {
            if (this.config != null && !this.ads.isEmpty()) {
                prepareList(this.ads);
            }
        }

        public final Builder addAd(AdPlacement adPlacement) {
            this.ads.add(adPlacement);
            return this;
        }

        public final Builder addAdToGroup(AdPlacement adPlacement, int i) {
            // An index at or past the end appends a new group at the end, not at index i. For
            // example, with two groups, index 5 creates group 2.
            if (i < this.adGroups.size()) {
                ((ArrayList) this.adGroups.get(i)).add(adPlacement);
            } else {
                ArrayList arrayList = new ArrayList();
                arrayList.add(adPlacement);
                this.adGroups.add(arrayList);
            }
            return this;
        }

        public final NativeAdBundle build() {
            if (this.config != null) {
                // With allowStale set and at least one group, only the groups are prepared and the
                // flat ads list is left as added. In every other case only the flat list is
                // prepared.
                if (this.config.builder.allowStale) {
                    if (this.config == null || this.adGroups.isEmpty()) {
                        prepareAds();
                    } else {
                        int size = this.adGroups.size();
                        for (int i = 0; i < size; i++) {
                            prepareList((List) this.adGroups.get(i));
                        }
                    }
                } else {
                    prepareAds();
                }
            }
            // The byte argument only selects the package-visible constructor.
            return new NativeAdBundle(this, (byte) 0);
        }
    }

    NativeAdBundle(Builder builder, byte b) {
        this(builder);
    }

    private NativeAdBundle(Builder builder) {
        this.config = builder;
    }
}
