// Stand-in for ExoPlayer 1.x's hls.HlsPlaylistParser: reads EXT-X-STREAM-INF entries (BANDWIDTH,
// RESOLUTION, CODECS and the url line after) into a master playlist, whose duration is that of its first
// variant's media playlist (loaded here); otherwise sums EXTINF into a media playlist's duration.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ManifestFetcher.Parser<HlsPlaylist> {

    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern CODECS = Pattern.compile("CODECS=\"([^\"]*)\"");

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        List<Variant> variants = new ArrayList<>();
        long durationUs = 0;
        String streamInf = null;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = line;
            } else if (line.startsWith("#EXTINF:")) {
                durationUs += (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * 1000000);
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                Matcher bandwidth = BANDWIDTH.matcher(streamInf);
                Matcher resolution = RESOLUTION.matcher(streamInf);
                Matcher codecs = CODECS.matcher(streamInf);
                boolean sized = resolution.find();
                variants.add(new Variant(line, new Format(Integer.toString(variants.size()), "application/x-mpegURL",
                        sized ? Integer.parseInt(resolution.group(1)) : -1,
                        sized ? Integer.parseInt(resolution.group(2)) : -1,
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : -1,
                        codecs.find() ? codecs.group(1) : null)));
                streamInf = null;
            }
        }
        if (variants.isEmpty()) {
            // Any other playlist comes back as a plain HlsPlaylist, where the library builds a
            // media playlist with its segments.
            return new HlsPlaylist(connectionUrl, durationUs);
        }
        long variantDurationUs = -1;
        // Fetches the first variant's playlist right here to learn a duration, unlike the
        // library's parser, which reads only the stream it is given and keeps no duration on a
        // master playlist.
        URL variantUrl = new URL(new URL(connectionUrl), variants.get(0).url);
        try (InputStream variantStream = variantUrl.openStream()) {
            variantDurationUs = parse(variantUrl.toString(), variantStream).durationUs;
        } catch (IOException e) {
            // The duration stays unknown.
        }
        return new HlsMasterPlaylist(connectionUrl, variantDurationUs, variants);
    }
}
