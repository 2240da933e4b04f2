/*
 * Holds a type tag plus three untyped slots, position, data and aux, whose meaning depends on
 * which constructor built the instance. Each method casts data and aux to the role it serves, so
 * calling a method on an instance built for another role fails with a cast or null error. The
 * roles are: a HandlerThread task runner, a dispatcher of media load events, an RTSP request
 * sender, a frame-header timestamp seeker, a sorted-key cursor, a path builder and a packed array
 * of bounds entries. Within a role, state carries across calls: position is the CSeq counter, the
 * lookup cursor or the next free slot, and sendRequest leaves its request in data for
 * resendLastRequest.
 */
package app.rtsp

import media.MalformedDataException
import media.SampleNumberHolder

import serialkind.CollectionKinds

import util.Consumer
import util.MediaUtil
import util.ParsableBytes

import jsonpath.PathMarkers

import worker.Task
import worker.TaskRunner

import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray

import androidx.media3.common.b_2

import callbacks.UpstreamEventCall

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.analytics.n_2
import com.google.android.exoplayer2.analytics.s_2
import com.google.common.base.Preconditions
import com.google.common.collect.Iterables

import rtspcore.MessageUtil
import rtspcore.RequestHeaders
import rtspcore.RequestHeadersBuilder
import rtspcore.RtspRequest
import rtspcore.RtspSession

import java.io.IOException
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

import mediasource.ListenerAndHandler
import mediasource.LoadEventCall
import mediasource.LoadEventInfo
import mediasource.MediaLoadData
import mediasource.MediaPeriodId

import kotlinx.serialization.descriptors.SerialDescriptor

import playback.RtspPlaybackError

import extractor.ExtractorInput
import extractor.FrameReader
import extractor.SearchResult
import extractor.StreamInfo
import extractor.TimestampSeeker

/**
 * The primary constructor is private. Each secondary constructor below fixes the type and fills
 * the slots for exactly one role.
 */
