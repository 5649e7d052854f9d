/*
 * Copies each drawable id from the presentations package's generated R class into a constant, so
 * code in this package can reach the images by Java name without importing that R class. The
 * resource build assigns these numbers, and they can change whenever resources are added, so they
 * should never be stored across builds.
 */
package garlera.applications.allmakers;

import garlera.applications.presentations.R;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
  /**
   * Several cloud services have two entries, such as amazonCloudDrive and amazonIcon, evernote and
   * evernoteIcon, or oneDrive and oneDriveIcon; these point at different drawables, so choose by
   * the resource name, not by the service.
   */
  public static final int amazonCloudDrive = R.drawable.amazon_cloud_drive;
  public static final int amazonIcon = R.drawable.amazon_icon;
  public static final int dialogIcon = R.drawable.dialog_icon;
  public static final int downloadDone = R.drawable.download_done;
  public static final int downloadFailed = R.drawable.download_failed;
  public static final int downloadSuccess = R.drawable.download_success;
  public static final int dropboxIcon = R.drawable.dropbox_icon;
  public static final int evernote = R.drawable.evernote;
  public static final int evernoteIcon = R.drawable.evernote_icon;
  /**
   * This holds R.drawable.file_icon, a different value from ViewIds.fileIcon (R.id.fileIcon)
   * although the two constants share a name; markIcon is paired the same way.
   */
  public static final int fileIcon = R.drawable.file_icon;
  public static final int folderClosed = R.drawable.folder_closed;
  public static final int folderIcon = R.drawable.folder_icon;
  public static final int folderNoChild = R.drawable.folder_no_child;
  public static final int folderOpened = R.drawable.folder_opened;
  /**
   * GoogleDriveStorage.getIconId returns this value as the Drive provider's icon.
   */
  public static final int googleDriveIcon = R.drawable.google_drive_icon;
  public static final int historyIcon = R.drawable.history_icon;
  public static final int localStorage = R.drawable.local_storage;
  public static final int markIcon = R.drawable.mark_icon;
  public static final int oneDrive = R.drawable.one_drive;
  public static final int oneDriveIcon = R.drawable.one_drive_icon;
  public static final int renameIcon = R.drawable.rename_icon;
  public static final int selectedBackground = R.drawable.selected_background;
  public static final int typeChooserIcon = R.drawable.type_chooser_icon;
  public static final int upIcon = R.drawable.up_icon;
  public static final int viewModeGridBig = R.drawable.view_mode_grid_big;
  public static final int viewModeGridMiddle = R.drawable.view_mode_grid_middle;
  public static final int viewModeGridSmall = R.drawable.view_mode_grid_small;
  public static final int viewModeList = R.drawable.view_mode_list;
}
