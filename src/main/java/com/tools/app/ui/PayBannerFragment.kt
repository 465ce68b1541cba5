/*
 * Plays one Lottie banner animation, chosen by the "index" argument, each time the fragment
 * resumes. One second after the animation ends, it reports that index to a listener. The listener
 * lives in the companion object, so every banner instance reports to the same receiver.
 */
package com.tools.app.ui

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.tools.app.MainHandler

class PayBannerFragment : Fragment() {
    interface OnPositionChangedListener {
        fun onPositionChanged(position: Int)
    }

    companion object {
        /**
         * One receiver shared by all PayBannerFragment instances; while it is null, finished
         * animations report nothing.
         */
        var listener: OnPositionChangedListener? = null
    }

    /**
     * Read once from the arguments; missing arguments or a missing "index" key both give 0.
     */
    private val indexLazy by lazy { arguments?.getInt("index", 0) ?: 0 }

    private lateinit var lottieView: LottieAnimationView

    private fun getIndex() = indexLazy

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The returned view is this animation view itself, which is why onViewCreated can cast its
        // view back to LottieAnimationView.
        lottieView = LottieAnimationView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        return lottieView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAnimation(view as LottieAnimationView)
    }

    private fun setupAnimation(lottieView: LottieAnimationView) {
        // For example, index 2 loads "vip_banner2/data.json" with images from
        // "vip_banner2/images".
        val assetFolder = "vip_banner" + getIndex()
        lottieView.setImageAssetsFolder("$assetFolder/images")
        lottieView.setAnimation("$assetFolder/data.json")
        // A repeat count of 0 plays the animation once, so onAnimationEnd fires after every play.
        lottieView.setRepeatCount(0)
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // Report this banner's index one second after its animation finishes
                MainHandler.handler().postDelayed({
                    // The listener is read when the delayed task runs, so one replaced during the
                    // delay receives the index.
                    listener?.onPositionChanged(getIndex())
                }, 1000)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Restarts the animation on every resume, which leads to another end report.
        lottieView.playAnimation()
    }
}
