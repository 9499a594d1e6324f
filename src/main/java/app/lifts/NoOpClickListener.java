/*
 * Dialog button listener whose click handler runs no code.
 */
package app.lifts;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
 @Override
 public final void onClick(DialogInterface dialog, int which) {
 }
}
