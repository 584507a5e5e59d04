/*
 * Posted with a delay to make the parent listener's user list long-clickable again.
 */
package app.chat;

final class LongClickResetRunnable implements Runnable {

    final RoomItemLongClickListener parent;

    LongClickResetRunnable(final RoomItemLongClickListener parent) {
        this.parent = parent;
    }
    @Override
    public final void run() {
        parent.owner.userList.setLongClickable(true);
    }
}
