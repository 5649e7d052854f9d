/*
 * Sets the device ABI to x86, launches the app and expects the processor warning with its "Do not
 * show this again" box. Checking the box stores DO_NOT_SHOW_NO_ARM_CPU as false. After that, a
 * later showNoArmWarning call must open no new dialog.
 */
package garlera.applications.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
import garlera.applications.StartApp;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoArmCpuTest {
  @Test
  public void warnsAtStartOnAnX86DeviceUntilNotAgainIsChecked() throws Exception {
    // the device's ABI is the first thing the check reads, whatever the host's CPU
    ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
    StartApp.launch(Presentations.class, null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    String tree = StartApp.run("tree");
    assertTrue(tree, tree.contains("\"This processor is not fully supported.\"") && tree.contains("CheckBox #notAgainCheck \"Do not show this again\""));

    StartApp.run("click notAgainCheck");
    // The default is true, so this passes only if the click wrote false.
    assertFalse(AppUtils.getBooleanPreference("DO_NOT_SHOW_NO_ARM_CPU", true));
    StartApp.run("click okButton");
    assertFalse(dialog.isShowing());
    // the next start's check (GarleRaActivity.onCreate) shows nothing
    AppUtils.showNoArmWarning();
    StartApp.idle(200);
    // The latest dialog is still the same object, so the second check opened nothing new.
    assertSame(dialog, ShadowDialog.getLatestDialog());
  }
}
