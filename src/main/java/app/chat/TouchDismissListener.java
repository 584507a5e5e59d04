/*
 * On the first touch of the message list, dismisses the temporary message and then unregisters
 * itself.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {

    final PublicChatFragment owner;

    TouchDismissListener(final PublicChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        owner.dismissTemporaryMessage();
        owner.messageList.setOnTouchListener(null);
        // Returns false, so the list still handles the touch normally.
        return false;
    }

}
