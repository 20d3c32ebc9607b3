/*
 * Robolectric tests of processAudio on the audio channel. A one-second stereo 440 Hz tone is sped
 * up, with and without a pitch change, and the output header and length are checked. A missing
 * path is refused with an error, and non-WAV input is answered false.
 */
package audio

import com.nenya.wuyimanhua.MainActivity
import console.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class AudioProcessorTest {
    private val host = AppHost().apply { launch() }
    private val audio = MainActivity.ROUTER_CHANNELS[0]
    private val dir = File(host.app.cacheDir, "audio").apply { mkdirs() }

    /** A stereo 16-bit WAV of a 440 Hz tone. */
    private fun tone(file: File, frames: Int) {
        // A 44-byte header plus 4 bytes per stereo 16-bit frame.
        val wav = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + frames * 4).put("WAVEfmt ".toByteArray())
        wav.putInt(16).putShort(1).putShort(2).putInt(44100).putInt(44100 * 4).putShort(4).putShort(16)
        wav.put("data".toByteArray()).putInt(frames * 4)
        // Amplitude 8000 stays well inside the 16-bit range; each frame writes the same sample to
        // both channels.
        repeat(frames) { val s = (sin(it * 2 * Math.PI * 440 / 44100) * 8000).toInt().toShort(); wav.putShort(s).putShort(s) }
        file.writeBytes(wav.array())
    }

    @Test
    fun speedAndPitchShortenTheWav() {
        val input = File(dir, "in.wav").apply { tone(this, 44100) }
        val output = File(dir, "out.wav")
        val answer = host.call(audio, "processAudio", mapOf("inputPath" to input.path, "outputPath" to output.path, "pitch" to 1.0, "speed" to 2.0))
        assertEquals("success: true", answer.toString())
        val wav = ByteBuffer.wrap(output.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // Offsets 22 and 24 hold the channel count and the sample rate.
        assertEquals(2, wav.getShort(22).toInt())
        assertEquals(44100, wav.getInt(24))
        // Offset 40 holds the data size, at 4 bytes per frame.
        val frames = wav.getInt(40) / 4
        // Double speed should halve 44100 frames to about 22050; the range allows for frames the
        // buffer holds back.
        assertTrue("$frames frames", frames in 21000..22100)
        assertEquals(44 + frames * 4, output.length().toInt())
        // Pitch 1.5 at speed 2.0 reads three frames a step and passes the last frame of a piece.
        val fast = File(dir, "fast.wav")
        val args = mapOf("inputPath" to input.path, "outputPath" to fast.path, "pitch" to 1.5, "speed" to 2.0)
        assertEquals("success: true", host.call(audio, "processAudio", args).toString())
        // 14700 frames is a third of the 44100 input frames.
        assertEquals(44 + 14700 * 4, fast.length().toInt())
    }

    @Test
    fun missingPathOrNonWavInputIsRefused() {
        // A missing outputPath is refused before any file is read.
        assertEquals("error: INVALID_ARGUMENTS Path is null", host.call(audio, "processAudio", mapOf("inputPath" to "a.wav")).toString())
        val text = File(dir, "notes.txt").apply { writeText("not a sound") }
        val answer = host.call(audio, "processAudio", mapOf("inputPath" to text.path, "outputPath" to File(dir, "o.wav").path))
        // The exception from the non-WAV file reaches Dart as false, not as an error.
        assertEquals("success: false", answer.toString())
    }
}
