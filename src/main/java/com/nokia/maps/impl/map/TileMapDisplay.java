package com.nokia.maps.impl.map;

import com.nokia.maps.common.GeoBoundingBox;
import com.nokia.maps.common.GeoCoordinate;
import com.nokia.maps.core.MapMath;
import com.nokia.maps.impl.MapTileListener;
import com.nokia.maps.impl.map.data.Region;
import com.nokia.maps.impl.map.data.TileMapData;
import com.nokia.maps.impl.map.object.MapObjectImpl;
import com.nokia.maps.map.MapComponent;
import com.nokia.maps.map.MapDisplay;
import com.nokia.maps.map.MapDisplayState;
import com.nokia.maps.map.MapListener;
import com.nokia.maps.map.MapObject;
import com.nokia.maps.map.MapProvider;
import com.nokia.maps.map.MapSchemeListener;
import com.nokia.maps.map.Point;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The MapDisplay of MapFactoryImpl: a map of tiles.
 * <p>
 * The view (centre, zoom, size) is kept in a TileMapData. After each change the MapUpdater
 * thread works out the tiles on display (DisplayedTiles) and queues the missing ones in the
 * TileFetcher, nearest to the centre first. A tile is built layer by layer: the base map
 * (level 0), then each overlay (levels 1..n) blended over it, and last the map objects drawn by
 * the MapObjectProvider. Until it is complete a tile shows its previous image, the layers it
 * has so far, or grey.
 * <p>
 * The schemes and the zoom range come from Copyright's map info download; the base map is set
 * to the normal scheme when they arrive, unless the MIDlet has set one already.
 */
public class TileMapDisplay extends MapDisplay implements MapTileListener, ObjectListener, CopyrightListener {

    /** The zoom range until the map info tells the real one. */
    private static final int MIN_ZOOM = 0;
    private static final int MAX_ZOOM = 20;
    /** Tiles held in the memory cache, and the number of loader threads. */
    private static final int MEMORY_TILES = 20;
    private static final int LOADERS = 2;
    /**
     * The persistent cache takes no more tiles once free space on its file system falls below
     * this percentage (FileCache accepts 10..90).
     */
    private static final int MIN_FREE_PERCENTAGE = 10;
    /** The least tile limit FileCache accepts; a smaller maxtiles is raised to it. */
    private static final int MIN_CACHE_TILES = 255;
    /** Fills the view where there is no map, above and below the poles. */
    private static final int NO_MAP_COLOR = 0xb0b0b0;
    private static final Font COPYRIGHT_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private final int tileSize;
    private volatile TileMapData mapData;
    /**
     * The centre as set, kept while the view is only zoomed about it or resized: the view holds
     * it in whole pixels of its zoom level, too coarse to zoom in from a low level.
     */
    private GeoCoordinate center;
    private final DisplayedTiles displayedTiles = new DisplayedTiles();
    private final MapComponents components = new MapComponents();
    private final BaseProvidersHandler providers = new BaseProvidersHandler();
    private final MapContainerImpl root;
    private volatile MapObjectProvider objectProvider;
    private final TileFetcher fetcher;
    private final MapUpdater updater;
    private final Copyright copyright;

    /** The base map at index 0 (null until one is set), then the overlays. Replaced, never changed. */
    private volatile MapProvider[] layers = new MapProvider[1];
    private volatile MapListener listener;
    private MapSchemeListener schemeListener;
    /** Whether Copyright knows the base map's scheme. */
    private volatile boolean hasCopyright;
    private volatile String copyrightText = "";
    /** The last error while no listener was set: message, Throwable and Boolean critical. */
    private Object[] pendingError;
    /** Set once onMapContentComplete has been sent for the tiles queued last. */
    private boolean completeSent;

    /**
     * @param width      width of the view in pixels
     * @param height     height of the view in pixels
     * @param resolution tile size, 128 or 256, or MAP_RESOLUTION_AUTO for 256 on views with a side
     *                   of 256 pixels or more and 128 on smaller ones
     */
    public TileMapDisplay(int width, int height, int resolution) {
        if (MAP_RESOLUTION_AUTO == resolution) {
            resolution = Math.max(width, height) >= MAP_RESOLUTION_256_x_256 ? MAP_RESOLUTION_256_x_256 : MAP_RESOLUTION_128_x_128;
        }
        tileSize = resolution;
        // Before the providers are made: they take the tile size from MapData.
        mapData = new TileMapData(MIN_ZOOM, MAX_ZOOM, tileSize);
        mapData.resize(width, height);
        centerMap(new GeoCoordinate(0, 0, Float.NaN));
        root = new MapContainerImpl(this);
        objectProvider = new MapObjectProvider(root, tileSize, MAX_ZOOM);
        fetcher = new TileFetcher(this, MEMORY_TILES, LOADERS);
        fetcher.renable();
        updater = new MapUpdater(this);
        updater.start();
        updater.downloadTiles();
        copyright = Copyright.getInstance();
        copyright.doInit(this);
    }

