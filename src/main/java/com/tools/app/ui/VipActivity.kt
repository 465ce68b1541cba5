/*
 * Builds a paid-membership purchase page: plans are fetched, filtered by payment channel, shown
 * either as a horizontal list or as a single no-subscription panel with a countdown, and the
 * chosen plan is paid for once the user has ticked the agreement box. loadSkus sets vipStatus from
 * the fetched plans, and that value then decides how the list binds prices, how the pay button
 * reads and how getSelectedSku picks a plan. selectChannel and refreshSkuList always run as a
 * pair, so the tab highlight, payChannel and the filtered adapter stay in step. The companion
 * holds a callback that runs on successful payment or a found account, and onDestroy clears it
 * along with the banner listener and the countdown.
 */
package com.tools.app.ui

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ActivityVipBinding
import app.ui.binding.ItemCommentBinding
import app.ui.binding.ItemSkuBinding
import app.ui.binding.PayChannelBinding
import com.`fun`.report.sdk.FunReportSdk
import com.google.gson.annotations.SerializedName
import com.tools.app.CountDownManager
import com.tools.app.MainHandler
import com.tools.app.PermissionTool
import com.tools.app.base.AppSettings
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseViewHolderWithBinding
import com.tools.app.common.ParameterizedTypeImpl
import com.tools.app.common.ViewUtils
import com.tools.app.common.formatPrice
import com.tools.app.common.getPriceTypeLabel
import com.tools.app.common.gson
import com.tools.app.common.isHuaweiOppoChannelRestricted
import com.tools.app.common.isKsChannelRestricted
import com.tools.app.common.isVivoChannelRestricted
import com.tools.app.common.isVivoChannelRestricted2
import com.tools.app.common.openPrivacyPolicy
import com.tools.app.common.openTerms
import com.tools.app.common.openVipSubscribe
import com.tools.app.common.openVipTerms
import com.tools.app.common.padTwoDigits
import com.tools.app.common.splitDuration
import com.tools.app.common.syncVipStatus
import com.tools.app.request.UserManager
import com.tools.app.ui.dialog.AuthDialog
import com.tools.app.utils.AssetUtils
import com.tools.app.utils.SpanUtils
import com.tools.pay.PaySdk
import com.tools.pay.ui.VipAccountDialog
import com.xmzbq.bear.translator.R
import kotlinx.coroutines.launch
import shape.ShapeHelper
import pricing.PricePlan
import java.util.concurrent.TimeUnit

class VipActivity : BaseActivity() {

