// A Robolectric shadow standing in for React Native's new architecture entry point, whose native
// libraries can't load here: load() loads nothing.
package com.pellavio.rnshadows

import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(DefaultNewArchitectureEntryPoint::class)
class ShadowDefaultNewArchitectureEntryPoint {
    companion object {
        @JvmStatic @Implementation
        fun load(turboModulesEnabled: Boolean, fabricEnabled: Boolean, bridgelessEnabled: Boolean) {}
    }
}
