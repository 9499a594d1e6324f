package app.main;

import android.content.DialogInterface;

/**
 * Every kind asks host for the permission named by text.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener
{
    public final String text;

    public final BaseActivity host;

    public final int kind;

    public RetryClickListener(final BaseActivity host, final String text, final int kind)
    {
        this.kind = kind;
        this.host = host;
        this.text = text;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind)
        {
            case 0:
            {
                host.requestPermissionForCode(text);
                break;
            }
            default:
            {
                host.requestPermissionForCode(text);
                break;
            }
        }
    }
}
