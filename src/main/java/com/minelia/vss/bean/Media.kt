/*
 * Models the items of a RecyclerView list: an empty placeholder, date markers and media files.
 * Each item has a string id that the DiffUtil callbacks compare. Date uses its timestamp as the
 * id, Album uses its file's absolute path, and Empty uses a fixed id.
 */
package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil
import java.io.File

sealed class Media(val id: String) {
    companion object {
        val differ = object : DiffUtil.ItemCallback<Media>() {
            override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
                // Albums also count as changed when their duration differs, so setting a duration
                // causes a rebind. Other kinds compare only their id.
                return if (oldItem is Data.Album && newItem is Data.Album) {
                    oldItem.id == newItem.id && oldItem.duration == newItem.duration
                } else {
                    oldItem.id == newItem.id
                }
            }
        }

        val differ2 = object : DiffUtil.ItemCallback<Data.Album>() {
            override fun areItemsTheSame(oldItem: Data.Album, newItem: Data.Album): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Data.Album, newItem: Data.Album): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    class Empty : Media("-1")

    sealed class Data(val item: String) : Media(item) {
        class Date(val time: Long) : Data(time.toString())
        class Album(val file: File) : Data(file.absolutePath) {
            /**
             * The type is judged only by a case-sensitive extension, so files ending in .JPG or
             * .png count as neither image nor video.
             */
            val isImage get() = item.endsWith(".jpg")
            val isVideo get() = item.endsWith(".mp4")
            var duration: String? = null
        }
    }
}
