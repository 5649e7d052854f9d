package garlera.applications.filemanager.dropbox;

import android.util.Log;

import com.dropbox.core.e.b.ad;
import com.dropbox.core.e.b.ah;
import com.dropbox.core.e.b.au;
import com.dropbox.core.e.b.bg;

import java.util.List;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Splits a folder listing into subfolders and files for display. Each row is {name, size info or
 * "", null}.
 */
final class FolderListener implements MetadataCallback
{
  final DropboxFileSource owner;

  FolderListener(DropboxFileSource owner)
  {
    this.owner   = owner;
  }

  @Override
  public final void onMetadata(au result)
  {
    List<bg> tmp = result.a();
    Vector<String[]> files = new Vector<String[]>();
    Vector<String[]> subitems = new Vector<String[]>();
    for (bg entry : tmp)
    {
      String[] item = new String[3];

      item[0] = entry.a();

      // Entries that are neither kind are left out.
      if (entry instanceof ah)
      {
        item[1] = "";
        item[2] = null;
        subitems.add(item);
      }
      else if (entry instanceof ad)
      {
        item[1] = FileBrowserFragment.formatSizeInfo(((ad) entry).c(), ((ad) entry).b().getTime());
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
