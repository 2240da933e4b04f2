/*
 * Bundles many unrelated deferred actions into one Runnable type. The constructor stores a kind, a
 * target and an argument, and run() switches on kind, casts target and argument to the types that
 * branch expects, and performs that one action. Most branches just forward the pair to a single
 * method. The largest branch handles one received RTSP message as a list of lines. Responses are
 * matched to pending requests by CSeq and drive the session's state: setup, play start, redirect
 * and one authentication retry. Requests from the peer are answered with 405. A kind whose objects
 * have the wrong types fails with ClassCastException only when run() executes.
 */
package com.drateno.mas.reward;

import media.MalformedDataException;
import media.VideoDimensions;

import mediautil.MediaUtils;
import mediautil.ValueConsumer;

import buffers.SampleBuffer;

import player.PlayerCore;
import player.PlayerEventData;
import player.PlayerEvents;
import player.VideoSizeEvent;

import sessions.SessionCallback;

import holders.DescribeResult;
import holders.ListenerHolder;
import holders.SharedData;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.unity3d.services.store.core.api.Store;
import com.vungle.ads.internal.persistence.FilePreferences;

import loading.LockedState;
import loading.PendingLoad;
import loading.SampleReader;

import activitysupport.ActivityHelper;

import rtsp.Headers;
import rtsp.HeadersBuilder;
import rtsp.KeepAliveTask;
import rtsp.MessageWriter;
import rtsp.RtpInfoParser;
import rtsp.RtspMessages;
import rtsp.RtspRequest;
import rtsp.RtspSession;
import rtsp.SdpParser;
import rtsp.TimingRange;
import rtsp.TransportUnsupportedException;

import io.bidmachine.media3.common.SimpleBasePlayer;
import io.bidmachine.media3.common.util.NetworkTypeObserver;
import io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener;
import io.bidmachine.media3.exoplayer.audio.AudioSink;
import io.bidmachine.media3.exoplayer.audio.DefaultAudioSink;
import io.bidmachine.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import io.bidmachine.media3.ui.PlayerView;
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd;
import io.bidmachine.rendering.ad.view.AdView;
import io.bidmachine.rendering.model.PrivacySheetParams;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.database.FirebaseDatabasePlugin;
import io.flutter.plugins.firebase.database.TransactionExecutor;
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin;
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin$onListen$1;
import io.flutter.plugins.webviewflutter.JavaScriptChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import engine.EngineComponent;

import video.VideoRendererHost;

import failures.PlaybackFailure;

import messaging.MessageData;

import sessioninfo.SessionHeader;

import model.EngineUpdate;

import channels.ResultTask;

import callbacks.PlayerCallbacks;

import analytics.AnalyticsCollector;
import analytics.EventTask;

