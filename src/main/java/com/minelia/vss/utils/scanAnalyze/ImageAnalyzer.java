/*
 * Converts three-plane YUV camera frames into NV21 byte arrays and passes them to a subclass
 * decoder, reporting the outcome to a listener. analyze allocates one frame-sized buffer on first
 * use, takes it from the queue, fills it, rotates the luminance for 90 or 270 degree frames, and
 * calls the abstract analyze(byte[], int, int). On a miss or an error the buffer goes back into
 * the queue for reuse. On success the buffer travels with the result, and the next frame allocates
 * a fresh one. When the queue is empty, the frame is skipped and the listener is not called.
 */
package com.minelia.vss.utils.scanAnalyze;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ImageAnalyzer implements Analyzer<Result> {
    /**
     * Holds the reusable NV21 buffer while it is idle; it is empty while a frame is being decoded
     * with that buffer.
     */
    private final Queue<byte[]> queue;
    /**
     * True once a buffer has been queued; cleared after a successful decode so the next frame
     * allocates a new buffer.
     */
    private final AtomicBoolean joinQueue;

    public ImageAnalyzer() {
        this.queue = new ConcurrentLinkedQueue<>();
        this.joinQueue = new AtomicBoolean(false);
    }

    // Copies the Y plane row by row, then interleaves V and U samples (NV21 order)
    private void yuv_420_888toNv21(@NonNull ImageProxy image, byte[] nv21) {
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];
        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();
        int yLimit = yBuffer.remaining();
        int offset = 0;

        // Each get advances by width, so stepping back width and forward rowStride skips row
        // padding; the clamp to yLimit keeps the last row, which may have no padding, from
        // positioning past the buffer end.
        for (int row = 0; row < image.getHeight(); ++row) {
            yBuffer.get(nv21, offset, image.getWidth());
            offset += image.getWidth();
            ((Buffer) yBuffer)
                    .position(Math.min(yLimit, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
        }

        int chromaHeight = image.getHeight() / 2;
        int chromaWidth = image.getWidth() / 2;
        int vRowStride = vPlane.getRowStride();
        int uRowStride = uPlane.getRowStride();
        int vPixelStride = vPlane.getPixelStride();
        int uPixelStride = uPlane.getPixelStride();
        byte[] vRow = new byte[vRowStride];
        byte[] uRow = new byte[uRowStride];

        // Rows are read a full stride at a time; the Math.min guards the last chroma row, which
        // can be shorter than the stride.
        for (int row = 0; row < chromaHeight; ++row) {
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vIndex = 0;
            int uIndex = 0;

            // Samples sit pixelStride apart within a row; e.g. with pixelStride 2 and width 640,
            // 320 V/U pairs come from row indices 0, 2, ..., 638.
            for (int col = 0; col < chromaWidth; ++col) {
                nv21[offset++] = vRow[vIndex];
                nv21[offset++] = uRow[uIndex];
                vIndex += vPixelStride;
                uIndex += uPixelStride;
            }
        }
    }

    @Override
    public void analyze(@NonNull ImageProxy image, @NonNull OnAnalyzeListener<Result> listener) {
        if (!this.joinQueue.get()) {
            int width = image.getWidth();
            int height = image.getHeight();
            // Holds a full Y plane plus quarter-size V and U planes, e.g. 640x480 gives 307200 +
            // 76800*2 = 460800 bytes; the size is fixed by the first frame seen.
            this.queue.add(new byte[width * height + width * height / 4 * 2]);
            this.joinQueue.set(true);
        }

        if (!this.queue.isEmpty()) {
            byte[] nv21 = this.queue.poll();

            int rotationDegrees;
            int width;
            try {
                rotationDegrees = image.getImageInfo().getRotationDegrees();
                width = image.getWidth();
                int height = image.getHeight();
                this.yuv_420_888toNv21(image, nv21);
                Result result;
                if (rotationDegrees != 90 && rotationDegrees != 270) {
                    result = this.analyze(nv21, width, height);
                } else {
                    Objects.requireNonNull(nv21);
                    // Rotate the luminance data by 90 degrees for portrait frames
                    byte[] rotated = new byte[nv21.length];

                    // Pixel (x, y) lands at row x, column height-1-y of a height-wide image, a
                    // clockwise turn; e.g. width 4, height 3 sends (2, 0) to 2*3+3-0-1 = 8. Only
                    // the first width*height bytes are written, and the rest stay zero.
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            rotated[x * height + height - y - 1] = nv21[y * width + x];
                        }
                    }

                    // Width and height are swapped to match the rotated layout.
                    result = this.analyze(rotated, height, width);
                }

                if (result != null) {
                    FrameMetadata metadata = new FrameMetadata(width, height, rotationDegrees);
                    this.joinQueue.set(false);
                    Objects.requireNonNull(nv21);
                    listener.onSuccess(new AnalyzeResult<>(nv21, 17, metadata, result));
                    return;
                }

                // Nothing found: recycle the buffer for a later frame and report failure without
                // an exception.
                this.queue.add(nv21);
                listener.onFailure(null);
            } catch (Exception e) {
                // Conversion or decode errors are handled like a miss, and the buffer is recycled
                // so later frames still have one.
                this.queue.add(nv21);
                listener.onFailure(null);
                return;
            }

        }
    }

    /**
     * Returns null when nothing is found, which makes analyze report failure and recycle the
     * buffer.
     */
    @Nullable
    public abstract Result analyze(byte[] data, int width, int height);
}
