// Stand-in for ExoPlayer 1.x's upstream.DefaultAllocator: allocates nothing.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize) {
    }
}
