package com.nokia.maps.map;

/**
 * The EventListener interface receives the key and pointer events of a map component.
 * Each method returns true if the event was handled, which stops it from reaching further
 * components.
 */
public interface EventListener
{
    /**
     * @param keyCode    the key code
     * @param gameAction the game action of the key
     * @return true if the event was handled
     */
    public boolean keyPressed(int keyCode, int gameAction);

    /**
     * @param keyCode    the key code
     * @param gameAction the game action of the key
     * @return true if the event was handled
     */
    public boolean keyReleased(int keyCode, int gameAction);

    /**
     * @param keyCode    the key code
     * @param gameAction the game action of the key
     * @param count      how many times the key has repeated
     * @return true if the event was handled
     */
    public boolean keyRepeated(int keyCode, int gameAction, int count);

    /**
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     * @return true if the event was handled
     */
    public boolean pointerPressed(int x, int y);

    /**
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     * @return true if the event was handled
     */
    public boolean pointerReleased(int x, int y);

    /**
     * @param x the x coordinate of the pointer position
     * @param y the y coordinate of the pointer position
     * @return true if the event was handled
     */
    public boolean pointerDragged(int x, int y);
}
