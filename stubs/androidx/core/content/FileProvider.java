// Stand-in for androidx.core.content.FileProvider: content URIs for files under the roots named in its paths XML.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final HashMap<String, HashMap<String, File>> ROOTS = new HashMap<>();

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath + "/")) && (best == null || rootPath.length() > best.getValue().getPath().length())) best = root;
        }
        if (best == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        String rest = path.substring(Math.min(path.length(), best.getValue().getPath().length() + 1));
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(Uri.encode(best.getKey()) + "/" + Uri.encode(rest, "/")).build();
    }

    /** The named roots of the provider with this authority, read once from its meta-data. */
    private static synchronized HashMap<String, File> roots(Context context, String authority) {
        HashMap<String, File> roots = ROOTS.get(authority);
        if (roots != null) return roots;
        roots = new HashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (parser == null) throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                File base = base(context, parser.getName());
                if (base == null) continue;
                String sub = parser.getAttributeValue(null, "path");
                // Takes a missing or empty name, which FileProvider rejects with
                // IllegalArgumentException.
                roots.put(parser.getAttributeValue(null, "name"), new File(base, sub == null ? "" : sub).getCanonicalFile());
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        ROOTS.put(authority, roots);
        return roots;
    }

    private static File base(Context context, String tag) {
        // Has no external-media-path root, which FileProvider also knows.
        switch (tag) {
            case "root-path": return new File("/");
            case "files-path": return context.getFilesDir();
            case "cache-path": return context.getCacheDir();
            case "external-path": return Environment.getExternalStorageDirectory();
            case "external-files-path": return context.getExternalFilesDir(null);
            case "external-cache-path": return context.getExternalCacheDir();
            default: return null;
        }
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String root = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        File base = root == null ? null : roots(getContext(), uri.getAuthority()).get(root);
        // FileProvider throws IllegalArgumentException for an unknown root, not
        // FileNotFoundException, so its query throws instead of returning null.
        if (base == null) throw new FileNotFoundException("Unable to find configured root for " + uri);
        String encoded = uri.getEncodedPath();
        // Lacks FileProvider's check that the canonical file stays under its root, which throws
        // SecurityException.
        return new File(base, Uri.decode(encoded.substring(encoded.indexOf('/', 1) + 1)));
    }

    /**
     * Takes any provider setup, while FileProvider's attachInfo throws SecurityException when the
     * provider is exported or grants no URI permissions.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // Always gives both columns, whatever the projection, while FileProvider returns only the
        // requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
