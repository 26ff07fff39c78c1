/*
 * Shows the user's invite code from the link extra as text and as a 400×400 QR image. The image
 * payload is the app's prefix string followed by that code. ZXing's QRCodeWriter produces a
 * BitMatrix, which is copied pixel by pixel into an ARGB bitmap.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 邀请二维码: 内容为 R.string.prefix + 邀请码 (extra link), 首页扫码即可绑定师父
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "邀请二维码");
        View view = getLayoutInflater().inflate(R.layout.activity_qrcode, baseLayout, false);
        addToBase(view);
        String code = getIntent().getStringExtra("link");
        ((TextView) view.findViewById(R.id.tv_qrcode)).setText("我的邀请码: " + code);
        try {
            // Encoding errors are caught below and only logged, so the code text still shows with
            // an empty image.
            BitMatrix matrix = new QRCodeWriter().encode(getString(R.string.prefix) + code, BarcodeFormat.QR_CODE, 400, 400);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                // Pixels are laid out row by row at index y*w+x, black for a set module and white
                // otherwise; with w = 400, (x=3, y=2) lands at 803.
                for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Stride w matches the row-by-row layout built above.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            ((ImageView) view.findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
