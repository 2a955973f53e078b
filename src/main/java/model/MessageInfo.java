package model;

/**
 * Unread state of one message entry (e.g. "open://message"): unread user and system counts,
 * their total, and how the badge shows it (show, style 0 = plain dot / other = number, count).
 */
public class MessageInfo {
    public int userCount;
    public int systemCount;
    public int total;
    public boolean show;
    public int style;
    public int count;
}
