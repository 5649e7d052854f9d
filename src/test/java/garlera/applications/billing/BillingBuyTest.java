package garlera.applications.billing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import garlera.applications.StartApp;
import garlera.applications.allmakers.GarleRaActivity;
import garlera.applications.presentations.Presentations;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the engine's buy command (1101) on Play billing: the unpaid store refuses, the engine gets 1101. */
@RunWith(RobolectricTestRunner.class)
public class BillingBuyTest {
  @Test
  public void buyFailsAsTheStoreFailsIt() throws Exception {
    // Kept because the purchase screen's answer is delivered to it below.
    Activity activity = StartApp.launch(Presentations.class, null);
    StartApp.run("post 4300000002");
    Packets.await("packet 1100");
    // Posted only after the restore answer, so the billing service is bound by then.
    Packets.postCommand(1101, "purchaseId", "pro");
    String bought = Packets.await("packet 1101");
    // BILLING_UNAVAILABLE (3) from the store, the purchase screen never shown
    assertTrue(bought, bought.endsWith("packet 1101 {resultCode=0, responseCode=3, responseOk=0, storeId=1}"));

    // the store's purchase screen answers request 18 (here: the user cancelled)
    ((GarleRaActivity) activity).onActivityResult(18, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
    // The cancelled screen brings a second 1101, whose responseCode comes from the result's
    // RESPONSE_CODE extra.
    bought = Packets.await("packet 1101");
    assertTrue(bought, bought.endsWith("packet 1101 {resultCode=0, responseCode=1, responseOk=0, storeId=1}"));
  }
}
