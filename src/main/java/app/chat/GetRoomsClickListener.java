/*
 * Requests the room list. It stores the filter text in the model, disables the room controls and
 * queues an "h" request on the shared ChatFragment's executor.
 */
package app.chat;

import android.view.View;

import java.util.Objects;

final class GetRoomsClickListener implements View.OnClickListener {

    final RoomListFragment owner;

    GetRoomsClickListener(final RoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // RoomListModel.filterRooms later uses this text to keep only the room names that contain
        // it.
        owner.model.setFilter(owner.roomFilterInput.getText().toString());
        owner.disableActions();
        final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
            findFragmentByTag("persistFragment"));
        new RequestTask(Objects.requireNonNull(theFragment)).executeOnExecutor(
                theFragment.executor,  "h");
    }

}
