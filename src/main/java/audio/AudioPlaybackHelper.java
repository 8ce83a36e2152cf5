/*
 * Turns PCM sample arrays into streaming AudioTracks whose output channel layout mirrors the
 * shared settings in PcmFile, and puts the ringer mode back after playback when the "silence"
 * preference is on. createAudioTrack reads PcmFile's static channelConfig and audioFormat, so
 * those must describe the samples passed in.
 */
package audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.preference.PreferenceManager;

public class AudioPlaybackHelper {
    /**
     * Ringer mode to put back; -1 makes restoreRingerMode return without doing anything.
     */
    int previousRingerMode;
    Context context;

    public AudioPlaybackHelper(Context context) {
        this.context = context;
    }

    public AudioTrack createAudioTrack(int sampleRate, short[] samples, int sampleCount) {
        int channelMask;
        if(PcmFile.channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            channelMask = AudioFormat.CHANNEL_OUT_STEREO;
        } else if(PcmFile.channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            channelMask = AudioFormat.CHANNEL_OUT_MONO;
        } else {
            // Any input layout other than mono or stereo leaves the output mask at 0.
            channelMask = 0;
        }
        // The buffer is two bytes per sample so the whole array fits in the single write below.
        // The marker is counted in frames, so 2000 stereo samples put it at frame 1000.
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask, PcmFile.audioFormat, sampleCount * 2, AudioTrack.MODE_STREAM);

        track.write(samples, 0, sampleCount);
        if (track.setNotificationMarkerPosition(sampleCount / track.getChannelCount()) != AudioTrack.SUCCESS) {
            throw new RuntimeException("unable to set marker");
        }
        return track;
    }

    public void restoreRingerMode() {
        if(previousRingerMode == -1) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.getBoolean("silence", false)) {
            AudioManager pro = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Acts only while the phone is still silent, so a ringer mode changed in the meantime
            // is left alone.
            if (pro.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                try {
                    pro.setRingerMode(previousRingerMode);
                    pro.setStreamVolume(2, pro.getStreamVolume(2), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
