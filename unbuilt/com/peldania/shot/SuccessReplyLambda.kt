/*
 * Wraps a method-channel result and a map so that invoking it replies success with that map.
 */
package com.peldania.shot

import io.flutter.plugin.common.MethodChannel

private class SuccessReplyLambda(
  val result: MethodChannel.Result,
  val values: Map<String, Any?>,
) : () -> Unit {
  override fun invoke() {
    result.success(values)
  }
}
