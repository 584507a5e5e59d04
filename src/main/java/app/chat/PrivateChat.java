package app.chat;

import android.content.res.Resources;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Used by ChatFragment to store the state of a private chat.
 */
public final class PrivateChat implements RoomListItem
{
    private String name;
    private String subtitle;
    private String profile;
    private int chatId;
    private boolean pristine = true;
    private boolean unread;
    private boolean incoming;
    private String tag;
    
    private Resources resources;
    
    private ArrayList<String> messages = new ArrayList<>();
    private String draft;
    
    
    public PrivateChat(int chatId, String name, String subtitle, String profile, Resources resources, boolean incoming)
    {
        this.name = name;
        this.subtitle = subtitle;
        this.profile = profile;
        this.chatId = chatId;
        // The tag, not the room name, is what a recreated fragment uses to find this room again.
        this.tag = ChatFragment.nextId();
        this.resources = resources;
        this.incoming = incoming;
        
        // Incoming chats start unread, so isUnread reports true before the chat is first shown.
        if (incoming)
        {
            // Incoming chats begin unread.
            unread = true;
        }
    }
    
    
    /**
     * The message is stored as a line, and it clears pristine, which makes isReady
     * false from then on.
     */
    @Override
    public final void disconnect(String message)
    {
        messages.add(message);
        pristine = false;
    }
    
    
    /**
     * A null name marks the line as sent by this user and prints it as "> message"; otherwise it
     * prints as "<name> message".
     */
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
        
        // Keeps at most 500 lines by dropping the oldest; 501 lines become 500 after one removal.
        while (messages.size() > 500)
        {
            messages.remove(0);
        }
    }
    
    
    @Override
    public final void setUnread(boolean unread)
    {
        this.unread = unread;
    }
    
    
    /**
     * Returns the unread flag, so a room that has been left, or an incoming chat not yet shown,
     * reads as unread.
     */
    @Override
    public final boolean isUnread()
    {
        return unread;
    }
    
    
    public final ArrayList<String> getMessages()
    {
        return messages;
    }
    
    
    public final void setDraft(String draft)
    {
        this.draft = draft;
    }
    
    
    public final int getChatId()
    {
        return chatId;
    }
    
    
    public final String getName()
    {
        return name;
    }
    
    
    public final String getSubtitle()
    {
        return subtitle;
    }
    
    
    /**
     * True only until disconnect or markLeft is called; neither sets pristine back to true.
     */
    @Override
    public final boolean isReady()
    {
        return pristine;
    }
    
    
    public final String getProfile()
    {
        return profile;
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
    
    
    /**
     * Adds a dated "[date] name label" line, then sets unread and clears pristine, so isReady turns
     * false.
     */
    public final void markLeft()
    {
        final String label = resources.getString(R.string.leftprivate);
        
        DateFormat dateFormat = MainWindowActivity.getDateFormat();
        String date = "[" + dateFormat.format(new Date()) + "]";
        
        messages.add(date + " " + name + " " + label);
        pristine = false;
        unread = true;
    }
    
    
    public final boolean isIncoming()
    {
        return incoming;
    }
    
    
    public final String getDraft()
    {
        return draft;
    }
    
    
    @Override
    public final int getKind()
    {
        return 2;
    }
}
