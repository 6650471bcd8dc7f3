package app.background

val mediaKinds = listOf(
    "film" to MediaType.Shorts,
    "serie" to MediaType.Music,
    "spectacle" to MediaType.Streams,
)

/** Empaquette deux produits de flottants dans un Long (bits bruts, le premier en poids fort). */
fun packFloatPair(x: Float, y: Float, width: Float, height: Float): Long {
    val xi = (x * width).toRawBits().toLong()
    val yi = (y * height).toRawBits().toLong()
    // Masking y stops its sign-extended bits from overwriting x in the high half.
    return (xi shl 32) or (yi and 0xFFFF_FFFFL)
}

/** Clé courte : trois derniers caractères alphanumériques, en majuscules. */
fun buildKey(emoji: List<String>): String {
    val tail = emoji.joinToString("").filter { it.isLetterOrDigit() }.takeLast(3).uppercase()
    return tail
}
