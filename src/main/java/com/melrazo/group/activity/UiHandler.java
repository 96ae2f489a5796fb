/*
 * Handles clicks in the navigation drawer for whichever activity constructs it. The sync and
 * employee entries start their activity and finish the current one. The language entry opens a
 * dialog that stores "en" or "ar" and then restarts MainActivity. The logout entry asks for
 * confirmation, clears the token and returns to sign-in. Every entry except logout also closes the
 * drawer, which needs the host layout to contain a DrawerLayout with the id drawer_layout.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;

public class UiHandler implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * The host activity, used to start screens, build dialogs and find the drawer.
	 */
	AppCompatActivity context;

	public UiHandler(AppCompatActivity context) {
		this.context = context;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// Handle navigation view item clicks here.

		int itemId = menuItem.getItemId();
		// Picking the main entry only closes the drawer.
		if (itemId == R.id.dwr_main) {
		} else if (itemId == R.id.dwr_sync_one) {
			Intent intent = new Intent(context, SyncOneActivity.class);
			context.startActivity(intent);
			context.finish();
		} else if (itemId == R.id.dwr_empsite) {
			Intent intent = new Intent(context, EmployeeActivity.class);
			context.startActivity(intent);
			context.finish();
		} else if (itemId == R.id.dwr_language) {
			this.choose_language();
		} else if (itemId == R.id.dwr_logout) {
			this.showLogOutDialog();
			// Returns before the drawer is closed, so the drawer stays open behind the logout
			// dialog.
			return true;
		}
		DrawerLayout drawer = (DrawerLayout) context.findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// Returning true marks the click as handled.
		return true;
	}

	private void choose_language() {
		LayoutInflater factory = context.getLayoutInflater();
		View dialogLayout = factory.inflate(R.layout.dialog_language, null);

		final RadioButton option_1 = dialogLayout.findViewById(R.id.option_1);
		final RadioButton option_2 = dialogLayout.findViewById(R.id.option_2);

		// Checks the second option when the stored language is "ar", reading "en" when no language
		// is stored; otherwise the layout's own defaults stay.
		if (MowJoodApplication.Me.getPrefString("language", "en").equals("ar")) {
			option_1.setChecked(false);
			option_2.setChecked(true);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setView(dialogLayout)
			.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (option_1.isChecked()) {
						MowJoodApplication.Me.putPref("language", "en");
					}
					if (option_2.isChecked()) {
						MowJoodApplication.Me.putPref("language", "ar");
					}
					// Finishes the host and starts MainActivity with CLEAR_TOP, so a new
					// MainActivity is created after the language has been stored.
					context.finish();
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);

					dialog.dismiss();
				}
			});

		// Only Cancel or OK can close the dialog.
		builder.setCancelable(false);
		builder.show();
	}

	private void showLogOutDialog() {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yes_no);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txt_No, txt_Yes;
		TextView txt_Title;

		txt_No = (TextView) dialog.findViewById(R.id.txtNo);
		txt_Yes = (TextView) dialog.findViewById(R.id.txtYes);
		txt_Title = (TextView) dialog.findViewById(R.id.dlg_title);

		txt_Title.setText(context.getResources().getString(R.string.are_you_sure_logout));
		txt_No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		txt_Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Storing an empty token makes SplashActivity.next_screen send later launches to
				// SignInActivity.
				MowJoodApplication.Me.token = "";
				MowJoodApplication.Me.putPref("user_token", MowJoodApplication.Me.token);
				Intent intentLogout = new Intent(context, SignInActivity.class);
				// CLEAR_TOP together with NEW_TASK clears the activities above sign-in, so back
				// does not return to the screen the user logged out from.
				intentLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intentLogout);
				context.finish();
			}
		});

		dialog.show();
	}
}
