/*
 * Declares four no-argument callbacks that an implementer receives for outcome notifications.
 */
package com.dornetra.csv;

public interface CsvCallbacks {
  void onSuccess();
  void onFinish();
  void onError();
  void onRetry();
}
