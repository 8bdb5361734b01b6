// Stand-in for ExoPlayer 1.x's DefaultLoadControl: nothing is loaded, so it controls nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl(Allocator allocator) {
    }
}
