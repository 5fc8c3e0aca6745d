// Stand-in for PictureSelector 2.0's PictureSelector: instead of its own gallery screens it hands off to
// the system picker (ACTION_GET_CONTENT, image/*) or camera (MediaStore.ACTION_IMAGE_CAPTURE writing a
// cache file shared through the app's FileProvider "<package>.provider") with the caller's request
// code; obtainMultipleResult turns that result back into LocalMedias whose paths are files in the
// cache dir (picked content is copied there), compressed when the request asked for it.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    // The pending request, set by forResult: the system's result intent carries none of it.
    static Context context;
    static File cameraFile;
    static boolean compress;
    static int maxSelectNum;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /** Shows the picture at position in the system's image viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriFor(activity, new File(medias.get(position).getPath())), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    static Uri uriFor(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<File> files = new ArrayList<>();
        if (cameraFile != null) {
            if (cameraFile.length() > 0) files.add(cameraFile);
        } else if (data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
            for (int i = 0; i < uris.size() && files.size() < maxSelectNum; i++) {
                try {
                    files.add(copy(uris.get(i)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia(file.getPath());
            if (compress) {
                media.setCompressed(true);
                media.setCompressPath(compress(file));
            }
            result.add(media);
        }
        return result;
    }

    private static File copy(Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /** Scales the picture down to at most 1280 px a side as JPEG; keeps the file if it can't be decoded. */
    private static String compress(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) return file.getPath();
        File out = new File(context.getCacheDir(), "compressed_" + file.getName());
        try {
            FileOutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.close();
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return file.getPath();
        } finally {
            bitmap.recycle();
        }
    }
}
