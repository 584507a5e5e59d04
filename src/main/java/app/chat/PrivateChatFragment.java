/*
 * Shows one private chat. The fragment keeps only the room's tag in its arguments, and
 * onCreateView finds the PrivateChat among the items of the "persistFragment" ChatFragment
 * whenever its room field is unset. The message list adapter wraps the room's own message list, so
 * refresh only has to notify it and set the input and send button from room.isReady.
 * PrivateTouchListener and PrivateScrollListener share the scrolledAway flag to switch the list's
 * transcript mode. The draft is saved in onPause and restored in onResume.
 */
package app.chat;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.soldavik.android.R;

/**
 * UI for the display of a private chat room.
 */
public final class PrivateChatFragment extends RoomFragmentBase
{
    private Button sendButton;
    /**
     * Package-private so SendClickListener can notify it after adding the sent line to the room.
     */
    ArrayAdapter<String> adapter;
    EditText messageInput;
    ListView messageList;
    PrivateChat room;
    /**
     * Set to true by PrivateTouchListener on the first touch of the list, and never cleared here;
     * PrivateScrollListener reads it.
     */
    boolean scrolledAway = false;
    private View rootView;
    
    
    /**
     * Only the tag goes into the arguments; onCreateView uses it to find the same room again.
     */
    public static PrivateChatFragment newInstance(PrivateChat privateChat)
    {
        PrivateChatFragment fragment = new PrivateChatFragment();
        
        Bundle args = new Bundle();
        args.putString("tag", privateChat.getTag());
        fragment.setArguments(args);
        
        return fragment;
    }
    
    
    /**
     * Once disconnect or markLeft has run, isReady stays false, so the input and send button are
     * disabled and made unfocusable for good.
     */
    @Override
    public final void refresh()
    {
        messageInput.setEnabled(room.isReady());
        messageInput.setFocusable(room.isReady());
        messageInput.setFocusableInTouchMode(room.isReady());
        
        sendButton.setEnabled(room.isReady());
        
        adapter.notifyDataSetChanged();
    }
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A newly created instance has no room, so the room is looked up by the tag saved in
        // newInstance.
        if (room == null)
        {
            // How did we get destroyed?  Let's get room info from container.
            String roomTag = getArguments().getString("tag");
            ChatFragment container2 = (ChatFragment) getFragmentManager().findFragmentByTag("persistFragment");
            
            // The loop does not stop at a match, so if two items shared a tag the later one would
            // be kept.
            for(RoomListItem roomItem : container2.items)
            {
                if (roomTag.equals(roomItem.getTag()))
                {
                    room = (PrivateChat) roomItem;
                }
            }
        }
        
        View outerView = inflater.inflate(R.layout.private_chat_room, container, false);
        
        messageInput = outerView.findViewById(R.id.editTextChatMessagePrivate);
        // Caps the text in the input at ChatFragment.lengthChatText characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(ChatFragment.lengthChatText);
        messageInput.setFilters(filterArray);
        messageInput.setEnabled(room.isReady());
        messageInput.setFocusable(room.isReady());
        messageInput.setFocusableInTouchMode(room.isReady());
        
        // Set up message send button.
        sendButton = outerView.findViewById(R.id.buttonSendChat);
        sendButton.setEnabled(room.isReady());
        sendButton.setOnClickListener(new SendClickListener(this));
        
        messageList = outerView.findViewById(R.id.listViewChatMessages);
        // The adapter uses the room's list itself, so lines added or trimmed by addSenderMessage
        // show after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.room_user_list_item, room.getMessages());
        messageList.setAdapter(adapter);
        messageList.setOnTouchListener(new PrivateTouchListener(this));
        messageList.setOnScrollListener(new PrivateScrollListener(this));
        
        rootView = outerView;
        
        return outerView;
    }
    
    
    @Override
    public final void onPause()
    {
        super.onPause();
        
        // Keeps the unsent text in the room so onResume can put it back into a rebuilt view.
        room.setDraft(messageInput.getText().toString());
    }
    
    
    @Override
    public final void onResume()
    {
        super.onResume();
        
        if (messageList != null)
        {
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // Selects the position equal to the message count, aiming past the last line so the
            // newest lines show.
            messageList.setSelection(room.getMessages().size());
        }
        
        // Only an enabled input, meaning the room is still ready, gets focus and its draft back.
        if (messageInput != null && messageInput.isEnabled())
        {
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            
            messageInput.setFocusable(true);
            messageInput.setFocusableInTouchMode(true);
            
            messageInput.setText(room.getDraft());
        }
    }
}