    // ---------------------------------------------------------------- view

    public int getWidth() {
        return mapData.getWidth();
    }

    public int getHeight() {
        return mapData.getHeight();
    }

    public int getResolution() {
        return tileSize;
    }

    public int getZoomLevel() {
        return mapData.getZoom();
    }

    public double getMinZoomLevel() {
        return mapData.getMinZoom();
    }

    public double getMaxZoomLevel() {
        return TileMapData.getMaxZoom();
    }

    /**
     * Zooms to the level nearest to zoom within the zoom range, keeping the map point at (x, y)
     * from the centre of the view in its place.
     */
    public void setZoomLevel(double zoom, int x, int y) {
        boolean changed;
        synchronized (this) {
            int z = zoomInRange(zoom);
            changed = z != mapData.getZoom();
            if (changed && 0 == x && 0 == y) {
                GeoCoordinate c = getCenter();
                mapData.setZoom(z);
                centerMap(c);
            } else if (changed) {
                GeoCoordinate anchor = mapData.getGeoCoordinate(getWidth() / 2 + x, getHeight() / 2 + y);
                mapData.setZoom(z);
                mapData.centerMap(anchor);
                mapData.moveMap(-x, -y);
                center = null;
            }
            if (changed) {
                zoomChanged();
            }
        }
        if (changed) {
            viewChanged(true);
        }
    }

    /** The whole level nearest to zoom, within the zoom range. */
    private int zoomInRange(double zoom) {
        return Math.max((int) getMinZoomLevel(), Math.min((int) getMaxZoomLevel(), MapMath.round(zoom)));
    }

    /**
     * Moves the map by to - from, without animation, as drag does.
     */
    public void pan(Point from, Point to) {
        drag(from, to);
    }

    public void drag(Point from, Point to) {
        synchronized (this) {
            mapData.moveMap(to.getX() - from.getX(), to.getY() - from.getY());
            center = null;
        }
        viewChanged(false);
    }

    public synchronized GeoCoordinate getCenter() {
        if (null != center) {
            return center;
        }
        return mapData.getGeoCoordinate(getWidth() / 2, getHeight() / 2);
    }

    public void setCenter(GeoCoordinate gc) {
        synchronized (this) {
            centerMap(gc);
        }
        viewChanged(false);
    }

    private void centerMap(GeoCoordinate gc) {
        mapData.centerMap(gc);
        center = gc;
    }

    /**
     * Shows the box at the highest zoom level at which it fits in the view, without animation.
     */
    public void zoomTo(GeoBoundingBox boundingBox, boolean animate) {
        // The box's share of the world's width and height.
        double w = boundingBox.getWidth() / 360;
        double top = MapMath.getYFromLatitude(boundingBox.getTopLeft().getLatitude());
        double bottom = MapMath.getYFromLatitude(boundingBox.getBottomRight().getLatitude());
        double h = (top - bottom) / 2;
        int zoom = (int) getMaxZoomLevel();
        while (zoom > getMinZoomLevel() && (w * (tileSize << zoom) > getWidth() || h * (tileSize << zoom) > getHeight())) {
            zoom--;
        }
        // Centred halfway between top and bottom in the projection, where the height was measured.
        GeoCoordinate c = new GeoCoordinate(MapMath.getLatitudeFromY((top + bottom) / 2), boundingBox.getCenter().getLongitude(), Float.NaN);
        setState(new MapDisplayState(c, zoom));
    }

    public synchronized Point geoToPixel(GeoCoordinate geo) {
        return mapData.getViewPixel(geo);
    }

    public synchronized GeoCoordinate pixelToGeo(Point pixel) {
        return mapData.getGeoCoordinate(pixel.getX(), pixel.getY());
    }

    public synchronized MapDisplayState getState() {
        return new MapDisplayState(getCenter(), getZoomLevel());
    }

