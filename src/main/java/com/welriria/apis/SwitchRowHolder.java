package com.welriria.apis;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.welriria.JAYPEAK.R;

/**
 * Abstract list row holder with a label and a switch. The holder registers itself as the switch's
 * listener, so every toggle reaches its onCheckedChanged.
 */
public abstract class SwitchRowHolder extends BaseCellHolder implements CompoundButton.OnCheckedChangeListener {
	public final TextView labelText;
	public final SwitchCompat switchView;

	public SwitchRowHolder(SectionedListFragment fragment){
		// Inflated without attaching; RecyclerView adds the row.
		super(fragment, fragment.vInflater.inflate(R.layout.listrow_switch, fragment.recyclerView, false));

		View itemView = this.itemView;

		this.labelText = itemView.findViewById(R.id.switchText);
		this.switchView = itemView.findViewById(R.id.switchButton);
		this.switchView.setOnCheckedChangeListener(this);

		this.setActionEnabled(false);
    }
}
