/*
 * Buffers interleaved 16-bit samples and resamples them by linear interpolation: write appends
 * frames to the input buffer and resamples at once, and read takes resampled frames from the front
 * of the output buffer. The read step per output frame is pitch times tempo, while the number of
 * frames produced per pass is the buffered input divided by tempo. Both buffers hold frames of
 * channels samples each, start at 1024 frames and grow on demand, and phase carries the fractional
 * read position between passes.
 */
package app.channel;

public final class TempoBuffer {
    public final int channels;
    public int inputFrames;
    /**
     * Interleaved samples; only the first inputFrames times channels entries are live.
     */
    public short[] inputBuffer;
    public double phase;
    public float pitch;
    public short[] outputBuffer;
    public float tempo;
    public int outputFrames;

    public TempoBuffer(int numChannels) {
        this.channels = numChannels;
        this.tempo = 1.0f;
        this.pitch = 1.0f;
        int capacity = numChannels * 1024;
        this.inputBuffer = new short[capacity];
        this.outputBuffer = new short[capacity];
    }

    // Linearly interpolates input frames into the output buffer and drops consumed input.
    public final void resample() {
        float tempo = this.tempo;
        float step = this.pitch * tempo;
        if (step <= 0.0f) {
            return;
        }
        // Example with pitch 1 and tempo 0.5: step is 0.5 and 4 buffered frames ask for 8 output
        // frames.
        int frames = (int) (this.inputFrames / tempo);
        if (frames <= 0) {
            return;
        }
        int outputFrames = this.outputFrames;
        int required = outputFrames + frames;
        short[] output = this.outputBuffer;
        int channels = this.channels;
        // Growth doubles the needed size: with 2 channels and 1024 frames of room, 1000 plus 100
        // frames needs 1100 and allocates 2200 frames, 4400 shorts.
        if (required > output.length / channels) {
            short[] grown = new short[required * 2 * channels];
            System.arraycopy(output, 0, grown, 0, outputFrames * channels);
            this.outputBuffer = grown;
        }
        int i;
        for (i = 0; i < frames; i++) {
            double position = this.phase + i * step;
            int left = (int) position;
            int right = left + 1;
            // Each channel's output is first times (1 - fraction) plus second times fraction, cast
            // to short.
            double fraction = position - left;
            int available = this.inputFrames;
            // Trace with step 1 and 4 frames: i from 0 to 2 interpolate, at i 3 right is 4, so 3
            // frames come out, phase becomes 0 and frame 3 moves to the front as the only input
            // left.
            if (right >= available) {
                // The input is re-based to frame left, or to its end when left is past it, so a
                // step past the last frame is kept in phase.
                this.phase = position - Math.min(left, available);
                if (left > 0) {
                    int remaining = available - left;
                    if (remaining > 0) {
                        short[] input = this.inputBuffer;
                        System.arraycopy(input, left * channels, input, 0, channels * remaining);
                    }
                    this.inputFrames = Math.max(remaining, 0);
                }
                // Only the i frames written before stopping are counted, not the full frames asked
                // for.
                this.outputFrames += i;
                return;
            }
            for (int ch = 0; ch < channels; ch++) {
                short[] input = this.inputBuffer;
                double first = input[left * channels + ch];
                double second = input[right * channels + ch];
                this.outputBuffer[(this.outputFrames + i) * channels + ch] = (short) (second * fraction + (1.0 - fraction) * first);
            }
        }
        // After a full pass, phase keeps the read position past the consumed input (more than a
        // frame when the step passes the last one) so the next call continues smoothly.
        double position = this.phase + i * step;
        int consumed = Math.min((int) position, this.inputFrames);
        this.phase = position - consumed;
        if (consumed > 0) {
            int remaining = this.inputFrames - consumed;
            if (remaining > 0) {
                short[] input = this.inputBuffer;
                System.arraycopy(input, consumed * channels, input, 0, channels * remaining);
            }
            this.inputFrames = remaining;
        }
        this.outputFrames += i;
    }

    public final void write(short[] buffer, int frameCount) {
        int inputFrames = this.inputFrames;
        int required = inputFrames + frameCount;
        short[] input = this.inputBuffer;
        int channels = this.channels;
        if (required > input.length / channels) {
            short[] grown = new short[required * 2 * channels];
            System.arraycopy(input, 0, grown, 0, inputFrames * channels);
            this.inputBuffer = grown;
        }
        // The caller's buffer must hold at least frameCount times channels samples.
        System.arraycopy(buffer, 0, this.inputBuffer, this.inputFrames * channels, channels * frameCount);
        this.inputFrames += frameCount;
        resample();
    }

    public final void read(short[] target, int frameCount) {
        int min = Math.min(frameCount, this.outputFrames);
        short[] output = this.outputBuffer;
        int channels = this.channels;
        int copied = min * channels;
        // Only min(frameCount, outputFrames) frames are copied; the rest of target is left
        // untouched.
        System.arraycopy(output, 0, target, 0, copied);
        int remaining = this.outputFrames -= min;
        short[] current = this.outputBuffer;
        // Unread frames shift to the front, e.g. 10 buffered and 4 read leaves 6 starting at index
        // 0.
        System.arraycopy(current, copied, current, 0, remaining * channels);
    }
}
