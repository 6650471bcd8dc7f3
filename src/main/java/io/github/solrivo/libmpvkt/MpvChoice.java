package io.github.solrivo.libmpvkt;

/**
 * Option-value enums that map 1:1 to the keyword strings libmpv expects.
 *
 * [getMpvName] returns that keyword.
 */
public interface MpvChoice {
    /**
     * Shown implementations return a per-constant literal fixed at construction, so never null.
     */
    String getMpvName();
}
