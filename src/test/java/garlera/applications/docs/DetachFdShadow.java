package garlera.applications.docs;

import android.os.ParcelFileDescriptor;
import java.io.FileDescriptor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's ParcelFileDescriptor cannot detach its descriptor (detachFd needs the device's libcore):
 * this hands the open descriptor's number over, as on a device, and the Java side forgets it so that
 * only the new owner closes it. Set for the whole suite in robolectric.properties.
 */
@Implements(ParcelFileDescriptor.class)
public class DetachFdShadow extends ShadowParcelFileDescriptor {
  @Implementation
  protected int detachFd() {
    // Read before the descriptor is cleared.
    int fd = getFd();
    FileDescriptor descriptor = getFileDescriptor();
    // Setting -1 makes the Java object's close a no-op, so the number stays open for whoever
    // received it.
    ReflectionHelpers.setField(descriptor, "fd", -1);
    return fd;
  }
}
