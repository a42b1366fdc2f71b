// Stand-in for FragNav's FragNavController (com.ncapdevi.fragnav, not served): a stack of fragments in one
// container, pushed and popped with FragmentManager transactions.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    /** getRootFragment gives the root fragment of a tab. */
    interface RootFragmentListener {
        fun getRootFragment(index: Int): Fragment
    }

    /** onFragmentTransaction after a push or pop, onTabTransaction after a tab is shown. */
    interface TransactionListener {
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
        fun onTabTransaction(fragment: Fragment?, index: Int)
    }

    enum class TransactionType { PUSH, POP }

    var rootFragmentListener: RootFragmentListener? = null
    var transactionListener: TransactionListener? = null
    /**
     * This stub keeps a single stack. FragNav keeps one stack per tab, but here the index given to
     * initialize only chooses the root fragment.
     */
    private val stack = ArrayList<String>()
    private var tagCount = 0

    /**
     * Restores the saved stack, or shows the root fragment of the tab. The restored
     * fragments are the ones the FragmentManager brought back under the saved tags.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        val saved = savedInstanceState?.getStringArrayList(KEY_STACK)
        if (saved != null && saved.isNotEmpty()) {
            stack.clear()
            stack.addAll(saved)
            tagCount = savedInstanceState.getInt(KEY_TAG_COUNT)
            return
        }
        val root = rootFragmentListener?.getRootFragment(index) ?: return
        stack.clear()
        val transaction = fragmentManager.beginTransaction()
        val tag = nextTag(root)
        transaction.add(containerId, root, tag)
        commit(transaction, false)
        stack.add(tag)
        transactionListener?.onTabTransaction(root, index)
    }

    /** The current fragment is detached and the new one added on top. */
    fun pushFragment(fragment: Fragment?, options: FragNavTransactionOptions?) {
        if (fragment == null) return
        val transaction = fragmentManager.beginTransaction()
        options?.transition?.let { transaction.setTransition(it) }
        currentFrag?.let { transaction.detach(it) }
        val tag = nextTag(fragment)
        transaction.add(containerId, fragment, tag)
        commit(transaction, options?.allowStateLoss ?: false)
        stack.add(tag)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /** The top fragment is removed and the one under it attached again. */
    fun popFragment(): Boolean {
        if (isRootFragment) {
            throw UnsupportedOperationException("You can not pop the root fragment.")
        }
        val transaction = fragmentManager.beginTransaction()
        currentFrag?.let { transaction.remove(it) }
        stack.removeAt(stack.size - 1)
        val current = fragmentManager.findFragmentByTag(stack.last())
        current?.let { transaction.attach(it) }
        commit(transaction, false)
        transactionListener?.onFragmentTransaction(current, TransactionType.POP)
        return true
    }

    val isRootFragment: Boolean
        get() = stack.size <= 1

    val currentFrag: Fragment?
        get() = stack.lastOrNull()?.let { fragmentManager.findFragmentByTag(it) }

    fun onSaveInstanceState(outState: Bundle) {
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
