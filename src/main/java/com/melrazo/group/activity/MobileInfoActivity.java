/*
 * Shows the app name, version, device identifier and current location, and lets the user share
 * them as plain text. Every value is read once in onCreate. The share text is built from the text
 * views right after they are filled, so it holds the values from the moment the screen was
 * created.
 */
package com.melrazo.group.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;

public class MobileInfoActivity extends AppCompatActivity {

    private TextView txtAppName, txtAppVersion, txtDeviceImei, txtMyLocation;
    private MowJoodApplication appl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MowJoodApplication.setLocaleSa(this);
        setContentView(R.layout.activity_mobile_info);

        txtAppName = (TextView) findViewById(R.id.txtAppName);
        txtAppVersion = (TextView) findViewById(R.id.txtAppVersion);
        txtDeviceImei = (TextView) findViewById(R.id.txtDeviceImei);
        txtMyLocation = (TextView) findViewById(R.id.txtMyLocation);

        appl = MowJoodApplication.Me;
        txtAppName.setText(getApplicationContext().getString(R.string.app_name));
        // Reads this package's own versionName; if the lookup fails, the error is only printed and
        // the version view keeps its layout text, which then also goes into the share text.
        try {
            String version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            txtAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The identifier comes from the application object rather than from a lookup in this
        // screen.
        txtDeviceImei.setText(appl.getImei());
        // Latitude and longitude are joined as "lat, lng" from a single read of the application's
        // location, and the text is not updated afterwards.
        txtMyLocation.setText(appl.getLoc().getLocation().getLatitude() + ", " + appl.getLoc().getLocation().getLongitude());

        findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                MobileInfoActivity.this.finish();
            }
        });

        // Built once as a final local so the click listener can capture it; each line pairs a
        // label string with the text currently shown in its view.
        final String share_desc = getString(R.string.app_title) + " : " + getString(R.string.app_name) +
                "\n" + getString(R.string.app_version) + " : " + txtAppVersion.getText().toString() +
                "\n" + getString(R.string.device_imei) + " : " + txtDeviceImei.getText().toString() +
                "\n" + getString(R.string.my_location) + " : " + txtMyLocation.getText().toString();
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the app that
                // receives the summary.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, share_desc);
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Share with"));
            }
        });
    }
}