class MultiTypeHolder private constructor(
    @JvmField val type: Int,

    @JvmField var position: Int,

    @JvmField var data: Any?,

    @JvmField var aux: Any?
) : TaskRunner, TimestampSeeker {

    /**
     * position is used as the thread priority. The HandlerThread is kept in data and a Handler on
     * its looper in aux, which post2 relies on.
     */
    override fun start() {
        val thread = HandlerThread("Sqflite", position)
        data = thread

        thread.start()
        // getLooper is read only after start, since the thread must be running to have a looper.
        aux = Handler(thread.looper)
    }

    override fun stop() {
        val thread = data as HandlerThread?
        if (thread == null) {
            // Calling stop before start, or a second time, ends here because data is null.
            return
        }

        // Quitting the looper ends the thread. Clearing both slots makes a later post2 fail until
        // start is called again.
        thread.quit()
        data = null
        aux = null
    }

    /**
     * Fails when called before start or after stop, because aux is then null and cannot be cast to
     * Handler.
     */
    override fun post2(task: Task) {
        (aux as Handler).post(task.runnable)
    }

    fun notifyListeners(listener: Consumer) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // dispatch do not change this pass.
        for (entry in aux as CopyOnWriteArrayList<ListenerAndHandler>) {
            val eventListener = entry.listener
            val action = com.drateno.mas.reward.a_2(21, listener, eventListener)

            // Each listener gets its own action, run on or posted to that entry's handler.
            MediaUtil.postOrRun(entry.handler, action)
        }
    }

    /**
     * Uses fixed values for the data type and reason. Start and end times are converted from
     * microseconds to milliseconds.
     */
    fun notifyUpstreamDiscarded(trackType: Int, startUs: Long, endUs: Long) {
        val info = MediaLoadData(
            1,
            trackType,
            null,
            3,
            null,
            MediaUtil.usToMs(startUs),
            MediaUtil.usToMs(endUs)
        )
        // Requires a type 7 instance, whose data is the MediaPeriodId. If it is null, checkNotNull
        // throws.
        val periodId = Preconditions.checkNotNull(data as MediaPeriodId?)

        notifyListeners(UpstreamEventCall(this, periodId, info, 8))
    }

    fun notifyFormatChanged(
        trackType: Int,
        format: b_2?,
        reason: Int,
        mediaData: Any?,
        time: Long
    ) {
        // Only the event time is converted; the end time is left as C.TIME_UNSET.
        val eventTime = MediaUtil.usToMs(time)
        val info = MediaLoadData(
            1,
            trackType,
            format,
            reason,
            mediaData,
            eventTime,
            C.TIME_UNSET
        )

        notifyListeners(
            io.bidmachine.media3.exoplayer.analytics.h_2(
                16,
                this,
                info
            )
        )
    }

    /**
     * Passes the caller's code through unchanged into the event object.
     */
    fun notifyMediaEvent(
        source: LoadEventInfo,
        dataType: Int,
        trackType: Int,
        format: b_2?,
        selectionReason: Int,
        payload: Any?,
        startUs: Long,
        endUs: Long,
        code: Int
    ) {
        val info = MediaLoadData(
                dataType,
                trackType,
                format,
                selectionReason,
                payload,
                MediaUtil.usToMs(startUs),
                MediaUtil.usToMs(endUs)
            )
        notifyListeners(
            s_2(
                this,
                source,
                info,
                code
            )
        )
    }

    /**
     * Short form: track type -1, no format, reason 0, no payload and both times unset.
     */
    fun notifyLoadStarted(source: LoadEventInfo, dataType: Int) {
        notifyLoadStarted(
            source,
            dataType,
            -1,
            null,
            0,
            null,
            C.TIME_UNSET,
            C.TIME_UNSET
        )
    }

    /**
     * notifyLoadStarted and notifyLoadCompleted build identical data and differ only in the last
     * LoadEventCall argument, 0 here and 1 there.
     */
    fun notifyLoadStarted(
        source: LoadEventInfo,
        dataType: Int,
        trackType: Int,
        format: b_2?,
        selectionReason: Int,
        payload: Any?,
        startUs: Long,
        endUs: Long
    ) {
        val info = MediaLoadData(
            dataType,
            trackType,
            format,
            selectionReason,
            payload,
            MediaUtil.usToMs(startUs),
            MediaUtil.usToMs(endUs)
        )
        notifyListeners(
            LoadEventCall(
                this,
                source,
                info,
                0
            )
        )
    }

    fun notifyLoadCompleted(
        source: LoadEventInfo,
        dataType: Int,
        trackType: Int,
        format: b_2?,
        selectionReason: Int,
        payload: Any?,
        startUs: Long,
        endUs: Long
    ) {
        val info = MediaLoadData(
            dataType,
            trackType,
            format,
            selectionReason,
            payload,
            MediaUtil.usToMs(startUs),
            MediaUtil.usToMs(endUs)
        )
        notifyListeners(
            LoadEventCall(
                this,
                source,
                info,
                1
            )
        )
    }

    /**
     * Carries the IOException and the cancellation flag to each listener along with the load data.
     */
    fun notifyLoadError(
        source: LoadEventInfo,
        dataType: Int,
        trackType: Int,
        format: b_2?,
        selectionReason: Int,
        payload: Any?,
        startUs: Long,
        endUs: Long,
        error: IOException,
        wasCanceled: Boolean
    ) {
        val info = MediaLoadData(
            dataType,
            trackType,
            format,
            selectionReason,
            payload,
            MediaUtil.usToMs(startUs),
            MediaUtil.usToMs(endUs)
        )
        notifyListeners(
            n_2(
                this,
                source,
                info,
                error,
                wasCanceled,
                2
            )
        )
    }

    /**
     * Short form with the same defaults as the short notifyLoadStarted.
     */
    fun notifyLoadError(
        source: LoadEventInfo,
        dataType: Int,
        error: IOException,
        wasCanceled: Boolean
    ) {
        notifyLoadError(
            source,
            dataType,
            -1,
            null,
            0,
            null,
            C.TIME_UNSET,
            C.TIME_UNSET,
            error,
            wasCanceled
        )
    }

    /**
     * The values compared with timeUs are the sample numbers from findSyncPosition for two
     * consecutive frame headers. The positions are peek positions at the start of each matched
     * header.
     */
    override fun seek(input: ExtractorInput, timeUs: Long): SearchResult {
        val nextPositionEstimate = input.getPosition()
        val timestampOfNextPosition = findSyncPosition(input)
        val positionAfterFirstSync = input.getPeekPosition()
        // Skips at least 6 bytes, or minFrameSize if that is larger, so the second scan cannot
        // match the first header again.
        input.advancePeekPosition(Math.max(6, (data as StreamInfo).minFrameSize))
        val timestampAfterNextPosition = findSyncPosition(input)
        val positionAfterSecondSync = input.getPeekPosition()

        return when {
            // Example: headers at samples 4096 and 8192 with target 5000 give code 0 and the first
            // header's position.
            timestampOfNextPosition <= timeUs && timestampAfterNextPosition > timeUs ->
                SearchResult(
                    0,
                    C.TIME_UNSET,
                    positionAfterFirstSync
                )

            // Target 9000 gives code -2 with 8192 and the second header's position, so the search
            // moves on from there. Target 1000 falls to the else branch: code -1 with 4096 and the
            // original input position.
            timestampAfterNextPosition <= timeUs ->
                SearchResult(
                    -2,
                    timestampAfterNextPosition,
                    positionAfterSecondSync
                )

            else ->
                SearchResult(
                    -1,
                    timestampOfNextPosition,
                    nextPositionEstimate
                )
        }
    }

    /**
     * Needs a request already stored in data by sendRequest; otherwise checkNotNull throws.
     */
    fun resendLastRequest() {
        Preconditions.checkNotNull(data as RtspRequest?)
        val request = data as RtspRequest

        val messageHeaders = request.headers
        val headers = HashMap<String, String>()
        val headersEntries = messageHeaders.headers

        // CSeq, User-Agent, Session and Authorization are left out here because buildRequest
        // writes them afresh. The CSeq therefore becomes a new number, and the session id comes
        // from the current session.
        for (headerName in headersEntries.keySet()) {
            if (headerName != "CSeq" &&
                headerName != "User-Agent" &&
                headerName != "Session" &&
                headerName != "Authorization"
            ) {
                // When a header name repeats, only its last value is kept.
                headers[headerName] = Iterables.getLast(headersEntries.get(headerName)) as String
            }
        }
        val newRequest =
            buildRequest(
                request.method,
                (aux as RtspSession).sessionId,
                headers,
                request.uri
            )

        sendRequest(newRequest)
    }

    /**
     * CSeq must be present and numeric. Otherwise checkNotNull or parseInt throws before anything
     * is sent.
     */
    fun sendRequest(request: RtspRequest) {
        val cseq = Integer.parseInt(
            Preconditions.checkNotNull(request.headers.get("CSeq"))
        )

        val session = aux as RtspSession
        // Sending two requests with the same CSeq while the first is still in pendingRequests
        // throws IllegalStateException.
        Preconditions.checkState(session.pendingRequests.get(cseq) == null)

        // The request is recorded under its CSeq before it is serialized and written to the
        // message channel.
        session.pendingRequests.append(cseq, request)
        val list = MessageUtil.serializeRequest(request)

        session.messageChannel.send(list)
        // Stored so that resendLastRequest can send it again.
        data = request
    }

    fun buildRequest(
        method: Int,
        sessionId: String?,
        map: Map<*, *>,
        uri: Uri
    ): RtspRequest {
        val session = aux as RtspSession
        // position++ hands out the CSeq and then increments it. A session instance starts at 0, so
        // its requests carry 0, 1, 2 and so on.
        val builder = RequestHeadersBuilder(
            session.userAgent,
            sessionId,
            position++
        )
        // With authInfo set, userInfo must be non-null. A MalformedDataException is passed to
        // RtspSession.dispatchError, and the request is still built, without Authorization.
        if (session.authInfo != null) {
            Preconditions.checkNotNull(session.userInfo)

            try {
                builder.add(
                    "Authorization",
                    session.authInfo.authorizationHeader(
                        session.userInfo,
                        uri,
                        method
                    )
                )
            } catch (e: MalformedDataException) {
                RtspSession.dispatchError(
                    session,
                    RtspPlaybackError(
                        e
                    )
                )
            }
        }

        // Keys and values must be Strings, or the casts throw. These headers are added after the
        // generated ones.
        for (entry in map.entries) {
            builder.add(
                entry.key as String,
                entry.value as String
            )
        }

        return RtspRequest(
            uri,
            method,
            RequestHeaders(builder),
            ""
        )
    }

    // Scans forward from the peek position for the next valid frame header and returns its sample number.
    fun findSyncPosition(input: ExtractorInput): Long {
        // Valid in the type 9 role, where position holds the expected two-byte sync code.
        val sampleNumberHolder = aux as SampleNumberHolder
        val streamInfo = data as StreamInfo

        while (true) {
            val peekPosition = input.getPeekPosition()
            // Scanning stops once the peek position is within 6 bytes of the input length.
            val limit = input.getLength() - 6L

            if (peekPosition >= limit) {
                break
            }
            val frameStart = input.getPeekPosition()
            var flag = false
            // A fresh 17-byte buffer per candidate holds the 2 sync bytes and up to 15 more header
            // bytes.
            val buffer = ParsableBytes(17)
            val bytes = buffer.data

            input.peekFully(bytes, 0, 2)
            val syncCode = buffer.charAt(0, ByteOrder.BIG_ENDIAN)
            // The two bytes are read big-endian, so bytes 0x12 0x34 compare as 0x1234.
            if (syncCode.code == position) {
                val frameBytes = buffer.data

                var i = 0
                // peek may return fewer bytes than asked, so this loops until 15 bytes are
                // gathered or -1 signals the end.
                while (i < 15) {
                    val peek = input.peek(frameBytes, 2 + i, 15 - i)
                    if (peek == -1) {
                        break
                    }
                    i += peek
                }

                // The limit covers only the bytes actually read, so the header check never sees
                // unfilled buffer space.
                buffer.setLimit(2 + i)
                // Peeking moved the peek position. Resetting and advancing by frameStart minus the
                // read position returns it to the candidate's first byte.
                input.resetPeekPosition()
                input.advancePeekPosition((frameStart - input.getPosition()).toInt())
                flag = FrameReader.checkFrameHeader(
                    buffer,
                    streamInfo,
                    position,
                    sampleNumberHolder
                )
            } else {
                input.resetPeekPosition()
                input.advancePeekPosition((frameStart - input.getPosition()).toInt())
            }

            if (flag) {
                break
            }

            // On a failed match the scan slides forward by one byte and tries again.
            input.advancePeekPosition(1)
        }

        // If no header was accepted, the peek position is moved to the end of the input and
        // totalSamples is returned instead of a sample number.
        return if (input.getPeekPosition() >= input.getLength() - 6L) {
            input.advancePeekPosition((input.getLength() - input.getPeekPosition()).toInt())
            streamInfo.totalSamples
        } else {
            sampleNumberHolder.sampleNumber
        }
    }

    /**
     * Only type 2 instances render as a path; every other type uses the default Object text.
     */
    override fun toString(): String {
        return when (type) {
            2 -> buildPath()
            else -> super.toString()
        }
    }

    /**
     * position is a cursor kept between calls. A type 8 instance starts at -1, which is reset to 0
     * here before first use.
     */
    fun valueAtOrBefore(key: Int): Any? {
        if (position == -1) {
            position = 0
        }

        val array = data as SparseArray<*>

        // The cursor moves back while the key is below the current index's key, then forward while
        // the next key is still at or below the key. Example: keys 0, 100, 250 with the cursor at
        // 0 and key 120 stop at index 1.
        while (position > 0 &&
            key < array.keyAt(position)
        ) {
            position--
        }
        while (position < array.size() - 1 &&
            key >= array.keyAt(position + 1)
        ) {
            position++
        }

        // Returns the value for the largest key at or below the argument, or index 0 when the key
        // is below every stored key.
        return array.valueAt(position)
    }

    fun buildPath(): String {
        val builder = StringBuilder("$")
        // position is the index of the last element used, so the count is one more than it.
        val count = position + 1

        for (index in 0..<count) {
            val element = (data as Array<*>)[index]

            when {
                // For a descriptor, aux holds an index at the same position. A list kind appends
                // it in brackets unless it is -1; for example, index 2 gives "$[2]".
                element is SerialDescriptor ->
                    when {
                        element.kind == CollectionKinds.LIST -> {
                            if ((aux as IntArray)[index] != -1) {
                                builder.append("[")

                                builder.append((aux as IntArray)[index])
                                builder.append("]")
                            }
                        }

                        (aux as IntArray)[index] >= 0 -> {
                            // For other descriptor kinds, a non-negative index appends a dot
                            // followed by the descriptor's f result for that index.
                            builder.append(".")

                            builder.append(
                                element.f(
                                    (aux as IntArray)[index]
                                )
                            )
                        }
                    }

                // Any other element except the TOMBSTONE marker is appended in quoted brackets, so
                // an element "a" gives "$['a']".
                element != PathMarkers.TOMBSTONE -> {
                    builder.append("['")
                    builder.append(element)
                    builder.append("']")
                }
            }
        }

        return builder.toString()
    }

    constructor(
        format: b_2?,
        position: Int,
        aux: String?
    ) : this(4, position, format, aux)

    constructor(position: Int, data: RequestHeaders, aux: String) :
            this(6, position, data, aux)

    constructor(
        aux: CopyOnWriteArrayList<*>,
        position: Int,
        data: MediaPeriodId
    ) : this(7, position, data, aux)

    /**
     * The seeker role starts with a sample-number holder at 0. Its position is the sync code that
     * findSyncPosition compares against.
     */
    constructor(data: StreamInfo, position: Int) : this(9, position, data, SampleNumberHolder(0))

    /**
     * The RTSP role keeps the session in aux and starts the CSeq counter at 0.
     */
    constructor(aux: RtspSession) : this(5, 0, null, aux)

    constructor(position: Int) : this(3, position, null, null)

    /**
     * Starts the cursor at -1 over an empty SparseArray.
     */
    constructor(extractor: io.bidmachine.media3.extractor.a_2) : this(8, -1, SparseArray<Any?>(), extractor)

    constructor(type: Int, flag: Byte) : this(type, 0, null, null)

    /**
     * Each entry takes three longs in data: left/top, right/bottom, and a word with the flags and
     * ids. position is the next free slot.
     */
    fun appendEntry(
        id: Int,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        parentId: Int,
        lowFlag: Boolean,
        highFlag: Boolean
    ) {
        val entries = data as LongArray
        val start = position
        val end = start + 3
        position = end
        val length = entries.size
        // Grows once the new end reaches the length, to double the size or the end if larger. With
        // length 6 and position 3, end is 6, so both arrays grow to 12. aux grows to the same
        // size.
        if (length <= end) {
            val max = Math.max(length * 2, end)

            val grown = entries.copyOf(max)
            data = grown

            val grownAux = (aux as LongArray).copyOf(max)
            aux = grownAux
        }

        val packed = data as LongArray

        // top is masked to its low 32 bits so a negative value cannot overwrite left. Left 1 and
        // top -1 pack to 0x00000001FFFFFFFF.
        packed[start] =
            (left.toLong() shl 32) or
                    (top.toLong() and 0xFFFFFFFFL)

        packed[start + 1] =
            (right.toLong() shl 32) or
                    (bottom.toLong() and 0xFFFFFFFFL)

        // Bits 61-63 hold the flags, 52-60 a child offset, 26-51 the parent id and 0-25 the id.
        packed[start + 2] =
            ((if (highFlag) 1L else 0L) shl 63) or
                    ((if (lowFlag) 1L else 0L) shl 62) or
                    (1L shl 61) or
                    (0L shl 52) or
                    ((parentId and 0x3FFFFFF).toLong() shl 26) or
                    (id and 0x3FFFFFF).toLong()
        // A negative parentId skips linking, although its low 26 bits are still stored in the
        // third word.
        if (parentId >= 0) {
            var previous = start - 3

            // Searches backward in steps of three for the most recent earlier entry whose low 26
            // bits equal the parent id, and updates only that one.
            while (previous >= 0) {
                val flagsIndex = previous + 2
                val flags = packed[flagsIndex]

                // The mask clears bits 52-60 before the new distance is written. A parent at slot
                // 0 and this entry at slot 6 store 6. Distances above 511 keep only their low 9
                // bits.
                if ((flags.toInt() and 0x3FFFFFF) == (parentId and 0x3FFFFFF)) {
                    // Store the distance from the parent entry to this entry in bits 52-60.
                    packed[flagsIndex] = (flags and -0x1FF0000000000001L) or
                            (((start - previous) and 511).toLong() shl 52)
                    return
                }
                previous -= 3
            }
        }
    }

    /**
     * Searches only the filled slots, below position, from the start, and calls the function once
     * for the first entry whose id matches.
     */
    fun forEachEntry(id: Int, function: (Int, Int, Int, Int) -> Unit) {
        val maskedId = id and 0x3FFFFFF
        val entries = data as LongArray
        val count = position

        var index = 0
        while (index < entries.size - 2 &&
            index < count
        ) {
            // Only the low 26 bits of each third word are compared, matching how appendEntry
            // masked the id.
            if (((entries[index + 2].toInt()) and 0x3FFFFFF) == maskedId) {
                val first = entries[index]
                index++

                val second = entries[index]
                // shr 32 recovers the high int, and toInt keeps the low 32 bits, so negative top
                // and bottom values come back with their sign.
                function.invoke(
                    (first shr 32).toInt(),
                    first.toInt(),
                    (second shr 32).toInt(),
                    second.toInt()
                )
                return
            }
            index += 3
        }
    }
}
