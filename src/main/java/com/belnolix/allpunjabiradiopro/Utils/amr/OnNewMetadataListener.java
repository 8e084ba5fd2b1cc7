package com.belnolix.allpunjabiradiopro.Utils.amr;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Receives what AudiostreamMetadataManager reads from an ICY stream, on the main thread.
 */
public interface OnNewMetadataListener {

    /**
     * The stream's icy-name, icy-genre, icy-description, icy-url and icy-br headers, each empty
     * when the station sends none.
     */
    void onNewHeaders(String streamUrl, List<String> name, List<String> genre, List<String> description,
                      List<String> url, List<String> bitrate);

    /**
     * The text of a metadata block: its StreamTitle, after "StreamUrl=" and the address when the
     * block names one.
     */
    void onNewStreamTitle(@NonNull String streamUrl, String streamTitle);
}
