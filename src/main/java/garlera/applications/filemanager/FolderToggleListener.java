/*
 * When a row's expand icon is tapped, toggles the directory-tree node of the item that row
 * currently shows, then logs the item's guid, info and name.
 */
package garlera.applications.filemanager;

import android.util.Log;
import android.view.View;

final class FolderToggleListener implements View.OnClickListener {

  final FileItemView itemView;

  FolderToggleListener(FileItemView itemView) {
    this.itemView = itemView;
  }

  @Override
  public void onClick(View arg0) {
    // getNode must return a node here, otherwise the toggle call fails.
    itemView.item.getNode().toggle();
    Log.d("onIcon", "guid=" + itemView.item.guid + " info="
        + itemView.item.getInfo() + " text=" + itemView.item.getName());
  }
}
