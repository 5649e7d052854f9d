package garlera.applications.filemanager.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.allmakers.GarleRaActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class GoogleRecentTest {
  @Test
  public void reopensFromRecentFiles() throws Exception {
    GoogleApp.start();
    GoogleApp.signIn();
    // the engine's recent-files line for a cloud document: its cloud path as label
    File config = new File(StartApp.activity.getFilesDir(), ((GarleRaActivity) StartApp.activity).getConfigPath());
    config.getParentFile().mkdirs();
    Files.write(config.toPath(), "HistoryFile1=1*/Talks/inner.pptx*Google Drive/Talks/inner.pptx\r\n".getBytes("UTF-8"));
    StartApp.call("openFileManagerFromC", "Open", "/", "a.pptx", "pptx", "open", "0", "0", "-2");
    StartApp.run("item 0");
    GoogleApp.tap("History name");
    assertTrue(GoogleApp.rows().toString(), GoogleApp.rows().contains("inner.pptx | Google Drive/Talks/inner.pptx"));

    GoogleApp.engineRequest();
    GoogleApp.tap("inner.pptx");
    String sent = String.join("\n", Engine.sent());
    assertTrue(sent, sent.contains("iFilename=\"Google Drive/Talks/inner.pptx\""));
    GoogleApp.engineRequest();
    StartApp.call("downloadFile", "Google Drive/Talks/inner.pptx");
    GoogleApp.settle();
    assertEquals("inner", GoogleApp.localCopy("Google Drive/Talks/inner.pptx"));
  }
}
