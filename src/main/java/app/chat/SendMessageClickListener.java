/*
 * Sends the typed text as a "b" request with the room's name and owner. It then clears the input
 * and adds the text to the local transcript at once.
 */
package app.chat;

import android.view.View;

import java.util.Objects;

final class SendMessageClickListener implements View.OnClickListener  {

    final PublicChatFragment owner;

    SendMessageClickListener(final PublicChatFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        String msg = owner.messageInput.getText().toString();
        // Empty input sends nothing.
        if (msg!= null && msg.length() > 0) {
            final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
                findFragmentByTag("persistFragment"));
            new RequestTask(Objects.requireNonNull(theFragment)).executeOnExecutor(
                        theFragment.executor, "b",
                        owner.room.getName(), owner.room.getOwner(), msg);
            owner.messageInput.setText("");
            owner.room.addSenderMessage(null,msg);
            owner.messageAdapter.notifyDataSetChanged();
        }
    }

}
