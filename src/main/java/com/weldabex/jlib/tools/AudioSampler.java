/*
 * Measures microphone loudness from 16-bit mono PCM at 44100 Hz, as decibels of the mean absolute
 * sample relative to _base. start with a listener runs a thread that reads, reports to the
 * listener and sleeps interval milliseconds until stop is called. start without arguments only
 * opens the recorder, and each dB call then does one blocking read. Both modes share one buffer
 * and the _record and _stop fields.
 */
package com.weldabex.jlib.tools;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

@SuppressWarnings("unused")
public class AudioSampler {

    public interface OnSampleListener {
        public void onSample(double dB);
    }

    public int _size;
    public int _rate;
    public double _base;
    public short[] _buffer;
    public AudioRecord _record;
    public Thread _thread;
    public volatile boolean _stop;
    public Context _ctx;

    public AudioSampler(Context ctx) {
        _rate = 44100;
        _ctx = ctx;
        // The platform's minimum buffer size is used both for the recorder and as the length of
        // every read.
        _size = AudioRecord.getMinBufferSize(_rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        _buffer = new short[_size];
        _base = 5.0;
    }

    public boolean start(final OnSampleListener listener, final long interval) {
        // This also refuses while _stop is still set, which means a previous listener thread has
        // not yet finished releasing its recorder.
        if(_record != null || _stop) return false;
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, _rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _size);
        _record = record;
        _record.startRecording();
        _thread = new Thread(new Runnable() {
            public void run() {
                while (!_stop) {
                    int count = record.read(_buffer, 0, _size);
                    double sum = 0;
                    for (int i = 0; i < count; i++) {
                        double sample = _buffer[i];
                        sum += Math.abs(sample);
                    }
                    // For a mean absolute sample of 500 and a base of 5, this is 20 * log10(100) =
                    // 40 dB.
                    double dB = 20 * Math.log10((sum / count) / _base);
                    listener.onSample(dB);
                    try {
                        // An interrupt from stop ends the sleep early, so the loop rechecks _stop
                        // without waiting the full interval.
                        Thread.sleep(interval);
                    } catch (Exception e) {
                    }
                }
                // The recorder is released here, after the last read, not under it by stop().
                record.stop();
                record.release();
                _stop = false;
            }
        });
        _thread.start();
        return true;
    }
    public boolean start() {
        if(_record != null || _stop) return false;
        _record = new AudioRecord(MediaRecorder.AudioSource.MIC, _rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, _size);
        _record.startRecording();
        return true;
    }

    public boolean stop() {
        if(_record == null) return false;
        if(_thread != null) {
            _thread.interrupt();
            _thread = null;
            // Set only when a listener thread exists. That thread releases the recorder and clears
            // it again as it exits.
            _stop = true;
        } else {
            // Without a listener thread nothing else holds the recorder, so it is stopped and
            // released here at once.
            _record.stop();
            _record.release();
        }
        _record = null;
        return true;
    }

    public float dB() {
        if(_record == null) return 0;
        int count = _record.read(_buffer, 0, _size);
        double sum = 0;
        for (int i = 0; i < count; i++) {
            double sample = _buffer[i];
            sum += Math.abs(sample);
        }
        double dB = 20 * Math.log10((sum / count) / _base);
        return (float) dB;
    }

    @Override
    public void finalize() {
        stop();
    }
}
