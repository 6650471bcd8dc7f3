// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): a property name with the codec of its value.
package io.github.solrivo.libmpvkt

class MpvProperty<T>(val name: String, val codec: MpvCodec<T>)
