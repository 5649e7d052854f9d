/*
 * A minimal content provider that serves one temp file for any URI. Query returns the file's
 * display name and path, openFile opens it read-only, and call answers a media scan with a content
 * URI. serve writes the file and installs the provider under an authority. The file and name are
 * static, so the latest serve call holds for every installed instance.
 */
package garlera.applications.docs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.Robolectric;

/** Another app's content provider or the media store, serving one file (its display name and its path). */
public class ServedFile extends ContentProvider {
  static File file;
  static String name;

  static File serve(String authority, String displayName, byte[] content) throws IOException {
    // The temp file keeps the display name's extension, so the display name must contain a dot or
    // substring throws.
    file = File.createTempFile("served", displayName.substring(displayName.lastIndexOf('.')));
    Files.write(file.toPath(), content);
    name = displayName;
    Robolectric.setupContentProvider(ServedFile.class, authority);
    return file;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    // The columns are always _display_name and _data; the requested projection is not used.
    MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name", "_data"});
    cursor.addRow(new Object[] {name, file.getPath()});
    return cursor;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
    // The requested mode is not used: the file is always opened read-only.
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
  }

  /** As the media store does for a scan of a file (file:// extras of a started intent become content://). */
  @Override
  public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
    android.os.Bundle out = new android.os.Bundle();
    // The URI is derived from the argument's hashCode, so the same path always gets the same URI.
    out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + arg.hashCode()));
    return out;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
