/*
 * Shows a titled notice with an OK button and a not-again checkbox. OK dismisses the dialog
 * through NoneArmCpuOkListener, and the checkbox writes a preference through
 * NoneArmCpuCheckListener at each change.
 */
package garlera.applications.allmakers.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.LayoutIds;
import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.ViewIds;

public final class NoneArmCpuDialog extends DialogFragment {	

	public static void showNoArmCpuDialog() {

		DialogFragment newFragment;

		newFragment = new NoneArmCpuDialog();
		newFragment.setArguments(new Bundle());

		newFragment.show(AppUtils.getActivity().getFragmentManager(), "DialogNoneArmCpu");
	}

	public NoneArmCpuDialog() {
		super();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getDialog is used without a null check, so the fragment must be shown as a dialog, as
		// showNoArmCpuDialog does; if it were embedded, the dialog would be null here.
		Dialog alertDialog = this.getDialog();
		alertDialog.setTitle(StringIds.noArmCpuTitle);

		View view = inflater.inflate(LayoutIds.noneArmCpuDialog, container, false);

		Button ok = (Button) view.findViewById(ViewIds.okButton);
		ok.setText(StringIds.ok);
		ok.setOnClickListener(new NoneArmCpuOkListener(this));
		CheckBox notAgainCheck = (CheckBox) view.findViewById(ViewIds.notAgainCheck);
		// The checkbox starts in its layout state and writes nothing until it is changed.
		notAgainCheck.setOnCheckedChangeListener(new NoneArmCpuCheckListener(this));

		return view;
	}

}
