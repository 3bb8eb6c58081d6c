/*
 * Finds, inserts and deletes MediaStore rows for image and video files given by absolute path.
 * Each lookup maps the path to a content collection by its extension (getMediaUri) and to a
 * relative directory and display name (StoragePaths). It then queries on those two columns through
 * queryRows, which passes arguments as a Bundle where BuildImage reports support and as classic
 * selection strings otherwise. insertFile first removes an existing pending entry for the same
 * path, then inserts a new row. IllegalArgumentException from the resolver is logged and turned
 * into false or null.
 */
package app.media;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.util4.Assertions;
import app.util4.Logger2;

import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;

import kotlin.Unit;

import kotlin.io.CloseableKt;

public final class MediaStoreHelper {
    /**
     * Shared stateless singleton; the constructor is private, so every caller goes through this
     * field.
     */
    public static final MediaStoreHelper instance = new MediaStoreHelper();

    private MediaStoreHelper() {
    }

    /**
     * Builds the Bundle form of a query from the ContentResolver query-arg keys and returns null
     * when no argument was set, so the resolver receives no Bundle at all instead of an empty one.
     */
    private final Bundle buildQueryArgs(String selection, String[] selectionArgs, String sortOrder, boolean isPending) {
        Bundle bundle = new Bundle();
        if (selection != null) {
            bundle.putString("android:query-arg-sql-selection", selection);
        }
        if (selectionArgs != null) {
            bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
        }
        if (sortOrder != null) {
            bundle.putString("android:query-arg-sql-sort-order", sortOrder);
        }
        // Asks the provider to include rows still marked pending, which a default query leaves
        // out.
        if (isPending != false) {
            bundle.putInt("android:query-arg-match-pending", 1);
        }
        if (bundle.isEmpty() == true) {
            return null;
        }
        return bundle;
    }

    /**
     * Deletes the rows matching selection and args; the return value is the deleted-row count.
     * Where Bundle arguments are unsupported, pending rows are reached by rewriting the URI with
     * setIncludePending instead.
     */
    private final int deleteRows(Context context, Uri baseUri, String selection, String[] args, boolean isPending) {
        if (BuildImage.isQueryArgsSupported()) {
            Bundle bundle = buildQueryArgs(selection, args, null, isPending);
            return context.getContentResolver().delete(baseUri, bundle);
        }
        Uri uri = isPending ? MediaStore.setIncludePending(baseUri) : baseUri;
        Intrinsics.checkNotNull(uri);
        return context.getContentResolver().delete(uri, selection, args);
    }

    /**
     * True only if the URI yields at least one row. Pending rows are included. I/O and
     * argument errors are logged and reported as false.
     */
    private final boolean hasRows(Context context, Uri uri) {
        try {
            // javac rejects the IOException handler below unless the body may throw one
            if (false) {
                throw (IOException) null;
            }
            // No projection or selection, so any row behind the URI counts; callers pass an item
            // URI to test one entry.
            Cursor cursor = queryRows(context, uri, null, null, null, null, true);
            boolean found = false;
            int count = 0;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    found = true;
                    count = cursor.getCount();
                } else {
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            return found && count > 0;
        } catch (IOException e) {
            Assertions.warnThrowable(e);
            return false;
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
            return false;
        }
    }

    /**
     * Looks up the row for this path's directory and display name, pending rows included, and
     * reports whether its is_pending column is above zero. It returns false for an unsupported
     * extension or when no row matches.
     */
    private final boolean isPending(Context ctx, String filePath) {
        Uri uri = getMediaUri(ctx, filePath);
        if (uri == null) {
            return false;
        }
        try {
            // javac rejects the IOException handler below unless the body may throw one
            if (false) {
                throw (IOException) null;
            }
            String relativePath = StoragePaths.getRelativePath(ctx, filePath);
            Intrinsics.checkNotNullExpressionValue(relativePath, "getRelativePathFromFilePath(...)");
            String fileName = StoragePaths.getFileName(filePath);
            Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(...)");
            String[] selectionArgs = {relativePath, fileName};
            Cursor cursor = queryRows(ctx, uri, new String[]{"_id", "is_pending"}, "relative_path=? AND _display_name=?", selectionArgs, null, true);
            boolean found = false;
            int pending = 0;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    found = true;
                    // Only the first matching row is read; more rows for the same name are
                    // ignored.
                    pending = cursor.getInt(cursor.getColumnIndex("is_pending"));
                } else {
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            return found && pending > 0;
        } catch (IOException e) {
            Assertions.warnThrowable(e);
            return false;
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
            return false;
        }
    }

