/*
 * Switches a chat list between auto-scrolling to new items and staying put, depending on whether
 * the owner has marked the list as scrolled away from the end.
 */
package app.chat;

import android.widget.AbsListView;

final class ScrollTranscriptListener implements AbsListView.OnScrollListener {

    final PublicChatFragment owner;

    ScrollTranscriptListener(final PublicChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        System.out.println(view.isFocused());
        // Auto-scroll is turned off only when scrolledAway is set, some items are visible, not all
        // items fit and the last item is off screen. For example, items 10 to 19 of 50 visible
        // gives 10+10=20, which is not 50, so auto-scroll stops.
        if (owner.scrolledAway && visibleItemCount != 0 && visibleItemCount != totalItemCount
                && firstVisibleItem+visibleItemCount != totalItemCount) {
            // The mode is changed only when it differs, so the same call isn't repeated on every
            // scroll event.
            if (view.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        } else {
            if (view.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
     }

}
