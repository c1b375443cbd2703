package org.galvalor.stark.nativeads;

/**
 * The ad networks a placement can name: key is the placement-string prefix, networkName the name
 * in reports, adapterName the name AdapterFactory creates the network's adapter by.
 */
public enum AdPlatform {
    UNKNOWN("", "unknown", ""),
    FACEBOOK_NATIVE("an", "facebook", "FacebookNative"),
    ADMOB_NATIVE("ab", "admob", "AdmobNative"),
    ADMOB_BANNER("abn", "admob_banner", "AdmobBanner"),
    UNION_OFFER("un", "union", "UnionOffer"),
    UNION_RECOMMEND_NATIVE("unr", "union_recommend", "UnionRecommend"),
    FAMILY_APP_UNION("fau", "family_union", "FamilyUnion"),
    FAMILY_APP_RECOMMEND("far", "family_recommend", "FamilyRecommend"),
    MY_TARGET_NATIVE("ta", "mytarget", "MyTargetNative"),
    APP_LOVIN_NATIVE("al", "applovin", "AppLovinNative"),
    ATHENE_OFFER("ath", "athene", "AtheneOffer"),
    PUB_NATIVE("pu", "pubnative", "PubNative"),
    MOPUB_NATIVE("mp", "mopub", "MopubNative"),
    BAT_NATIVE("bat", "bat", "BatNative");

    public final String key;
    public final String networkName;
    public final String adapterName;

    AdPlatform(String key, String networkName, String adapterName) {
        this.key = key;
        this.networkName = networkName;
        this.adapterName = adapterName;
    }
}
