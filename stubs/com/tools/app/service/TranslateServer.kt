/*
 * Stand-in for the online translation service (aip.baidubce.com) that the app's client calls:
 * text translation, speech translation, document translation (create / query / result file),
 * picture translation, speech synthesis and the realtime speech-translation WebSocket.
 * A local okhttp mockwebserver on 127.0.0.1; every answer is computed from the request.
 *
 * Translation is word by word from a small table (zh, en, jp, kor, fra, de); unknown words pass
 * through unchanged. This stand-in can neither hear nor read: the text "recognised" in speech
 * (uploaded clip, realtime audio frames) is made of table words counted from the audio's
 * duration, and the text "read" from a picture is made of table words counted from the image's
 * size. Synthesis returns a short WAV tone whose length follows the text. Documents in text
 * formats come back translated word by word; PDF and other binary formats come back unchanged.
 */
package com.tools.app.service

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.math.sin
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString

object TranslateServer {

    private val gson = Gson()
    private var server: MockWebServer? = null
    private val docs = ConcurrentHashMap<String, Doc>()
    private val docIds = AtomicInteger()
    private val sockets = CopyOnWriteArrayList<WebSocket>()

    /** One row per word: zh, en, jp, kor, fra, de. */
    private val langs = listOf("zh", "en", "jp", "kor", "fra", "de")
    private val table = listOf(
        listOf("你好", "hello", "こんにちは", "안녕하세요", "bonjour", "hallo"),
        listOf("谢谢", "thanks", "ありがとう", "감사합니다", "merci", "danke"),
        listOf("世界", "world", "世界", "세계", "monde", "welt"),
        listOf("我", "i", "私", "나", "je", "ich"),
        listOf("你", "you", "あなた", "너", "tu", "du"),
        listOf("是", "is", "です", "이다", "est", "ist"),
        listOf("好", "good", "良い", "좋은", "bon", "gut"),
        listOf("早上", "morning", "朝", "아침", "matin", "morgen"),
        listOf("晚上", "evening", "夜", "저녁", "soir", "abend"),
        listOf("朋友", "friend", "友達", "친구", "ami", "freund"),
        listOf("今天", "today", "今日", "오늘", "aujourd'hui", "heute"),
        listOf("天气", "weather", "天気", "날씨", "temps", "wetter"),
        listOf("水", "water", "水", "물", "eau", "wasser"),
        listOf("书", "book", "本", "책", "livre", "buch"),
        listOf("猫", "cat", "猫", "고양이", "chat", "katze"),
        listOf("狗", "dog", "犬", "개", "chien", "hund"),
        listOf("爱", "love", "愛", "사랑", "amour", "liebe"),
        listOf("翻译", "translate", "翻訳", "번역", "traduire", "übersetzen"),
        listOf("苹果", "apple", "りんご", "사과", "pomme", "apfel"),
        listOf("中国", "china", "中国", "중국", "chine", "china"),
    )
    private val textFormats = setOf("txt", "html", "htm", "xml", "md", "csv", "json")

    /** Starts the server on 127.0.0.1 and returns its base URL (no trailing slash). */
    fun start(): String {
        server?.let { return it.url("/").toString().removeSuffix("/") }
        val s = MockWebServer()
        s.dispatcher = ServiceDispatcher()
        s.start(InetAddress.getByName("127.0.0.1"), 0)
        server = s
        return s.url("/").toString().removeSuffix("/")
    }

    fun shutdown() {
        sockets.forEach { it.close(1001, "server shutdown") }
        sockets.clear()
        server?.shutdown()
        server = null
    }

    /** Closes every open realtime socket from the server side, as a server restart would. */
    fun closeRealtime() {
        sockets.toList().forEach { sockets.remove(it); it.close(1001, "server going away") }
    }

    private class Doc(val content: ByteArray, val format: String, val name: String, val from: String, val to: String) {
        val queries = AtomicInteger()
    }

