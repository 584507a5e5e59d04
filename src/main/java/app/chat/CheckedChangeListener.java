package app.chat;

import android.widget.CompoundButton;

/**
 * Adds or removes the current topic user's profile in ignoredProfiles as the box is toggled.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PublicChatFragment owner;

    CheckedChangeListener(final PublicChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no topic, or an unknown user or profile, the box is forced back to unchecked and
        // nothing is stored.
        if ((owner.room.getTopic() == null)||("".equals(owner.room.getTopic()))) {
            // setChecked(false) calls this listener again with false, and the guard then returns
            // at once.
            buttonView.setChecked(false);
            return;
        }

        final String[] user = owner.room.getUserMap().get(owner.room.getTopic());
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
