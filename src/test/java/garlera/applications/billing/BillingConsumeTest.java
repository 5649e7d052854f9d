/*
 * Checks that a consume command posted before any billing service is bound still gets its answer
 * once Play billing is bound, and that a second consume of the same item fails. The test makes the
 * stub store own one item, posts the 1102 command, then sends the 0x43 bind request and reads the
 * reply packets through Packets.await.
 */
package garlera.applications.billing;

import static org.junit.Assert.assertTrue;

import com.billing.service.aidl.BillingServiceStub;
import garlera.applications.StartApp;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the engine's consume command (1102), queued until the billing service is bound, answered with 1102. */
@RunWith(RobolectricTestRunner.class)
public class BillingConsumeTest {
  @Test
  public void consumesOnlyWhatIsOwned() throws Exception {
    StartApp.launch(Presentations.class, null);
    BillingServiceStub.addOwnedForTest("pro", "t1");
    // Posted before the bind request, so its answer can only come once the service is bound.
    Packets.postCommand(1102, "purchaseId", "pro", "purchaseGarleRaToken", "g1");
    StartApp.run("post 4300000002");
    String consumed = Packets.await("packet 1102");
    assertTrue(consumed, consumed.endsWith("{purchaseId=\"pro\", purchaseGarleRaToken=\"g1\", successLevel=5, minExecutionLevel=5,"
        + " responseCode=0, responseOk=0, resultCode=0, resultOk=0, storeId=1}"));

    // consumed once: the unpaid store owns it no more
    Packets.postCommand(1102, "purchaseId", "pro", "purchaseGarleRaToken", "g2");
    consumed = Packets.await("packet 1102");
    // The failed consume shows as resultCode -1, with successLevel 4 below the minExecutionLevel
    // of 5, while the response codes stay 0.
    assertTrue(consumed, consumed.contains("successLevel=4, minExecutionLevel=5, responseCode=0, responseOk=0, resultCode=-1,"));
  }
}
