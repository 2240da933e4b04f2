/*
 * Packs many unrelated no-argument actions into one Function0, choosing the body by the integer
 * kind and casting target to the type that body expects. The actions include resuming a
 * recomposer's frame awaiter, reading field sources, building serial descriptors, enqueuing or
 * resetting background work, telling observers about changed values, saving a value and adding a
 * lifecycle observer. No branch changes the thunk's own fields. Any kind outside 0 to 12 falls
 * through to the lifecycle branch, and a target of the wrong type fails with ClassCastException.
 */
@file:Suppress("UNCHECKED_CAST")

package app.generated

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build

import java.util.ArrayList
import java.util.HashSet

import kotlin.Result
import kotlin.Unit
import kotlin.reflect.KType
import kotlin.time.AbstractLongTimeSource

import kotlinx.serialization.descriptors.SerialDescriptor

import activity.ActivityDispatcher
import activity.HostActivity
import anchors.AnchoredValue
import builders.DescriptorInit
import coroutines.CancellationErrors
import coroutines.ResumeHandle
import coroutines.ResumeHandleImpl
import descriptorbuilders.DescriptorBuilders
import descriptors.BuiltDescriptor
import descriptors.ContextualDescriptor
import descriptors.PolymorphicKinds
import descriptors.StructureKinds
import fields.FieldSource
import fields.FieldSourceImpl
import geometry.PackedOffset
import jobs.JobNamespaces
import jobs.JobSchedulerSupport
import observation.ObservedScope
import observation.ObserverRegistry
import owners.HostObserver
import owners.LifecycleHost
import saveable.SaveableHolder
import saveable.SaverDefaults
import serialinternal.DescriptorHashing
import serializers.ObjectValueSerializer
import serializers.PolymorphicTypeSerializer
import work.ContinuationChain
import work.SchedulerDispatch
import work.WorkRuntime
import workutils.EnqueueSupport
import workutils.EnqueueValidation

