/*
 * Downloads one resource in an AsyncTask, where execute takes the URL as the first parameter and
 * the target file as the second. onPreExecute reports progress 0, download runs in the background
 * and feeds publishProgress, onProgressUpdate forwards each value to the listener, and
 * onPostExecute reports the end. The body goes to a temporary file that is then renamed to the
 * target. A .zip target is unpacked next to itself and replaced by an empty ".status" file. In
 * info-only mode, made by createInfoTask, only the connection's path, last-modified time and
 * length are collected.
 */
package garlera.applications.filemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import garlera.applications.allmakers.dialogs.HelpPdfUpdateChecker;

public final class ResourceDownloader extends AsyncTask {

    /**
     * succeeded and errorMessage are written in the background and read in onPostExecute, which
     * AsyncTask runs after doInBackground returns.
     */
    private boolean succeeded = false;
    private String errorMessage = "";
    /**
     * The listener must not be null, because onPreExecute and onProgressUpdate call it unchecked,
     * while notifyListener skips a null one.
     */
    private DownloadListener listener;
    private Context context;
    private TextView label;
    private ImageView icon;
    private String path;
    private DownloadInfo result;
    private boolean finished;
    private boolean writeStatusFile = true;
    private boolean infoOnly = false;
    private boolean replaceExisting = true;

    public ResourceDownloader(DownloadListener listener, Context context, String path, TextView label, ImageView icon) {
        this.listener = listener;
        this.context = context;
        this.path = path;
        this.label = label;
        this.icon = icon;
    }

