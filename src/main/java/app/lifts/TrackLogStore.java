/*
 * Keeps ski track logs stored as TrackLog_ files in the app's files folder. It turns raw GPS
 * points into run tracks with drop, distance, duration and speed figures, and sums those into
 * per-log and per-list totals. It also renders a log as a bitmap overlay and exports it as KML.
 * splitTracks finds turning points in a smoothed altitude series and matches them to lifts, then
 * hands each top-to-bottom span to buildTrack. buildLog and addLog wrap the resulting tracks into
 * a log dictionary. loadSeasonLogs and loadAllLogs hand TrackLoadTask jobs to one background
 * executor and return their lists at once; refreshSeason clears both lists so the next call
 * rebuilds them. The segments buffer, calendar, strokePaint and logCache are shared instance
 * state; logCache is accessed only inside synchronized(lock).
 */
package app.lifts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.welriria.app.TappedApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import geo.GpxPointWriter;
import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.NumberValue;
import data.TrackPoint;
import sorting.SortComparator;

public final class TrackLogStore {
	/**
	 * Broadcast after the log lists or totals change: refreshSeason, deleteLog and addLog send
	 * logsUpdatedAction, and deleteLog and addLog also send seasonLogsUpdatedAction.
	 */
	public static final String logsUpdatedAction = TappedApp.packageName + ".logsUpdated";
	public static final String seasonLogsUpdatedAction = TappedApp.packageName + ".seasonLogsUpdated";

	public static final TrackLogStore instance;
	/**
	 * Guards every get, put and remove on logCache.
	 */
	public static final Object lock = new Object();
	/**
	 * Read once when the class loads; refreshSeason later writes its "values" and "state" entries.
	 */
	public static final Dictionary seasonYearParameters = (Dictionary) AppUtils.readObject(null, "SeasonYearParameters");

	/**
	 * splitTracks records at most this many turning points per log and ignores any further ones.
	 */
	private static final int maxSegments = 250; //Capacity of the segments array
	/**
	 * Used as 10 m of altitude in buildTrack and splitTracks, and as 10 s of time gap in
	 * buildTrack.
	 */
	private static final int trailMergeThreshold = 10; //Altitude (m) and time (s) tolerance used when trimming tracks

	public static final SimpleDateFormat fileDateFormat = new SimpleDateFormat("yy_MM_dd");
	/**
	 * Parses names of the form written by fileNameFor, so the two must stay in step.
	 */
	public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("'TrackLog_'yy_MM_dd'.plist'");
	public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d");
	public static final SimpleDateFormat longDateFormat = new SimpleDateFormat("MMM d yyyy");

	/**
	 * Shared by loadSeasonLogs and refreshSeason, which both overwrite its fields before reading
	 * it.
	 */
	public final GregorianCalendar calendar = new GregorianCalendar();
	/**
	 * One worker thread, so load tasks run one after another in the order they were submitted.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * A null list means not loaded; loadSeasonLogs and loadAllLogs rebuild it on their next call.
	 */
	public DictionaryList seasonLogs;
	public DictionaryList allLogs;
	/**
	 * Inclusive range of season years that loadSeasonLogs filters on. addLog updates seasonLogs
	 * only when lastYear equals the resort's lastYear.
	 */
	public int firstYear;
	public int lastYear;
	public int currentYear = calendar.get(Calendar.YEAR);

	public LogTotals seasonTotals = new LogTotals();
	public LogTotals allTotals = new LogTotals();


	/// <summary>
	/// Manages the collection of ski logs for the current season<br/>
	/// and all ski logs in the log folder.
	/// </summary>
	static {
		// Built when the class is first used, so the constructor's preallocation happens once.
		instance = new TrackLogStore();
	}

	/**
	 * Preallocates all turning-point slots so that splitTracks refills them instead of allocating
	 * per log. strokePaint is shared by every renderTrackBitmap call.
	 */
	public TrackLogStore() {
		segments = new TurningPoint[maxSegments];
		for (int i = 0; i < maxSegments; i++)
			segments[i] = new TurningPoint();

		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		logCache = new CachingLruCache(this, 60, 1);
	}


