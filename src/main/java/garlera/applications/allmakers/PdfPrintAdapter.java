/*
 * Serves a print or save-as-PDF request for a document whose info is fixed at construction. Layout
 * reports that info at once unless cancelled, and writing hands the requested page ranges, the
 * output file, the destination and the callback to a background PdfWriteTask.
 */
package garlera.applications.allmakers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;

final class PdfPrintAdapter extends PrintDocumentAdapter {
	private PdfWriteTask writeTask;
	
	/** Amount of pages in the document */
	int pageCount;
	
	/** Information about the document to be printed or used to save it as PDF */
	private PrintDocumentInfo documentInfo;

	/** Page ranges of the last write request */
	private PageRange[] lastRanges;
	
	/** The output PDF file */
	private File file;

	/**
	 * Constructor
	 */
	PdfPrintAdapter(final int pageCount, final PrintDocumentInfo documentInfo, final File file) {
		super( );
		this.pageCount = 0;
		lastRanges = null;
		this.documentInfo = null;
		this.file = null;
		
        // A page count of zero passes this check; only a negative count or a missing document info
        // is refused, and the file is stored without a check.
        if (pageCount < 0)
        	throw new IllegalArgumentException( "PDFPrintDocumentAdapter: incorrect amount of pages in the document" );

        if( documentInfo == null )
        	throw new IllegalArgumentException( "PDFPrintDocumentAdapter: document info cannot be null" );

        this.pageCount = pageCount;
        this.documentInfo = documentInfo;
        this.file = file;
	}

	@Override
	public final void onLayout(
    		final PrintAttributes oldAttributes,
    		final PrintAttributes newAttributes,
    		final CancellationSignal cancellationSignal,
    		final LayoutResultCallback callback,
    		final Bundle metadata) {
        if( cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        } else {
            // The second argument true tells the print framework that the layout changed, so it
            // goes on to request a write.
            callback.onLayoutFinished( documentInfo, true );
        }
	}
	
	@Override
	public final void onWrite(
			final PageRange pagesToPrint[],
			final ParcelFileDescriptor destination,
			final android.os.CancellationSignal cancellationSignal,
			final WriteResultCallback callback) {
        // The ranges are cloned before being stored, so the task and the remembered ranges do not
        // share the caller's array.
        if (!pagesToPrint.equals(lastRanges)) {
            lastRanges = pagesToPrint.clone();
            writeTask = new PdfWriteTask(this, lastRanges, file, destination, cancellationSignal, callback);
            writeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
	}
}
