/*
 * Opens a private chat on a long press in a public room's user list. The press is ignored for the
 * room's own owner. Otherwise it checks the private chat limit, then selects and describes the
 * user, syncs the ignore box, records the name as pending and sends an "e" request. Long presses
 * stay off until a delayed runnable turns them back on.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;

import java.util.Objects;

final class RoomItemLongClickListener implements AdapterView.OnItemLongClickListener  {

    final PublicChatFragment owner;

    RoomItemLongClickListener(final PublicChatFragment owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        String clickedUser = null;
        // An out-of-range position, or any other failure in the lookup, leaves clickedUser null,
        // so the press is consumed without doing anything.
        try {
            clickedUser = owner.room.getUsers().get(position);
        } catch (Exception ex) {
        }
        // A user equal to room.getOwner() is skipped.
        if ((clickedUser != null) && (!clickedUser.equals(owner.room.getOwner()))) {
            final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
                findFragmentByTag("persistFragment"));
            // The limit check uses countPrivateChats against maxPrivateChats.
            if (theFragment.countPrivateChats()>=ChatFragment.maxPrivateChats) {
                ((MainWindowActivity)owner.getActivity()).setBottomMessage(
                    owner.getResources().getString(R.string.privatelimit));
            } else {
                final StringBuffer statusBuffer = new StringBuffer();
                statusBuffer.append(clickedUser);
                owner.room.setSelectedUser(clickedUser);
                // Each entry in the user map is an array with the profile at index 2 and further
                // detail at index 1, which is shown after it.
                final String profile = owner.room.getUserMap().get(clickedUser)[2];
                statusBuffer.append(" ("+profile+") ").append(owner.room.getUserMap().get(clickedUser)[1]);
                ((MainWindowActivity)owner.getActivity()).setBottomMessage(statusBuffer.toString());
                if (theFragment.ignoredProfiles.contains(profile)) {
                    owner.ignoreCheckBox.setChecked(true);
                } else {
                    owner.ignoreCheckBox.setChecked(false);
                }
                // Further long presses are blocked, so another request can't be started until the
                // delayed reset runs.
                owner.userList.setLongClickable(false);
                // The name is recorded as pending before the request is queued.
                theFragment.pendingNames.add(clickedUser);
                new RequestTask(Objects.requireNonNull(theFragment)).executeOnExecutor(theFragment.executor, "e", owner.room.getName(), owner.room.getOwner(),
                    clickedUser);
                // The delay is reserveDelay(0L) plus delayEnterPrivate, and postDelayed reads it
                // in milliseconds.
                owner.userList.postDelayed(new LongClickResetRunnable(this),
                        ChatFragment.reserveDelay(0L) + ChatFragment.delayEnterPrivate);
            }
        }
        // Returns true in every case, so the long press always counts as handled.
        return true;
    }

}
