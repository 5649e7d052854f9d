/*
 * Looks up one image preview in a binary preview store on a background thread and reports it on
 * the UI thread. execute takes a name and a file path: the name is matched against record names,
 * and the path's parent folder becomes the guid handed to the listener. A missing store or no
 * matching name gives a null preview with no error. An IOException goes to onPreviewError.
 */
package garlera.applications.filemanager;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.GarleRaActivity;

public final class PreviewLoader 
extends AsyncTask {
	final FileBrowserFragment manager;
	Drawable preview = null;
	PreviewListener listener = null;
	Exception error = null;

	private String directory;

	public PreviewLoader(FileBrowserFragment manager, 
			PreviewListener listener) {
		this.manager = manager;
		this.listener = listener;

	}

	private Long loadPreview(String... guidList) {
		Long res = Long.valueOf(0);

		int len = guidList.length;

		boolean assertValue = (len == 2);
		assert(assertValue);

		File fp = new File(guidList[1]);
		directory = fp.getParent();

		Log.d("preview", "dir=" + directory);

		File f = new File(GarleRaActivity.getInstance().getFilesDir(),
				GarleRaActivity.getInstance().getImagePreviewPath());
		Log.d("preview", f.getPath());

		if (f.exists()) {
			Log.d("preview", f.getPath() + "preview file exists.");
			boolean gotIt = false;		// set to true when preview found
			try (RandomAccessFile file = new RandomAccessFile(f, "r")) {
				int fNameLen, imgLen, allocLen;
				// Records are read from offset 12. In the first record, the name length sits at
				// 28, the image length at 32, allocLen at 36 and the name at 40. The image starts
				// fNameLen past the name, and the next record starts allocLen past 40.
				int p = 12;
				while ( !gotIt && p < file.length() ) {
					p+=16;	// skip 16 bytes before the name length
					fNameLen = AppUtils.readDword(file,p);
					p+=4;
					imgLen = AppUtils.readDword(file,p);
					p+=4;
					allocLen = AppUtils.readDword(file,p);
					p+=4;
					String fName = AppUtils.readUtf16String(file, p, fNameLen);
					Log.d("preview", fName);
					Log.d("preview", "fNameLen=" + fNameLen);
					Log.d("preview", "imgLen=" + imgLen);
					Log.d("preview", "allocLen" + allocLen);
					if (fName.equalsIgnoreCase(guidList[0])) {
						preview = AppUtils.readDrawable(file, p+fNameLen, imgLen);
						gotIt = true;
					}
					p+=allocLen;
				}
			} catch (IOException e) {
				error = e;
			}
		}
		// The result is 0 in every case; outcomes travel through the preview and error fields.
		return res;
	}

	protected final Object doInBackground(Object[] guidList) {
		return loadPreview((String[]) guidList);
	}

	protected final void onPostExecute(Object result) {
		if (error != null)
			listener.onPreviewError(directory);
		else
			listener.onPreviewLoaded(preview, directory);
	}

	protected final void onProgressUpdate(Object[] updateValues) {
	}
}
