// Stand-in for the host IDE's usage statistics fields: a named field makes a name-value pair.
package com.intellij.internal.statistic.eventLog.events

data class EventPair<T>(val field: EventField<T>, val data: T) {
    override fun toString() = "${field.name}=$data"
}

open class EventField<T>(val name: String) {
    fun with(data: T) = EventPair(this, data)
}

class StringListEventField(name: String, val allowedValues: List<String>) : EventField<List<String>>(name)

class ObjectEventData(val pairs: List<EventPair<*>>) {
    override fun toString() = pairs.toString()
}

class ObjectEventField(name: String, vararg val fields: EventField<*>) : EventField<ObjectEventData>(name)

object EventFields {
    @JvmField
    val Version = EventField<String>("version")

    /**
     * Boolean, Int and the other factories give a plain named field here, not the platform's typed
     * field classes.
     */
    fun Boolean(name: String) = EventField<Boolean>(name)

    fun Int(name: String) = EventField<Int>(name)

    fun Long(name: String) = EventField<Long>(name)

    fun Float(name: String) = EventField<Float>(name)

    fun Double(name: String) = EventField<Double>(name)

    fun LongList(name: String) = EventField<List<Long>>(name)

    fun StringList(name: String, allowedValues: List<String>) = StringListEventField(name, allowedValues)

    inline fun <reified T : Enum<*>> Enum(name: String) = EventField<T>(name)
}
