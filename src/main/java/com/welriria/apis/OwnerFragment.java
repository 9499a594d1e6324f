/*
 * Shows a 3D resort map for one saved track log. onCreate draws the log's enabled runs and the
 * lift lines onto the resort's base map image and saves the result as TerrainBase.jpg in
 * outputDir. onCreateView then loads the 3D-Map.gltf model from the same directory into a
 * SceneView. outputDir is static and must be set before the fragment is created, and the arguments
 * must name a cached log under logName. onPause, onResume and onDestroy keep the scene view and
 * its native rendering objects in step with the fragment.
 */
package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.filament.Engine;
import com.google.android.filament.IndirectLight;
import com.google.android.filament.Renderer;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.SceneView;
import com.google.ar.sceneform.rendering.EngineInstance;
import com.google.ar.sceneform.rendering.EngineWrapper;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ResourceManager;
import com.google.ar.sceneform.resources.ResourceHolder;
import com.google.ar.sceneform.utilities.LoadHelper;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.main.BaseActivity;
import geo.GpxPointWriter;
import geo.LatLng;
import events.BarsListener;
import app.lifts.AppPrefs;
import app.lifts.CoordinateData;
import app.lifts.LiftStatusLoader;
import app.lifts.GridTransform;
import app.lifts.ResortMap;
import app.lifts.TrackLogStore;
import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;
import data.TrackPoint;
import scene.ErrorHandler;
import scene.RenderableConsumer;

public class OwnerFragment extends Fragment implements BarsListener {

	public BaseActivity	host;
	public Bundle				arguments;
	public SceneView			sceneView;
	public Dictionary			gltfMap;
	public Uri					modelUri;
	/**
	 * Shared by every instance and read for both the model file and the saved JPEG.
	 */
	public static File	outputDir;
	public static boolean	hasSeasonalImage;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		arguments = getArguments();
		host = (BaseActivity) getActivity();
		// Always uses the first entry of the resort's glTFMaps list.
		gltfMap = (Dictionary) ((DictionaryList) TappedApp.resort.config.get("glTFMaps")).get(0);

	        modelUri = Uri.fromFile(new File(outputDir, "3D-Map.gltf"));

