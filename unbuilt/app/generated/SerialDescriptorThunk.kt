/*
 * Runs one of five no-argument actions chosen by kind, with first and second as its inputs. The
 * actions are: passing every value in a scatter set to a composition target, building an enum
 * descriptor, mapping alternative JSON names to element indices, finding a value in a
 * composition's slot table and returning a trace to it, or installing a callback. The slot-table
 * search opens its own readers and closes each one in finally. Kinds 4 and up, and negative kinds,
 * install the callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.generated

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.Unit

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

import callbacks.CallbackSlot
import descriptors.SerialKinds
import inspection.InspectedGroup
import inspection.SlotLocation
import inspection.SlotTrace
import json.AlternativeNames
import json.JsonFormat
import jsoninternal.JsonNamingSupport
import scatter.ScatterValues
import serialinternal.EnumTypeDescriptor
import serialinternal.EnumTypeSerializer
import serializers.SerializationFailure

class SerialDescriptorThunk(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val values = first as ScatterValues
            val elements = values.elements
            val metadata = values.metadata
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var group = 0
                while (true) {
                    var word = metadata[group]
                    // a metadata byte below 0x80 marks a full slot
                    if ((((word.inv() shl 7) and word) and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        // This is the same metadata walk as the observer registry's: count is 8
                        // for every group before lastIndex and 7 for the last group, after which
                        // the loop stops.
                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                        for (j in 0 until count) {
                            if ((0xffL and word) < 128L) {
                                // Each full slot at index group * 8 + j is recorded on second,
                                // which is cast once per element.
                                val element = elements[(group shl 3) + j]
                                (second as CompositionTarget).record(element)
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
            Unit
        }
        1 -> {
            val serializer = first as EnumTypeSerializer
            val values = serializer.values as Array<Enum<*>>
            val length = values.size
            val name = second as String
            // The descriptor's size equals the number of constants. Each constant's name is passed
            // to j with false, in the order of serializer.values.
            val descriptor: PluginGeneratedSerialDescriptor = EnumTypeDescriptor(name, length)
            for (value in values) {
                descriptor.j(value.name, false)
            }
            descriptor
        }
        2 -> {
            val map = LinkedHashMap<String, Int>()
            val format = second as JsonFormat
            format.configuration
            val descriptor = first as SerialDescriptor
            JsonNamingSupport.checkStrategy(format, descriptor)
            val count = descriptor.e()
            for (i in 0 until count) {
                // Only an element whose annotations hold exactly one AlternativeNames is used.
                // With none or with several, singleOrNull returns null and the element is skipped.
                val annotations = descriptor.g(i) as Iterable<*>
                val matches = ArrayList<Any?>()
                for (annotation in annotations) {
                    if (annotation is AlternativeNames) {
                        matches.add(annotation)
                    }
                }
                val alternative = matches.singleOrNull() as AlternativeNames?
                if (alternative != null) {
                    val names = alternative.names()
                    if (names != null) {
                        for (name in names) {
                            val label = if (descriptor.kind == SerialKinds.enumKind) "enum value" else "property"
                            // A name repeated anywhere throws, whether within one element or
                            // across two. Example: if element 0 and element 2 both list 'a', then
                            // at element 2 the map already holds a -> 0, and the message names
                            // both elements.
                            if (map.containsKey(name)) {
                                throw SerializationFailure(
                                    "The suggested name '" + name + "' for " + label + " " + descriptor.f(i) +
                                        " is already one of the names for " + label + " " +
                                        descriptor.f(map.getValue(name)) + " in " + descriptor
                                )
                            }
                            map[name] = i
                        }
                    }
                }
            }
            // With no alternative names an empty map is returned instead of the mutable one;
            // otherwise the entries keep insertion order.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }
        3 -> {
            val composition = (first as InspectedGroup).composition
            val list: List<Any?>
            // Without source information no search runs and the result is empty.
            if (!composition.sourceInfoEnabled) {
                list = emptyList()
            } else {
                val table = composition.slotTable
                val reader = table.openReader()
                var location: SlotLocation? = null
                try {
                    var group = 0
                    outer@ while (true) {
                        // groupsSize is read again on each iteration, and the walk stops once
                        // group reaches it.
                        val groupCount = table.groupsSize
                        location = null
                        if (group >= groupCount) {
                            break
                        }
                        // a node that is the target, or holds it, ends the search
                        if (reader.isNode(group)) {
                            val node = reader.node(group)
                            if (node === second || (node as? ValueHolder)?.value === second) {
                                location = SlotLocation(group, null)
                                break
                            }
                        }
                        val groups = reader.groups
                        // slotCount is the next group's entry in groups minus this group's start,
                        // or slotsSize minus start for the last group. A match ends both loops
                        // through outer.
                        val start = SlotMath.slotStart(group, groups)
                        val next = group + 1
                        val slotCount = (if (next < reader.groupsSize) groups[next * 5 + 4] else reader.slotsSize) - start
                        var slot = 0
                        while (slot < slotCount) {
                            val value = reader.slot(group, slot)
                            // A slot matches when it is second itself, or a ValueHolder whose
                            // value is second, compared by identity.
                            if (value !== second && (value as? ValueHolder)?.value !== second) {
                                slot++
                                continue
                            }
                            location = SlotLocation(group, slot)
                            break@outer
                        }
                        group++
                    }
                } finally {
                    // The reader is closed even if reading a node or a slot throws.
                    reader.close()
                }
                val found = location
                list = if (found != null) {
                    val groupIndex = found.group
                    val slotIndex = found.slotIndex
                    val path: List<Any?>
                    // sourceInfoEnabled is checked again before tracing, and a second reader is
                    // opened only for the trace.
                    if (!composition.sourceInfoEnabled) {
                        path = emptyList()
                    } else {
                        val pathReader = table.openReader()
                        path = try {
                            SlotTrace.trace(pathReader, groupIndex, slotIndex)
                        } finally {
                            pathReader.close()
                        }
                    }
                    // The traced path comes first, followed by the composition's parent entries.
                    path + composition.parentEntries()
                } else {
                    emptyList()
                }
            }
            list
        }
        else -> {
            (first as CallbackSlot).onInvoke = second as Function0<Any?>
            Unit
        }
    }
}
