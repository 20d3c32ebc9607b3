package app.channel

import java.io.File

/**
 * Measures and empties a folder for the cache channel.
 */
class IdStatsUploader {
    /** Total bytes of the files under dir. */
    fun sizeBytes(dir: File): Long = dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    /** Deletes everything under dir, keeping dir itself; true when all of it went. */
    fun clear(dir: File): Boolean =
        dir.listFiles().orEmpty().fold(true) { deleted, file -> file.deleteRecursively() && deleted }
}
