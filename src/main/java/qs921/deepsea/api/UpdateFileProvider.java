package qs921.deepsea.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded update (ntogame/release.apk in the app's external files) to the package
 * installer as a content URI, which the platform accepts where a file URI is refused. Declared in
 * the manifest with the authority "<package>.update".
 */
public class UpdateFileProvider extends ContentProvider {

    static Uri getUri(Context context) {
        // The authority must match the manifest's <package>.update. openFile ignores the path
        // part.
        return Uri.parse("content://" + context.getPackageName() + ".update/release.apk");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Whatever URI was asked for, this one file is served, read-only, whatever mode was
        // requested.
        File file = new File(getContext().getExternalFilesDir(null), "ntogame/release.apk");
        // Throws FileNotFoundException when no download is present.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare here; the file is opened anew for each request.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only openFile and getType serve anything; the other operations do nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
