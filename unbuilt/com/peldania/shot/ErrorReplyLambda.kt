/*
 * Wraps a method-channel result so it can be replied with an "ATTESTATION_FAILED" error later,
 * carrying the exception's message.
 */
package com.peldania.shot

import io.flutter.plugin.common.MethodChannel

private class ErrorReplyLambda(
  val result: MethodChannel.Result,
  val error: Exception,
) : () -> Unit {
  override fun invoke() {
    result.error("ATTESTATION_FAILED", error.message, null)
  }
}
