/*
 * Stand-in for the support library's android.support.v4.content.PermissionChecker
 * (com.android.support:support-compat, whose jar the registry does not serve): only the call
 * this project makes, answered by the Context's own permission check.
 */
package android.support.v4.content;

import android.content.Context;

public final class PermissionChecker {
	private PermissionChecker() {
	}

	/** PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED. */
	public static int checkSelfPermission(Context context, String permission) {
		// Unlike the support library, this stub skips the app-op check and never returns
		// PERMISSION_DENIED_APP_OP.
		return context.checkSelfPermission(permission);
	}
}
