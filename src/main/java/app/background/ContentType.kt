package app.background

/** The content tab of a library: its shelves (NEWS), all its items, or its collections. */
enum class ContentType { NEWS, LIBRARY, COLLECTIONS }
