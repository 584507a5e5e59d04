package app.chat;

import android.view.View;

import java.util.Objects;

/**
 * Used to send messages from a private chat room.
 */
final class SendClickListener implements View.OnClickListener
{
    final PrivateChatFragment fragment;
    
    
    SendClickListener(PrivateChatFragment fragment)
    {
        super();
        
        this.fragment = fragment;
    }
    
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onClick(View v)
    {
        String chatText = fragment.messageInput.getText().toString();
        // Empty text sends nothing.
        if (chatText != null && chatText.length() > 0)
        {
            ChatFragment fragmentMain = (ChatFragment) fragment.getFragmentManager().findFragmentByTag("persistFragment");
            
            // The request is the fields "c", the chat id, "JEN" and the text, in that order.
            new RequestTask(Objects.requireNonNull(fragmentMain)).executeOnExecutor(ChatFragment.executor,
                    "c", String.valueOf(fragment.room.getChatId()), "JEN", chatText);
            
            // The box is cleared and the line is echoed locally as the user's own line without
            // waiting for the server.
            fragment.messageInput.setText("");
            fragment.room.addSenderMessage(null, chatText);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
