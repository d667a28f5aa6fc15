package com.pelrolio.smart_bed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * Data already within targetSize is returned untouched. Otherwise it is re-encoded as JPEG at
     * quality 100, 95 and so on down to 10, stopping at the first fit. At 10 the result may still
     * exceed targetSize.
     */
    public static byte[] compressImage(byte[] imageData, long targetSize) {
        if (imageData.length <= targetSize) {
            return imageData;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        do {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 5;
        } while (stream.toByteArray().length > targetSize && quality > 5);

        return stream.toByteArray();
    }

}
