/*
 * Reads image bytes from a stream and shrinks encoded images toward a byte limit by re-encoding
 * them as JPEG.
 */
package com.pelrolio.smart_bed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static byte[] compressImage(byte[] imageData, long targetSize) {
        // Data already within targetSize is returned as given and keeps its format; anything
        // larger comes back as JPEG.
        if (imageData.length <= targetSize) {
            return imageData;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        // Qualities from 100 down to 10 in steps of 5 are tried, stopping at the first result
        // within targetSize. If even quality 10 is too large, that last result is returned
        // although it is over the limit.
        do {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 5;
        } while (stream.toByteArray().length > targetSize && quality > 5);

        return stream.toByteArray();
    }

    /**
     * Reads the image to the end of its stream, since available() may report only part of it.
     */
    public static byte[] readImage(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = inputStream.read(chunk)) != -1) {
            output.write(chunk, 0, read);
        }
        return output.toByteArray();
    }

}
