/*
 * Gives a Java constant to each layout resource in the presentations package's R class, for
 * inflating views from this package; as with all R ids, the numbers come from the resource build
 * and mean nothing on their own.
 */
package garlera.applications.allmakers;

import garlera.applications.presentations.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
  public static final int activityLayout = R.layout.activity_layout;
  public static final int dictionaryDialog = R.layout.dictionary_dialog;
  public static final int dictionaryItem = R.layout.dictionary_item;
  public static final int fileItemGridBig = R.layout.file_item_grid_big;
  public static final int fileItemGridMiddle = R.layout.file_item_grid_middle;
  public static final int fileItemGridSmall = R.layout.file_item_grid_small;
  public static final int fileItemList = R.layout.file_item_list;
  public static final int fileManager = R.layout.file_manager;
  /**
   * fileManager and fileManagerTablet are separate layout resources, so a change to the file
   * manager screen may have to be made in both.
   */
  public static final int fileManagerTablet = R.layout.file_manager_tablet;
  public static final int helpPdfDialog = R.layout.help_pdf_dialog;
  public static final int mainView = R.layout.main_view;
  public static final int noneArmCpuDialog = R.layout.none_arm_cpu_dialog;
  public static final int renameDialog = R.layout.rename_dialog;
}
