/*
 * Holds the state behind the room list screen. It keeps the room names left after a
 * case-insensitive filter and a room table whose first column gives the user names. It also stores
 * the selected room and index, the saved input texts, and the ready and roomsEnabled flags that
 * canJoin combines. The tag comes from ChatFragment.nextId at construction, and fragments use it
 * to find this model again.
 */
package app.chat;

import java.util.ArrayList;

public final class RoomListModel implements RoomListItem {

    private int selectedIndex;

    @Override
    public final void disconnect(final String message) {
        // The message becomes the only room name, the users are cleared and ready drops to false,
        // so canJoin also becomes false.
        roomNames.clear();
        roomNames.add(message);
        userNames.clear();
        ready = false;
    }

    /**
     * Unread state is never tracked: setUnread ignores its argument and isUnread always returns
     * false.
     */
    @Override
    public final void setUnread(boolean unread) {

    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    /**
     * Rebuilds roomNames in place, and a null or empty filter keeps every room. For example, the
     * filter "Ca" keeps "Cats" and "Arcade" but drops "Dogs".
     */
    public final void filterRooms(final String[] newRoomArray) {
        roomNames.clear();
        if (newRoomArray!=null) {
            for (int j=0;j<newRoomArray.length;j++) {
                if ((filter == null)||(filter.length()==0)||(newRoomArray[j].toLowerCase().
                        indexOf(filter.toLowerCase())>=0)) {
                    roomNames.add(newRoomArray[j]);
                }
            }
        }
        // Refiltering always clears the room table, and with it the user list.
        setRoomTable(null);
    }

    /**
     * userNames and roomNames are never replaced, only cleared and refilled, because
     * RoomListFragment's adapters hold these exact lists.
     */
    private ArrayList<String> userNames = new ArrayList<String>();
    /**
     * Rows as UserSelectListener reads them: index 0 is the user name, index 1 the detail text and
     * index 2 the profile.
     */
    private String[][] roomTable;
    private ArrayList<String> roomNames = new ArrayList<String>();
    private boolean ready = false;
    private boolean roomsEnabled = false;

    @Override
    public final boolean isUnread() {
        return false;
    }

    public final void markReady() {
        this.ready = true;
    }
    /**
     * userNames is refilled in place from column 0 of each row, and a null table leaves it empty.
     */
    protected final void setRoomTable(String[][] table) {
        roomTable = table;
        userNames.clear();
        if (table!=null)
            for (int i=0;i<table.length;i++) {
                userNames.add(roomTable[i][0]);
            }
    }
    public final void setSelectedRoom(String selectedRoom) {
        this.selectedRoom = selectedRoom;
    }
    public final void setRoomsEnabled(boolean enabled) {
        this.roomsEnabled = enabled;
    }
    public final ArrayList<String> getUserNames() {
        return userNames;
    }

    private String selectedRoom;

    public final void setFilter(String filter) {
        this.filter = filter;
    }
    public final ArrayList<String> getRoomNames() {
        return roomNames;
    }
    private String roomId;

    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public final String getRoomId() {
        return roomId;
    }
    /**
     * Name, profile and status start empty and hold the input text saved by
     * RoomListFragment.onPause; status holds the room filter field.
     */
    private String profile = "";

    public final void setProfile(String profile) {
        this.profile = profile;
    }
    private String filter;

    @Override
    public final String getTag() {
        return tag;
    }
    private String name = "";

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final int getKind() {
        return 0;
    }
    private String status = "";

    public final void setStatus(String status) {
        this.status = status;
    }
    private String tag;

    public final String getSelectedRoom() {
        return selectedRoom;
    }

    @Override
    public final boolean isReady() {
        return ready;
    }

    public final String[][] getRoomTable() {
        return roomTable;
    }
    /**
     * Holds only while rooms are enabled and the model is ready; disableActions clears the first
     * condition and disconnect clears the second.
     */
    public final boolean canJoin() {
        return roomsEnabled&&(ready);
    }
    public final String getProfile() {
        return profile;
    }
    public final String getName() {
        return name;
    }
    public final String getStatus() {
        return status;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }
    public RoomListModel() {
        tag = ChatFragment.nextId();
    }
}
