/*
 * Opens the system content picker for an image, copies the chosen stream into a new file in the
 * cache directory and returns its absolute path as "CROP_IMAGE_URL". It finishes after any result,
 * so the caller gets either that path or a cancelled result.
 */
package com.evvenix.module.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选一张图片（系统的图片选择），复制到缓存目录后以 "CROP_IMAGE_URL" 返回其路径；取消或读不到时没有结果。
 */
public class SelectPicPopupWindow extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is started only on a fresh start, so a recreated activity does not open a
        // second one.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond suffix gives each pick its own file name.
            File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // The copy runs in 8192-byte chunks; read returns -1 at end of stream, and the > 0
                // test also stops on a zero-length read.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The result is set only after the whole copy. On IOException no result is set, so
                // the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("CROP_IMAGE_URL", file.getAbsolutePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finish runs for every outcome, including unrelated request codes and a cancelled pick.
        finish();
    }
}
