/*
 * Common interface for list entries; getKind returns 0 for a RoomListModel, while kind 1 entries
 * are treated as PublicChat elsewhere.
 */
package app.chat;

public interface RoomListItem {
    void disconnect(String message);
    void setUnread(boolean unread);
    boolean isUnread();
    String getRoomId();
    String getTag();
    int getKind();
    boolean isReady();
}
