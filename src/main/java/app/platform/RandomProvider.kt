package app.platform

import app.threading.ThreadLocalSource
import java.util.Random

/**
 * Random source that hands out a per-thread [Random] instance.
 */
class RandomProvider : PlatformRandom() {

    @JvmField
    val holder = ThreadLocalSource(2)

    /**
     * Whatever holder returns is cast here; a value that is not a Random throws
     * ClassCastException.
     */
    override fun impl(): Random {
        val value = holder.get()
        return value as Random
    }
}
