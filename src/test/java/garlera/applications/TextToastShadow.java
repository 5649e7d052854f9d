package garlera.applications;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's text toast has no view, which an app targeting SDK 23 gets (and reads): this gives it
 * one, as Toast.makeText does below SDK 30. Set for the whole suite in robolectric.properties.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration) {
    // Built through ShadowToast so getTextOfLatestToast still reports it.
    Toast toast = ShadowToast.makeText(context, text, duration);
    // The view shows the same text as the toast.
    TextView view = new TextView(context);
    view.setText(text);
    toast.setView(view);
    return toast;
  }
}
