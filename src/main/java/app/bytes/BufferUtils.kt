package app.bytes

import B4.g
import B4.o_2
import B4.r_2

object BufferUtils {

    @JvmField
    val hexDigitBytes: ByteArray = "0123456789abcdef".encodeToByteArray()

    @JvmStatic
    fun g.readUtf8Line(newline: Long): String =
        when {
            // The newline > 0 check keeps b from reading index -1 when the '\n' is the first byte.
            newline > 0 && b(newline - 1) == '\r'.code.toByte() -> {
                // Read everything until '\r\n', then skip.
                val result = k(newline - 1, Charsets.UTF_8)
                m(2)
                result
            }

            else -> {
                // Read everything until '\n', then skip.
                val result = k(newline, Charsets.UTF_8)
                m(1)
                result
            }
        }

    @JvmStatic
    fun g.selectFromOptions(options: o_2, selectTruncated: Boolean): Int {
        // An empty buffer can never decide an option, so it is reported as truncated (-2) or as no
        // match (-1).
        val originalHead = l ?: return if (selectTruncated) -2 else -1

        var currentBuffer: r_2? = originalHead
        // Segments form a circular list, so coming back to originalHead means every buffered byte
        // has been read.
        var s = originalHead.b
        var limit = originalHead.c
        var data = originalHead.a

        var result = -1
        var trieStart = 0

        outer@ while (true) {
            // Each trie node starts with segmentSize and then value. A value other than -1 means
            // an option ends at this prefix, and that value stays as the fallback if longer
            // matches fail.
            val trieIndex = trieStart++

            val segmentSize = options.m[trieIndex]
            val value = options.m[trieStart++]
            if (value != -1) {
                result = value
            }

            if (currentBuffer == null) break // Out of source.

            var nextStep = 0
            var nextPos = s
            if (segmentSize < 0) {
                // Scan: match a run of -segmentSize bytes one after another.
                val endIndex = trieStart - segmentSize
                while (true) {
                    nextPos = s + 1
                    // Trie entries hold unsigned byte values from 0 to 255, so the byte is widened
                    // without its sign.
                    val byteToMatch = data[s].toInt() and 0xFF
                    val nextTrieStart = trieStart + 1
                    if (byteToMatch != options.m[trieStart]) return result // Wrong byte.
                    val scanComplete = nextTrieStart == endIndex

                    if (nextPos == limit) {
                        currentBuffer = currentBuffer!!.f!!
                        nextPos = currentBuffer.b
                        limit = currentBuffer.c
                        data = currentBuffer.a
                        if (currentBuffer === originalHead) {
                            // The source ran out before the scan finished, so the result is
                            // decided below without reading another node.
                            if (!scanComplete) break@outer // Out of source in the middle of a scan.
                            currentBuffer = null // We were not able to get more source!
                        }
                    }

                    if (scanComplete) {
                        // After a scan of n bytes, the single next step follows directly.
                        nextStep = options.m[nextTrieStart]
                        break
                    }
                    s = nextPos
                    trieStart = nextTrieStart
                }
            } else {
                // Select: match one source byte against segmentSize choices.
                nextPos = s + 1
                val byteToMatch = data[s].toInt() and 0xFF
                val endIndex = trieStart + segmentSize
                while (true) {
                    if (trieStart == endIndex) return result // Didn't find a match.
                    if (byteToMatch == options.m[trieStart]) {
                        // In a select node, segmentSize choice bytes come first and then the
                        // matching segmentSize next steps, so choice i pairs with step i.
                        nextStep = options.m[trieStart + segmentSize]
                        if (nextPos == limit) {
                            currentBuffer = currentBuffer!!.f!!
                            nextPos = currentBuffer.b
                            limit = currentBuffer.c
                            data = currentBuffer.a
                            if (currentBuffer === originalHead) {
                                currentBuffer = null // We were not able to get more source!
                            }
                        }
                        break
                    }
                    trieStart++
                }
            }

            if (nextStep >= 0) return nextStep // Found a matching option.
            // A negative step encodes the trie position of the next node as its negation.
            trieStart = -nextStep // Found another incomplete list of options to check.
            s = nextPos
        }
        // The source ended before an option could be decided. Callers that ask for truncation get
        // -2 even if a shorter option already matched.
        if (selectTruncated) {
            return -2
        }
        return result
    }
}
