/*
 * When a room is selected, stores its name and position in the model and disables the room
 * controls. It then sends a "g" request for that room through the shared ChatFragment's executor.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import java.util.Objects;

final class RoomSelectListener implements AdapterView.OnItemClickListener  {


    final RoomListFragment owner;

    RoomSelectListener(final RoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        owner.model.setSelectedRoom(owner.model.getRoomNames().get(position));
        // The stored index lets RoomListFragment restore the list position when its view is
        // rebuilt.
        owner.model.setSelectedIndex(position);
        owner.disableActions();
        final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
            findFragmentByTag("persistFragment"));
        new RequestTask(Objects.requireNonNull(theFragment)).executeOnExecutor(theFragment.executor, "g",
                owner.model.getSelectedRoom());
      }

}
