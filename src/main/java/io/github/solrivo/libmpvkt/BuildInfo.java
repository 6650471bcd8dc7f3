/*
 * Gathers build facts as static fields: a minimum SDK level, version strings for the bundled
 * native libraries and for this library, and four target ABI names. A private constructor leaves
 * INSTANCE as the only object, and callers need it only to reach getABIS.
 */
package io.github.solrivo.libmpvkt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BuildInfo {
    /**
     * MIN_SDK and the version Strings are compile-time constants, so Java inlines them into
     * callers when those compile; changing one needs those callers rebuilt.
     */
    public static final int MIN_SDK = 21;
    public static final BuildInfo INSTANCE = new BuildInfo();
    public static final String MPV = "0.41.0";
    public static final String FFMPEG = "9.0.1";
    public static final String LIBASS = "0.17.5";
    public static final String FREETYPE = "2.14.3";
    public static final String FRIBIDI = "1.0.16";
    public static final String DAV1D = "1.5.4";
    public static final String MBEDTLS = "3.6.7";
    public static final String LIBPLACEBO = "7.360.1";
    public static final String LUA = "5.2.4";
    public static final String LIBUNIBREAK = "7.0";
    public static final String HARFBUZZ = "14.4.0";
    public static final String NDK = "29.0.14206865";
    public static final String LIBMPVKT = "0.3.0";
    /**
     * Not a constant expression, so unlike the fields above it is read at run time through the
     * instance getter.
     */
    private static final List<String> ABIS = CollectionsKt.listOf(new String[]{"arm64-v8a", "armeabi-v7a", "x86", "x86_64"});

    private BuildInfo() {
    }

    public final List<String> getABIS() {
        return ABIS;
    }
}
