/*
 * Shows a PDF in pdfView from a content URI, an http(s) URL or a local file path. A remote file is
 * downloaded into the "pdf" download directory and its path is stored in downloadedPaths under its
 * URL. Later requests for that URL open the stored local file without downloading it again. The
 * loading indicator turns on at the start and turns off when the PDF finishes loading or the
 * download fails.
 */
package com.tools.app.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PdfFragmentBinding
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.tools.app.common.FileUtils
import com.tools.app.utils.Logger
import java.io.File

class PdfViewFragment : LoadFileFragment() {
    private val binding by lazy { PdfFragmentBinding.inflate(layoutInflater) }
    /**
     * Maps a remote URL to its downloaded local path; it lasts only as long as this fragment
     * instance.
     */
    private val downloadedPaths = mutableMapOf<String, String>()
    /**
     * A single listener shared by every load, so each source ends the loading state the same way.
     */
    private val loadCompleteListener = OnLoadCompleteListener { pageCount: Int ->
        onLoadComplete(pageCount)
    }

    override fun loadFile(url: String, format: String) {
        showLoading()
        // The "http" test below also matches https URLs.
        if (url.startsWith("content")) {
            binding.pdfView.fromUri(Uri.parse(url)).enableSwipe(true).enableDoubletap(true)
                .defaultPage(0).onLoad(loadCompleteListener).load()
        } else if (url.startsWith("http")) {
            if (downloadedPaths.containsKey(url)) {
                binding.pdfView.fromFile(File(downloadedPaths[url])).enableSwipe(true)
                    .enableDoubletap(true).defaultPage(0).onLoad(loadCompleteListener).load()
                return
            }
            val targetDir = FileUtils.getDownloadDir(requireContext(), "pdf")
            // The file name is the URL's last path segment, so ".../docs/a.pdf" gives "a.pdf", or
            // "result.pdf" when there is none.
            FileUtils.download(requireContext(), url,
                Uri.parse(url).lastPathSegment ?: "result.pdf",
                object : FileUtils.Companion.DownloadListener {
                    override fun onSuccess(path: String) {
                        hideLoading()
                        Logger.d("download HTML finish:$path")
                        // Recorded before reloading so a later loadFile for this URL takes the
                        // cached-file branch.
                        downloadedPaths[url] = path
                        loadFile(url)
                    }

                    override fun onProgress(progress: Double) {

                    }

                    // On failure nothing is cached, so the next request for this URL downloads it
                    // again.
                    override fun onFailure() {
                        hideLoading()
                    }
                }, targetDir)
        } else {
            // Any other string is treated as a local file path.
            binding.pdfView.fromFile(File(url)).enableSwipe(true).enableDoubletap(true)
                .defaultPage(0).onLoad(loadCompleteListener).load()
        }
    }

    private fun onLoadComplete(pageCount: Int) {
        // The load callback ends the loading state started in loadFile.
        hideLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }
}
