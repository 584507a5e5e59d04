/*
 * Switches the message list between auto-scrolling and staying put. It keeps always-scroll while
 * the user has not touched the list, or while the list is empty, fits on screen or shows its last
 * row; otherwise it disables transcript mode so new lines do not pull the view down.
 */
package app.chat;

import android.widget.AbsListView;

final class PrivateScrollListener implements AbsListView.OnScrollListener
{
    final PrivateChatFragment fragment;
    
    
    PrivateScrollListener(PrivateChatFragment fragment)
    {
        super();
        
        this.fragment = fragment;
    }
    
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    
    }
    
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        System.out.println(view.isFocused());
        
        // Example: with 50 rows and 10 visible, a first row of 40 gives 40 + 10 = 50, so it
        // scrolls; a first row of 30 disables it.
        if (!fragment.scrolledAway || visibleItemCount == 0 || visibleItemCount == totalItemCount ||
              firstVisibleItem + visibleItemCount == totalItemCount)
        {
            if (view.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
            {
                view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
        else
        {
            if (view.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED)
            {
                view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }
}