    public void setState(MapDisplayState state) {
        boolean zoomChanged;
        synchronized (this) {
            int z = zoomInRange(state.getZoomLevel());
            zoomChanged = z != mapData.getZoom();
            mapData.setZoom(z);
            centerMap(state.getCenter());
            if (zoomChanged) {
                zoomChanged();
            }
        }
        viewChanged(zoomChanged);
    }

    public synchronized GeoBoundingBox getBoundingBox() {
        return mapData.getBoundingBox();
    }

    /**
     * Gives the view a new size around the same centre. The components are attached again, so
     * that they place themselves in the new size.
     */
    public void resize(int width, int height) {
        synchronized (this) {
            GeoCoordinate c = getCenter();
            mapData.resize(width, height);
            centerMap(c);
        }
        MapComponent[] mc = components.copy();
        for (int i = 0; i < mc.length; i++) {
            mc[i].attach(this);
        }
        viewChanged(false);
    }

    /**
     * The map info gives the zoom range: the map data is made again for it.
     */
    private synchronized void setZoomRange(int minZoom, int maxZoom) {
        if (minZoom == mapData.getMinZoom() && maxZoom == TileMapData.getMaxZoom()) {
            return;
        }
        GeoCoordinate c = getCenter();
        int zoom = Math.max(minZoom, Math.min(maxZoom, mapData.getZoom()));
        TileMapData data = new TileMapData(minZoom, maxZoom, tileSize);
        data.resize(getWidth(), getHeight());
        data.setZoom(zoom);
        mapData = data;
        centerMap(c);
        objectProvider = new MapObjectProvider(root, tileSize, maxZoom);
    }

    /**
     * Drops the downloads of the old zoom level. Called holding this display's lock, so that no
     * tile of the new level is queued before.
     */
    private void zoomChanged() {
        fetcher.cancelAll();
        fetcher.onZoomLevelChange();
    }

    private void viewChanged(boolean zoomChanged) {
        updater.downloadTiles();
        updater.updateComponents(zoomChanged);
    }

    // ---------------------------------------------------------------- tiles

    /**
     * Called by the MapUpdater: brings the displayed tiles in line with the view and queues the
     * first layer of every tile that needs one.
     */
    void startDownloading() {
        Vector tiles = new Vector();
        TileMapData data;
        // Under the lock, so that the view and the layers don't change meanwhile.
        synchronized (this) {
            data = mapData;
            data.calculateRequiredMapTiles(tiles);
            displayedTiles.update(tiles, this);
            MapProvider[] l = layers;
            if (null != l[0]) {
                // Farthest first: the fetcher takes the last queued tile first.
                MapDisplayTile[] sorted = displayedTiles.copySorted();
                for (int i = 0; i < sorted.length; i++) {
                    MapDisplayTile tile = sorted[i];
                    if (tile.restartDownload()) {
                        completeSent = false;
                        if (l[0].isTileSupported(tile.getColumn(), tile.getRow(), tile.getZoom())) {
                            fetcher.addNoNotfiy(new MapTile(l[0], tile.getColumn(), tile.getRow(), tile.getZoom(), 0));
                        } else {
                            layerDone(tile, ImageHelpers.getInstance().getBgTileImage(tileSize), 0, l);
                        }
                    }
                }
                fetcher.notifyWorkers();
            }
        }
        if (hasCopyright && copyright.areAvailable()) {
            copyrightText = copyright.update(data);
        }
        contentUpdated();
    }

    void doUpdateComponents(boolean zoomChanged) {
        components.doUpdateComponents(zoomChanged);
    }

    /**
     * A layer of a tile has come in. Tiles of a base map or overlay no longer shown, and tiles
     * that are not waiting for this layer, are dropped.
     */
    public void updateTile(MapTile mapTile, byte[] data) throws InterruptedException {
        int level = mapTile.getLevel();
        Image image = mapTile.getProvider().decode(data);
        // Under the lock, so that the layers don't change meanwhile.
        synchronized (this) {
            MapProvider[] l = layers;
            if (level >= l.length || l[level] != mapTile.getProvider()) {
                return;
            }
            Vector tiles = displayedTiles.findDisplayTile(mapTile);
            for (int i = 0; i < tiles.size(); i++) {
                MapDisplayTile tile = (MapDisplayTile) tiles.elementAt(i);
                if (tile.getLevelRendered() == level - 1) {
                    layerDone(tile, 0 == level ? image : ImageHelpers.getInstance().alphaBlendImages(tile.getImage(), image), level, l);
                }
            }
        }
        contentUpdated();
    }

