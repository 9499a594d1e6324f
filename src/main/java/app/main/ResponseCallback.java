/*
 * Completes an asynchronous text load for one of two owners, chosen by kind. Kind 1 fills a camera
 * Dictionary with a stream URL parsed from a JSON reply, provided the camera is still in the
 * CamManager list. Every other kind treats target as a RemoteDataCache and payload as its request
 * map. It cleans the text, stores it with a timestamp, notifies the map's delegates and then calls
 * RemoteDataCache.finishLoad. A failure ends a cache load as unsuccessful and is ignored for
 * cameras.
 */
package app.main;

import loading.ImageLoadCallback;

import data.Dictionary;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.lifts.CamManager;
import app.lifts.RemoteDataCache;

import listeners.ResponseListener;

import org.json.JSONObject;

public final class ResponseCallback extends ImageLoadCallback
{
    public final int kind;

    public final Object target;

    public final Object data;

    public ResponseCallback(final int kind, final Object target, final Object data)
    {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onFailure(final Exception e)
    {
        switch (kind) {
            case 1:
                break;
            default:
            {
                RemoteDataCache.finishLoad((RemoteDataCache)target, (HashMap)data, false);
                break;
            }
        }
    }

    @Override
    public final void onSuccess(final Object data)
    {
        // The onSuccess parameter shadows the data field, so the request payload is read from the
        // field first.
        final Object payload = this.data;

        switch (kind)
        {
            case 1:
            {
                try
                {
                    // The update is skipped if the camera left the list while its reply was
                    // loading.
                    if (((CamManager)target).cams.items.indexOf(payload) >= 0)
                    {
                        // Only the first entry of the cameras array is used; parse errors, missing
                        // keys and memory errors are printed and swallowed.
                        final JSONObject camera = new JSONObject((String)data).getJSONArray("cameras").getJSONObject(0);
                        final String fmt = "http://%s/camera/%s/relay/playlist.m3u8";
                        ((Dictionary)payload).putString(String.format(fmt, camera.getString("server"), camera.getString("id")), "videoURL");
                    }
                }
                catch (Exception | OutOfMemoryError ex)
                {
                    ex.printStackTrace();
                }
                break;
            }
            default:
            {
                final String response = (String)data;

                // only handle non-empty responses
                if (response.length() > 0)
                {
                    final HashMap hash = (HashMap)payload;
                    // these are our delegates
                    final ArrayList delegates = (ArrayList)hash.get("delegates");
                    // clean up the text unless it starts with "BEGIN:"
                    String text = response;
                    if (!text.startsWith("BEGIN:"))
                    {
                        // Each match of URL_SPLIT_PATTERN is replaced by a single space.
                        if (RemoteDataCache.URL_SPLIT_PATTERN.matcher(text).find())
                            text = RemoteDataCache.URL_SPLIT_PATTERN.matcher(text).replaceAll(" ");

                        // A bare "& " becomes "&amp; " outside JSON and CDATA, e.g. "Food & Drink"
                        // becomes "Food &amp; Drink".
                        if (!text.startsWith("{") && !text.contains("<![CDATA["))
                            text = text.replace("& ", "&amp; ");
                    }

                    // set the date we last updated and the data
                    hash.put("lastUpdate", new Date());
                    hash.put("data", text);

                    // Each delegate is called inside its own try block, so one listener that
                    // throws does not stop the rest.
                    for (final ResponseListener listener : (ArrayList<ResponseListener>)delegates)
                    {
                        try
                        {
                            listener.onResponse(text, (String)hash.get("url"));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }

                // finishLoad runs for empty replies too and reports success only when text
                // arrived; an empty reply leaves the stored data and timestamp untouched and
                // notifies no delegates.
                RemoteDataCache.finishLoad((RemoteDataCache)target, (HashMap)payload, response.length() > 0);
                break;
            }
        }
    }
}
