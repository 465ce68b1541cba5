package pricing

/**
 * One VIP plan as the billing SDK lists it. [price] and [renewPrice] are in fen (1/100 yuan),
 * [period] is the plan's length in days. [channel]: 1 Alipay, 0 WeChat. [type]: 5 week, 2 month,
 * 1 quarter, 0 year, 4 lifetime. [subtype] 2 marks a plan that renews itself at [renewPrice].
 */
data class PricePlan(
    val title: String,
    val price: Int,
    val period: Int,
    val type: Int,
    val channel: Int,
    val isTrial: Boolean = false,
    val subtype: Int = 0,
    val renewPrice: Int = 0
)
