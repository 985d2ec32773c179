/*
 * Builds and creates the app's cache and media folders, writes cover images into them, and
 * publishes images, bitmaps and MP4 videos into the shared MediaStore. It also measures and clears
 * the cache folders, turns content and document Uris into file paths, and downloads a picture over
 * HTTP. The album exporters all follow one flow. Each picks a MIME type from the given file name
 * and builds ContentValues. It then inserts a MediaStore row: on Android 10 and later as a pending
 * item under RELATIVE_PATH, and on earlier versions at an absolute DATA path made unique with a
 * "(n)" suffix. Finally it streams the bytes into the returned Uri and calls a finish helper that
 * clears the pending flag, or updates the size and broadcasts a scan. The directory getters throw
 * IllegalArgumentException when storage is missing or a folder cannot be made.
 */
package com.minelia.vss.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Environment.DIRECTORY_MOVIES
import android.os.Environment.DIRECTORY_PICTURES
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns.IS_PENDING

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object FileUtil {

    /**
     * 保存封面
     */
    @JvmStatic
    fun savePic(context: Context, id: String, buf: ByteArray?, bufSize: Int) {
        // A null buffer is a silent no-op: no file is created or touched.
        if (buf == null) return
        // The directory getter can throw IllegalArgumentException; the catch below swallows it
        // together with any write failure, so the caller gets no signal either way.
        try {
            val dir = getIntelligentAlarmCoverFileDir(context)
            // The file goes into the alarms folder, not the covers folder, and its name depends
            // only on the id, so saving again for the same id overwrites the earlier cover.
            val outFile = File(dir, getCoverFileName(id))
            // FileOutputStream truncates an existing file, and use closes the stream even when
            // write throws.
            FileOutputStream(outFile).use { out ->
                out.write(buf, 0, bufSize)
                out.flush()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 保存封面
     */
    @JvmStatic
    fun savePic(context: Context, id: String, buf: ByteArray?, offset: Int, len: Int) {
        // Same as the other overload, except that len bytes are written starting at offset instead
        // of from the start of the buffer.
        if (buf == null) return
        try {
            val dir = getIntelligentAlarmCoverFileDir(context)
            val outFile = File(dir, getCoverFileName(id))
            FileOutputStream(outFile).use { out ->
                out.write(buf, offset, len)
                out.flush()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 获取封面文件名
     */
    @JvmStatic
    fun getCoverFileName(iotId: String): String {
        // The same id always maps to the same name, which is what lets savePic replace a previous
        // cover in place.
        return "${StringUtil.encode(iotId)}.jpg"
    }

    /**
     * 获取cache文件路径
     */
    @JvmStatic
    fun getCoverFileDir(context: Context): String {
        // externalCacheDir is null when external storage is not available, and that case is turned
        // into an exception.
        val cacheFile = context.externalCacheDir ?: throw IllegalArgumentException("can not get cache file")
        val fileName = "${cacheFile.absolutePath}${File.separator}covers"
        val file = File(fileName)
        if (!file.exists()) {
            // mkdir creates only the last segment, which is enough because the parent is the
            // external cache folder returned above.
            if (!file.mkdir()) {
                throw IllegalArgumentException("cache file not be created")
            }
        }
        // The path is returned as a String, so callers build their own File from it.
        return fileName
    }

    /**
     * 获取cache文件路径,用于智能提醒
     */
    @JvmStatic
    fun getIntelligentAlarmCoverFileDir(context: Context): String {
        // Same steps as getCoverFileDir but for the alarms subfolder, which is where both savePic
        // overloads write.
        val cacheFile = context.externalCacheDir ?: throw IllegalArgumentException("can not get cache file")
        val fileName = "${cacheFile.absolutePath}${File.separator}alarms"
        val file = File(fileName)
        if (!file.exists()) {
            if (!file.mkdir()) {
                throw IllegalArgumentException("cache file not be created")
            }
        }
        return fileName
    }

    @JvmStatic
    fun getMediaFileDir(context: Context, account: String): String {
        // App-specific Pictures folder under external files storage; null there means external
        // storage is not available.
        val saveDir = context.getExternalFilesDir(DIRECTORY_PICTURES) ?: throw IllegalArgumentException("can not get save file")
        // Gives a per-account folder, medias/<encoded account>, so media of different accounts
        // never share a directory.
        val fileName = "${saveDir.absolutePath}${File.separator}medias${File.separator}${StringUtil.encode(account)}"
        val file = File(fileName)
        if (!file.exists()) {
            // mkdirs is needed here because neither medias nor the account folder may exist yet.
            if (!file.mkdirs()) {
                throw IllegalArgumentException("media file not be created")
            }
        }
        return fileName
    }

    @JvmStatic
    fun getSharedMediaFileDir(context: Context): String {
        val saveDir = context.getExternalFilesDir(DIRECTORY_PICTURES) ?: throw IllegalArgumentException("can not get save file")
        // Sibling of the per-account folders, shared across accounts.
        val fileName = "${saveDir.absolutePath}${File.separator}medias${File.separator}shared"
        val file = File(fileName)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw IllegalArgumentException("media file not be created")
            }
        }
        return fileName
    }

    /**
     * Publishes a row once its bytes have been written. Before Android 10 it records the real file
     * size and asks the media scanner to index the Uri; from Android 10 on it clears IS_PENDING so
     * the item becomes visible to other apps.
     */
    private fun finishImagePending(
        imageUri: Uri,
        context: Context,
        contentResolver: ContentResolver,
        tempFile: File?
    ) {
        val values = ContentValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (tempFile != null) {
                // "_size" is the MediaStore size column; tempFile is the file the DATA column
                // points at, so its length is the number of bytes just written.
                values.put("_size", tempFile.length())
            }
            contentResolver.update(imageUri, values, null, null)
            context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri))
        } else {
            // IS_PENDING was set to 1 at insert time; resetting it to 0 is the step that makes the
            // item public.
            values.put(IS_PENDING, 0)
            contentResolver.update(imageUri, values, null, null)
        }
    }

    /**
     * 将图像复制到相册
     *
     * @param fileName 文件名
     * @param relativePath 相对路径
     */
    @JvmStatic
    fun File.copyImageToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // An unreadable or missing source returns false before any MediaStore row is created.
        if (!canRead() || !exists()) {
            return false
        }
        // The MIME type comes from fileName, not from this file's own name; for example "a.JPG"
        // gives image/jpeg, and an unsupported extension returns false.
        val mediaType = getImageType(fileName) ?: return false
        // The input stream stays open for the whole insert and copy, and use closes it on every
        // path, including the early returns inside.
        FileInputStream(this).use { ins ->
            val values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, mediaType)
            // The MediaStore date columns hold seconds, hence the division of the millisecond
            // clock.
            val dateTaken = System.currentTimeMillis() / 1000
            values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken)
            val contentResolver = context.contentResolver
            val imageUri: Uri?
            val tempFile: File?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For example, relativePath "foo" gives "Pictures/foo", and null gives just
                // "Pictures"; on this path MediaStore itself places the file and resolves name
                // clashes.
                val path = if(relativePath != null) "${DIRECTORY_PICTURES}${File.separator}$relativePath" else DIRECTORY_PICTURES
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, path)
                // The pending flag keeps the row hidden while bytes are still being copied.
                values.put(IS_PENDING, 1)
                // "external_primary" names the primary external volume, the same volume that
                // EXTERNAL_CONTENT_URI points to.
                imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values)
                tempFile = null
            } else {
                var rootPath = Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)
                if (relativePath != null) {
                    rootPath = File(rootPath, relativePath)
                }
                // A missing target folder is created; if that fails, the method returns false with
                // nothing inserted.
                if (!rootPath.exists() && !rootPath.mkdirs()) {
                    return false
                }
                var outputFile = File(rootPath, fileName)
                val tempName = outputFile.nameWithoutExtension
                val type = outputFile.extension
                // On this path no suffixing is done by MediaStore, so imageExist checks both the
                // disk and the media table for the name.
                var tempUri = imageExist(contentResolver, outputFile.absolutePath)
                var ord = 1
                // 文件已存在时追加序号
                while (tempUri != null) {
                    // For example, if a.jpg is taken, this tries a(1).jpg, then a(2).jpg, and so
                    // on, until a free name is found.
                    outputFile = File(rootPath, "$tempName($ord).$type")
                    tempUri = imageExist(contentResolver, outputFile.absolutePath)
                    ord++
                }
                values.put(MediaStore.Images.Media.DISPLAY_NAME, outputFile.name)
                // DATA fixes the absolute file location, so openOutputStream on the new Uri writes
                // to that path.
                values.put(MediaStore.Images.Media.DATA, outputFile.absolutePath)
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                tempFile = outputFile
            }
            // insert returns null when the row cannot be created, which is reported as false.
            imageUri ?: return false
            // finishImagePending runs inside the stream block only after the whole copy, and any
            // exception from the copy propagates to the caller.
            contentResolver.openOutputStream(imageUri)?.use { outs ->
                ins.copyTo(outs)
                finishImagePending(imageUri, context, contentResolver, tempFile)
            }
        }
        return true
    }

    /**
     * 将Bitmap保存到相册
     *
     * @param fileName 文件名
     * @param relativePath 相对路径
     */
    @JvmStatic
    fun Bitmap.saveToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // rowBytes * height is 0 for a bitmap with no pixel rows or no row bytes, and such a
        // bitmap is rejected.
        if (rowBytes * height <= 0) {
            return false
        }
        // fileName decides both the stored MIME type and the compression format chosen further
        // down.
        val mediaType = getImageType(fileName) ?: return false
        // The row setup from here to the insert is the same as in copyImageToAlbum.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, mediaType)
        val dateTaken = System.currentTimeMillis() / 1000
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken)
        val contentResolver = context.contentResolver
        val imageUri: Uri?
        val tempFile: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val path = if(relativePath != null) "${DIRECTORY_PICTURES}${File.separator}$relativePath" else DIRECTORY_PICTURES
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, path)
            values.put(IS_PENDING, 1)
            imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values)
            tempFile = null
        } else {
            var rootPath = Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)
            if (relativePath != null) {
                rootPath = File(rootPath, relativePath)
            }
            if (!rootPath.exists() && !rootPath.mkdirs()) {
                // A missing Pictures subfolder that cannot be created makes the save fail before
                // any insert.
                return false
            }
            var outputFile = File(rootPath, fileName)
            val tempName = outputFile.nameWithoutExtension
            val type = outputFile.extension
            var tempUri = imageExist(contentResolver, outputFile.absolutePath)
            var ord = 1
            // 文件已存在时追加序号
            while (tempUri != null) {
                outputFile = File(rootPath, "$tempName($ord).$type")
                tempUri = imageExist(contentResolver, outputFile.absolutePath)
                ord++
            }
            values.put(MediaStore.Images.Media.DISPLAY_NAME, outputFile.name)
            values.put(MediaStore.Images.Media.DATA, outputFile.absolutePath)
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            tempFile = outputFile
        }
        imageUri ?: return false
        // Any MIME type other than PNG or WEBP, including image/gif, is encoded as JPEG.
        contentResolver.openOutputStream(imageUri)?.use { outs ->
            val format = when (mediaType) {
                "image/png" -> Bitmap.CompressFormat.PNG
                "image/webp" -> Bitmap.CompressFormat.WEBP
                else -> Bitmap.CompressFormat.JPEG
            }
            // Quality 100 is the highest setting for JPEG and WEBP; PNG is lossless.
            compress(format, 100, outs)
            outs.flush()
            // The stream is flushed before the row is finished, so the size or pending update
            // follows the written data.
            finishImagePending(imageUri, context, contentResolver, tempFile)
        }
        return true
    }

    /**
     * Returns a Uri when the path is already taken, and null when it is free. From Android 10 on
     * it always returns null, because that branch lets MediaStore resolve clashes.
     */
    private fun videoExist(contentResolver: ContentResolver, imagePath: String): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null
        }

        val file = File(imagePath)
        // A readable file on disk counts as taken even if MediaStore has no row for it.
        if (file.canRead() && file.exists()) {
            return Uri.fromFile(file)
        }

        // Otherwise the video table is checked for a row whose DATA equals the path, which catches
        // rows whose file is missing or unreadable.
        val selection = "${MediaStore.Video.Media.DATA} == ?"
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA)
        val selectionArgs = arrayOf(imagePath)
        contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)
            ?.use {
                if (it.moveToNext()) {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                    // The first match is turned into a content Uri for that row.
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                }
            }

        return null
    }

    private fun getVideoType(videoName: String): String? {
        // The match ignores case, so "clip.MP4" gives video/mp4; any other extension gives null,
        // and copyVideoToAlbum then returns false.
        val tempName = videoName.lowercase(Locale.ROOT)
        return if (tempName.endsWith(".mp4")) {
            "video/mp4"
        } else {
            null
        }
    }

    /**
     * Reads the duration in milliseconds; missing metadata or any failure gives 0, and the
     * retriever is released on every path.
     */
    private fun getVideoDuration(path: String): Long {
        val metadataRetriever = MediaMetadataRetriever()
        return try {
            metadataRetriever.setDataSource(path)
            // The duration comes back as a String, and a non-numeric value throws here and is
            // turned into 0 by the catch.
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            metadataRetriever.release()
        }
    }

    /**
     * 将视频复制到相册
     *
     * @param fileName 文件名
     * @param relativePath 相对路径
     */
    @JvmStatic
    fun File.copyVideoToAlbum(context: Context, fileName: String, relativePath: String?): Boolean {
        // Same flow as copyImageToAlbum, but with the video table, the Movies folder and an added
        // duration column.
        if (!canRead() || !exists()) {
            return false
        }
        val mediaType = getVideoType(fileName) ?: return false
        // The duration is read from the source before the copy, and a value of 0 is still stored.
        val videoDuration = getVideoDuration(absolutePath)
        FileInputStream(this).use { ins ->
            val values = ContentValues()
            values.put(MediaStore.Video.Media.MIME_TYPE, mediaType)
            val dateTaken = System.currentTimeMillis() / 1000
            values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken)
            // MediaStore video DURATION is stored in milliseconds, the same unit that
            // getVideoDuration returns.
            values.put(MediaStore.Video.Media.DURATION, videoDuration)
            val contentResolver = context.contentResolver
            val imageUri: Uri?
            val tempFile: File?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For example, relativePath "foo" gives "Movies/foo", and null gives "Movies".
                val path = if(relativePath != null) "${DIRECTORY_MOVIES}${File.separator}$relativePath" else DIRECTORY_MOVIES
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Video.Media.RELATIVE_PATH, path)
                values.put(IS_PENDING, 1)
                // imageUri holds the new video row's Uri here.
                imageUri = contentResolver.insert(MediaStore.Video.Media.getContentUri("external_primary"), values)
                tempFile = null
            } else {
                var rootPath = Environment.getExternalStoragePublicDirectory(DIRECTORY_MOVIES)
                if (relativePath != null) {
                    rootPath = File(rootPath, relativePath)
                }
                if (!rootPath.exists() && !rootPath.mkdirs()) {
                    return false
                }
                var outputFile = File(rootPath, fileName)
                val tempName = outputFile.nameWithoutExtension
                val type = outputFile.extension
                // videoExist is used here so that name clashes are checked against the video
                // table.
                var tempUri = videoExist(contentResolver, outputFile.absolutePath)
                var ord = 1
                // 文件已存在时追加序号
                while (tempUri != null) {
                    outputFile = File(rootPath, "$tempName($ord).$type")
                    tempUri = videoExist(contentResolver, outputFile.absolutePath)
                    ord++
                }
                values.put(MediaStore.Video.Media.DISPLAY_NAME, outputFile.name)
                values.put(MediaStore.Video.Media.DATA, outputFile.absolutePath)
                imageUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                tempFile = outputFile
            }
            imageUri ?: return false
            contentResolver.openOutputStream(imageUri)?.use { outs ->
                ins.copyTo(outs)
                finishVideoPending(imageUri, context, contentResolver, tempFile)
            }
        }
        return true
    }

    /**
     * Same steps as finishImagePending, applied to a video row.
     */
    private fun finishVideoPending(
        videoUri: Uri,
        context: Context,
        contentResolver: ContentResolver,
        tempFile: File?
    ) {
        val values = ContentValues()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (tempFile != null) {
                values.put("_size", tempFile.length())
            }
            contentResolver.update(videoUri, values, null, null)
            context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", videoUri))
        } else {
            values.put(IS_PENDING, 0)
            contentResolver.update(videoUri, values, null, null)
        }
    }

    /**
     * Sums file lengths recursively. A null or unlistable directory counts as 0, and an exception
     * stops the walk and returns the total gathered so far.
     */
    private fun getFolderSize(dir: File?): Long {
        var size: Long = 0
        try {
            dir?.listFiles()?.let {
                for (item in it) {
                    size += if (item.isDirectory) {
                        getFolderSize(item)
                    } else {
                        item.length()
                    }
                }
            }
        } catch (_: Exception) {
        }
        return size
    }

    /**
     * The thresholds are 1024, 1024² and 1024³ bytes. For example, 500 gives "500 B" and 1536
     * gives "1.50 KB". String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    private fun formatSize(cacheSize: Long): String {
        var fileSize = cacheSize.toDouble()
        var fileSizeString = ""
        if (fileSize < 1024) {
            fileSizeString = String.format("%d B", cacheSize)
        } else if (fileSize < 1048576) {
            fileSizeString = String.format("%.2f KB", fileSize / 1024)
        } else if (fileSize < 1073741824) {
            fileSizeString = String.format("%.2f MB", fileSize / 1024 / 1024)
        } else {
            fileSizeString = String.format("%.2f GB", fileSize / 1024 / 1024 / 1024)
        }
        return fileSizeString
    }

    /**
     * Adds the internal cache to the external cache, the latter only while external storage is
     * mounted; clearCache empties the same two folders.
     */
    fun getCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return formatSize(cacheSize)
    }

    /**
     * Suffix match that ignores case; anything not listed gives null, which makes the album
     * exporters return false.
     */
    private fun getImageType(imageName: String): String? {
        val tempName = imageName.lowercase(Locale.ROOT)
        return when {
            tempName.endsWith(".png") -> "image/png"
            tempName.endsWith(".jpg") || tempName.endsWith(".jpeg") -> "image/jpeg"
            tempName.endsWith(".webp") -> "image/webp"
            tempName.endsWith(".gif") -> "image/gif"
            else -> null
        }
    }

    /**
     * Same check as videoExist, run against the images table.
     */
    private fun imageExist(contentResolver: ContentResolver, imagePath: String): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null
        }

        val file = File(imagePath)
        if (file.canRead() && file.exists()) {
            return Uri.fromFile(file)
        }

        val selection = "${MediaStore.Images.Media.DATA} == ?"
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        val selectionArgs = arrayOf(imagePath)
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)
            ?.use {
                if (it.moveToNext()) {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                }
            }

        return null
    }

    /**
     * 转换图片大小
     */
    fun zoomBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        // Scales each axis on its own, so the aspect ratio may change; for example, 200×100 with
        // w=100 and h=100 gives factors 0.5 and 1.0 and a 100×100 result.
        var newbmp: Bitmap? = null
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix()
        val scaleWidht = w.toFloat() / width
        val scaleHeight = h.toFloat() / height
        matrix.postScale(scaleWidht, scaleHeight)
        // The last argument turns on filtering, which smooths the resampled pixels.
        newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        return newbmp
    }

    /**
     * 通过uri获取file文件
     */
    fun uri2Path(context: Context, uri: Uri?): String? {
        // A null Uri gives null; document Uris are handled by their provider authority, and plain
        // file and content Uris are handled by scheme.
        if (null == uri) {
            return null
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            // The document id is split on ':' below for the external storage and media providers.
            val docId = DocumentsContract.getDocumentId(uri)
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    val split = docId.split(":")
                    // For example, "primary:DCIM/a.jpg" becomes <external storage
                    // root>/DCIM/a.jpg; other volumes fall through and return null.
                    if (split.size >= 2 && "primary" == split[0]) {
                        return Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    // A "raw:" id carries the path itself; other non-numeric ids query the document uri.
                    if (docId.startsWith("raw:")) {
                        // Drops the four-character "raw:" prefix.
                        return docId.substring(4)
                    }
                    // A numeric id is appended to the public downloads Uri; a non-numeric id takes
                    // the elvis branch and queries the original document Uri instead.
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        docId.toLongOrNull() ?: return getColumnData(context, uri)
                    )
                    return getColumnData(context, contentUri)
                }
                "com.android.providers.media.documents" -> {
                    // For example, "image:42" queries the images table with _id=42; an unknown
                    // type returns null.
                    val split = docId.split(":")
                    val contentUri = when (split.getOrNull(0)) {
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    return if (contentUri == null) null else {
                        getColumnData(
                            context,
                            contentUri,
                            "_id=?",
                            split.getOrNull(1)?.let { arrayOf(it) }
                        )
                    }
                }
            }
        } else if ("file" == uri.scheme) {
            // A file Uri already carries the path.
            return uri.path
        } else if ("content" == uri.scheme) {
            // Any other content Uri is asked for its DATA column directly.
            return getColumnData(context, uri)
        }

        return null
    }

    fun uri2Bitmap(context: Context, uri: Uri?): Bitmap? {
        if (null == uri) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            // Only IOException is caught, so other exceptions from decoding reach the caller.
            bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } catch (e: IOException) {
        }
        return bitmap
    }

    /**
     * Returns the DATA column of the first matching row. An empty result or any exception gives
     * null, and the cursor is closed in finally on every path.
     */
    fun getColumnData(
        context: Context,
        uri: Uri,
        selection: String? = null,
        selectionArgs: Array<String>? = null
    ): String? {
        var path: String? = null
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        // 根据uri查询对应的媒体库信息
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, filePathColumn, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return path
    }

    /**
     * 清除应用缓存
     */
    fun clearCache(context: Context) {
        // Empties the internal cache, then the external cache when it is mounted.
        deleteFolder(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteFolder(context.externalCacheDir)
        }
    }

    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs, because
     * File.delete cannot remove a non-empty directory. Failures are ignored.
     */
    private fun deleteFolder(dir: File?) {
        try {
            dir?.listFiles()?.let {
                for (item in it) {
                    if (item.isDirectory) {
                        deleteFolder(item)
                    } else {
                        item.delete()
                    }
                }
            }
            // The directory passed in is removed too, not only its contents.
            dir?.delete()
        } catch (_: Exception) {
        }
    }

    fun saveMedia(context: Context, file: File): Boolean {
        // The check is case-sensitive, so "clip.MP4" goes to copyImageToAlbum, which returns false
        // since it is not an image type.
        return if (file.absolutePath.endsWith(".mp4")) {
            file.copyVideoToAlbum(context, file.name, "zanuo")
        } else {
            file.copyImageToAlbum(context, file.name, "zanuo")
        }
    }

    /**
     * 创建一个图片文件
     */
    fun createPictureUri(context: Context): Uri {
        return try {
            // createTempFile creates an empty file in cacheDir with a unique name between the
            // prefix and ".png".
            val image = File.createTempFile(
                "zanuo_picture_" + System.currentTimeMillis(),
                ".png",
                context.cacheDir
            )
            image.createNewFile()
            // FileProvider throws IllegalArgumentException if the file is outside its configured
            // paths; only IOException falls back to Uri.EMPTY.
            FileProvider.getUriForFile(
                context.applicationContext,
                "com.minelia.vss.fileProvider",
                image
            )
        } catch (e: IOException) {
            Uri.EMPTY
        }
    }

    /**
     * 下载网络图片
     */
    @Throws(IOException::class)
    fun downloadPicture(imageUrl: String, savedPath: String) {
        // An empty URL returns without any network call or file.
        if (imageUrl.isEmpty()) {
            return
        }

        // A malformed URL throws MalformedURLException, which is an IOException and so is covered
        // by @Throws.
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connect()

        try {
            // A non-200 response returns without creating the output file, and the finally block
            // still disconnects.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return
            }

            // The file is opened only after a 200 response, and it truncates any existing file at
            // savedPath.
            FileOutputStream(File(savedPath)).use { outputStream ->
                connection.inputStream.use { inputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead = 0
                    // also stores the read count before the comparison; -1 marks the end of the
                    // stream.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                }
            }
        } finally {
            // Runs on both the early return and the normal exit, and on exceptions thrown inside
            // the try.
            connection.disconnect()
        }
    }
}
