package refresh

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * What a pull-to-refresh listener receives: the refresh layout that was pulled.
 */
typealias RefreshEvent = RefreshLayout
