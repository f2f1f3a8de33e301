// A stand-in for the passkey provider (the sign-in service that androidx.credentials reaches on a
// device), which can't be had here. Registered in the manifest the way credential provider libraries
// register theirs; it keeps passkeys in memory for the process: create makes a P-256 key pair for
// the request's relying party and user, get signs the request's challenge with a stored one.
package com.localprovider.passkeys

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.util.concurrent.Executor
import org.json.JSONObject

class LocalPasskeyProvider(private val context: Context) : CredentialProvider {

    /** The manifest entry's holder; never started. */
    class MetadataHolder : Service() {
        override fun onBind(intent: Intent?) = null
    }

    private class Passkey(val id: String, val rpId: String, val userHandle: String, val keys: KeyPair, var counter: Int = 0)

    companion object {
        private val passkeys = mutableListOf<Passkey>()

        private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)
    }

    override fun isAvailableOnDevice() = true

    /**
     * The origin is built from the package name, whereas Android's own origin for an app is
     * android:apk-key-hash: followed by the base64url SHA-256 hash of its signing certificate.
     */
    private fun clientData(type: String, challenge: String) = JSONObject()
        .put("type", type).put("challenge", challenge).put("origin", "android:apk-key-hash:" + context.packageName)
        .toString().toByteArray()

    /**
     * No picker or user verification prompt appears and cancellationSignal is ignored, unlike a
     * real provider, which asks the user before making a passkey.
     */
    override fun onCreateCredential(
        context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        if (request !is CreatePublicKeyCredentialRequest) {
            executor.execute { callback.onError(CreateCredentialUnsupportedException("only passkeys here")) }
            return
        }
        val options = JSONObject(request.requestJson)
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val id = b64(ByteArray(16).also { SecureRandom().nextBytes(it) })
        val rpId = options.getJSONObject("rp").optString("id", context.packageName)
        synchronized(passkeys) { passkeys.add(Passkey(id, rpId, options.getJSONObject("user").getString("id"), keys)) }
        // The response carries no attestationObject, which a WebAuthn registration response
        // includes; it has only clientDataJSON, the encoded public key and the algorithm.
        val json = JSONObject().put("id", id).put("rawId", id).put("type", "public-key").put(
            "response", JSONObject()
                .put("clientDataJSON", b64(clientData("webauthn.create", options.getString("challenge"))))
                .put("publicKey", b64(keys.public.encoded)).put("publicKeyAlgorithm", -7)
                .put("transports", org.json.JSONArray().put("internal"))
        )
        executor.execute { callback.onResult(CreatePublicKeyCredentialResponse(json.toString())) }
    }

    override fun onGetCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val options = request.credentialOptions.filterIsInstance<GetPublicKeyCredentialOption>()
            .map { JSONObject(it.requestJson) }.firstOrNull()
        val rpId = options?.optString("rpId", context.packageName)
        val allowed = options?.optJSONArray("allowCredentials")?.let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }
        val passkey = synchronized(passkeys) {
            passkeys.lastOrNull { it.rpId == rpId && (allowed.isNullOrEmpty() || it.id in allowed) }
        }
        if (options == null || passkey == null) {
            executor.execute { callback.onError(NoCredentialException("no passkey for $rpId")) }
            return
        }
        val clientData = clientData("webauthn.get", options.getString("challenge"))
        // relying party id hash, flags user present + verified, signature counter
        val authData = ByteBuffer.allocate(37).put(sha256(passkey.rpId.toByteArray())).put(0x05)
            .putInt(++passkey.counter).array()
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(passkey.keys.private)
            update(authData + sha256(clientData))
            sign()
        }
        val json = JSONObject().put("id", passkey.id).put("rawId", passkey.id).put("type", "public-key").put(
            "response", JSONObject().put("clientDataJSON", b64(clientData)).put("authenticatorData", b64(authData))
                .put("signature", b64(signature)).put("userHandle", passkey.userHandle)
        )
        executor.execute { callback.onResult(GetCredentialResponse(PublicKeyCredential(json.toString()))) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        executor.execute { callback.onResult(null) }
    }
}
