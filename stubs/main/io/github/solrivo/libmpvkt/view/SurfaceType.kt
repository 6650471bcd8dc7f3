// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): what MpvView renders to.
package io.github.solrivo.libmpvkt.view

enum class SurfaceType { Texture, Surface }
