package io.github.solrivo.libmpvkt

import errors.typeMismatch

/**
 * An audio output device: [name] identifies it, [description] is its
 * human-readable label.
 */
data class MpvAudioDevice(val name: String, val description: String) {

    /** Encodes one device as a `{ "name": … , "description": … }` map. */
    object Codec : MpvCodec<MpvAudioDevice> {
        /**
         * The keys match those read by decode, so an encoded device decodes back to an equal
         * value.
         */
        override fun encode(value: MpvAudioDevice): MpvNode = MpvNode.Dict(
            mapOf(
                "name" to MpvNode.Str(value.name),
                "description" to MpvNode.Str(value.description),
            ),
        )

        override fun decode(node: MpvNode): MpvAudioDevice {
            // A node that is not a map throws. Missing or non-string fields decode to "" rather
            // than failing.
            val map = node.asMap() ?: throw typeMismatch("an audio device", node)
            return MpvAudioDevice(
                name = map["name"]?.asString().orEmpty(),
                description = map["description"]?.asString().orEmpty(),
            )
        }
    }

    /** Encodes/decodes a whole device list as a node array. */
    object ListCodec : MpvCodec<List<MpvAudioDevice>> {
        override fun encode(value: List<MpvAudioDevice>): MpvNode = MpvNode.Arr(value.map(Codec::encode))

        /**
         * One element that is not a map fails decoding of the whole list.
         */
        override fun decode(node: MpvNode): List<MpvAudioDevice> =
            (node.asList() ?: throw typeMismatch("an audio device list", node))
                .map(Codec::decode)
    }
}
