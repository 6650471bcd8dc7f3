package errors

import io.github.solrivo.libmpvkt.MpvNode

/** The error a codec throws when a node is not [what] it expects, e.g. "a chapter list". */
fun typeMismatch(what: String, node: MpvNode): IllegalArgumentException =
    IllegalArgumentException("expected $what, got $node")
