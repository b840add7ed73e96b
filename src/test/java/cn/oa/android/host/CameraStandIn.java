package cn.oa.android.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Host part, a plain stand-in for the device's camera app: it answers IMAGE_CAPTURE at once with a
 * small generated picture, written to the caller's EXTRA_OUTPUT (RESULT_OK and no data, as a camera
 * does), or handed back as the "data" thumbnail when the caller gave no output.
 */
public class CameraStandIn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = picture("IMG " + System.currentTimeMillis() % 100000);
        if (output == null) {
            setResult(RESULT_OK, new Intent().putExtra("data", photo));
        } else {
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                System.out.println("camera: a picture taken to " + output);
                setResult(RESULT_OK);
            } catch (IOException | RuntimeException e) {
                System.out.println("!! camera: cannot write " + output + ": " + e);
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    /** A 320x240 picture: a colour and a disc that follow the label, and the label. */
    static Bitmap picture(String label) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float hue = (label.hashCode() & 0xffff) % 360;
        canvas.drawColor(Color.HSVToColor(new float[]{hue, 0.35f, 0.95f}));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{(hue + 180) % 360, 0.7f, 0.7f}));
        canvas.drawCircle(160, 100, 60, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, 160, 215, paint);
        return bitmap;
    }
}
