/*
 * Connects React Native to the AndroidX Credential Manager to create passkeys and sign in with
 * them. Both functions take a request JSON, launch a coroutine in the activity's lifecycle scope
 * and settle the given promise with the response JSON or an error. The context must be a
 * ComponentActivity; otherwise IllegalArgumentException is thrown to the caller before any
 * coroutine starts. Below API 28 the promise is rejected and the credential manager is never
 * called.
 */
package com.pellavio.utils

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Promise
import kotlinx.coroutines.launch

object PassKeyHelper {

    fun install(
        context: Context,
        requestJson: String,
        promise: Promise
    ) {
        // The manager is created before the context is checked, and the same context is passed as
        // the activity for the system credential UI.
        val credentialManager = CredentialManager.create(context)

        (context as? ComponentActivity
            ?: throw IllegalArgumentException("invalid context for scope")).lifecycleScope.launch {
            try {
                Log.d("PassKey", "install: $requestJson")
                if (Build.VERSION.SDK_INT >= 28) {
                    val createPasskeyRequest = CreatePublicKeyCredentialRequest(requestJson)
                    // This suspends while the system registration UI is shown and resumes with the
                    // result; the coroutine is cancelled if the activity's lifecycle is destroyed
                    // first.
                    val createPasskeyResponse = credentialManager.createCredential(
                        context = context,
                        request = createPasskeyRequest
                    )
                    Log.d("PassKey", "${createPasskeyResponse.type},,,,,${createPasskeyResponse.data}")
                    // The registration response JSON is taken from the result bundle, and a
                    // missing key resolves with "{}" rather than null.
                    val res = createPasskeyResponse.data.getString("androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON")
                        ?: "{}"
                    Log.d("PassKey", res)
                    promise.resolve(res)
                } else {
                    promise.reject(Exception("Unsupported Feature below API 28"))
                }
            } catch (error: GetCredentialException) {
                promise.reject(error)
                error.printStackTrace()
            } catch (error: Exception) {
                error.printStackTrace()
                promise.reject(error)
            }
        }
    }

    /**
     * Follows the same flow as install but asks for an existing public-key credential and resolves
     * with its authentication response.
     */
    fun signIn(
        context: Context,
        requestJson: String,
        promise: Promise
    ) {
        val credentialManager = CredentialManager.create(context)

        (context as? ComponentActivity
            ?: throw IllegalArgumentException("invalid context for scope")).lifecycleScope.launch {
            try {
                Log.d("PassKey", "signIn: $requestJson")
                if (Build.VERSION.SDK_INT >= 28) {
                    val getPublicKeyCredentialOption = GetPublicKeyCredentialOption(requestJson)
                    // The request holds a single public-key option, so any credential returned
                    // comes from that option.
                    val getCredRequest = GetCredentialRequest(listOf(getPublicKeyCredentialOption))
                    val result = credentialManager.getCredential(context, getCredRequest)
                    Log.d("PassKey", "${result.credential.type},,,,,${result.credential.data}")
                    // A missing authentication JSON key resolves with "{}", so JS gets a string in
                    // every successful case.
                    val json = result.credential.data.getString("androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON")
                        ?:"{}"
                    Log.d("PassKey", json)
                    promise.resolve(json)
                } else {
                    promise.reject(Exception("Unsupported Feature below API 28"))
                }
            } catch (error: GetCredentialException) {
                promise.reject(error)
                error.printStackTrace()
            } catch (error: Exception) {
                error.printStackTrace()
                promise.reject(error)
            }
        }
    }
}
