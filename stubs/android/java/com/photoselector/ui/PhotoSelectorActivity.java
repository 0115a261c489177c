// Stand-in for the photoselector library's PhotoSelectorActivity: hands on to the system picker (several
// pictures), copies each chosen picture to a local file and returns them as extra "photos" (List<PhotoModel>).
package com.photoselector.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Hands the choice to the system picker; the library's activity shows its own grid of
            // the device's photos instead.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (Uri uri : uris) {
                // Paths point at cache copies, not at the gallery files the library returns.
                File file = new File(getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    photos.add(new PhotoModel(file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("photos", photos));
        }
        finish();
    }
}
