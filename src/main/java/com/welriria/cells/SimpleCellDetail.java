/*
 * Row-style cell with a title, an optional detail subtitle, a main icon and an optional right-hand
 * icon. The constructor relies on HomeCell having resolved the colors. It then fills the title
 * from shortName, sizes the icons, shows detailText if present, and loads image and extraImage,
 * hiding each optional view with GONE when its data is missing.
 */
package com.welriria.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

public class SimpleCellDetail extends HomeCell {

    public SimpleCellDetail(Context context) {
        super(context);
    }

    public SimpleCellDetail(Context context, Dictionary _dictionary){
        super(context, R.layout.cell_simple_detail, _dictionary);
        ImageView cellRightImage = findViewById(R.id.cellRightImage);
        TextView subtitle = findViewById(R.id.subtitle);
        setTitle();
        // Unless fillEqually is true, both icons drop their layout weight and wrap their own
        // content instead of sharing width by weight. The casts require the icons to sit in a
        // LinearLayout.
        if (!dictionary.getBoolean("fillEqually")) {
            LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            params.weight = 0;
            params.width=LinearLayout.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(params);
            params  = (LinearLayout.LayoutParams)cellRightImage.getLayoutParams();
            params.weight = 0;
            params.width=LinearLayout.LayoutParams.WRAP_CONTENT;
            cellRightImage.setLayoutParams(params);
        }


        // The subtitle is shown only for a non-null detailText and is otherwise removed from
        // layout.
        if (_dictionary.getString(HomeCell.kHomeCellDetailText) != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(_dictionary.getString(HomeCell.kHomeCellDetailText));
        }
        else
            subtitle.setVisibility(View.GONE);
        setImage();
        // A name that resolves to id 0 hides the right-hand image.
        int extraImageId = TappedApp.getDrawableResourceId(_dictionary.getString(HomeCell.kHomeCellExtraImage));
        if (extraImageId != 0){
            cellRightImage.setVisibility(View.VISIBLE);
            cellRightImage.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, extraImageId));
        }
        else {
            cellRightImage.setVisibility(View.GONE);
        }
    }

}
