package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;

import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBrowseTest {
  @Test
  public void listsRootAndSubfolders() throws Exception {
    AmazonApp.start("open");
    StartApp.run("cloud amazon/Talks/Old/old.prd old");
    AmazonApp.signIn();
    assertEquals("..|Talks|one.prd|two.prd|", AmazonApp.names());

    AmazonApp.tap("Talks");
    assertEquals("..|Old|inner.prd|", AmazonApp.names());
    AmazonApp.tap("Old");
    assertEquals("..|old.prd|", AmazonApp.names());
    AmazonApp.tap("..");
    assertEquals("..|Old|inner.prd|", AmazonApp.names());
    AmazonApp.tap("..");
    assertEquals("..|Talks|one.prd|two.prd|", AmazonApp.names());
  }
}
