/*
 * Tries to read a QR code from a picture and returns the decoded text to the caller. Each resume
 * posts one scan to the main handler, and pause removes any scan still pending. Tapping the hint
 * text scans again. A successful decode sets result code 5000, puts the text under "result" and
 * finishes; a failure only changes the hint and leaves the screen open.
 */
package com.zenvitia.caoqiaocommunity.activity.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraStandIn;

/**
 * 扫描二维码：识别成功后以结果码5000返回，内容放在"result"中。
 */
public class CaptureActivity extends Activity {

    /**
     * Callers must check for this value rather than RESULT_OK to detect a successful scan.
     */
    public static final int RESULT_CODE = 5000;

    private TextView tvHint;
    /**
     * Created while the activity is constructed on the main thread, so posted scans run on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tvHint = new TextView(this);
        tvHint.setGravity(Gravity.CENTER);
        tvHint.setText("将二维码放入框内，即可自动扫描");
        // 未识别时点击重新扫描
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        setContentView(tvHint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scanTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a posted scan that has not run yet from running while the screen is out of the
        // foreground.
        handler.removeCallbacks(scanTask);
    }

    private void scan() {
        // decode returns null for a missing picture, an unreadable one or one without a code, so
        // all these cases lead to the same hint.
        String text = decode(CameraStandIn.takePicture());
        if (text == null) {
            tvHint.setText("未识别到二维码，点击重新扫描");
            return;
        }
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_CODE, data);
        finish();
    }

    /** 识别图片中的二维码，没有图片或未识别到时返回null */
    private static String decode(File picture) {
        if (picture == null) return null;
        // The whole file is read into memory at once, in a buffer sized from its length.
        byte[] bytes = new byte[(int) picture.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(picture));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a supported image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the ARGB pixels row by row with a stride equal to the width, the layout that
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Limiting the search to QR_CODE and asking for TRY_HARDER gives up speed for a better
        // chance on a single still image.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // ReaderException covers both finding no code and finding one that fails its checks;
            // either case returns null.
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
