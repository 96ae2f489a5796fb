/*
 * Lets the user pick license files from a list and run one of four operations on them: activate,
 * deactivate, import or export. The operation is fixed once per fragment through its arguments.
 * onCreate reads the operation and an optional directory, and onResume fills the list from the
 * folder that operation reads. The action button is shown only while something is checked, and it
 * hands the checked licenses to one background task, which processes them off the UI thread and
 * returns a message. onPostExecute shows that message and reloads the list. mBackgroundTask guards
 * runs: a new one starts only while it is null.
 */
package com.pelnenor.licensing.gui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pelnenor.licensing.NLicense;
import com.pelnenor.util.concurrent.AggregateExecutionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ActivationFragment extends Fragment implements QuestionDialogFragment.QuestionDialogListener {

	private static final boolean DEBUG = false;
	private static final String TAG = ActivationFragment.class.getSimpleName();
	private static final String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Request code given to the offline question dialog and matched in onQuestionAnswered, which
	 * throws AssertionError for any other code.
	 */
	private static final int ACTIVATE_OFFLINE_CODE = 1;

	public interface OnLicenseStateModifiedListener {
		void onLicensesStateModified();
	}

	/**
	 * The integer values are what callers store under FRAGMENT_PURPOSE. fromValue returns null for
	 * an unmatched value, such as the default -1 read in onCreate, which then fails the null check
	 * there.
	 */
	public static enum Task {
		ACTIVATE(0),
		DEACTIVATE(1),
		IMPORT(2),
		EXPORT(3);

		private int mValue;

		Task(final int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		public static Task fromValue(final int value) {
			for (Task type : values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return null;
		}
	}

	private LicenseListAdapter mAdapter;
	private ListView mListView = null;
	private Button mButtonPerformAction = null;
	private OnLicenseStateModifiedListener mCallback;
	private ProgressDialog mProgressDialog;
	private BackgroundTask mBackgroundTask = null;
	/**
	 * Optional directory from the arguments. When it is null, deactivate and export fall back to
	 * License.LICENSES_DIRECTORY.
	 */
	private String mLicenseDirectoryPath = null;

	public static final String LICENSES_DIRECTORY_PATH = "licenses_directory_path";
	public static final String FRAGMENT_PURPOSE = "fragment_purpose";
	private Task mFragmentPurpose;

	/**
	 * Runs one operation per instance: an entry method records the task and licenses, shows
	 * progress and calls execute. AsyncTask allows execute only once per instance, so the fragment
	 * creates a new one for each run. A null result means there is nothing to report.
	 */
	private final class BackgroundTask extends AsyncTask<Boolean, String, String> {

		private List<License> mLicenses;
		private Task mTask;

		/**
		 * Null or empty lists are rejected before any progress is shown, so the caller's catch
		 * toasts the message instead of starting a run. The other three entry methods follow the
		 * same pattern.
		 */
		void activate(final List<License> licenses) {
			Objects.requireNonNull(licenses, "licenses");
			if (licenses.isEmpty()) {
				throw new IllegalArgumentException("licenses < 0");
			}
			mTask = Task.ACTIVATE;
			mLicenses = licenses;
			showProgress(getString(R.string.msg_activating));
			execute();
		}

		void deactivate(final List<License> licenses) {
			Objects.requireNonNull(licenses, "licenses");
			if (licenses.isEmpty()) {
				throw new IllegalArgumentException("licenses < 0");
			}
			mTask = Task.DEACTIVATE;
			mLicenses = licenses;
			showProgress(getString(R.string.msg_deactivating));
			execute();
		}

		void importLic(final List<License> licenses) {
			Objects.requireNonNull(licenses, "licenses");
			if (licenses.isEmpty()) {
				throw new IllegalArgumentException("licenses < 0");
			}
			mTask = Task.IMPORT;
			mLicenses = licenses;
			showProgress(getString(R.string.msg_importing));
			execute();
		}

		void exportLic(final List<License> licenses) {
			Objects.requireNonNull(licenses, "licenses");
			if (licenses.isEmpty()) {
				throw new IllegalArgumentException("licenses < 0");
			}
			mTask = Task.EXPORT;
			mLicenses = licenses;
			showProgress(getString(R.string.msg_exporting));
			execute();
		}

		/**
		 * Connectivity is checked once and the same flag is used for every license. Activate and
		 * deactivate return a success text when online, or an instruction to finish online
		 * otherwise; import and export return null. An exception stops the loop at that license,
		 * leaving earlier ones already processed, and its message becomes the result.
		 */
		@Override
		protected String doInBackground(final Boolean... ignored) {
			boolean isConnected = isConnected(getActivity());
			try {
				if (!isCancelled()) {
					switch (mTask) {
						case ACTIVATE:
							for (License license : mLicenses) {
								license.activate(isConnected, getActivity());
							}
							if (isConnected && mCallback != null) {
								mCallback.onLicensesStateModified();
							}
							return getString(isConnected ? R.string.msg_activation_succeeded : R.string.msg_proceed_activation_online, License.LICENSES_DIRECTORY);
						case DEACTIVATE:
							for (License license : mLicenses) {
								// The .id file is looked for in the argument directory when one is
								// given, else in the default one; for example, directory
								// /sdcard/lic and name foo give /sdcard/lic/foo.id.
								String licenseIDSlot = mLicenseDirectoryPath != null ? mLicenseDirectoryPath.concat(FILE_SEPARATOR).concat(license.getName().concat(".id")) : License.LICENSES_DIRECTORY.concat(FILE_SEPARATOR).concat(license.getName().concat(".id"));
								license.deactivate(isConnected, licenseIDSlot);
							}
							if (isConnected && mCallback != null) {
								mCallback.onLicensesStateModified();
							}
							return getString(isConnected ? R.string.msg_deactivation_succeeded : R.string.msg_proceed_deactivation_online, License.LICENSES_DIRECTORY);
						case IMPORT:
							for (License license : mLicenses) {
								String selectedLicensePath = license.getLicensePath();
								// Installed licenses live in the app's private files directory as
								// <name>.lic. The file is moved there first, then its contents are
								// read back for NLicense.add.
								String installedLicensePath = getActivity().getFilesDir().getAbsolutePath().concat(FILE_SEPARATOR).concat(license.getName()).concat(".lic");
								moveFile(selectedLicensePath, installedLicensePath);
								NLicense.add(License.readPrintableCharacters(installedLicensePath));
							}
							if (isConnected && mCallback != null) {
								mCallback.onLicensesStateModified();
							}
							break;
						case EXPORT:
							for (License license : mLicenses) {
								String installedLicensePath = license.getLicensePath();
								// Because moveFile deletes its source, an exported license leaves
								// the private files directory and no longer appears in the
								// deactivate or export lists.
								String exportedLicensePath = mLicenseDirectoryPath != null ? mLicenseDirectoryPath.concat(FILE_SEPARATOR).concat(license.getName().concat(".lic")) : License.LICENSES_DIRECTORY.concat(FILE_SEPARATOR).concat(license.getName().concat(".lic"));
								moveFile(installedLicensePath, exportedLicensePath);

							}
							if (isConnected && mCallback != null) {
								mCallback.onLicensesStateModified();
							}
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				return e.getMessage();
			}
			return null;
		}

		/**
		 * Copies in 1024-byte chunks and then deletes the source, so it acts as a move. Errors are
		 * only logged, not rethrown, so the caller goes on to its next step either way.
		 */
		private void moveFile(String inputPath, String outputPath) {
			try {
				InputStream in = new FileInputStream(inputPath);
				OutputStream out = new FileOutputStream(outputPath);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();

				out.flush();
				out.close();

				File file = new File(inputPath);
				file.delete();

			} catch (FileNotFoundException fnfe1) {
				Log.e("tag", fnfe1.getMessage());
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(final String... ignored) {
			for (String message : ignored) {
				showProgress(message);
			}
		}

		/**
		 * Runs on the UI thread. Clearing mBackgroundTask is what lets the button start another
		 * run, and clearView reloads the list so moved files show up.
		 */
		@Override
		protected void onPostExecute(final String error) {
			super.onPostExecute(error);
			hideProgress();
			if (error != null) {
				showInfo(error);
			}
			mBackgroundTask = null;
			clearView();
		}

	}

	/**
	 * Keeps only positions whose value is true, since an item that was checked and then unchecked
	 * stays in the map as false. For example, with 0 and 2 checked and 1 unchecked, items 0 and 2
	 * are returned in that order.
	 */
	private List<License> getSelectedLicenses() {
		List<License> selected = new ArrayList<License>();
		SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();
		if (checkedItems != null) {
			for (int i = 0; i < checkedItems.size(); ++i) {
				if (checkedItems.valueAt(i)) {
					selected.add((License) mListView.getAdapter().getItem(checkedItems.keyAt(i)));
				}
			}
		}
		return selected;
	}

	/**
	 * Drops selections before reloading so that old positions cannot mark different items in the
	 * new list.
	 */
	private void clearView() {
		mListView.clearChoices();
		((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
		updateLicenses();
	}

	/**
	 * Called after every item click and after each reload, so the button tracks the current
	 * selection.
	 */
	private void updateView() {
		List<License> selectedLicenses = getSelectedLicenses();
		mButtonPerformAction.setVisibility(selectedLicenses == null || selectedLicenses.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Picks folder and extension by purpose. Activate lists .sn files in the argument directory
	 * and import lists .lic files there; deactivate and export list .lic files in the private
	 * files directory. An empty result or an error shows a toast, and the button state is
	 * refreshed either way.
	 */
	private void updateLicenses() {
		try {
			mAdapter.clear();
			String licenseExtension = ".lic";
			String licenseLocationPath;
			List<License> licenses;
			switch (mFragmentPurpose) {
				case ACTIVATE:
					licenseExtension = ".sn";
					licenseLocationPath = mLicenseDirectoryPath;
					break;
				case DEACTIVATE:
					licenseLocationPath = getActivity().getFilesDir().getAbsolutePath();
					break;
				case IMPORT:
					licenseLocationPath = mLicenseDirectoryPath;
					break;
				case EXPORT:
					licenseLocationPath = getActivity().getFilesDir().getAbsolutePath();
					break;
				default:
					throw new AssertionError("Invalid Task value");
			}
			licenses = License.getLicenses(licenseLocationPath, licenseExtension);
			if (licenses == null || licenses.isEmpty()) {
				ToastManager.show(getActivity(), getResources().getString(R.string.msg_no_licenses));
			} else {
				for (License license : licenses) {
					mAdapter.add(license);
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ToastManager.show(getActivity(), e.getMessage());
		}
		updateView();
	}

	/**
	 * A tap while a run is in progress is ignored. deactivate, importLic and exportLic use the
	 * same guard.
	 */
	private void activate() {
		try {
			if (mBackgroundTask == null) {
				mBackgroundTask = new BackgroundTask();
				mBackgroundTask.activate(getSelectedLicenses());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ToastManager.show(getActivity(), e.getMessage());
		}
	}

	private void deactivate() {
		try {
			if (mBackgroundTask == null) {
				mBackgroundTask = new BackgroundTask();
				mBackgroundTask.deactivate(getSelectedLicenses());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ToastManager.show(getActivity(), e.getMessage());

		}
	}

	private void importLic() {
		try {
			if (mBackgroundTask == null) {
				mBackgroundTask = new BackgroundTask();
				mBackgroundTask.importLic(getSelectedLicenses());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ToastManager.show(getActivity(), e.getMessage());
		}

	}

	private void exportLic() {
		try {
			if (mBackgroundTask == null) {
				mBackgroundTask = new BackgroundTask();
				mBackgroundTask.exportLic(getSelectedLicenses());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			ToastManager.show(getActivity(), e.getMessage());
		}
	}

	private static ConnectivityManager getConnectivityManager(final Context context) {
		Objects.requireNonNull(context, "context");
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(final Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		return cm.getActiveNetworkInfo() == null ? false : cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Hides before showing so that only one progress dialog is on screen. Both steps go through
	 * runOnUiThread, which keeps them in call order.
	 */
	protected void showProgress(final String message) {
		hideProgress();
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressDialog = ProgressDialog.show(getActivity(), "", message);
			}
		});
	}

	protected void hideProgress() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	protected void showInfo(final String message) {
		InfoDialogFragment dialog = new InfoDialogFragment(message);
		dialog.show(getFragmentManager(), "info");
	}

	protected void showError(final String message, final boolean close) {
		ErrorDialogFragment dialog = new ErrorDialogFragment(message, close);
		dialog.show(getFragmentManager(), "error");
	}

	protected void showError(final Throwable th) {
		Log.e(getClass().getSimpleName(), "Exception", th);
		String message = getMessage(th);
		showError(message, false);
	}

	/**
	 * For an AggregateExecutionException only the first cause is reported, and the result is null
	 * if it has no causes. For any throwable used, toString stands in when its message is null.
	 */
	protected String getMessage(final Throwable th) {
		Objects.requireNonNull(th, "exception");
		String message = null;
		if (th instanceof AggregateExecutionException) {
			AggregateExecutionException aee = (AggregateExecutionException) th;
			List<Throwable> e = aee.getCauses();
			if (e.size() > 0) {
				Throwable ee = e.get(0);
				message = ee.getMessage() != null ? ee.getMessage() : ee.toString();
			}
		} else {
			message = th.getMessage() != null ? th.getMessage() : th.toString();
		}
		return message;
	}

	public ActivationFragment() {
	}

	/**
	 * The purpose argument is required: with no arguments or an unknown value, mFragmentPurpose
	 * stays null and onCreate throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mLicenseDirectoryPath = getArguments().getString(LICENSES_DIRECTORY_PATH, null);
			mFragmentPurpose = Task.fromValue(getArguments().getInt(FRAGMENT_PURPOSE, -1));
		}
		Objects.requireNonNull(mFragmentPurpose, "FRAGMENT_PURPOSE not set");
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {

			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The listener is optional. If the activity does not implement it, the cast fails,
			// mCallback stays null and no notification is sent.
			mCallback = (OnLicenseStateModifiedListener) activity;
		} catch (ClassCastException ignored) {

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mCallback != null)
			mCallback = null;
	}

	/**
	 * Sets multiple choice and gives the button a label and action from the purpose. Offline
	 * activation first asks through a question dialog targeted back at this fragment, and offline
	 * deactivation is refused with a toast.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activation_view, container, false);
		rootView.setBackgroundDrawable(getActivity().getWindow().getDecorView().getBackground());
		try {
			mListView = (ListView) rootView.findViewById(R.id.list_view_serial_numbers);
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
					updateView();
				}
			});
			List<License> licenses = new ArrayList<License>();
			mAdapter = new LicenseListAdapter(getActivity(), R.layout.license_list_item, licenses);
			mListView.setAdapter(mAdapter);
			mButtonPerformAction = (Button) rootView.findViewById(R.id.button_perform);
			String actionName;
			switch (mFragmentPurpose) {
				case ACTIVATE:
					actionName = "Activate";
					break;
				case DEACTIVATE:
					actionName = "Deactivate";
					break;
				case IMPORT:
					actionName = "Import";
					break;
				case EXPORT:
					actionName = "Export";
					break;
				default:
					throw new AssertionError("Invalid mFragmentPurpose value (task not set)");
			}
			mButtonPerformAction.setText(actionName);
			mButtonPerformAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					switch (mFragmentPurpose) {
						case ACTIVATE:
							if (!isConnected(getActivity())) {
								QuestionDialogFragment dialog = QuestionDialogFragment.newInstance(ActivationFragment.this.getString(R.string.msg_no_internet_connection_still_proceed), ACTIVATE_OFFLINE_CODE);
								dialog.setTargetFragment(ActivationFragment.this, 0);
								dialog.show(getFragmentManager(), "question");
							} else {
								activate();
							}
							break;
						case DEACTIVATE:
							try {
								if (isConnected(getActivity())) {
									deactivate();
								} else {
									ToastManager.show(getActivity(), getResources().getString(R.string.msg_no_internet_connection));
								}
							} catch (Exception e) {
								Log.e(TAG, e.getMessage(), e);
								ToastManager.show(getActivity(), e.getMessage());
							}
							break;
						case IMPORT:
							importLic();
							break;
						case EXPORT:
							exportLic();
							break;
						default:
							throw new AssertionError("Invalid mFragmentPurpose value (task not set)");
					}
				}
			});
		} catch (Exception e) {
			showError(e);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLicenses();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the progress dialog is dismissed here; a running task keeps going.
		hideProgress();
	}

	@Override
	public void onDestroy() {
		// AsyncTask calls onCancelled instead of onPostExecute after cancel, so no result dialog
		// or reload follows.
		if (mBackgroundTask != null) {
			mBackgroundTask.cancel(true);
			mBackgroundTask = null;
		}
		super.onDestroy();
	}

	/**
	 * A yes answer starts activation without a network, so each license is activated with the
	 * offline flag and the user is told to finish online.
	 */
	@Override
	public void onQuestionAnswered(boolean responce, int code) {
		switch (code) {
			case ACTIVATE_OFFLINE_CODE:
				if (responce) {
					activate();
				}
				break;
			default:
				throw new AssertionError("Unrecognised question code");
		}
	}
}
