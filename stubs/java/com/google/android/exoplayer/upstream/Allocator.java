// Stand-in for ExoPlayer 1.x's upstream.Allocator: only the type; nothing is buffered.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
