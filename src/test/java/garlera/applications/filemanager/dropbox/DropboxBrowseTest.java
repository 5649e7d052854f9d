/*
 * Lists the Dropbox root and the Docs subfolder after sign-in and checks each row's text. The ".."
 * row and folders have an empty detail, while files show their size in bytes and a further column.
 */
package garlera.applications.filemanager.dropbox;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropboxBrowseTest {
  @Test
  public void listsRootAndSubfolder() throws Exception {
    DropboxApp.start();
    DropboxApp.signIn();
    String rows = DropboxApp.rows();
    assertTrue(rows, rows.startsWith(".. | \nDocs | \na.prd | 3 Bytes | "));
    assertTrue(rows, rows.contains("\nb.prd | 3 Bytes | "));

    DropboxApp.tap("Docs");
    // matches needs the whole string, so Docs holds exactly ".." and c.prd, whose "three" is 5
    // bytes.
    assertTrue(DropboxApp.rows(), DropboxApp.rows().matches("\\.\\. \\| [^\n]*\nc\\.prd \\| 5 Bytes \\| [^\n]*\n"));
  }
}
