package garlera.applications.billing;

import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the engine's 0x43 (bit 4) registers the Amazon listener and restores purchases (1100, store 2). */
@RunWith(RobolectricTestRunner.class)
public class BillingAmazonRestoreTest {
  @Test
  public void restoresUnpaid() throws Exception {
    StartApp.launch(Presentations.class, null);
    // Bit 4 of 0x43 selects the Amazon store.
    StartApp.run("post 4300000004");
    String restore = Packets.await("packet 1100");
    // Nothing owned yet, so the count is 0. internetStatus depends on the host, so only the text
    // around it is checked.
    assertTrue(restore, restore.contains("packet 1100 {purchaseArrayAmount=0, successLevel=1, minExecutionLevel=1, internetStatus="));
    assertTrue(restore, restore.endsWith(", storeId=2}"));

    // an item the test itself owns: counted once, with its SKU
    PurchasingService.addOwnedForTest("r1", "pro");
    // A second 0x43 runs a new restore, which now counts the added item.
    StartApp.run("post 4300000004");
    restore = Packets.await("packet 1100");
    assertTrue(restore, restore.contains("{purchaseArrayAmount=1, purchaseArrayId=[\"pro\"], successLevel=1,"));
    assertTrue(restore, restore.endsWith(", storeId=2}"));
  }
}
