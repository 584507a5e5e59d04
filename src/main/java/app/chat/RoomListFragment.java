/*
 * Shows a RoomListModel: a filterable list of rooms, the users of the selected room, and name and
 * profile inputs. The model is found by the tag saved in the fragment's arguments, among the items
 * of the ChatFragment tagged persistFragment, so it can be found again after this fragment is
 * re-created. Listeners on the lists and buttons send requests through that ChatFragment and call
 * disableActions. refresh later redraws the counts and sets which controls are enabled from the
 * model's ready and canJoin state. onPause copies the input text into the model, and onResume puts
 * it back.
 */
package app.chat;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldavik.android.R;

/**
 * 
 * Fragment showing the list of rooms and the users of the selected room.
 * A room can be chosen in the room list and entered with the "Enter Room" button.
 * 
 */

public final class RoomListFragment extends RoomFragmentBase {

    /**
     * Fragments need a public no-argument constructor so the system can re-create them, which is
     * why the data is passed through newInstance arguments instead.
     */
    public RoomListFragment() {    }

    /**
     * Localized labels put in front of the room and user counts in the two titles.
     */
    private String roomsLabel;
    private String usersLabel;
    private TextView roomsTitle;
    private TextView usersTitle;
    private View rootView;
    private ListView roomList;
    private ListView userList;
    private Button getRoomsButton;
    private Button enterRoomButton;
    private ArrayAdapter<String> roomAdapter;
    private ArrayAdapter<String> roomUserAdapter;

    /**
     * These fields are package-private so the listeners in this package can read the inputs and
     * the model directly.
     */
    EditText roomFilterInput;
    EditText nameInput;
    EditText profileInput;
    RoomListModel model;

    /**
     * Only the model's tag goes into the arguments, and onCreateView looks the model up again by
     * that tag.
     */
    public static RoomListFragment newInstance(final RoomListModel data) {
        RoomListFragment fragment = new RoomListFragment();
        Bundle args = new Bundle();
        args.putString("tag",data.getTag());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public final void refresh() {
        // The adapters wrap the model's own lists, so notifying them is enough to show the new
        // contents.
        roomUserAdapter.notifyDataSetChanged();
        // Each refresh scrolls the user list back to its first entry.
        userList.setSelection(0);
        roomAdapter.notifyDataSetChanged();
        roomsTitle.setText(roomsLabel+": "+model.getRoomNames().size());
        usersTitle.setText(usersLabel+": "+model.getUserNames().size());

        // The text inputs are editable and focusable only while the model is ready. The buttons
        // and room list also need roomsEnabled, through canJoin.
        roomFilterInput.setEnabled(model.isReady());
        roomFilterInput.setFocusable(model.isReady());
        roomFilterInput.setFocusableInTouchMode(model.isReady());

        nameInput.setEnabled(model.isReady());
        nameInput.setFocusable(model.isReady());
        nameInput.setFocusableInTouchMode(model.isReady());

        profileInput.setEnabled(model.isReady());
        profileInput.setFocusable(model.isReady());
        profileInput.setFocusableInTouchMode(model.isReady());

        getRoomsButton.setEnabled(model.canJoin());
        enterRoomButton.setEnabled(model.canJoin());
        roomList.setEnabled(model.canJoin());
    }

    /**
     * Clearing roomsEnabled makes canJoin false, so a later refresh won't turn these controls back
     * on until the flag is set again.
     */
    public final void disableActions() {
        model.setRoomsEnabled(false);
        enterRoomButton.setEnabled(false);
        getRoomsButton.setEnabled(false);
        roomList.setEnabled(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The model is looked up only when this instance has none, as with a freshly re-created
        // fragment.
        if (model == null) {
            final Bundle args = getArguments();
            final String tag = args.getString("tag");
            final ChatFragment theFragment = (ChatFragment)(getFragmentManager().
                findFragmentByTag("persistFragment"));
            // Every item is scanned, so if several items share the tag the last one wins, and if
            // none match, model stays null.
            for (RoomListItem item : theFragment.items) {
                if (tag.equals(item.getTag())) {
                    model = (RoomListModel)item;
                }
            }
        }
        View retval = inflater.inflate(R.layout.room_list,  container, false);
        roomsLabel = retval.getResources().getString(R.string.rooms);
        usersLabel = retval.getResources().getString(R.string.users);
        roomsTitle = retval.findViewById(R.id.textViewRoomsTitleRoomList);
        usersTitle = retval.findViewById(R.id.textViewUsersTitleRoomList);
        usersTitle.setText(usersLabel+": "+model.getUserNames().size());
        roomFilterInput = retval.findViewById(R.id.editTextRoomFilter);
        nameInput = retval.findViewById(R.id.editTextYourName);
        // Length filters stop typing beyond lengthUsername and lengthProfile, and
        // EnterRoomClickListener clips to the same limits again when sending.
        final InputFilter[] filter1 = new InputFilter[1];
        filter1[0] = new InputFilter.LengthFilter(ChatFragment.lengthUsername);
        nameInput.setFilters(filter1);
        profileInput = retval.findViewById(R.id.editTextYourProfile);
        final InputFilter[] filter2 = new InputFilter[1];
        filter2[0] = new InputFilter.LengthFilter(ChatFragment.lengthProfile);
        profileInput.setFilters(filter2);

        // ArrayAdapter keeps the list it is given, so later in-place changes to the model's user
        // and room lists appear after notifyDataSetChanged.
        roomUserAdapter = new ArrayAdapter<String>(getActivity(), R.layout.room_user_list_item,
                model.getUserNames());
        userList = retval.findViewById(R.id.listNames);
        userList.setAdapter(roomUserAdapter);

        roomAdapter = new ArrayAdapter<String>(getActivity(), R.layout.room_user_list_item,
                model.getRoomNames());
        roomList = retval.findViewById(R.id.listRooms);
        roomList.setAdapter(roomAdapter);

        roomList.setOnItemClickListener(new RoomSelectListener(this));
        // Restores the list position to the index stored by RoomSelectListener.
        roomList.setSelection(model.getSelectedIndex());

        userList.setOnItemClickListener(new UserSelectListener(this));

        getRoomsButton = retval.findViewById(R.id.buttonGetRooms);
        // Both buttons start enabled only when canJoin holds.
        getRoomsButton.setEnabled(model.canJoin());
        getRoomsButton.setOnClickListener(new GetRoomsClickListener(this));

        enterRoomButton = retval.findViewById(R.id.buttonEnterRoom);
        enterRoomButton.setEnabled(model.canJoin());
        enterRoomButton.setOnClickListener(new EnterRoomClickListener(this));

        roomsTitle.setText(roomsLabel+": "+model.getRoomNames().size());
        // Kept so that onResume can move focus to the root view.
        rootView = retval;
        return retval;
    }


    @Override
    public final void onPause() {
        super.onPause();
        // status holds the room filter text, so the filter is kept across a pause and resume.
        model.setName(nameInput.getText().toString());
        model.setStatus(roomFilterInput.getText().toString());
        model.setProfile(profileInput.getText().toString());
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Text is restored only when the view has been created and the name input is enabled.
        if ((nameInput!=null)&&(nameInput.isEnabled())) {
            nameInput.setText(model.getName());
            roomFilterInput.setText(model.getStatus());
            profileInput.setText(model.getProfile());
            // Focus goes to the root view, so none of the text fields holds focus when the screen
            // comes back.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            profileInput.setFocusable(true);
            profileInput.setFocusableInTouchMode(true);
            roomFilterInput.setFocusable(true);
            roomFilterInput.setFocusableInTouchMode(true);
        }
    }

}
