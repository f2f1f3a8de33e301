// A Robolectric shadow standing in for React Native's app loading: there is no JS bundle here, so
// the activity delegate starts no React application.
package com.pellavio.rnshadows

import com.facebook.react.ReactActivityDelegate
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ReactActivityDelegate::class)
class ShadowReactActivityDelegate {
    @Implementation
    protected fun loadApp(appKey: String?) {}
}
