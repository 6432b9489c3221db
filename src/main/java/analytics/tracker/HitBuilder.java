package analytics.tracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.DimensionSource;
import params.ParameterSource;
import internal.Logger;

/**
 * Builds a set of String name-value pairs for a hit.
 */
public class HitBuilder<T extends HitBuilder> {
  /**
   * Plain fields keyed by parameter name; a later set of the same name replaces the earlier value.
   */
  private Map<String, String> params;
  private Map<String, List<ParameterSource>> productLists;

  private List<DimensionSource> promotions;

  private List<ParameterSource> products;

  protected HitBuilder() {
    params = new HashMap<>();
    productLists = new HashMap<>();
    promotions = new ArrayList<>();
    products = new ArrayList<>();
  }

  /**
   * Returns a new map, so later builder calls do not change it. Promotions, then products,
   * then product lists are added in that order, and a later entry overwrites an earlier one with
   * the same key.
   */
  public Map<String, String> build() {
    Map<String, String> builtMap = new HashMap<>(params);
    int index = 1;

    for (DimensionSource promotion : promotions) {
      // Indices start at 1.
      Map<String, String> promotionMap = promotion.toParams(ParameterKeys.promotionKey(index));
      builtMap.putAll(promotionMap);
      index++;
    }

    index = 1;
    for (ParameterSource product : products) {
      // Indices start at 1.
      Map<String, String> productMap = product.toParams(ParameterKeys.productKey(index));
      builtMap.putAll(productMap);
      index++;
    }

    // Each product list gets a 1-based list index, and each product within it gets its own 1-based
    // index, for example list 2, product 3. HashMap order decides which list gets which index.
    index = 1;
    String productListKey;
    for (Map.Entry<String, List<ParameterSource>> productListEntry : productLists.entrySet()) {
      List<ParameterSource> productsList = productListEntry.getValue();
      productListKey = ParameterKeys.productListKey(index);

      int productIndex = 1;
      for (ParameterSource product : productsList) {
        // Product indices start at 1 within each list.
        String productIndexStr =
            String.valueOf(productListKey).concat(String.valueOf(ParameterKeys.productInListKey(productIndex)));
        builtMap.putAll(product.toParams(productIndexStr));
        productIndex++;
      }

      // The list name is added only when it is not null or empty, so an unnamed list sends
      // products without a name.
      if (!TextUtils.isEmpty(productListEntry.getKey())) {
        String productListName = String.valueOf(productListKey).concat("nm");
        builtMap.put(productListName, productListEntry.getKey());
      }

      index++;
    }

    return builtMap;
  }

  /**
   * Sets a custom dimension field.
   *
   * @param customDimensionNumber the custom dimension number.
   * @param dimension the custom dimension's String value.
   * @return this, for chaining.
   */
  public T setCustomDimension(int customDimensionNumber, String dimension) {
    set(ParameterKeys.customDimensionKey(customDimensionNumber), dimension);
    return (T) this;
  }

  /**
   * A null name is logged and dropped rather than stored; a null value is stored as is.
   */
  public final T set(String paramName, String paramValue) {
    if (paramName != null) {
      params.put(paramName, paramValue);
    } else {
      Logger.log("HitBuilder.set() called with a null paramName.");
    }

    return (T) this;
  }
}
