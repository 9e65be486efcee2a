package com.bumptech.glide.load.p.d;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reports every image type as UNKNOWN; only the EXIF orientation is read.
 */
public final class p implements ImageHeaderParser {

    @Override
    public ImageType getType(InputStream is) {
        return ImageType.UNKNOWN;
    }

    @Override
    public ImageType getType(ByteBuffer byteBuffer) {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
        ExifInterface exifInterface = new ExifInterface(is);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // A missing Orientation tag yields ORIENTATION_NORMAL. A stored ORIENTATION_UNDEFINED is
        // returned as UNKNOWN_ORIENTATION.
        return orientation == ExifInterface.ORIENTATION_UNDEFINED ? UNKNOWN_ORIENTATION : orientation;
    }

    @Override
    public int getOrientation(ByteBuffer byteBuffer, ArrayPool byteArrayPool) throws IOException {
        // The buffer is read through a stream view of it, like the InputStream form.
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), byteArrayPool);
    }

}
