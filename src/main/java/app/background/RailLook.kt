package app.background

/** Apparence d'un rail (type + étiquette). */
data class RailLook(val icon: MediaType, val tag: String?)
