/*
 * Read-only list over a fixed array of enum constants that answers contains, indexOf and
 * lastIndexOf in constant time by checking only the slot at the element's ordinal, so those
 * answers hold only while entries[i] has ordinal i.
 */
package app.enums

import java.io.Serializable
import java.util.RandomAccess

class EnumEntriesList<T : Enum<T>>(@JvmField val entries: Array<T>) : AbstractList<T>(), G3.a_2<T>, RandomAccess, Serializable {
	override val size: Int
		get() = entries.size

	override fun contains(element: T): Boolean {
		val ordinal = element.ordinal
		// This is an identity check at the ordinal slot. A constant whose ordinal is past the
		// array, or whose slot holds another constant, counts as absent.
		return ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element
	}

	override fun get(index: Int): T {
		val length = entries.size
		if (index < 0 || index >= length) throw IndexOutOfBoundsException("index: $index, size: $length")
		return entries[index]
	}

	override fun indexOf(element: T): Int {
		val ordinal = element.ordinal
		return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) ordinal else -1
	}

	/**
	 * Only the ordinal slot is checked, so the result is always the same as indexOf.
	 */
	override fun lastIndexOf(element: T): Int {
		val ordinal = element.ordinal
		return if (ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element) ordinal else -1
	}
}
