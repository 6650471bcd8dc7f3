/*
 * Declares no members; the private constructor prevents any instance.
 */
package io.github.solrivo.libmpvkt;

public final class ResourceIds {
    private ResourceIds() {}
}
