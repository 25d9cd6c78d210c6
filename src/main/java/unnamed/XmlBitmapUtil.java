/*
 * Static helpers for a flat XML map format and for bitmaps. decodeXml and toXml convert between a
 * Map and a single-level <xml> document of tag and text pairs; decodeResource loads a bitmap from
 * a raw resource, bmpCompress scales one down by encoded size, and bmpToByteArray encodes PNG
 * bytes.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlBitmapUtil {

    private static final String TAG = "Social.Util";

    /**
     * Each start tag other than xml whose very next event is text maps tag to the untrimmed text;
     * the continue skips the final next() because the parser has already advanced. Example:
     * <xml><a>1</a><b>x</b></xml> yields {a=1, b=x}. A repeated tag keeps its last value, and a
     * parse error returns null.
     */
    public static Map<String, String> decodeXml(String xml) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int evtType = parser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(tag)) {
                            // 读取子节点文本
                            evtType = parser.next();
                            if (evtType == XmlPullParser.TEXT) {
                                String text = parser.getText();
                                if (text != null) {
                                    map.put(tag, text);
                                }
                            }
                            continue;
                        }
                        break;
                }
                evtType = parser.next();
            }
            return map;
        } catch (Exception e) {
            Log.e("orion", e.toString());
        }
        return null;
    }

    /**
     * Entries with a null key or value are skipped; the rest are written verbatim in the map's
     * iteration order, and the whole string is logged before being returned.
     */
    public static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                sb.append("<" + key + ">");
                sb.append(value);
                sb.append("</" + key + ">");
            }
        }
        sb.append("</xml>");
        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * Returns null if the resource cannot be opened or decoded, since the exception is swallowed;
     * the stream is closed in finally either way.
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = resources.openRawResource(id, value);

            bitmap = BitmapFactory.decodeStream(is);

            return bitmap;
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (IOException e) {

            }
        }
        return bitmap;
    }


    private static final int MAX_PIXELS = 2764800;

    // Shrinks the bitmap in 10% steps until its PNG form fits in 32 KB
    public static Bitmap bmpCompress(Bitmap bmp) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // If the first encoding already fits, the input object itself is returned, so recycling
        // the input also recycles the result.
        Bitmap result = bmp;
        float rate = 1.0f;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        output.reset();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        Log.d("WXIAP", "Bitmap: width = " + bmp.getWidth() + " height = " + bmp.getHeight() + " length = " + output.toByteArray().length);
        // Each pass scales the original bmp, not the previous result, by the current rate: the
        // first pass at 1.0 re-encodes a full-size copy, then 0.9 gives 90% width and height,
        // about 81% of the pixels. The loop also stops once rate falls to 0 or below, so the
        // returned bitmap can still exceed 32768 bytes.
        while (   output.toByteArray().length > 32*1024  && rate > 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(rate, rate);
            Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, width, height,
                    matrix, true);
            result = scaled;

            output.reset();
            scaled.compress(Bitmap.CompressFormat.PNG, 100, output);

            Log.d("WXIAP", "Bitmap compress: width = " + scaled.getWidth() + " height = " + scaled.getHeight() + " length = " + output.toByteArray().length);
            rate -= 0.1;
        }
        return result;
    }

    /**
     * Encodes to PNG before recycling, so the bytes are complete even when needRecycle is true;
     * afterwards the bitmap must not be drawn or reused.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
