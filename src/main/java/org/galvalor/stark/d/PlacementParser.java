/*
 * Turns a placement string into AdPlacement entries on a NativeAdBundle.Builder. loadPlacements is
 * the entry point: it lets the loader in StarkHolder.config replace or cancel the string, then
 * hands it to parseAndLoad. parseAndLoad splits the string into code and id pairs, lowercases the
 * code, builds a map of extras with the id, the timeout and a network weight of -1, and adds a
 * placement for the matching AdPlatform. Strings with the group separator become ordered groups,
 * and each placement is added with its group index; otherwise placements go in as one flat list
 * through addAd.
 */
package org.galvalor.stark.d;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.config.StarkHolder;
import org.galvalor.stark.nativeads.AdPlacement;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.NativeAdBundle;
import org.galvalor.stark.nativeads.adapter.AdmobNativeType;

public final class PlacementParser {
    // Placements are "platform:id" pairs separated by commas; "||" separates groups.
    public static void parseAndLoad(
            final NativeAdBundle.Builder builder, String placements, long timeoutMillis) {
        // A null or empty string adds nothing, as TextUtils.isEmpty is true for both.
        if (!TextUtils.isEmpty(placements)) {
            if (!TextUtils.isEmpty(placements) && placements.contains("||")) {
                // The bars are escaped because split takes a regular expression, where a bare "|"
                // would match the empty string at every position. Trailing empty groups are
                // dropped by split, but a leading one is kept: "||an:1" gives groups "" and
                // "an:1".
                String[] groups = placements.split("\\|\\|");
                if (groups != null && groups.length > 0) {
                    int groupsLength = groups.length;
                    // The loop index becomes the group number even for skipped empty groups, so in
                    // "||an:1" the only placement lands in group 1, not group 0.
                    for (int i = 0; i < groupsLength; i++) {
                        String group = groups[i];
                        if (!TextUtils.isEmpty(group)) {
                            // Pairs inside a group are comma-separated; empty entries from doubled
                            // or leading commas are skipped below.
                            String[] retStrings = group.split(",");
                            if (retStrings != null && retStrings.length > 0) {
                                for (String pgPair : retStrings) {
                                    if (TextUtils.isEmpty(pgPair)) {
                                        continue;
                                    }

                                    // A pair must split into exactly two parts: "an:5:6" and "an"
                                    // are ignored, and so is "an:" because split drops its
                                    // trailing empty part.
                                    String[] pidpair = pgPair.split(":");
                                    if (pidpair != null && pidpair.length == 2) {

                                        String p = pidpair[0];
                                        String pid = pidpair[1];

                                        // This catches ":5", whose code part is empty. Parts made
                                        // only of spaces pass here and are trimmed afterwards, so
                                        // " :5" leaves an empty code that matches no branch and
                                        // adds nothing.
                                        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(pid)) {
                                            continue;
                                        }
                                        // Only the code is lowercased; the id keeps its case, so "
                                        // AN : Abc " gives code "an" and id "Abc".
                                        p = p.toLowerCase().trim();
                                        pid = pid.trim();

                                        // Copy of the group index handed to addAdToGroup for every
                                        // placement found in this group.
                                        int groupNum = i;
                                        // Codes are compared whole after lowercasing, so "ABC"
                                        // matches "abc" but not "ab".
                                        if ("an".equals(p)) {
                                            // Extras hold the raw id under "placement_id", the
                                            // caller's timeout in milliseconds and a network
                                            // weight of -1; every branch builds these three keys
                                            // except the "un" family, which replaces placement_id
                                            // with three numeric fields.
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            // The weight is a fixed -1 here and in every other
                                            // branch; nothing in the string can set it.
                                            localServerExtras.put("network_weight", -1);

                                            // Calls happen in the order the pairs appear in the
                                            // string, group by group.
                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.FACEBOOK_NATIVE, localServerExtras),
                                                    groupNum);
                                        }else if("ab".equals(p)){
                                            // The three "ab" codes share one helper and differ
                                            // only in the native type value it stores under
                                            // "admob_native_type".
                                            requestAdmobAt(builder, groupNum,pid,timeoutMillis,AdmobNativeType.ALL);
                                        }else if("abc".equals(p)){
                                            requestAdmobAt(builder, groupNum,pid,timeoutMillis,AdmobNativeType.CONTENT_AD);
                                        }else if("aba".equals(p)){
                                            requestAdmobAt(builder, groupNum,pid,timeoutMillis,AdmobNativeType.INSTALL_AD);
                                        }else if("un".equals(p) || "unc".equals(p) || "unr".equals(p)){
                                            // An id is up to three dash-separated integers: entry
                                            // id, subtype and position. "12-3" gives entry 12,
                                            // subtype 3 and the default position 0; "12" also
                                            // takes the default subtype 1; parts after the third
                                            // are ignored.
                                            String[] ids = pid.split("-");
                                            if (ids != null && ids.length > 0) {
                                                // A part that is not an integer, as in "12-x" or an
                                                // id of only spaces (which splits to one empty
                                                // part), throws NumberFormatException; the catch
                                                // prints it and skips just this pair, so the loop
                                                // goes on.
                                                try {
                                                    int entryId = Integer.valueOf(ids[0]);
                                                    int subtype = 1;
                                                    int position = 0;
                                                    if (ids.length > 1) {
                                                        subtype = Integer.valueOf(ids[1]);
                                                    }
                                                    if (ids.length > 2) {
                                                        position = Integer.valueOf(ids[2]);
                                                    }
                                                    Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                                    localServerExtras.put("union_entry_id", entryId);
                                                    localServerExtras.put("union_subtype", subtype);
                                                    localServerExtras.put("union_position", position);
                                                    localServerExtras.put("native_timeout_duration", timeoutMillis);
                                                    localServerExtras.put("network_weight", -1);

                                                    AdPlacement adPlacement = null;
                                                    // "un" alone maps to UNION_OFFER; "unc" and "unr"
                                                    // both map to UNION_RECOMMEND_NATIVE with the same
                                                    // extras, so nothing records which of the two was
                                                    // given.
                                                    if ("un".equals(p)) {
                                                        adPlacement = new AdPlacement(AdPlatform.UNION_OFFER, localServerExtras);
                                                    } else {
                                                        adPlacement = new AdPlacement(AdPlatform.UNION_RECOMMEND_NATIVE, localServerExtras);
                                                    }
                                                    // Reached only when every given part parsed, because
                                                    // an exception before this line skips it.
                                                    builder.addAdToGroup(adPlacement, groupNum);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }else if ("ta".equals(p)) {
                                            // The codes "ta", "al", "ath", "pu", "mp", "bat" and
                                            // "abn" each build the same three extras and differ
                                            // only in the AdPlatform constant; a code that matches
                                            // no branch falls through and adds nothing, with no
                                            // error.
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.MY_TARGET_NATIVE, localServerExtras),
                                                    groupNum);
                                        }else if ("al".equals(p)) {
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.APP_LOVIN_NATIVE, localServerExtras),
                                                    groupNum);
                                        } else if ("ath".equals(p)) {
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.ATHENE_OFFER, localServerExtras),
                                                    groupNum);
                                        } else if ("pu".equals(p)) {
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.PUB_NATIVE, localServerExtras),
                                                    groupNum);
                                        } else if ("mp".equals(p)) {
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.MOPUB_NATIVE, localServerExtras),
                                                    groupNum);
                                        } else if ("bat".equals(p)) {
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.BAT_NATIVE, localServerExtras),
                                                    groupNum);
                                        } else if ("abn".equals(p)) {
                                            // "abn" uses the banner constant of AdPlatform rather
                                            // than the native one the "ab" codes reach through
                                            // requestAdmobAt, and stores no native type.
                                            Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                            localServerExtras.put("placement_id", pid);
                                            localServerExtras.put("native_timeout_duration", timeoutMillis);
                                            localServerExtras.put("network_weight", -1);

                                            builder.addAdToGroup(
                                                    new AdPlacement(AdPlatform.ADMOB_BANNER, localServerExtras),
                                                    groupNum);
                                        }
                                    }

                                }
                            }
                        }
                    }


                }

            } else if (!TextUtils.isEmpty(placements)) {
                // Flat mode: the same pair parsing and the same code table as the grouped branch,
                // but every placement goes to addAd with no group index. The two branches hold
                // separate copies of the table, so a new code or extra must be added to both.
                String[] retStrings = placements.split(",");
                if (retStrings != null && retStrings.length > 0) {
                    for (String pgPair : retStrings) {
                        if (TextUtils.isEmpty(pgPair)) {
                            continue;
                        }

                        // Same two-part rule as above: "an:5:6", "an" and "an:" are ignored.
                        String[] pidpair = pgPair.split(":");
                        if (pidpair != null && pidpair.length == 2) {

                            String p = pidpair[0];
                            String pid = pidpair[1];

                            // Empty parts are caught before trimming, so a space-only code still
                            // reaches the branch chain and matches nothing.
                            if (TextUtils.isEmpty(p) || TextUtils.isEmpty(pid)) {
                                continue;
                            }
                            // Code lowercased, id only trimmed, exactly as in the grouped branch.
                            p = p.toLowerCase().trim();
                            pid = pid.trim();

                            if ("an".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.FACEBOOK_NATIVE, localServerExtras));
                            }else if("ab".equals(p)){
                                // requestAdmob is the flat twin of requestAdmobAt used in the
                                // grouped branch.
                                requestAdmob(builder,pid,timeoutMillis,AdmobNativeType.ALL);
                            }else if("abc".equals(p)){
                                requestAdmob(builder,pid,timeoutMillis,AdmobNativeType.CONTENT_AD);
                            }else if("aba".equals(p)){
                                requestAdmob(builder,pid,timeoutMillis,AdmobNativeType.INSTALL_AD);
                            }else if("un".equals(p) || "unc".equals(p) || "unr".equals(p)){
                                // Same entry-subtype-position parsing as the grouped branch: "12"
                                // gives entry 12, subtype 1, position 0.
                                String[] ids = pid.split("-");
                                if (ids != null && ids.length > 0) {
                                    // A bad number throws NumberFormatException, which is printed
                                    // and skips only this pair.
                                    try {
                                        int entryId = Integer.valueOf(ids[0]);
                                        int subtype = 1;
                                        int position = 0;
                                        if (ids.length > 1) {
                                            subtype = Integer.valueOf(ids[1]);
                                        }
                                        if (ids.length > 2) {
                                            position = Integer.valueOf(ids[2]);
                                        }
                                        Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                        localServerExtras.put("union_entry_id", entryId);
                                        localServerExtras.put("union_subtype", subtype);
                                        localServerExtras.put("union_position", position);
                                        localServerExtras.put("native_timeout_duration", timeoutMillis);
                                        localServerExtras.put("network_weight", -1);

                                        AdPlacement adPlacement = null;
                                        // As above, "unc" and "unr" both yield
                                        // UNION_RECOMMEND_NATIVE.
                                        if ("un".equals(p)) {
                                            adPlacement = new AdPlacement(AdPlatform.UNION_OFFER, localServerExtras);
                                        } else {
                                            adPlacement = new AdPlacement(AdPlatform.UNION_RECOMMEND_NATIVE, localServerExtras);
                                        }
                                        // Reached only after every given part parsed as an
                                        // integer.
                                        builder.addAd(adPlacement);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if ("ta".equals(p)) {
                                // Each remaining code adds one placement with placement_id,
                                // timeout and weight -1; only the AdPlatform constant changes.
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.MY_TARGET_NATIVE, localServerExtras));
                            }else if ("al".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.APP_LOVIN_NATIVE, localServerExtras));
                            } else if ("ath".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.ATHENE_OFFER, localServerExtras));
                            } else if ("pu".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.PUB_NATIVE, localServerExtras));
                            } else if ("mp".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.MOPUB_NATIVE, localServerExtras));
                            } else if ("bat".equals(p)) {
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.BAT_NATIVE, localServerExtras));
                            } else if ("abn".equals(p)) {
                                // Banner constant, without the native type key that requestAdmob
                                // adds.
                                Map<String, Object> localServerExtras = new HashMap<String, Object>();
                                localServerExtras.put("placement_id", pid);
                                localServerExtras.put("native_timeout_duration", timeoutMillis);
                                localServerExtras.put("network_weight", -1);

                                builder.addAd(new AdPlacement(AdPlatform.ADMOB_BANNER, localServerExtras));
                            }
                        }
                    }
                }
            }
        }
    }

    // The configured loader may rewrite the placements first; a null result cancels loading.
    public static void loadPlacements(
            final NativeAdBundle.Builder builder, String placements, long timeoutMillis) {

        // Empty input returns before the loader is asked, so the loader never sees an empty
        // string.
        if(TextUtils.isEmpty(placements)) {
            return;
        } else {
            // With no config or no loader, the string is parsed as given.
            if(StarkHolder.config != null) {
                if(StarkHolder.config.settings.loader != null) {
                    // The loader is handed the same builder, string and timeout. A null return
                    // stops here and nothing is parsed; any other string, even an empty one,
                    // replaces the input.
                    String result = StarkHolder.config.settings.loader.resolvePlacement(builder, placements, timeoutMillis);
                    if(result == null) {
                        return;
                    } else {
                        placements = result;
                    }
                }
            }
            // Runs with either the original string or the loader's replacement; parseAndLoad
            // repeats the empty check, so an empty replacement adds nothing.
            parseAndLoad(builder, placements, timeoutMillis);
        }
    }


    /**
     * Adds one native placement to the flat list, with the usual three extras plus the requested
     * native type under "admob_native_type".
     */
    private static void requestAdmob(NativeAdBundle.Builder builder, String p, long timeoutMillis, AdmobNativeType admobNativeType) {
        Map<String, Object> localServerExtras = new HashMap<String, Object>();
        localServerExtras.put("placement_id", p);
        localServerExtras.put("native_timeout_duration", timeoutMillis);
        localServerExtras.put("network_weight", -1);
        localServerExtras.put("admob_native_type",admobNativeType);

        builder.addAd(new AdPlacement(AdPlatform.ADMOB_NATIVE, localServerExtras));
    }


    /**
     * Same extras as requestAdmob, but the placement goes to addAdToGroup at the given group index
     * instead of the flat list.
     */
    private static void requestAdmobAt(NativeAdBundle.Builder builder, int groupNum, String pid, long timeoutMillis,
                                    AdmobNativeType admobNativeType) {
        Map<String, Object> localServerExtras = new HashMap<String, Object>();
        localServerExtras.put("placement_id", pid);
        localServerExtras.put("native_timeout_duration", timeoutMillis);
        localServerExtras.put("network_weight", -1);
        localServerExtras.put("admob_native_type",admobNativeType);

        builder.addAdToGroup(new AdPlacement(AdPlatform.ADMOB_NATIVE, localServerExtras),groupNum);

    }
}
