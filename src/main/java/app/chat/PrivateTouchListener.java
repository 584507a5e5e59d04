/*
 * On the first touch of the message list, sets the fragment's scrolledAway flag and unregisters
 * itself.
 */
package app.chat;

import android.view.MotionEvent;
import android.view.View;

final class PrivateTouchListener implements View.OnTouchListener
{
    final PrivateChatFragment fragment;
    
    
    PrivateTouchListener(PrivateChatFragment fragment)
    {
        super();
        
        this.fragment = fragment;
    }
    
    
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        fragment.scrolledAway = true;
        fragment.messageList.setOnTouchListener(null);
        // Returning false lets the list handle the touch.
        return false;
    }
}