    /**
     * The tile shows the layers up to level in image: queues the next overlay that has the tile,
     * or draws the map objects on it and completes it.
     */
    private void layerDone(MapDisplayTile tile, Image image, int level, MapProvider[] l) {
        int next = level + 1;
        while (next < l.length && !l[next].isTileSupported(tile.getColumn(), tile.getRow(), tile.getZoom())) {
            next++;
        }
        if (next < l.length) {
            tile.setImage(image, next - 1);
            fetcher.add(new MapTile(l[next], tile.getColumn(), tile.getRow(), tile.getZoom(), next));
        } else {
            tile.setFinalImage(objectProvider.blendOntoTile(tile, image), level);
        }
    }

    /**
     * The fetcher has stopped at this failed tile (null when the MapUpdater has died); reconnect
     * starts again.
     */
    public void tileError(MapTile mapTile, Throwable e) {
        mapError(null == mapTile ? "Map update failed" : "Map tile download failed", e, null == mapTile);
    }

    /**
     * Downloads again what failed: the tiles not complete, and the map info and copyrights if
     * they are not in.
     */
    public void reconnect() {
        MapDisplayTile[] tiles = displayedTiles.copy();
        for (int i = 0; i < tiles.length; i++) {
            if (!tiles[i].isComplete()) {
                tiles[i].forceReload();
            }
        }
        fetcher.renable();
        if (!copyright.areAvailable()) {
            copyright.doInit(this);
        }
        updater.downloadTiles();
    }

    void removeFromQueue(Vector mapDisplayTiles) {
        fetcher.removeMapTiles(mapDisplayTiles);
    }

