package com.evnotro

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

import java.io.UnsupportedEncodingException

class RNRiveFileRequest
/**
 * Make a GET request and return the raw response body as bytes.
 *
 * @param url URL of the request to make
 * @param listener Listener to receive the response bytes
 * @param errorListener Error listener
 */(
  url: String, private val listener: Response.Listener<ByteArray>,
  errorListener: Response.ErrorListener
) : Request<ByteArray>(Method.GET, url, errorListener) {
  
  // Volley calls this after parseNetworkResponse succeeds and hands the bytes to the listener
  // unchanged.
  override fun deliverResponse(response: ByteArray) {
    listener.onResponse(response)
  }
  
  override fun parseNetworkResponse(response: NetworkResponse?): Response<ByteArray> {
    try {
      // A null response gives an empty array instead of an error, so the listener always gets a
      // non-null body, possibly of length zero.
      val bytes = response?.data ?: byteArrayOf()
      return Response.success(bytes, HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: UnsupportedEncodingException) {
      return Response.error(ParseError(e))
    }
  }
}
