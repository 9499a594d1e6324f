package com.welriria.apis;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public abstract class ConditionsViewHolder extends BaseCellHolder {

	public float minValueSize;
	public float maxValueSize;
	public TextView[] leftValueViews;
	public TextView[] rightValueViews;
	public TextView titleView;

	public ConditionsViewHolder(@NonNull ListController host, @NonNull View itemView) {
		super(host, itemView);
	}
}
