/*
 * Reads and writes raw, headerless PCM sample files, using the static channelConfig and
 * audioFormat to convert between byte and sample counts. Samples are stored big-endian, two bytes
 * each for 16-bit audio. A reader opens with a chunk size, then calls readSamples until it returns
 * 0. A writer calls openForAppending, then the write methods, then close, which flushes the
 * buffered output. Static helpers also give RMS level and its decibel value.
 */
package audio;

import android.media.AudioFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

public class PcmFile {
    /**
     * Shared by every instance and by AudioPlaybackHelper; changing either changes how existing
     * files are measured.
     */
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    InputStream inputStream;
    OutputStream outputStream;
    File file;
    byte[] buffer;

    public PcmFile(File file) {
        this.file = file;
    }

    /**
     * Squaring happens in int, and the largest 16-bit magnitude squared, 32768², still fits. A
     * length of 0 yields NaN from 0.0/0.
     */
    public static double rms(short[] samples, int offset, int length) {
        double v = 0.0;
        for (int i = offset; i < offset + length; i++) {
            v += samples[i] * samples[i];
        }
        return Math.sqrt(v / length);
    }

    public static long toByteCount(long sampleCount) {
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
        return sampleCount * bytesPerSample;
    }

    /**
     * Full scale 32767 maps to 0 dB and a tenth of it to -20 dB; an rms of 0 gives negative
     * infinity.
     */
    public static double toDecibels(double rms) {
        return 20.0 * Math.log10(rms / 32767.0);
    }

    public static double rmsDecibels(short[] samples, int offset, int length) {
        return toDecibels(rms(samples, offset, length));
    }

    /**
     * Integer division drops a trailing odd byte: 5 bytes of 16-bit audio count as 2 samples.
     */
    public static long toSampleCount(long byteCount) {
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
        return byteCount / bytesPerSample;
    }

    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
            if (outputStream != null) {
                outputStream.close();
            }
            outputStream = null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public long getSampleCount() {
        return toSampleCount(file.length());
    }

    public void openForReading(int sampleCount) {
        try {
            this.buffer = new byte[(int) toByteCount(sampleCount)];
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cuts the file at startSampleNo and then appends, so new samples replace everything from that
     * point on. With 16-bit audio, sample 1000 cuts the file to 2000 bytes.
     */
    public void openForAppending(long startSampleNo) {
        truncate(startSampleNo);
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void openForReadingAt(long startSampleNo, int sampleCount) {
        try {
            this.buffer = new byte[(int) toByteCount(sampleCount)];
            inputStream = new FileInputStream(file);
            // Positions the stream at the first byte of startSampleNo, two bytes per sample for
            // 16-bit audio.
            inputStream.skip(startSampleNo * (audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * samples must hold at least the chunk size given when opening. An odd byte count leaves the
     * last byte out of the returned count.
     */
    public int readSamples(short[] samples) {
        try {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead <= 0) {
                return 0;
            }
            ShortBuffer temp = ByteBuffer.wrap(buffer, 0, bytesRead).order(ByteOrder.BIG_ENDIAN).asShortBuffer();
            int count = temp.remaining();
            temp.get(samples, 0, count);
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void truncate(long sampleCount) {
        try {
            // Opened in append mode so the file is not emptied on open. Truncating to a size at or
            // past the current length leaves the file as it is.
            FileOutputStream truncatedOutputStream = new FileOutputStream(file, true);
            FileChannel outChan = truncatedOutputStream.getChannel();
            outChan.truncate(toByteCount(sampleCount));
            outChan.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeSample(short sample) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.allocate(2);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            byteBuffer.putShort(sample);
            outputStream.write(byteBuffer.array(), 0, byteBuffer.limit());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeSamples(short[] samples) {
        for (int i = 0; i < samples.length; i++) {
            writeSample(samples[i]);
        }
    }
}