public final class TaskDispatcher implements Runnable {
    /**
     * Fixed at construction and never changed, so the target and argument passed in must have the
     * types that this kind's branch casts to.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The third parameter is accepted but not stored, and the argument order differs from the
     * other constructor.
     */
    public TaskDispatcher(Object target, Object argument, Object ignored, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public TaskDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Yodo1MasRewardAd.d((Yodo1MasRewardAd) this.target, (Yodo1MasRewardAdapterBase) this.argument);
                return;
            case 1:
                // Checks the loader for a stored failure before taking the lock, so an error
                // surfaces without running the chained task.
                PendingLoad pendingLoad = (PendingLoad) this.target;
                pendingLoad.loader.maybeThrowException();
                LockedState lockedState = pendingLoad.state;
                TaskDispatcher next = (TaskDispatcher) this.argument;
                // prepare() and the chained TaskDispatcher both run while holding
                // lockedState.lock, so other code synchronizing on that lock cannot interleave
                // between them.
                synchronized (lockedState.lock) {
                    lockedState.prepare();
                    next.run();
                }
                return;
            case 2:
                SampleReader sampleReader = (SampleReader) this.target;
                AtomicInteger lastResult = sampleReader.lastResult;
                SampleBuffer sampleBuffer = sampleReader.buffer;
                // The read result goes into an AtomicInteger, so a thread that later calls get()
                // on it sees the value.
                lastResult.set(sampleReader.read((SharedData) this.argument, sampleBuffer, 0));
                return;
            case 3:
                int i = ComponentActivity.k_3;
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                ActivityHelper activityHelper = (ActivityHelper) this.argument;
                // Registers a new lifecycle observer that is built from the helper and the
                // activity.
                componentActivity.getLifecycle().addObserver(new androidx.lifecycle.compose.e_2(1, activityHelper, componentActivity));
                return;
            case 4:
                ListenerHolder holder = (ListenerHolder) this.target;
                ImmutableList lines = (ImmutableList) this.argument;
                // getClass() below throws NullPointerException if the holder has no owner session.
                RtspSession session = (RtspSession) holder.owner;
                session.getClass();
                Pattern requestLine = RtspMessages.REQUEST_LINE;
                CharSequence firstLine = (CharSequence) lines.get(0);
                Pattern statusLine = RtspMessages.STATUS_LINE;
                // The first line decides the kind of message: a match with STATUS_LINE means a
                // response, and anything else is handled as a request.
                boolean isResponse = statusLine.matcher(firstLine).matches();
                MessageData messageSender = session.messageSender;
                if (isResponse) {
                    Matcher matcher = statusLine.matcher((CharSequence) lines.get(0));
                    Preconditions.checkArgument(matcher.matches());
                    int statusCode = Integer.parseInt((String) Preconditions.checkNotNull(matcher.group(1)));
                    // The parsing here sits outside the try below, so a missing blank line, a
                    // missing CSeq or a bad number throws out of run() instead of being reported.
                    // For example, for lines ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"], statusCode
                    // is 200, blankLineIndex is 2, the header lines are ["CSeq: 3"], the body is
                    // "v=0" and cSeq is 3.
                    int blankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(blankLineIndex > 0);
                    List headerLines = lines.subList(1, blankLineIndex);
                    HeadersBuilder headersBuilder = new HeadersBuilder();
                    headersBuilder.addLines(headerLines);
                    Headers headers = new Headers(headersBuilder);
                    // Rejoins the lines after the blank line as the body; it is empty when the
                    // blank line is last.
                    String body = Joiner.on(RtspMessages.LINE_SEPARATOR).join(lines.subList(blankLineIndex + 1, lines.size()));
                    int cSeq = Integer.parseInt((String) Preconditions.checkNotNull(headers.get("CSeq")));
                    RtspRequest request = (RtspRequest) session.pendingRequests.get(cSeq);
                    // A response whose CSeq has no pending request is dropped silently. Because
                    // the entry is removed next, a second response with the same CSeq is also
                    // dropped.
                    if (request == null) {
                        return;
                    }
                    session.pendingRequests.remove(cSeq);
                    SessionCallback sessionCallback = session.sessionCallback;
                    try {
                        int method = request.method;
                        if (statusCode != 200) {
                            if (statusCode == 401) {
                                // A 401 is retried at most once, and only if user info is known.
                                // Otherwise it is reported as a failure that names the method and
                                // status.
                                if (session.userInfo == null || session.authRetried) {
                                    RtspSession.reportError(session, new PlaybackFailure(RtspMessages.methodName(method) + " " + statusCode));
                                    return;
                                }
                                ImmutableList authHeaders = headers.entries.get(Headers.normalizeName("WWW-Authenticate"));
                                if (authHeaders.isEmpty()) {
                                    throw MalformedDataException.forMalformedInput("Missing WWW-Authenticate header in a 401 response.", null);
                                }
                                int authIndex = 0;
                                // Parses each WWW-Authenticate value in turn and stops at the
                                // first with scheme 2. If none has that scheme, the last value
                                // parsed stays in authInfo.
                                while (authIndex < authHeaders.size()) {
                                    session.authInfo = RtspMessages.parseAuthorization((String) authHeaders.get(authIndex));
                                    if (session.authInfo.scheme == 2) {
                                        break;
                                    }
                                    authIndex++;
                                }
                                // Resends the last request using the new authInfo, and sets
                                // authRetried so a second 401 takes the failure path above.
                                messageSender.retryLastRequest();
                                session.authRetried = true;
                                return;
                            } else if (statusCode == 461) {
                                String failureMessage = RtspMessages.methodName(method) + " " + statusCode;
                                String transportHeader = (String) Preconditions.checkNotNull(request.headers.get("Transport"));
                                // For method 10, a 461 whose request Transport did not contain
                                // "TCP" becomes TransportUnsupportedException. Every other 461
                                // becomes a plain PlaybackFailure.
                                RtspSession.reportError(session, (method != 10 || transportHeader.contains("TCP")) ? new PlaybackFailure(failureMessage) : new TransportUnsupportedException(failureMessage));
                                return;
                            } else if (statusCode != 301 && statusCode != 302) {
                                RtspSession.reportError(session, new PlaybackFailure(RtspMessages.methodName(method) + " " + statusCode));
                                return;
                            }
                            // A redirect (301 or 302) sets the state to 0 unless it is -1.
                            if (session.state != -1) {
                                session.state = 0;
                            }
                            String location = headers.get("Location");
                            if (location == null) {
                                sessionCallback.onSessionError("Redirection without new location.", null);
                                return;
                            }
                            // The session URI is replaced with the Location value before user info
                            // is read from it. Existing userInfo is kept when the new URI carries
                            // none.
                            SharedData userInfo = RtspMessages.parseUserInfo(session.uri = Uri.parse(location));
                            if (userInfo != null) {
                                session.userInfo = userInfo;
                            }
                            Uri redirectUri = session.uri;
                            String redirectSessionId = session.sessionId;
                            messageSender.getClass();
                            // Restarts with a method 2 request to the redirected URI, asking for
                            // application/sdp and carrying the current session id.
                            messageSender.send(messageSender.createRequest(2, redirectSessionId, ImmutableMap.of("Accept", "application/sdp"), redirectUri));
                            return;
                        } else {
                            // On status 200, the action depends on the request's method. The
                            // methods listed first need no further handling.
                            switch (method) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    return;
                                case 2:
                                    // The method 2 body is parsed as SDP and handed, with the
                                    // headers, to the holder.
                                    holder.onDescribeResponse(new DescribeResult(headers, SdpParser.parse(body)));
                                    return;
                                case 4:
                                    List publicMethods = ImmutableList.copyOf(RtspMessages.parsePublicHeader(headers.get("Public")));
                                    // Once a keep-alive task exists, method 4 responses are
                                    // ignored.
                                    if (session.keepAlive != null) {
                                        return;
                                    }
                                    // An empty Public list is taken to allow every method.
                                    // Otherwise method 2 must be listed, or the session reports
                                    // that DESCRIBE is unsupported.
                                    if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                        Uri describeUri = session.uri;
                                        String describeSessionId = session.sessionId;
                                        messageSender.getClass();
                                        messageSender.send(messageSender.createRequest(2, describeSessionId, ImmutableMap.of("Accept", "application/sdp"), describeUri));
                                        return;
                                    }
                                    sessionCallback.onSessionError("DESCRIBE not supported.", null);
                                    return;
                                case 5:
                                    holder.onPauseResponse();
                                    return;
                                case 6:
                                    String range = headers.get("Range");
                                    // A missing Range header falls back to TimingRange.DEFAULT.
                                    TimingRange timingRange = range == null ? TimingRange.DEFAULT : TimingRange.parse(range);
                                    ImmutableList rtpInfo = ImmutableList.of();
                                    try {
                                        String rtpInfoHeader = headers.get("RTP-Info");
                                        rtpInfo = rtpInfoHeader == null ? ImmutableList.of() : RtpInfoParser.parse(session.uri, rtpInfoHeader);
                                    } catch (MalformedDataException ignored) {
                                        // A malformed RTP-Info header is treated as absent.
                                    }
                                    ImmutableList rtpInfoList = ImmutableList.copyOf(rtpInfo);
                                    int state = session.state;
                                    // This check throws IllegalStateException, which the catch
                                    // below does not handle, so a play response in any state other
                                    // than 1 or 2 throws out of run().
                                    Preconditions.checkState(state == 1 || state == 2);
                                    session.state = 2;
                                    if (session.keepAlive == null) {
                                        // The keep-alive is created once per session and fires
                                        // after half the session timeout; for example, a timeoutMs
                                        // of 60000 gives a 30000 ms delay. The started flag stops
                                        // it from being posted twice.
                                        long delayMs = session.timeoutMs / 2L;
                                        KeepAliveTask keepAlive = new KeepAliveTask(session, delayMs);
                                        session.keepAlive = keepAlive;
                                        if (!keepAlive.started) {
                                            keepAlive.started = true;
                                            keepAlive.handler.postDelayed(keepAlive, delayMs);
                                        }
                                    }
                                    // Resets the pending seek to Long.MIN_VALUE + 1 once playback
                                    // is confirmed.
                                    session.pendingSeekPositionUs = -9223372036854775807L;
                                    // The start of the range is converted from milliseconds to
                                    // microseconds for the listener.
                                    session.playbackListener.onPlaybackStarted(MediaUtils.toMicros(timingRange.startMs), rtpInfoList);
                                    return;
                                case 10:
                                    String sessionValue = headers.get("Session");
                                    String transport = headers.get("Transport");
                                    // Both headers are required. The MalformedDataException is
                                    // caught below and reported as a PlaybackFailure.
                                    if (sessionValue == null || transport == null) {
                                        throw MalformedDataException.forMalformedInput("Missing mandatory session or transport header", null);
                                    }
                                    SessionHeader sessionHeader = RtspMessages.parseSessionHeader(sessionValue);
                                    // A session in state -1 cannot accept a setup response.
                                    // Otherwise it moves to state 1, takes the server's session id
                                    // and timeout, and continues setup with them.
                                    Preconditions.checkState(session.state != -1);
                                    session.state = 1;
                                    session.sessionId = (String) sessionHeader.id;
                                    session.timeoutMs = sessionHeader.timeoutMs;
                                    session.continueSetup();
                                    return;
                                default:
                                    // A method not listed here throws, and the catch below does
                                    // not handle IllegalStateException.
                                    throw new IllegalStateException();
                            }
                        }
                    } catch (MalformedDataException | IllegalArgumentException e) {
                        RtspSession.reportError(session, new PlaybackFailure(e));
                        return;
                    }
                } else {
                    // An incoming request is checked the same way as a response, then always
                    // answered with 405 that echoes its CSeq and carries the sender's user agent
                    // and session id.
                    CharSequence requestFirstLine = (CharSequence) lines.get(0);
                    Matcher requestMatcher = RtspMessages.REQUEST_LINE.matcher(requestFirstLine);
                    Preconditions.checkArgument(requestMatcher.matches());
                    RtspMessages.parseMethod((String) Preconditions.checkNotNull(requestMatcher.group(1)));
                    Uri.parse((String) Preconditions.checkNotNull(requestMatcher.group(2)));
                    int requestBlankLineIndex = lines.indexOf("");
                    Preconditions.checkArgument(requestBlankLineIndex > 0);
                    List requestHeaderLines = lines.subList(1, requestBlankLineIndex);
                    HeadersBuilder requestHeadersBuilder = new HeadersBuilder();
                    requestHeadersBuilder.addLines(requestHeaderLines);
                    Headers requestHeaders = new Headers(requestHeadersBuilder);
                    Joiner.on(RtspMessages.LINE_SEPARATOR).join(lines.subList(requestBlankLineIndex + 1, lines.size()));
                    int requestCSeq = Integer.parseInt((String) Preconditions.checkNotNull(requestHeaders.get("CSeq")));
                    RtspSession senderSession = (RtspSession) messageSender.payload;
                    HeadersBuilder responseHeadersBuilder = new HeadersBuilder(senderSession.userAgent, senderSession.sessionId, requestCSeq);
                    MessageData response = new MessageData(405, new Headers(responseHeadersBuilder), "");
                    Headers responseHeaders = (Headers) response.headers;
                    Preconditions.checkArgument(responseHeaders.get("CSeq") != null);
                    ImmutableList.Builder builder = new ImmutableList.Builder();
                    int responseStatus = response.number;
                    // Maps the status to its reason phrase. An unmapped status gives null and then
                    // IllegalArgumentException; here the status is 405, so it gives "Method Not
                    // Allowed".
                    String statusText = responseStatus != 200 ? responseStatus != 461 ? responseStatus != 500 ? responseStatus != 505 ? responseStatus != 301 ? responseStatus != 302 ? responseStatus != 400 ? responseStatus != 401 ? responseStatus != 404 ? responseStatus != 405 ? responseStatus != 454 ? responseStatus != 455 ? responseStatus != 456 ? responseStatus != 457 ? null : "Invalid Range" : "Header Field Not Valid" : "Method Not Valid In This State" : "Session Not Found" : "Method Not Allowed" : "Not Found" : "Unauthorized" : "Bad Request" : "Move Temporarily" : "Move Permanently" : "RTSP Version Not Supported" : "Internal Server Error" : "Unsupported Transport" : "OK";
                    if (statusText == null) {
                        throw new IllegalArgumentException();
                    }
                    String utilInfo = MediaUtils.DEVICE_INFO;
                    // The response is built as the status line, one "name: value" line per header
                    // value, a blank line and the empty body. Locale.US keeps the formatting
                    // independent of the device locale.
                    builder.add("RTSP/1.0 " + responseStatus + " " + statusText);
                    ImmutableListMultimap responseEntries = responseHeaders.entries;
                    Iterator it = responseEntries.keySet().iterator();
                    while (it.hasNext()) {
                        String headerName = (String) it.next();
                        ImmutableList headerValues = responseEntries.get(headerName);
                        for (int valueIndex = 0; valueIndex < headerValues.size(); valueIndex++) {
                            builder.add(String.format(Locale.US, "%s: %s", headerName, headerValues.get(valueIndex)));
                        }
                    }
                    builder.add("");
                    builder.add((String) response.payload);
                    ImmutableList responseLines = builder.build();
                    senderSession.channel.send(responseLines);
                    // Moves the sender's next CSeq past the one the peer used. For example, with
                    // number 4 and an incoming CSeq of 7, it becomes 8.
                    messageSender.number = Math.max(messageSender.number, requestCSeq + 1);
                    return;
                }
            case 5:
                MessageWriter writer = (MessageWriter) this.target;
                byte[] bytes = (byte[]) this.argument;
                writer.getClass();
                try {
                    // Any exception from the write is caught and run() returns without rethrowing
                    // it.
                    writer.output.write(bytes);
                    return;
                } catch (Exception writeError) {
                    if (writer.channel.closed) {
                        return;
                    }
                    ListenerHolder channelListener = writer.channel.listener;
                    return;
                }
            // This and the following forwarding branches only cast target and argument and pass
            // them to one static method. Kind 15 passes the argument before the target, and kind
            // 23 needs an Integer target.
            case 6:
                SimpleBasePlayer.j((SimpleBasePlayer) this.target, (ListenableFuture) this.argument);
                return;
            case 7:
                NetworkTypeObserver.a((NetworkTypeObserver) this.target, (NetworkTypeObserver.Listener) this.argument);
                return;
            case 8:
                AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) this.target, (String) this.argument);
                return;
            case 9:
                DefaultAudioSink.b((AudioSink.Listener) this.target, (AudioSink.AudioTrackConfig) this.argument);
                return;
            case 10:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.target, (SurfaceTexture) this.argument);
                return;
            case 11:
                PlayerView.a((PlayerView) this.target, (Bitmap) this.argument);
                return;
            case 12:
                FullScreenAd.l((FullScreenAd) this.target, (PrivacySheetParams) this.argument);
                return;
            case 13:
                AdView.n((AdView) this.target, (PrivacySheetParams) this.argument);
                return;
            case 14:
                FlutterFirebaseAuthPlugin.M((FlutterFirebaseAuthPlugin) this.target, (TaskCompletionSource) this.argument);
                return;
            case 15:
                FlutterFirebaseCorePlugin.m((TaskCompletionSource) this.argument, (String) this.target);
                return;
            case 16:
                FirebaseDatabasePlugin.c((FirebaseDatabasePlugin) this.target, (TaskCompletionSource) this.argument);
                return;
            case 17:
                TransactionExecutor.a((TransactionExecutor) this.target, (Map) this.argument);
                return;
            case 18:
                FirebaseRemoteConfigPlugin.h((FirebaseRemoteConfigPlugin) this.target, (TaskCompletionSource) this.argument);
                return;
            case 19:
                FirebaseRemoteConfigPlugin$onListen$1.a((EventChannel.EventSink) this.target, (ArrayList) this.argument);
                return;
            case 20:
                JavaScriptChannel.a((JavaScriptChannel) this.target, (String) this.argument);
                return;
            case 21:
                ((ValueConsumer) this.target).accept(this.argument);
                return;
            case 22:
                ((EngineComponent) this.target).handleUpdate((EngineUpdate) this.argument);
                return;
            case 23:
                Store.a((Integer) this.target, (String) this.argument);
                return;
            case 24:
                FilePreferences.a((FilePreferences) this.target, (HashMap) this.argument);
                return;
            case 25:
                ((ResultTask) this.target).result.success((ArrayList) this.argument);
                return;
            case 26:
                ((VideoRendererHost) ((ListenerHolder) this.target).owner).eventListener.onVideoSizeChanged((VideoDimensions) this.argument);
                return;
            case 27:
                PlayerCallbacks callbacks = (PlayerCallbacks) this.target;
                callbacks.getClass();
                String eventsInfo = MediaUtils.DEVICE_INFO;
                // Delivers the event data to the listeners registered on the host's player.
                PlayerEvents.dispatch(callbacks.host.player.eventListeners, (PlayerEventData) this.argument);
                return;
            case 28:
                PlayerCallbacks sizeCallbacks = (PlayerCallbacks) this.target;
                sizeCallbacks.getClass();
                String sizeInfo = MediaUtils.DEVICE_INFO;
                PlayerCore sizePlayer = sizeCallbacks.host.player;
                VideoDimensions videoDimensions = (VideoDimensions) this.argument;
                // The new size is stored on the player before event 25 is queued with it.
                sizePlayer.videoSize = videoDimensions;
                sizePlayer.listeners.queueEvent(25, new VideoSizeEvent(videoDimensions));
                return;
            // Handles every kind not matched above, including negative values, as an audio
            // attributes update.
            default:
                PlayerCallbacks attributeCallbacks = (PlayerCallbacks) this.target;
                attributeCallbacks.getClass();
                String attributesInfo = MediaUtils.DEVICE_INFO;
                PlayerCore attributesPlayer = attributeCallbacks.host.player;
                androidx.media3.common.b_2 attributes = (androidx.media3.common.b_2) this.argument;
                // Stores the attributes on the player, then sends analytics event 1017 stamped
                // with the collector's current event time.
                attributesPlayer.attributes = attributes;
                AnalyticsCollector analyticsCollector = attributesPlayer.analytics;
                analyticsCollector.sendEvent(analyticsCollector.currentEventTime(), 1017, new EventTask(14));
                return;
        }
    }
}