    /**
     * Only .JPEG, .JPG, .ARW and .HIF go to the Images collection and .MP4 and .MOV go to Video,
     * compared without case. Any other extension logs a warning and yields null, which every
     * caller treats as "not in MediaStore".
     */
    private final Uri getMediaUri(Context context, String filePath) {
        String volume = StoragePaths.getVolumeName(context, filePath);
        Intrinsics.checkNotNullExpressionValue(volume, "getVolumeFromFilePath(...)");
        if (endsWithIgnoreCase(filePath, ".JPEG") || endsWithIgnoreCase(filePath, ".JPG") || endsWithIgnoreCase(filePath, ".ARW") || endsWithIgnoreCase(filePath, ".HIF")) {
            return MediaStore.Images.Media.getContentUri(volume);
        }
        if (endsWithIgnoreCase(filePath, ".MP4") || endsWithIgnoreCase(filePath, ".MOV")) {
            return MediaStore.Video.Media.getContentUri(volume);
        }
        Assertions.warn("Invalid filePath: " + filePath);
        return null;
    }

    /**
     * Upper-cases with Locale.US so the result does not depend on the device language, which
     * matters for letters like 'i'. Suffixes must therefore be passed in upper case.
     */
    private final boolean endsWithIgnoreCase(String path, String suffix) {
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String upperCase = path.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return StringsKt.endsWith(upperCase, suffix, false);
    }

    /**
     * Single query path for all lookups: Bundle arguments where supported, otherwise classic
     * selection strings with pending rows reached through setIncludePending. The caller owns and
     * must close the returned cursor, which may be null.
     */
    private final Cursor queryRows(Context context, Uri baseUri, String[] projection, String selection, String[] args, String sortOrder, boolean isPending) {
        if (BuildImage.isQueryArgsSupported()) {
            Bundle bundle = buildQueryArgs(selection, args, sortOrder, isPending);
            return context.getContentResolver().query(baseUri, projection, bundle, null);
        }
        Uri uri = isPending ? MediaStore.setIncludePending(baseUri) : baseUri;
        Intrinsics.checkNotNull(uri);
        return context.getContentResolver().query(uri, projection, selection, args, sortOrder);
    }

    /**
     * Despite its logging, this deletes the MediaStore entry for the path, pending rows included,
     * and logs how many rows went. It does nothing without scoped storage or when no row can be
     * found.
     */
    public final void logMediaStoreEntry(Context context, String filePath) {
        Uri uri;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (!BuildImage.isScopedStorage() || (uri = getUriForFile(context, filePath, true)) == null) {
            return;
        }
        try {
            boolean hasRows = hasRows(context, uri);
            if (!hasRows) {
                Logger2.traceWithArgs("not exists MediaStore " + filePath);
            } else {
                // Null selection on the item URI removes just that entry.
                Logger2.traceWithArgs(filePath + ", " + deleteRows(context, uri, null, null, true));
            }
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
        }
    }

