/*
 * Holds the headline, body and image views of one onboarding page, filled in by OnboardingAdapter
 * once the view is created.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class OnboardingViewHolder extends RecyclerView.ViewHolder {
    public TextView headlineView;
    public TextView bodyView;
    public ImageView imageView;

    public OnboardingViewHolder(View itemView) {
        super(itemView);
    }
}
