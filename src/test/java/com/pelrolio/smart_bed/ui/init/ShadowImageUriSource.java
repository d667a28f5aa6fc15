package com.pelrolio.smart_bed.ui.init;

import android.content.ContentResolver;
import android.graphics.ImageDecoder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView.setImageURI decodes file and content Uris (the postural assessment's photos) through
 * ImageDecoder's ContentResolverSource, which on Android 15 opens a file descriptor that
 * Robolectric's legacy ImageDecoder shadow has no stand-in for. This source reads the Uri's stream
 * instead, which that shadow does decode.
 */
@Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", isInAndroidSdk = false, minSdk = 28)
public class ShadowImageUriSource {

    @RealObject
    private Object source;

    @Implementation
    protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        InputStream stream = resolver.openInputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream",
                ClassParameter.from(InputStream.class, stream),
                ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, preferAnimation),
                ClassParameter.from(ImageDecoder.Source.class, source));
    }
}
