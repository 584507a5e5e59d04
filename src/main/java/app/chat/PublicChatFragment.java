/*
 * Shows one public chat: its transcript, a member list with a count, the input, a send button and
 * an ignore check box. Like the private view, it stores only the room's tag and finds the
 * PublicChat among the "persistFragment" ChatFragment's items when its room field is unset. Both
 * list adapters wrap the room's own lists, so refresh just notifies them, rewrites the member
 * count and sets the input from isReady. It passes itself to each listener it creates, which is
 * why several fields are package-private. The draft is saved in onPause and restored in onResume.
 */
package app.chat;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldavik.android.R;

/**
 * UI for the display of a public chat room.
 */
public final class PublicChatFragment extends RoomFragmentBase
{
    EditText messageInput;
    CheckBox ignoreCheckBox;
    ListView messageList;
    ListView userList;
    /**
     * Set by dismissTemporaryMessage and never cleared here.
     */
    boolean scrolledAway = false;
    View rootView;
    PublicChat room;
    
    private Button sendButton;
    private TextView usersTitle;
    /**
     * Loaded once in onCreateView so refresh can rebuild the title without reading resources
     * again.
     */
    private String usersLabel;
    private ArrayAdapter<String> userAdapter;
    ArrayAdapter<String> messageAdapter;
    
    
    /**
     * Only the tag goes into the arguments; onCreateView uses it to find the same room again.
     */
    public static PublicChatFragment newInstance(PublicChat chatRoom)
    {
        final PublicChatFragment fragment = new PublicChatFragment();
        
        Bundle args = new Bundle();
        args.putString("tag", chatRoom.getTag());
        fragment.setArguments(args);
        
        return fragment;
    }
    
    
    @Override
    public final void refresh()
    {
        messageInput.setEnabled(room.isReady());
        messageInput.setFocusable(room.isReady());
        messageInput.setFocusableInTouchMode(room.isReady());
        
        sendButton.setEnabled(room.isReady());
        
        // If the label reads Users and three names are listed, the title becomes "Users: 3".
        usersTitle.setText(usersLabel + ": " + room.getUsers().size());
        // Cancels any long press already under way on the member list once the room is no longer
        // ready.
        if (!room.isReady())
        {
            userList.cancelLongPress();
        }
        
        userAdapter.notifyDataSetChanged();
        messageAdapter.notifyDataSetChanged();
    }
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A newly created instance has no room, so the room is looked up by the tag saved in
        // newInstance.
        if (room == null)
        {
            // How did we get destroyed?  Let's get room info from container.
            final String roomTag = getArguments().getString("tag");
            ChatFragment fragment = (ChatFragment) getFragmentManager().findFragmentByTag("persistFragment");
            
            // The loop does not stop at a match, so if two items shared a tag the later one would
            // be kept.
            for(RoomListItem roomItem : fragment.items)
            {
                if (roomTag.equals(roomItem.getTag()))
                {
                    room = (PublicChat) roomItem;
                }
            }
        }
        
        View outerView = inflater.inflate(R.layout.public_chat_room, container, false);
        
        // Set up users header amount label.
        usersLabel = outerView.getResources().getString(R.string.users);
        usersTitle = outerView.findViewById(R.id.textViewUsersTitlePublicRoom);
        usersTitle.setText(usersLabel + ": " + room.getUsers().size());
        
        messageInput = outerView.findViewById(R.id.editTextChatMessagePublic);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(ChatFragment.lengthChatText);
        messageInput.setFilters(filterArray);
        messageInput.setEnabled(room.isReady());
        messageInput.setFocusable(room.isReady());
        
        // Set up message send button.
        sendButton = outerView.findViewById(R.id.buttonSendPublic);
        sendButton.setEnabled(room.isReady());
        sendButton.setOnClickListener(new SendMessageClickListener(this));
        
        messageList = outerView.findViewById(R.id.listViewChatMessages);
        // The adapter uses the room's message list itself, so lines added or trimmed by
        // addSenderMessage show after notifyDataSetChanged.
        messageAdapter = new ArrayAdapter<>(getActivity(), R.layout.room_user_list_item, room.getMessages());
        messageList.setAdapter(messageAdapter);
        messageList.setOnTouchListener(new TouchDismissListener(this));
        messageList.setOnScrollListener(new ScrollTranscriptListener(this));
        
        // Populate the user list box.
        userList = outerView.findViewById(R.id.listNames);
        // Wraps room.getUsers directly, so addUser and removeUser changes appear on the next
        // refresh.
        userAdapter = new ArrayAdapter<>(getActivity(), R.layout.room_user_list_item, room.getUsers());
        userList.setAdapter(userAdapter);
        userList.setOnItemClickListener(new RoomItemClickListener(this));
        // The long-click listener is attached only if the room is ready when the view is built;
        // refresh never adds or removes it.
        if (room.isReady())
        {
            userList.setOnItemLongClickListener(new RoomItemLongClickListener(this));
        }
        
        ignoreCheckBox = outerView.findViewById(R.id.checkBoxIgnore);
        ignoreCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        
        rootView = outerView;
        
        return outerView;
    }
    
    
    /**
     * The first touch on the transcript marks the user as having scrolled away, so
     * ScrollTranscriptListener stops auto-scrolling while older lines are read.
     */
    final void dismissTemporaryMessage()
    {
        scrolledAway = true;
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
            // Ensure latest items are visible in chat window.
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // Selects the position equal to the message count, aiming past the last line.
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
