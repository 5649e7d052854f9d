/*
 * On a long press, looks up the provider for the row's displayed name. For a remote provider that
 * is ready, it asks the browser to confirm removing it. For one that is not ready, it calls the
 * provider's unavailable handling. Any other row does nothing.
 */
package garlera.applications.filemanager;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

  final FileBrowserFragment browser;

  ItemLongClickListener(FileBrowserFragment browser) {
    this.browser = browser;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {
    final FileItemView item = (FileItemView) view;
    final String name = item.getName().toString();
    FileProvider fileSystem = browser.findFileSystem(name);

    if (fileSystem != null && fileSystem.isRemote()) {
      if (fileSystem.isReady()) {
        final int iconId = fileSystem.getIconId();
        browser.confirmFolderRemoval(name, iconId);
      } else
        fileSystem.notifyUnavailable();
    }

    // Returning true consumes the long press, so no ordinary item click follows it.
    return true;
  }
}
