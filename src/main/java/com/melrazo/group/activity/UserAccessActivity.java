/*
 * Shows, read-only, the five user access control flags from the application's UACModel as enabled
 * or disabled. A flag value of 0 shows the disabled string, and any other value shows enabled. The
 * values are read once in onCreate, so changes made after the screen opens appear only when it is
 * created again.
 */
package com.melrazo.group.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.UACModel;

public class UserAccessActivity extends AppCompatActivity {

	private MowJoodApplication appl;

	private TextView txtAdminDevice;
	private TextView txtEnrollFace;
	private TextView txtEnrollFinger;
	private TextView txtDeleteItem;
	private TextView txtReviewLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale is applied before setContentView so that the enabled and disabled labels come
		// from the chosen language.
		MowJoodApplication.setLocaleSa(this);
		setContentView(R.layout.activity_user_access);


		appl = MowJoodApplication.Me;

		txtAdminDevice = (TextView) findViewById(R.id.txtAdminDevice);
		txtEnrollFace = (TextView) findViewById(R.id.txtEnrollFace);
		txtEnrollFinger = (TextView) findViewById(R.id.txtEnrollFinger);
		txtDeleteItem = (TextView) findViewById(R.id.txtDeleteItem);
		txtReviewLog = (TextView) findViewById(R.id.txtReviewLog);

		findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Read once here; the labels set below do not follow later changes to the model.
		UACModel model = appl.getUacModel();

		// For example, admin_device 0 shows disabled, while 1 or any other non-zero value shows
		// enabled; the four checks below follow the same rule.
		if(model.getAdmin_device() == 0){
			txtAdminDevice.setText(getResources().getString(R.string.disabled));
		}else{
			txtAdminDevice.setText(getResources().getString(R.string.enabled));

		}

		if(model.getEnrolment_faces() == 0){
			txtEnrollFace.setText(getResources().getString(R.string.disabled));
		}else{
			txtEnrollFace.setText(getResources().getString(R.string.enabled));

		}

		if(model.getEnrolment_finger_print() == 0){
			txtEnrollFinger.setText(getResources().getString(R.string.disabled));
		}else{
			txtEnrollFinger.setText(getResources().getString(R.string.enabled));
		}

		if(model.getDelete_items() == 0){
			txtDeleteItem.setText(getResources().getString(R.string.disabled));
		}else{
			txtDeleteItem.setText(getResources().getString(R.string.enabled));
		}

		if(model.getReview_logs() == 0){
			txtReviewLog.setText(getResources().getString(R.string.disabled));
		}else{
			txtReviewLog.setText(getResources().getString(R.string.enabled));

		}
	}
}
