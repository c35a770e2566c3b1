// Stand-in for the audio engine's native codec: plain Java, no codec. Once opened, decode and
// encode pass the PCM through unchanged, returning the number of bytes written to the output.
package com.velsarix.audio;

public class AudioCodec {
    public static final int ERR_NOT_OPEN = -1;
    public static final int ERR_PARAM = -2;

    private int decoderFormat = -1;
    private int encoderFormat = -1;

    public int openAudioDecoder(int format) {
        if (format < 0) {
            return ERR_PARAM;
        }
        decoderFormat = format;
        return 0;
    }

    public int decodeAudioData(byte[] in, int len, byte[] out) {
        if (decoderFormat < 0) {
            return ERR_NOT_OPEN;
        }
        return passThrough(in, len, out);
    }

    public int openAudioEncoder(int format) {
        if (format < 0) {
            return ERR_PARAM;
        }
        encoderFormat = format;
        return 0;
    }

    public int encodeAudioData(byte[] in, int len, byte[] out) {
        if (encoderFormat < 0) {
            return ERR_NOT_OPEN;
        }
        return passThrough(in, len, out);
    }

    private static int passThrough(byte[] in, int len, byte[] out) {
        if (in == null || out == null || len < 0 || len > in.length) {
            return ERR_PARAM;
        }
        int n = Math.min(len, out.length);
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }
}
