/*
 * Reads the ICY metadata of an HTTP or HTTPS radio stream on a worker thread. start() opens the
 * stream asking for metadata and posts the icy-* headers once. It then reads the stream in a loop
 * of icy-metaint audio bytes, a length byte and a metadata block, posting each StreamTitle found.
 * Results go through a main-looper Handler, so the listener always runs on the main thread. The
 * single shared instance keeps the uri and listener set through its chained setters, and each
 * start() interrupts the worker before it.
 */
package com.belnolix.allpunjabiradiopro.Utils.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the ICY metadata of a radio stream on a thread of its own: the stream is opened with
 * "Icy-MetaData: 1", and every icy-metaint bytes of audio come with a metadata block. One shared
 * manager serves the app, and each start() ends the run before it.
 */
public class AudiostreamMetadataManager {
    /**
     * Matches key='value'; pairs. The reluctant .*? ends a value at the first "';".
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';");
    private static AudiostreamMetadataManager instance;

    private Uri uri;
    private OnNewMetadataListener listener;
    private Thread worker;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * start() is synchronized, so two callers cannot each leave a worker running. setUri must be
     * called first, because the scheme is read from it. The interrupted thread notices the
     * interrupt when its loop next checks the flag.
     */
    public synchronized void start() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        // Only a network stream carries metadata; a recording's file path has none.
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        final String streamUrl = uri.toString();
        // The url and listener are captured now, so later calls to the setters affect only the
        // next start().
        final OnNewMetadataListener target = listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read(streamUrl, target, handler);
                } catch (IOException e) {
                    Log.d("metadata", "stream ended: " + e);
                }
            }
        });
        worker.start();
    }

    private static void read(final String streamUrl, final OnNewMetadataListener target, Handler handler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(streamUrl).openConnection();
        // This header asks the server to interleave metadata blocks with the audio.
        connection.setRequestProperty("Icy-MetaData", "1");
        try {
            InputStream in = connection.getInputStream();
            final List<String> name = header(connection, "icy-name");
            final List<String> genre = header(connection, "icy-genre");
            final List<String> description = header(connection, "icy-description");
            final List<String> url = header(connection, "icy-url");
            final List<String> bitrate = header(connection, "icy-br");
            // The headers are posted once, before any title, even for a stream that carries no
            // inline metadata.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onNewHeaders(streamUrl, name, genre, description, url, bitrate);
                }
            });
            String metaint = connection.getHeaderField("icy-metaint");
            // Without icy-metaint the station sends no inline metadata, so the thread ends after
            // the headers.
            if (metaint == null) {
                return;
            }
            // icy-metaint is the number of audio bytes between metadata blocks. For example,
            // "16000" means 16000 audio bytes, then a length byte, then the block.
            int interval = Integer.parseInt(metaint.trim());
            byte[] audio = new byte[interval];
            // One length byte counts units of 16, so no block is larger than 255 × 16 = 4080
            // bytes.
            byte[] block = new byte[255 * 16];
            while (!Thread.currentThread().isInterrupted()) {
                readFully(in, audio, interval);
                // A length byte of 2 gives a 32-byte block. At end of stream read() returns -1,
                // which gives -16 and ends the loop.
                int length = in.read() * 16;
                if (length < 0) {
                    return;
                }
                // A length of 0 gives an empty string, which text() turns into null, so nothing is
                // posted.
                readFully(in, block, length);
                final String text = text(new String(block, 0, length, "UTF-8"));
                // The flag is checked again so that a title from the stream being replaced is not
                // posted after start() has moved on.
                if (text != null && !Thread.currentThread().isInterrupted()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onNewStreamTitle(streamUrl, text);
                        }
                    });
                }
            }
        } finally {
            // The connection is closed on every exit: end of stream, interrupt, or an IOException.
            connection.disconnect();
        }
    }

    /**
     * "StreamTitle='A - B';StreamUrl='http://x';" gives "StreamUrl=http://x A - B"; a block with
     * no StreamTitle gives null.
     */
    private static String text(String block) {
        // streamUrl starts empty, so a missing or empty StreamUrl adds no prefix. If a block
        // repeats StreamTitle, the last one wins.
        String title = null;
        String streamUrl = "";
        Matcher matcher = FIELD.matcher(block);
        while (matcher.find()) {
            if (matcher.group(1).equals("StreamTitle")) {
                title = matcher.group(2);
            } else if (matcher.group(1).equals("StreamUrl") && !matcher.group(2).isEmpty()) {
                streamUrl = "StreamUrl=" + matcher.group(2) + " ";
            }
        }
        return title == null ? null : streamUrl + title;
    }

    private static List<String> header(HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        // A missing header gives an empty list, never null.
        return value == null ? Collections.<String>emptyList() : Collections.singletonList(value);
    }

    private static void readFully(InputStream in, byte[] buffer, int count) throws IOException {
        int done = 0;
        // One read may return fewer bytes than asked, hence the loop. The stream ending before
        // count throws, and the worker logs it and stops.
        while (done < count) {
            int read = in.read(buffer, done, count - done);
            if (read < 0) {
                throw new IOException("end of stream");
            }
            done += read;
        }
    }
}
