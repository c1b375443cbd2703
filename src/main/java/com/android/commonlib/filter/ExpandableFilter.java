/*
 * Filters a fixed list of labeled expandable children against a typed term and delivers the
 * matches on the main thread. filter lowercases the term and narrows incrementally: when the new
 * term extends the previous one, only last pass's survivors are retested, otherwise the full list
 * is restored first. Labels are matched by pinyin tokens when the default locale is exactly
 * Locale.CHINA and by whitespace-separated words otherwise. Results go through a main-looper
 * handler, and cancelPending drops every delivery not yet run.
 */
package com.android.commonlib.filter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.commonlib.widget.expandable.item.ExpandableChild;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ExpandableFilter<T extends Labeled & ExpandableChild>
{
    /**
     * Splits on runs of whitespace, Java space characters or the literal '|' inside the class.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    protected final Handler handler;
    private final List<T> items;
    /**
     * Survivors of the previous pass, reset from items only when the term stops extending
     * filterText.
     */
    private List<T> filteredItems = new ArrayList<T>();
    private String filterText;

    public ExpandableFilter(final List<T> items)
    {
        this.items = items;
        handler = new Handler(Looper.getMainLooper());
    }

    public final void cancelPending()
    {
        // clean message and callback.
        handler.removeCallbacksAndMessages(null);
    }

    public final void filter(final String term, final ResultCallback callback)
    {
        final String str = term.toLowerCase();

        // E.g. after "go", typing "goo" retests only the "go" matches, while going back to "g"
        // restarts from all items.
        if (filterText == null || !str.startsWith(filterText))
        {
            filteredItems.clear();
            filteredItems.addAll(items);
        }
        filterText = str;

        // Fresh lists on each call, so a posted callback keeps its own results even if filter runs
        // again before delivery.
        final List<T> temp = new ArrayList<T>();
        final ArrayList<ExpandableChild> results = new ArrayList<ExpandableChild>();
        for (T item : filteredItems)
        {
            if (matches(item, str))
            {
                results.add(item);
                temp.add(item);
            }
        }
        filteredItems.clear();
        filteredItems.addAll(temp);
        // Delivery is always deferred to the main looper, even when filter is already called
        // there.
        handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                callback.onResults(results);
            }
        });
    }

    private static boolean matches(final Labeled item, final String filter)
    {
        // The label must be a String here, since this cast runs before the empty check.
        String item_str = (String)item.getText();
        if (TextUtils.isEmpty(item.getText()))
        {
            return false;
        }
        // Only an exact zh_CN default locale takes the pinyin path.
        if (Locale.getDefault().equals(Locale.CHINA))
        {
            PinyinHelper pinyinHelper = PinyinHelper.getInstance();
            ArrayList<PinyinHelper.Token> fileter_tokens = pinyinHelper.toTokens(filter);
            if (fileter_tokens.size() == 0)
            {
                return false;
            }
            ArrayList<PinyinHelper.Token> item_tokens = pinyinHelper.toTokens(item_str);

            StringBuilder temp = new StringBuilder();
            StringBuilder beginMatchStr = new StringBuilder();
            StringBuilder childMatchStr = new StringBuilder();
            // Only the filter's first token sets where the full-pinyin and abbreviation match
            // strings begin.
            String startFullPinyin = fileter_tokens.get(0).fullPinyin;
            String startAbbreviation = fileter_tokens.get(0).abbreviation;
            for (int m = 0; m < item_tokens.size(); m++)
            {
                PinyinHelper.Token token = item_tokens.get(m);

                String temp_child = token.fullPinyin.toLowerCase();

                // Prefix-compatible in either direction, so a partly typed syllable still anchors;
                // once anchored, every later token is appended too.
                if (temp_child.startsWith(startFullPinyin) || startFullPinyin.startsWith(temp_child))
                {
                    // first match
                    beginMatchStr.append(temp_child);
                }
                else
                {
                    // child match
                    if (beginMatchStr.length() > 0)
                    {
                        beginMatchStr.append(temp_child);
                    }
                }
                // Initial of each token's full pinyin, tested below against the filter with spaces
                // removed.
                temp.append(temp_child.charAt(0));

                temp_child = token.abbreviation.toLowerCase();
                if (temp_child.startsWith(startAbbreviation) || startAbbreviation.startsWith(temp_child))
                {
                    // first match
                    childMatchStr.append(temp_child);
                }
                else
                {
                    // child match
                    if (childMatchStr.length() > 0)
                    {
                        childMatchStr.append(temp_child);
                    }
                }
            }
            // Accept if the initials contain the filter, or if the full pinyin or the
            // abbreviations from their anchors onward start with it.
            if (temp.toString().contains(filter.replaceAll(" ", "")) || beginMatchStr.toString().startsWith(filter))
            {
                return true;
            }
            else if (childMatchStr.toString().startsWith(filter))
            {
                return true;
            }
        }
        else
        {
            String[] filter_temp = WHITESPACE_PATTERN.split(filter);
            item_str = item_str.toLowerCase();
            String[] item_others = WHITESPACE_PATTERN.split(item_str);
            // A filter of only separators splits to no tokens and matches nothing; an empty filter
            // gives one empty token, which every word starts with.
            if (filter_temp.length == 0)
                return false;
            StringBuilder temp = new StringBuilder();
            StringBuilder beginMatchStr = new StringBuilder();
            for (int m = 0; m < item_others.length; m++)
            {
                // From the first word starting with the filter's first word, that word and all
                // later ones are joined with trailing spaces.
                if (item_others[m].startsWith(filter_temp[0]))
                {
                    // first match
                    beginMatchStr.append(item_others[m]);
                    beginMatchStr.append(' ');
                }
                else
                {
                    // child match
                    if (beginMatchStr.length() > 0)
                    {
                        beginMatchStr.append(item_others[m]);
                        beginMatchStr.append(' ');
                    }
                }
                if (!TextUtils.isEmpty(item_others[m]))
                {
                    temp.append(item_others[m].charAt(0));
                }
            }
            // E.g. label "Google Play Store" with filter "play s": the joined "play store " starts
            // with it, so it matches.
            if (beginMatchStr.toString().startsWith(filter))
            {
                return true;
            }
            else if (temp.toString().contains(filter.replaceAll(" ", "")))
            {
                return true;
            }

        }
        return false;
    }

}
