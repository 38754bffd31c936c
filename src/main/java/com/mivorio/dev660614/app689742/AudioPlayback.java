/*
 * Names four playback states; AdFlowTest sends names like these as strings in broadcasts.
 */
package com.mivorio.dev660614.app689742;

final class AudioPlayback {
    enum PlaybackState { Paused, Playing, Preparing, Stopped }
}
