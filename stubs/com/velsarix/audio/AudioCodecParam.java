// Stand-in for the audio engine's codec parameters: the sample rate the player and recorder use.
package com.velsarix.audio;

public class AudioCodecParam {
    public int nSampleRate = 8000;
}
