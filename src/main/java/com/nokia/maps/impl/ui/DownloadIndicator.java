package com.nokia.maps.impl.ui;

import com.nokia.maps.common.ConnectionMonitor;
import com.nokia.maps.component.AbstractMapComponent;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the total amount of bytes sent and received in the top right corner.
 */
public class DownloadIndicator
        extends AbstractMapComponent
{
    /**
     * Index 0 is never used, because createSizeString divides at least once; the smallest unit
     * shown is KB.
     */
    private static final String SUFFIX[] = {"X", "KB", "MB", "GB", "TB"};

    public DownloadIndicator()
    {
        super("DownloadIndicator","1.0");
    }

    public void paint(Graphics g)
    {

        final long total = ConnectionMonitor.getInstance().getTotalSentAndReceived();
        final String display = createSizeString(total);
        
        final Font oldFont = g.getFont();
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        
        g.setColor(0x124191);
        // Drawn twice, one pixel apart, to give a dark shadow under the white text.
        g.drawString(display, map.getWidth(), 1, Graphics.RIGHT | Graphics.TOP);
        
        g.setColor(0xffffff);
        g.drawString(display, map.getWidth()-1, 0, Graphics.RIGHT | Graphics.TOP);
        
        g.setFont(oldFont);

    }

    /**
     * Simple human readable string: a number of 3 or 4 characters followed by a unit suffix.
     */
    public static String createSizeString(long amount)
    {
        int index=0;
        // Example: 1,500,000 becomes 1500.0, then 1.5 with index 2, giving "1.5MB". 123,456
        // becomes 123.456, cut to "123KB". Zero shows as "0.0KB".
        double d = amount;
        do
        {
            d /= 1000.0; // step to the next unit
            ++index;
        }
        while(d > 1000.0);
        String ds = String.valueOf(d);
        int pos = ds.indexOf(".");
        int len = 4;
        // With three digits before the point, the point itself is dropped.
        if(-1 == pos || pos==3)
        {
            len = 3;
        }
        if( ds.length()>=len )
        {
            ds = ds.substring(0, len); // truncates, no rounding
        }

        StringBuffer sb = new StringBuffer();
        sb.append(ds);
        sb.append(SUFFIX[index]);

        return sb.toString();
    }

}
