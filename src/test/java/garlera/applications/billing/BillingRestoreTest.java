package garlera.applications.billing;

import static org.junit.Assert.assertTrue;

import com.billing.service.aidl.BillingServiceStub;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1, J2: the engine's 0x43 (bit 2) binds the Play billing service and restores: the unpaid store lists nothing. */
@RunWith(RobolectricTestRunner.class)
public class BillingRestoreTest {
  @Test
  public void bindsAndRestoresUnpaid() throws Exception {
    StartApp.launch(Presentations.class, null);
    StartApp.run("post 4300000002");
    String restore = Packets.await("packet 1100");
    // With nothing owned, no purchaseArray entries appear at all, unlike the Amazon path's amount
    // of 0.
    assertTrue(restore, restore.endsWith("packet 1100 {successLevel=5, minExecutionLevel=3, storeId=1}"));

    // an item the test itself owns is reported with its data and signature lists
    BillingServiceStub.addOwnedForTest("pro", "t1");
    // A second 0x43 restores again and now reports the added item.
    StartApp.run("post 4300000002");
    restore = Packets.await("packet 1100");
    // The item has no signature, so the signature list holds one empty string.
    assertTrue(restore, restore.endsWith("{purchaseArrayAmount=1, purchaseArrayId=[\"pro\"], purchaseArrayData=[\"{\"productId\":\"pro\","
        + "\"purchaseToken\":\"t1\"}\"], purchaseArraySignature=[\"\"], successLevel=5, minExecutionLevel=3, storeId=1}"));
  }
}
