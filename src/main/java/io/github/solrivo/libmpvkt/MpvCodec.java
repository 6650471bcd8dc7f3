package io.github.solrivo.libmpvkt;

/**
 * Bidirectional codec between a type and an [MpvNode].
 */
public interface MpvCodec<T> {
    /**
     * Convert an [MpvNode] into [T].
     */
    T decode(MpvNode node);

    /**
     * Convert a [T] into an [MpvNode].
     */
    MpvNode encode(T value);
}
