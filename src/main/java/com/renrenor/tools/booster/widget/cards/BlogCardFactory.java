/*
 * Reads one blog entry from the blog_config.prop cloud settings and returns it as a one-element
 * list when both its URLs are non-empty and parse, and its position mask overlaps the requested
 * display position; otherwise the list is empty.
 */
package com.renrenor.tools.booster.widget.cards;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cloud.mine.config.CloudProperty;
import org.solrirel.litebrowser.intent.UrlLauncher;
import com.renrenor.tools.booster.widget.item.BlogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Load card information of blogs for displaying in RecyclerView.
 */
public final class BlogCardFactory {
    
    public static List<BlogItem> loadBlogCards(final Context context, int displayPos) {
        List<BlogItem> cards = new ArrayList<BlogItem>();
        final String banner_url = CloudProperty.getString(context, "blog_config.prop", "blog_banner_url", "");
        final String url = CloudProperty.getString(context, "blog_config.prop", "blog_url", "");
        String title = CloudProperty.getString(context, "blog_config.prop", "blog_title", "");
        String content = CloudProperty.getString(context, "blog_config.prop", "blog_summary", "");
        int pos_idx = CloudProperty.getInt(context, "blog_config.prop", "blog_position", -1);
        final BlogItem blog = new BlogItem();
        // BlogItem fields are reused: the banner URL goes in title, the link in subtitle, the blog
        // title in appName and the summary in packageName.
        blog.title = banner_url;
        blog.subtitle = url;
        blog.appName = title;
        blog.packageName = content;
        
        boolean validate = true;
        try {
            Uri.parse(blog.title);
            Uri.parse(blog.subtitle);
        } catch (Exception e) {
            validate = false;
        }
        if (TextUtils.isEmpty(blog.subtitle) || TextUtils.isEmpty(blog.title)) {
            validate = false;
        }
        final View.OnClickListener eventListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UrlLauncher.openUrl(context, url);
            }
        };
        // Closing the card runs the same listener as a click, so it also opens the blog link.
        blog.closeListener = eventListener;
        blog.clickListener = eventListener;
        // Positions are bit masks: blog_position 5 with displayPos 4 gives 5 & 4 = 4, so the card
        // is added; the default -1 has every bit set and matches any nonzero displayPos.
        if (validate && (pos_idx & displayPos) != 0) {
            cards.add(blog);
        }
        return cards;
    }
}
