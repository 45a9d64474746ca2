/*
 * Supplies map tiles by building a tile URL from the scheme, which also serves as the provider
 * name. It decodes the fetched bytes into an image and passes a validity of one day to
 * MapUrlProvider.
 */
package com.nokia.maps.impl.map;

import com.nokia.maps.impl.url.NokiaMapTileURL;
import com.nokia.maps.map.MapUrlProvider;

import javax.microedition.lcdui.Image;

public class NokiaMapsProvider extends MapUrlProvider {
  final private String scheme;
  /**
   * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
   */
  private static final long MAP_VALIDITY = 24 * 60 * 60 * 1000L;

  public NokiaMapsProvider(final String scheme, final int tileSize) {
    super(tileSize, MAP_VALIDITY);
    this.scheme = scheme;
  }

  public boolean isTileSupported(int column, int row, int zoom) {
    return true;
  }

  public String getName() {
    return scheme;
  }

  public String getTileUrl(int column, int row, int zoom) {
      NokiaMapTileURL url = new NokiaMapTileURL();
      url.appendScheme(scheme);
      url.appendMapTileService(column, row, zoom, getResolution());
      return url.toString();
  }

  public final Image decode(byte[] data) {
      // The whole byte array is decoded, starting at offset 0.
      return ImageHelpers.getInstance().createImage(data, 0, data.length);
  }
}