    public void renderMap(Graphics g) {
        g.setColor(NO_MAP_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
        MapDisplayTile[] tiles = displayedTiles.copy();
        for (int i = 0; i < tiles.length; i++) {
            Image image = tiles[i].getDisplayImage();
            if (null == image) {
                image = ImageHelpers.getInstance().getBgTileImage(tileSize);
            }
            g.drawImage(image, tiles[i].getX(), tiles[i].getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the copyright text of the view in the bottom left corner.
     */
    public void renderWatermark(Graphics g) {
        String text = copyrightText;
        if (0 < text.length()) {
            Font oldFont = g.getFont();
            g.setFont(COPYRIGHT_FONT);
            g.setColor(0xffffff);
            g.drawString(text, 3, getHeight() - 1, Graphics.LEFT | Graphics.BOTTOM);
            g.setColor(0);
            g.drawString(text, 2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
            g.setFont(oldFont);
        }
    }

    /**
     * An error that came while no listener was set, such as a refused first download, reaches
     * the listener when it is set.
     */
    public void setMapListener(MapListener mapListener) {
        Object[] error;
        synchronized (this) {
            listener = mapListener;
            error = pendingError;
            pendingError = null;
        }
        if (null != mapListener && null != error) {
            mapListener.onMapUpdateError((String) error[0], (Throwable) error[1], ((Boolean) error[2]).booleanValue());
        }
    }

    /**
     * Tells the listener that the map has changed, and once all displayed tiles are complete,
     * that it is complete.
     */
    private void contentUpdated() {
        MapListener l = listener;
        if (null == l) {
            return;
        }
        l.onMapContentUpdated();
        MapDisplayTile[] tiles = displayedTiles.copy();
        for (int i = 0; i < tiles.length; i++) {
            if (!tiles[i].isComplete()) {
                return;
            }
        }
        boolean send;
        synchronized (this) {
            send = 0 < tiles.length && !completeSent;
            completeSent = true;
        }
        if (send) {
            l.onMapContentComplete();
        }
    }

    private void mapError(String msg, Throwable e, boolean critical) {
        MapListener l;
        synchronized (this) {
            l = listener;
            if (null == l) {
                pendingError = new Object[] {msg, e, critical ? Boolean.TRUE : Boolean.FALSE};
            }
        }
        if (null != l) {
            l.onMapUpdateError(msg, e, critical);
        }
    }

    // ---------------------------------------------------------------- base maps and overlays

    /**
     * The map info has come in: makes the providers of its schemes, takes its zoom range and
     * shows the normal scheme if no base map is set, then answers getAvailableBaseMaps.
     */
    public void onCopyrightCompletion() {
        synchronized (this) {
            if (!providers.haveProviders()) {
                providers.doSchemaUpdate(copyright.getAllSchemeNames());
                setZoomRange(copyright.getMinZoom(), copyright.getMaxZoom());
                if (null == layers[0]) {
                    setBaseMapType(0);
                }
            }
        }
        MapSchemeListener l = takeSchemeListener();
        if (null != l) {
            l.onMapSchemesAvailable(providers.getAllProviders());
        }
    }

    public void onCopyrightError(Throwable err) {
        MapSchemeListener l = takeSchemeListener();
        if (null != l) {
            l.onMapSchemesError(err);
        }
        mapError("Map info download failed", err, true);
    }

    private synchronized MapSchemeListener takeSchemeListener() {
        MapSchemeListener l = schemeListener;
        schemeListener = null;
        return l;
    }

    /**
     * Answers the listener with the base maps of the map info, on the download thread, after
     * downloading it if needed.
     */
    public void getAvailableBaseMaps(MapSchemeListener ml) {
        synchronized (this) {
            schemeListener = ml;
        }
        copyright.doInit(this);
    }

    public synchronized void cancelGetAvailableBaseMaps() {
        schemeListener = null;
    }

    /**
     * The map info offers base maps only.
     */
    public MapProvider[] getAvailableMapOverlays() {
        return new MapProvider[0];
    }

    public MapProvider getBaseMap() {
        return layers[0];
    }

    /**
     * @param type 0 normal, 1 terrain, 2 satellite, 3 hybrid, 4 transit
     * @throws IllegalArgumentException for another type, or one that the map info does not offer
     */
    public void setBaseMapType(int type) {
        setBaseMapType(providers.getTypeFromEnum(type));
    }

    public synchronized void setBaseMapType(MapProvider mp) {
        // A scheme that Copyright does not know, such as a MIDlet's own provider, shows no text.
        hasCopyright = false;
        copyrightText = "";
        try {
            copyright.setScheme(mp.getName());
            hasCopyright = true;
        } catch (RuntimeException e) {
        }
        MapProvider[] l = copyLayers(0);
        l[0] = mp;
        setLayers(l);
    }

    public synchronized void addMapOverlay(MapProvider mo) {
        MapProvider[] l = copyLayers(1);
        l[l.length - 1] = mo;
        setLayers(l);
    }

    public synchronized void removeMapOverlay(MapProvider mo) {
        MapProvider[] old = layers;
        for (int i = 1; i < old.length; i++) {
            if (old[i] == mo) {
                MapProvider[] l = new MapProvider[old.length - 1];
                System.arraycopy(old, 0, l, 0, i);
                System.arraycopy(old, i + 1, l, i, l.length - i);
                setLayers(l);
                return;
            }
        }
    }

    public MapProvider[] getAllMapOverlays() {
        MapProvider[] l = layers;
        MapProvider[] overlays = new MapProvider[l.length - 1];
        System.arraycopy(l, 1, overlays, 0, overlays.length);
        return overlays;
    }

    private MapProvider[] copyLayers(int extra) {
        MapProvider[] l = new MapProvider[layers.length + extra];
        System.arraycopy(layers, 0, l, 0, layers.length);
        return l;
    }

    /**
     * Shows other layers: every tile is built again, showing its last image meanwhile.
     */
    private void setLayers(MapProvider[] l) {
        layers = l;
        fetcher.cancelAll();
        MapDisplayTile[] tiles = displayedTiles.copy();
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].forceReload();
        }
        updater.downloadTiles();
    }

    // ---------------------------------------------------------------- components

    /**
     * The newest component comes first, so it gets the events before the older ones.
     */
    public void addMapComponent(MapComponent mapComponent) {
        components.insertElementAt(mapComponent, 0);
        mapComponent.attach(this);
    }

    public void removeMapComponent(MapComponent mapComponent) {
        components.removeElement(mapComponent);
        mapComponent.detach(this);
    }

    public MapComponent[] getAllMapComponents() {
        return components.copy();
    }

    public MapComponent getMapComponent(String name) {
        MapComponent[] mc = components.copy();
        for (int i = 0; i < mc.length; i++) {
            if (name.equals(mc[i].getName())) {
                return mc[i];
            }
        }
        return null;
    }

    /**
     * The components in the order they get events and are painted, shared with MapCanvas.
     */
    public MapComponents getMapComponents() {
        return components;
    }

    // ---------------------------------------------------------------- map objects

    public void addMapObject(MapObject mapObject) throws IllegalArgumentException {
        synchronized (root) {
            root.addMapObject(mapObject);
        }
    }

    public void removeMapObject(MapObject mapObject) {
        synchronized (root) {
            root.removeMapObject(mapObject);
        }
    }

    public void removeAllMapObjects() {
        synchronized (root) {
            root.removeAllMapObjects();
        }
    }

    /**
     * @param invalidate false removes the objects without drawing the tiles again
     */
    public void removeAllMapObjects(boolean invalidate) {
        synchronized (root) {
            root.removeAllMapObjects(invalidate);
        }
    }

    public MapObject[] getAllMapObjects() {
        synchronized (root) {
            return root.getAllMapObjects();
        }
    }

    /**
     * @return the top object at the point, or null
     */
    public MapObject getObjectAt(Point p) {
        MapObject[] objects = getObjectsAt(p);
        return 0 == objects.length ? null : objects[objects.length - 1];
    }

    /**
     * @return the objects at the point, the top one last
     */
    public MapObject[] getObjectsAt(Point p) {
        Point world;
        synchronized (this) {
            world = mapData.getWorldCoord(p);
        }
        return getObjectsWithin(new Region(world.getX(), world.getY(), world.getX(), world.getY()));
    }

    /**
     * @return the objects in the rectangle of the view, the top one last
     */
    public MapObject[] getObjectsWithin(Point bb_topleft_MapLocation, Point bb_buttomright_MapLocation) {
        Region region;
        synchronized (this) {
            region = new Region(mapData.getWorldCoord(bb_topleft_MapLocation),
                    mapData.getWorldCoord(bb_buttomright_MapLocation), mapData.getMapSize());
        }
        return getObjectsWithin(region);
    }

    /**
     * @return the objects in the order the tiles draw them: by z-index, and the top objects
     *         (markers) after all the others
     */
    private MapObject[] getObjectsWithin(Region region) {
        Vector found = new Vector();
        synchronized (root) {
            root.getObjectsWithin(region, found, getZoomLevel());
        }
        Vector ordered = new Vector();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < found.size(); i++) {
                MapObjectImpl o = (MapObjectImpl) found.elementAt(i);
                if (o.isTopObject() == (1 == pass)) {
                    ordered.addElement(o);
                }
            }
        }
        MapObject[] objects = new MapObject[ordered.size()];
        ordered.copyInto(objects);
        return objects;
    }

    /**
     * An object has changed, or all have (null): the tiles that show it are drawn again. A
     * container counts as all, as the tiles list its children and not the container.
     */
    public void objectChanged(MapObject mapObject) {
        if (displayedTiles.invalidateTilesForObject(mapObject instanceof MapContainerImpl ? null : mapObject, this)) {
            updater.downloadTiles();
        }
    }

    boolean regionContainsObject(int column, int row, int zoom, MapObject mapObject) {
        Vector found = new Vector();
        synchronized (root) {
            root.getObjectsWithin(new Region(column * tileSize, row * tileSize, (column + 1) * tileSize, (row + 1) * tileSize), found, zoom);
        }
        return found.contains(mapObject);
    }

    // ---------------------------------------------------------------- cache

    /**
     * Opens the persistent tile cache in the folder, for at most maxtiles tiles. The memory
     * cache keeps its size. The kB have no counterpart: FileCache bounds its space only by the
     * free share of its file system.
     */
    public void setCache(String cacheFile, int MamoryLimitKBytes, int maxtiles) throws IOException {
        fetcher.openExistingOrCreateNew(cacheFile, Math.max(MIN_CACHE_TILES, maxtiles), MIN_FREE_PERCENTAGE);
    }

    public void clearCache() {
        fetcher.eraseAndClear();
    }

    public void disableCache() {
        fetcher.disableDiskCache();
    }

    /**
     * Sets a new tile limit on the persistent cache.
     */
    public void resetCache(int cacheSize_kB, int maxtiles) {
        fetcher.resetCache(Math.max(MIN_CACHE_TILES, maxtiles), MIN_FREE_PERCENTAGE);
    }

    public int getNumberOfCachedObjects() {
        return fetcher.getCurrentNumberOfObjects();
    }

    public int getCurrentFreePercentage() {
        return fetcher.getCurrentFreePercentage();
    }
}
