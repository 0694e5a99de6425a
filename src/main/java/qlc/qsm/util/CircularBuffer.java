package qlc.qsm.util;

public final class CircularBuffer {

	private Object[] elements;
	private int capacity;
	private int size;
	private int writeIndex;
	private int readIndex;

	/**
	 * Constructs an empty CircularBuffer with the specified initial
	 * capacity.
	 *
	 * @param	capacity	the initial capacity of the CircularBuffer
	 */

	public CircularBuffer(int capacity) {
		elements = new Object[capacity];
		this.capacity = capacity;
		size = 0;
		writeIndex = 0;
		readIndex = 0;
	}

	/**
	 * Constructs an empty CircularBuffer with an initial capacity of
	 * <code>32</code>.
	 */

	public CircularBuffer() {
		this(32);
	}

	/**
	 * Returns <code>true</code> if this CircularBuffer contains no
	 * data elements.
	 *
	 * @return	<code>true</code> if this CircularBuffer is empty;
	 *		<code>false</code> otherwise
	 */

	public boolean isEmpty() {
		return size == 0;
	}

	/**
	 * Returns the number of data elements currently stored
	 * in this CircularBuffer.
	 *
	 * @return	the number of elements in this CircularBuffer
	 */

	public int getContentSize() {
		return size;
	}

    /**
	 * Returns the true buffer size of this CircularBuffer.
     */
	public int getBufferSize() {
		return capacity;
	}

	/**
	 * Appends the specified Object to the end of this CircularBuffer.
	 *
	 * @param	o	an Object to be appended to this CircularBuffer.
	 */

	public void append(Object o) {
		if (size >= capacity) {
			// increase capacity
			Object[] newObj = new Object[capacity << 1];

			int offset = readIndex;
			int nextReadIndex;
			int nextWriteIndex = 0;

			while (true) {
				if (size <= 0) break;
				newObj[nextWriteIndex] = elements[offset];
				nextReadIndex = offset + 1;
				nextReadIndex %= capacity;
				offset = nextReadIndex;
				nextWriteIndex++;
				size--;
				}

			elements = newObj;
			capacity <<= 1;
			readIndex = 0;
			writeIndex = nextWriteIndex;
			size = nextWriteIndex;
			}

		elements[writeIndex] = o;
		writeIndex++;
		writeIndex %= capacity;
		size++;
	}

	/**
	 * Gets the first Object of the CircularBuffer list.
	 *
	 * @return	an Object in the CircularBuffer or <code>null</code>
	 *		if the buffer is empty.
	 */

	public Object get() {
		if (size <= 0) return null;

		Object o = elements[readIndex];
		readIndex++;
		readIndex %= capacity;
		size--;
		return o;
	}
}
