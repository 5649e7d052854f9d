package garlera.applications.filemanager.cloud;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonBrowseTest {
  @Test
  public void listsRootAndSubfolders() throws Exception {
    AmazonApp.start("open");
    AmazonApp.write("Talks/Old/old.pptx", "old");
    AmazonApp.signIn();
    assertEquals(Arrays.asList("..", "Talks", "one.pptx", "two.pptx"), names());

    AmazonApp.tap("Talks");
    assertEquals(Arrays.asList("..", "Old", "inner.pptx"), names());
    AmazonApp.tap("Old");
    assertEquals(Arrays.asList("..", "old.pptx"), names());
    AmazonApp.tap("..");
    assertEquals(Arrays.asList("..", "Old", "inner.pptx"), names());
    AmazonApp.tap("..");
    assertEquals(Arrays.asList("..", "Talks", "one.pptx", "two.pptx"), names());
  }

  static java.util.List<String> names() {
    java.util.List<String> names = new java.util.ArrayList<>();
    AmazonApp.rows().forEach(r -> names.add(r.substring(0, r.indexOf(" | "))));
    return names;
  }
}
