// Stand-in for FragNav's FragNavTransactionOptions (com.ncapdevi.fragnav, not served): the transition and
// whether state loss is allowed.
package com.ncapdevi.fragnav

class FragNavTransactionOptions private constructor(val transition: Int?, val allowStateLoss: Boolean) {

    class Builder internal constructor() {
        private var transition: Int? = null
        private var allowStateLoss = false

        fun transition(transition: Int): Builder {
            this.transition = transition
            return this
        }

        fun allowStateLoss(allowStateLoss: Boolean): Builder {
            this.allowStateLoss = allowStateLoss
            return this
        }

        fun build(): FragNavTransactionOptions = FragNavTransactionOptions(transition, allowStateLoss)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