    private class ServiceDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val path = request.requestUrl?.encodedPath ?: ""
            return runCatching {
                when {
                    path == "/ws/realtime_speech_trans" -> MockResponse().withWebSocketUpgrade(RealtimeSession())
                    path == "/rpc/2.0/mt/texttrans/v1" -> textTranslate(body(request))
                    path == "/rpc/2.0/mt/v2/speech-translation" -> speechTranslate(body(request))
                    path == "/rpc/2.0/mt/v1/pic-translation" -> picTranslate(body(request))
                    path == "/rpc/2.0/mt/v2/doc-translation/create" -> docCreate(body(request))
                    path == "/rpc/2.0/mt/v2/doc-translation/query" -> docQuery(body(request), request)
                    path.startsWith("/doc-files/") -> docFile(path)
                    path == "/rpc/2.0/tts/v1/synthesis" -> synthesis(body(request))
                    else -> MockResponse().setResponseCode(404).setBody(error(404, "no such endpoint"))
                }
            }.getOrElse { MockResponse().setBody(error(400, "bad request: ${it.message}")) }
        }
    }

    private fun body(request: RecordedRequest): JsonObject =
        gson.fromJson(request.body.readUtf8(), JsonObject::class.java)

    private fun error(code: Int, msg: String) = gson.toJson(mapOf("error_code" to code, "error_msg" to msg))

    private fun ok(result: Any) = MockResponse()
        .setHeader("Content-Type", "application/json;charset=utf-8")
        .setBody(gson.toJson(mapOf("log_id" to System.nanoTime(), "result" to result)))

    private fun textTranslate(json: JsonObject): MockResponse {
        val q = json["q"]?.asString.orEmpty()
        if (q.isBlank()) return MockResponse().setBody(error(6, "empty text"))
        val to = json["to"].asString
        val from = json["from"]?.asString.takeUnless { it == null || it == "auto" } ?: detect(q)
        val lines = q.split("\n").map { mapOf("src" to it, "dst" to translate(it, from, to)) }
        return ok(mapOf("from" to from, "to" to to, "trans_result" to lines))
    }

    private fun speechTranslate(json: JsonObject): MockResponse {
        val voice = Base64.getDecoder().decode(json["voice"].asString)
        if (voice.size <= 44) return MockResponse().setBody(error(3301, "no speech"))
        val from = json["from"].asString
        val to = json["to"].asString
        // 16 kHz 16-bit mono: one word per second of audio, at least one.
        val seconds = (voice.size - 44) / 32000
        val source = words(from, voice.size / 997, (seconds + 1).coerceAtMost(8))
        val target = translate(source, from, to)
        return ok(mapOf("source" to source, "target" to target, "target_tts" to Base64.getEncoder().encodeToString(wav(target))))
    }

    private fun picTranslate(json: JsonObject): MockResponse {
        val image = Base64.getDecoder().decode(json["image"].asString)
        if (image.isEmpty()) return MockResponse().setBody(error(69001, "empty image"))
        val from = json["from"].asString.let { if (it == "auto") "zh" else it }
        val to = json["to"].asString
        // One word per 4 KB of picture, one to six words.
        val src = words(from, image.size, 1 + (image.size / 4096) % 6)
        val dst = translate(src, from, to)
        val paste = if (json["paste"]?.asInt == 1) Base64.getEncoder().encodeToString(png(dst)) else ""
        return ok(mapOf("src" to src, "dst" to dst, "paste_img" to paste))
    }

    private fun docCreate(json: JsonObject): MockResponse {
        val input = json["input"].asJsonObject
        val content = Base64.getDecoder().decode(input["content"].asString)
        if (content.isEmpty()) return MockResponse().setBody(error(31101, "empty document"))
        val id = "doc${docIds.incrementAndGet()}"
        docs[id] = Doc(content, input["format"].asString.lowercase(), input["filename"].asString, json["from"].asString, json["to"].asString)
        return ok(mapOf("id" to id))
    }

    /** The first query of a document answers Running, the next ones Succeeded with the file's URL. */
    private fun docQuery(json: JsonObject, request: RecordedRequest): MockResponse {
        val id = json["id"].asString
        val doc = docs[id] ?: return MockResponse().setBody(error(31102, "no such document"))
        if (doc.queries.getAndIncrement() == 0) return ok(mapOf("status" to "Running"))
        val name = doc.name.substringBeforeLast('.') + "_" + doc.to + "." + doc.name.substringAfterLast('.', doc.format)
        val url = request.requestUrl!!.newBuilder().encodedPath("/doc-files/$id/$name").query(null).build()
        return ok(mapOf("status" to "Succeeded", "url" to url.toString(), "filename" to name))
    }

    private fun docFile(path: String): MockResponse {
        val id = path.removePrefix("/doc-files/").substringBefore('/')
        val doc = docs[id] ?: return MockResponse().setResponseCode(404)
        val bytes = if (doc.format in textFormats) {
            translate(String(doc.content, Charsets.UTF_8), doc.from, doc.to).toByteArray()
        } else {
            doc.content
        }
        return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(bytes))
    }

    private fun synthesis(json: JsonObject): MockResponse {
        val text = json["text"]?.asString.orEmpty()
        if (text.isBlank()) return MockResponse().setResponseCode(400).setBody(error(500, "empty text"))
        return MockResponse().setHeader("Content-Type", "audio/wav").setBody(Buffer().write(wav(text)))
    }

    /** Realtime session: START gets STA; each second of audio gets MID, every third second FIN. */
    private class RealtimeSession : WebSocketListener() {
        private var from = "zh"
        private var to = "en"
        private var bytes = 0L
        private var seconds = 0
        private val sentence = mutableListOf<String>()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val json = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
            if (json["type"]?.asString == "START") {
                from = json["from"]?.asString ?: from
                to = json["to"]?.asString ?: to
                webSocket.send(gson.toJson(mapOf("code" to 0, "msg" to "success", "data" to mapOf("status" to "STA"))))
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            this.bytes += bytes.size
            while (this.bytes >= (seconds + 1) * 32000L) {
                sentence += words(from, seconds, 1)
                seconds++
                val src = join(sentence, from)
                val dst = translate(src, from, to)
                val result = if (sentence.size < 3) {
                    mapOf("type" to "MID", "asr" to src, "asr_trans" to dst)
                } else {
                    sentence.clear()
                    mapOf("type" to "FIN", "sentence" to src, "sentence_trans" to dst)
                }
                webSocket.send(gson.toJson(mapOf("code" to 0, "msg" to "success", "data" to mapOf("status" to "TRN", "result" to result))))
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
        }
    }

    private fun spaced(lang: String) = lang != "zh" && lang != "jp"

    private fun join(words: List<String>, lang: String) = words.joinToString(if (spaced(lang)) " " else "")

    /** count table words of lang, starting at seed. */
    private fun words(lang: String, seed: Int, count: Int): String {
        val col = langs.indexOf(lang).takeIf { it >= 0 } ?: 0
        return join(List(count) { table[(seed + it) % table.size][col] }, lang)
    }

    private fun detect(text: String): String = when {
        text.any { it in '\uAC00'..'\uD7A3' } -> "kor"
        text.any { it in '\u3040'..'\u30FF' } -> "jp"
        text.any { it in '\u4E00'..'\u9FFF' } -> "zh"
        else -> "en"
    }

    /** Word by word through the table; unknown words pass through. */
    private fun translate(text: String, from: String, to: String): String {
        val src = langs.indexOf(from)
        val dst = langs.indexOf(to)
        if (src < 0 || dst < 0 || src == dst) return text
        val out = StringBuilder()
        for (token in tokenize(text, from)) {
            val row = table.firstOrNull { it[src] == token.lowercase() }
            if (row != null && spaced(to) && out.isNotEmpty() && !out.last().isWhitespace()) out.append(' ')
            out.append(row?.get(dst) ?: token)
        }
        return out.toString()
    }

    /** Spaced languages split into letter runs and the rest; zh and jp match the longest table word at each place. */
    private fun tokenize(text: String, lang: String): List<String> {
        if (spaced(lang)) return Regex("[\\p{L}\\p{M}']+|[^\\p{L}\\p{M}']+").findAll(text).map { it.value }.toList()
        val col = langs.indexOf(lang)
        val vocab = table.map { it[col] }.sortedByDescending { it.length }
        val tokens = mutableListOf<String>()
        var i = 0
        while (i < text.length) {
            val word = vocab.firstOrNull { text.startsWith(it, i) } ?: text[i].toString()
            tokens += word
            i += word.length
        }
        return tokens
    }

    /** A 16 kHz mono 16-bit WAV tone, 120 ms per character (0.2 to 5 s). */
    private fun wav(text: String): ByteArray {
        val samples = 16 * (text.length * 120).coerceIn(200, 5000)
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000).putInt(32000)
            .putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buf.putShort((sin(i * 2 * Math.PI * 440 / 16000) * 8000).toInt().toShort())
        return buf.array()
    }

    /** A 64×64 PNG filled with a colour taken from the text. */
    private fun png(text: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = text.hashCode() and 0xffffff
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
