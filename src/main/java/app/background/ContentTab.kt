package app.background

/** Which part of the browse screen has the focus: the rail of sections or the content. */
enum class ContentTab { Rail, Content }
