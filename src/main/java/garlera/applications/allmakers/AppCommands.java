package garlera.applications.allmakers;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ActionMode;
import android.widget.Toast;

import com.a.a.a.a_2;
import com.amazon.device.iap.PurchasingService;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.Policy;

import garlera.applications.allmakers.dialogs.DictionaryDialog;
import garlera.applications.allmakers.dialogs.HelpPdfDialog;
import garlera.applications.allmakers.dialogs.TypeChooserDialog;
import garlera.applications.filemanager.StringList;
import java.io.File;

// ---------------------------------------------------------------------------------------
// APPCOMMANDS.JAVA
// The localized GUI strings, message boxes, command packets of the native side, and the
// in-app billing and licence entry points. One instance is kept in MainGarleRaClass.guiClass;
// the members are static, and the native bridge also reaches them through that instance.
// ---------------------------------------------------------------------------------------

public final class AppCommands {

	// Localized GUI strings, passed by the native side in command 0x29. The defaults are used
	// until that command arrives.
	public static String appName = null;
	public static String errorTitle = "Error";
	public static String outOfMemoryText = "Out of memory.";
	public static String infoTitle = "Information";
	public static String warningTitle = "Warning";
	public static String okLabel = "OK";
	public static String cancelLabel = "Cancel";
	public static String yesLabel = "Yes";
	public static String noLabel = "No";
	public static String abortLabel = "Abort";
	public static String retryLabel = "Retry";
	public static String ignoreLabel = "Ignore";
	public static String skipLabel = "Skip";
	public static String helpTitle = "";
	public static String helpText = "";
	public static String versionName = "";
	public static String errorLabel = "";
	public static String successLabel = "";
	/** Message of the alert that asks for access to a document tree on the SD card. */
	public static String sdCardAccessText = "Please select the folder of the SD card to allow access to it.";

	/** The "press Back again to exit" hint (string 14 of command 0x29). */
	public static Toast exitToast;
	public static long lastToastTime;

	public static boolean debugFlag;
	/** Set while a Java dialog is active. */
	public static boolean activeFlag;
	/** The overlay menu button is hidden when the device has a menu key. */
	public static boolean hasPermanentMenuKey;

	public static ActionMode actionMode;

	/** Command and query packets exchanged with the native side. */
	public static ResultPacket commandData = new ResultPacket();

	/** Index into the help-manual URLs; 1 is German (GarleRaActivity.germanLangIndex). */
	public static int helpLanguage = 0;

	// Command kinds (ANDCOMM packets, commands 0x35 and 0x39) handled on the Java side.
	/**
	 * Shows the dictionary download dialog. Its Done button answers with this kind, as every answer
	 * to a request of the native side carries the request's kind (ResultPacket.onDialogClick, 0x39).
	 */
	public static final int KIND_SHOW_DICTIONARIES = 1041;
	/**
	 * Shows the help manual in the language of int "helpLanguage" (1 = German): opens the local copy,
	 * or offers its download (HelpPdfDialog) when there is none yet.
	 */
	public static final int KIND_SHOW_HELP = 1042;
	/** Prints the document; MainGarleRaClass.printFile fetches its data itself. */
	public static final int KIND_PRINT = 1044;
	/** Buys a product: string "purchaseId"; answered with 1101 by the store that is set up (0x43). */
	public static final int KIND_BUY_PURCHASE = 1101;
	/** Consumes a purchase: strings "purchaseId" and "purchaseGarleRaToken"; answered with 1102. */
	public static final int KIND_CONSUME_PURCHASE = 1102;
	/** Query: asks for a file type; the type chooser answers with int "typeindex". */
	public static final int KIND_CHOOSE_TYPE = 1045;

	// Google Play in-app billing
	public static int apiVersion = 3;
	/** BILLING_RESPONSE_RESULT_OK */
	public static int responseOk = 0;
	/** Result of a successful consume */
	public static int resultCount = 0;
	/** Result and response code of the last purchase; -1 while there is none. */
	public static int pendingResult = -1;
	public static int pendingResponse = -1;
	/** Consume requests waiting for the billing service, as pairs of purchase id and token. */
	public static String[] pendingMessages;
	public static boolean restorePending;
	private static a_2 billingService;
	private static GarleRaServiceConnection billingConnection;

	// Licence check
	/** Set while a licence retry is pending (queued, or offered by the licence alert). */
	public static LicenseCallback licenseCallback;
	public static LicenseChecker licenseChecker;
	/** The store's public key for the licence check; it is not part of this source. */
	private static final String LICENSE_KEY = "";

