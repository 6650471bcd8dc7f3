/*
 * Growable list of primitive longs kept in array, where only the first size slots are live. Kind 0
 * makes add skip values already present, other kinds append duplicates, and get, contains and
 * remove look only below size.
 */
package app.collect

class LongArrayList {
	@JvmField
	var kind: Int
	lateinit var array: LongArray
	@JvmField
	var size = 0

	/**
	 * Only kind 1 allocates storage here, 32 slots; for any other kind this constructor leaves
	 * array unset.
	 */
	constructor(kind: Int, variantTag: Byte) {
		this.kind = kind
		if (kind == 1) {
			array = LongArray(32)
		}
	}

	constructor(capacity: Int) {
		kind = 1
		array = LongArray(capacity)
	}

	// Kind 0 keeps values unique; any other kind appends every value.
	fun add(element: Long) {
		if (kind == 0) {
			if (!contains(element)) {
				val s = size
				if (s >= array.size) {
					// Grows to at least double the capacity, so a full 4-slot array becomes 8.
					array = array.copyOf(maxOf(s + 1, array.size * 2))
				}
				array[s] = element
				if (s >= size) size++
			}
		} else {
			if (size == array.size) {
				// size + 1 covers an empty array, where doubling alone stays 0: capacity 0 grows
				// to 1, and 4 grows to 8.
				array = array.copyOf(maxOf(size + 1, size * 2))
			}
			array[size++] = element
		}
	}

	fun addAll(elements: LongArray) {
		val newSize = size + elements.size
		if (newSize > array.size) {
			array = array.copyOf(maxOf(array.size * 2, newSize))
		}
		// The bulk copy skips the duplicate check that add makes, even for kind 0.
		System.arraycopy(elements, 0, array, size, elements.size)
		size = newSize
	}

	operator fun contains(element: Long): Boolean {
		val s = size
		for (i in 0 until s) {
			if (array[i] == element) {
				return true
			}
		}
		return false
	}

	operator fun get(index: Int): Long {
		if (index < 0 || index >= size) {
			throw IndexOutOfBoundsException("Invalid index $index, size is $size")
		}
		return array[index]
	}

	fun remove(element: Long) {
		for (i in 0 until size) {
			if ((element == array[i])) {
				// Shifts the tail left one slot to keep order; only the first match is removed.
				for (j in i until size - 1) {
					array[j] = array[j + 1]
				}
				size--
				return
			}
		}
	}
}
