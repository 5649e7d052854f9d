// Stand-in for Login with Amazon's sign-in callback (not available here).
package com.amazon.identity.auth.device.authorization.api;

import android.os.Bundle;

import com.amazon.identity.auth.device.shared.APIListener;

public interface AuthorizationListener extends APIListener {

    void onCancel(Bundle cause);
}
