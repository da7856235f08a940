package com.ixnevio.example;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The host's microphone: a 440 Hz tone as 16-bit little-endian PCM, handed out at the pace of
 * the 8 kHz mono stream the app records, as a real microphone would.
 */
public class Microphone implements ShadowAudioRecord.AudioRecordSource {
    private long sample;

    @Override
    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        try {
            Thread.sleep(size / 16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
            buffer[i] = (byte) value;
            buffer[i + 1] = (byte) (value >> 8);
        }
        return size;
    }
}
