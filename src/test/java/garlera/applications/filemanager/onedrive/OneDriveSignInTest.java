/*
 * Signs in by tapping the OneDrive row, then checks the root and Docs listings, one file row's
 * size text, and that the browser is no longer loading. It then climbs back to the storage list to
 * see the row marked Signed in.
 */
package garlera.applications.filemanager.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garlera.applications.allmakers.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDriveSignInTest {
  @Test
  public void signsInAndListsRootAndSubfolder() throws Exception {
    OneDriveApp.start("open");
    assertTrue(OneDriveApp.rows(), OneDriveApp.rows().contains("\nOneDrive | Not signed in\n"));

    OneDriveApp.tap("OneDrive");
    assertEquals("..|Docs|a.prd|b.prd|", OneDriveApp.names());
    // a.prd holds AAA, so its row shows 3 Bytes.
    assertTrue(OneDriveApp.rows(), OneDriveApp.rows().contains("\na.prd | 3 Bytes | "));
    assertFalse(AppUtils.getActivity().getFileManager().getOneDriveBrowser().isLoading());

    OneDriveApp.tap("Docs");
    assertEquals("..|c.prd|", OneDriveApp.names());

    OneDriveApp.tap("..");
    OneDriveApp.tap("..");
    assertTrue(OneDriveApp.rows(), OneDriveApp.rows().contains("\nOneDrive | Signed in\n"));
  }
}
