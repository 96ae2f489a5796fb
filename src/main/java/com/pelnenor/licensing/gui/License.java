package com.pelnenor.licensing.gui;

import android.app.Activity;
import android.os.Environment;

import com.pelnenor.licensing.NLicense;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One license file: a serial number (.sn) to activate, or a license (.lic) to deactivate, import
 * or export. The name is the file name without its extension.
 */
public final class License {

	/**
	 * Where offline activation and deactivation leave their ids, and where licenses are exported
	 * when no directory argument was passed.
	 */
	public static final String LICENSES_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator).concat("Licenses");

	private final String mName;
	private final String mLicensePath;

	private License(final String name, final String licensePath) {
		mName = name;
		mLicensePath = licensePath;
	}

	/**
	 * Lists the files of the directory that end with the extension, sorted by file name. The list
	 * is empty when the directory does not exist.
	 */
	public static List<License> getLicenses(final String directoryPath, final String extension) {
		Objects.requireNonNull(directoryPath, "directoryPath");
		List<License> licenses = new ArrayList<License>();
		File[] files = new File(directoryPath).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String fileName = file.getName();
				if (file.isFile() && fileName.endsWith(extension)) {
					licenses.add(new License(fileName.substring(0, fileName.length() - extension.length()), file.getAbsolutePath()));
				}
			}
		}
		return licenses;
	}

	/**
	 * Reads the file and keeps only its printable ASCII characters, so line breaks and other
	 * control characters are dropped.
	 */
	public static String readPrintableCharacters(final String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		InputStream in = new FileInputStream(path);
		try {
			int c;
			while ((c = in.read()) != -1) {
				if (c >= 0x20 && c < 0x7f) {
					sb.append((char) c);
				}
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}

	private static void writeFile(final String path, final String content) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes("US-ASCII"));
		} finally {
			out.close();
		}
	}

	public String getName() {
		return mName;
	}

	public String getLicensePath() {
		return mLicensePath;
	}

	/**
	 * Online, the license the licensing service returns for the serial number's id is saved as
	 * name.lic in the app's files directory and added. Offline, the id is saved as name.id in
	 * LICENSES_DIRECTORY, to be activated from a connected machine.
	 */
	public void activate(final boolean isConnected, final Activity activity) throws IOException {
		String id = NLicense.generateID(readPrintableCharacters(mLicensePath));
		if (isConnected) {
			String license = NLicense.activateOnline(id);
			writeFile(activity.getFilesDir().getAbsolutePath().concat(File.separator).concat(mName).concat(".lic"), license);
			NLicense.add(license);
		} else {
			writeFile(LICENSES_DIRECTORY.concat(File.separator).concat(mName).concat(".id"), id);
		}
	}

	/**
	 * Online, the license is deactivated with the licensing service. Offline, its deactivation id
	 * is saved at deactivationIdPath. Either way the license file is deleted afterwards.
	 */
	public void deactivate(final boolean isConnected, final String deactivationIdPath) throws IOException {
		String license = readPrintableCharacters(mLicensePath);
		if (isConnected) {
			NLicense.deactivateOnline(license);
		} else {
			writeFile(deactivationIdPath, NLicense.generateDeactivationIDForLicense(license));
		}
		new File(mLicensePath).delete();
	}
}
