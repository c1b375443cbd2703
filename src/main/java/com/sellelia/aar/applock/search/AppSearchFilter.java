/*
 * Filters a fixed list of labeled, selectable items against a typed query and delivers the matches
 * on the main thread. filter() narrows the previous match set when the new query extends the last
 * one, and otherwise starts again from the full list. Each item is tested by matchesQuery, which
 * uses pinyin matching when the default locale equals Locale.CHINA and word-prefix matching
 * otherwise. lastQuery and matches carry state from one call to the next, so calls are expected
 * one after another. cancelPendingResults drops results that were posted but not yet delivered.
 */
package com.sellelia.aar.applock.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.commonlib.filter.PinyinHelper;
import com.sellelia.aar.applock.c.AppConfig2;
import com.sellelia.aar.applock.i.a.Selectable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AppSearchFilter<T extends Labeled & Selectable> {
    private final static boolean DEBUG = AppConfig2.debug;
    /**
     * Source list kept by reference from the constructor; it is read again whenever the match set
     * is reset.
     */
    private final List<T> allItems;
    /**
     * Bound to the main looper, so result callbacks run on the UI thread whichever thread called
     * filter().
     */
    protected final Handler handler;
    /**
     * Runs of whitespace, Java space characters or a literal '|' (it sits inside the character
     * class) all act as one separator.
     */
    private static final Pattern SPACE_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    /**
     * Lowercased query of the previous call; null until the first call.
     */
    private String lastQuery;
    /**
     * Items that matched lastQuery, reused as the starting set when the next query begins with it.
     */
    private List<T> matches = new ArrayList<>();


    public AppSearchFilter(List<T> objects) {
        this.allItems = objects;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void cancelPendingResults() {
        // A null token removes every callback and message on this handler, including every result
        // delivery still queued.
        handler.removeCallbacksAndMessages(null);
    }

    public final void filter(final String query, final SearchResultCallback callback) {
        // Lowercasing uses the default locale; labels are compared in lowercase, so an uppercase
        // query would otherwise fail.
        final String normalizedQuery = query.toLowerCase();

        // When the new query begins with the previous one, only the previous matches are tested;
        // otherwise the full list is reloaded. Example: after "go", the query "goo" filters the
        // earlier hits, while deleting back to "g" fails startsWith and restarts from all items.
        if (lastQuery == null || !normalizedQuery.startsWith(lastQuery)) {
            matches.clear();
            matches.addAll(allItems);
        }
        lastQuery = normalizedQuery;

        final List<T> newMatches = new ArrayList<>();
        // A fresh list per call is what gets posted, so later calls that rewrite matches cannot
        // change a list already handed to the callback.
        final ArrayList<Selectable> results = new ArrayList<>(matches.size());
        for (T item : matches) {
            if (matchesQuery(item, normalizedQuery)) {
                results.add(item);
                newMatches.add(item);
            }
        }
        // matches now holds exactly this query's hits, ready for the next narrowing call.
        matches.clear();
        matches.addAll(newMatches);

        // Delivery always goes through the handler, even when filter() runs on the main thread, so
        // onResults never runs inside filter().
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResults(results);
            }
        });

    }

    private static boolean matchesQuery(Labeled aObj, String query) {
        // The cast needs getLabel() to return a String whenever it is non-null; a null label
        // passes the cast and is caught by the isEmpty check below.
        String label = (String) aObj.getLabel();
        boolean success = false;

        if (!TextUtils.isEmpty(aObj.getLabel())) {
            Locale locale = Locale.getDefault();
            // Only exact equality with Locale.CHINA selects pinyin matching; any other locale
            // takes the word-splitting branch.
            boolean isEqualToCn = locale.equals(Locale.CHINA);

            if (isEqualToCn) {
                PinyinHelper pinyinHelper = PinyinHelper.getInstance();

                ArrayList<PinyinHelper.Token> queryTokens = pinyinHelper.toTokens(query);
                // A query that yields no tokens matches nothing.
                if (queryTokens.size() != 0) {
                    ArrayList<PinyinHelper.Token> labelTokens = pinyinHelper.toTokens(label);
                    StringBuilder labelPrefixBuilder = new StringBuilder();
                    StringBuilder labelFullNameBuilder = new StringBuilder();
                    StringBuilder queryFullNameBuilder = new StringBuilder();
                    // Only the first query token decides where the label's chains start: its full
                    // pinyin for the full-name chain, its abbreviation for the abbreviation chain.
                    String targetLabelFullName = queryTokens.get(0).fullPinyin;
                    String targetQueryFullName = queryTokens.get(0).abbreviation;
                    for (int i = 0; i < labelTokens.size(); i++) {
                        PinyinHelper.Token labelToken = labelTokens.get(i);
                        String labelTokenName = labelToken.fullPinyin.toLowerCase();
                        String queryTokenName = labelToken.abbreviation.toLowerCase();
                        // Appending starts at the first label token whose full pinyin and the
                        // first query token's full pinyin are prefixes of one another; every later
                        // token is then appended regardless.
                        if (labelTokenName.startsWith(targetLabelFullName) || targetLabelFullName.startsWith(labelTokenName)) {
                            labelFullNameBuilder.append(labelTokenName);
                        } else if (labelFullNameBuilder.length() > 0) {
                            labelFullNameBuilder.append(labelTokenName);
                        }
                        // Collects the first letter of each token's full pinyin, giving an
                        // initials string for the label.
                        labelPrefixBuilder.append(labelTokenName.charAt(0));

                        if (DEBUG) {
                            android.util.Log.d("AppSearch", "target = " + labelTokenName + ", source = " + queryTokenName);
                            android.util.Log.d("AppSearch", "queryTarget = " + targetLabelFullName + ", querySource = " + targetQueryFullName);
                        }

                        // Same chain rule for abbreviations, keyed on the first query token's
                        // abbreviation.
                        if (queryTokenName.startsWith(targetQueryFullName) || targetQueryFullName.startsWith(queryTokenName)) {
                            queryFullNameBuilder.append(queryTokenName);
                        } else if (queryFullNameBuilder.length() > 0) {
                            queryFullNameBuilder.append(queryTokenName);
                        }
                    }

                    if (DEBUG)
                        android.util.Log.d("AppSearch", "prefix = " + labelPrefixBuilder.toString());

                    // Tests in order: the query with spaces removed found anywhere in the
                    // initials, then the full-pinyin chain starting with the query, then the
                    // abbreviation chain starting with the query; the first to pass decides.
                    if (labelPrefixBuilder.toString().contains(query.replaceAll(" ", ""))) {
                        success = true;
                    } else {
                        if (DEBUG)
                            android.util.Log.d("AppSearch", "pinyin = " + labelFullNameBuilder.toString());

                        if (labelFullNameBuilder.toString().startsWith(query)) {
                            success = true;
                        } else {
                            if (DEBUG)
                                android.util.Log.d("AppSearch", "queryPinyin = " + queryFullNameBuilder.toString());

                            if (queryFullNameBuilder.toString().startsWith(query)) {
                                success = true;
                            }
                        }
                    }
                }
            } else {
    /* Find out words start with query's first word */
                String[] queryParts = SPACE_PATTERN.split(query);
                String[] mLabelParts = SPACE_PATTERN.split(label.toLowerCase());
                // A query made only of separators splits to an empty array and matches nothing.
                if (queryParts.length != 0) {
                    StringBuilder prefixBuilder = new StringBuilder();
                    StringBuilder prefixMapBuilder = new StringBuilder();

                    // Store matching words as a string
                    for (int i = 0; i < mLabelParts.length; i++) {
                        String part = mLabelParts[i];
                        // Only the first query word picks the starting word; the whole query is
                        // then compared with the joined tail. Example: label "Google Play Store"
                        // and query "play s" give "play store ", which starts with "play s".
                        if (part.startsWith(queryParts[0])) {
                            prefixBuilder.append(part).append(' ');
                        } else if (prefixBuilder.length() > 0) {
                            prefixBuilder.append(part).append(' ');
                        }
                        // Empty parts, such as the leading one from a label that begins with a
                        // separator, add no initial.
                        if (!TextUtils.isEmpty(mLabelParts[i])) {
                            prefixMapBuilder.append(mLabelParts[i].charAt(0));
                        }
                    }

                    // Check the matched words, then the words' initials, against the query
                    if (prefixBuilder.toString().startsWith(query)) {
                        success = true;
                    } else {
                        // Initials match anywhere once spaces leave the query: "Google Play Store"
                        // gives "gps", so "ps" and "g p s" both match.
                        if (prefixMapBuilder.toString().contains(query.replaceAll(" ", ""))) {
                            success = true;
                        }
                    }
                }
            }
        }

        return success;
    }
}
