/*
 * Fetches a local file by wrapping its path in an image source on the system file store, and
 * attaches a MIME type looked up from the file extension.
 */
package app.fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import kotlin.coroutines.Continuation;
import kotlin.io.FilesKt;

import source.PathImageSource;

import stream.FilePath;
import stream.FileStore;
import stream.FileStores;

import util.FilePaths;

public final class FileFetcher implements Fetcher {
    public final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        String separator = FilePath.separator;
        File file = this.file;
        FilePath path = FilePaths.toPath(file);

        FileStore fileSystem = FileStores.system;
        PathImageSource source = new PathImageSource(path, fileSystem, null, null);

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The extension is taken from the file name, so photo.jpg looks up jpg. An extension with
        // no mapping yields a null MIME type in the result.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(FilesKt.getExtension(file));

        return new SourceResult(source, mimeType, 3);
    }
}
