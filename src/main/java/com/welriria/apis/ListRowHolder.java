/*
 * Binds one row of a sectioned list for two screens, picked by the constructor: rowType 0 shows a
 * forecast day from ConditionsLoader and rowType 1 shows a leaderboard entry from
 * LeaderboardManager. The same fields carry different content in each layout; for example minLabel
 * holds "Min:" in a forecast row and the initials in a leaderboard row. For leaderboard rows, bind
 * resolves the entry, masks the name, picks the sorted metric, loads a profile image from a
 * five-day file cache or starts its download, and formats the value in metric or imperial units.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import app.lifts.ConditionsLoader;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileImageSaver;
import app.lifts.RemoteDataCache;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;
import data.Dictionary;
import data.DictionaryList;
import okhttp3.Request;

import java.io.File;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;

public final class ListRowHolder extends BaseCellHolder {
	public final int rowType;
	public final SectionedListFragment owner;
	public final TextView headerText;
	public final ImageView icon;
	public final TextView maxLabel;
	public final TextView maxValueText;
	public final TextView minLabel;
	public final TextView summaryText;
	public final TextView valueText;

	public ListRowHolder(ConditionsViewController aController) {
		super (aController, aController.vInflater.inflate (R.layout.listrow_conditions_forecast, aController.recyclerView, false));
		this.rowType = 0;
		this.owner = aController;
		this.icon = itemView.findViewById (R.id.forecastIcon);
		this.headerText = itemView.findViewById (R.id.dayText);
		this.summaryText = itemView.findViewById (R.id.summaryText);
		this.minLabel = itemView.findViewById (R.id.minText);
		this.valueText = itemView.findViewById (R.id.minValueText);
		this.maxLabel = itemView.findViewById (R.id.maxText);
		this.maxValueText = itemView.findViewById (R.id.maxValueText);
		// Forecast rows are display-only.
		itemView.setEnabled (false);
	}

	public ListRowHolder(LeaderboardFragment aController) {
		super (aController, aController.vInflater.inflate (R.layout.listrow_leader, aController.recyclerView, false));
		this.rowType = 1;
		this.owner = aController;
		this.headerText = itemView.findViewById (R.id.rank);
		this.icon = itemView.findViewById (R.id.icon);
		this.minLabel = itemView.findViewById (R.id.initials);
		this.summaryText = itemView.findViewById (R.id.name);
		this.valueText = itemView.findViewById (R.id.metric);
		this.maxLabel = itemView.findViewById (R.id.days);
		this.maxValueText = itemView.findViewById (R.id.tracks);
		this.icon.setClipToOutline (true);
		setActionEnabled(false);
	}

	@Override
	public void bind(IndexPath indexPath) {
		switch (this.rowType) {
			case 0: {
				Dictionary rowObj = null;
				// Rows past the end of the loaded forecast are left as they were.
				if (ConditionsLoader.getInstance().forecastDays.items.size() > indexPath.row) {
					rowObj = ConditionsLoader.getInstance().forecastDays.getDictionary(indexPath.row);
					if (ConditionsLoader.getInstance().forecastIcons != null) {
						Bitmap forecastBitmap = ConditionsLoader.getInstance().forecastIcons[indexPath.row];
						if (forecastBitmap != null) {
							this.icon.setImageBitmap(forecastBitmap);
						}
					}
					this.minLabel.setText("Min:");
					this.maxLabel.setText("Max:");
					if (rowObj != null) {
						this.headerText.setText(rowObj.getString("dayName"));
						this.summaryText.setText(rowObj.getString("summary"));
						this.valueText.setText(ConditionsLoader.getInstance().formatTemp(rowObj.getString("min")));
						this.maxValueText.setText(ConditionsLoader.getInstance().formatTemp(rowObj.getString("max")));
					}
				}
				break;
			}
			case 1: {
				LeaderboardManager data = LeaderboardManager.INSTANCE;
				String orderBy = data.leaderboardParams.getString("order_by");
				LeaderboardFragment leaderboardFrag = (LeaderboardFragment) this.owner;
				String[] unitLabels = leaderboardFrag.imperialUnitLabels;

				// Find the Dictionary associated with this row.
				// The specific class depends on whether this is the
				// special user section.

				Dictionary rowObj = null;
				Dictionary gInfo = data.groupSettings;
				// The user's own row lives in its own section and comes from groupSettings "user";
				// every other section indexes the "leaderboard" list by row.
				if (indexPath.section == leaderboardFrag.userSection) {
					rowObj = (Dictionary) gInfo.get("user");
				}
				else {
					DictionaryList users = (DictionaryList) gInfo.get("leaderboard");
					rowObj = (Dictionary) users.get(indexPath.row);
				}

				// Compute the appropriate display name.
				// For the user, we always use /me/.
				// Otherwise, privacy flags may modify the name.

				String displayName = null;
				if (indexPath.section == leaderboardFrag.userSection) {
					displayName = "Me";
				}
				else {
					displayName = rowObj.getString("display_name");
					// hide usernames for anonymous leaderboard entries
					Integer gid = data.selectedGroupId;
					// Masking applies only when selectedGroupId is 0; is_private wins over
					// force_hide_display_name when both are set.
					if (gid.intValue() == 0) {
						boolean masked = rowObj.getBoolean("is_private");
						if (masked) {
							displayName = "Anonymous";
						}
						else {
							masked = rowObj.getBoolean("force_hide_display_name");
							if (masked) {
								displayName = "Name Hidden";
							}
						}
					}
				}

				// Compute the secondary items.
				// These include the value associated with the category
				// the user sorted by, the rank, and the number of tracks.

				String maxLabelKey = "total";
				String maxValueKey = "total_tracks";
				float topNumber = 0.0f;
				// Picks the metric shown in valueText and the keys for maxLabel and maxValueText.
				// For total_days_skied or total_tracks, orderBy is replaced by the first of
				// additionalProperties and that value is shown; any other order shows "total"
				// formatted by the orderBy unit. Example: ordering by total_tracks gives maxLabel
				// from total_days_skied and maxValueText from total.
				boolean matches = orderBy.equals("total_days_skied");
				if (matches) {
					orderBy = data.additionalProperties.get(0).toString();
					topNumber = rowObj.getFloat(orderBy);
				} else {
					matches = orderBy.equals("total_tracks");
					if (matches) {
						maxLabelKey = "total_days_skied";
						maxValueKey = "total";
						orderBy = data.additionalProperties.get(0).toString();
						topNumber = rowObj.getFloat(orderBy);
					} else {
						maxLabelKey = "total_days_skied";
						maxValueKey = "total_tracks";
						topNumber = rowObj.getFloat("total");
					}
				}
				String topRank = rowObj.getString("rank");
				IndexPath foundIndexPath = new IndexPath(indexPath);
				//icon
				Bitmap iconImage = null;
				Boolean hasImage = rowObj.getBoolean("profile_image");
				if (hasImage.booleanValue()) {
					String external_id = rowObj.getString("external_id");
					// Cached images are stored in imageDir under the entry's external_id.
					File image_file = new File(data.imageDir, external_id);
					boolean imageCached = false;
					boolean image_present = image_file.exists();
					if (image_present) {
						long now = System.currentTimeMillis();
						long lastModified = image_file.lastModified();
						// A cached file is used only if it was modified less than five days ago; a
						// file written six days ago fails this test and is fetched again. A file
						// that passes but fails to decode still counts as cached, so no download
						// starts and initials are shown.
						if (now < TappedApp.dayMillis * 5L + lastModified) {
							String imagePath = image_file.getPath();
							iconImage = BitmapFactory.decodeFile(imagePath);
							imageCached = true;
						}
					}
					if (!imageCached) {
						String path = String.format("users/%s/profile_image", external_id);

						/*
							Download Profile Image
							Download Profile Image
						 */
						Request.Builder builder = new Request.Builder();
						builder.url(LeaderboardManager.baseUrl + path);
						// The request carries the leaderboard app token as a bearer credential;
						// ProfileImageSaver receives the target file and this row's index path.
						builder.header("Authorization", String.format("Bearer %s", data.leaderData.getString("appToken")));
						Request headers = builder.build();
						ProfileImageSaver imageWriter = new ProfileImageSaver(image_file, foundIndexPath);
						RemoteDataCache cache = TappedApp.httpClient;
						RemoteDataCache.executeRequest(headers, new callbacks.CallbackTask(cache, imageWriter, headers, 0));

					}
				}
				//end image

				if (iconImage != null) {
					this.icon.setImageBitmap(iconImage);
					this.minLabel.setText(null);
				}
				else {
					// iconImage is null here, so this clears any picture left from a recycled row.
					this.icon.setImageBitmap(iconImage);
					String initials = "";
					if (displayName != null) {
						// Initials are all capture groups of initialsPattern joined, falling back
						// to altInitialsPattern from position 0, and finally to the first
						// character of the name.
						Matcher matcher = AppUtils.initialsPattern.matcher(displayName);
						boolean find = matcher.find();
						if (!find) {
							matcher = AppUtils.altInitialsPattern.matcher(displayName);
							find = matcher.find(0);
						}
						if (find) {
							int groupCount = matcher.groupCount();
							int i = 1;
							while (i <= groupCount) {
								initials = new StringBuilder(initials).append(matcher.group(i)).toString();
								++i;
							}
						}
						else {
							initials = displayName.substring(0, 1);
						}
					}
					else {
						GregorianCalendar calendar = AppUtils.calendar;
					}
					// A null name leaves initials empty.
					this.minLabel.setText(initials.toUpperCase());
				}
				this.headerText.setText(topRank);
				this.summaryText.setText(displayName);
				if (orderBy.equals("total_distance_vertical")) {
					// Treated as meters: imperial shows feet, truncated to a whole number and
					// grouped by the locale, so 1000 becomes 3,280 in a US locale.
					long l = (long) (!AppUtils.useMetric ? topNumber * 3.28084F : topNumber);
					TextView textView = this.valueText;
					NumberFormat format = NumberFormat.getInstance();
					textView.setText(format.format(l));
				} else {
					if (orderBy.equals("total_distance_surface")) {
						TextView textView = this.valueText;
						float value = topNumber;
						boolean metric = AppUtils.useMetric;
						// Meters to kilometres, then to miles when imperial, at one decimal:
						// 16093.44 becomes 16.1 km or 10.0 mi.
						float distance = value / 1000f;
						String textNumber = String.format("%.1f", new Object[]{(!metric ? distance / 1.609344F : distance)});
						textView.setText(textNumber);
					} else if (orderBy.equals("speed_average") || orderBy.equals("speed_max")) {
						float value = topNumber;
						boolean metric = AppUtils.useMetric;
						// A per-second value times 3.6 gives kilometres per hour; 10 becomes 36.0,
						// or 22.4 in imperial.
						float speed = value * 3600f / 1000f;
						this.valueText.setText(String.format("%.1f", new Object[]{(!metric ? (speed / 1.609344) : speed)}));
					} else {
						// Any other sort key has no formatter and shows ??.
						this.valueText.setText("??");
					}
				}

				this.maxLabel.setText(rowObj.getString(maxLabelKey));
				this.maxValueText.setText(rowObj.getString(maxValueKey));
				break;
			}
		}
	}
}
