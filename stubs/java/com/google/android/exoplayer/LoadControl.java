// Stand-in for ExoPlayer 1.x's LoadControl: only the type; nothing is loaded.
package com.google.android.exoplayer;

public interface LoadControl {
}
