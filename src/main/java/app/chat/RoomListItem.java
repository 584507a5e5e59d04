package app.chat;

/**
 * A tab entry that the persistent fragment keeps in its items list.
 */
public interface RoomListItem {
    void setSelection(String name);
    void setEnabledState(boolean enabled);
    boolean isLocked();
    String getRoomId();
    String getTag();
    int getKind();
    boolean isReady();
}
