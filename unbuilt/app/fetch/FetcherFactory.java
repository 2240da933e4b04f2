/*
 * Declares how a fetcher is built from request data and image options.
 */
package app.fetch;

import request.ImageOptions;

public interface FetcherFactory {
    Fetcher create(Object data, ImageOptions options);
}
