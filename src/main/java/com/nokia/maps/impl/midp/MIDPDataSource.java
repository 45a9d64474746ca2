package com.nokia.maps.impl.midp;

import com.nokia.maps.common.ServiceError;
import com.nokia.maps.core.DataSource;
import com.nokia.maps.impl.utils.CloseHelpers;
import com.nokia.maps.impl.utils.HttpConnectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * HTTP data source on MIDP
 */
public class MIDPDataSource 
    implements DataSource
{       
    /**
     * Http connection.
     */
    private HttpConnection connection;
    private InputStream inStream;
    
    /**
     * Open direct access connection with DataSource. 
     * 
     * @param dataResource
     *            URL of the data.
     * @throws ServiceError
     *             HTTP Error
     * @throws IOException
     *             <ul>
     *             <li>if can't able to connect resource.</li>
     *             </ul>
     */
    public void connect(String dataResource) throws IOException, ServiceError
    {
        connect(dataResource, null);
    }
    
    /**
     * Properties go to the connection helper only when a table is given; a null table opens the
     * connection without them.
     */
    public void connect(String dataResource, Hashtable propertiesTable) throws IOException, ServiceError
    {
        if (null != propertiesTable)
        {
            connection = HttpConnectionHelpers.createConnection(dataResource, null, propertiesTable);
        }
        else
        {
            connection = HttpConnectionHelpers.createConnection(dataResource, null);
        }

        // Reading the response code sends the request, so network failures surface here as
        // IOException.
        int code = connection.getResponseCode();
        // Every status except 200, including other 2xx codes, becomes ServiceError with code 2.
        // The connection field is already set when this throws, so close() is still needed to
        // release it.
        if( code != HttpConnection.HTTP_OK )
        {
            throw new ServiceError( 
                "HTTP error: "+code+" url:"+dataResource,
                2 );
        }
    }
    
    /**
     * Closing Data resource and its associated url connection.
     */
    public void close()
    {
        // Close the data resource
        CloseHelpers.closeIgnoreErrors(inStream);
        // Clearing the fields lets a later connect() reuse this object without holding the old
        // stream or connection.
        inStream = null;

        // Close the url connection
        HttpConnectionHelpers.httpConnectionCloser(connection);  
        connection = null;
    }

    /**
     * Open data resource as InputStream
     * 
     * @throw java.io.IOException <ul>
     *        <li>if unable to open the data resource</li>
     *        </ul>
     * @return InputStream
     */
    public InputStream openStream() throws IOException 
    {
        // Needs a prior connect(). The stream is kept so close() can release it.
        inStream = connection.openInputStream();
        return inStream;
    }
}
