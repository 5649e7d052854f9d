/*
 * Walks the Google Drive file manager down two folder levels and back up with "..", checking after
 * each tap that the listing (names joined by "|", ".." first) matches the folder reached.
 */
package garlera.applications.filemanager.google;

import static org.junit.Assert.assertEquals;

import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBrowseTest {
  @Test
  public void listsRootAndSubfolders() throws Exception {
    GoogleApp.start();
    // Adds Talks/Old/old.prd before sign-in, so Talks gains the Old subfolder that the later taps
    // enter.
    StartApp.run("cloud google/Talks/Old/old.prd old");
    GoogleApp.signIn();
    assertEquals("..|Talks|one.prd|two.prd|", GoogleApp.names());

    GoogleApp.tap("Talks");
    assertEquals("..|Old|inner.prd|", GoogleApp.names());
    GoogleApp.tap("Old");
    assertEquals("..|old.prd|", GoogleApp.names());
    GoogleApp.tap("..");
    assertEquals("..|Old|inner.prd|", GoogleApp.names());
    GoogleApp.tap("..");
    assertEquals("..|Talks|one.prd|two.prd|", GoogleApp.names());
  }
}
