/*
 * Base fragment whose subclasses redraw their views from model state when refresh is called.
 */
package app.chat;

import android.support.v4.app.Fragment;

public abstract class RoomFragmentBase extends Fragment {
    public abstract void refresh();
}