    private String download(String... params) {
        Log.d("Download resource", "Start downloading " + params[0]);
        java.io.FileOutputStream fos = null;
        InputStream is = null;
        try {
            // Relative names (those of the string-array resources) are resolved against the
            // download server named by the system property download.base.
            String base = System.getProperty("download.base");
            // Without the property the context URL is null, so params[0] must be an absolute URL;
            // otherwise the MalformedURLException lands in the catch and its message becomes the
            // error message.
            URL url = new URL(base != null ? new URL(base) : null, params[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();

            // Info-only mode stops after connecting, so params[1] is not needed and nothing is
            // written; contentLength is -1 when the server sends no length.
            if (infoOnly) {
                result = new DownloadInfo(this);
                result.path = url.getPath();

                result.lastModified = c.getLastModified();
                result.contentLength = c.getContentLength();

                succeeded = true;
                return null;
            }

            java.io.File resourceDir = new java.io.File(params[1]);
            java.io.File dirParent;

            dirParent = resourceDir.getParentFile();
            if (!dirParent.exists())
                dirParent.mkdirs();
            Log.d("Saving location", dirParent.getAbsolutePath());
            // The temporary name adds a random number below 10000 to the target, e.g. "help.zip"
            // becomes "help.zip4821", so the target is only replaced once the whole body is in.
            java.io.File tempFile = new java.io.File(params[1]
                    + (int) (Math.random() * 10000));
            if (tempFile.exists())
                tempFile.delete();
            fos = new java.io.FileOutputStream(tempFile);
            is = c.getInputStream();
            int fileSize = c.getContentLength();
            int totalBytesRead = 0;
            byte[] buffer = new byte[1024];
            int bytesRead;
            // The loop ends at the end of the stream or, after a write, on cancellation; a
            // cancelled task removes the temporary file and leaves the target as it was.
            do {
                bytesRead = is.read(buffer);
                if (bytesRead <= 0)
                    break;
                fos.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // Download progress covers 0 to 90 percent; the rest is left for unzipping.
                // Example: 512 of 1024 bytes reports 45. An unknown length reports 0.
                publishProgress(new Integer[] {fileSize > 0 ? (int) (totalBytesRead * 90L / fileSize) : 0});
            } while (!isCancelled());
            if (isCancelled()) {
                tempFile.delete();
                return null;
            }
            java.io.File rf = new java.io.File(params[1]);
            // The old target is deleted before the rename because File.renameTo can fail when the
            // target exists; a failed rename ends as not succeeded, with an empty error message.
            if (rf.exists() && replaceExisting) {
                boolean deleted = rf.delete();
                Log.d(HelpPdfUpdateChecker.TAG, "deleted=" + String.valueOf(deleted));
            }
            if (tempFile.renameTo(rf)) {
                if (rf.exists() && params[1].endsWith(".zip")) {
                    FileInputStream fin = new FileInputStream(rf);
                    ZipInputStream zin = new ZipInputStream(
                            new BufferedInputStream(fin));
                    int progress = 0;
                    try {
                        // Entries whose canonical path falls outside the zip's folder, such as
                        // "../x", are skipped, so unpacking stays under that folder.
                        String basePath = rf.getParentFile().getCanonicalPath()
                                + java.io.File.separator;
                        ZipEntry ze = null;
                        while ((ze = zin.getNextEntry()) != null) {
                            // progress counts every entry, skipped ones too, and each written file
                            // reports 90 plus that count, so a zip of more than ten files reports
                            // values above 100.
                            progress++;
                            String filename = ze.getName();
                            java.io.File pathWithName = new java.io.File(
                                    rf.getParentFile(), filename);
                            if (!pathWithName.getCanonicalPath().startsWith(basePath)) {
                                Log.d("Download resource", "skipped entry " + filename);
                                continue;
                            }
                            // A folder entry only makes its folder; a file gets its missing
                            // parent folders.
                            if (ze.isDirectory()) {
                                pathWithName.mkdirs();
                                continue;
                            }
                            pathWithName.getParentFile().mkdirs();
                            java.io.FileOutputStream out = new java.io.FileOutputStream(
                                    pathWithName);
                            try {
                                buffer = new byte[1024];
                                while ((bytesRead = zin.read(buffer)) != -1)
                                    out.write(buffer, 0, bytesRead);
                                publishProgress(new Integer[] {90 + progress});
                            } finally {
                                out.close();
                            }
                        }
                    } finally {
                        zin.close();
                    }
                    // With writeStatusFile set, the zip itself is deleted and an empty file with
                    // its name plus ".status" is created in its place.
                    if (writeStatusFile) {
                        rf.delete();
                        java.io.File fStatus = new java.io.File(
                                rf.getAbsolutePath() + ".status");
                        fStatus.createNewFile();
                    }
                } else {
                    // The whole file is in; an unknown or zero length reports 100.
                    publishProgress(new Integer[] {fileSize > 0 ? (int) (totalBytesRead * 100L / fileSize) : 100});
                }
                succeeded = true;

            } else {
                Log.d(HelpPdfUpdateChecker.TAG, "rename failed.");
                succeeded = false;
            }

        } catch (Exception e) {
            Log.e("Download resource", String.valueOf(e.getMessage()));
            succeeded = false;
            errorMessage = e.getMessage();
        } finally {
            // Closing in finally covers success, failure and cancellation alike; errors while
            // closing are ignored.
            try {
                if (is != null)
                    is.close();
            } catch (Exception _ex) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception _ex) {
            }
        }
        return null;
    }

    /**
     * label, icon and path are null in this mode, so the listener receives null views.
     */
    public static ResourceDownloader createInfoTask(DownloadListener listener, Context context) {
        ResourceDownloader task = new ResourceDownloader(listener, context, null, null, null);
        task.infoOnly = true;
        return task;
    }

    // Notify listener finish.
    private void notifyListener(DownloadInfo r) {
        if (listener != null) {
            listener.onDownloadFinished(icon, label, this.succeeded,
                    this.errorMessage, r);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return download((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object ignore) {
        finished = true;
        if (infoOnly) {
            this.notifyListener(this.result);
        }
        this.notifyListener(null);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Notify listener that started.
        listener.onDownloadProgress(label, 0);
    }

    // It notifies the progress.
    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer progress[] = (Integer[]) values;
        // Notify listener that progress was update.
        listener.onDownloadProgress(label, progress[0].intValue());
    }
}
