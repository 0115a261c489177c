/*
 * Launches the system content chooser for any image, copies the picked content into a new file in
 * the app cache directory, and returns its absolute path under "photo_path" before finishing. On
 * cancel or a copy error no result is set, so the caller gets RESULT_CANCELED.
 */
package com.bralevo.activity.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择一张图片：交给系统的图片选择，把选中的图片存成本地文件，路径放在photo_path里返回
 */
public class SelectPicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, because after a recreation the chooser's result still arrives
        // here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond timestamp gives each pick its own file name.
            File file = new File(getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // The loop stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
