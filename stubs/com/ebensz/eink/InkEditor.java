// Stand-in for the stylus ink library of a pen device (not served by any registry): the strokes and pictures of one ink page.
package com.ebensz.eink;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ebensz.eink.renderer.InkRenderer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds strokes (points with colour and width) and inserted pictures, draws them, and writes or
 * reads them as one data block: a tag, then each node.
 */
public class InkEditor {
    private static final int STROKE = 1;
    private static final int PICTURE = 2;

    private static final class Node {
        final int color;
        final float width;
        final List<float[]> points = new ArrayList<float[]>();
        Bitmap picture;
        int left;
        int top;

        Node(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    private final List<Node> nodes = new ArrayList<Node>();
    private final InkRenderer renderer = new InkRenderer(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InkRenderer getInkRenderer() {
        return renderer;
    }

    /** Starts a stroke; the returned list takes its points as {x, y}. */
    public List<float[]> beginStroke(int color, float width) {
        Node node = new Node(color, width);
        nodes.add(node);
        return node.points;
    }

    public void insert(int left, int top, Bitmap picture) {
        Node node = new Node(0, 0);
        node.left = left;
        node.top = top;
        node.picture = picture;
        nodes.add(node);
    }

    public void clear() {
        nodes.clear();
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Node node : nodes) {
            if (node.picture != null) {
                canvas.drawBitmap(node.picture, node.left, node.top, null);
                continue;
            }
            paint.setColor(node.color);
            paint.setStrokeWidth(node.width);
            if (node.points.size() == 1) {
                canvas.drawPoint(node.points.get(0)[0], node.points.get(0)[1], paint);
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < node.points.size(); i++) {
                float[] p = node.points.get(i);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    /** The smallest rectangle around all ink, widened by each stroke's half width; empty with no ink. */
    public Rect bounds() {
        RectF all = null;
        for (Node node : nodes) {
            RectF r;
            if (node.picture != null) {
                r = new RectF(node.left, node.top, node.left + node.picture.getWidth(), node.top + node.picture.getHeight());
            } else {
                r = null;
                for (float[] p : node.points) {
                    if (r == null) {
                        r = new RectF(p[0], p[1], p[0], p[1]);
                    } else {
                        r.union(p[0], p[1]);
                    }
                }
                if (r == null) {
                    continue;
                }
                r.inset(-node.width / 2, -node.width / 2);
            }
            if (all == null) {
                all = r;
            } else {
                all.union(r);
            }
        }
        Rect out = new Rect();
        if (all != null) {
            all.roundOut(out);
        }
        return out;
    }

    public byte[] write(String tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(tag != null ? tag : "");
        out.writeInt(nodes.size());
        for (Node node : nodes) {
            if (node.picture != null) {
                out.writeByte(PICTURE);
                out.writeInt(node.left);
                out.writeInt(node.top);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                node.picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                out.writeInt(png.size());
                png.writeTo(out);
            } else {
                out.writeByte(STROKE);
                out.writeInt(node.color);
                out.writeFloat(node.width);
                out.writeInt(node.points.size());
                for (float[] p : node.points) {
                    out.writeFloat(p[0]);
                    out.writeFloat(p[1]);
                }
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Replaces the ink with what the stream holds; on a bad stream the ink stays as it was. */
    public void read(DataInputStream in) throws IOException {
        in.readUTF();
        int count = in.readInt();
        List<Node> loaded = new ArrayList<Node>();
        for (int i = 0; i < count; i++) {
            int kind = in.readByte();
            if (kind == PICTURE) {
                Node node = new Node(0, 0);
                node.left = in.readInt();
                node.top = in.readInt();
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                node.picture = BitmapFactory.decodeByteArray(png, 0, png.length);
                if (node.picture == null) {
                    throw new IOException("bad picture");
                }
                loaded.add(node);
            } else if (kind == STROKE) {
                Node node = new Node(in.readInt(), in.readFloat());
                int points = in.readInt();
                for (int j = 0; j < points; j++) {
                    node.points.add(new float[]{in.readFloat(), in.readFloat()});
                }
                loaded.add(node);
            } else {
                throw new IOException("bad node " + kind);
            }
        }
        nodes.clear();
        nodes.addAll(loaded);
    }
}
