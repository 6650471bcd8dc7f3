/*
 * Supplies the calling thread's ThreadLocalRandom as the Random source.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : P3.a_2() {
    override fun a(): Random = ThreadLocalRandom.current()
}
