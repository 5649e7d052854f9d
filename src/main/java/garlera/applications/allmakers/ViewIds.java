/*
 * Copies the view and menu item ids from the presentations package's R class, so code in this
 * package can find views and match selected menu items by these names. Each constant is an R.id
 * value, named after its id in the resource files.
 */
package garlera.applications.allmakers;

import garlera.applications.presentations.R;

/**
 * View and menu item ids.
 */
public final class ViewIds {
  /**
   * The six MENU_ constants are menu item ids, compared against the item that a menu selection
   * reports.
   */
  public static final int MENU_PRIMARY_ACTION = R.id.MENU_PRIMARY_ACTION;
  public static final int MENU_SECONDARY_ACTION = R.id.MENU_SECONDARY_ACTION;
  /**
   * The four view-mode menu ids match DrawableIds.viewModeGrid… and viewModeList, and
   * LayoutIds.fileItemGrid… and fileItemList, by name, so adding a mode touches all three tables.
   */
  public static final int MENU_VIEW_GRID_BIG = R.id.MENU_VIEW_GRID_BIG;
  public static final int MENU_VIEW_GRID_MIDDLE = R.id.MENU_VIEW_GRID_MIDDLE;
  public static final int MENU_VIEW_GRID_SMALL = R.id.MENU_VIEW_GRID_SMALL;
  public static final int MENU_VIEW_LIST = R.id.MENU_VIEW_LIST;
  public static final int actionBarPlaceHolder = R.id.actionBarPlaceHolder;
  public static final int actionButton = R.id.actionButton;
  public static final int cancelButton = R.id.cancelButton;
  public static final int closeButton = R.id.closeButton;
  public static final int contentPanel = R.id.contentPanel;
  public static final int coreTextView = R.id.coreTextView;
  public static final int dictionaryDownload = R.id.dictionaryDownload;
  public static final int dictionaryIcon = R.id.dictionaryIcon;
  public static final int dictionaryList = R.id.dictionaryList;
  public static final int dictionaryName = R.id.dictionaryName;
  public static final int dictionaryProgress = R.id.dictionaryProgress;
  public static final int downloadButton = R.id.downloadButton;
  public static final int emptyView = R.id.emptyView;
  public static final int expandIcon = R.id.expandIcon;
  /**
   * The constants are sorted by name, so the four file buttons appear here as First, Fourth,
   * Second, Third rather than in button order.
   */
  public static final int fileButtonFirst = R.id.fileButtonFirst;
  public static final int fileButtonFourth = R.id.fileButtonFourth;
  public static final int fileButtonSecond = R.id.fileButtonSecond;
  public static final int fileButtonThird = R.id.fileButtonThird;
  public static final int fileDialogContainer = R.id.fileDialogContainer;
  /**
   * This is a view id for findViewById, not an image resource, unlike DrawableIds.fileIcon;
   * markIcon differs from DrawableIds.markIcon in the same way.
   */
  public static final int fileIcon = R.id.fileIcon;
  public static final int fileInfo = R.id.fileInfo;
  public static final int fileManagerContainer = R.id.fileManagerContainer;
  public static final int fileName = R.id.fileName;
  public static final int fileNameInput = R.id.fileNameInput;
  public static final int fileNamePanel = R.id.fileNamePanel;
  public static final int folderPanel = R.id.folderPanel;
  public static final int frameView = R.id.frameView;
  public static final int fullScreenFixView = R.id.fullScreenFixView;
  public static final int gridView = R.id.gridView;
  public static final int listView = R.id.listView;
  public static final int mainFragmentContainer = R.id.mainFragmentContainer;
  public static final int mainFrame = R.id.mainFrame;
  public static final int mainLayout = R.id.mainLayout;
  public static final int markIcon = R.id.markIcon;
  public static final int newName = R.id.newName;
  public static final int notAgainCheck = R.id.notAgainCheck;
  public static final int okButton = R.id.okButton;
  public static final int oldName = R.id.oldName;
  public static final int openGlLayer = R.id.openGlLayer;
  public static final int optionCheckBox = R.id.optionCheckBox;
  public static final int optionPanel = R.id.optionPanel;
  /**
   * The view AppCommands.hasPermanentMenuKey refers to: it is hidden on devices that have a menu
   * key.
   */
  public static final int overlayMenuButton = R.id.overlayMenuButton;
  public static final int pathLabel = R.id.pathLabel;
  public static final int progressText = R.id.progressText;
  public static final int toolbarPanel = R.id.toolbarPanel;
  public static final int typeSpinner = R.id.typeSpinner;
  public static final int viewModeButton = R.id.viewModeButton;
  public static final int viewModeItem = R.id.viewModeItem;
  public static final int wizardLayout = R.id.wizardLayout;
}
