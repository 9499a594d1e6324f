/*
 * Handles the add-member dialog's buttons for GroupMembersController according to the kind given
 * at construction. Kind 0 starts the contact picker, 1 does nothing, and any other kind adds the
 * typed text as a member.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

public final class MemberDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GroupMembersController owner;

	public MemberDialogListener(final GroupMembersController owner, final int kind) {
		this.kind = kind;
		this.owner = owner;
	}

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0: {
                // If ensurePermission returns false, nothing is launched on this tap.
                if (owner.hostActivity.ensurePermission("android.permission.READ_CONTACTS")) {
                    final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Restricting the type to email entries makes the picker return an email row,
                    // which onActivityResult reads under request code 121.
                    intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                    owner.startActivityForResult(intent, 121);
                }
                break;
            }
            case 1:
                break;
            default: {
                // The text is passed exactly as typed.
                owner.addMember(owner.emailField.getText().toString());
                break;
            }
        }
    }
}
