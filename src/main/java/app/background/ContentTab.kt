package app.background

enum class ContentTab { Rail, Content }
