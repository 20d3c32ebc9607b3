/*
 * Reads a 16-bit PCM WAV file whole and walks its RIFF chunks to find the format and the sample
 * data. It streams the samples through a TempoBuffer set to the requested pitch and tempo. It then
 * writes the result as a new WAV with a plain 44-byte header. All input and output are held in
 * memory, and chunks other than fmt and data are skipped.
 */
package audio

import app.channel.TempoBuffer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Changes the pitch and speed of a 16-bit PCM WAV file through [TempoBuffer].
 */
object AudioProcessor {
    /**
     * Frames handed to the buffer per write; 4096 stereo frames are 8192 samples.
     */
    private const val CHUNK_FRAMES = 4096

    /**
     * Reads inputPath, writes the processed sound to outputPath in the same format and returns
     * true; throws when the input is not a 16-bit PCM WAV or a file cannot be read or written.
     */
    @JvmStatic
    fun process(pitch: Double, speed: Double, inputPath: String, outputPath: String): Boolean {
        val wav = ByteBuffer.wrap(File(inputPath).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        if (wav.remaining() < 12 || tag(wav, 0) != "RIFF" || tag(wav, 8) != "WAVE") throw IOException("not a WAV file")
        var channels = 0
        var sampleRate = 0
        var data: ShortArray? = null
        var chunk = 12
        // Each chunk is an 8-byte header (4-byte tag, 4-byte little-endian size) followed by its
        // body; the loop ends once fewer than 8 bytes are left.
        while (chunk + 8 <= wav.limit()) {
            val size = wav.getInt(chunk + 4)
            val body = chunk + 8
            if (size < 0 || body + size > wav.limit()) throw IOException("truncated WAV chunk")
            when (tag(wav, chunk)) {
                "fmt " -> {
                    // Format tag 1 means PCM and the field at body offset 14 is bits per sample,
                    // so anything other than 16-bit PCM is refused here.
                    if (wav.getShort(body).toInt() != 1 || wav.getShort(body + 14).toInt() != 16) throw IOException("not 16-bit PCM")
                    channels = wav.getShort(body + 2).toInt()
                    sampleRate = wav.getInt(body + 4)
                }
                "data" -> data = ShortArray(size / 2) { wav.getShort(body + it * 2) }
            }
            // Bodies are padded to an even length, so a 7-byte body moves the cursor 8 bytes past
            // its header.
            chunk = body + size + (size and 1)
        }
        val samples = data ?: throw IOException("no data chunk")
        // Channels stay 0 when no fmt chunk was seen, and the frame division below needs at least
        // one.
        if (channels < 1) throw IOException("no fmt chunk")

        val buffer = TempoBuffer(channels)
        buffer.pitch = pitch.toFloat()
        buffer.tempo = speed.toFloat()
        // Frames are whole samples across all channels; in stereo an odd trailing sample is
        // dropped.
        val frames = samples.size / channels
        val pcm = ByteArrayOutputStream()
        var start = 0
        while (start < frames) {
            val count = minOf(CHUNK_FRAMES, frames - start)
            // After each write, whatever frames the buffer has ready are drained, so output can
            // trail input; 10000 frames go in as 4096, 4096 and 1808.
            buffer.write(samples.copyOfRange(start * channels, (start + count) * channels), count)
            start += count
            val ready = buffer.outputFrames
            val piece = ShortArray(ready * channels)
            buffer.read(piece, ready)
            val bytes = ByteBuffer.allocate(ready * channels * 2).order(ByteOrder.LITTLE_ENDIAN)
            bytes.asShortBuffer().put(piece, 0, ready * channels)
            pcm.write(bytes.array())
        }

        // Header fields: RIFF size is 36 plus the data size, the fmt body is 16 bytes, byte rate
        // is rate × channels × 2 and block align is channels × 2.
        val out = ByteBuffer.allocate(44 + pcm.size()).order(ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + pcm.size()).put("WAVEfmt ".toByteArray())
        out.putInt(16).putShort(1).putShort(channels.toShort()).putInt(sampleRate)
        out.putInt(sampleRate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
        out.put("data".toByteArray()).putInt(pcm.size()).put(pcm.toByteArray())
        File(outputPath).writeBytes(out.array())
        return true
    }

    /**
     * Reads four ASCII bytes at an absolute offset without moving the buffer's position.
     */
    private fun tag(buffer: ByteBuffer, at: Int) = String(ByteArray(4) { buffer.get(at + it) }, Charsets.US_ASCII)
}