	/**
	 * Returns null when the name does not match fileNameFormat; the parse exception is printed,
	 * not thrown.
	 */
	public static Date parseFileDate(String fileName) {
		Date date = null;
		try {
			date = fileNameFormat.parse(fileName);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		return date;
	}

	/**
	 * Returns null for a log with no entries. Each run whose trackEnabled flag is set becomes one
	 * placemark. Its number counts enabled runs only, so two disabled runs do not leave gaps. Its
	 * coordinates cover points trackStartPoint through trackEndPoint inclusive.
	 */
	public static String buildKml(Dictionary log) {
		DictionaryList runs = (DictionaryList) log.get("logRuns");
		ArrayList logPoints;
		ArrayList<?> items;

		String kml = null;
		GpxPointWriter point = new GpxPointWriter();
		if (log.entries.size() > 0) {
			logPoints = ((DictionaryList) log.get("logPoints")).items;
			StringBuilder builder = new StringBuilder(AppUtils.readAsset("kml_prefix.txt"));
			String placemark = AppUtils.readAsset("kml_placemark.txt");
			StringBuffer coords = null;
			Dictionary run;
			int runNumber = 1;

			items = runs.items;
			for (Object obj : items) {
				run = (Dictionary) obj;
				if (run.getFlag("trackEnabled")) {
					int startPoint = (int) ((NumberValue) run.get("trackStartPoint")).longValue;
					int endPoint = (int) ((NumberValue) run.get("trackEndPoint")).longValue;

					// Initial capacity assumes about 25 characters per coordinate triple.
					coords = new StringBuffer((endPoint - startPoint) * 25);
					while (startPoint <= endPoint) {
						point.setPoint((TrackPoint) logPoints.get(startPoint++));
						// KML coordinates are longitude, latitude, altitude.
						coords.append(String.format("%.6f,%.6f,%.0f ", point.position.longitude, point.position.latitude, point.altitude));
					}
					// The placemark asset is a format string that takes the run number and then
					// the coordinate text.
					builder.append(String.format(placemark, runNumber++, coords));
				}
			}

			// Closes the document opened by the kml_prefix asset.
			kml = builder.append("</Document>\n</kml>").toString();
		}

		return kml;
	}

	public static String fileNameFor(Date sdkDate) {
		return String.format("%s%s.plist", "TrackLog_", fileDateFormat.format(sdkDate));
	}

	/**
	 * Logs from before the current season start get the year in their label; otherwise the label
	 * is "Today" when AppUtils.isSameDay holds, else month and day.
	 */
	public static String dateLabel(Dictionary log) {
		Date date = ((JsonDate) log.get("logDate")).date;

		if (date.before(TappedApp.resort.seasonStart))
			return longDateFormat.format(date);
		else if (AppUtils.isSameDay(null, date))
			return "Today";
		else
			return shortDateFormat.format(date);
	}

	/**
	 * Returns names only, in whatever order the file system lists them.
	 */
	public static ArrayList listLogFiles() {
		String[] fileNames = TappedApp.filesDir.list();
		ArrayList logFiles = new ArrayList(30);
		String fileName;
		int i = 0;
		for (int len = fileNames.length; i < len; ) {
			fileName = fileNames[i++];
			if (fileName.startsWith("TrackLog_"))
				logFiles.add(fileName);
		}

		return logFiles;
	}

	/**
	 * Scans the half-open range start to end after clamping start to 0 and end to the list size.
	 * It returns the index of the highest or lowest altitude, keeping the first of equal values.
	 * Returns the clamped start when the range is empty. When seeking the greatest, the search
	 * starts from 0, so only positive altitudes can win. Example: altitudes 1200, 1250, 1250 with
	 * greatest true give index 1.
	 */
	public static int extremeAltitudeIndex(ArrayList logPoints, boolean greatest, int start, int end) {
		GpxPointWriter point = new GpxPointWriter();
		int i;
		double altitudeTarget = greatest ? 0 : Double.MAX_VALUE;
		double val;

		if ((i = start) < 0) i = 0;
		if (end > logPoints.size()) end = logPoints.size();
		int targetIndex = i;
		for (; i < end; i++) {
			point.setPoint((TrackPoint) logPoints.get(i));
			val = point.altitude;
			if ((val > altitudeTarget && greatest)
				|| (val < altitudeTarget && !greatest)) {
				targetIndex = i;
				altitudeTarget = val;
			}
		}
		return targetIndex;
	}

	/**
	 * Removes unusable points from a stored point list in place and returns the same list, or null
	 * when the file cannot be read.
	 */
	public static DictionaryList loadLog(String filePath) {
		DictionaryList runs = (DictionaryList) AppUtils.readObject(TappedApp.filesDir, filePath);

		if (runs != null) {
			ArrayList items = runs.items;
			int i = items.size();
			// Walks backwards so that removing item i does not shift the indices still to be
			// visited.
			while (--i >= 0) {
				TrackPoint point = (TrackPoint) items.get(i);

				int versionNumber = GpxPointWriter.formatVersion;
				byte[] data = point.data;
				double minAltitude = GpxPointWriter.minAltitude;
				//Keep points up to 30 m/s at or above the minimum; drop the rest and unreadable ones
				if (data.length == 48) {
					DoubleBuffer doubleBuffer = ByteBuffer.wrap(data).asDoubleBuffer();
					if (doubleBuffer.get(4) <= 30 && doubleBuffer.get(3) >= minAltitude)
						continue;
				} else {
					try {
						GpxPointWriter entry = (GpxPointWriter) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
						if (entry.speed <= 30 && entry.altitude >= minAltitude)
							continue;
					}
					catch (Exception ex) {
					}
				}

				items.remove(i);
			}
		}

		return runs;
	}

	/**
	 * Sums logDrop and logDistance as floats and counts the logs; a null list gives all-zero
	 * totals.
	 */
	public static LogTotals summarize(DictionaryList logs) {
		LogTotals summary = new LogTotals();
		double f;

		if (logs != null) {
			Dictionary log;

			ArrayList items = logs.items;
			for (Object item : items) {
				log = (Dictionary) item;
				summary.vertical += (float) ((NumberValue) log.get("logDrop")).doubleValue;
				summary.distance += (float) ((NumberValue) log.get("logDistance")).doubleValue;
				f = ((NumberValue) log.get("logDuration")).doubleValue;
				((DictionaryList) log.get("logRuns")).items.size();
				summary.count++;
			}
		}

		return summary;
	}

	/**
	 * Returns null unless the range has more than four steps (start 10 needs end 15 or more), or
	 * when the run drops 10 m or less below the lift top. liftTopAltitude comes from the lift's
	 * topAlt and falls back to the entry point's altitude when topAlt is missing or 0.
	 */
	public static Dictionary buildTrack(ArrayList logPoints, int startIndex, int endIndex, Dictionary liftData) {
		Dictionary track = null;

		if (endIndex > startIndex + 4) {
			GpxPointWriter entry = new GpxPointWriter((TrackPoint) logPoints.get(startIndex));
			GpxPointWriter exitPoint = new GpxPointWriter((TrackPoint) logPoints.get(endIndex));
			double duration = exitPoint.time - entry.time;
			NumberValue num;
			double liftTopAltitude;
			if (liftData != null && (num = (NumberValue) liftData.get("topAlt")) != null)
				liftTopAltitude = num.doubleValue;
			else
				liftTopAltitude = 0;
			if (liftTopAltitude == 0)
				liftTopAltitude = entry.altitude;

			// Outside raw mode, the lift ride at the front and the idle points at the back are
			// kept out of the start time and duration. The stored trackStartPoint is still
			// startIndex.
			if (!TappedApp.resort.config.getBoolean("rawTracks")) {
				GpxPointWriter previousPoint = new GpxPointWriter();
				int i;
				int runStart;

				//The run starts at the last point before the altitude first drops below the entry altitude
				for (i = startIndex + 1; ; i++) {
					if (i >= endIndex) {
						runStart = startIndex;
						break;
					}
					previousPoint.setPoint((TrackPoint) logPoints.get(i));
					if (previousPoint.altitude < entry.altitude - trailMergeThreshold) {
						runStart = i - 1;
						entry.setPoint((TrackPoint) logPoints.get(runStart));
						break;
					}
				}

				if (endIndex <= runStart)
					return track;

				//Walk back from the end over points separated from their predecessor by long time gaps
				GpxPointWriter lastPoint = new GpxPointWriter();
				double lastTime;
				i = endIndex;
				do {
					lastPoint.setPoint((TrackPoint) logPoints.get(i));
					i--;
					previousPoint.setPoint((TrackPoint) logPoints.get(i));
					lastTime = lastPoint.time;
				} while (lastTime > previousPoint.time + trailMergeThreshold && i > runStart);
				duration = lastTime - entry.time;
			}

			// Raw mode skips the drop test, so every range long enough becomes a track.
			if (liftTopAltitude > exitPoint.altitude + trailMergeThreshold || TappedApp.resort.config.getBoolean("rawTracks")) {
				track = new Dictionary();
				double speed;
				double speedSamples[] = new double[4];
				double maxSpeed = 0;
				double distance = 0;
				GpxPointWriter previousPoint = new GpxPointWriter();
				int i = 0;
				DictionaryList speeds = new DictionaryList(endIndex - startIndex + 1);
				ArrayList speedItems = speeds.items;
				double lastDistance;
				double altitude = 0;
				double lastTime = 0;
				double lastSpeed = 0;
				double lat = 0;
				double lng = 0;
				double averageSpeed = 0;
				double packedTotal;
				for (int index = startIndex; index <= endIndex; index++) {
					previousPoint.setPoint((TrackPoint) logPoints.get(index));
					// A point counts only when its time moves forward and both its speed and
					// accuracy are below 10. Skipped points still get a speedFraction entry below,
					// repeating the previous value.
					if (previousPoint.time > lastTime && previousPoint.speed < 10 && previousPoint.accuracy < 10) {
						// The first counted point only sets the reference position, so it
						// contributes no distance and a speed of 0.
						if (altitude > 0) {
							// Degree differences are scaled to metres: 111111 metres per degree of
							// latitude, resort.ratio metres per degree of longitude.
							double dX = (previousPoint.position.latitude - lat) * 111111;
							double dY = (previousPoint.position.longitude - lng) * TappedApp.resort.ratio;
							double dZ = previousPoint.altitude - altitude;
							lastDistance = Math.sqrt(dZ * dZ + (dY * dY + dX * dX));
							speed = lastDistance / (previousPoint.time - lastTime);

							//Only speeds below 30 m/s count towards the top speed
							if (speed < 30) {
								// Keeps the last four segment speeds in a ring. After the fourth,
								// their sum is compared with the best sum, and trackMaxSpeed later
								// stores a quarter of it. Example: 8, 10, 12 and 14 m/s sum to 44,
								// giving 11 m/s.
								speedSamples[i % 4] = speed;
								if (++i >= 4) {
									packedTotal = speedSamples[0] + speedSamples[1] + speedSamples[2] + speedSamples[3];
									if (packedTotal > maxSpeed)
										maxSpeed = packedTotal;
								}
							}

							distance += lastDistance;
						} else {
							speed = 0;
						}
						// Averages the two latest segment speeds to smooth the colour value stored
						// for each point.
						averageSpeed = (lastSpeed + speed) / 2;
						lat = previousPoint.position.latitude;
						lng = previousPoint.position.longitude;
						altitude = previousPoint.altitude;
						lastTime = previousPoint.time;
						lastSpeed = speed;
					}

					// Maps the average speed onto 0 to 1 with 20 m/s as the top, so 15 m/s gives
					// 0.75 and anything above 20 gives 1. There is exactly one entry per point
					// index, because renderTrackBitmap looks values up by i - start.
					float speedFraction = 1;
					if (!(averageSpeed > 20))
						speedFraction = (float) averageSpeed / 20;
					speedItems.add(Float.valueOf(speedFraction));
				}

				track.put(speeds, "trackSpeeds");
				track.putValue(maxSpeed * 0.25, "trackMaxSpeed");
				track.putValue(distance, "trackDistance");
				track.putValue(startIndex, "trackStartPoint");
				track.putValue(endIndex, "trackEndPoint");
				track.putValue(entry.time, "trackStartTime");
				track.putValue(Boolean.TRUE, "trackEnabled");
				track.putValue(liftTopAltitude - exitPoint.altitude, "trackDrop");
				track.putValue(duration, "trackDuration");
				if (liftData != null)
					track.put(liftData, "tracklift");
			}
		}

		return track;
	}

	/**
	 * Returns the cached list or, on first call, an empty list that is handed to a TrackLoadTask
	 * along with the matching file names; the list is returned before the task has run. firstYear
	 * and lastYear must be set before this call.
	 */
	public final DictionaryList loadSeasonLogs() {
		if (seasonLogs == null) {
			final Handler resultHandler = new Handler(Looper.getMainLooper());
			final int start = firstYear;
			final int end = lastYear;
			Date seasonStart;
			Date seasonEnd;

			ArrayList seasonLogFiles;
			ArrayList files = listLogFiles();
			seasonLogFiles = new ArrayList(files.size());

			for (Object obj : files) {
				Date logDate = parseFileDate((String) obj);

				//If this log falls into any season in the range, add it
				for (int i = start; i <= end; i++) {
					// A season runs from day 1 of startMonthIndex for seasonDays days. The bounds are
					// inclusive, and the break stops a log being added twice.
					calendar.set(i, TappedApp.resort.startMonthIndex, 1);
					seasonStart = calendar.getTime();
					calendar.add(Calendar.DAY_OF_YEAR, TappedApp.resort.seasonDays);
					seasonEnd = calendar.getTime();

					if (logDate.before(seasonStart) || logDate.after(seasonEnd))
						continue;

					seasonLogFiles.add(obj);
					break;
				}
			}
			// Mode 4 of SortComparator orders the file names before loading; the same mode is used
			// in loadAllLogs.
			Collections.sort(seasonLogFiles, new SortComparator(this, 4));
			seasonLogs = new DictionaryList(seasonLogFiles.size());
			TrackLoadTask loadTask = new TrackLoadTask(this, seasonLogFiles, resultHandler, 0);
			executor.execute(loadTask);
		}

		return seasonLogs;
	}

	/**
	 * Finds the point closest to a location by squared difference in degrees, without scaling
	 * longitude. It uses the same clamped half-open range, and returns the first index on ties or
	 * when the range is empty. The location must be a CoordinateData.
	 */
	public static int nearestPointIndex(ArrayList logPoints, ConfigItem location, int start, int end) {
		CoordinateData coord = (CoordinateData) location;
		GpxPointWriter point = new GpxPointWriter();
		int j;

		if ((j = start) < 0) j = 0;
		if (end > logPoints.size()) end = logPoints.size();
		double distanceTarget = Double.MAX_VALUE;
		int targetIndex = j;
		double latDiff, lonDiff, distance;
		for (; j < end; j++) {
			point.setPoint((TrackPoint) logPoints.get(j));
			latDiff = coord.latitude - point.position.latitude;
			lonDiff = coord.longitude - point.position.longitude;
			if ((distance = lonDiff * lonDiff + latDiff * latDiff) < distanceTarget) {
				targetIndex = j;
				distanceTarget = distance;
			}
		}
		return targetIndex;
	}

	/**
	 * Returns run tracks for one log's points. In raw mode it cuts wherever consecutive points
	 * jump more than 100 m apart. Otherwise it finds altitude turning points, refines each against
	 * nearby lift top and base points, and builds one track from each top to the following bottom.
	 */
	public final ArrayList splitTracks(DictionaryList logs) {
		ArrayList logPoints = logs.items;
		ArrayList tracks = new ArrayList(30);
		int pointCount = logPoints.size();
		int i, idx;

		if (!TappedApp.resort.config.getBoolean("rawTracks")) {
			// altitudeHistory holds the last eight altitudes. average is their sum, not their
			// mean; turnAltitude divides by 8 later.
			int const_samples = 8;
			double altitudeHistory[] = new double[const_samples];
			double average;
			double previousAverage;
			double segmentAverage = 0;
			GpxPointWriter segmentStart = new GpxPointWriter();
			GpxPointWriter segmentEnd = new GpxPointWriter();
			int direction;
			int segmentRise;
			int segmentIndex = 0;
			TurningPoint[] segments = this.segments;

			previousAverage = 0;
			direction = 0;
			for (idx = 0; idx < pointCount; idx++) {
				segmentEnd.setPoint((TrackPoint) logPoints.get(idx));
				//Circular buffer
				altitudeHistory[idx % const_samples] = segmentEnd.altitude;

				average = 0;
				for (i = 0; i < const_samples; i++)
					average += altitudeHistory[i];

				// The first eight points only fill the buffer. The last of them leaves
				// segmentAverage as the mean of points 0 to 7, which is the reference for the
				// first turning point.
				if (idx >= const_samples) {
					if (average > previousAverage)
						segmentRise = 1;
					else if (average < previousAverage)
						segmentRise = -1;
					else
						segmentRise = 0;

					if (direction == 0)
						direction = segmentRise;

					//A change of direction is a turning point if the average altitude moved more than 10 m
					//since the previous turning point. It is recorded 4 points back.
					if (segmentRise != 0 && direction != segmentRise) {
						// direction still holds the trend before the change, so 1 marks a top and
						// -1 a bottom. The point is recorded four indices back, at the middle of
						// the eight-sample window. Example: after a top at 2000 m, a bottom at
						// 1985 m is significant and one at 1995 m is not.
						double turnAltitude = previousAverage / const_samples;
						double lastAltitude = segmentIndex != 0 ? segments[segmentIndex - 1].altitude : segmentAverage;

						boolean isSignificant = (segmentRise > 0 && turnAltitude < lastAltitude - 10 ||
							segmentRise < 0 && turnAltitude > lastAltitude + 10);

						// A turning point within seven points of the previous one must also lie
						// more than 10 s after it, measured from the previous index to idx - 4.
						if (isSignificant && segmentIndex > 0) {
							int lastIndex = segments[segmentIndex - 1].index;
							//Turning points close together need more than 10 seconds between them
							if (idx <= lastIndex + 7) {
								segmentStart.setPoint((TrackPoint) logPoints.get(lastIndex));
								segmentEnd.setPoint((TrackPoint) logPoints.get(idx - 4));
								if (!(segmentEnd.time - segmentStart.time > 10)) isSignificant = false;
							}
						}

						if (isSignificant) {
							if (segmentIndex < maxSegments) {
								//A turning point in the same direction as the previous one replaces it
								if (segmentIndex != 0) {
									if (segments[segmentIndex - 1].direction == direction)
										--segmentIndex;
								}

								TurningPoint entry = segments[segmentIndex];
								entry.index = idx - 4;
								entry.direction = direction;
								entry.altitude = turnAltitude;
								++segmentIndex;
							}
						}

						direction = segmentRise;
					}
				} else {
					segmentAverage = average / const_samples;
				}
				previousAverage = average;
			}

			int searchStart, searchEnd, trackStart;
			NumberValue liftAltitude;
			ConfigItem liftRef;
			Dictionary detectedLift;
			double lat = 0, lng = 0, altitude;
			for (i = 0; i < segmentIndex; i++) {
				TurningPoint seg = segments[i];
				//direction is -1 for a bottom point, 1 for a top point
				if (seg.direction > 0) {
					// Averages up to eight positions from 20 points before the top. The window
					// stops at the previous turning point and at the next one or the end of the
					// log.
					searchStart = Math.max(seg.index - 20, i != 0 ? segments[i - 1].index : 0);
					searchEnd = Math.min(searchStart + 8, i < segmentIndex - 1 ? segments[i + 1].index : pointCount);

					lat = lng = 0;
					for (idx = searchStart; idx < searchEnd; idx++) {
						segmentEnd.setPoint((TrackPoint) logPoints.get(idx));
						lng += segmentEnd.position.longitude;
						lat += segmentEnd.position.latitude;
					}

					//Look for a lift near the averaged position; reject it if its top is more than 100 m above this point
					double sampleCount = searchEnd - searchStart;
					detectedLift = LiftStatusLoader.getInstance().findLiftAt(lat / sampleCount, lng / sampleCount);
					if (detectedLift != null) {
						liftAltitude = (NumberValue) detectedLift.get("topAlt");
						if (liftAltitude != null) {
							segmentEnd.setPoint((TrackPoint) logPoints.get(segments[i].index));
							altitude = segmentEnd.altitude;
							if (liftAltitude.doubleValue - altitude > 100)
								detectedLift = null;
						}
					}

					if (detectedLift == null) {
						segmentEnd.setPoint((TrackPoint) logPoints.get(segments[i].index));
						// Fallback search for the lift whose top is nearest the turning point
						// itself, within the given tolerance.
						detectedLift = LiftStatusLoader.getInstance().findNearestLift(segmentEnd.position.latitude, segmentEnd.position.longitude, true, 0.0011111);
					}

					segments[i].lift = detectedLift;
					if (detectedLift != null) {
						liftRef = detectedLift.get("topPoint");
						idx = segments[i].index;
						// With a lift, the run starts at the point nearest the lift's top within
						// 12 points either side; without one, it starts at the highest point in
						// that window.
						segments[i].refinedIndex = nearestPointIndex(logPoints, liftRef, idx - 12, idx + 12);
					} else {
						idx = segments[i].index;
						segments[i].refinedIndex = extremeAltitudeIndex(logPoints, true, idx - 12, idx + 12);

						//Reuse the previous top point's lift if its top altitude is within 100 m of this point
						if (i != 0 && segments[i - 1].lift != null) {
							segmentEnd.setPoint((TrackPoint) logPoints.get(segments[i].refinedIndex));
							liftAltitude = (NumberValue) segments[i - 1].lift.get("topAlt");
							if (liftAltitude != null) {
								altitude = segmentEnd.altitude;
								if (Math.abs(liftAltitude.doubleValue - altitude) < 100)
									segments[i].lift = segments[i - 1].lift;
							}
						}
					}
				} else //Try to find the base point of the lift
				{
					// A bottom ends a run. It is refined to the point nearest a lift base within 4
					// points either side, or to the lowest point there.
					segmentEnd.setPoint((TrackPoint) logPoints.get(seg.index));
					segments[i].lift = LiftStatusLoader.getInstance().findNearestLift(segmentEnd.position.latitude, segmentEnd.position.longitude, false, 0.00055555);

					idx = segments[i].index;
					searchStart = idx - 4;
					searchEnd = idx + 4;
					if (segments[i].lift != null) {
						liftRef = segments[i].lift.get("basePoint");
						segments[i].refinedIndex = nearestPointIndex(logPoints, liftRef, searchStart, searchEnd);
					} else
						segments[i].refinedIndex = extremeAltitudeIndex(logPoints, false, searchStart, searchEnd);

					//The track starts at the previous top point, or near the start of the log
					if (i != 0) {
						trackStart = segments[i - 1].refinedIndex;
						detectedLift = segments[i - 1].lift;
					} else {
						segmentEnd.setPoint((TrackPoint) logPoints.get(0));
						detectedLift = LiftStatusLoader.getInstance().findNearestLift(segmentEnd.position.latitude, segmentEnd.position.longitude, true, 0.0011111);
						trackStart = 0;
						if (detectedLift != null)
							trackStart = nearestPointIndex(logPoints, detectedLift.get("topPoint"), 0, trackStart + 8);
					}

					Dictionary track = buildTrack(logPoints, trackStart, segments[i].refinedIndex, detectedLift);
					if (track != null) tracks.add(track);
				}
			}

			// A log that ends after a top still gets a final run from that top to the last point.
			if (segmentIndex != 0 && segments[segmentIndex - 1].direction == 1) {
				Dictionary track = buildTrack(logPoints, segments[segmentIndex - 1].refinedIndex, pointCount - 1, segments[segmentIndex - 1].lift);
				if (track != null) tracks.add(track);
			}
		} else {
			GpxPointWriter nextPoint, previousPoint = null;
			int segmentStart = 0;
			int segmentEnd = 0;
			double distance;
			// Splits where the horizontal distance between consecutive points exceeds 100 m, using
			// the same metre scaling as buildTrack. The point before the jump ends the current
			// track and the point after it starts the next one.
			while (segmentEnd < pointCount) {
				nextPoint = new GpxPointWriter((TrackPoint) logPoints.get(segmentEnd));
				if (previousPoint != null) {
					//A jump of more than 100 m between points starts a new track
					double dy = (nextPoint.position.longitude - previousPoint.position.longitude) * TappedApp.resort.ratio;
					double dx = (nextPoint.position.latitude - previousPoint.position.latitude) * 111111;
					distance = Math.sqrt(dx * dx + dy * dy);

					if (distance > 100) {
						Dictionary currentTrack = buildTrack(logPoints, segmentStart, segmentEnd - 1, null);
						if (currentTrack != null)
							tracks.add(currentTrack);
						segmentStart = segmentEnd;
					}
				}

				if (previousPoint == null) segmentStart = segmentEnd;
				previousPoint = nextPoint;
				++segmentEnd;
			}

			//Add the final track
			if (segmentStart < segmentEnd) {
				Dictionary currentTrack = buildTrack(logPoints, segmentStart, segmentEnd - 1, null);
				if (currentTrack != null)
					tracks.add(currentTrack);
			}
		}

		return tracks;
	}

	/**
	 * Scratch storage that splitTracks overwrites on each call; buildLog calls splitTracks inside
	 * synchronized(this), so two builds through it cannot interleave.
	 */
	public final TurningPoint[] segments;
	public final CachingLruCache logCache;
	public final Paint strokePaint;

	public final Dictionary getCachedLog(String fileName) {
		Dictionary log = null;
		synchronized (lock) {
			log = (Dictionary) logCache.get(fileName);
		}
		return log;
	}

	/**
	 * Returns null when logPoints is null or yields no track. Otherwise the log carries the
	 * points, the run list, float totals of drop, distance and duration, the file name, and the
	 * date parsed from that name.
	 */
	public final Dictionary buildLog(DictionaryList logPoints, String fileName) {
		Dictionary compiledLog;
		ArrayList tracks;

		synchronized (this) {
			compiledLog = null;
			if (logPoints == null || (tracks = splitTracks(logPoints)).size() <= 0)
				return compiledLog;

			float totalDrop = 0;
			float totalDistance = 0;
			float totalDuration = 0;
			Dictionary track;

			compiledLog = new Dictionary();
			Iterator it = tracks.iterator();
			while (it.hasNext()) {
				track = (Dictionary) it.next();
				totalDrop += (float) ((NumberValue) track.get("trackDrop")).doubleValue;
				totalDistance += (float) ((NumberValue) track.get("trackDistance")).doubleValue;
				totalDuration += (float) ((NumberValue) track.get("trackDuration")).doubleValue;
			}
			compiledLog.put(logPoints, "logPoints");
			compiledLog.put(new NumberValue(totalDrop), "logDrop");
			compiledLog.put(new NumberValue(totalDistance), "logDistance");
			compiledLog.put(new NumberValue(totalDuration), "logDuration");
			compiledLog.putValue(fileName, "name");

			DictionaryList tracklogs = new DictionaryList();
			tracklogs.items.addAll(tracks);
			compiledLog.put(tracklogs, "logRuns");
			compiledLog.putValue(parseFileDate(fileName), "logDate");
		}

		return compiledLog;
	}

	/**
	 * Deletes the file, and also deletes the remote copy when a data source is active. It clears
	 * the GPS tracker's live path when the log is from the same day. It then removes the log from
	 * both lists and from the cache. Calling loadSeasonLogs or loadAllLogs here starts a load if a
	 * list is null. With refresh set, both totals are recomputed and broadcast.
	 */
	public final void deleteLog(Dictionary log, boolean refresh) {
		String fileName = log.getString("name");
		File logFile = new File(TappedApp.filesDir.getPath(), fileName);
		logFile.delete();

		if (TappedApp.dataSource != null && TappedApp.dataSource.active)
			TappedApp.dataSource.deleteRemote(fileName);

		if (AppUtils.isSameDay(null, log.getDate("logDate")))
			GpsTracker.getInstance().trackPath.clear();

		loadSeasonLogs().removeItem(log);
		loadAllLogs().removeItem(log);
		synchronized (lock) {
			logCache.remove(fileName);
		}
		if (refresh) {
			seasonTotals = summarize(seasonLogs);
			TappedApp.broadcastAction(logsUpdatedAction);
			allTotals = summarize(allLogs);
			TappedApp.broadcastAction(seasonLogsUpdatedAction);
		}
	}

	/**
	 * Finds the season year from the stored logs and publishes that year's options through
	 * seasonYearParameters. Clearing both lists makes the next load calls rebuild them.
	 */
	public final void refreshSeason() {
		seasonLogs = null;
		allLogs = null;
		ArrayList logFileNames = listLogFiles();
		Date latestLog;
		if (logFileNames.size() > 0) {
			//Sort by name and use the date of the first log
			Collections.sort(logFileNames);
			latestLog = parseFileDate((String) logFileNames.get(0));
		} else {
			//No logs yet: use today
			latestLog = new Date();
		}

		// Keeps the log's year but moves to day 1 of the season's start month. Example: with a
		// November start, a February log falls before that day and belongs to the previous year's
		// season.
		calendar.setTime(latestLog);
		calendar.set(Calendar.MONTH, TappedApp.resort.startMonthIndex);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		currentYear = calendar.get(Calendar.YEAR);
		//Before the season's first day the log belongs to the previous year's season
		if (latestLog.before(calendar.getTime())) currentYear--;

		Dictionary season = TappedApp.resort.buildYearOptions(currentYear, true);
		seasonYearParameters.put(season, "values");
		// The state is 1 when the options hold more than one key, otherwise 0.
		seasonYearParameters.putValue(season.keys().length > 1 ? 1 : 0, "state");
		TappedApp.broadcastAction(logsUpdatedAction);
	}

	/// <summary>
	/// Get the list of all ski logs in the log folder,<br/>
	/// loaded in the background
	/// </summary>
	public final DictionaryList loadAllLogs() {
		// Unlike loadSeasonLogs, there is no year filter, and the task gets mode 1 instead of 0.
		if (allLogs == null) {
			Handler resultHandler = new Handler(Looper.getMainLooper());
			ArrayList files = listLogFiles();
			allLogs = new DictionaryList(files.size());

			Collections.sort(files, new SortComparator(this, 4));
			TrackLoadTask loadTask = new TrackLoadTask(this, files, resultHandler, 1);
			executor.execute(loadTask);
		}

		return allLogs;
	}

	/**
	 * Returns null when points is null. The bitmap is sized from the origin to the path's right
	 * and bottom edges plus a 10-pixel margin. The path is drawn first as a black outline, then
	 * redrawn either with colour by speed per run or in one solid colour. Calling this changes the
	 * shared strokePaint's settings.
	 */
	public final Bitmap renderTrackBitmap(Dictionary log, int type, Path points) {
		Bitmap overlay;
		DictionaryList runs;
		ArrayList pathPoints, speedVector;
		Canvas canvas;
		GpxPointWriter point = new GpxPointWriter();
		PointF projectedPoint;
		float colorHue;
		float[] fallbackColor = {0, 1, 1};
		RectF bounds;
		Path segment;

		if (points == null) return null;
		runs = (DictionaryList) log.get("logRuns");
		pathPoints = ((DictionaryList) log.get("logPoints")).items;
		segment = new Path();
		bounds = new RectF();
		points.computeBounds(bounds, false);
		bounds.inset(-10, -10);

		overlay = Bitmap.createBitmap((int) bounds.right, (int) bounds.bottom, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(overlay);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		Paint paint = strokePaint;
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3 * TappedApp.density);
		canvas.drawPath(points, paint);

		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(2 * TappedApp.density);

		GridTransform transform = null;
		// A negative type projects through a grid transform built from the first glTFMaps entry;
		// other values go through the resort's layerPoint.
		if (type < 0) {
			DictionaryList childTextures = (DictionaryList) TappedApp.resort.config.get("glTFMaps");
			transform = ResortMap.buildGridTransform((Dictionary) childTextures.get(0));
		}

		if (AppPrefs.getBoolean("showTrackSpeed")) {
			Dictionary currentRun;
			int start, end;

			ArrayList items = runs.items;
			for (Object item : items) {
				currentRun = (Dictionary) item;
				start = currentRun.getInt("trackStartPoint");
				end = currentRun.getInt("trackEndPoint");
				PointF lastPoint = new PointF();

				speedVector = ((DictionaryList) currentRun.get("trackSpeeds")).items;
				int pointCount = 0;
				for (int i = start; i <= end; i++) {
					point.setPoint((TrackPoint) pathPoints.get(i));
					if (type >= 0)
						projectedPoint = TappedApp.resort.layerPoint(point.position, type);
					else
						projectedPoint = ResortMap.toScreen(point.position, transform);

					// Points projecting to zero or negative x or y are skipped, and the next drawn
					// segment joins the last visible point to the next visible one.
					if (!(projectedPoint.x > 0 && projectedPoint.y > 0))
						continue;

					if (pointCount == 0) { //First point of the run
						segment.addCircle(projectedPoint.x, projectedPoint.y, 20.0f / 3.0f, Path.Direction.CW);
						paint.setColor(Color.WHITE);
					} else {
						// Hue runs from 270 at speed fraction 0 down to 0 at fraction 1; a
						// fraction of 0.5 gives 135.
						colorHue = (Float) speedVector.get(i - start);
						fallbackColor[0] = (1 - colorHue) * 270f;
						paint.setColor(Color.HSVToColor(fallbackColor));
						segment.moveTo(lastPoint.x, lastPoint.y);
						segment.lineTo(projectedPoint.x, projectedPoint.y);
					}
					++pointCount;

					// Each segment is drawn and then rewound so that it gets its own colour.
					canvas.drawPath(segment, paint);
					segment.rewind();
					lastPoint = projectedPoint;
				}
			}

		} else {
			paint.setColor(0xffff00b3);
			canvas.drawPath(points, paint);
		}

		return overlay;
	}

	/**
	 * Ignores dates outside the resort's current season. The new log goes to the front of
	 * seasonLogs and allLogs. A log already at index 0 from the same day is replaced, since only
	 * index 0 is checked.
	 */
	public final void addLog(DictionaryList logPoints, Date logDate) {
		if (logDate.before(TappedApp.resort.seasonStart) || logDate.after(TappedApp.resort.seasonEnd))
			return;

		String logFileName = fileNameFor(logDate);
		Dictionary compiledLog = buildLog(logPoints, logFileName);
		if (compiledLog != null) {
			synchronized (lock) {
				logCache.put(logFileName, compiledLog);
			}
			// seasonLogs is updated only while the selected season range ends at the resort's last
			// year.
			if (lastYear == TappedApp.resort.lastYear) {
				if (loadSeasonLogs().items.size() > 0 && AppUtils.isSameDay(logDate, ((JsonDate) ((Dictionary) seasonLogs.get(0)).get("logDate")).date))
					seasonLogs.remove(0);
				seasonLogs.items.add(0, compiledLog);
				seasonTotals = summarize(seasonLogs);
				TappedApp.broadcastAction(logsUpdatedAction);
			}

			if (loadAllLogs().items.size() > 0 && AppUtils.isSameDay(logDate, ((JsonDate) ((Dictionary) allLogs.get(0)).get("logDate")).date))
					allLogs.remove(0);
			allLogs.items.add(0, compiledLog);
			allTotals = summarize(allLogs);
			TappedApp.broadcastAction(seasonLogsUpdatedAction);
		}
	}
}
