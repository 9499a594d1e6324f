/*
 * Adapts a DictionaryList of onboarding pages for a RecyclerView inside a ChoiceDialog: each page
 * dictionary supplies a headline, a body, an image name and a renderedImage flag.
 * onCreateViewHolder inflates the page layout and looks up its views once, and onBindViewHolder
 * fills them, replacing the placeholder words PushTitle and ColorSpell with string resources from
 * the host.
 */
package com.welriria.apis;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

public final class OnboardingAdapter extends RecyclerView.Adapter {
	public final ChoiceDialog host;
	public final DictionaryList items;

	public OnboardingAdapter(final ChoiceDialog host, DictionaryList items) {
		this.host = host;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return this.items.list.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragview_onboarding_item, parent, false);
		final OnboardingViewHolder holder = new OnboardingViewHolder(view);
		holder.headlineView = view.findViewById(R.id.headline);
		// Headlines are centred whenever the host has a non-null setKey.
		if (this.host.setKey != null)
			holder.headlineView.setGravity(Gravity.CENTER);
		holder.bodyView = view.findViewById(R.id.body);
		holder.imageView = view.findViewById(R.id.image);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OnboardingViewHolder theHolder = (OnboardingViewHolder)holder;

		Dictionary pageDic = (Dictionary) items.get(position);
		theHolder.headlineView.setText(pageDic.getString("headline").replace("PushTitle", host.getString(R.string.PushTitle)));
		String body = pageDic.getString("body");
		// Only the exact token "ColorSpell" in the body is replaced with the string resource.
		body = body.replace("ColorSpell", host.getString(R.string.ColorSpell));
		theHolder.bodyView.setText(body);
		// The image name is resolved to a drawable resource id through TappedApp.
		int imageId = TappedApp.getDrawableResourceId(pageDic.getString("image"));
		theHolder.imageView.setImageResource(imageId);
		// Pages flagged renderedImage keep their own colours; all other images are tinted solid
		// white.
		if (pageDic.getBoolean("renderedImage"))
			theHolder.imageView.clearColorFilter();
		else
			theHolder.imageView.setColorFilter(Color.WHITE);
	}
}
