package app.chat;

import android.widget.CompoundButton;

/**
 * Adds or removes the selected user's profile in ignoredProfiles as the box is toggled.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PublicChatFragment owner;

    CheckedChangeListener(final PublicChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no selected user, or an unknown user or profile, the box is forced back to unchecked
        // and nothing is stored.
        if ((owner.room.getSelectedUser() == null)||("".equals(owner.room.getSelectedUser()))) {
            // setChecked(false) calls this listener again with false, and the guard then returns
            // at once.
            buttonView.setChecked(false);
            return;
        }

        final String[] user = owner.room.getUserMap().get(owner.room.getSelectedUser());
        if (user == null) {
            buttonView.setChecked(false);
            return;
        }
        final String profile = user[2];
        if (profile == null) {
            buttonView.setChecked(false);
            return;
        }
        final ChatFragment theFragment = (ChatFragment)(owner.getFragmentManager().
            findFragmentByTag("persistFragment"));
        if (isChecked) {
            theFragment.ignoredProfiles.add(profile);
        } else {
            theFragment.ignoredProfiles.remove(profile);
        }
    }

}
