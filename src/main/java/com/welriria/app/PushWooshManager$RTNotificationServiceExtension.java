/*
 * Intercepts Pushwoosh messages. If the app is in the foreground or the message is silent, the
 * message is handled here on the main thread; otherwise the library shows the notification. For
 * silent messages, the dataType in the custom data chooses between loading a configuration and
 * adding a banner. Visible messages become an in-app alert.
 */
package com.welriria.app;

import android.os.Handler;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import data.Dictionary;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.PushwooshManager;

import org.json.JSONObject;

import banners.BannerManager;

public class PushWooshManager$RTNotificationServiceExtension extends NotificationServiceExtension {

		@Override
		public boolean onMessageReceived(final PushMessage message) {
			if (isAppOnForeground() ||
					message.isSilent()) {

				// Posting to the main looper runs managePush on the UI thread.
				new Handler( getApplicationContext().getMainLooper()).post(() -> managePush(message));

				// Pushwoosh now knows not to take care of the message
				return true;
			}

			return false;
		}

		private void managePush(PushMessage pushMessage) {
			try {
				JSONObject jsonPushMessage = pushMessage.toJson();
				// The l field is stored in a static on PushwooshManager, as an empty string when
				// absent, and is read again below.
				PushwooshManager.link = jsonPushMessage.optString("l");
				if (pushMessage.isSilent()) {
					String messageStr = pushMessage.getCustomData();
					Dictionary dict = (Dictionary) AppUtils.toDictionary(messageStr);
					int type = dict.getInt("dataType");

					// Only -1 and -2 are handled; any other dataType is ignored.
					switch (type) {
						case -1:
							JSONObject root = new JSONObject(messageStr);
							String configuration = root.optString("configuration");
							TappedApp.loadConfiguration(configuration);
							break;
						case -2:
							String url = PushwooshManager.link;
							if (url != null && url.length() > 0) {
								dict.put(PushwooshManager.link, "url");
							}
							// The banner manager is created on first use and given its stored
							// dictionary before the message is added.
							if (BannerManager.instance == null) {
								BannerManager.instance = new BannerManager(18);
								BannerManager.instance.dictionary = (Dictionary) AppPrefs.getXmlDocument("bannerDictionary");
							}
							BannerManager.instance.add(dict);
							break;
					}

				} else {
					PushwooshManager.showAlert(jsonPushMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean preHandleNotificationsWithUrl()
		{
			return false;
		}
	}
