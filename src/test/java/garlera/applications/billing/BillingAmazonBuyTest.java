package garlera.applications.billing;

import static org.junit.Assert.assertTrue;

import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6: the engine's buy command (1101) through the Amazon store: it fails, the engine gets 1101 for store 2. */
@RunWith(RobolectricTestRunner.class)
public class BillingAmazonBuyTest {
  @Test
  public void buyFails() throws Exception {
    StartApp.launch(Presentations.class, null);
    StartApp.run("post 4300000004");
    // Waiting for the restore answer first ensures the store is set up before the buy command
    // arrives.
    Packets.await("packet 1100");
    Packets.postCommand(1101, "purchaseId", "pro");
    String bought = Packets.await("packet 1101");
    // storeId=2 marks the Amazon path; the Play billing tests expect storeId=1.
    assertTrue(bought, bought.endsWith("packet 1101 {resultCode=4, successLevel=0, minExecutionLevel=1, storeId=2}"));
  }
}
