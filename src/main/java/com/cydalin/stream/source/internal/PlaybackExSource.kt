/*
 * Keeps a playback source's recordings in a list ordered by start time, then stop time, and takes
 * the source's start and stop times from its first and last entries. FileList wraps an ArrayList
 * that is sorted once when built. After that it only accepts appends at the back or inserts at
 * index 0 that do not overlap the current ends, so it never has to re-sort. Each successful add or
 * remove is reported to an optional FileListListener. Lookups by element or by time use binary
 * search, except for PlayCloudSpaceFile entries, which are searched linearly.
 */
package com.cydalin.stream.source.internal

import com.cydalin.common.LogHelper
import com.cydalin.param.model.PlayCloudSpaceFile
import com.cydalin.param.model.PlaybackFile

interface PlaybackExSource<T : PlaybackFile> : PlaybackSource{

    /**
     * Gives 0 when the list is empty.
     */
    override val startTime: Long
        get() = fileList.firstOrNull()?.startTime ?: 0

    /**
     * Gives the last entry's stop time, or 0 when the list is empty.
     */
    override val stopTime: Long
        get() = fileList.lastOrNull()?.stopTime ?: 0

    val filter: Boolean

    val fileList: FileList<T>

    /**
     * Called after the list has already changed; onAdd's frontEnd is true for inserts at index 0
     * and false for appends.
     */
    interface FileListListener {
        fun onAdd(elements: Collection<PlaybackFile>, frontEnd: Boolean)

        fun onRemove(elements: Collection<PlaybackFile>)
    }

    class FileList<T : PlaybackFile>(fileList : List<T>) : MutableList<T> {

        /**
         * Takes a copy of the given list, so later changes to the caller's list do not affect it;
         * equal start times are ordered by stop time, e.g. (10–20),(10–15),(0–10) becomes
         * (0–10),(10–15),(10–20).
         */
        private val inFileList = ArrayList<T>(fileList).apply {
            sortWith(compareBy<T>({ it.startTime }, { it.stopTime }))
        }

        /**
         * A null listener means changes go unreported; the sort done when the list is built is
         * never reported.
         */
        var fileListListener: FileListListener? = null

        override val size: Int
            get() = inFileList.size

        override fun contains(element: T): Boolean {
            return inFileList.contains(element)
        }

        override fun containsAll(elements: Collection<T>): Boolean {
            return inFileList.containsAll(elements)
        }

        override fun get(index: Int): T {
            return inFileList[index]
        }

        /**
         * Other files are matched on startTime alone, so any element with the same start time as
         * an entry gets that entry's index; PlayCloudSpaceFile uses equals-based linear search.
         */
        override fun indexOf(element: T): Int {
            return if (element is PlayCloudSpaceFile) {
                return inFileList.indexOf(element)
            } else {
                binarySearchIndex(element)
            }
        }

        /**
         * Depends on the list being sorted by startTime; with duplicate start times it returns
         * whichever match it hits first, and -1 when none match.
         */
        private fun binarySearchIndex(element: T) : Int{
            var start = 0
            var end = inFileList.size - 1
            while (start <= end) {
                // Computing the midpoint this way keeps start + end from overflowing Int.
                val midIndex = start + (end - start) / 2
                val midElement = inFileList[midIndex].startTime
                when {
                    element.startTime == midElement -> return midIndex
                    element.startTime > midElement -> start = midIndex + 1
                    else -> end = midIndex - 1
                }
            }
            return -1
        }

        /**
         * Whether the list holds cloud files is judged from the first entry only; the linear scan
         * returns the first file whose stopTime is past time (or equal to it with
         * includeStopTime), so a time before the first file also maps to index 0.
         */
        fun indexOf(time: Long, includeStopTime: Boolean = false): Int {
            if (size == 0) return -1
            return if (inFileList.first() is PlayCloudSpaceFile) {
                inFileList.forEachIndexed { index, playbackFile ->
                    if (if (includeStopTime) playbackFile.stopTime >= time else playbackFile.stopTime > time) return index
                }
                return -1
            } else {
                binarySearchIndex(time, includeStopTime)
            }
        }

