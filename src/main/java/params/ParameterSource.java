package params;

import java.util.Map;

/** Something that adds its fields to a hit, each name starting with the given prefix. */
public interface ParameterSource {
  /**
   * Every key in the returned map starts with prefix.
   */
  Map<String, String> toParams(String prefix);
}
