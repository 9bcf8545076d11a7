package org.valdevex.android.ui.home

/**
 * Ignores its argument and yields null for every item passed in.
 */
internal object HomeScreenNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
