/*
 * Tapping a user shows that user's room-table row in the bottom message: the name, then the
 * profile in parentheses, then the detail.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import com.soldavik.androidclient.MainWindowActivity;

final class UserSelectListener implements AdapterView.OnItemClickListener  {

    final RoomListFragment owner;

    UserSelectListener(final RoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final StringBuffer statusBuffer = new StringBuffer();
        // The position indexes roomTable directly, which relies on userNames being built row by
        // row from that table in the same order.
        final String clicked = owner.model.getRoomTable()[position][0];
        statusBuffer.append(clicked).append(" ("+owner.model.getRoomTable()[position][2]+") ").append(owner.model.getRoomTable()[position][1]);
        ((MainWindowActivity)owner.getActivity()).setBottomMessage(statusBuffer.toString());

    }

}