	/**
	 * Replaces only defaults still in place: appName while null, and OK/Cancel while they hold the
	 * English text. Strings already passed by command 0x29 are therefore kept.
	 */
	public AppCommands() {
		final GarleRaActivity activity = AppUtils.getActivity();
		if (activity != null) {
			if (appName == null)
				appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
			if ("OK".equals(okLabel))
				okLabel = activity.getString(android.R.string.ok);
			if ("Cancel".equals(cancelLabel))
				cancelLabel = activity.getString(android.R.string.cancel);
		}
	}

	/**
	 * Returns the label of the clips this app puts on the clipboard.
	 */
	public static String getTitle() {
		// Never null: "" while the app name is not yet known.
		return appName != null ? appName : "";
	}

	/**
	 * Shows a message box. The low four bits of the style pick the buttons (OK, OK/Cancel,
	 * Abort/Retry/Ignore, Yes/No/Cancel, Yes/No, Retry/Cancel, Skip), bits 4-7 the title when
	 * none is given (0x10 error, 0x30 warning, 0x40 information), and the high word the
	 * notification type that MainGarleRaClass.RespondFromPopupDlg handles; with type 0 the
	 * pressed button goes back to the native side with the id.
	 */
	public static void showAlert(final int id, final int style, final String title, final String text) {
		final GarleRaActivity activity = AppUtils.getActivity();
		if (activity == null)
			return;
		// The dialog is built on the UI thread, whatever thread calls this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The type is kept in place, not shifted. Example: style 0x00020014 gives Yes/No
				// buttons (4), the error title (0x10) and type 0x00020000.
				final int type = style & 0xFFFF0000;
				String caption = title;
				if (caption == null || caption.length() == 0) {
					switch (style & 0xF0) {
					case 0x10:
						caption = errorTitle;
						break;
					case 0x30:
						caption = warningTitle;
						break;
					case 0x40:
						caption = infoTitle;
						break;
					default:
						break;
					}
					// An unknown title code, or a localized title left empty, falls back to the
					// app name, or "" while that is unset.
					if (caption == null || caption.length() == 0)
						caption = getTitle();
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(caption);
				builder.setMessage(text);
				switch (style & 0xF) {
				case 0: // OK
					builder.setPositiveButton(okLabel, new OkResponseListener(id, type));
					break;
				case 1: // OK, Cancel
					builder.setPositiveButton(okLabel, new OkResponseListener(id, type));
					builder.setNegativeButton(cancelLabel, new CancelResponseListener(id, type));
					break;
				// Abort takes the negative slot, Retry the positive and Ignore the neutral one.
				case 2: // Abort, Retry, Ignore
					builder.setNegativeButton(abortLabel, new AbortResponseListener(id, type));
					builder.setPositiveButton(retryLabel, new RetryResponseListener(id, type));
					builder.setNeutralButton(ignoreLabel, new IgnoreResponseListener(id, type));
					break;
				case 3: // Yes, No, Cancel
					builder.setPositiveButton(yesLabel, new YesResponseListener(id, type));
					builder.setNegativeButton(noLabel, new NoResponseListener(id, type));
					builder.setNeutralButton(cancelLabel, new CancelResponseListener(id, type));
					break;
				case 4: // Yes, No
					builder.setPositiveButton(yesLabel, new YesResponseListener(id, type));
					builder.setNegativeButton(noLabel, new NoResponseListener(id, type));
					break;
				case 5: // Retry, Cancel
					builder.setPositiveButton(retryLabel, new RetryResponseListener(id, type));
					builder.setNegativeButton(cancelLabel, new CancelResponseListener(id, type));
					break;
				// Every button code from 6 to 15 gives the Skip button.
				default: // Skip
					builder.setPositiveButton(skipLabel, new SkipResponseListener(id, type));
					break;
				}
				// Dismissing with Back reaches PopupCancelListener with 2, the same code the
				// Cancel button sends.
				builder.setOnCancelListener(new PopupCancelListener(id, 2, type));
				builder.show();
			}
		});
	}

	/**
	 * Sends the arguments of a wizard button to the native side under the dialog's id.
	 */
	public static void sendCommandResult(final int dialogId, final StringList args) {
		// Cleared first, so keys of an earlier packet are not sent along.
		commandData.clear();
		commandData.putStringArray("args", args.toArray());
		commandData.sendWithCode(dialogId);
	}

	/**
	 * Runs a command packet of the native side (command 0x35); its data is in the response
	 * slot of commandData. Unknown kinds are ignored, and so is kind 9, which the idle handler
	 * passes when the native side has nothing to do.
	 */
	public static void handleCommand(final int kind) {
		switch (kind) {
		case KIND_SHOW_DICTIONARIES:
			DictionaryDialog.showDictionaryDialog();
			break;
		case KIND_SHOW_HELP:
			// Saved in the static field, which outlives this packet.
			helpLanguage = commandData.getInt("helpLanguage");
			final File manual = new File(AppUtils.getHelpDirectory(), AppUtils.getActivity().getManualFileName(helpLanguage));
			if (manual.exists())
				AppUtils.openPdf(manual);
			else
				HelpPdfDialog.showDialog();
			break;
		case KIND_PRINT:
			MainGarleRaClass.printFile();
			break;
		case KIND_BUY_PURCHASE:
			buyProduct(commandData.getString("purchaseId"));
			break;
		case KIND_CONSUME_PURCHASE:
			startOrQueue(commandData.getString("purchaseId"), commandData.getString("purchaseGarleRaToken"));
			break;
		default:
			break;
		}
	}

	/**
	 * Answers a query packet of the native side (command 0x39). Returns 0 when the kind is not
	 * handled, 1 when the request slot of commandData holds the answer, and 2 when a dialog
	 * answers later.
	 */
	public static int handleQuery(final int kind) {
		switch (kind) {
		case KIND_CHOOSE_TYPE:
			TypeChooserDialog.showTypeChooser();
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Hides the action bar while the soft keyboard takes the height (AppUtils.linkOpening, set by
	 * the frame view), and shows it again afterwards, unless full-screen mode is active.
	 */
	public static void updateActionBar() {
		final GarleRaActivity activity = AppUtils.getActivity();
		if (activity == null)
			return;
		final ActionBar actionBar = activity.getActionBar();
		if (actionBar == null)
			return;
		// With the keyboard closed and full-screen mode on, the bar is left as it is.
		if (AppUtils.linkOpening)
			actionBar.hide();
		else if ((MainGarleRaClass.fullScreenFlags & MainGarleRaClass.FSFM_ACTIVEFULLSCREEN) == 0)
			actionBar.show();
	}

	/**
	 * Called on every idle pass of the main loop; there is no periodic work on the Java side.
	 */
	public final void refresh() {
	}

	// ---------------------------------------------------------------------------------------
	// Google Play in-app billing
	// ---------------------------------------------------------------------------------------

	/**
	 * Returns the bound billing service; with set, installs svc first (null when unbound).
	 */
	public static synchronized a_2 swapBillingService(final boolean set, final a_2 svc) {
		// Synchronized so an install and a read cannot interleave. Setting null marks the service
		// unbound.
		if (set)
			billingService = svc;
		return billingService;
	}

	/**
	 * Binds to or unbinds from the billing service of the store.
	 */
	public static void setBillingBound(final boolean bind) {
		final GarleRaActivity activity = AppUtils.getActivity();
		if (activity == null)
			return;
		final Context context = activity.getApplicationContext();
		if (bind) {
			// A second bind while a connection is held does nothing.
			if (billingConnection == null) {
				final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				intent.setPackage("com.android.vending");
				billingConnection = new GarleRaServiceConnection();
				// When binding fails, the connection is dropped so the next call tries again.
				if (!context.bindService(intent, billingConnection, Context.BIND_AUTO_CREATE))
					billingConnection = null;
			}
		} else if (billingConnection != null) {
			context.unbindService(billingConnection);
			billingConnection = null;
			// With the service cleared, later consumes are queued and restores only flagged until
			// a new bind.
			swapBillingService(true, null);
		}
	}

	/**
	 * Queries the owned purchases; waits for the service when it is not bound yet.
	 */
	public static void restoreBilling() {
		if (swapBillingService(false, null) == null) {
			// Only flagged here; the query waits for the service.
			restorePending = true;
		} else {
			new InventoryThread().start();
		}
	}

	/**
	 * Consumes a purchase; queues the request when the service is not bound yet.
	 */
	public static void startOrQueue(final String purchaseId, final String purchaseGarleRaToken) {
		if (swapBillingService(false, null) != null) {
			final PurchaseThread thread = new PurchaseThread();
			thread.purchaseId = purchaseId;
			thread.purchaseGarleRaToken = purchaseGarleRaToken;
			thread.start();
		} else {
			// Grows by one pair per request, in arrival order. With one pair queued (2 entries),
			// the new array has 4 slots and the new pair lands at 2 and 3.
			final int count = pendingMessages != null ? pendingMessages.length : 0;
			final String[] messages = new String[count + 2];
			if (count != 0)
				System.arraycopy(pendingMessages, 0, messages, 0, count);
			messages[count] = purchaseId;
			messages[count + 1] = purchaseGarleRaToken;
			pendingMessages = messages;
		}
	}

	/**
	 * Buys a product through the store that the native side set up: the bound billing service
	 * (its purchase screen answers as request 18), else the registered Amazon listener.
	 */
	public static void buyProduct(final String purchaseId) {
		final a_2 service = swapBillingService(false, null);
		final GarleRaActivity activity = AppUtils.getActivity();
		if (service == null || activity == null) {
			// Without a bound service, the buy goes to Amazon only if its listener is registered.
			// Otherwise nothing happens and no answer is sent.
			if (purchaseListener != null)
				PurchasingService.purchase(purchaseId);
			return;
		}
		// Starts from the last response code (-1 if none), so a call that fails before reading the
		// bundle reports that value.
		int response = pendingResponse;
		try {
			final Bundle buy = service.a(apiVersion, activity.getPackageName(), purchaseId, "inapp", "");
			response = buy.getInt("RESPONSE_CODE");
			final PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			if (response == responseOk && buyIntent != null) {
				// Request 18 is the code the purchase screen's result comes back under.
				activity.startIntentSenderForResult(buyIntent.getIntentSender(), 18, new Intent(), 0, 0, 0);
				return;
			}
		} catch (final RemoteException e) {
		} catch (final IntentSender.SendIntentException e) {
		}
		// The store refused the buy: the native side gets its answer as from the purchase screen.
		sendPurchaseResult(Activity.RESULT_CANCELED, response, responseOk, null, null);
	}

	/**
	 * Passes the result of the store's purchase screen (request 18) to the native side.
	 */
	public static void sendPurchaseResult(final int resultCode, final int responseCode, final int responseOk,
			final String purchaseData, final String dataSignature) {
		// Kept so the last result and response can be read after the packet is gone.
		pendingResult = resultCode;
		pendingResponse = responseCode;
		// A packet of its own, so commandData is left as it is; it is sent under 1101, the buy
		// kind, and cleared afterwards.
		final ResultPacket result = new ResultPacket();
		result.putInt("resultCode", resultCode);
		result.putInt("responseCode", responseCode);
		result.putInt("responseOk", responseOk);
		if (purchaseData != null)
			result.putString("purchaseData", purchaseData);
		if (dataSignature != null)
			result.putString("dataSignature", dataSignature);
		// Every answer from this method carries store id 1.
		result.putInt("storeId", 1);
		result.sendWithCode(1101);
		result.clear();
	}

	// ---------------------------------------------------------------------------------------
	// Amazon in-app purchasing
	// ---------------------------------------------------------------------------------------

	/** The registered Amazon listener; null while purchases go to no Amazon store. */
	private static PurchaseListener purchaseListener;

	/**
	 * Registers the purchase listener; the store keeps no way to unregister it, so unregistering
	 * only stops buys from going there.
	 */
	public static void registerPurchaseListener(final boolean register) {
		final GarleRaActivity activity = AppUtils.getActivity();
		// Cleared first, so unregistering or a missing activity leaves buys with no Amazon route.
		purchaseListener = null;
		if (register && activity != null) {
			purchaseListener = new PurchaseListener();
			PurchasingService.registerListener(activity.getApplicationContext(), purchaseListener);
		}
	}

	/**
	 * Asks for all purchases; PurchaseListener sends them to the native side.
	 */
	public static void restorePurchases() {
		PurchasingService.getPurchaseUpdates(true);
	}

	// ---------------------------------------------------------------------------------------
	// Licence check
	// ---------------------------------------------------------------------------------------

	/**
	 * Starts the licence check; LicenseCallback passes the verdict to the native side.
	 */
	public static void checkLicense() {
		final GarleRaActivity activity = AppUtils.getActivity();
		if (activity == null)
			return;
		// Created once and reused; each check gets a new callback tied to
		// MainGarleRaClass.guiClass.
		if (licenseChecker == null)
			licenseChecker = new LicenseChecker(activity.getApplicationContext(), new Policy() {
			}, LICENSE_KEY);
		licenseChecker.checkAccess(new LicenseCallback(MainGarleRaClass.guiClass));
	}
}
