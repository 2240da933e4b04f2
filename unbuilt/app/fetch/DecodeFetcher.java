/*
 * Turns image data that is already in memory into a fetch result, with the branch chosen by the
 * kind code given at construction. A Bitmap is wrapped as a drawable using the context's
 * resources. A ByteBuffer is copied into a DataBuffer and wrapped as an image source rooted at the
 * app cache directory. Any other data is treated as a Drawable, and vector drawables are
 * rasterized using the request's config, size, scale and exactness flag. Each branch builds its
 * result synchronously and returns it.
 */
package app.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import bitmap.BitmapConfigs;

import convert.DrawableConverter;

import graphics.CompatVectorDrawable;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;

import request.ImageOptions;

import source.BufferImageSource;

import stream.DataBuffer;

public final class DecodeFetcher implements Fetcher {
    // 0: data is a Bitmap, 1: data is a ByteBuffer, otherwise data is a Drawable
    public final int kind;
    public final Object data;
    public final ImageOptions options;

    public DecodeFetcher(Object data, ImageOptions options, int kind) {
        this.kind = kind;
        this.data = data;
        this.options = options;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        ImageOptions options = this.options;
        Object objData = data;
        switch (kind) {
            case 0: {
                // The boolean is false here, while the default branch passes whether a vector was
                // rasterized.
                Resources resources = options.context.getResources();
                Bitmap bitmap = (Bitmap) objData;
                Drawable drawable = new BitmapDrawable(resources, bitmap);
                return new DrawableResult(drawable, false, 2);
            }
            case 1: {
                // Kind and data must agree, or this cast throws ClassCastException.
                ByteBuffer byteBuffer = (ByteBuffer) objData;
                DataBuffer buffer;
                // The finally block resets the position to 0 even if the copy throws, so the
                // caller's ByteBuffer can be read again from the start.
                try {
                    buffer = new DataBuffer();
                    buffer.write(byteBuffer);
                } finally {
                    ((Buffer) byteBuffer).position(0);
                }
                Context context = options.context;
                Bitmap.Config[] configs = BitmapConfigs.all;
                File cacheDir = context.getCacheDir();
                // Makes sure the cache directory exists before the source is given it. The boolean
                // result is ignored, because mkdirs also returns false when the directory is
                // already there.
                cacheDir.mkdirs();
                BufferImageSource source = new BufferImageSource(buffer, cacheDir, null);
                return new SourceResult(source, null, 2);
            }
            default: {
                Drawable drawable = (Drawable) objData;
                Bitmap.Config[] configs = BitmapConfigs.all;
                // Both the platform VectorDrawable and CompatVectorDrawable count as vectors. All
                // other drawables pass through unchanged.
                boolean isVector = (drawable instanceof VectorDrawable);
                if (drawable instanceof CompatVectorDrawable) {
                    isVector = true;
                }

                if (isVector) {
                    // Draws the vector into a bitmap at the requested config, size, scale and
                    // exactness, then replaces it with a BitmapDrawable built from the context's
                    // resources.
                    Bitmap bitmap = DrawableConverter.toBitmap(drawable,
                            options.config,
                            options.size,
                            options.scale,
                            options.allowInexactSize);
                    drawable = new BitmapDrawable(options.context.getResources(), bitmap);
                }

                return new DrawableResult(drawable, isVector, 2);
            }
        }
    }
}