    companion object {
        /**
         * This is class-level, so it outlives any one VipActivity instance. start overwrites it,
         * handleBackCallback runs it at most once, and onDestroy drops it so a closed page never
         * fires it.
         */
        private var pendingCallback: (() -> Unit)? = null

        fun setCallback(callback: (() -> Unit)?) {
            pendingCallback = callback
        }

        fun start(context: Context, callback: (() -> Unit)? = null) {
            // The callback is stored before the activity starts, so it is in place by the time any
            // success path calls handleBackCallback.
            setCallback(callback)
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                // Starting an activity from a non-Activity context such as the application needs
                // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the call.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }

        /**
         * Unlike start, this leaves pendingCallback as it is, and it marks the page so that
         * leaving it opens MainActivity.
         */
        fun startAsRoot(context: Context) {
            context.startActivity(Intent(context, VipActivity::class.java).apply {
                putExtra("isRoot", true)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    private val mBinding: ActivityVipBinding by lazy {
        ActivityVipBinding.inflate(layoutInflater)
    }

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson leaves keys
     * missing from the JSON at these values. Each tag is a string split on '-' into text, text
     * colour and background colour, for example "Fast-#FF0000-#FFEEEE".
     */
    data class Comment(
        @SerializedName("name") val name: String = "",
        @SerializedName("desc") val desc: String = "",
        @SerializedName("tags") val tags: Array<String> = emptyArray()
    )

    /**
     * Written only by loadSkus and read by the list binding, refreshPayUi, getSelectedSku and
     * updateChannelVisibility; it stays 0 when the fetched plan list is empty.
     */
    private var vipStatus = 0 // 0: 默认状态（无套餐）
    // 1: 有试用套餐
    // 2: 有非永久套餐，按天显示价格
    // 3: 无订阅（只有永久套餐）

    private var noSubBinding: PayChannelBinding? = null

    class CommentAdapter : RecyclerView.Adapter<BaseViewHolderWithBinding<ItemCommentBinding>>() {
        /**
         * Parsed once when the adapter is created; if Gson returns null for the asset, the list is
         * empty and nothing is shown.
         */
        private val comments: List<Comment> = gson().fromJson<List<Comment>>(
            AssetUtils.readAsset(MainHandler.appContext, "vc.json"),
            ParameterizedTypeImpl(Comment::class.java)
        ) ?: emptyList()

        override fun onBindViewHolder(
            holder: BaseViewHolderWithBinding<ItemCommentBinding>,
            position: Int
        ) {
            val item = comments[position]
            holder.binding.run {
                // The avatar drawable is looked up by name from the row position, for example
                // comment_avatar2 for the third row; getIdentifier returns 0 when no such drawable
                // exists.
                avatarImage.setImageResource(
                    MainHandler.appContext.resources.getIdentifier(
                        "comment_avatar${position}",
                        "drawable",
                        MainHandler.appContext.packageName
                    )
                )
                nameText.text = item.name
                descText.text = item.desc
                // tags
                when (item.tags.size) {
                    1 -> {
                        tag0.isVisible = true
                        tag1.isVisible = false

                        val args = item.tags[0].split("-")
                        // Indexes 0 to 2 of the split are read directly, so each tag string needs
                        // three '-' separated parts with parseable colours.
                        tag0.text = args[0]
                        tag0.setTextColor(Color.parseColor(args[1]))
                        tag0.background =
                            ShapeHelper.builder().radius(ViewUtils.dpToPx(16))
                                .solidColor(Color.parseColor(args[2])).build()
                    }

                    2 -> {
                        tag0.isVisible = true
                        tag1.isVisible = true

                        val args = item.tags[0].split("-")
                        tag0.text = args[0]
                        tag0.setTextColor(Color.parseColor(args[1]))
                        tag0.background =
                            ShapeHelper.builder().radius(ViewUtils.dpToPx(16))
                                .solidColor(Color.parseColor(args[2])).build()

                        val args2 = item.tags[1].split("-")
                        tag1.text = args2[0]
                        tag1.setTextColor(Color.parseColor(args2[1]))
                        tag1.background =
                            ShapeHelper.builder().radius(ViewUtils.dpToPx(16))
                                .solidColor(Color.parseColor(args2[2])).build()
                    }

                    else -> {
                        tag0.isVisible = false
                        tag1.isVisible = false
                    }
                }
                // The divider is hidden only under the last comment.
                divider.isVisible = position != itemCount - 1
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolderWithBinding<ItemCommentBinding> {
            return BaseViewHolderWithBinding<ItemCommentBinding>(
                ItemCommentBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return comments.size
        }
    }

    private val isRoot by lazy {
        intent.getBooleanExtra("isRoot", false)
    }

    /**
     * 1 selects the Alipay tab and 0 the WeChat tab in selectChannel; plans are matched against it
     * by their channel field.
     */
    private var payChannel = 1
    /**
     * Holds every fetched plan for both channels; the adapter only receives the subset for
     * payChannel.
     */
    private val skuList = mutableListOf<PricePlan>()
    private val skuAdapter = SkuAdapter()

    inner class SkuAdapter :
        RecyclerView.Adapter<BaseViewHolderWithBinding<ItemSkuBinding>>() {
        // A private copy filled by submitSkus, so later changes to skuList do not reach the
        // adapter until it is resubmitted.
        private var skus = mutableListOf<PricePlan>()
        // Not reset when a new list is submitted; if it points past the new list, getSelectedSku
        // returns null and refreshPayUi leaves the button unchanged.
        private var selectedPosition = 0

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolderWithBinding<ItemSkuBinding> {
            return BaseViewHolderWithBinding<ItemSkuBinding>(
                ItemSkuBinding.inflate(layoutInflater, parent, false)
            )
        }

        override fun onBindViewHolder(
            holder: BaseViewHolderWithBinding<ItemSkuBinding>,
            position: Int
        ) {
            val item = skus[position]
            holder.binding.run {
                // The first plan carries the "new" tag and the selected row is marked through the
                // root's selected state.
                root.isSelected = selectedPosition == position
                newTag.isVisible = position == 0
                titleText.text = item.title
                // States 0 and 3 set neither price text here, so those views keep whatever the
                // layout or an earlier bind put there.
                when (vipStatus) {
                    1 -> {
                        // 试用套餐
                        priceText.text = SpanUtils().append("￥").setFontSize(15, true)
                            .append(ViewUtils.formatAmount(item.price)).build()

                        unitText.text = item.getPriceTypeLabel()
                    }

                    2 -> {
                        // 包日
                        priceText.text = SpanUtils().append("￥").setFontSize(15, true)
                            .append(item.formatPrice()).append("/天")
                            .setFontSize(15, true).build()
                        // In state 2 the large text shows the per-day figure and the smaller unit
                        // text shows the plan's full price.
                        unitText.text = "¥${ViewUtils.formatAmount(item.price)}"
                    }
                }
            }
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, not when the row was bound, so rows
                // that moved since binding still select correctly.
                selectedPosition = holder.bindingAdapterPosition
                // Every row is rebound so the old selection loses its highlight and the new one
                // gains it; refreshPayUi then updates the button for the new plan.
                notifyDataSetChanged()
                refreshPayUi()
            }
        }

        override fun getItemCount(): Int {
            return skus.size
        }

        fun submitSkus(value: MutableList<PricePlan>) {
            this.skus.clear()
            this.skus.addAll(value)
            notifyDataSetChanged()
        }

        // getOrNull gives null on an empty list or a stale position instead of throwing.
        fun getSelectedSku(): PricePlan? {
            return skus.getOrNull(selectedPosition)
        }
    }

    override fun shouldUseEdgeToEdge(): Boolean {
        return false
    }

    override fun shouldShowTitleBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // When the page was opened as the root of its task, MainActivity is started before this
        // one finishes, so leaving does not empty the task.
        if (isRoot) {
            MainActivity.start(this)
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE is set before the content appears, so the window is kept out of screenshots
        // and non-secure displays from the start.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // Views and adapters are set up before loadSkus, whose coroutine writes into the bindings
        // and the SKU adapter.
        initViews()
        loadSkus()
        FunReportSdk.getInstance().f("d_y")
        AppSettings.run {
            // The flag check and report run once per install, because the first-launch marker is
            // cleared straight away.
            if (isFirstLaunch()) {
                setFirstLaunch(false)
                if (FunReportSdk.getInstance().isFlagged()) {
                    FunReportSdk.getInstance().f("is_ibu_user")
                }
            }
        }

        // syncVipStatus runs in both branches; outside the restricted channel it waits until the
        // phone-state permission request has finished.
        if (!isVivoChannelRestricted()) {
            PermissionTool.requestPermissions(
                this,
                arrayOf(Pair(Manifest.permission.READ_PHONE_STATE, getString(R.string.permission_apply_phone_state))),
                onFinish = {
                    syncVipStatus()
                }
            )
        }else{
            syncVipStatus()
        }
    }

    override fun onDestroy() {
        // Both listener and callback live outside the instance, so they are cleared here to keep a
        // closed page from being called back.
        PayBannerFragment.listener = null
        pendingCallback = null
        // 取消倒计时
        CountDownManager.cancel(this)
        super.onDestroy()
    }

    private fun initViews() {
        // 渠道受限时默认不勾选
        mBinding.checkBox.isChecked = !isKsChannelRestricted()

        // 处理协议文本和链接
        mBinding.checkBox.text = defaultSpan().build()

        mBinding.backButton.setOnClickListener { onCloseClicked(this, it) }
        mBinding.findAccountText.setOnClickListener { onVipAccountClicked(this, it) }

        // Three 110dp items share the width left after 26dp, and each item gets the margin on both
        // sides, hence six parts. For example, with a 1080 px width and dpToPx giving 78 and 330,
        // the result is (1080 - 78 - 990) / 6 = 2 px.
        val spacing = (resources.displayMetrics.widthPixels -
                ViewUtils.dpToPx(26) -
                ViewUtils.dpToPx(110) * 3) / 6
        val spacingDecoration = SpacingItemDecoration(spacing)

        mBinding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@VipActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(spacingDecoration)
            adapter = skuAdapter
        }

        mBinding.commentRecycler.run {
            layoutManager = LinearLayoutManager(this@VipActivity)
            adapter = CommentAdapter()
        }

        ViewUtils.clipRounded(mBinding.alipayText, 5f)

        mBinding.alipayText.setOnClickListener { onAlipayTabClicked(this, it) }
        ViewUtils.clipRounded(mBinding.wechatText, 5f)
        mBinding.wechatText.setOnClickListener { onWechatTabClicked(this, it) }

        mBinding.payButton.setOnClickListener { onPayButtonClicked(this, it) }

        // Each callback moves the pager forward one page and wraps to the start; with 4 pages,
        // page 3 goes to 0. The position argument is not used.
        PayBannerFragment.listener = object : PayBannerFragment.OnPositionChangedListener {
            override fun onPositionChanged(position: Int) {
                mBinding.bannerPager.currentItem = (mBinding.bannerPager.currentItem + 1) %
                        (mBinding.bannerPager.adapter?.itemCount ?: 3)
            }
        }
        // 初始化ViewPager2
        mBinding.bannerPager.apply {
            // Four banner pages, each a PayBannerFragment that receives its page number under
            // "index".
            adapter = object : FragmentStateAdapter(this@VipActivity) {
                override fun getItemCount(): Int = 4

                override fun createFragment(position: Int): Fragment {
                    return PayBannerFragment().apply {
                        arguments = Bundle().apply {
                            putInt("index", position)
                        }
                    }
                }
            }
        }
        // 添加页面切换监听器
        val indicators = listOf(
            mBinding.indicator0View,
            mBinding.indicator1View,
            mBinding.indicator2View,
            mBinding.indicator3View,
        )

        mBinding.bannerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Exactly one of the four indicator views is marked selected, the one matching the
                // shown page.
                indicators.forEachIndexed { index, view ->
                    view.isSelected = index == position
                }
            }
        })
    }

    private fun initNoSubStyle() {
        // In state 3 the horizontal plan list is hidden and replaced by the stubbed panel, whose
        // coupon box decides which plan is bought.
        mBinding.recyclerView.isVisible = false
        noSubBinding = PayChannelBinding.bind(mBinding.style2Stub.inflate()).apply {
            alipayText.setOnClickListener { onAlipayChannelClicked(this@VipActivity, it) }
            wechatText.setOnClickListener { onWechatChannelClicked(this@VipActivity, it) }
            // Checked is set before the listener is attached, so this first change does not call
            // refreshPayUi.
            couponCheck.isChecked = true
            couponCheck.setOnCheckedChangeListener { buttonView, isChecked ->
                onCouponCheckedChanged(this@VipActivity, buttonView, isChecked)
            }
            AppSettings.run {
                // The start time is stored once and reused, so the 48-hour countdown continues
                // across visits instead of restarting each time.
                var startTime = getNoSubStartTime()
                if (startTime <= 0) {
                    startTime = System.currentTimeMillis()
                    setNoSubStartTime(startTime)
                }
                val limitDuration = TimeUnit.HOURS.toMillis(48L)
                val passDuration = System.currentTimeMillis() - startTime
                var remainTime = limitDuration - passDuration
                // A negative elapsed time, meaning the clock moved back, or an expired window
                // restarts the full 48 hours. Started 10 h ago leaves 38 h; started 50 h ago gives
                // -2 h, so it restarts.
                if (passDuration < 0 || remainTime <= 0) {
                    setNoSubStartTime(System.currentTimeMillis())
                    remainTime = limitDuration
                }
                // Ticks every 1000 ms and writes the four parts from splitDuration into the day,
                // hour, minute and second labels. The countdown is tied to this activity and
                // cancelled in onDestroy.
                CountDownManager.start(
                    this@VipActivity,
                    remainTime,
                    1000,
                    { duration ->
                        val arr = splitDuration(duration)
                        labelD.text = padTwoDigits(arr[0])
                        labelH.text = padTwoDigits(arr[1])
                        labelM.text = padTwoDigits(arr[2])
                        labelS.text = padTwoDigits(arr[3])
                    },
                    {}
                )
            }
        }
    }

    private fun loadSkus() {
        // Runs in lifecycleScope, so the fetch is cancelled if the activity is destroyed. The
        // second launch below runs alongside it, not after it.
        lifecycleScope.launch {
            val skus = PaySdk.fetchSkuList() ?: emptyList()
            if (skus.isNotEmpty()) {
                // Any trial plan gives state 1. Otherwise any plan whose type is not 4 gives state
                // 2, and a list made only of type 4 gives 3. For example, types [0, 4] give 2 and
                // [4, 4] give 3.
                val hasTrial = skus.firstOrNull { it.isTrial } != null
                val subscription = skus.firstOrNull { it.type != 4 }
                if (subscription == null) {
                    vipStatus = if (hasTrial) 1 else 3
                } else vipStatus = if (hasTrial) 1 else 2
            }
            // The panel must be inflated before updateChannelVisibility and selectChannel, which
            // write into noSubBinding.
            if (vipStatus == 3) {
                // 无订阅不显示SKU列表
                initNoSubStyle()
            }
            skuList.clear()
            skuList.addAll(skus)
            // A channel is offered only if at least one fetched plan uses it.
            val aliEnable = skus.firstOrNull { it.channel == 1 } != null
            val wxEnable = skus.firstOrNull { it.channel == 0 } != null
            updateChannelVisibility(aliEnable, wxEnable)
            refreshSkuList()
        }
        lifecycleScope.launch {
            PaySdk.syncPayStatus()
        }
    }

    private fun updateChannelVisibility(aliEnable: Boolean, wxEnable: Boolean) {
        // The no-subscription panel prefers WeChat (0) when both channels exist, and its last
        // branch shows only Alipay.
        if (vipStatus == 3) {
            if (aliEnable && wxEnable) {
                noSubBinding?.wechatText?.isVisible = true
                noSubBinding?.alipayText?.isVisible = true
                selectChannel(0)
            } else {
                if (wxEnable) {
                    noSubBinding?.wechatText?.isVisible = true
                    noSubBinding?.alipayText?.isVisible = false
                    selectChannel(0)
                } else {
                    noSubBinding?.wechatText?.isVisible = false
                    noSubBinding?.alipayText?.isVisible = true
                    selectChannel(1)
                }
            }
            return
        }
        // The normal layout prefers Alipay (1) when both exist. When neither exists, both tabs are
        // hidden and payChannel keeps its previous value.
        if (aliEnable && wxEnable) {
            mBinding.wechatText.isVisible = true
            mBinding.alipayText.isVisible = true
            selectChannel(1)
        } else {
            if (wxEnable) {
                mBinding.wechatText.isVisible = true
                mBinding.alipayText.isVisible = false
                selectChannel(0)
            } else if (aliEnable) {
                mBinding.wechatText.isVisible = false
                mBinding.alipayText.isVisible = true
                selectChannel(1)
            } else {
                mBinding.wechatText.isVisible = false
                mBinding.alipayText.isVisible = false
            }
        }
    }


    private fun onPayClicked() {
        // The click is reported before any check, so it is counted even when no plan is selected
        // or the box is unticked.
        FunReportSdk.getInstance().f("d_y_b")
        val sku = getSelectedSku() ?: return
        if (mBinding.checkBox.isChecked == false) {
            val agreeText = getString(R.string.plz_agree_pay_user_agreement)
            ViewUtils.showToast(agreeText)
            // Shakes the agreement box sideways through ±30 px and back to rest over 500 ms to
            // point at the step the user missed.
            val animator = ObjectAnimator.ofFloat(
                mBinding.checkBox, View.TRANSLATION_X,
                -30f,
                30f,
                -30f,
                30f,
                0f
            )
            animator.duration = 500
            animator.start()
            return
        }
        // 检查是否需要显示授权对话框
        if (shouldShowAuthDialog()) {
            AuthDialog(this).show()
            return
        }
        // On success, events are reported for the plan that was paid, then the stored callback
        // runs and the page closes.
        PaySdk.pay(this, sku, {
            ViewUtils.showToast(R.string.pay_sdk_pay_success)
            reportSkuEvents(it)
            handleBackCallback()
        })
    }


    private fun refreshSkuList() {
        // Shows only the plans for the current channel, then updates the button for whichever plan
        // is now selected.
        skuAdapter.submitSkus(
            skuList.filter { it.channel == payChannel }.toMutableList()
        )
        refreshPayUi()
    }

    private fun refreshPayUi() {
        val sku = getSelectedSku() ?: return
        // In trial state the button carries the price and the badge is hidden; every other state
        // shows the formatted price in the badge and a plain label on the button.
        if (vipStatus == 1) {
            var text = if (sku.isTrial) {
                R.string.pay_vip_trial_now
            } else {
                R.string.pay_vip_now_money
            }
            mBinding.payButton.text = SpanUtils.from(mBinding.payButton)
                .append(getString(text))
                .append(ViewUtils.formatAmount(sku.price))
                .setFontSize(22, true)
                .build()
            mBinding.payButtonBadge.isVisible = false
        } else {
            // 包日
            mBinding.payButtonBadge.isVisible = true
            mBinding.payButtonBadge.text = getString(R.string.pay_btn_badge_text, sku.formatPrice())
            mBinding.payButton.text = getString(R.string.pay_vip_now)
        }
        // The agreement text is rebuilt on each refresh so the renewal clause is added or removed
        // to match the selected plan.
        mBinding.checkBox.text = defaultSpan().run {
            // Plans with subtype 2 get an extra sentence quoting their renewPrice.
            if (sku.subtype == 2) {
                append(getString(R.string.vip_check_tip_part3))
                append(ViewUtils.formatAmount(sku.renewPrice))
                append(getString(R.string.vip_check_tip_part4))
            }
            build()
        }
    }

    /**
     * Returns the builder unbuilt so refreshPayUi can append more text before calling build.
     */
    private fun defaultSpan(): SpanUtils {
        // Read once per build, so the link labels and their click targets always come from the
        // same channel check.
        val isRestricted = isHuaweiOppoChannelRestricted()
        return SpanUtils.from(mBinding.checkBox)
            .append(getString(R.string.vip_check_tip_part1))
            .append(
                getString(if (isRestricted) R.string.vip_terms else R.string.user_agreement)
            )
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (isRestricted) {
                        openVipTerms(this@VipActivity)
                    } else {
                        openTerms(this@VipActivity)
                    }
                }
            })
            .append(getString(R.string.vip_check_tip_part2))
            .append(
                getString(if (isRestricted) R.string.vip_subscribe else R.string.privacy_policy)
            )
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (isRestricted) {
                        openVipSubscribe(this@VipActivity)
                    } else {
                        openPrivacyPolicy(this@VipActivity)
                    }
                }
            })
    }

    /**
     * Updates both layouts' tabs; the panel ones do nothing while noSubBinding is null.
     */
    private fun selectChannel(channel: Int) {
        payChannel = channel
        mBinding.alipayText.isSelected = payChannel == 1
        mBinding.wechatText.isSelected = payChannel == 0
        noSubBinding?.alipayText?.isSelected = payChannel == 1
        noSubBinding?.wechatText?.isSelected = payChannel == 0
    }

    private fun reportSkuEvents(sku: PricePlan) {
        // 微信支付 wx_z_f
        // 支付宝支付 zfb_z_f
        // 周卡 z_z_f
        // 月卡 y_z_f
        // 季卡 j_z_f
        // 年卡 n_z_f
        // 终身卡 zs_z_f
        // 所有支付 z_f
        val wx = sku.channel == 0
        val zfb = sku.channel == 1
        val week = sku.type == 5
        val month = sku.type == 2
        val quarter = sku.type == 1
        val year = sku.type == 0
        val forever = sku.type == 4

        // The general payment event always fires, then the channel event, then at most one
        // plan-type group, since the type is compared against five distinct values. A type outside
        // those five adds only the first two kinds of event.
        FunReportSdk.getInstance().f("z_f")
        if (wx) {
            FunReportSdk.getInstance().f("wx_z_f")
        }
        if (zfb) {
            FunReportSdk.getInstance().f("zfb_z_f")
        }
        if (week) {
            FunReportSdk.getInstance().f("z_z_f")
            if (wx) {
                FunReportSdk.getInstance().f("wx_z_z_f")
            }
            if (zfb) {
                FunReportSdk.getInstance().f("zfb_z_z_f")
            }
        }

        if (month) {
            FunReportSdk.getInstance().f("y_z_f")
            if (wx) {
                FunReportSdk.getInstance().f("wx_y_z_f")
            }
            if (zfb) {
                FunReportSdk.getInstance().f("zfb_y_z_f")
            }
        }
        if (quarter) {
            FunReportSdk.getInstance().f("j_z_f")
            if (wx) {
                FunReportSdk.getInstance().f("wx_j_z_f")
            }
            if (zfb) {
                FunReportSdk.getInstance().f("zfb_j_z_f")
            }
        }
        if (year) {
            FunReportSdk.getInstance().f("n_z_f")
            if (wx) {
                FunReportSdk.getInstance().f("wx_n_z_f")
            }
            if (zfb) {
                FunReportSdk.getInstance().f("zfb_n_z_f")
            }
        }

        if (forever) {
            FunReportSdk.getInstance().f("zs_z_f")
            if (wx) {
                FunReportSdk.getInstance().f("wx_zs_z_f")
            }
            if (zfb) {
                FunReportSdk.getInstance().f("zfb_zs_z_f")
            }
        }
    }

    inner class SpacingItemDecoration(private val hMargin: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every item gets the same margin on both sides, so the gap between neighbours is
            // twice hMargin and each edge gets one hMargin.
            outRect.right = hMargin
            outRect.left = hMargin
        }
    }

    private fun getSelectedSku(): PricePlan? {
        // In the no-subscription panel, plans for the channel are sorted by price. A ticked coupon
        // box picks the cheapest and an unticked one the dearest; for prices 30 and 50 that is 30
        // and 50.
        if (vipStatus == 3) {
            val skuList = skuList.filter { it.channel == payChannel }.sortedBy {
                it.price
            }
            if (noSubBinding?.couponCheck?.isChecked == true) {
                return skuList.firstOrNull()
            }
            return skuList.lastOrNull()
        }
        return skuAdapter.getSelectedSku()
    }

    private fun handleBackCallback() {
        // The callback is cleared before closing so it runs at most once, and onBackPressed still
        // routes to MainActivity when the page is the root.
        pendingCallback?.invoke()
        pendingCallback = null
        onBackPressed()
    }

    private fun shouldShowAuthDialog(): Boolean {
        // 渠道受限且未登录时需要授权
        return isVivoChannelRestricted2() && !UserManager.isLoggedIn()
    }

    private fun onWechatChannelClicked(activity: VipActivity, view: View) {
        activity.selectChannel(0)
        activity.refreshSkuList()
    }

    private fun onCouponCheckedChanged(activity: VipActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        // The coupon state changes which plan getSelectedSku returns, so the button and agreement
        // text are rebuilt.
        activity.refreshPayUi()
    }

    private fun onCloseClicked(activity: VipActivity, view: View) {
        this.onBackPressed()
    }

    private fun onVipAccountClicked(activity: VipActivity, view: View) {
        // The dialog reports whether an account was found; only a found account runs the stored
        // callback and closes the page.
        VipAccountDialog(activity) { findSuccess ->
            if (findSuccess) {
                ViewUtils.showToast(R.string.pay_sdk_welcome_vip)
                handleBackCallback()
            } else {
                ViewUtils.showToast(R.string.pay_sdk_failed_to_find_account)
            }
        }.show()
    }

    private fun onAlipayTabClicked(activity: VipActivity, view: View) {
        activity.selectChannel(1)
        activity.refreshSkuList()
    }

    private fun onWechatTabClicked(activity: VipActivity, view: View) {
        activity.selectChannel(0)
        activity.refreshSkuList()
    }

    /**
     * The handler methods take the activity as a parameter, and this one passes the click on to
     * onPayClicked.
     */
    private fun onPayButtonClicked(activity: VipActivity, view: View) {
        activity.onPayClicked()
    }

    private fun onAlipayChannelClicked(activity: VipActivity, view: View) {
        // The panel's Alipay button follows the same select-then-refilter pair as the top tabs.
        activity.selectChannel(1)
        activity.refreshSkuList()
    }

}
