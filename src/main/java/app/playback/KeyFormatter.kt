package app.playback

/**
 * Kind 27: one sections-index entry as lines of "key<TAB>value", the format PosterCache reads back.
 */
class KeyFormatter(private val kind: Int) : (Map.Entry<String, Set<String>>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Set<String>>): CharSequence =
        entry.value.joinToString("\n") { "${entry.key}\t$it" }
}
