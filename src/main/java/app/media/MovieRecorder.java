package app.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.encode.H264FixedRateControl;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.Demuxer;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.Format;
import org.jcodec.common.JCodecUtil;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder.EncodedFrame;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.CodecMP4MuxerTrack;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes an MP4 movie: H.264 video from bitmaps, encoded in Java by JCodec (so it runs wherever
 * the app does, MediaCodec or not), and a music file's own MP3 or AAC frames as its sound.
 */
@TargetApi(18)
public class MovieRecorder {
    /**
     * Each instance starts its own "GLMovieRecorder" thread in the constructor. Nothing in this
     * class but finish stops it.
     */
    private HandlerThread renderThread = new HandlerThread("GLMovieRecorder");
    private int width, height, frameNo;
    private float frameRate;
    private String outputPath;
    private H264Encoder encoder;
    private Transform rgbToYuv;
    private SeekableByteChannel channel;
    private MP4Muxer muxer;
    private MuxerTrack videoTrack;

    public MovieRecorder(Context context) {
        context.getApplicationContext();
        this.renderThread.start();
    }

    /**
     * H.264 at width x height, about bitRate bits per second, frameRate frames per second and a
     * key frame every iFrameInterval seconds, to be written to outputPath. The file is only made
     * when the first frame comes.
     */
    public void configure(int width, int height, int bitRate, float frameRate, int iFrameInterval, String outputPath) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
        int macroblocks = ((width + 15) / 16) * ((height + 15) / 16);
        encoder = new H264Encoder(new H264FixedRateControl(Math.max(1, (int) (bitRate / frameRate / macroblocks))));
        encoder.setKeyInterval(Math.max(1, Math.round(iFrameInterval * frameRate)));
        rgbToYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
    }

    /**
     * Encodes the next frame, scaled to the configured size if it has another one.
     */
    public void encodeFrame(Bitmap frame) throws IOException {
        if (muxer == null) {
            channel = NIOUtils.writableChannel(new File(outputPath));
            muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            videoTrack = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
        }
        if (frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Picture rgb = Picture.create(width, height, ColorSpace.RGB);
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0, j = 0; i < pixels.length; i++) {
            data[j++] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
            data[j++] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
            data[j++] = (byte) ((pixels[i] & 0xff) - 128);
        }
        Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
        rgbToYuv.transform(rgb, yuv);
        EncodedFrame encoded = encoder.encodeFrame(yuv, ByteBuffer.allocate(encoder.estimateBufferSize(yuv)));
        // A time scale of 1000 ticks per frame keeps rates such as 30 / 1.5 exact.
        int timescale = Math.round(frameRate * 1000);
        videoTrack.addFrame(Packet.createPacket(encoded.getData(), frameNo * 1000L, timescale, 1000, frameNo,
                encoded.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
        frameNo++;
    }

    /**
     * Adds the music file (MP3, or AAC in an MP4/M4A file) as the sound track, cut to seconds; a
     * shorter song starts again, as the preview loops it. Other files, or a movie without frames,
     * get no sound.
     */
    public void addMusic(String musicPath, int seconds) throws IOException {
        if (muxer == null || seconds <= 0) {
            return;
        }
        File file = new File(musicPath);
        boolean mp4 = JCodecUtil.detectFormat(file) == Format.MOV;
        CodecMP4MuxerTrack track = null;
        long written = 0, end = 0;
        int rate = 0, added;
        do {
            added = 0;
            SeekableByteChannel in = NIOUtils.readableChannel(file);
            try {
                Demuxer demuxer = mp4 ? MP4Demuxer.createMP4Demuxer(in) : new MPEGAudioDemuxer(in);
                List<? extends DemuxerTrack> tracks = demuxer.getAudioTracks();
                DemuxerTrackMeta meta = tracks.isEmpty() ? null : tracks.get(0).getMeta();
                if (meta == null || (meta.getCodec() != Codec.MP3 && meta.getCodec() != Codec.AAC)) {
                    return;
                }
                if (track == null) {
                    AudioFormat format = meta.getAudioCodecMeta().getFormat();
                    rate = format.getSampleRate();
                    end = (long) seconds * rate;
                    // AAC goes in as "mp4a" with the ADTS headers' settings, MP3 as ".mp3".
                    track = muxer.addCompressedAudioTrack(meta.getCodec(), format);
                }
                Packet packet;
                while (written < end && (packet = tracks.get(0).nextFrame()) != null) {
                    ByteBuffer frame = packet.getData();
                    if (frame.remaining() < 4) {
                        continue;
                    }
                    // AAC frames hold 1024 samples, MPEG-1 layer III 1152, MPEG-2 layer III 576.
                    int samples = meta.getCodec() == Codec.AAC ? 1024
                            : (frame.get(frame.position() + 1) & 0x18) == 0x18 ? 1152 : 576;
                    track.addFrame(Packet.createPacket(frame, written, rate, samples, written / samples,
                            Packet.FrameType.KEY, null));
                    written += samples;
                    added++;
                }
            } finally {
                in.close();
            }
        } while (added > 0 && written < end);
    }

    /**
     * Completes the file. False when no frame was ever encoded or the file could not be written.
     */
    public boolean finish() {
        renderThread.quitSafely();
        if (muxer == null) {
            return false;
        }
        try {
            muxer.finish();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputPath).delete();
            return false;
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }
}
