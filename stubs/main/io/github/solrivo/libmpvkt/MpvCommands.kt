// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the commands the app sends.
package io.github.solrivo.libmpvkt

object MpvCommands {
    fun <T> set(property: MpvProperty<T>, value: T): MpvCommand = MpvCommand.build("set", property.name, property.codec.encode(value))

    /** `sub-add`: loads an external subtitle file; [mode] Select also selects it. */
    fun subAdd(url: String, mode: SubAddMode, title: String, lang: String): MpvCommand =
        MpvCommand.build("sub-add", url, mode.mpvName, title, lang)

    fun playlistNext(): MpvCommand = MpvCommand.build("playlist-next")
}
