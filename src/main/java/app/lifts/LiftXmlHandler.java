/*
 * Parses a lift status XML feed with SAX. Each lift becomes a Dictionary of liftID, status code,
 * hours and group fields and is added to the shared loader's fetchedLifts; some formats instead
 * update the status of lifts already in state.lifts. The feed layout is chosen on every start and
 * end callback by resolving the app type, so one handler serves many formats. Attribute-based
 * formats are handled entirely in startElement. Text-based formats open a lift in startElement,
 * gather text into currentText through characters, and fill or finish the lift in endElement,
 * while inSection and inArea carry position between callbacks.
 */
package app.lifts;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryUtils;
import data.NumberValue;
import feed.FeedTypeResolver;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class LiftXmlHandler extends DefaultHandler {

	/**
	 * Loader whose fetchedLifts, lifts, lastUpdated, url, dayName and mergeHours are used by both
	 * callbacks; the handler holds the same instance it was given, so every change lands in the
	 * caller's loader.
	 */
	public final LiftStatusLoader state;
	/**
	 * Text buffer for the current element: null means text is ignored, and the empty string set by
	 * startElement switches collection on.
	 */
	public String currentText;
	/** True if the parser is inside the row for the current day */
	public boolean inSection;
	/** True if the parser is inside the matching area */
	public boolean inArea;
	/**
	 * Lift being built across several child elements in the text-based formats; it is added to
	 * fetchedLifts and cleared when its closing lift element ends.
	 */
	public Dictionary currentLift;

	public LiftXmlHandler(LiftStatusLoader state) {
		this.state = state;
	}

	/**
	 * SAX may split one element's text over several calls, so chunks are appended rather than
	 * assigned, and nothing is kept unless startElement has set currentText.
	 */
	@Override
	public final void characters(char[] buffer, int start, int lenght) {
		if (currentText != null) {
			currentText += String.valueOf(buffer, start, lenght);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// Runs only while text is being collected, a lift is being built or the area read ends.
		// Resetting currentText at the end stops one element's text from leaking into the next.
		if (currentLift != null || currentText != null || inArea && localName.equals("area")) {
			// Both callbacks resolve the feed type separately, so their branches only pair up if
			// the app type stays the same during a parse.
			switch (FeedTypeResolver.resolve(TappedApp.appType)) {
			case 1:
			case 10:
				// For these types only timestamp sets currentText in startElement, so this stores
				// the timestamp text.
				state.lastUpdated = currentText;
				break;
			case 6:
				// A closing lift hands the finished Dictionary to fetchedLifts; Name and Status
				// after it are not collected until the next lift opens, because startElement
				// checks currentLift.
				if (localName.equals("lift")) {
					state.fetchedLifts.add(currentLift);
					currentLift = null;
				}
				if (localName.equals("LastUpdate")) {
					state.lastUpdated = currentText;
				}
				if (localName.equals("Name")) {
					currentLift.put(currentText, "name");
				} else if (localName.equals("Status")) {
					// Example: "Standby" gives 2, and any text other than Open, Closed or Standby
					// gives 4.
					int status = currentText.equals("Open") ? 1 : (currentText
							.equals("Closed") ? 0 : (currentText
							.equals("Standby") ? 2 : 4));
					DictionaryUtils.putNumber(status, currentLift, "status");
				}
				break;
			case 9: {
				if (localName.equals("lift")) {
					// A night time collected from night_hours is appended to the day time, so
					// "9-4" with night "6-9" becomes "9-4 (Night: 6-9)"; mergeHours is called
					// after this join, so it sees the combined openTime.
					String night = currentLift.getString("nightOpenTime");
					if (night != null) {
						currentLift.put(currentLift.get("openTime") + " (Night: " + night + ')', "openTime");
					}
					state.mergeHours(currentLift);
					state.fetchedLifts.add(currentLift);
					currentLift = null;
				} else if (localName.equals("title")) {
					currentLift.put(currentText, "liftID");
				} else if (localName.equals("status")) {
					int status = currentText.equals("Open") ? 1
							: (currentText.equals("Closed") ? 0
									: (currentText.equals("Hold") ? 2
											: (currentText.equals("Expected") ? 5 : 4)));
					DictionaryUtils.putNumber(status, currentLift, "status");
				} else if (localName.equals("day_hours")) {
					currentLift.put(currentText, "openTime");
				} else if (localName.equals("night_hours")) {
					// An empty night_hours element leaves nightOpenTime unset, so no Night suffix
					// is added when the lift closes.
					if (currentText.length() > 0) {
						currentLift.put(currentText, "nightOpenTime");
					}
				}
			}
				break;
			case 11:
			case 13: {
				if (localName.equals("Lift")) {
					state.mergeHours(currentLift);
					state.fetchedLifts.add(currentLift);
					currentLift = null;
				} else if (localName.equals(state.dayName)) {
					inSection = false;
				} else if (currentText != null && localName.equals("LastUpdate")) {
					state.lastUpdated = currentText;
				} else if (localName.equals("Name")) {
					currentLift.put(currentText, "liftID");
				} else if (localName.equals("Status")) {
					// Order of tests matters: "Open" matches first and gives 1, while "Opening
					// soon" only passes the later startsWith test and gives 5; any text starting
					// with Closed gives 0, and Delayed and Scheduled both give 3.
					int status = currentText.equals("Open") ? 1
							: (currentText.startsWith("Closed") ? 0
									: ((currentText.equals("Hold") || currentText
											.equals("Wind Hold")) ? 2
											: (currentText.equals("Delayed") ? 3
													: (currentText
															.equals("Expected")
															|| currentText
																	.startsWith("Open") ? 5
															: (currentText
																	.equals("Scheduled") ? 3
																	: 4)))));
					DictionaryUtils.putNumber(status, currentLift, "status");
				} else if (inSection && localName.equals("Open")) {
					// Open and Close are stored only inside the current day's row, so other days'
					// times never reach the lift.
					currentLift.put(currentText, "openTime");
				} else if (inSection && localName.equals("Close")) {
					currentLift.put(currentText, "closeTime");
				} else if (localName.equals("MountainAreaName")) {
					currentLift.put(currentText, "groupKey");
				}
			}
				break;
			case 14:
				// Only updated sets currentText for this type, so it is the one element recorded
				// here.
				if (localName.equals("updated")) {
					state.lastUpdated = currentText;
				}
				break;
			case 15:
				if (localName.equals("updated")) {
					state.lastUpdated = currentText;
				}
				break;
			case 16:
				// Only last_updated sets currentText for this type.
				if (localName.equals("last_updated")) {
					state.lastUpdated = currentText;
				}
				break;
			case 18:
				// This mirrors startElement: area and updated text are handled only when not in
				// summer. Closing an area ends the span where lifts are read.
				if (!TappedApp.resort.summer) {
					if (localName.equals("area")) {
						if (inArea) {
							inArea = false;
						}
					} else if (localName.equals("updated")) {
						state.lastUpdated = currentText;
					}
				}
				break;
			case 20:
				if (localName.equals("updated")) {
					state.lastUpdated = currentText;
				}
				break;
			case 24:
			case 23:
				// Types 23 and 24 both collect datetime and liftdatetime text, and whichever ends
				// last sets lastUpdated.
				if (localName.equals("datetime") || localName.equals("liftdatetime")) {
					state.lastUpdated = currentText;
				}
				break;
			}
			currentText = null;
		}
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attr) {
		// Types with no case here fall to default, and the element is ignored.
		switch (FeedTypeResolver.resolve(TappedApp.appType)) {
		case 1:
		case 10: {
			if (localName.equals("timestamp")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				// Each lift is complete from its attributes, so it is added at once without using
				// currentLift.
				lift.put(attr.getValue("heading"), "liftID");
				String status = attr.getValue("status");
				// Example: "automatic" gives 6, "hold" gives 2, and any unlisted value gives 4.
				int code = status.equals("open") ? 1 : (status
						.equals("closed") ? 0 : (status.equals("hold") ? 2 : (status
						.equals("automatic") ? 6 : 4)));
				DictionaryUtils.putNumber(code, lift, "status");
				state.fetchedLifts.add(lift);
			}
			break;
		}
		case 2: {
			if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				int status = AppUtils.parseStatus(attr.getValue("lift_status"));
				// Only parsed codes 0 and 1 are stored; any other result leaves the lift with no
				// status key.
				if (status == 0 || status == 1) {
					DictionaryUtils.putNumber(status, lift, "status");
				}
				state.fetchedLifts.add(lift);
			}
		}
			break;
		case 6:
			if (localName.equals("LastUpdate")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				currentLift = new Dictionary();
				currentLift.put(attr.getValue("hours"), "openTime");
				// mergeHours runs as soon as openTime is set from the hours attribute, before Name
				// and Status are read from child elements.
				state.mergeHours(currentLift);
			} else if (currentLift != null) {
				if (localName.equals("Name") || localName.equals("Status")) {
					currentText = "";
				}
			}
			break;
		case 7: {
			// The lifttrails element carries the update time as an attribute, so no text is
			// collected for this type.
			if (localName.equals("lifttrails")) {
				state.lastUpdated = attr.getValue("lastupdated");
			} else if ("lift".equals(attr.getValue("type"))) {
				Dictionary lift = new Dictionary();
				String id = attr.getValue("id");
				lift.put(id, "liftID");
				String status = attr.getValue("status");
				int code;
				if (status.equals("Open")) {
					code = 1;
				} else if (status.equals("Closed")) {
					code = 0;
				} else if (status.equals("Delayed")) {
					code = 3;
				} else if (status.equals("Scheduled")) {
					code = 5;
				} else if (status.equals("Windhold")
						|| status.equals("Weather Hold")
						|| status.equals("Maintenance Hold")) {
					code = 2;
				} else {
					code = 4;
				}
				lift.put(new NumberValue(code), "status");
				String hours = attr.getValue("hoursOfOperation");
				// specialHours is used only when hoursOfOperation is missing; if both are missing,
				// openTime is not set before mergeHours.
				if (hours == null) {
					hours = attr.getValue("specialHours");
				}
				if (hours != null) {
					lift.put(hours, "openTime");
				}
				state.mergeHours(lift);
				lift.put(attr.getValue("message"), "liftMessage");
				state.fetchedLifts.add(lift);
				// Every lift except the one whose id is "11" gets its location as groupKey.
				if (!id.equals("11")) {
					lift.put(attr.getValue("location"), "groupKey");
				}
			} else if (attr.getValue("liftname") != null) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				String getAttr = attr.getValue("open");
				String gotAttr = attr.getValue("difficulty");
				int status = getAttr != null ? (getAttr.equals("Yes") ? 1 : (getAttr.equals("No") ? 0 : 4)) : 4;
				lift.put(new NumberValue(status), "status");
				lift.put(attr.getValue("liftname"), "groupKey");
				if (gotAttr != null) {
					lift.put(gotAttr, "difficulty");
				}
				state.fetchedLifts.add(lift);
			}
		}
			break;
		case 8: {
			if (localName.equals("lifttrails")) {
				state.lastUpdated = attr.getValue("lastupdated");
			} else if (localName.equals("lift")) {
				String idAttr = attr.getValue("id");
				// No new lift is made here: the first lift in state.lifts with the same liftID has
				// its status replaced, e.g. statusID "7" gives 3; an unmatched id changes nothing.
				for (Dictionary lift : state.lifts.items) {
					if (lift.getString("liftID").equals(idAttr)) {
						String statusAttr = attr.getValue("statusID");
						int status = statusAttr != null ? (statusAttr
								.equals("1") ? 1
									: (statusAttr.equals("3") ? 0
										: (statusAttr.equals("7") ? 3
											: (statusAttr.equals("2") ? 2 : 4))))
									: 4;
						DictionaryUtils.putNumber(status, lift, "status");
						break;
					}
				}
			}
		}
			break;
		case 9: {
			if (localName.equals("lift")) {
				currentLift = new Dictionary();
			} else if (currentLift != null) {
				// Only these four children of a lift are collected; endElement maps them to
				// liftID, status and the day and night times.
				if (localName.equals("title")
						|| localName.equals("status")
						|| localName.equals("day_hours")
						|| localName.equals("night_hours")) {
					currentText = "";
				}
			}
		}
			break;
		case 11:
		case 13: {
			// LastUpdate is collected only while lastUpdated is null, so the first one in the
			// document is kept.
			if (state.lastUpdated == null && localName.equals("LastUpdate")) {
				currentText = "";
			} else if (localName.equals("Lift")) {
				currentLift = new Dictionary();
			} else if (currentLift != null && (localName.equals("Name") || localName.equals("Status")
					|| localName.equals("MountainAreaName"))) {
				currentText = "";
			} else if (currentLift != null && localName.equals(state.dayName)) {
				inSection = true;
			} else if (inSection) {
				// Opening times are only read from the current day's row
				if (localName.equals("Open") || localName.equals("Close")) {
					currentText = "";
				}
			}
		}
			break;
		case 14: {
			if (localName.equals("updated")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				String idAttr = attr.getValue("id");
				// Like type 8, this updates matching lifts in state.lifts in place; "onHold" gives
				// 2, "scheduled" gives 5, and a missing status gives 4.
				for (Dictionary lift : state.lifts.items) {
					if (lift.getString("liftID").equals(idAttr)) {
						String statusAttr = attr.getValue("status");
						int status = statusAttr != null ? (statusAttr
								.equals("open") ? 1
									: (statusAttr.equals("closed") ? 0
											: (statusAttr.equals("onHold") ? 2 :
												statusAttr.equals("scheduled") ? 5 :
												4)))
									: 4;
						DictionaryUtils.putNumber(status, lift, "status");
						break;
					}
				}
			}
		}
			break;
		case 15: {
			if (localName.equals("updated")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				String statusAttr = attr.getValue("status");
				int status = statusAttr != null ? (statusAttr.equals("Open") ? 1 : (statusAttr
						.equals("Closed") ? 0 : 4)) : 4;
				DictionaryUtils.putNumber(status, lift, "status");
				state.fetchedLifts.add(lift);
			}
		}
			break;
		case 16: {
			if (localName.equals("last_updated")) {
				currentText = "";
			} else if (localName.equals("item")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("liftID"), "liftID");
				String statusAttr = attr.getValue("status");
				int status = statusAttr != null ? (statusAttr.equals("Open") ? 1
						: (statusAttr.equals("Closed") ? 0
							: (statusAttr.equals("Standby") ? 2 : 4)))
						: 4;
				lift.put(new NumberValue(status), "status");
				lift.put(attr.getValue("hoursOfOperation"), "openTime");
				state.mergeHours(lift);
				state.fetchedLifts.add(lift);
			}
		}
			break;
		case 18: {
			// Summer and winter read different element sets from this feed.
			if (TappedApp.resort.summer) {
				if (localName.equals("walksBikeStatus")) {
					state.lastUpdated = attr.getValue("updated");
				} else if (localName.equals("lift")) {
					Dictionary lift = new Dictionary();
					// A summer lift gets 1 only when status is exactly "open"; anything else gives
					// 0.
					int status = attr.getValue("status").equals("open") ? 1 : 0;
					lift.put(new NumberValue(status), "status");
					lift.put(attr.getValue("name"), "liftID");
					lift.put("Summer Lift", "groupKey");
					// Opening and closing times are joined with an en dash, so "9:00" and "17:00"
					// give "9:00–17:00".
					lift.put(String.format(
							"%s\u2013%s",
							attr.getValue("openingTime"),
							attr.getValue("closingTime")), "liftHours");
					state.fetchedLifts.add(lift);
				} else if (localName.equals("trail")) {
					String name = attr.getValue("type");
					// Only trails whose type is "Village Status" are kept, and that type text
					// becomes their groupKey.
					if ("Village Status".equals(name)) {
						Dictionary lift = new Dictionary();
						int status = attr.getValue("status").equals("open") ? 1 : 0;
						lift.put(new NumberValue(status), "status");
						lift.put(attr.getValue("name"), "liftID");
						lift.put(name, "groupKey");
						state.fetchedLifts.add(lift);
					}
				}
			} else {
				// In winter only lifts inside the one named area are read; inArea is set here and
				// cleared when that area closes in endElement.
				if (localName.equals("area")) {
					String nameAttr = attr.getValue("name");
					if (nameAttr.equals("Thredbo")) {
						inArea = true;
					}
				} else if (inArea) {
					if (state.lastUpdated == null && localName.equals("updated")) {
						currentText = "";
					} else if (localName.equals("lift")) {
						Dictionary lift = new Dictionary();
						lift.put(attr.getValue("id"), "liftID");
						lift.put(attr.getValue("name"), "name");
						// Status is lowercased before the tests, so "Normal" and "OPEN" both give
						// 1.
						String nameAttr = attr.getValue("status") != null ? attr.getValue("status").toLowerCase() : null;
						int status = nameAttr != null ? (nameAttr.equals("open")
								|| nameAttr.equals("normal") ? 1
								: (nameAttr.equals("closed") ? 0
								: (nameAttr.equals("standby") ? 2
								: 4)))
								: 4;
						lift.put(new NumberValue(status), "status");
						lift.put(attr.getValue("hours"), "openTime");
						state.mergeHours(lift);
						state.fetchedLifts.add(lift);
					}
				}
			}
		}
			break;
		case 19: {
			if (localName.equals("report")) {
				state.lastUpdated = attr.getValue("updated");
			} else if (localName.equals("area")) {
				// The area name is kept in state.url and stamped as groupName on each lift that
				// follows, until the next area replaces it.
				state.url = attr.getValue("name");
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("name"), "liftID");
				String nameAttr = attr.getValue("status") != null ? attr.getValue("status").toLowerCase() : null;
				int status = nameAttr != null ? (nameAttr.equals("open") ? 1
						: (nameAttr.equals("close") ? 0
						: (nameAttr.equals("onhold") ? 2
						: 4)))
						: 4;
				DictionaryUtils.putNumber(status, lift, "status");
				if (state.url != null) {
					lift.put(state.url, "groupName");
				}
				lift.put(attr.getValue("hours"), "openTime");
				lift.put(attr.getValue("waitTime"), "waitTime");
				state.mergeHours(lift);
				state.fetchedLifts.add(lift);
			}
		}
			break;
		case 20:
			if (localName.equals("updated")) {
				currentText = "";
			} else if (localName.equals("area")) {
				String nameAttr = attr.getValue("name");
				// The area name is kept in state.url and stamped as groupKey on each lift that
				// follows.
				state.url = nameAttr;
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				String nameAttr = attr.getValue("status").toLowerCase();
				// Example: "Wind Hold" lowercases to "wind hold" and gives 2, while "Delayed"
				// gives 3.
				int status = nameAttr.equals("open") ? 1
						: (nameAttr.equals("closed") ? 0
						: (nameAttr.equals("delayed") ? 3 :
							nameAttr.equals("scheduled") ? 5 :
							nameAttr.equals("wind hold") ? 2 : 4));
				DictionaryUtils.putNumber(status, lift, "status");
				if (state.url != null) {
					lift.put(state.url, "groupKey");
				}
				lift.put(attr.getValue("hours"), "openTime");
				state.mergeHours(lift);
				state.fetchedLifts.add(lift);
			}
			break;
		case 23: {
			if (localName.equals("datetime") || localName.equals("liftdatetime")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				String nameAttr = attr.getValue("status").toLowerCase();
				int status = nameAttr.equals("open") ? 1
						: (nameAttr.equals("closed") ? 0
						: (nameAttr.equals("standby") ? 2
						: (nameAttr.equals("scheduled") ? 5
						: 4)));
				lift.put(new NumberValue(status), "status");
				lift.put(attr.getValue("hours"), "openTime");
				state.mergeHours(lift);
				// groupKey is taken from liftarea only in summer. Otherwise lifts have no
				// group.
				if (TappedApp.resort.summer) {
					lift.put(attr.getValue("liftarea"), "groupKey");
				}
				state.fetchedLifts.add(lift);
			}
			break;
		}
		// Type 24 handles lifts exactly as type 23 does, and endElement shares its datetime
		// branch.
		case 24: {
			if (localName.equals("datetime") || localName.equals("liftdatetime")) {
				currentText = "";
			} else if (localName.equals("lift")) {
				Dictionary lift = new Dictionary();
				lift.put(attr.getValue("id"), "liftID");
				String nameAttr = attr.getValue("status").toLowerCase();
				int status = nameAttr.equals("open") ? 1
						: (nameAttr.equals("closed") ? 0
						: (nameAttr.equals("standby") ? 2
						: (nameAttr.equals("scheduled") ? 5
						: 4)));
				lift.put(new NumberValue(status), "status");
				lift.put(attr.getValue("hours"), "openTime");
				state.mergeHours(lift);
				if (TappedApp.resort.summer) {
					lift.put(attr.getValue("liftarea"), "groupKey");
				}
				state.fetchedLifts.add(lift);
			}
			break;
		}
		default:
			break;
		}
	}
}