        /**
         * 查找 time 所在文件的下标，区间起点为前一个文件的 stopTime
         */
        private fun binarySearchIndex(time: Long, includeStopTime : Boolean = false): Int {
            var start = 0
            var end = inFileList.size - 1
            var inFile: PlaybackFile?
            var pre: PlaybackFile?
            while (start <= end) {
                // Each file owns the range from the previous file's stop to its own stop. For
                // files (0–10),(10–20),(25–30) and time 22, mid 1 fails because 22 ≥ 20, then mid
                // 2 matches because 20 ≤ 22 < 30, so a gap belongs to the file after it.
                val midIndex = start + (end - start) / 2
                inFile = inFileList[midIndex]
                pre = if (midIndex > 0) inFileList[midIndex - 1] else null
                // With includeStopTime the range is open at the start and closed at the end. For
                // the files above, time 10 skips mid 1 and matches index 0, because 0 < 10 ≤ 10.
                if (includeStopTime) {
                    when {
                        time > (pre?.stopTime ?: 0L) && time <= inFile.stopTime -> return midIndex
                        time > inFile.stopTime -> start = midIndex + 1
                        time > inFile.startTime -> end = midIndex - 1
                        else -> end = midIndex - 1
                    }
                } else {
                    when {
                        time >= (pre?.stopTime ?: 0L) && time < inFile.stopTime -> return midIndex
                        time >= inFile.stopTime -> start = midIndex + 1
                        time > inFile.startTime -> end = midIndex - 1
                        else -> end = midIndex - 1
                    }
                }
            }
            return -1
        }

        override fun isEmpty(): Boolean = inFileList.isEmpty()

        /**
         * Changes made through this iterator, listIterator or subList go straight to the inner
         * list, with no order check and no listener call.
         */
        override fun iterator(): MutableIterator<T> {
            return inFileList.iterator()
        }

        /**
         * lastIndexOf, clear, retainAll and set all throw UnsupportedOperationException.
         */
        override fun lastIndexOf(element: T): Int {
            throw UnsupportedOperationException()
        }

        override fun listIterator(): MutableListIterator<T> {
            return inFileList.listIterator()
        }

        override fun listIterator(index: Int): MutableListIterator<T> {
            return inFileList.listIterator(index)
        }

        override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
            return inFileList.subList(fromIndex, toIndex)
        }

        override fun add(element: T): Boolean {
            // The list must not be empty, since last() throws on an empty list. With a last entry
            // of (0–10), (10–15) is appended but (9–15) is rejected with a warning and false.
            return if (element.startTime < inFileList.last().stopTime) {
                LogHelper.w("PlayerMW_Stream", "element's startTime can't be less than list's last-item's stopTime")
                false
            } else if (inFileList.add(element)) {
                fileListListener?.onAdd(arrayListOf(element), false)
                true
            } else {
                false
            }
        }

        override fun add(index: Int, element: T) {
            // Only front inserts are meant here; the new file must end no later than the current
            // first file starts, or it is dropped with just a warning.
            require(index <= 0) { "index must be 0" }
            if (element.stopTime > inFileList.first().startTime) {
                LogHelper.w("PlayerMW_Stream", "element's stopTime can't be greater than list's first-item's startTime")
                return
            }
            inFileList.add(index, element)
            fileListListener?.onAdd(arrayListOf(element), true)
        }

        override fun addAll(index: Int, elements: Collection<T>): Boolean {
            require(index <= 0) { "index must be 0" }
            // The batch must not be empty; after sorting, only its last item is checked against
            // the list's first entry.
            val waitToAdd = elements.sortedBy { it.startTime }
            return if (waitToAdd.last().stopTime > inFileList.first().startTime) {
                LogHelper.w("PlayerMW_Stream", "elements's last-item's stopTime can't be greater than list's first-item's startTime")
                false
            } else if (inFileList.addAll(index, waitToAdd)) {
                fileListListener?.onAdd(waitToAdd, true)
                true
            } else {
                false
            }
        }

        override fun addAll(elements: Collection<T>): Boolean {
            // The batch must not be empty; after sorting, only its first item is checked against
            // the list's last stop time.
            val waitToAdd = elements.sortedBy { it.startTime }
            return if (waitToAdd.first().startTime < inFileList.last().stopTime) {
                LogHelper.w("PlayerMW_Stream", "elements's first-item's startTime can't be less than list's last-item's stopTime")
                false
            } else if (inFileList.addAll(waitToAdd)) {
                fileListListener?.onAdd(waitToAdd, false)
                true
            } else {
                false
            }
        }

        override fun clear() {
            throw UnsupportedOperationException()
        }

        override fun remove(element: T): Boolean {
            return if (inFileList.remove(element)) {
                fileListListener?.onRemove(arrayListOf(element))
                true
            } else false
        }

        override fun removeAll(elements: Collection<T>): Boolean {
            return if (inFileList.removeAll(elements)) {
                // The listener receives the whole requested collection, including items that were
                // not in the list.
                fileListListener?.onRemove(elements)
                true
            } else false
        }

        override fun removeAt(index: Int): T {
            return inFileList.removeAt(index).also {
                fileListListener?.onRemove(arrayListOf(it))
            }
        }

        override fun retainAll(elements: Collection<T>): Boolean {
            throw UnsupportedOperationException()
        }

        override fun set(index: Int, element: T): T {
            throw UnsupportedOperationException()
        }
    }
}
