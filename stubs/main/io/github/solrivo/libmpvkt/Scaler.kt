// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): mpv's scaling filters (`scale`, `dscale`, `cscale`).
package io.github.solrivo.libmpvkt

enum class Scaler(private val keyword: String) : MpvChoice {
    Bilinear("bilinear"),
    BicubicFast("bicubic_fast"),
    Oversample("oversample"),
    Spline36("spline36"),
    Lanczos("lanczos"),
    EwaLanczos("ewa_lanczos"),
    EwaLanczosSharp("ewa_lanczossharp"),
    Mitchell("mitchell"),
    CatmullRom("catmull_rom"),
    Nearest("nearest");

    override fun getMpvName(): String = keyword
}
