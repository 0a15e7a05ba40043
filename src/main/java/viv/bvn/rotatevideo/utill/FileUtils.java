package viv.bvn.rotatevideo.utill;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * The file of that name in the "Rotate Video" folder on the external storage. A name that is
	 * taken gets a number before its extension, so nothing is overwritten.
	 */
	public static String getTargetFileName(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Rotate Video");
		dir.mkdirs();
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			dot = name.length();
		File file = new File(dir, name);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, name.substring(0, dot) + i + name.substring(dot));
		}
		return file.getAbsolutePath();
	}
}
