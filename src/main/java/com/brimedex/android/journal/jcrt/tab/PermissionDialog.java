/*
 * Asks for one Android runtime permission through an invisible DialogFragment. The static
 * requestForPermission checks the permission on API 23 and up; if it is not granted, it packs the
 * permission, rationale and button texts into arguments and shows the fragment. onCreate reads
 * them back, and once the dialog shows, the instance method either requests directly or first
 * shows an AlertDialog with the rationale. Every outcome goes to sendResultToUnity, which builds a
 * JSON record and logs it. The constructor stores itself in a static field that cancelDialog and
 * the rationale buttons use to close the dialog.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import org.json.JSONObject;

/**
 * <p>Description: This class is used as Dialog fragment and show in case there is need to show some rational behind the permission.
 *
 */

@SuppressLint("NewApi")
public class PermissionDialog extends DialogFragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        DialogInterface.OnShowListener {
    /**
     * Tags this fragment's permission requests; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CODE = 12324;
    private static final String DIALOG_TAG = "PermissionDialog";
    /**
     * Argument keys shared between the static requestForPermission, which writes the bundle, and
     * onCreate, which reads it.
     */
    private static final String KEY_PERMISSION_REQUESTED = "askedPermission";
    private static final String KEY_RATIONAL_MSG = "rational_Msg";
    private static final String KEY_TEXT_POSITIVE_BUTTON = "positiveBtnText";
    private static final String KEY_TEXT_NEGATIVE_BUTTON = "negativeButtonText";
    private static final String KEY_TEXT_NEUTRAL_BUTTON = "neutralButtonText";

    /**
     * Set in the constructor, so it points at the most recently constructed PermissionDialog,
     * including one the framework recreates.
     */
    private static PermissionDialog instance;
    /**
     * Starts at -1 and after the result loop holds the last entry of grantResults.
     */
    private int grantResult = -1;
    private String requestedPermission;
    private String msgRational;
    private String txtPositiveBtn;
    private String txtNegativeBtn,txtNeutralBtn;

    public PermissionDialog() {
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless translucent style keeps the fragment's own dialog invisible; it only hosts
        // the request and the rationale.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_Translucent_NoTitleBar);
        // Arguments must have been set, as the static requestForPermission does; getArguments()
        // returns null otherwise.
        requestedPermission = getArguments().getString(
                KEY_PERMISSION_REQUESTED);
        msgRational = getArguments().getString(KEY_RATIONAL_MSG);
        txtPositiveBtn = getArguments()
                .getString(KEY_TEXT_POSITIVE_BUTTON);
        txtNegativeBtn = getArguments()
                .getString(KEY_TEXT_NEGATIVE_BUTTON);
        txtNeutralBtn = getArguments()
                .getString(KEY_TEXT_NEUTRAL_BUTTON);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Starting the request from onShow makes it run only after the host dialog is shown.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        requestForPermission();
    }


    /**
     * The "asked" mark is a stored int above 0, written as 1 only in the rationale branch. If the
     * system says a rationale can be shown, the mark is set and the rationale dialog opens. In the
     * other two cases the permission is requested directly, so both non-rationale branches act the
     * same.
     */
    private void requestForPermission() {

        // Check if permission has been asked before
        boolean hasPermissionBeenAsked = Util.getIntFromSharedPref(
                        getContext(), requestedPermission) > 0;

        // Check if rational dialog can be shown
        boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission);

