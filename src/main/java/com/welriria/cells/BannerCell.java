/*
 * Builds the home-screen banner from the shared NoticeHolder tile. It appends a tap hint when a
 * URL exists and stores the URL and title choice in the settings before the inherited setTitle
 * reads them.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

import banners.NoticeHolder;
import data.Dictionary;

public class BannerCell extends HomeCell {
    public BannerCell(final Context context) {
        super(context);
    }

    public BannerCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_banner, settings);

        TextView messageText = findViewById(R.id.message);

        Dictionary bannerContent = (Dictionary) NoticeHolder.getInstance().tile;

        String message = bannerContent.getString("message");
        String url = bannerContent.getString("url");
        if (url != null && url.length() > 0) {
            message += " Tap for more information\u2026";
            // The URL is stored in this cell's settings under "url". With no URL, the inherited
            // button is disabled, so the banner does nothing when tapped.
            settings.put(url, "url");
        }
        else
            button.setEnabled(false);

        String title = bannerContent.getString("title");
        if (title == null || title.length() == 0)
            settings.put(true, "hideTitle");
        else
            settings.put(title, "shortName");

        // setTitle runs only after hideTitle or shortName has been stored, so it picks up the
        // banner's own title.
        setTitle();

        if (standardFace != null)
            messageText.setTypeface(standardFace);

        messageText.setText(message);
    }
}
