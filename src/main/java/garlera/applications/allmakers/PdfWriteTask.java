/*
 * Supplies a finished PDF to the print framework. The constructor keeps its own copy of the page
 * ranges and ties the print cancellation signal to this task. When no file is given, onPreExecute
 * builds a page-range string and has the native library generate the PDF, reading its path back.
 * doInBackground then copies the file into the print descriptor in 8192-byte chunks. onPostExecute
 * reports the ranges as written unless a failure was already reported, and onCancelled reports
 * failure.
 */
package garlera.applications.allmakers;

import android.os.AsyncTask;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * AsyncTask for writing the pdf file
 */
final class PdfWriteTask extends AsyncTask {
    final PdfPrintAdapter copyFile;
    private final CancellationSignal cancelSignal;
    private final PrintDocumentAdapter.WriteResultCallback writeCallback;
    private final ParcelFileDescriptor fileDescriptor;
    private PageRange[] pageRanges;
    private File pdfFile;
    /** Set once a failure was reported, so onPostExecute does not report the write as finished too */
    private volatile boolean failed;

    public PdfWriteTask(PdfPrintAdapter adapter, PageRange[] pages, File pdfOutputfile, ParcelFileDescriptor outputFd, CancellationSignal cancelSignal, PrintDocumentAdapter.WriteResultCallback resultCallback) {
	copyFile = adapter;
	fileDescriptor = outputFd;
	writeCallback = resultCallback;
	this.cancelSignal = cancelSignal;
	// The cloned array is the one later passed to onWriteFinished.
	pageRanges = (PageRange[]) pages.clone();
	pdfFile=pdfOutputfile;

	// Cancelling the signal calls cancel(true) on this task, which stops the copy loop and routes
	// completion to onCancelled.
	this.cancelSignal.setOnCancelListener(new WriteTaskCancelListener(this, adapter));
    }

    private Void copyToDescriptor() {
	FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());

	// A missing file returns without reporting a failure, so onPostExecute still reports success
	// unless onPreExecute failed.
	if (pdfFile == null || !pdfFile.exists()) {
	    return null;
	}
	InputStream in = null;
	try {
	    byte[] buffer = new byte[8192];
	    in = new FileInputStream(pdfFile);

	    while (true) {
		// Cancellation is checked before each read, so the copy stops at the next chunk boundary.
		if (isCancelled()) {
		    break;
		}

		int readBytes = in.read(buffer);
		if (readBytes < 0) {
		    break;
		}

		fileOutputStream.write(buffer, 0, readBytes);
	    }
	} catch (IOException e) {
	    Log.e("WriteFileAsyncTask", "Error writing PDF file", e);
	    failed = true;
	    writeCallback.onWriteFailed("Error writing PDF file");
	} finally {
	    try {
		if (in != null)
		    in.close();
		fileOutputStream.close();
	    } catch (IOException e) {
	    }
	}
	return null;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
	return copyToDescriptor();
    }

    @Override
    protected final void onCancelled(Object result) {
	writeCallback.onWriteFailed("Error writing PDF file");
    }

    @Override
    protected final void onPostExecute(Object result) {
	if (!failed)
	    writeCallback.onWriteFinished(pageRanges);
    }

    @Override
    protected final void onPreExecute() {
	if (pdfFile ==null) {
	    byte[] ioBuffer = new byte[1036];
	    String text = "";

	    for (int i=0;i< pageRanges.length;i++) {
		if (i!= 0) {
		    text+=", ";
		}

		int start = pageRanges[i].getStart();
		int end = pageRanges[i].getEnd();

		// A range from 0 to Integer.MAX_VALUE means all pages and replaces any text built so far:
		// pageCount 12 gives "1-12", while pageCount 0 gives just "1".
		if (start ==0 && end == Integer.MAX_VALUE) {
		    text = "1";
		    if (copyFile.pageCount > 0) {
			text = "1-"+copyFile.pageCount;
		    }
		    break;
		} else {
		    // Ranges are zero-based and written one-based: ranges {0,0} and {2,4} give "1, 3-5".
		    text += (start+1);
		    if (start != end) {
			text += ("-"+(end+1));
		    }
		}
	    }

	    try {
		// The UTF-16LE text goes into the zero-filled 1036-byte buffer, which libIO overwrites
		// with the output path; trim then strips the trailing zero characters.
		byte[] rangeBytes = text.getBytes("UTF-16LE");
		System.arraycopy(rangeBytes, 0, ioBuffer, 0, rangeBytes.length);
		AndroidVersionClass.sendKeyFlags(1, false);
		int i = MainGarleRaClass.libIO(MainGarleRaClass.INCOMMAND_DATA_JAVAPRINTDIALOGCALL, ioBuffer.length, ioBuffer);
		AndroidVersionClass.sendKeyFlags(0, false);
		text = new String(ioBuffer, "UTF-16LE");
		text=text.trim();
		// A libIO result of 0 counts as a failed generation, and no file is set.
		if (i==0) {
		    failed = true;
		    writeCallback.onWriteFailed("Error generating PDF file");
		    return;
		}
		pdfFile = new File(text);
	    } catch (UnsupportedEncodingException exception) {
		failed = true;
		writeCallback.onWriteFailed("Unsupported encoding exception");
		return;
	    }
	}
    }
}
