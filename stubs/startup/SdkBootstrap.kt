// Stand-in for the start-up of the maker's outside SDKs (startup.SdkBootstrap), which can't be
// had here. It starts nothing: it records that init ran.
package startup

object SdkBootstrap {
    var initCount = 0
        private set

    fun init() {
        initCount++
    }
}
