package analytics.tracker;

/**
 * Names of the indexed hit parameters.
 */
final class ParameterKeys {
  private ParameterKeys() {}

  static String dimensionKey(int index) {
    return "&promo" + index;
  }

  static String metricKey(int index) {
    return "&pr" + index;
  }

  static String productListKey(int index) {
    return "&il" + index;
  }

  static String productKey(int index) {
    return "pi" + index;
  }

  static String customDimensionKey(int index) {
    return "&cd" + index;
  }
}
