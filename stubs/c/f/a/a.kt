// Stand-in for FragNav's FragNavController (com.ncapdevi.fragnav, not served) under its short names: a stack
// of fragments in one container, pushed and popped with FragmentManager transactions.
package c.f.a

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class a(private val fragmentManager: FragmentManager, private val containerId: Int) {

    /** RootFragmentListener: f3 gives the root fragment of a tab. */
    interface d {
        fun f3(index: Int): Fragment
    }

    /** TransactionListener: n2 after a push or pop, Q2 after a tab is shown. */
    interface c {
        fun n2(fragment: Fragment?, transactionType: e)
        fun Q2(fragment: Fragment?, index: Int)
    }

    /** TransactionType */
    enum class e { PUSH, POP }

    private var rootFragmentListener: d? = null
    private var transactionListener: c? = null
    private val stack = ArrayList<String>()
    private var tagCount = 0

    /** rootFragmentListener */
    fun C(listener: d) {
        rootFragmentListener = listener
    }

    /** transactionListener */
    fun D(listener: c) {
        transactionListener = listener
    }

    /**
     * initialize: restores the saved stack, or shows the root fragment of the tab. The restored
     * fragments are the ones the FragmentManager brought back under the saved tags.
     */
    fun q(index: Int, savedInstanceState: Bundle?) {
        val saved = savedInstanceState?.getStringArrayList(KEY_STACK)
        if (saved != null && saved.isNotEmpty()) {
            stack.clear()
            stack.addAll(saved)
            tagCount = savedInstanceState.getInt(KEY_TAG_COUNT)
            return
        }
        val root = rootFragmentListener?.f3(index) ?: return
        stack.clear()
        val transaction = fragmentManager.beginTransaction()
        val tag = nextTag(root)
        transaction.add(containerId, root, tag)
        commit(transaction, false)
        stack.add(tag)
        transactionListener?.Q2(root, index)
    }

    /** pushFragment: the current fragment is detached and the new one added on top. */
    fun y(fragment: Fragment?, options: c.f.a.d.a?) {
        if (fragment == null) return
        val transaction = fragmentManager.beginTransaction()
        options?.transition?.let { transaction.setTransition(it) }
        m()?.let { transaction.detach(it) }
        val tag = nextTag(fragment)
        transaction.add(containerId, fragment, tag)
        commit(transaction, options?.allowStateLoss ?: false)
        stack.add(tag)
        transactionListener?.n2(fragment, e.PUSH)
    }

    /** popFragment: the top fragment is removed and the one under it attached again. */
    fun v(): Boolean {
        if (r()) {
            throw UnsupportedOperationException("You can not pop the root fragment.")
        }
        val transaction = fragmentManager.beginTransaction()
        m()?.let { transaction.remove(it) }
        stack.removeAt(stack.size - 1)
        val current = fragmentManager.findFragmentByTag(stack.last())
        current?.let { transaction.attach(it) }
        commit(transaction, false)
        transactionListener?.n2(current, e.POP)
        return true
    }

    /** isRootFragment */
    fun r(): Boolean = stack.size <= 1

    /** currentFrag */
    fun m(): Fragment? = stack.lastOrNull()?.let { fragmentManager.findFragmentByTag(it) }

    /** onSaveInstanceState */
    fun t(outState: Bundle) {
        outState.putStringArrayList(KEY_STACK, ArrayList(stack))
        outState.putInt(KEY_TAG_COUNT, tagCount)
    }

    private fun nextTag(fragment: Fragment): String = fragment.javaClass.name + (++tagCount)

    private fun commit(transaction: FragmentTransaction, allowStateLoss: Boolean) {
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
        fragmentManager.executePendingTransactions()
    }

    private companion object {
        const val KEY_STACK = "fragnav.stack"
        const val KEY_TAG_COUNT = "fragnav.tag_count"
    }
}