        if (hasPermissionBeenAsked && (!canShowRationalDialog)) {
            // Asked before and no rationale can be shown: show permission popup
            String[] permissions = new String[1];
            permissions[0] = requestedPermission;
            requestPermissions(permissions, REQUEST_CODE);
        } else if (canShowRationalDialog) {
            Util.putIntInSharedPref(getContext(), requestedPermission, 1);
            //Show Rational Dialog as Permission is denied
            showRationalDialog(getContext(), msgRational, txtPositiveBtn, txtNegativeBtn, txtNeutralBtn);
        } else {
            // Not asked before: show permission popup
            String[] permissions = new String[1];
            permissions[0] = requestedPermission;
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dismissing first closes the invisible host even when the request code does not match.
        try {
            // Dismiss the dialog
            getDialog().dismiss();
            if (requestCode != REQUEST_CODE) {
                Log.d("RG_Utils: ", "request code does not match, Request Code: " + requestCode);
                return;
            }

            // One record is sent per returned permission; the asked and rationale flags are read
            // for requestedPermission, which is the only permission this class ever requests.
            if (permissions != null && permissions.length > 0) {
                if (grantResults != null && grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        Log.d("RG_Utils: ", "Permission: " + permissions[i] + ", Granted: " + grantResults[i]);
                        grantResult = grantResults[i];
                        boolean hasAskedPermission = (Util.getIntFromSharedPref(
                                getContext(), requestedPermission) > 0);
                        boolean shouldShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission);
                        sendResultToUnity(instance.getContext(), permissions[i], grantResult, hasAskedPermission, shouldShowRationalDialog, false);

                    }
                }
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so this callback does not throw.
            e.printStackTrace();
        }
    }

    /**
     * Builds a rationale AlertDialog in which each button is added only when its text is non-null
     * and non-empty; given only positive text, requesting the permission is the only way out.
     */
    public void showRationalDialog(final Context context, final String msg, final String posButtonText, final String negButtonText, final String neutralButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);

        // Back presses and outside taps do not close it, so the user has to choose one of the
        // added buttons.
        builder.setCancelable(false);

        builder.setMessage(msg);

        // Add the buttons
        if (negButtonText != null && !negButtonText.isEmpty()) {
            builder.setNegativeButton(negButtonText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("RG_Utils: ", "Dialog Cancel Button Pressed");

                    boolean hasAskedPermission = (Util.getIntFromSharedPref(
                            context, requestedPermission) > 0);
                    boolean shouldShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission);

                    // Reports grantResult -1 with isExitClicked true, then cancels the invisible
                    // host dialog as well.
                    sendResultToUnity(context, requestedPermission, -1, hasAskedPermission, shouldShowRationalDialog, true);
                    instance.getDialog().cancel();
                }
            });
        }

        if (posButtonText != null && !posButtonText.isEmpty()) {
            builder.setPositiveButton(posButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("RG_Utils: ", "Dialog Positive Button Pressed");
                    String[] permissions = new String[1];
                    permissions[0] = requestedPermission;
                    // The result of this request arrives in onRequestPermissionsResult, which
                    // dismisses the host dialog.
                    requestPermissions(permissions, REQUEST_CODE);
                }
            });
        }

        if (neutralButtonText != null && !neutralButtonText.isEmpty()) {
            builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("RG_Utils: ", "Dialog Neutral Button Pressed");
                    // Closes the host without reporting any result.
                    instance.getDialog().cancel();
                }
            });
        }

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Builds a record with keys permission, grantResult, isRationalAsked, canShowRationalDialog
     * and isExitClicked and writes it to the debug log; JSON errors are printed and swallowed.
     */
    private static void sendResultToUnity(Context context, String permission, int grantResult, boolean isAsked, boolean canShowRationalDialog, boolean isCancelClicked) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("permission", permission);
            jsonObject.put("grantResult", grantResult);
            jsonObject.put("isRationalAsked", isAsked);
            jsonObject.put("canShowRationalDialog", canShowRationalDialog);
            jsonObject.put("isExitClicked", isCancelClicked);
            Log.d("RG_Utils: ", "Data Send To Unity: " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be an Activity because it is cast to get the fragment manager.
     * checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a result
     * below 0 means the fragment is shown. When the permission is already granted, or the API
     * level is below 23, grantResult 0 is reported without asking.
     */
    public static void requestForPermission(Context context, String permission, String rationalMessage, String positiveBtnText, String negativeBtnText, String neutralBtnText) {
        // Check for Android M i.e. 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(context.checkSelfPermission(permission) >= 0)) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_PERMISSION_REQUESTED, permission);
                bundle.putString(KEY_RATIONAL_MSG, rationalMessage);
                bundle.putString(KEY_TEXT_NEGATIVE_BUTTON, negativeBtnText);
                bundle.putString(KEY_TEXT_POSITIVE_BUTTON, positiveBtnText);
                bundle.putString(KEY_TEXT_NEUTRAL_BUTTON, neutralBtnText);

                PermissionDialog dialog = new PermissionDialog();
                dialog.setArguments(bundle);
                System.out.println("Show Called");
                dialog.show(((Activity) context).getFragmentManager(), DIALOG_TAG);
            } else {
                // Permission already granted
                sendResultToUnity(context, permission, 0, false, false, false);
            }
        } else {
            // Below API level 23 permissions are not requested at runtime
            Log.d("RG_Utils: ", "API level less than 23, so no requirement to check permission");
            sendResultToUnity(context, permission, 0, false, false, false);
        }
    }

    /**
     * Cancels the dialog of the last constructed instance, or only logs when there is no instance
     * or its dialog is not yet created.
     */
    public static void cancelDialog() {
        if (instance != null && instance.getDialog() != null) {
            Log.d("RG_Utils: ", "Cancel Open Dialog if Any");
            instance.getDialog().cancel();
        } else {
            Log.d("RG_Utils: ", "No Dialog open to cancel");
        }
    }
}
