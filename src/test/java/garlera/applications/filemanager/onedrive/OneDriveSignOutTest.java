/*
 * Signs in to OneDrive, returns to the storage list and logs out through the row's long-press
 * menu. It checks that MainGarleRaClass.mSkyDriveSession is null and that the row reads Not signed
 * in again.
 */
package garlera.applications.filemanager.onedrive;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.allmakers.MainGarleRaClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneDriveSignOutTest {
  @Test
  public void signsOut() throws Exception {
    OneDriveApp.start("open");
    OneDriveApp.tap("OneDrive");
    OneDriveApp.tap("..");
    OneDriveApp.longTap("OneDrive", "Log out");
    StartApp.run("button positive");
    assertNull(MainGarleRaClass.mSkyDriveSession);
    assertTrue(OneDriveApp.rows(), OneDriveApp.rows().contains("\nOneDrive | Not signed in\n"));
  }
}
