/*
 * Builds a modal alert with a title, an icon, an optional message and two buttons. newInstance
 * packs the texts and resource ids into the fragment's arguments, and onCreateDialog reads them
 * back to assemble an AlertDialog when the framework shows the fragment. The click listeners are
 * not kept in the arguments but in static fields shared by every instance.
 */
package garlera.applications.allmakers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public final class AlertDialogFragment extends DialogFragment {

	/**
	 * Both listener fields are overwritten by each newInstance call, so a dialog created later
	 * uses the listeners of the most recent call.
	 */
	static DialogInterface.OnClickListener positiveListener;

	static DialogInterface.OnClickListener negativeListener;

	public static AlertDialogFragment newInstance(final String title, final int icon, final String message,
			final int buttonPositiv,
			final int buttonNegativ, final DialogInterface.OnClickListener positivListener,
			final DialogInterface.OnClickListener negativListener) {

		final AlertDialogFragment alertDialog = new AlertDialogFragment();

		final Bundle args = new Bundle();
		args.putString("title", title);
		// A null message is left out of the bundle, so getString returns null in onCreateDialog
		// and no message is set.
		if (message != null)
			args.putString("message", message);

		// The button values are string resource ids and the icon a drawable id, handed as ints to
		// the builder.
		args.putInt("positivButton", buttonPositiv);
		args.putInt("negativButton", buttonNegativ);
		args.putInt("icon", icon);

		alertDialog.setArguments(args);

		positiveListener = positivListener;
		negativeListener = negativListener;

		return alertDialog;
	}

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {

		final String title = getArguments().getString("title");

		final String message = getArguments().getString("message");

		final int buttonPositiv = getArguments().getInt("positivButton");

		final int buttonNegativ = getArguments().getInt("negativButton");
		final int icon = getArguments().getInt("icon");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(icon)
				.setTitle(title)
				.setPositiveButton(buttonPositiv, positiveListener)
				.setNegativeButton(buttonNegativ, negativeListener);

		if (message != null) {
			builder.setMessage(message);
		}

		return builder.create();

	}
}
