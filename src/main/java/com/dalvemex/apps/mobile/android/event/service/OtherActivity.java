package com.dalvemex.apps.mobile.android.event.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import com.dalvemex.apps.mobile.android.R;

import java.util.List;

/**
 * A step whose last option stands for "other": choosing it opens a dialog where the text is typed
 * instead.
 */
public abstract class OtherActivity extends OptionsBaseActivity {

	/**
	 * True while the typed text, not a listed option, is the choice.
	 */
	protected boolean otherSelected = false;

	@Override
	protected void handleOption(String text) {
		List<String> options = getOptions().getOptions();
		// The last option is the "other" entry; its text is compared, so null text never opens the
		// dialog.
		if (text != null && text.equals(options.get(options.size()-1))) {
			setOtherSelected(true);
			showTextDialog();
		} else {
			setOtherSelected(false);
			// Any other option goes through the inherited handling.
			super.handleOption(text);
		}
	}

	protected void setOtherSelected(boolean otherSelected) {
		this.otherSelected = otherSelected;
	}

	protected void showTextDialog() {
		final Dialog popup = new Dialog(this);
		popup.setContentView(R.layout.service_event_other);
		popup.setTitle(getOptions().getLabel());
		// The dialog fills the screen width; its height follows the content.
		popup.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		Button nextButton = (Button)popup.findViewById(R.id.service_event_other_next_button);
		final EditText edit = (EditText)popup.findViewById(R.id.service_event_other_text);

		initTextDialogLayout(popup, edit);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = edit.getText().toString();
				// Hidden rather than dismissed, so the dialog can be shown again with the typed
				// text kept.
				popup.hide();
				if (validate(text)) {
					// Only non-blank text is stored before moving on to the next step.
					setAsText(text);
					startActivity(getDispatcher().getNextIntent());
				} else {
					showTextAlertDialog(popup);
				}
			}
		});
		popup.show();
	}

	/**
	 * This runs before the listener is attached, e.g. to set the input type of the text.
	 */
	protected void initTextDialogLayout(Dialog popup, EditText edit) {
		// hook for subclasses to set up the text dialog
	}

	/**
	 * Dismissing the warning shows the text dialog again, with the text as typed.
	 */
	protected void showTextAlertDialog(final Dialog popup) {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Alert");
		alert.setMessage(getAlertMessage());
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				popup.show();
			}
		});
		alert.show();
	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	protected boolean validate(String text) {
		// Throws on null; the dialog always passes the EditText's string.
		return !"".equals(text.trim());
	}

	protected abstract String getAlertMessage();
}
