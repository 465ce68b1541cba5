package com.tools.app.common

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class FileUtils {
    companion object {

        interface DownloadListener {
            fun onSuccess(path: String)

            /** Percent of the body written so far, 0 to 100; only sent when the size is known. */
            fun onProgress(progress: Double)

            fun onFailure()
        }

        private val client by lazy { OkHttpClient() }

        /**
         * The public download folder that downloaded documents are saved to.
         */
        fun downloadDir(): String {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * A private folder for files of one kind (e.g. "pdf") fetched only to be shown.
         */
        fun getDownloadDir(context: Context, type: String): String {
            val dir = File(context.cacheDir, type)
            dir.mkdirs()
            return dir.absolutePath
        }

        /**
         * Fetches url into dir/fileName on a background thread; the listener is called on the main
         * thread.
         */
        fun download(
            context: Context,
            url: String,
            fileName: String,
            listener: DownloadListener,
            dir: String = downloadDir(),
        ) {
            val main = ContextCompat.getMainExecutor(context)
            Thread {
                val out = File(dir, fileName)
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                        val body = response.body ?: throw IOException("empty body")
                        val total = body.contentLength()
                        body.byteStream().use { input ->
                            out.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var written = 0L
                                while (true) {
                                    val n = input.read(buffer)
                                    if (n < 0) break
                                    output.write(buffer, 0, n)
                                    written += n
                                    if (total > 0) {
                                        val progress = written * 100.0 / total
                                        main.execute { listener.onProgress(progress) }
                                    }
                                }
                            }
                        }
                    }
                    main.execute { listener.onSuccess(out.absolutePath) }
                } catch (e: Exception) {
                    out.delete()
                    main.execute { listener.onFailure() }
                }
            }.start()
        }

        /**
         * A readable file path for a picked document: the path itself for a file, otherwise a copy
         * in the cache under the document's display name. Null when neither can be had.
         */
        fun getFilePath(uri: Uri, context: Context): String? {
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
            if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
            val name = context.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: return null
            val dir = File(context.cacheDir, "doc")
            dir.mkdirs()
            return copy(uri, File(dir, File(name).name), context)
        }

        /**
         * Copies the document at uri (a content URI, file URI or plain path) into the app's files
         * under fileName; returns the new path, or null if it could not be read or written.
         */
        fun copyToFile(uri: Uri, fileName: String, context: Context): String? {
            val dir = File(context.filesDir, "doc")
            dir.mkdirs()
            return copy(uri, File(dir, fileName), context)
        }

        private fun copy(uri: Uri, out: File, context: Context): String? = try {
            val input = if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
                File(uri.path!!).inputStream()
            } else {
                context.contentResolver.openInputStream(uri)
            }
            input?.use { i ->
                out.outputStream().use { i.copyTo(it) }
                out.absolutePath
            }
        } catch (e: Exception) {
            null
        }

        /**
         * A new file path under the shareable export folder; an empty name gets a time-stamped
         * text file name.
         */
        fun getExportPath(context: Context, name: String): String {
            val dir = File(context.filesDir, "export")
            dir.mkdirs()
            return File(dir, name.ifEmpty { "translation_${System.currentTimeMillis()}.txt" }).absolutePath
        }

        fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

        fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap? = try {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Exception) {
            null
        }

        /**
         * Writes the bitmap as a JPEG under the cache and returns its path.
         */
        fun saveBitmap(context: Context, bitmap: Bitmap): String {
            val dir = File(context.cacheDir, "images")
            dir.mkdirs()
            val file = File(dir, "img_${System.nanoTime()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return file.absolutePath
        }
    }
}
