/*
 * Keeps the resort's cam list and each cam's still image, and tells screens when either changes.
 * getInstance builds the manager and runs loadCams, which reads the Cams config and takes either
 * its inline "cams" list or the saved feed copy. fetchCams either requests the feed or goes
 * straight to loadImages. A feed answer is parsed by onResponse through CamXmlHandler into
 * parsedCams. onResponse and onError also end in loadImages, which starts the per-cam image and
 * live-stream fetches. Images sit in bitmapCache keyed by list index, so every change of the list
 * clears them.
 */
package app.lifts;

import android.graphics.Bitmap;

import com.welriria.app.TappedApp;

import app.main.ResponseCallback;
import data.Dictionary;
import data.DictionaryList;
import listeners.ResponseListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The resort's cams: the Cams plist holds the page settings and the cam list ({name, camURL, and
 * optionally videoURL, controlURL or cameraInfoURL}); with a "camsURL" the list comes from that
 * XML feed instead (CamXmlHandler) and is kept as CamsList.plist. Still images are fetched per
 * cam and cached for the cams refresh interval; a cameraInfoURL is asked for the live stream.
 */
public final class CamManager implements ResponseListener {
    /**
     * Broadcast whenever the list is reloaded or replaced; screens re-read names and images by
     * index after it.
     */
    public static final String camsUpdatedAction = TappedApp.packageName + ".camsUpdated";
    public static final String camUpdatedAction = TappedApp.packageName + ".camUpdated";
    public static CamManager instance;

    public Dictionary camsConfig = new Dictionary();
    public DictionaryList cams = new DictionaryList();
    /** Cams read from the feed by CamXmlHandler. */
    public final ArrayList parsedCams = new ArrayList();
    /** Images by "cam_image<index>". */
    public final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * The first call also runs loadCams, so its camsUpdatedAction broadcast goes out before the
     * caller can register for it.
     */
    public static CamManager getInstance() {
        if (instance == null) {
            instance = new CamManager();
            instance.loadCams();
        }
        return instance;
    }

    /** Reads the cams settings and list again and forgets the images. */
    public void loadCams() {
        Dictionary config = (Dictionary) AppUtils.loadDictionary(null, "Cams");
        camsConfig = config != null ? config : new Dictionary();
        DictionaryList list = camsConfig.getList("cams");
        // With a feed configured, an inline list is ignored even when present. The last saved feed
        // copy stands in until fetchCams brings a new one, and with no saved copy the list starts
        // empty.
        if (camsConfig.getString("camsURL") != null) {
            DictionaryList saved = (DictionaryList) AppUtils.loadDictionary(TappedApp.filesDir, "CamsList.plist");
            list = saved != null ? saved : new DictionaryList();
        }
        cams = list != null ? list : new DictionaryList();
        // Images are keyed by index, so after a reload an index may name another cam; clearing
        // keeps an old image off the wrong cam.
        bitmapCache.clear();
        TappedApp.broadcastAction(camsUpdatedAction);
    }

    /** Brings the list and the images up to date. */
    public void fetchCams() {
        String url = camsConfig.getString("camsURL");
        // The cams refresh interval goes with the request; the same interval decides image
        // freshness in loadImage.
        if (url != null)
            TappedApp.httpClient.requestData(this, url, null, AppPrefs.getRefreshInterval("pref_refreshCams"));
        else
            loadImages();
    }

    @Override
    public final void onResponse(String data, String url) {
        // Cleared first, so a failed or empty parse leaves it empty and the current list stays as
        // it is.
        parsedCams.clear();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // CamXmlHandler matches local names, which only a namespace-aware parser gives.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(new CamXmlHandler(this));
            reader.parse(new InputSource(new StringReader(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!parsedCams.isEmpty()) {
            DictionaryList list = new DictionaryList(parsedCams.size());
            for (Object cam : parsedCams)
                list.add(cam);
            // A list of the same cams keeps its images and their dates.
            boolean same = list.items.size() == cams.items.size();
            for (int i = 0; same && i < list.items.size(); i++)
                same = String.valueOf(list.getDictionary(i).getString("camURL")).equals(cams.getDictionary(i).getString("camURL"));
            if (!same) {
                cams = list;
                AppUtils.writeToFile(list, "CamsList.plist");
                bitmapCache.clear();
                TappedApp.broadcastAction(camsUpdatedAction);
            }
        }
        // Runs whether or not the list changed, so stale images are still refreshed.
        loadImages();
    }

    @Override
    public final void onError() {
        // A failed feed request keeps the current list but still refreshes the images.
        loadImages();
    }

    /** Loads the images, and asks each cam's cameraInfoURL for its live stream until one is known. */
    public void loadImages() {
        for (int i = 0; i < cams.items.size(); i++) {
            loadImage(i);
            Dictionary cam = cams.getDictionary(i);
            String infoUrl = cam.getString("cameraInfoURL");
            if (infoUrl != null && cam.getString("videoURL") == null)
                TappedApp.httpClient.fetch(infoUrl, new ResponseCallback(1, this, cam));
        }
    }

    /** Starts loading a cam's image unless one is loading or the cached one is still fresh. */
    public void loadImage(int index) {
        Dictionary cam = cams.getDictionary(index);
        String camUrl = cam.getString("camURL");
        long age = System.currentTimeMillis() - cam.getLong("date");
        // For example, with a 300000 ms interval an image dated 200000 ms ago is fresh and is not
        // fetched again, while at 400000 ms it is fetched again. The old bitmap stays in the cache
        // until it is replaced.
        boolean fresh = bitmapCache.containsKey(String.format("cam_image%d", index)) && age < AppPrefs.getRefreshInterval("pref_refreshCams");
        // The "request" flag keeps a second fetch from starting for the same cam; nothing in this
        // class clears it, and the cam dictionary goes to CameraImageCallback.
        if (camUrl != null && cam.get("request") == null && !fresh) {
            cam.put(true, "request");
            TappedApp.httpClient.fetchAndNotifyOnError(camUrl, new CameraImageCallback(this, index, cam));
        }
    }

    public String getCamName(int index) {
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < cams.items.size() ? cams.getDictionary(index).getString("name") : null;
    }

    /** The cached image, or null while it loads (a camUpdatedAction follows). */
    public Bitmap getCamImage(int index) {
        if (index < 0 || index >= cams.items.size())
            return null;
        // Every read may start a refresh, so a screen that polls gets newer images without calling
        // fetchCams.
        loadImage(index);
        return bitmapCache.get(String.format("cam_image%d", index));
    }
}