class DispatchThunk(val target: Any?, val kind: Int) : Function0<Any?> {
    /**
     * This constructor always maps to kind 1, which returns the source's current value.
     */
    constructor(source: FieldSource, extra: Long) : this(source, 1)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val recomposer = target as FrameRecomposer
                // The awaiter is taken and the state is checked under stateLock, so neither can
                // change in between. The awaiter is removed even when a shutdown makes this branch
                // throw.
                val continuation: ResumeHandle? = synchronized(recomposer.stateLock) {
                    val awaiter = recomposer.takeFrameAwaiter()
                    // States at or before ShuttingDown mean the awaiter would never resume, so a
                    // cancellation carrying closeCause is thrown instead.
                    if ((recomposer.state.getValue() as SchedulerState).compareTo(SchedulerState.ShuttingDown) <= 0) {
                        throw CancellationErrors.create("Recomposer shutdown; frame clock awaiter will never resume", recomposer.closeCause)
                    }
                    awaiter
                }
                // Resumption happens after the synchronized block ends, so stateLock is not held
                // while the awaiter resumes. A null awaiter means nothing was waiting.
                if (continuation != null) {
                    (continuation as ResumeHandleImpl).resumeWith(Result.success(Unit))
                }
                Unit
            }
            1 -> (target as FieldSourceImpl).current
            // Returns the source's current value only when the stored offset is neither the
            // sentinel nor degenerate according to PackedOffset.isDegenerate; otherwise it returns
            // null.
            2 -> {
                val holder = target as AnchoredValue
                // skip the sentinel packed value
                if (((holder.offsetState as SnapshotStateHolder).getValue() as PackedOffset).packed != 9205357640488583168L) {
                    val state = holder.offsetState
                    if (!PackedOffset.isDegenerate(((state as SnapshotStateHolder).getValue() as PackedOffset).packed)) {
                        (state.getValue() as PackedOffset).packed
                        return holder.source.current
                    }
                }
                null
            }
            // Builds an open polymorphic descriptor with no type parameters and wraps it together
            // with the serializer's baseClass.
            3 -> run {
                val supplier = target as PolymorphicTypeSerializer
                val descriptor = DescriptorBuilders.buildDescriptor(
                    "kotlinx.serialization.Polymorphic", PolymorphicKinds.open, emptyArray<SerialDescriptor>(),
                    DescriptorInit(supplier, 5)
                )
                return@run ContextualDescriptor(descriptor, supplier.baseClass)
            }
            4 -> run {
                val arguments = target as ArrayList<*>
                // Reads the first type argument; an empty list throws IndexOutOfBoundsException
                // from ArrayList.get.
                val argument = arguments.`get`(0) as KType
                return@run argument.classifier
            }
            5 -> run {
                val builder = target as BuiltDescriptor
                return@run DescriptorHashing.hashOf(builder, builder.parameters)
            }
            6 -> {
                val continuation = target as ContinuationChain
                EnqueueSupport.initMarker
                // The cycle check runs before the transaction opens, so a cyclic chain is rejected
                // without touching the database.
                if (ContinuationChain.hasCycles(continuation, HashSet())) {
                    throw IllegalStateException("WorkContinuation has cycles ($continuation)")
                }
                val runtime = continuation.manager
                val database = runtime.database
                val configuration = runtime.configuration
                database.beginTransaction()
                // setTransactionSuccessful is reached only when validation and processing both
                // succeed. endTransaction always runs, so a failure in either step leaves the
                // transaction uncommitted and the exception propagates.
                val needsScheduling = try {
                    EnqueueValidation.check(database, configuration, continuation)
                    val outcome = EnqueueSupport.processContinuation(continuation)
                    database.setTransactionSuccessful()
                    outcome
                } finally {
                    database.endTransaction()
                }
                // Schedulers run only after the transaction has ended, and only when processing
                // reported that work needs scheduling.
                if (needsScheduling) {
                    SchedulerDispatch.schedule(configuration, runtime.database, runtime.schedulers)
                }
                Unit
            }
            7 -> {
                val runtime = target as WorkRuntime
                val sdk = Build.VERSION.SDK_INT
                JobSchedulerSupport.jobIdMarker
                val context = runtime.context
                // On API 34 and above, the jobs in the work scheduler namespace are cancelled
                // first. Then each pending job that pendingJobs returns is cancelled by its id.
                if (sdk >= 34) {
                    JobNamespaces.workScheduler(context).cancelAll()
                }
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                val jobs = JobSchedulerSupport.pendingJobs(context, jobScheduler)
                if (jobs != null && !jobs.isEmpty()) {
                    for (info in jobs as ArrayList<JobInfo>) {
                        JobSchedulerSupport.cancelJob(jobScheduler, info.id)
                    }
                }
                val database = runtime.database
                val workSpecs = database.j()
                val roomDatabase = workSpecs.database
                // The reset statement is acquired once and run inside its own transaction. It is
                // released in the outer finally even if the update or the transaction throws.
                roomDatabase.assertNotSuspendingTransaction()
                val statement = workSpecs.resetStatement
                val compiled = statement.acquire()
                try {
                    roomDatabase.beginTransaction()
                    try {
                        compiled.executeUpdate()
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }
                } finally {
                    statement.release(compiled)
                }
                // Unlike kind 6, scheduling here always runs after the reset.
                SchedulerDispatch.schedule(runtime.configuration, database, runtime.schedulers)
                Unit
            }
            8 -> DescriptorBuilders.buildDescriptor(
                "kotlin.Unit", StructureKinds.objectKind, emptyArray<SerialDescriptor>(),
                DescriptorInit(target as ObjectValueSerializer, 7)
            )
            9 -> {
                val holder = target as SaveableHolder
                val saver = SaverDefaults.autoSaver
                // A null value fails with IllegalArgumentException before the saver is called;
                // otherwise the saver's result is returned.
                val value = holder.value ?: throw IllegalArgumentException("Value should be initialized")
                (saver.function as Function2<Any?, Any?, Any?>).invoke(holder, value)
            }
            10 -> {
                val registry = target as ObserverRegistry
                // Each pass is guarded by sending. A caller that finds a pass already running
                // skips the notifications but still calls drainChanges, and the loop repeats as
                // long as drainChanges returns true.
                do {
                    synchronized(registry.lock) {
                        if (!registry.sending) {
                            registry.sending = true
                            // sending is cleared in finally, so an exception thrown from an
                            // onChanged callback does not leave later passes skipped.
                            try {
                                val scopes = registry.observedScopes
                                val content = scopes.content
                                val size = scopes.size
                                for (i in 0 until size) {
                                    val scope = content[i] as ObservedScope
                                    val set = scope.observedValues
                                    val elements = set.elements
                                    val metadata = set.metadata
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var group = 0
                                        while (true) {
                                            var word = metadata[group]
                                            // a metadata byte below 0x80 marks a full slot
                                            if ((((word.inv() shl 7) and word) and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                // Worked example: with lastIndex 3, groups 0 to 2
                                                // give a negative difference whose inv() ushr 31 is
                                                // 0, so count is 8. Group 3 gives 0.inv() ushr 31 =
                                                // 1, so count is 7 and the walk stops after it.
                                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                                for (j in 0 until count) {
                                                    if ((word and 0xffL) < 128L) {
                                                        // The slot index is group * 8 + j, because each
                                                        // 64-bit metadata word covers eight slots.
                                                        val element = elements[(group shl 3) + j]
                                                        scope.onChanged.invoke(element)
                                                    }
                                                    word = word shr 8
                                                }
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastIndex) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // Each scope's values are cleared after its callbacks, so a
                                    // change is reported once per pass.
                                    set.clear()
                                }
                            } finally {
                                registry.sending = false
                            }
                        }
                    }
                } while (registry.drainChanges())
                Unit
            }
            11 -> ActivityDispatcher(target as HostActivity)
            12 -> AbstractLongTimeSource.a(target as AbstractLongTimeSource)
            else -> {
                // Kinds 13 and up, and negative kinds, land here.
                val host = target as LifecycleHost
                host.lifecycle.addObserver(HostObserver(host))
                Unit
            }
        }
    }
}
