package kml;

import com.nokia.maps.kml.Document;
import com.nokia.maps.kml.LinearRing;
import com.nokia.maps.kml.PlaceMark;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads KML with the SAX parser into a DocumentFeature: folders, Point and Polygon placemarks,
 * Styles (IconStyle, PolyStyle) and StyleMaps. Each call has its own handler, so one parser
 * serves every thread.
 */
public final class KmlParser {

    /**
     * @param in the KML data
     * @param baseUrl put before relative icon hrefs, or null to keep them as written
     */
    public Document parse(InputStream in, String baseUrl) throws SAXException,
            ParserConfigurationException, IOException {
        if (in == null) {
            throw new IOException("No KML data");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Element names are matched by local name, which only a namespace-aware parser gives.
        factory.setNamespaceAware(true);
        Handler handler = new Handler(baseUrl);
        factory.newSAXParser().parse(in, handler);
        return handler.document();
    }

    private static final class Handler extends DefaultHandler {

        private final String baseUrl;
        /** Names of the open elements, innermost last. */
        private final Vector names = new Vector();
        /** The open Document and Folder features, innermost last. */
        private final Vector containers = new Vector();
        private final StringBuffer text = new StringBuffer();
        private DocumentFeature document;

        /** Fields of the open Placemark, and its geometry ("Point" or "Polygon") once known. */
        private FeatureBase placemark;
        private String geometry;
        private String coordinates;
        private LinearRing outerBoundary;
        private final Vector innerBoundaries = new Vector();

        private Hashtable extendedData;
        private String dataName;

        private StyleData style;
        /** The open IconStyle or PolyStyle. */
        private ColorStyleData colorStyle;
        private StyleMapData styleMap;
        private String pairKey;
        private String pairUrl;
        private int inlineStyles;

        Handler(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /**
         * The Document element; KML without one gets an empty document.
         */
        DocumentFeature document() {
            if (document == null) {
                document = new DocumentFeature(null);
            }
            return document;
        }

        /**
         * Name of the open element up levels above the innermost one, or "".
         */
        private String at(int up) {
            int i = names.size() - 1 - up;
            return i < 0 ? "" : (String) names.elementAt(i);
        }

        private FeatureBase container() {
            return containers.isEmpty() ? document() : (FeatureBase) containers.lastElement();
        }

        /**
         * The feature that a field element inside parent belongs to, or null.
         */
        private FeatureBase feature(String parent) {
            if ("Placemark".equals(parent)) {
                return placemark;
            }
            if ("Document".equals(parent) || "Folder".equals(parent)) {
                return container();
            }
            return null;
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) {
            String parent = at(0);
            String id = atts.getValue("id");
            text.setLength(0);

            if ("Document".equals(localName)) {
                if (document == null) {
                    document = new DocumentFeature(id);
                }
                containers.addElement(document);
            } else if ("Folder".equals(localName)) {
                FolderFeature folder = new FolderFeature(id);
                FeatureBase c = container();
                if (c instanceof FolderFeature) {
                    ((FolderFeature) c).addFolder(folder);
                } else {
                    ((DocumentFeature) c).addFolder(folder);
                }
                containers.addElement(folder);
            } else if ("Placemark".equals(localName)) {
                placemark = new FeatureBase(id, "Placemark");
                geometry = null;
                coordinates = null;
                outerBoundary = null;
                innerBoundaries.removeAllElements();
            } else if (("Point".equals(localName) || "Polygon".equals(localName)) && "Placemark".equals(parent)) {
                geometry = localName;
            } else if ("ExtendedData".equals(localName)) {
                extendedData = new Hashtable();
            } else if ("Data".equals(localName)) {
                dataName = atts.getValue("name");
            } else if ("Style".equals(localName)) {
                // A Style inside a Placemark or a StyleMap Pair is stored with the others and
                // referred to by its id, made up when it has none.
                if ("Placemark".equals(parent) || "Pair".equals(parent)) {
                    if (id == null) {
                        id = "inline-style-" + (++inlineStyles);
                    }
                    if ("Pair".equals(parent)) {
                        pairUrl = "#" + id;
                    } else {
                        placemark.setStyleUrl("#" + id);
                    }
                }
                style = new StyleData(id);
            } else if ("IconStyle".equals(localName)) {
                IconStyleData iconStyle = new IconStyleData();
                // Until an href names its image, the icon has none: the standard marker is shown.
                iconStyle.setIcon(new IconResource());
                style.setIconStyle(iconStyle);
                colorStyle = iconStyle;
            } else if ("PolyStyle".equals(localName)) {
                colorStyle = new ColorStyleData();
                style.setPolyStyle(colorStyle);
            } else if ("hotSpot".equals(localName) && "IconStyle".equals(parent)) {
                ((IconStyleData) colorStyle).setHotSpot(new HotSpotData(atts.getValue("x"),
                        atts.getValue("y"), atts.getValue("xunits"), atts.getValue("yunits")));
            } else if ("StyleMap".equals(localName)) {
                styleMap = new StyleMapData(id);
            } else if ("Pair".equals(localName)) {
                pairKey = null;
                pairUrl = null;
            }
            names.addElement(localName);
        }

        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        /**
         * Text is used by the parent it appears in, so the same name elsewhere (a color in a
         * LineStyle, the coordinates of a LineString) changes nothing.
         */
        public void endElement(String uri, String localName, String qName) {
            names.removeElementAt(names.size() - 1);
            String parent = at(0);
            String value = text.toString().trim();
            FeatureBase feature = feature(parent);

            if ("name".equals(localName) && feature != null) {
                feature.setName(value);
            } else if ("description".equals(localName) && feature != null) {
                feature.setDescription(value);
            } else if ("address".equals(localName) && feature != null) {
                feature.setAddress(value);
            } else if ("phoneNumber".equals(localName) && feature != null) {
                feature.setPhoneNumber(value);
            } else if (("Snippet".equals(localName) || "snippet".equals(localName)) && feature != null) {
                feature.setSnippet(value);
            } else if ("styleUrl".equals(localName)) {
                // Styles are found by "#id", so "styles.kml#pin" is kept as "#pin".
                String ref = value.substring(Math.max(0, value.indexOf('#')));
                if ("Pair".equals(parent)) {
                    pairUrl = ref;
                } else if (feature != null) {
                    feature.setStyleUrl(ref);
                }
            } else if ("value".equals(localName) && "Data".equals(parent)) {
                extendedData.put(dataName, value);
            } else if ("ExtendedData".equals(localName) && feature != null) {
                feature.setExtendedData(extendedData);
            } else if ("coordinates".equals(localName)) {
                if ("Point".equals(parent) && "Placemark".equals(at(1))) {
                    coordinates = value;
                } else if ("LinearRing".equals(parent) && "Polygon".equals(at(2)) && "Placemark".equals(at(3))) {
                    if ("outerBoundaryIs".equals(at(1))) {
                        outerBoundary = new LinearRingData(value);
                    } else if ("innerBoundaryIs".equals(at(1))) {
                        innerBoundaries.addElement(new LinearRingData(value));
                    }
                }
            } else if ("color".equals(localName) && ("IconStyle".equals(parent) || "PolyStyle".equals(parent))) {
                colorStyle.setColor(value);
            } else if ("scale".equals(localName) && "IconStyle".equals(parent)) {
                ((IconStyleData) colorStyle).setScale(value);
            } else if ("href".equals(localName) && "Icon".equals(parent) && "IconStyle".equals(at(1))) {
                IconResource icon = new IconResource();
                // A relative href is taken from the folder of the KML file.
                icon.setHref(baseUrl != null && value.indexOf("://") < 0 ? baseUrl + value : value);
                ((IconStyleData) colorStyle).setIcon(icon);
            } else if ("Style".equals(localName)) {
                // Folders have no style table: every style goes to the document.
                document().addStyle(style);
                style = null;
            } else if ("key".equals(localName) && "Pair".equals(parent)) {
                pairKey = value;
            } else if ("Pair".equals(localName)) {
                styleMap.setStyleUrl(pairKey, pairUrl);
            } else if ("StyleMap".equals(localName)) {
                document().addStyleMap(styleMap);
                styleMap = null;
            } else if ("Placemark".equals(localName)) {
                addPlaceMark();
            } else if ("Document".equals(localName) || "Folder".equals(localName)) {
                containers.removeElementAt(containers.size() - 1);
            }
        }

        /**
         * Only Point and Polygon placemarks are kept, the two kinds the map side draws.
         */
        private void addPlaceMark() {
            PlaceMark done = null;
            if ("Point".equals(geometry) && coordinates != null) {
                done = new PointFeature(placemark, coordinates);
            } else if ("Polygon".equals(geometry) && outerBoundary != null) {
                LinearRing[] inner = new LinearRing[innerBoundaries.size()];
                innerBoundaries.copyInto(inner);
                done = new PolygonFeature(placemark, outerBoundary, inner);
            }
            if (done != null) {
                FeatureBase c = container();
                if (c instanceof FolderFeature) {
                    ((FolderFeature) c).addPlaceMark(done);
                } else {
                    ((DocumentFeature) c).addPlaceMark(done);
                }
            }
            placemark = null;
        }
    }
}
