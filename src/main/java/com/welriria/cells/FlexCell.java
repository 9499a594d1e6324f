/*
 * Shows up to three condition readings as prompt/value pairs, plus an optional icon and an
 * animated alert, all read from the shared ConditionsLoader. The constructor binds the views, can
 * swap which views act as prompts and which as values, applies fonts and sizes, and hides unused
 * stacks. It then registers for settings-changed and conditions-updated broadcasts and calls
 * update once. update first switches the alert through doAnimate, then fills each row; the first
 * row can show the weather icon instead of text. resume asks the loader to refresh, and unregister
 * stops listening.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.SettingsFragment;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import app.lifts.ConditionsLoader;

public class FlexCell extends HomeCell {
    /**
     * Row arrays of length three, indexed like keys. After a swap, the prompt views are the ones
     * with the value0..2 ids and the value views have the prompt0..2 ids.
     */
    TextView[] prompts, values;
    ImageView icon0, alertView;
    TextView alertText;
    RelativeLayout stack0, stack1, stack2;
    LinearLayout bottomStack;

    Typeface promptFace, valueFace;
    DictionaryList keys;
    /**
     * The key count is fixed at construction and bounds both row loops, so there can be at most
     * three keys, the length of the row arrays.
     */
    int keyCount;
    RelativeLayout avContainer;

    public FlexCell(final Context context) {
        super(context);
        prompts = new TextView[3];
        values = new TextView[3];
    }

    public FlexCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_flex, settings);
        prompts = new TextView[3];
        values = new TextView[3];

        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(ConditionsLoader.CONDITIONS_UPDATED);

        // With swapDisplayValues, the value views become prompts and take the title face, while
        // the prompt views become values and take the standard face.
        if (settings.getBoolean("swapDisplayValues")) {
            prompts[0] = findViewById(R.id.value0);
            prompts[1] = findViewById(R.id.value1);
            prompts[2] = findViewById(R.id.value2);
            values[0] = findViewById(R.id.prompt0);
            values[1] = findViewById(R.id.prompt1);
            values[2] = findViewById(R.id.prompt2);
            promptFace = titleFace;
            valueFace = standardFace;
        } else {
            prompts[0] = findViewById(R.id.prompt0);
            prompts[1] = findViewById(R.id.prompt1);
            prompts[2] = findViewById(R.id.prompt2);
            values[0] = findViewById(R.id.value0);
            values[1] = findViewById(R.id.value1);
            values[2] = findViewById(R.id.value2);
            promptFace = standardFace;
            valueFace = titleFace;
        }

        stack1 = findViewById(R.id.stack1);
        stack2 = findViewById(R.id.stack2);

        bottomStack = findViewById(R.id.bottomStack);
        icon0 = findViewById(R.id.image0);

        alertView = findViewById(R.id.alertView);
        alertText = findViewById(R.id.alertText);
        avContainer = findViewById(R.id.avContainer);

        keys = (DictionaryList)settings.getObject("keys");
        keyCount = keys.items.size();

        boolean valuesOnly = settings.getBoolean("valuesOnly");
        float promptSize = settings.getFloat("promptSize");
        float valueSize  = settings.getFloat("valueSize");

        // Stacks are hidden from the end: one key hides both stack1 and stack2, and two keys hide
        // only stack2.
        if (keyCount < 3)
            stack2.setVisibility(View.GONE);
        if (keyCount < 2)
            stack1.setVisibility(View.GONE);

        for (int j = 0; j < keyCount; j++) {
            if (valueFace != null)
                values[j].setTypeface(valueFace);
            // A positive size turns off auto-sizing first so that the fixed size holds. A size of
            // zero or less leaves the layout's auto-sizing in place.
            if (valueSize > 0) {
                values[j].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                values[j].setTextSize(valueSize);
            }

            if (valuesOnly)
                prompts[j].setVisibility(View.GONE);
            else {
                if (promptFace != null)
                    prompts[j].setTypeface(promptFace);
                if (promptSize > 0) {
                    prompts[j].setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    prompts[j].setTextSize(promptSize);
                }
            }
        }

        // The icon view is hidden whenever the settings have no image key.
        if (!settings.map.containsKey("image"))
            icon0.setVisibility(View.GONE);

        if (settings.getBoolean("hideTitle"))
            bottomStack.setVisibility(View.GONE);

        setTitle();
        setImage();
        TappedApp.notifier.registerReceiver(receiver, filter);
        update(null);
    }

    private void doAnimate()
    {
        // The alert changes only on a transition. When there is a message and the container is
        // gone, the container is shown and both the frame animation and the text flicker start.
        // When there is no message and the container is visible, both animations stop and the
        // container is hidden. Repeat calls in the same state do nothing, so running animations
        // are never restarted. The loader's alertImage must be an AnimationDrawable for the casts.
        if (dictionary.getBoolean("allowAlert")) {
            if (ConditionsLoader.getInstance().alertMessage != null) {
                if (avContainer.getVisibility() == View.GONE) {
                    avContainer.setVisibility(View.VISIBLE);
                    alertView.setImageDrawable(ConditionsLoader.getInstance().alertImage);
                    AnimationDrawable alertAnimation = (AnimationDrawable) alertView.getDrawable();
                    alertAnimation.start();
                    Animation animation = AnimationUtils.loadAnimation(hostActivity, R.anim.flicker_slow);
                    alertText.setText(ConditionsLoader.getInstance().alertMessage);
                    alertText.startAnimation(animation);
                }
            } else if (avContainer.getVisibility() == View.VISIBLE) {
                AnimationDrawable alertAnimation = (AnimationDrawable) alertView.getDrawable();
                alertAnimation.stop();
                alertText.clearAnimation();
                avContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void resume() {
        ConditionsLoader.getInstance().refresh(false);
    }

    @Override
    public void unregister() {
        TappedApp.notifier.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        doAnimate();

        for (int j = 0; j < keyCount; j++) {
            Dictionary key = (Dictionary) keys.get(j);

            prompts[j].setText(ConditionsLoader.getInstance().cellLabel(key));
            // The condition is looked up by its key, falling back to displayKey when key is
            // absent.
            String conditionKey = key.getString("key");
            if (conditionKey == null)
                conditionKey = key.getString("displayKey");
            // Only row 0 can show the weather icon; a weatherIcon key in any other row is written
            // out as text.
            if (j == 0 && "weatherIcon".equals(conditionKey)) {
                // Show the weather icon in place of a text value
                ConditionsLoader loader = ConditionsLoader.getInstance();
                Dictionary condition = loader.values.getDictionary(conditionKey);
                if (condition != null) {
                    // A named icon is loaded from drawable resources and skipped when its id is
                    // not positive. With no name, a forecastIcon source shows the loader's first
                    // forecast bitmap. The tint applies unless keepIconColor is set, and a missing
                    // condition clears the icon.
                    String iconName = condition.getString("value");
                    if (iconName != null) {
                        int iconId = TappedApp.getDrawableResourceId(iconName);
                        if (iconId > 0)
                            icon0.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, iconId));
                    } else if (condition.getString("sourceKey").equals("forecastIcon"))
                        icon0.setImageBitmap(loader.forecastIcons[0]);

                    if (!key.getBoolean("keepIconColor"))
                        icon0.setColorFilter(tintColor);
                } else
                    icon0.setImageBitmap(null);
            }
            else
                values[j].setText(ConditionsLoader.getInstance().describeItem(key));
        }

    }
}
