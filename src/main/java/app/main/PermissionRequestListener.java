/*
 * A dialog click listener bound to one permission. The index of the clicked button is ignored, so
 * any button this listener is attached to starts the same request.
 */
package app.main;

import android.content.DialogInterface;

/**
 * Every kind asks host for the permission named by permissionName.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener
{
    public final String permissionName;

    public final BaseActivity host;

    public final int kind;

    /**
     * All three arguments are kept as given, with no null checks, so a null host fails only at
     * click time.
     */
    public PermissionRequestListener(final BaseActivity host, final String permissionName, final int kind)
    {
        this.kind = kind;
        this.host = host;
        this.permissionName = permissionName;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind)
        {
            case 0:
            {
                host.requestPermission(permissionName);
                break;
            }
            default:
            {
                host.requestPermission(permissionName);
                break;
            }
        }
    }
}
