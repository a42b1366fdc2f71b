// Stand-in for FragNav's FragNavTransactionOptions (not served) under its short names: the transition and
// whether state loss is allowed.
package c.f.a.d

class a private constructor(val transition: Int?, val allowStateLoss: Boolean) {

    /** FragNavTransactionOptions.Builder */
    class Builder internal constructor() {
        private var transition: Int? = null
        private var allowStateLoss = false

        /** transition */
        fun m(transition: Int): Builder {
            this.transition = transition
            return this
        }

        /** allowStateLoss */
        fun a(allowStateLoss: Boolean): Builder {
            this.allowStateLoss = allowStateLoss
            return this
        }

        /** build */
        fun b(): a = a(transition, allowStateLoss)
    }

    companion object {
        /** newBuilder */
        fun a(): Builder = Builder()
    }
}