    /**
     * True when at least one row has this path's relative directory and display name. isPending
     * chooses whether rows still pending count.
     */
    public final boolean existsInMediaStore(Context context, String filePath, boolean isPending) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Uri uri = getMediaUri(context, filePath);
        if (uri == null) {
            return false;
        }
        try {
            // javac rejects the IOException handler below unless the body may throw one
            if (false) {
                throw (IOException) null;
            }
            String relativePath = StoragePaths.getRelativePath(context, filePath);
            Intrinsics.checkNotNullExpressionValue(relativePath, "getRelativePathFromFilePath(...)");
            String fileName = StoragePaths.getFileName(filePath);
            Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(...)");
            String[] selectionArgs = {relativePath, fileName};
            Cursor cursor = queryRows(context, uri, new String[]{"_id"}, "relative_path=? AND _display_name=?", selectionArgs, null, isPending);
            boolean found = false;
            int count = 0;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    found = true;
                    count = cursor.getCount();
                } else {
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            return found && count > 0;
        } catch (IOException e) {
            Assertions.warnThrowable(e);
            return false;
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
            return false;
        }
    }

    /**
     * Resolves the content URI of the path's entry as collection URI plus row id, for example
     * .../images/media/42. It returns null without scoped storage, for an unsupported extension,
     * or when no row matches. The last two cases also log a warning.
     */
    public final Uri getUriForFile(Context context, String filePath, boolean isPending) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (!BuildImage.isScopedStorage()) {
            return null;
        }
        String relativePath = StoragePaths.getRelativePath(context, filePath);
        Intrinsics.checkNotNullExpressionValue(relativePath, "getRelativePathFromFilePath(...)");
        String fileName = StoragePaths.getFileName(filePath);
        Intrinsics.checkNotNullExpressionValue(fileName, "getFileName(...)");
        String[] selectionArgs = {relativePath, fileName};
        String[] projection = {"_id"};
        Uri mediaStoreUri = getMediaUri(context, filePath);
        if (mediaStoreUri == null) {
            return null;
        }
        Logger2.traceWithArgs(mediaStoreUri);
        try {
            Cursor cursor = queryRows(context, mediaStoreUri, projection, "relative_path=? AND _display_name=?", selectionArgs, null, isPending);
            Uri withAppendedPath = null;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first matching row's id is used.
                    long fileId = cursor.getLong(cursor.getColumnIndex("_id"));
                    withAppendedPath = Uri.withAppendedPath(mediaStoreUri, String.valueOf(fileId));
                } else {
                    Unit unit = Unit.INSTANCE;
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            CloseableKt.closeFinally(cursor, null);
            if (withAppendedPath != null) {
                return withAppendedPath;
            }
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
        }
        Assertions.warn("Failed to get Uri for: " + filePath);
        return null;
    }

    /**
     * Creates a MediaStore row for the path and returns its URI, or null on failure. With
     * isPending true the row stays hidden from other apps until is_pending is cleared elsewhere.
     */
    public final Uri insertFile(Context context, String filePath, boolean isPending) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Uri uri = getMediaUri(context, filePath);
        Uri insertResult = null;
        if (uri == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        String mimeType = "image/jpeg";
        // MIME type follows the same extension list as getMediaUri, so an extension accepted there
        // always gets a type here.
        if (!endsWithIgnoreCase(filePath, ".JPEG") && !endsWithIgnoreCase(filePath, ".JPG")) {
            if (endsWithIgnoreCase(filePath, ".ARW")) {
                mimeType = "image/x-sony-arw";
            } else if (endsWithIgnoreCase(filePath, ".MP4")) {
                mimeType = "video/mp4";
            } else if (endsWithIgnoreCase(filePath, ".HIF")) {
                mimeType = "image/heif";
            } else if (!endsWithIgnoreCase(filePath, ".MOV")) {
                Assertions.warn("Invalid filePath: " + filePath);
                return null;
            } else {
                mimeType = "video/quicktime";
            }
        }
        values.put("relative_path", StoragePaths.getRelativePath(context, filePath));
        values.put("_display_name", StoragePaths.getFileName(filePath));
        values.put("mime_type", mimeType);
        values.put("is_pending", Integer.valueOf(isPending ? 1 : 0));
        try {
            // A leftover pending row with the same directory and name is deleted first, so the
            // insert does not leave two entries for one file.
            if (isPending(context, filePath)) {
                logMediaStoreEntry(context, filePath);
            }
            insertResult = context.getContentResolver().insert(uri, values);
            if (insertResult == null) {
                Assertions.warn("Failed to insert: " + filePath);
                Unit unit = Unit.INSTANCE;
            }
        } catch (IllegalArgumentException e) {
            Logger2.warn(e.toString());
        }
        Logger2.traceWithArgs(filePath + ", " + isPending + ", " + insertResult);
        return insertResult;
    }

    /**
     * True when the path lies under the DCIM folder of a volume that holds one of the app's
     * external files directories. The volume root is the files directory cut before
     * "Android/data/<package>". It is always false without scoped storage.
     */
    public final boolean isInDcim(Context context, String filePath) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        if (!BuildImage.isScopedStorage()) {
            return false;
        }
        File[] filesDirs = context.getExternalFilesDirs(null);
        Intrinsics.checkNotNullExpressionValue(filesDirs, "getExternalFilesDirs(...)");
        boolean result = false;
        for (File filesDir : filesDirs) {
            // A null entry, such as an unavailable volume, stops the scan, so volumes listed after
            // it are not checked.
            if (filesDir == null) {
                break;
            }
            String absolutePath = filesDir.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            String substring = absolutePath.substring(0, StringsKt.indexOf(absolutePath, "Android/data/" + context.getPackageName(), 0, false));
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            if (StringsKt.startsWith(filePath, substring + Environment.DIRECTORY_DCIM, false)) {
                result = true;
                break;
            }
        }
        Logger2.traceWithArgs(filePath, result);
        return result;
    }
}
