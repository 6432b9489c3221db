/*
 * Builds indexed hit parameter names by appending the index to a fixed prefix; for example,
 * customDimensionKey(3) gives "&cd3" and productKey(2) gives "&pr2".
 */
package analytics.tracker;

/**
 * Names of the indexed hit parameters.
 */
final class ParameterKeys {
  private ParameterKeys() {}

  static String promotionKey(int index) {
    return "&promo" + index;
  }

  static String productKey(int index) {
    return "&pr" + index;
  }

  static String productListKey(int index) {
    return "&il" + index;
  }

  static String productInListKey(int index) {
    return "pi" + index;
  }

  static String customDimensionKey(int index) {
    return "&cd" + index;
  }
}
