package garlera.applications.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import garlera.applications.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerPickersTest {
  @Test
  public void folderPictureDatabaseAndMediaPickersReturnTheirResults() throws Exception {
    String docs = FileDialogs.start();
    // A trailing slash makes sub a folder. It is the only folder beside the files that start
    // creates.
    StartApp.run("file docs/sub/");
    StartApp.run("file docs/pic.png");
    StartApp.run("file docs/data.csv");

    // media, also as the first file dialog: the second type is taken when no position is given
    FileDialogs.open("media", docs + "/notes.txt", "All(*),Presentation(*.prd)", 0, 0);
    // The type chooser held Presentation, the second type, so fileType below is 1.
    FileDialogs.click("a.prd");
    String sent = FileDialogs.sent();
    assertTrue(sent, sent.contains("packet 1046 {fileType=1, filename=\"" + docs + "/a.prd\""));

    // choose folder: files are hidden, the field holds the folder shown
    FileDialogs.open("chooseFolder", docs + "/a.prd", "null", 0, 0);
    FileDialogs.click("..");
    FileDialogs.click("docs");
    // Only folders are listed here. a.prd, pic.png and data.csv stay out even though the type list
    // is null.
    assertEquals("..|sub|", FileDialogs.rows());
    StartApp.run("click actionButton");
    sent = FileDialogs.sent();
    // A chosen folder answers with fileType -1 and the folder path without a trailing slash.
    assertTrue(sent, sent.contains("packet 1046 {fileType=-1, filename=\"" + docs + "\", iFilename=\"Local storage/docs\""));

    // insert picture: its option panel stays hidden, so the option is reported as not offered (997)
    FileDialogs.open("insertPicture", docs + "/a.prd", "All(*),Picture(*.png)", 1, 0);
    // Type position 1 filters to *.png: the prd, csv and txt files drop out, while folders stay.
    assertEquals("..|sub|pic.png|", FileDialogs.rows());
    FileDialogs.click("pic.png");
    sent = FileDialogs.sent();
    assertTrue(sent, sent.contains("packet 1046 {fileType=1, filename=\"" + docs + "/pic.png\", "
        + "iFilename=\"Local storage/docs/pic.png\", guid1=\"\", guid2=\"\", guid3=\"\", SaveWithinDocument=997}"));

    // set database: the field-names option is shown checked (db 1) and sent as 1001
    FileDialogs.open("setDatabase", docs + "/a.prd", "Data(*.csv)", 0, 1);
    assertTrue(((CheckBox) StartApp.view("optionCheckBox")).isChecked());
    FileDialogs.click("data.csv");
    sent = FileDialogs.sent();
    assertTrue(sent, sent.contains("filename=\"" + docs + "/data.csv\"") && sent.contains("setDatabase=1001}"));
  }
}
