package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class OnboardingViewHolder extends z3.i1_2 {
    public TextView headlineView;
    public TextView bodyView;
    public ImageView imageView;

    public OnboardingViewHolder(View itemView) {
        super(itemView);
    }
}
