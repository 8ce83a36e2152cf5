/*
 * Checks the MP4 encoder and the transition effects that build its frames. The first test writes
 * ten 64 by 64 solid-colour photos at 10 frames per second together with a longer silent MP3. It
 * then reads the file back with JCodec to check frame count, size, durations and the colours of
 * the first and last frames. The second test renders each Effect between a red and a blue photo
 * and checks its start, end and middle, plus fixed pixels for two effects. Native graphics mode
 * gives real Bitmap drawing and pixel reads.
 */
package com.ralrodor.birthday.videos.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralrodor.birthday.videos.maker.EffectProvider.Effect;

import encoder.VideoEncoder;

import java.io.File;
import java.io.FileOutputStream;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void writesFramesAndSongCutToLength() throws Exception {
        // A 3 s song: silent MPEG-1 layer III frames (mono, 32 kbit/s, 44.1 kHz: 104 bytes, 1152 samples).
        File song = folder.newFile("song.mp3");
        byte[] mp3Frame = new byte[104];
        mp3Frame[0] = (byte) 0xFF;
        mp3Frame[1] = (byte) 0xFB;
        mp3Frame[2] = 0x10;
        mp3Frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(song)) {
            // 115 frames of 1152 samples at 44.1 kHz make 132480 samples, about 3.0 s, which is
            // longer than the one-second video.
            for (int i = 0; i < 115; i++) {
                out.write(mp3Frame);
            }
        }
        File video = new File(folder.getRoot(), "video.mp4");
        VideoEncoder encoder = new VideoEncoder(Robolectric.buildActivity(Activity.class).get(), video, 64, 64, 10f, 2000);
        encoder.setAudio(song.getPath(), 1);
        for (int i = 0; i < 10; i++) {
            encoder.addFrame(photo(i < 5 ? Color.RED : Color.BLUE));
        }
        // finish must report success before the file is read back.
        assertTrue(encoder.finish());

        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        DemuxerTrackMeta meta = demuxer.getVideoTrack().getMeta();
        // Ten frames at 10 frames per second make one second, so the video track lasts 1.0 s.
        assertEquals(10, meta.getTotalFrames());
        assertEquals(64, meta.getVideoCodecMeta().getSize().getWidth());
        assertEquals(64, meta.getVideoCodecMeta().getSize().getHeight());
        assertEquals(1.0, meta.getTotalDuration(), 0.001);
        assertEquals(1, demuxer.getAudioTracks().size());
        // The audio is cut to the video's length; the 0.05 s tolerance is about two MP3 frames,
        // each 1152 / 44100 ≈ 0.026 s long.
        assertEquals(1.0, demuxer.getAudioTracks().get(0).getMeta().getTotalDuration(), 0.05);

        // Red frames decode with more red-difference (V) than blue-difference (U), blue ones the other way.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        Picture first = grab.getNativeFrame();
        // Only the first sample of each chroma plane is compared; the photos are solid, so one
        // sample stands for the whole frame.
        assertTrue(first.getPlaneData(2)[0] > first.getPlaneData(1)[0]);
        // seekToFramePrecise(9) reaches the tenth frame, which was made from a blue photo.
        Picture last = grab.seekToFramePrecise(9).getNativeFrame();
        assertTrue(last.getPlaneData(1)[0] > last.getPlaneData(2)[0]);
    }

    @Test
    public void transitionsRunFromFirstPhotoToSecond() {
        Bitmap red = photo(Color.RED), blue = photo(Color.BLUE);
        for (Effect effect : Effect.values()) {
            // With the same last two arguments, step 0 must equal the first photo, step 20 the
            // second, and step 7 neither, for every effect.
            assertTrue(effect + " starts", effect.getFrame(red, blue, 0, 0, 2).sameAs(red));
            assertTrue(effect + " ends", effect.getFrame(red, blue, 20, 0, 2).sameAs(blue));
            Bitmap middle = effect.getFrame(red, blue, 7, 0, 2);
            assertFalse(effect + " moves", middle.sameAs(red) || middle.sameAs(blue));
        }
        // Halfway, a circle of the second photo has grown in the middle of the first ...
        Bitmap circle = Effect.CIRCLE_OUT.getFrame(red, blue, 10, 0, 2);
        // (32, 32) is the centre of the 64 by 64 frame, and (2, 2) is near a corner that the
        // circle has not reached at step 10.
        assertEquals(Color.BLUE, circle.getPixel(32, 32));
        assertEquals(Color.RED, circle.getPixel(2, 2));
        // ... and a cube turning from left to right shows the second photo on the left, the first on the right.
        Bitmap cube = Effect.Whole3D_LR.getFrame(red, blue, 8, 0, 2);
        // At mid height, (12, 32) lies in the left part of the frame and (52, 32) in the right
        // part.
        assertEquals(Color.BLUE, cube.getPixel(12, 32));
        assertEquals(Color.RED, cube.getPixel(52, 32));
    }
}
