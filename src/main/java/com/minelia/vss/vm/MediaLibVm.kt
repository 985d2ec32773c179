/*
 * Scans the signed-in account's media folder and the shared media folder, splits the files into an
 * all, a video and an image list with a date header before each new day, and publishes them
 * through LiveData. The scan runs once, from init, and lists files only when a folder's
 * modification time differs from the stored one. Deletion edits copies of the current lists off
 * the main thread and then posts them back. Saving copies one item into the device album as a cold
 * Boolean flow. A single MediaMetadataRetriever reads video durations for every scan and is
 * released in onCleared.
 */
package com.minelia.vss.vm

import android.app.Application
import android.media.MediaMetadataRetriever
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.minelia.vss.bean.Media
import com.minelia.vss.local.logAccount
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.TimeUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class MediaLibVm @Inject constructor(
    val app: Application, datastore: DataStore<Preferences>
) : AndroidViewModel(app) {
    /**
     * The signed-in account, read when a scan starts; null (no account) lists the shared folder only.
     */
    private val userId: Flow<String?> = datastore.data.map { it[logAccount] }.catch { emit(null) }

    /**
     * IO dispatcher that flowOn applies to the scan, delete and save pipelines.
     */
    private val environment = Dispatchers.IO
    /**
     * Created on the first video that sort meets and reused for later files rather than built once
     * per file.
     */
    private var retriever: MediaMetadataRetriever? = null

    private var lastQueryModifyTime: Long = -1

    /**
     * Each list mixes Media.Data.Date headers with Media.Data.Album items in the order of the
     * files given to sort, which getMediaData makes newest first.
     */
    private val _totalMedias = MutableLiveData<List<Media>>()
    private val _videoMedias = MutableLiveData<List<Media>>()
    private val _imageMedias = MutableLiveData<List<Media>>()

    /**
     * The getters hand out the same mutable objects, so observers can also set values on them.
     */
    val totalMedias: MutableLiveData<List<Media>>
        get() = _totalMedias
    val videoMedias: MutableLiveData<List<Media>>
        get() = _videoMedias
    val imageMedias: MutableLiveData<List<Media>>
        get() = _imageMedias

    /**
     * Starting at -1 makes the first comparison differ, because File.lastModified returns 0 or a
     * real time and never -1.
     */
    private var lastQueryUserTime: Long = -1
    private var lastQuerySharedTime: Long = -1

    init {
        getMediaData()
    }

    /**
     * Builds all three lists in one pass. Each list keeps its own last-seen time, so headers are
     * added per list. For files of day A, A and then B, the total list becomes Date(A), a1, a2,
     * Date(B), b1.
     */
    private fun sort(files: Array<File>?): Triple<List<Media>, List<Media>, List<Media>> {

        val totalMediaList = mutableListOf<Media>()
        val videoMediaList = mutableListOf<Media>()
        val imageMediaList = mutableListOf<Media>()

        // A null array from listFiles gives three empty lists.
        if (files != null) {
            var total = 0L
            var video = 0L
            var image = 0L
            files.forEach {file->
                val media = Media.Data.Album(file)
                val time = file.lastModified()
                if(!TimeUtil.isSameDate(total,time)) {
                    totalMediaList.add(Media.Data.Date(time))
                    total = time
                }
                totalMediaList.add(media)

                // METADATA_KEY_DURATION yields milliseconds as a string. media.id is used as the
                // data source path.
                if(media.isVideo) {
                    if (retriever == null)
                        retriever = MediaMetadataRetriever()
                    try {
                        retriever?.setDataSource(media.id)
                        media.duration = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    } catch (e: Exception) {
                        // duration stays unset when the file can't be read
                    }
                    if (!TimeUtil.isSameDate(video, time)) {
                        videoMediaList.add(Media.Data.Date(time))
                        video = time
                    }
                    videoMediaList.add(media)
                }

                // A file appears in the video or image list only when its flag is set, and in the
                // total list either way.
                if (media.isImage) {
                    if(!TimeUtil.isSameDate(image,time)) {
                        imageMediaList.add(Media.Data.Date(time))
                        image = time
                    }
                    imageMediaList.add(media)
                }

            }
        }
        return Triple(totalMediaList, videoMediaList, imageMediaList)
    }

    override fun onCleared() {
        super.onCleared()
        // Frees the retriever's native resources once the view model is gone.
        retriever?.release()
    }

    /**
     * Empty input returns at once without calling end. A file that fails to delete stays in all
     * three lists.
     */
    fun delete(medias: Array<Media.Data.Album>,end:(()->Unit)?=null) {
        if (medias.isEmpty()) return
        viewModelScope.launch {
            flow {
                val totals = _totalMedias.value?.toMutableList()
                val videos = _videoMedias.value?.toMutableList()
                val images = _imageMedias.value?.toMutableList()
                medias.forEach { media ->
                    val rs = media.file.delete()
                    if(rs) {
                        // drop the date header right before the removed item as well
                        val index = totals?.indexOf(media)
                        if(index!=null&&index>=0) {
                            val rs = totals.remove(media)
                            if(rs) {
                                // After removal, the entry that was before the item is still at
                                // index-1, so a header directly above it is dropped when no item
                                // of the same day follows it.
                                val date = totals.getOrNull(index-1)
                                // For [Date(d), a, Date(e), b], removing a at index 1 leaves
                                // Date(e) at index 1. That is not an Album, so Date(d) is dropped.
                                // For [Date(d), a, a2], a2 keeps the header.
                                if(date!=null&&date is Media.Data.Date&&totals.getOrNull(index) !is Media.Data.Album) {
                                    totals.remove(date)
                                }
                            }
                        }

                        if(media.isVideo) {
                            val index = videos?.indexOf(media)
                            if(index!=null&&index>=0) {
                                val rs = videos.remove(media)
                                if(rs) {
                                    val date = videos.getOrNull(index-1)
                                    if(date!=null&&date is Media.Data.Date&&videos.getOrNull(index) !is Media.Data.Album) {
                                        videos.remove(date)
                                    }
                                }
                            }
                        } else {
                            val index = images?.indexOf(media)
                            if(index!=null&&index>=0) {
                                val rs = images.remove(media)
                                if(rs) {
                                    val date = images.getOrNull(index-1)
                                    if(date!=null&&date is Media.Data.Date&&images.getOrNull(index) !is Media.Data.Album) {
                                        images.remove(date)
                                    }
                                }
                            }
                        }
                    }
                }
                // A list is null when its LiveData never had a value. That list is then skipped
                // when collecting.
                emit(Triple(totals, videos, images))
            }.catch {
                // On an exception the lists are left unchanged, but end still runs, so the caller
                // learns the call has finished.
                end?.invoke()
            }.flowOn(environment)
                .collect {
                    it.first?.apply {
                        _totalMedias.value = it.first
                    }
                    it.second?.apply {
                        _videoMedias.value = it.second
                    }
                    it.third?.apply {
                        _imageMedias.value = it.third
                    }
                    end?.invoke()
                }
        }
    }

    /**
     * Nothing is copied until the flow is collected. The copy runs on IO, and any exception is
     * turned into false.
     */
    fun save(media: Media.Data.Album): Flow<Boolean> =
        flowOf(media.file).map {
            val rs = if (media.isVideo) with(FileUtil) { it.copyVideoToAlbum(app.applicationContext, it.name, "camalbum") }
            else with(FileUtil) { it.copyImageToAlbum(app.applicationContext, it.name, "camalbum") }
            rs
        }.flowOn(environment)
            .catch { emit(false) }

    private fun getMediaData() {
        viewModelScope.launch {

            var isModify = false
            var userDir: File? = null
            // Without an account, userDir stays null and adds no files, so only the shared folder
            // is listed.
            userId.first()?.apply {
                val userDirString = FileUtil.getMediaFileDir(app.applicationContext, this)
                userDir = File(userDirString)
                if (lastQueryUserTime!=userDir!!.lastModified()) {
                    lastQueryUserTime = userDir!!.lastModified()
                    isModify = true
                }
            }

            val sharedDirString = FileUtil.getSharedMediaFileDir(app.applicationContext)
            val sharedDir = File(sharedDirString)
            if (lastQuerySharedTime!=sharedDir.lastModified()) {
                lastQuerySharedTime = sharedDir.lastModified()
                isModify = true
            }

            // Files from both folders are merged before sorting, and the sort puts the latest
            // lastModified first, as sort's header grouping needs. A failure publishes three empty
            // lists.
            if(isModify) {
                flowOf(
                    (userDir?.listFiles() ?: emptyArray()) + (sharedDir.listFiles() ?: emptyArray())
                ).onEach { it?.sortWith { a,b-> b.lastModified().compareTo(a.lastModified()) } }
                    .map { sort(it) }
                    .flowOn(environment)
                    .catch {
                        emit(Triple(emptyList(), emptyList(), emptyList()))
                    }
                    .collect {
                        _totalMedias.value = it.first
                        _videoMedias.value = it.second
                        _imageMedias.value = it.third
                    }
            }

        }
    }

}
