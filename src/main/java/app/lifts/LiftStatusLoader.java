/*
 * Loads the resort's configured lift list from a bundled dictionary, refreshes each lift's status
 * from one or more remote sources, and answers map lookups for the lift nearest a point. A refresh
 * resets every status to 4, then fetchFrom and onResponse take turns: fetchFrom requests the next
 * source that is active now, and each response or error adds parsed lifts to fetchedLifts,
 * advances urlIndex and calls fetchFrom again. Once no source is left, fetchFrom copies the
 * fetched values onto the configured lifts, counts them, rebuilds the group lists and broadcasts
 * liftsUpdatedAction. The loading, hadError, urlIndex and fetchedLifts fields carry state between
 * these calls.
 */
package app.lifts;

import android.graphics.PointF;
import android.graphics.RectF;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.DictionaryUtils;
import data.NumberValue;
import data.StringValue;
import listeners.ResponseListener;
import util.StringUtils;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class LiftStatusLoader implements ResponseListener {

	public final String apiUrl;
	public final double scaleFactor;
	public long refreshMillis;
	public String url;
	public String lastUpdated;
	public Date lastChecked;
	public Date lastUpdatedDate;
	public DictionaryList lifts;
	public Dictionary root;
	public String dayName;
	public final SimpleDateFormat dayFormat;
	public SimpleDateFormat timestampFormat;
	public boolean hadError;
	public boolean loading;
	public static NumberValue openLiftCount;
	public static String displayTitle;
	public int openCount;
	public int minutesOfDay;
	/**
	 * Used as the key list when the configuration has no "keys" entry.
	 */
	public static final String[] propertyKeys = new String[] { "status", "times",
			"duration", "rise", "length", "type", "capacity", "restaurant",
			"skipatrol", "restroom" };
	public boolean siUnits = false;
	/**
	 * The loader broadcasts this action when a refresh finishes, whether or not any source failed.
	 */
	public static final String liftsUpdatedAction = StringUtils.concat(
			new StringBuilder(), TappedApp.packageName, ".liftsUpdated");
	public int urlIndex;
	public DictionaryList keyList;
	public DictionaryList liftGroups;
	public DictionaryList fetchedLifts;
	public static long refreshInterval;

	public static final int[] iconColors = new int[7];
	/**
	 * Filled alongside iconColors with the alpha byte masked by 0xAA.
	 */
	public final static int[] iconColorsFaded = new int[7];
	public final static String[] statusNames;

	static {
		// Read once when the class loads, so the application context must already exist.
		statusNames = TappedApp.appContext.getResources().getStringArray(
				R.array.Lift_Status);
	}

	public LiftStatusLoader() {
		this.apiUrl = String.format(
				"https://lift-feed.example/api/v1/resorts/%s/lifts",
				TappedApp.resort.getResortId());
		this.loadCache();
		this.dayFormat = new SimpleDateFormat("EEEE");
		// Scales squared longitude differences relative to latitude differences in findNearestBase
		// and findNearestLift.
		this.scaleFactor = (111111.0 / TappedApp.resort.ratio)
				* (111111.0 / TappedApp.resort.ratio);
	}

	public static LiftStatusLoader instance = null;

	/**
	 * Creates the loader lazily, and its constructor loads the cached configuration.
	 */
	public static LiftStatusLoader getInstance() {
		if (instance == null) {
			instance = new LiftStatusLoader();
		}
		return instance;
	}

	// Replaces openTime/closeTime with a single "liftHours" entry
	public static void mergeHours(Dictionary lift) {
		// Worked example: openTime "9:00" with closeTime "16:00" becomes "9:00–16:00". An empty or
		// missing closeTime leaves just "9:00". With no openTime, liftHours is removed and not
		// restored.
		if (lift != null) {
			String openTime = lift.getString("openTime");
			lift.remove("liftHours");
			if (openTime != null) {
				String closeTime = lift.getString("closeTime");
				String hours;
				if (closeTime == null || closeTime.length() <= 0) {
					hours = openTime;
				} else {
					hours = StringUtils.join(openTime, "\u2013", closeTime);
				}

				lift.put(hours, "liftHours");
			}

			lift.remove("openTime");
			lift.remove("closeTime");
		}
	}

	// Parses a point written as "(x,y)"
	public static CoordinateData parsePoint(String text) {
		try {
			// 44 is the comma character. Example: "(46.5,-120.3)" gives latitude 46.5 and
			// longitude -120.3. Malformed text, including text without a comma, returns null.
			int comma = text.indexOf(44);
			double latitude = Double.parseDouble(text.substring(1, comma));
			double longitude = Double.parseDouble(text.substring(comma + 1,
					text.length() - 1));
			CoordinateData point = new CoordinateData();
			point.latitude = latitude;
			point.longitude = longitude;
			return point;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public final void onResponse(String response, String requestUrl) {
		String block = response;
		if (response != null) {
			// urlIndex was set by fetchFrom, so the block markers come from the same source that
			// was requested.
			Dictionary source = (Dictionary) ((DictionaryList) this.root
					.get("urls")).get(urlIndex);
			String blockStart = source.getString("blockStart");
			if (blockStart != null && blockStart.length() > 0) {
				int start = AppUtils.findIndex(blockStart, response);
				if (start >= 0) {
					String blockEnd = source.getString("blockEnd");
					int end = response.indexOf(blockEnd, start);
					if (end >= 0) {
						// The cut includes the end marker: it runs from start to end plus the
						// marker length.
						block = response.substring(start, blockEnd.length() + end);
					}
				}
			}

			if (AppUtils.isConfig(block)) {
				ConfigItem parsed = AppUtils.parseConfig(block);
				if (parsed != null) {
					// Lift-feed responses carry a lifts array and resort areas. Other sources are
					// parsed according to TappedApp.appType.
					if (requestUrl.contains("lift-feed")) {
						// Starting at the epoch makes the first parseable updated_at win. Later
						// ones replace it only when newer, and lastUpdated keeps the raw string.
						Date newest = new Date(0L);
						Calendar calendar = AppUtils.calendar;
						calendar.setTime(new Date());
						// Calendar field 7 is DAY_OF_WEEK, where Sunday is 1. Subtracting 1 gives
						// the "0" to "6" keys used by hours_of_operation, so Monday looks up "1".
						int dayOfWeek = calendar.get(7) - 1;
						Dictionary data = (Dictionary) parsed;
						DictionaryList liftList = (DictionaryList) data.get("lifts");
						ArrayList<String> seenAreas = new ArrayList<String>(10);
						DictionaryList liftsList = new DictionaryList(10);
						DictionaryList resortAreasList = (DictionaryList) data
								.get("resort_areas");

						for (Object liftItem : liftList.items) {
							Dictionary liftData = (Dictionary) liftItem;
							Dictionary lift = new Dictionary();
							lift.put(liftData.getString("display_name"), "name");
							lift.put(liftData.getString("id"), "liftID");

							Date updated;
							try {
								updated = DateParser.parse(liftData
										.getString("updated_at"));
								if (updated.after(newest)) {
									this.lastUpdated = liftData
											.getString("updated_at");
									newest = updated;
								}
							} catch (Exception e) {
							}

							// The empty default is set first so that, on merge, lifts without
							// active hours overwrite any earlier hours value.
							lift.put("", "liftHours");
							if (liftData.getBoolean("hours_are_active")) {
								Dictionary todayHours = (Dictionary) ((Dictionary) liftData
										.get("hours_of_operation"))
										.get(String.format("%d", Integer.valueOf(dayOfWeek)));
								if (todayHours != null) {
									String open = AppUtils.trimOrNull(todayHours
											.getString("open"));
									String close = AppUtils.trimOrNull(todayHours
											.getString("close"));
									if (open != null && close != null) {
										lift.put(String.format("%s\u2014%s", open,
												close), "liftHours");
									}
								}
							}

							String status = liftData.getString("status");
							int statusIndex;
							// Maps feed states to status indices: closed 0, open 1, standby 2,
							// delayed 3. Anything else, or null, becomes 4.
							if (status != null) {
								if (status.equals("open")) {
									statusIndex = 1;
								} else if (status.equals("closed")) {
									statusIndex = 0;
								} else if (status.equals("standby")) {
									statusIndex = 2;
								} else if (status.equals("delayed")) {
									statusIndex = 3;
								} else {
									statusIndex = 4;
								}
							} else {
								statusIndex = 4;
							}

							lift.putItem(new NumberValue(statusIndex), "status");
							lift.putItem(liftData.get("exclude_from_count"),
									"ignoreInCount");

							String resortAreaId = liftData
									.getString("resort_area_id");

							if (resortAreaId != null) {
								// One group is created per area, the first time a lift names that
								// area. If resort_areas lists the id more than once, the last
								// matching sort_order wins.
								if (!seenAreas.contains(resortAreaId)) {
									int sortOrder = 0;
									if (resortAreasList != null) {
										for (Object areaItem : resortAreasList.items) {
											Dictionary area = (Dictionary) areaItem;
											if (resortAreaId.equals(area.getString("id"))) {
												sortOrder = area.getInt("sort_order");
											}
										}
									}

									// Area "-1" gets an empty group name.
									String groupName = resortAreaId.equals("-1") ? ""
											: liftData.getString("resort_area_name");
									Dictionary group = new Dictionary();
									group.put(resortAreaId, "groupKey");
									group.put(sortOrder, "sort_order");
									group.put(groupName, "groupName");
									group.putItem(new DictionaryList(new ConfigItem[0]),
											"lifts");
									liftsList.add(group);
									seenAreas.add(resortAreaId);
								}

								lift.put(resortAreaId, "groupKey");
							}

							this.fetchedLifts.add(lift);
						}

						// With no areas, a single placeholder group holding only a lifts list is
						// used. fetchFrom then puts every visible lift into it, because it skips
						// key matching when there is exactly one group.
						if (liftsList.items.size() > 0) {
							liftsList.sort(true, "sort_order");
						} else {
							Dictionary dict = new Dictionary();
							dict.putItem(new DictionaryList(new ConfigItem[0]),
									"lifts");
							liftsList.add(dict);
						}

						// This replaces the liftGroups read from the configuration.
						this.liftGroups = liftsList;
					} else {
						int appType = TappedApp.appType;
						// App types 5, 13 and 6 expect a top-level list. Type 27 expects
						// report.facilities.lifts. Any other type ignores the parsed data.
						if (appType != 5 && appType != 13 && appType != 6) {
							if (appType == 27) {
								Dictionary report = (Dictionary) ((Dictionary) parsed)
										.get("report");
								this.lastUpdated = report.getString("updated");
								DictionaryList reportLifts = (DictionaryList) ((Dictionary) report
										.get("facilities")).get("lifts");
								for (Object liftItem : reportLifts.items) {
									Dictionary liftData = (Dictionary) liftItem;
									Dictionary lift = new Dictionary();
									lift.put(liftData.getString("name"), "liftID");
									String statusText = ((DictionaryList) liftData
											.get("statuses")).get(0).toString();
									// The first status text is mapped: "Open" to 1, "Closed" to 0,
									// "On Hold" to 2, and anything else to 4.
									lift.put("Open".equals(statusText) ? 1
											: "Closed".equals(statusText) ? 0
													: "On Hold".equals(statusText) ? 2 : 4,
											"status");
									this.fetchedLifts.add(lift);
								}
							}
						} else {
							Date mostRecentDate = new Date(0L);

							for (Object liftItem : ((DictionaryList) parsed).items) {
								Dictionary liftObj = (Dictionary) liftItem;
								Dictionary lift = new Dictionary();
								String liftName = liftObj.getString("Name");
								lift.put(liftName, "name");
								lift.put(liftObj.getString("Id"), "liftID");
								// "Tube Town" gets no groupKey, so fetchFrom can only place it in
								// a group by matching groupName.
								if (liftName.equals("Tube Town")) {
									lift.put(liftName, "groupName");
								} else {
									lift.putItem(liftObj.get("LocationId"), "groupKey");
									lift.putItem(liftObj.get("Location"), "groupName");
								}

								lift.putItem(liftObj.get("OpenTime"), "openTime");
								lift.putItem(liftObj.get("CloseTime"), "closeTime");

								Date date;
								try {
									date = timestampFormat.parse(liftObj
											.getString("TimeStamp"));
									if (date.after(mostRecentDate)) {
										this.lastUpdated = liftObj
												.getString("TimeStamp");
										mostRecentDate = date;
									}
								} catch (Exception e) {
								}

								int statusIndex = ((StringValue) liftObj
										.get("StatusId")).toInt();
								// StatusId mapping: 1 to 1, 2 to 0, 3 to 2, 4 to 3, 5 to 5, and
								// anything else to 4.
								int status = statusIndex == 1 ? 1
										: statusIndex == 2 ? 0
												: statusIndex == 3 ? 2
														: statusIndex == 4 ? 3
																: statusIndex == 5 ? 5 : 4;

								lift.putItem(new NumberValue(status), "status");

								// Combines the openTime and closeTime just copied into one
								// liftHours entry.
								mergeHours(lift);

								this.fetchedLifts.add(lift);
							}
						}
					}
				} else {
					this.hadError = true;
				}
			} else {
				SAXParserFactory factory = SAXParserFactory.newInstance();

				try {
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					// External general and parameter entities are switched off where the parser
					// supports it. Parsers that reject a feature are ignored.
					try {
						xmlReader.setFeature(
								"http://xml.org/sax/features/external-general-entities",
								false);
					} catch (Exception e) {
					}
					try {
						xmlReader.setFeature(
								"http://xml.org/sax/features/external-parameter-entities",
								false);
					} catch (Exception e) {
					}
					// The handler is given this loader so it can write parsed lifts into the same
					// state as the config branches.
					xmlReader.setContentHandler(new LiftXmlHandler(this));
					xmlReader.parse(new InputSource(new StringReader(block)));
				} catch (Exception e) {
					e.printStackTrace();
					this.hadError = true;
				}
			}
		} else {
			this.hadError = true;
		}

		// The chain continues after failures, so one bad source only sets hadError and does not
		// stop later sources.
		++this.urlIndex;
		this.fetchFrom(this.urlIndex);
	}

	@Override
	public final void onError() {
		this.hadError = true;
		// Advancing here keeps the source chain moving when a request fails.
		++this.urlIndex;
		this.fetchFrom(this.urlIndex);
	}

	public final Dictionary findLiftById(String id) {
		if (id != null) {
			for (Object item : this.lifts.items) {
				Dictionary dict = (Dictionary) item;
				if (id.equals(dict.getString("liftID"))) {
					return dict;
				}
			}
		}

		return null;
	}

	public final Dictionary findNearestBase(double lat, double lng) {
		// Both axes are weighted by the same constant, and longitude is additionally scaled by
		// scaleFactor. Hidden lifts are skipped. A lift without a basePoint throws inside the try
		// and is passed over.
		double lngWeight = this.scaleFactor * 1.2960000000000002e-07;
		double best = Double.MAX_VALUE;
		Dictionary nearest = null;
		for (Object item : this.lifts.items) {
			Dictionary lift = (Dictionary) item;
			if (lift.get("hidden") == null) {
				try {
					CoordinateData base = (CoordinateData) lift.get("basePoint");
					double latDiff = base.latitude - lat;
					double lngDiff = base.longitude - lng;
					double distance = lngDiff * lngDiff * lngWeight + latDiff
							* latDiff * 1.2960000000000002e-07;
					if (distance < best) {
						nearest = lift;
						best = distance;
					}
				} catch (Exception e) {
				}
			}
		}

		// A match is returned only if the best weighted distance is below lngWeight times the same
		// constant. Otherwise the result is null.
		return best < lngWeight * 1.2960000000000002e-07 ? nearest : null;
	}

	public final Dictionary findLiftAt(double lat, double lng) {
		// x holds latitude and y holds longitude, matching how loadCache built liftRect from the
		// gbottom and gtop points.
		PointF point = new PointF((float) lat, (float) lng);
		RectF area = new RectF();
		double best = Double.MAX_VALUE;
		Dictionary found = null;
		for (Object item : this.lifts.items) {
			Dictionary lift = (Dictionary) item;

			try {
				MapGeometry geometry = (MapGeometry) lift.get("liftRect");
				area.set(geometry.bounds);
				// A negative inset grows the bounding box by 0.000208335 on every side, so points
				// just beside a lift's line still qualify.
				area.inset(-0.000208335F, -0.000208335F);
				if (area.contains(point.x, point.y)) {
					// Within the grown box, the lift with the smallest AppUtils.pointDistance from
					// start to end that is also under 0.00041667 is chosen. Lifts without liftRect
					// are skipped through the catch.
					double distance = AppUtils.pointDistance(geometry.start,
							geometry.end, point);
					if (distance < 0.0004166699945926666 && distance < best) {
						found = lift;
						best = distance;
					}
				}
			} catch (Exception e) {
			}
		}

		return found;
	}

	/**
	 * Finds the lift whose top or base point is closest to the given
	 * position, within the given range.
	 *
	 * @param lat latitude
	 * @param lng longitude
	 * @param canTop whether to measure to the top point instead of the base point
	 * @param unitOfMiles range used to weight and limit the distance
	 */
	public final Dictionary findNearestLift(double lat, double lng,
			boolean canTop, double unitOfMiles) {
		// Unlike findNearestBase, hidden lifts are not excluded here. The cutoff is lngWeight
		// times latWeight, so it depends on unitOfMiles to the fourth power.
		double latWeight = unitOfMiles * unitOfMiles;
		double lngWeight = this.scaleFactor * latWeight;
		double best = Double.MAX_VALUE;
		Dictionary nearest = null;
		for (Object item : this.lifts.items) {
			Dictionary lift = (Dictionary) item;
			try {
				CoordinateData point = (CoordinateData) lift.get(canTop ? "topPoint"
						: "basePoint");
				double latDiff = point.latitude - lat;
				double lngDiff = point.longitude - lng;
				double distance = lngDiff * lngDiff * lngWeight + latDiff
						* latDiff * latWeight;
				if (distance < best) {
					nearest = lift;
					best = distance;
				}
			} catch (Exception e) {
			}
		}

		return best < lngWeight * latWeight ? nearest : null;
	}

	public final void fetchFrom(int index) {
		DictionaryList urls = (DictionaryList) this.root.get("urls");
		Date now = new Date();
		Calendar calendar = AppUtils.calendar;
		calendar.setTime(now);
		// Calendar fields 11 and 12 are hour of day and minute. For example, 14:30 gives
		// minutesOfDay 870.
		int hourMinutes = calendar.get(11) * 60;
		this.minutesOfDay = calendar.get(12) + hourMinutes;

		// Pick the next source without a time window or whose window contains now
		Dictionary source = null;
		for (; index < urls.items.size(); index++) {
			source = (Dictionary) urls.get(index);
			// A window is half-open: startTime 480 and endTime 960 accept 8:00 through 15:59. A
			// source with startTime must also have endTime.
			if (source.get("startTime") == null
					|| this.minutesOfDay >= (int) ((NumberValue) source.get("startTime")).value
					&& this.minutesOfDay < (int) ((NumberValue) source.get("endTime")).value) {
				break;
			}
		}

		// Stored so onResponse reads blockStart and blockEnd from the same source that was
		// requested.
		this.urlIndex = index;
		// If the loop runs off the end, index equals the list size and the finishing branch runs.
		if (index < urls.items.size()) {
			String sourceUrl = source.getString("url");
			// Any lift-feed address is swapped for apiUrl, which is built from the resort id.
			String requestUrl = sourceUrl.contains("lift-feed") ? this.apiUrl
					: sourceUrl;
			displayTitle = source.getString("displayTitle");
			TappedApp.httpClient.requestData(this, requestUrl, null,
					this.refreshMillis);
		} else {
			this.loading = false;
			// After an error, lastChecked is left unchanged, so the next refresh is not held back
			// by the last successful check.
			if (this.hadError) {
				TappedApp.showToast(0,
						"Lift status information may be incomplete");
			} else {
				this.lastChecked = new Date();

				try {
					// This throws, and is caught, when timestampFormat or lastUpdated is null.
					this.lastUpdatedDate = this.timestampFormat
							.parse(this.lastUpdated);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Group lists are emptied first so repeated refreshes do not add lifts twice.
			for (Object groupItem : this.liftGroups.items) {
				((DictionaryList) ((Dictionary) groupItem).get("lifts")).clear();
			}

			int counted = 0;
			int open = 0;
			int standby = 0;

			// Copy fetched values onto the configured lifts and count them
			for (Object liftItem : this.lifts.items) {
				Dictionary lift = (Dictionary) liftItem;
				if (lift.get("hidden") == null) {
					String liftId = lift.getString("liftID");
					String name = lift.getString("name");
					for (Object fetchedItem : this.fetchedLifts.items) {
						Dictionary fetched = (Dictionary) fetchedItem;
						// A fetched entry matches on either liftID or name. The break sits inside
						// the counting branch, so a lift flagged ignoreInCount keeps taking values
						// from later matches too.
						if (!liftId.equals(fetched.getString("liftID"))
								&& !name.equals(fetched.getString("name"))) {
							continue;
						}

						for (String key : fetched.keys()) {
							lift.putItem(fetched.get(key), key);
						}

						if (!lift.getBoolean("ignoreInCount")) {
							int status = (int) ((NumberValue) lift.get("status")).value;
							counted++;
							// Status 1 always counts as open. Status 3 counts as open for app
							// types 5 and 13, and status 2 counts as open for type 7. Otherwise
							// status 2 counts as standby.
							if (status == 1
									|| status == 3
											&& (TappedApp.appType == 5 || TappedApp.appType == 13)
									|| status == 2 && TappedApp.appType == 7) {
								open++;
							} else if (status == 2) {
								standby++;
							}
							break;
						}
					}
				}
			}

			// The reorder is done while holding TrackLogStore.lock.
			synchronized (TrackLogStore.lock) {
				this.lifts.sort(true, "name");
			}

			for (Object liftItem : this.lifts.items) {
				Dictionary lift = (Dictionary) liftItem;
				if (lift.get("hidden") == null) {
					for (Object groupItem : this.liftGroups.items) {
						Dictionary group = (Dictionary) groupItem;
						String groupName = group.getString("groupName");
						// The single-group check is evaluated first, so a placeholder group
						// without groupKey is never dereferenced. Otherwise a lift joins the first
						// group whose key or name matches.
						if (this.liftGroups.items.size() != 1
								&& !group.getString("groupKey").equals(lift.getString("groupKey"))
								&& !groupName.equals(lift.getString("groupName"))) {
							continue;
						}
						((DictionaryList) group.get("lifts")).add(lift);
						break;
					}
				}
			}

			// openCount receives the number of counted lifts, while openLiftCount receives the
			// open total.
			this.openCount = counted;
			openLiftCount = new NumberValue(open);
			new NumberValue(standby);
			TappedApp.broadcastAction(liftsUpdatedAction);
		}
	}

	public final boolean refresh(boolean force) {
		if (this.root != null) {
			// A forced refresh uses zero, so any elapsed time since lastChecked allows a fetch.
			this.refreshMillis = force ? 0L : AppPrefs
					.getRefreshInterval("pref_refreshLifts");
			if (!this.loading
					&& System.currentTimeMillis()
							- this.lastChecked.getTime() > this.refreshMillis) {

				for (Object item : this.lifts.items) {
					// Every configured lift is reset to status 4 until a source reports it.
					DictionaryUtils.putNumber(4, (Dictionary) item, "status");
				}

				openLiftCount = null;
				this.lastUpdated = null;
				this.lastUpdatedDate = null;
				displayTitle = null;
				this.dayName = this.dayFormat.format(new Date());
				if (TappedApp.isNetworkAvailable()) {
					this.fetchedLifts = new DictionaryList(20);
					this.hadError = false;
					this.urlIndex = 0;
					this.loading = true;
					this.fetchFrom(0);
				} else {
					TappedApp.showNoInternetAlert("Lift status not available");
				}
			}

			// Returns true only when a fetch chain is now or still running.
			return this.loading;
		}
		return false;
	}

	public final void loadCache() {
		// Resetting to the epoch lets the first refresh pass the interval check.
		this.lastChecked = new Date(0L);
		Dictionary config;

		// The summer configuration is tried first and falls back to "Lifts" when absent.
		if (TappedApp.resort.summer) {
			config = (Dictionary) AppUtils.loadDictionary(null, "Lifts_summer");
		} else {
			config = null;
		}

		if (config == null) {
			config = (Dictionary) AppUtils.loadDictionary(null, "Lifts");
		}

		this.root = config;
		this.liftGroups = null;
		this.keyList = null;
		this.openCount = 0;
		if (config != null) {
			String dateFormat = config.getString("dateFormat");
			if (dateFormat != null) {
				this.timestampFormat = new SimpleDateFormat(dateFormat);
			}

			this.lifts = (DictionaryList) this.root.get("lifts");

			for (Object item : this.lifts.items) {
				Dictionary lift = (Dictionary) item;
				lift.put(TappedApp.getDrawableResourceId(lift.getString("icon")),
						"liftImage");
				HashMap values = lift.values;
				if (values.containsKey("gbottom") && values.containsKey("gtop")) {
					String top = lift.getString("gtop");
					String bottom = lift.getString("gbottom");
					PointF topPoint = AppUtils.parsePointF(top);
					PointF bottomPoint = AppUtils.parsePointF(bottom);
					MapGeometry geometry = new MapGeometry();
					geometry.start = bottomPoint;
					geometry.end = topPoint;
					// The four branches order the corners so left is at most right and top is at
					// most bottom, whichever end of the lift is further along each axis.
					if (bottomPoint.x < topPoint.x) {
						if (topPoint.y < bottomPoint.y) {
							geometry.bounds = new RectF(bottomPoint.x, topPoint.y,
									topPoint.x, bottomPoint.y);
						} else {
							geometry.bounds = new RectF(bottomPoint.x, bottomPoint.y,
									topPoint.x, topPoint.y);
						}
					} else if (topPoint.y < bottomPoint.y) {
						geometry.bounds = new RectF(topPoint.x, topPoint.y,
								bottomPoint.x, bottomPoint.y);
					} else {
						geometry.bounds = new RectF(topPoint.x, bottomPoint.y,
								bottomPoint.x, topPoint.y);
					}

					lift.putItem(geometry, "liftRect");
					lift.putItem(parsePoint(bottom), "basePoint");
					lift.putItem(parsePoint(top), "topPoint");
				}
			}

			this.liftGroups = (DictionaryList) this.root.get("liftGroups");
			this.keyList = (DictionaryList) this.root.get("keys");
			if (this.keyList == null) {
				this.keyList = new DictionaryList(propertyKeys.length);
				String[] keys = propertyKeys;
				int count = keys.length;

				for (int i = 0; i < count; ++i) {
					this.keyList.add(new StringValue(keys[i]));
				}
			}

			DictionaryList colors = (DictionaryList) this.root.get("iconColors");
			int size = colors.items.size();

			for (int i = 0; i < size; ++i) {
				int color = AppUtils.parseIntOrDefault(colors.get(i).toString());
				iconColors[i] = color;
				// Masking with 0xAA lowers the alpha: 0xFF336699 becomes 0xAA336699, and alpha
				// 0x80 stays 0x80.
				iconColorsFaded[i] = color & 0xAAFFFFFF;
			}

			this.siUnits = this.root.getBoolean("SIUnits");
			// 600000 ms is passed as the default interval.
			refreshInterval = RemoteDataCache.getRefreshInterval(this.root,
					600000L);
		} else {
			this.lifts = new DictionaryList(0);
		}
	}
}
