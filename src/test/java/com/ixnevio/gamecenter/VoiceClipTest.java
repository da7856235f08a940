/*
 * Robolectric tests of voice clips recorded through ykStartVedio and played through ykPlayVedio.
 * Before each test AudioRecord reads from Microphone, MediaPlayer reports a 1000 ms clip, and
 * RECORD_AUDIO is granted. Recording writes raw PCM and then an MP3 to rootVedioPath, uploads the
 * MP3, and answers Unity with the clip's time and URL. The tests check "2" against "0" as the
 * third argument, an empty second argument, a missing permission, and a download that succeeds or
 * fails.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ixnevio.example.Microphone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceClipTest extends OpenGame {
    private static final String UPLOAD = StandInServer.BASE + "/index.php/uploadVoice";

    @Before
    public void microphone() {
        ShadowAudioRecord.setSource(new Microphone());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void aRecordedClipIsEncodedToMp3UploadedAndAnswered() throws Exception {
        game.ykStartVedio(UPLOAD, "chat", "2");
        JSONObject clip = new JSONObject(Unity.await("record_vedio_sucess"));
        long pcm = new File(game.rootVedioPath, "voice.raw").length();
        assertTrue(pcm + " bytes", pcm >= 2 * 16000);
        // Time is the PCM length divided by 16000, in rounded seconds: 32000 bytes gives
        // 32000*1000/16000 = 2000, plus 500 is 2500, and integer division by 1000 gives 2.
        assertEquals((pcm * 1000 / 16000 + 500) / 1000, clip.getLong("time"));

        String url = clip.getString("url");
        // The upload is stored under the URL's last path segment.
        byte[] mp3 = StandInServer.files.get(url.substring(url.lastIndexOf('/') + 1));
        assertTrue(Files.readAllBytes(new File(game.rootVedioPath, "voice.mp3").toPath()).length == mp3.length);
        // In an MP3 frame header the first byte is 0xFF and the top three bits of the second byte
        // are set; these are the frame sync.
        assertEquals("frame sync", 0xFF, mp3[0] & 0xFF);
        assertEquals("frame sync", 0xE0, mp3[1] & 0xE0);
        // Bits 1 and 2 of the second header byte equal to 01 mean Layer III.
        assertEquals("layer III", 1, (mp3[1] >> 1) & 3);
    }

    @Test
    public void aClipUnderASecondIsTooShort() {
        game.ykStartVedio(UPLOAD, "chat", "0");
        Unity.await("record_vedio_failed");
        assertEquals(LanguageConfig.voiceTimeTooShort, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedUploadFails() {
        // An empty second argument makes the upload refuse, and after record_vedio_failed the test
        // waits for the uploadVoiceFailed toast.
        game.ykStartVedio(UPLOAD, "", "2");
        Unity.await("record_vedio_failed");
        Unity.waitFor(() -> LanguageConfig.uploadVoiceFailed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTheMicrophonePermissionItAsks() {
        // Without the permission the recording is not started; the app toasts and asks the system
        // for RECORD_AUDIO.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        game.ykStartVedio(UPLOAD, "chat", "2");
        Unity.waitFor(() -> LanguageConfig.noMicPermission.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void playingDownloadsTheClipOrFails() {
        StandInServer.files.put("clip.mp3", new byte[]{1, 2, 3});
        game.ykPlayVedio(StandInServer.BASE + "/files/clip.mp3");
        assertEquals(StandInServer.BASE + "/files/clip.mp3", Unity.await("start_playvedio"));
        // The clip is downloaded into rootVedioPath under its file name with all 3 bytes, and
        // Unity hears the URL.
        assertEquals(3, new File(game.rootVedioPath, "clip.mp3").length());

        // A name absent from StandInServer.files makes the download fail, and Unity hears
        // playvedio_failed.
        game.ykPlayVedio(StandInServer.BASE + "/files/gone.mp3");
        Unity.await("playvedio_failed");
    }
}
