package internal;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a tracker configuration resource: {@code <string>} and {@code <bool>} entries named
 * {@code ga_trackingId} and {@code ga_reportUncaughtExceptions}.
 */
public class TrackerRequest {
  private final TrackerRegistry registry;

  public TrackerRequest(TrackerRegistry registry) {
    this.registry = registry;
  }

  /** Returns the settings, or null when the resource cannot be read. */
  public Hit load(int xmlResId) {
    Hit hit = new Hit();
    try (XmlResourceParser parser = registry.getContext().getResources().getXml(xmlResId)) {
      // Visits every start tag in the document; all other events are skipped.
      for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event != XmlPullParser.START_TAG) {
          continue;
        }
        String name = parser.getAttributeValue(null, "name");
        // Tags without a name attribute, such as the root element, are skipped.
        if (name == null) {
          continue;
        }
        // nextText reads the text of an element that holds only text, and trim drops whitespace
        // around it.
        String value = parser.nextText().trim();
        switch (name) {
          case "ga_trackingId":
            hit.trackingId = value;
            break;
          case "ga_reportUncaughtExceptions":
            // Only "true", in any case, gives true; any other text gives false.
            hit.reportUncaughtExceptions = Boolean.parseBoolean(value);
            break;
          default:
            Logger.log("Unknown tracker setting: " + name);
        }
      }
      return hit;
    } catch (Exception e) {
      Logger.log("Cannot read the tracker configuration: " + e);
      // null on any failure, including a resource that doesn't exist.
      return null;
    }
  }
}
