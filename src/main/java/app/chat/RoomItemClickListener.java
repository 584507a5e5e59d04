package app.chat;

import android.view.View;
import android.widget.AdapterView;

import com.soldavik.androidclient.MainWindowActivity;

/**
 * A tap on a user selects the user, shows the user's details and syncs the ignore box.
 */
final class RoomItemClickListener implements AdapterView.OnItemClickListener  {

    final PublicChatFragment owner;

    RoomItemClickListener(final PublicChatFragment owner) {
        this.owner = owner;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final StringBuffer statusBuffer = new StringBuffer();
        // Position indexes the room's user list; a stale position throws.
        final String clicked = owner.room.getUsers().get(position);
        statusBuffer.append(clicked);
        owner.room.setSelectedUser(clicked);
        // The map value holds the profile at index 2 and a second detail at index 1.
        final String profile = owner.room.getUserMap().get(clicked)[2];
        statusBuffer.append(" ("+profile+") ").append(owner.room.getUserMap().get(clicked)[1]);
        ((MainWindowActivity)owner.getActivity()).setBottomMessage(statusBuffer.toString());
        final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
            findFragmentByTag("persistFragment"));
        // The box is checked exactly when this profile is in ignoredProfiles.
        if (theFragment.ignoredProfiles.contains(profile)) {
            owner.ignoreCheckBox.setChecked(true);
        } else {
            owner.ignoreCheckBox.setChecked(false);
        }

    }

}
