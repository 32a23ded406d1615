/*
 * Describes one permission with its name, display name, education message, required flag and
 * rationale flag. Constructors chain, each adding fields on top of the shorter one. The
 * asked-already flag is not held in the object; it is read and written in a separate
 * SharedPreferences file keyed by the permission name, so it needs a Context.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.content.Context;

public class PermissionInfo {

    /**
     * Name of the preferences file; setHasAskedAlready stores 1 or 0 under getName().
     */
    private static final String FILE_SHARED_PREF = "rg_permission_values_native";

    private String displayableName;
    private String name;
    private String educationMessage;
    private boolean hasAskedAlready;
    private boolean isRequired;
    private boolean canShowRationalDialog;

    public PermissionInfo(String name) {
        this.name = name;
    }

    public PermissionInfo(String name, String educationMessage) {
        this(name);

        this.educationMessage = educationMessage;
    }

    /**
     * Full constructor: sets name and education message through the two-argument one, then the
     * required flag and display name.
     */
    public PermissionInfo(String name, String displayableName, String educationMessage, boolean isRequired) {
        this(name, educationMessage);
        this.isRequired = isRequired;
        this.displayableName = displayableName;
    }

    public void setHasAskedAlready(Context context, boolean hasAskedAlready) {
        Util.putIntInPrefrences(context, FILE_SHARED_PREF, getName(), hasAskedAlready ? 1 : 0);
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setCanShowRationalDialog(boolean canShowRationalDialog) {
        this.canShowRationalDialog = canShowRationalDialog;
    }

    public String getName() {
        return name;
    }

    public String getEducationMessage() {
        return educationMessage;
    }

    public String getDisplayableName() {
        return displayableName;
    }

    /**
     * Reads with a default of 0, so a permission never recorded returns false, and only a stored 1
     * counts as asked.
     */
    public boolean isHasAskedAlready(Context context) {
        return Util.getIntFromPrefrences(context, FILE_SHARED_PREF, getName(), 0) == 1;

    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isCanShowRationalDialog() {
        return canShowRationalDialog;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" +
                "displayableName='" + displayableName + '\'' +
                ", name='" + name + '\'' +
                ", educationMessage='" + educationMessage + '\'' +
                ", hasAskedAlready=" + hasAskedAlready +
                ", isRequired=" + isRequired +
                ", canShowRationalDialog=" + canShowRationalDialog +
                '}';
    }
}
