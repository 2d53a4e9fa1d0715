/*
 * Shows a PIN entry screen that closes itself only when the typed text exactly matches
 * MainActivity.pin. A wrong entry clears the field and shows a toast, and the cancel button only
 * clears the field.
 */
package com.minevan.videoboard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LockActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_password);
		MainActivity.isFirstResume = false;

	}

	public void ButtonCancelPin(View v) {
		EditText editBoxPin = (EditText) findViewById(R.id.editBoxPin);
		editBoxPin.setText("");
	}

	public void ButtonOKPin(View v) {

		EditText editBoxPin = (EditText) findViewById(R.id.editBoxPin);
		// The comparison is exact and case-sensitive, with no trimming. finish returns to whatever
		// screen launched the lock.
		if (editBoxPin.getText().toString().equals(MainActivity.pin)) {
			this.finish();
		} else {
			editBoxPin.setText("");
			Toast.makeText(LockActivity.this, "Wrong PIN. Try again.",
					Toast.LENGTH_SHORT).show();
		}
	}

}
