// A Robolectric shadow standing in for React Native's native libraries, which can't load here:
// SoLoader sets nothing up and loads nothing.
package com.pellavio.rnshadows

import android.content.Context
import com.facebook.soloader.ExternalSoMapping
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic @Implementation
        fun init(context: Context, mapping: ExternalSoMapping?) {}

        @JvmStatic @Implementation
        fun init(context: Context, flags: Int) {}

        @JvmStatic @Implementation
        fun init(context: Context, nativeExopackage: Boolean) {}

        @JvmStatic @Implementation
        fun loadLibrary(name: String): Boolean = true

        @JvmStatic @Implementation
        fun loadLibrary(name: String, flags: Int): Boolean = true
    }
}
