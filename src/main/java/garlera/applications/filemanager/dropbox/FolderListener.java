/*
 * Turns one Dropbox folder listing into the rows the browser shows and hands them to
 * DropboxFileSource.showEntries, with folders and files in separate vectors. Each row has three
 * strings: the name, then a size-and-date text for files or an empty string for folders, then
 * null. A listing failure is logged and shown as a message, and no entries are passed on.
 */
package garlera.applications.filemanager.dropbox;

import android.util.Log;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.List;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

final class FolderListener implements MetadataCallback
{
  final DropboxFileSource owner;

  FolderListener(DropboxFileSource owner)
  {
    this.owner   = owner;
  }

  @Override
  public final void onMetadata(ListFolderResult result)
  {
    Vector<String[]> files = new Vector<String[]>();
    Vector<String[]> subitems = new Vector<String[]>();
    for (Metadata entry : result.getEntries())
    {
      String[] item = new String[3];

      item[0] = entry.getName();

      // Entries that are neither folders nor files, such as deleted-entry metadata, are skipped.
      if (entry instanceof FolderMetadata)
      {
        item[1] = "";
        item[2] = null;
        subitems.add(item);
      }
      else if (entry instanceof FileMetadata)
      {
        item[1] = FileBrowserFragment.formatSizeInfo(((FileMetadata) entry).getSize(), ((FileMetadata) entry).getServerModified().getTime());
        item[2] = null;
        files.add(item);
      }
    }

    owner.showEntries(subitems, files);
  }

  @Override
  public final void onError(Exception exception)
  {
    Log.e("Filemanager", "Failed to list folder.", exception);
    AppUtils.showMessage("An error has occurred");
  }
}
