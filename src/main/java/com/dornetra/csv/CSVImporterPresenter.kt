/*
 * Turns import progress and outcome into CsvCallbacks calls, with each method making its one or
 * two calls in a fixed order.
 */
package com.dornetra.csv

class CSVImporterPresenter(private val view: CsvCallbacks, private val model: CsvRow) {
  fun showResult() {
    view.onError()
    view.onFinish()
  }

  fun showError() {
    view.onError()
    view.onSuccess()
  }

  fun showImporting() {
    view.onRetry()
  }
}
