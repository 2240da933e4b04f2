/*
 * Holds standalone helpers, compiled into a JVM class named `e_2`, that share no state. They
 * complete `Result` callbacks with a success or a failure, and log text built from a prefix plus a
 * throwable, count or value. They also do small unsigned, range and protobuf arithmetic,
 * concatenate through `StringBuilder`, build ktor request builders, and insert fresh lists into
 * maps. Each call is independent, so none depends on another having run first.
 */
@file:JvmName("e_2")

package com.mbridge.msdk.video.bt.component

import com.applovin.mediation.MaxAd
import com.explorestack.protobuf.StringValue
import com.google.android.gms.tasks.Task
import com.mbridge.msdk.foundation.tools.o0_2

import io.bidmachine.media3.common.util.Log
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPluginException
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.webviewflutter.AndroidWebKitError
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.Url
import io.ktor.http.takeFrom
import io.ktor.utils.io.core.prematureEndOfStream

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

import support.IntArgs

/**
 * Wraps the three strings in an `AndroidWebKitError` and invokes the callback once, synchronously,
 * with that failure.
 */
fun <T> A(errorCode: String, description: String?, failureUrl: String?, callback: (Result<T>) -> Unit) {
    callback(Result.failure(AndroidWebKitError(errorCode, description, failureUrl)))
}

/**
 * The throwable is concatenated through its string form, which reads "null" when it is absent.
 */
fun B(prefix: String, tag: String?, throwable: Throwable?) {
    o0_2.b(tag, prefix + throwable)
}

/**
 * Mutates the caller's builder, and a null message is appended as "null".
 */
fun C(throwable: Throwable, sb: StringBuilder, tag: String?) {
    sb.append(throwable.message)
    o0_2.a(tag, sb.toString())
}

fun D(unit: Unit, callback: (Result<Unit>) -> Unit) = callback(Result.success(unit))

@JvmName("a")
fun UInt?.a(increment: Int): UInt {
    return this!! + increment.toUInt()
}

/**
 * Adds to the range's last value even when the range is empty: `(1..10).b(3)` is 13, and
 * `(5..1).b(3)` is 4.
 */
fun IntRange.b(count: Int): Int = endInclusive + count

/**
 * The fields of `other` are merged over a copy of `this`. `buildPartial` skips the initialization
 * check that `build` performs.
 */
fun StringValue.c(other: StringValue): StringValue = StringValue.newBuilder(this).mergeFrom(other).buildPartial()

fun d(
    urlString: String,
    builder: HttpRequestBuilder.() -> Unit
): HttpRequestBuilder {
    // The URL is set before the block runs, so the block can still override or adjust it.
    return HttpRequestBuilder().apply {
        url(urlString)
        builder()
    }
}

fun e(builder: HttpRequestBuilder.() -> Unit): HttpRequestBuilder {
    return HttpRequestBuilder().apply { builder() }
}

/**
 * `get` throws for an out-of-range index before the operation runs.
 */
@JvmName("f")
fun <R> UIntArray.f(index: Int, operation: (UInt) -> R?): R? = operation(get(index))

@JvmName("g")
fun <R> ULongArray.g(index: Int, operation: (ULong) -> R?): R? = operation(get(index))

@JvmName("h")
fun <R> UShortArray.h(index: Int, operation: (UShort) -> R?): R? = operation(get(index))

/** Joins the elements, which must be char sequences, separated by single spaces. */
fun Iterable<*>.i(): String {
    // An empty iterable yields an empty string, and null elements appear as "null". A
    // non-`CharSequence` element throws `ClassCastException`. For example, `["a","b"]` yields "a
    // b".
    val textBuilder = StringBuilder()
    val iterator = this.iterator()
    if (iterator.hasNext()) {
        textBuilder.append(iterator.next() as CharSequence?)
        while (iterator.hasNext()) {
            textBuilder.append(" ")
            textBuilder.append(iterator.next() as CharSequence?)
        }
    }
    return textBuilder.toString()
}

fun j(text: String, char: Char): String {
    return StringBuilder(text).append(char).toString()
}

/**
 * Returns the builder's whole content, including text present before the call.
 */
fun StringBuilder.k(value: Long, char: Char): String {
    append(value)
    append(char)
    return toString()
}

fun StringBuilder.l(first: String?, second: String?, third: String?, fourth: String?): String {
    append(first)
    append(second)
    append(third)
    append(fourth)
    return toString()
}

fun m(prefix: String, ad: MaxAd?, suffix: String?): StringBuilder {
    return com.drateno.mas.mediation.applovin.a_2.a(ad, StringBuilder(prefix), suffix)
}

/**
 * The error's message goes to `target.a` with the key. The returned builder holds only `message`.
 */
fun n(error: Throwable, target: a_2, key: Any?, message: String): StringBuilder {
    target.a(key, error.message)
    return StringBuilder(message)
}

/**
 * `put` replaces any list already stored under the key. The caller fills the returned list, which
 * stays referenced from the map.
 */
fun o(key: Any?, map: MutableMap<Any?, Any?>): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun p(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

/**
 * Both arguments are null-checked using the given names in the error messages. `function` is
 * checked but never called.
 */
fun q(iterable: Iterable<*>?, iterableName: String, function: Function1<*, *>?, functionName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return iterable!!.iterator()
}

fun r(skipped: Int): KotlinNothingValueException {
    // `prematureEndOfStream` never returns, so every call throws from there.
    prematureEndOfStream(skipped)
}

@JvmName("s")
fun s(result: Result<Any?>): Ref.ObjectRef<Any?> {
    // Rethrows the failure's exception. On success the value is discarded and a fresh `ObjectRef`
    // with a null element is returned.
    result.getOrThrow()
    return Ref.ObjectRef()
}

fun t(index: Int, retryCount: Int, bufferSize: Int, startIndex: Int, latencyUs: Int) {
    IntArgs.accept(index)
    IntArgs.accept(retryCount)
    IntArgs.accept(bufferSize)
    IntArgs.accept(startIndex)
    IntArgs.accept(latencyUs)
}

fun u(pixelWidth: Int, pixelHeight: Int, widthSuffix: String?, heightSuffix: String?, sb: StringBuilder) {
    // For example, `u(1920, 1080, "x", "p", sb)` appends "1920x1080p".
    sb.append(pixelWidth)
    sb.append(widthSuffix)
    sb.append(pixelHeight)
    sb.append(heightSuffix)
}

fun v(count: Int, text: String, tag: String) {
    // For example, text "retries: " with count 3 logs "retries: 3".
    Log.w(tag, text + count)
}

fun w(result: GeneratedAndroidFirebaseAuth.Result<*>, task: Task<*>) {
    // Only `task.exception` is used, and the task's success state is not checked here.
    result.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
}

fun <T> x(error: AndroidWebKitError, callback: (Result<T>) -> Unit) = callback(Result.failure(error))

fun y(builder: HttpRequestBuilder, url: Url, block: (HttpRequestBuilder) -> Unit, target: HttpRequestBuilder) {
    // The URL is applied to `builder`, but the block runs on `target`, which may be a different
    // builder.
    builder.url.takeFrom(url)
    block(target)
}

fun z(text: String, value: String?, tag: String) {
    // A null value is logged as "null".
    Log.w(tag, text + value)
}
