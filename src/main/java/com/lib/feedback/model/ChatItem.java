package com.lib.feedback.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the feedback conversation: type 0 is the user's, 1 a reply; with the URLs of
 * its images.
 */
public final class ChatItem {
    public int type;
    public String text;
    public List<String> images = new ArrayList<String>();
}
