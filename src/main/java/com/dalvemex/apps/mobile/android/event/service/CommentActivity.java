/*
 * Free-text comment step. On Next it stores the text field as the event comment and starts the
 * dispatcher's next step. The class also listens for keys on the field, so pressing Enter closes
 * the soft keyboard.
 */
package com.dalvemex.apps.mobile.android.event.service;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvemex.apps.mobile.android.R;
import com.dalvemex.apps.mobile.android.helper.ActivityHelper;

public class CommentActivity extends OptionsBaseActivity implements
		View.OnKeyListener {

	@Override
	protected void initLayout() {
		EditText commentText = (EditText) findViewById(R.id.service_event_comment_text);
		// Registering here sends this field's key events to onKey below.
		commentText.setOnKeyListener(this);
	}

	@Override
	protected void updateLayout() {
		this.updateLabel();
	}

	@Override
	protected int getLayout() {
		return R.layout.service_event_comment;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		View.OnClickListener nextButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				ServiceEventDispatcher dispatcher = getDispatcher();
				String comment = ((EditText) findViewById(R.id.service_event_comment_text))
						.getText().toString();
				// The comment is stored as typed, empty or not; no check runs before moving on.
				dispatcher.getEvent().setComment(comment);
				dispatcher.getActivity().startActivity(
						dispatcher.getNextIntent());
			}
		};
		ActivityHelper.defineNextButton(this, this.getDispatcher()
				.getCustomTitle(), nextButtonListener, false,
				R.id.service_event_options_next_button, null);
	}

	@Override
	protected String getKey() {
		return "comment";
	}

	@Override
	protected void setAsText(String text) {
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
	 * android.view.KeyEvent)
	 */
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean isProcessed = false;
		// Enter is consumed on both key down and key up, but the keyboard is hidden only on the up
		// event, so it happens once per press.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			isProcessed = true;

			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				Log
						.i("ABC",
								"Enter button keypress detected - hiding keyboard");
				EditText commentText = (EditText) findViewById(R.id.service_event_comment_text);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(commentText
						.getWindowToken(), 0);
			}
		}

		return isProcessed;
	}
}
