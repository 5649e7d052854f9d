package garlera.applications.filemanager.google;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBrowseTest {
  @Test
  public void listsRootAndSubfolders() throws Exception {
    GoogleApp.start();
    GoogleApp.write("Talks/Old/old.pptx", "old");
    GoogleApp.signIn();
    assertEquals(Arrays.asList("..", "Talks", "one.pptx", "two.pptx"), GoogleApp.names());

    GoogleApp.tap("Talks");
    assertEquals(Arrays.asList("..", "Old", "inner.pptx"), GoogleApp.names());
    GoogleApp.tap("Old");
    assertEquals(Arrays.asList("..", "old.pptx"), GoogleApp.names());
    GoogleApp.tap("..");
    assertEquals(Arrays.asList("..", "Old", "inner.pptx"), GoogleApp.names());
    GoogleApp.tap("..");
    assertEquals(Arrays.asList("..", "Talks", "one.pptx", "two.pptx"), GoogleApp.names());
  }
}