		// create track base JPEG
		DictionaryList runs;
		{
			Dictionary log = TrackLogStore.instance.getCachedLog(arguments.getString("logName")); 
			runs = (DictionaryList) log.get("logRuns");
			ArrayList points = ((DictionaryList) log.get("logPoints")).items;
			
			Path  path = new Path();
			
			GridTransform mapProjection = ResortMap.buildGridTransform(gltfMap);

			LatLng				latLng;
			PointF				trackPt;
			GpxPointWriter		writer = new GpxPointWriter();
			TrackPoint			point;
			int					idx, end;
			
			// Each enabled run covers the log points from trackStartPoint to trackEndPoint, with
			// both ends included.
			for (Dictionary run : runs.items) {
				if (run.getBoolean("trackEnabled")) {
					int pointCount = 0;
					for (idx = (int) ((NumberValue) run.get("trackStartPoint")).longValue, end = (int) ((NumberValue) run.get("trackEndPoint")).longValue;
							idx <= end; idx++) {
						point = (TrackPoint) points.get(idx);

						writer.setPoint(point);
						// The projected position is read back from writer.position after setPoint, so it
						// reflects the point just added.
						trackPt = ResortMap.toScreen(writer.position, mapProjection);
						
						// Points that project to an x or y of 0 or less are left out. The first
						// kept point of each run gets a small circle and starts a new subpath, so
						// separate runs are not joined by a line.
						if (trackPt.x > 0 && trackPt.y > 0) {
							pointCount++;
							if (pointCount == 1) {
								path.addCircle(trackPt.x, trackPt.y, 6.66666666666667f, Path.Direction.CW);
								path.moveTo(trackPt.x, trackPt.y);
							} else {
								path.lineTo(trackPt.x, trackPt.y);
							}
						}
					}
				}
			}
			
			
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Mutable, because the track and lift lines are drawn straight onto this decoded
			// bitmap through the canvas.
			bitmapOptions.inMutable = true;
			int mapImageId = 0;
			// Prefers the baseName summer drawable in summer and falls back to the winter one when
			// no summer resource is found, shown by an id of 0.
			if (TappedApp.resort.summer) {
				mapImageId = TappedApp.getDrawableResourceId(gltfMap.getString("baseName") + "summer");
			}
			if (mapImageId == 0) {
				mapImageId = TappedApp.getDrawableResourceId(gltfMap.getString("baseName") + "winter");
			}
			Bitmap baseBitmap = BitmapFactory.decodeResource(TappedApp.appContext.getResources(), mapImageId, bitmapOptions);
			Canvas canvas = new Canvas(baseBitmap);
			// flip vertically
			canvas.scale(1, -1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
			// The scale above affects only what is drawn after it, so the track bitmap and lift
			// lines land flipped relative to the base image's own pixels.
			Bitmap bitmap = TrackLogStore.instance.renderTrackBitmap(log, -1, path);
			canvas.drawBitmap(bitmap, 0, 0, null);

			// lift paths
			path.reset();
			CoordinateData basePt, topPt;
			// The path is reused for lifts: each lift with a topPoint adds a straight line from
			// its base point to its top point, and lifts without one are skipped.
			for (Dictionary lift : LiftStatusLoader.getInstance().lifts.items) {
				if (!lift.entries.containsKey("topPoint")) continue;
				
				basePt = (CoordinateData) lift.get("basePoint");
				topPt = (CoordinateData) lift.get("topPoint");
				
				latLng = new LatLng();
				latLng.latitude = basePt.latitude;
				latLng.longitude = basePt.longitude;

				trackPt = ResortMap.toScreen(latLng, mapProjection);
				path.moveTo(trackPt.x, trackPt.y);
				
				latLng.latitude = topPt.latitude;
				latLng.longitude = topPt.longitude;

				trackPt = ResortMap.toScreen(latLng, mapProjection);
				path.lineTo(trackPt.x, trackPt.y);
			}

			float trackWidth = 1.25f * TappedApp.density;

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// Lift lines are red when the showTrackSpeed preference is on and yellow otherwise,
			// 1.25 density-scaled pixels wide.
			if (AppPrefs.getBoolean("showTrackSpeed")) {
				paint.setColor(Color.RED);
			} else
				paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(trackWidth);
			
			// Skips drawing when the path's bounds fall wholly outside the canvas clip.
			if (!canvas.quickReject(path, Canvas.EdgeType.AA)) {
				canvas.drawPath(path, paint);
			}

			// save bitmap as JPG
			FileOutputStream output;
			try {
		    	File file = new File(outputDir, "TerrainBase.jpg");
		    	output = new FileOutputStream(file);
		    	// A quality of 100 keeps the JPEG as close to the bitmap as the format allows; any
		    	// failure while writing is printed and the fragment carries on.
		    	baseBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
	    	    output.flush();
	    	    output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragview_gltf, container, false);
		sceneView = view.findViewById(R.id.scene_view);

		ModelRenderable.Builder builder = ModelRenderable.builder();
		// Builder fields are set directly, and the source URI also serves as the registry id.
		builder.sourceUri = modelUri;
		builder.context = host;

		
		builder.registryId = builder.sourceUri;
		Map<String, String> additionalHttpHeaders = new HashMap<>();
		// Adds a Cache-Control max-stale header set to Renderable.DEFAULT_MAX_STALE_CACHE for the
		// stream the loader opens on the URI.
		additionalHttpHeaders.put("Cache-Control", "max-stale=" + Renderable.DEFAULT_MAX_STALE_CACHE);
		
		Uri sourceUri = builder.sourceUri;
		builder.inputStreamCreator = LoadHelper.fromUri(host, sourceUri, additionalHttpHeaders);
		builder.f = true;

		// onCreateView returns without waiting for the model; the finished renderable goes to a
		// RenderableConsumer and failures go to an ErrorHandler.
		builder.build().thenAccept(new RenderableConsumer(this, 5))
		.exceptionally(new ErrorHandler(7));

		// Clears the scene to an opaque light grey.
		sceneView.getRenderer().setClearColor(new com.google.ar.sceneform.rendering.Color(0xFFCCCCCC));
		
		sceneView.getScene().eventDispatcher.listener = new SceneEventCallback(this);
		
		sceneView.addOnLayoutChangeListener(new SceneLayoutListener(this));
		
		return view;
	}


    @Override
    public void onDestroy() {
        // Releases native rendering objects while the renderer still exists. Setting sceneView.renderer
        // to null makes a repeated call skip the whole block.
        SceneView sceneView = this.sceneView;
        com.google.ar.sceneform.rendering.Renderer renderer = sceneView.renderer;
        if (renderer != null) {
            renderer.filamentHelper.detach();
            EngineWrapper engine = EngineInstance.getEngine();
            IndirectLight indirectLight = renderer.indirectLight;
            if (indirectLight != null) {
                ((Engine) engine.engine).destroyIndirectLight(indirectLight);
            }
            Renderer filamentRenderer = renderer.renderer;
            ((Engine) engine.engine).destroyRenderer(filamentRenderer);
            com.google.android.filament.View filamentView = renderer.view;
            ((Engine) engine.engine).destroyView(filamentView);
            // Also destroys all resources held by each of the resource manager's holders.
            for (ResourceHolder resource : (ArrayList<ResourceHolder>) ResourceManager.getInstance().resourceHolders) {
                resource.destroyAllResources();
            }
            sceneView.renderer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        sceneView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A CameraNotAvailableException is rethrown as an unchecked AssertionError, so resume does
        // not continue past it.
        try {
            sceneView.resume();
        } catch (CameraNotAvailableException e) {
            throw new AssertionError("Failed to resume SceneView", e);
        }
        // Every resume briefly shows the host's bars.
        host.showBarsTemporarily();
    }

	@Override
	public void onStart () {
		super.onStart();
		TappedApp.logScreenView("Map", "3D Map: Tracks");
	}
	
	/**
	 * Bar visibility changes need no work in this fragment.
	 */
	@Override
	public void showBars(boolean show) {
	}
}
