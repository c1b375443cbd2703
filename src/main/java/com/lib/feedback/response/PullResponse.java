package com.lib.feedback.response;

import android.content.Context;

import com.lib.feedback.model.ChatItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation from the server. A successful reply is kept as the local history, and
 * hasNewReply tells whether it holds more replies than the history kept before.
 */
public final class PullResponse extends BaseResponse {
    public final List<ChatItem> replies = new ArrayList<ChatItem>();
    public boolean hasNewReply;

    public PullResponse(String error) {
        super(error);
    }

    public PullResponse(Context context, JSONObject json) {
        super(json);
        if (!isSuccess()) {
            return;
        }
        JSONArray data = json.optJSONArray("data");
        int replyCount = 0;
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject message = data.optJSONObject(i);
                if (message == null) {
                    continue;
                }
                ChatItem item = new ChatItem();
                item.type = message.optInt("type");
                item.text = message.optString("content", null);
                JSONArray images = message.optJSONArray("images");
                if (images != null) {
                    for (int j = 0; j < images.length(); j++) {
                        item.images.add(images.optString(j));
                    }
                }
                if (item.type == 1) {
                    replyCount++;
                }
                replies.add(item);
            }
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("feedbackinfo", Context.MODE_PRIVATE);
        hasNewReply = replyCount > prefs.getInt("fb_reply_count", 0);
        prefs.edit().putString("fb_history", json.toString()).putInt("fb_reply_count", replyCount).apply();
    }
}
