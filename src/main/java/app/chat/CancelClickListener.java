/*
 * Dialog button handler that only cancels its dialog; handleResponse uses it for the OK button of
 * the parse-error dialog.
 */
package app.chat;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final ChatFragment owner;
	
	CancelClickListener(final ChatFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.cancel();
	}
}
