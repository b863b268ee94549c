package com.nornetec.network;

import dm.audiostreamer.MediaMetaData;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when Media is loaded.
 */
public interface MusicLoaderListener {

    /**
     * @param mediaList {@code List<MediaMetaData>} of MediaMetaData
     */
    void onLoadSuccess(List<MediaMetaData> mediaList);

    /**
     * Alternative outcome to onLoadSuccess; implementers must also handle onLoadFailed separately.
     */
    void onLoadError();

    void onLoadFailed();
}
