/*
 * Checks that the file manager switches between list and grid views holding the same rows, that
 * the view mode icon follows the mode, and that names sort without regard to case. It then opens
 * two documents, removes one from the recent files, and checks that the remaining document shows a
 * preview icon in the middle grid mode.
 */
package garlera.applications.filemanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import garlera.applications.StartApp;
import garlera.applications.presentations.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FileManagerViewModeTest {
  @Test
  public void switchesViewModesAndSortsByName() throws Exception {
    String docs = FileDialogs.start();
    StartApp.run("file docs/C.prd");
    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);
    // C.prd between b.prd and notes.txt shows that case is ignored; plain string order would put
    // C.prd first.
    assertEquals("..|a.prd|b.prd|C.prd|notes.txt|", FileDialogs.rows());

    StartApp.run("menu MENU_VIEW_GRID_BIG");
    GridView grid = (GridView) StartApp.view("gridView");
    assertEquals(View.VISIBLE, grid.getVisibility());
    assertEquals(View.GONE, StartApp.view("listView").getVisibility());
    // Five items: ".." and the four files.
    assertEquals(5, grid.getAdapter().getCount());
    // The icon is identified by the resource id it was created from.
    assertEquals(R.drawable.view_mode_grid_big, Shadows.shadowOf(
        ((garlera.applications.allmakers.GarleRaActivity) StartApp.activity).getFileManager().getViewModeIcon()).getCreatedFromResId());

    StartApp.run("menu MENU_VIEW_LIST");
    assertEquals(View.VISIBLE, StartApp.view("listView").getVisibility());
    assertEquals(View.GONE, grid.getVisibility());

    // a document opened enters the recent files with the engine's preview, shown in the grid modes,
    // also for those after a removed entry
    FileDialogs.click("b.prd");
    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);
    FileDialogs.click("a.prd");
    FileDialogs.open("open", docs + "/a.prd", "All(*),All(*)", 0, 0);
    FileDialogs.click("..");
    FileDialogs.click("..");
    FileDialogs.click("Recent files");
    FileDialogs.longClick("b.prd", "Remove from recent files");
    StartApp.run("button positive");
    FileDialogs.click("..");
    FileDialogs.click("Local storage");
    FileDialogs.click("docs");
    StartApp.run("menu MENU_VIEW_GRID_MIDDLE");
    // The extra idle gives the grid time to fill before its items are read.
    StartApp.idle(500);
    assertEquals("a.prd", ((FileItem) grid.getItemAtPosition(1)).getName());
    // Position 1 follows "..", so it holds a.prd, whose icon must be 32 wide in this mode.
    assertEquals(32, ((FileItem) grid.getItemAtPosition(1)).getIcon().getIntrinsicWidth());
  }
}
