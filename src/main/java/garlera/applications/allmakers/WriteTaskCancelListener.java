/*
 * Forwards a print cancellation to its PdfWriteTask with cancel(true), which interrupts a running
 * copy and makes the task finish in onCancelled instead of onPostExecute.
 */
package garlera.applications.allmakers;

import android.os.CancellationSignal;

/**
 * Cancellation listener for the write of the pdf data.
 */
final class WriteTaskCancelListener implements CancellationSignal.OnCancelListener {
    final PdfWriteTask writeTask;
    final PdfPrintAdapter owner;

    WriteTaskCancelListener(PdfWriteTask writeTask, PdfPrintAdapter owner) {
        this.writeTask = writeTask;
        this.owner=owner;
    }

    @Override
    public final void onCancel() {
        writeTask.cancel(true);
    }
}
