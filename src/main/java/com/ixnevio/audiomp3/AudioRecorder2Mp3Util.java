/*
 * Records the microphone to a raw PCM file on a writer thread, then turns that file into an MP3.
 * setRawPath and setMp3Path come first. startRecording opens the raw file and starts the thread;
 * stopRecordingAndConvertFile ends it, encodes with LAME and answers the length. recording is the
 * flag both threads share.
 */
package com.ixnevio.audiomp3;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Records the microphone as 16-bit mono PCM into the raw file, encodes it to MP3 at the given
 * bitrate, and plays a clip from a path or an address.
 */
public class AudioRecorder2Mp3Util {
    /**
     * 8000 samples a second of 16-bit mono, so one second is 16000 bytes.
     */
    private static final int SAMPLE_RATE = 8000;
    private final int kbps;
    private String rawPath;
    private String mp3Path;
    private AudioRecord recorder;
    private Thread writer;
    private volatile boolean recording;
    private MediaPlayer player;

    public AudioRecorder2Mp3Util(int kbps, Context context) {
        this.kbps = kbps;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public void startRecording() throws IOException {
        // The recorder's buffer gets twice the minimum size, and each read takes one minimum.
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size * 2);
        // Opened on the caller's thread, so a bad raw path throws here before recording starts;
        // the writer thread then owns the stream and closes it.
        final OutputStream raw = new FileOutputStream(rawPath);
        recorder.startRecording();
        recording = true;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try (OutputStream out = raw) {
                    // volatile, so the writer sees a stop made on another thread.
                    while (recording) {
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        writer.start();
    }

    /** Stops recording, encodes the raw file to the MP3 file and answers the clip's length in ms. */
    public long stopRecordingAndConvertFile() throws IOException, InterruptedException {
        // The writer is joined before stop and release, so no read runs on a released recorder and
        // the raw file is closed before it is read back.
        recording = false;
        writer.join();
        recorder.stop();
        recorder.release();
        byte[] pcm = Files.readAllBytes(new File(rawPath).toPath());
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                kbps, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (OutputStream out = new FileOutputStream(mp3Path)) {
            // The PCM goes in encoder-sized chunks; the last chunk takes only what is left.
            for (int at = 0; at < pcm.length; at += encoder.getPCMBufferSize()) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, at, Math.min(encoder.getPCMBufferSize(), pcm.length - at), mp3));
            }
            // encodeFinish flushes the frames the encoder still holds.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } finally {
            encoder.close();
        }
        // Two bytes a sample at 8000 samples a second: 24000 bytes give 1500 ms.
        return pcm.length * 1000L / (SAMPLE_RATE * 2);
    }

    /** Deletes the raw file (1), the MP3 file (2) or both (3). */
    public void cleanFile(int which) {
        // A bit mask: 1 is the raw file, 2 the MP3 file and 3 both; a path never set is skipped.
        if ((which & 1) != 0 && rawPath != null) {
            new File(rawPath).delete();
        }
        if ((which & 2) != 0 && mp3Path != null) {
            new File(mp3Path).delete();
        }
    }

    /** Plays a file path or an address; the clip before is stopped. */
    public void startPlayPath(String path) throws IOException {
        // The previous player is released first, which stops its clip.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(path);
        // prepare blocks until the source, a path or an address, is ready.
        player.prepare();
        player.start();
    }
}
