/*
 * On API 23 and later, checks the phone-state permission when the dialog is created. If it is not
 * granted, it asks for phone state and external storage together under request code 101. Whether
 * or not a request is made, the outcome arrives in onRequestPermissionsResult, which passes it to
 * the SDK entry object and dismisses the dialog. Below API 23, onCreate does nothing further.
 */
package qs921.deepsea.usercenter.account;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.sdk.SDKEntry;

public final class PermissionDialogFragment extends DialogFragment {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            // Starts as denied so that, if the check throws, the result forwarded below reports a
            // denial.
            int granted = PackageManager.PERMISSION_DENIED;
            try {
                if ((granted = PermissionChecker.checkSelfPermission(this.getActivity(),
                        Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
                    String[] pnames = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // The system answers later through onRequestPermissionsResult; returning here
                    // keeps the direct forwarding below from also running.
                    this.requestPermissions(pnames, 101);
                    return;
                }
            } catch (Exception e) {
                Logger.e("checkUserSelfPermission:" + e.getMessage());
                e.printStackTrace();
            }
            // No request was made: the SDK gets the permission's state at once and the dialog closes.
            this.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{granted});
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done while the view is being created.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fragment's default view is null, so the dialog shows only its transparent window.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same code, names and results are forwarded, so the SDK sees 101 whether the answer
        // came from the system or from the direct call in onCreate.
        SDKEntry.getSdkInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

        this.dismiss();
    }
}
