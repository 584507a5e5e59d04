/*
 * Handles the enter-room button. When a room is selected and a name is typed, it either shows the
 * public chat already open for that room or sends an "f" request to join it. Before sending, it
 * checks the public room limit, disables the room controls, and clips the name and profile to
 * their maximum lengths.
 */
package app.chat;

import android.view.View;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;

import java.util.Objects;

final class EnterRoomClickListener implements View.OnClickListener {


    final RoomListFragment owner;

    EnterRoomClickListener(final RoomListFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        // Nothing happens unless the selected room is non-null and non-empty and the name field is
        // non-empty.
        if ((owner.model.getSelectedRoom()!= null)&&(!owner.model.getSelectedRoom().equals(""))&&
                (owner.nameInput.getText().toString()!= null)&&(!owner.nameInput.getText().toString().equals(""))) {
            final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
                    findFragmentByTag("persistFragment"));
            // Items of kind 1 are cast to PublicChat. A match on the selected room's name shows
            // that chat instead of joining a second time.
            for (RoomListItem item : theFragment.items) {
                if ((item.getKind()==1) && (((PublicChat)item).getName().equals(owner.model.getSelectedRoom()))) {
                    ((MainWindowActivity)owner.getActivity()).showFragment(item);
                    return;
                }
            }
            // The limit check uses countPublicRooms against maxPublicRooms.
            if(theFragment.countPublicRooms()>=ChatFragment.maxPublicRooms) {
                ((MainWindowActivity)owner.getActivity()).setBottomMessage(
                        owner.getResources().getString(R.string.publiclimit));
                return;
            }
            // This also clears the model's roomsEnabled flag, so refresh keeps the buttons off
            // until that flag is set again.
            owner.disableActions();

            // Text is cut to lengthUsername characters. If that limit were 20, a 25-character name
            // would keep its first 20 characters, and a 12-character name would stay whole.
            final String username = owner.nameInput.getText().toString().substring(0,
                    Math.min(owner.nameInput.getText().toString().length(),ChatFragment.lengthUsername));
            final String profile = owner.profileInput.getText().toString().substring(0,
                    Math.min(owner.profileInput.getText().toString().length(),ChatFragment.lengthProfile));

            // The arguments after the executor are the request code "f", the selected room, the
            // clipped name and the clipped profile.
            new RequestTask(Objects.requireNonNull(theFragment)).executeOnExecutor(
                    theFragment.executor, "f",
                    owner.model.getSelectedRoom(), username, profile);
        }
    }

}
