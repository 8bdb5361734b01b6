/*
 * Pairs a display title with an ExoPlayer HLS Variant; Lombok adds constructors, setters, equals
 * and hashCode, and the two getters are written out by hand.
 */
package com.evrodor.android.tzplayer.player.hls;

import com.google.android.exoplayer.hls.Variant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class   VideoQuality {
    public String getTitle(){return title;}
    String title;

    public Variant getVariant() {
        return variant;
    }

    Variant variant;
 }
