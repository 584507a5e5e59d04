package app.chat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used by ChatFragment to store the state of a public chat.
 */
public final class PublicChat implements RoomListItem
{
    private String name;
    private String owner;
    private String selectedUser;
    private ArrayList<String> users = new ArrayList<>();
    private HashMap<String, String[]> userMap = new HashMap<>();
    private ArrayList<String> messages = new ArrayList<>();
    private String draft = "";
    
    private boolean fresh = true;
    private boolean unread;
    private String tag;
    
    
    /**
     * initialUsers must not be null; each entry needs a name at index 0.
     */
    public PublicChat(String name, String owner, String[][] initialUsers)
    {
        this.name = name;
        this.owner = owner;
        
        tag = ChatFragment.nextId();
        addUsers(initialUsers);
    }
    
    
    private void addUsers(String[][] usersList)
    {
        for (int i = 0; i < usersList.length; i++)
        {
            addUser(usersList[i]);
        }
    }
    
    
    /**
     * The message is stored as a line, and it clears fresh, which makes isReady false
     * from then on.
     */
    @Override
    public final void disconnect(String message)
    {
        messages.add(message);
        fresh = false;
    }
    
    
    public final void addSenderMessage(String name, String message)
    {
        if (name == null)
        {
            messages.add("> " + message);
        }
        else
        {
            messages.add("<" + name + "> " + message);
        }
        
        // Keeps at most 500 lines by dropping the oldest.
        while (messages.size() > 500)
        {
            messages.remove(0);
        }
    }
    
    
    /**
     * The name at index 0 keys the map. A name already listed stays listed once, and the map keeps
     * its last array.
     */
    public final void addUser(String[] user)
    {
        if (!userMap.containsKey(user[0]))
        {
            users.add(user[0]);
        }
        userMap.put(user[0], user);
    }
    
    
    @Override
    public final void setUnread(boolean unread)
    {
        this.unread = unread;
    }
    
    
    /**
     * Returns unread as set by setUnread.
     */
    @Override
    public final boolean isUnread()
    {
        return unread;
    }
    
    
    public final String getName()
    {
        return name;
    }
    
    
    /**
     * Removes only the first matching name from the list.
     */
    public final void removeUser(String removedUser)
    {
        users.remove(removedUser);
        userMap.remove(removedUser);
    }
    
    
    /**
     * The live list is returned, and the fragment's user adapter is backed by it.
     */
    public final ArrayList<String> getUsers()
    {
        return users;
    }
    
    
    public final HashMap<String, String[]> getUserMap()
    {
        return userMap;
    }
    
    
    public final void setDraft(String draft)
    {
        this.draft = draft;
    }
    
    
    public final String getDraft()
    {
        return draft;
    }
    
    
    public final void setSelectedUser(String selectedUser)
    {
        this.selectedUser = selectedUser;
    }
    
    
    public final ArrayList<String> getMessages()
    {
        return messages;
    }
    
    
    public final String getSelectedUser()
    {
        return selectedUser;
    }
    
    
    /**
     * True only until disconnect is first called; it is never set back.
     */
    @Override
    public final boolean isReady()
    {
        return fresh;
    }
    
    
    public final String getOwner()
    {
        return owner;
    }
    
    
    @Override
    public final String getRoomId()
    {
        return name;
    }
    
    
    @Override
    public final String getTag()
    {
        return tag;
    }
    
    
    @Override
    public final int getKind()
    {
        return 1;
    }
}
