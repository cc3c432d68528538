/*
 * Provides HTTP helpers that read a whole response body into a byte array. Its instance methods
 * return 0 or do nothing. The constructor publishes the newest instance in a static field. doInit
 * builds a rewards installs query from the device's Android ID and sends it with a JSON or XML
 * accept header. It then reads the response through the helpers and clears the init thread field.
 */
package com.nordanix.smallstreet;

import android.provider.Settings;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class GluFlurryAppCircle
{
    public static final String TAG = "GluGame/GluFlurryAppCircle";
    
    private static final String COMPANY_API_ACCESS_CODE = "YOUR_FLURRY_API_ACCESS_CODE";
    
    public static final int APPCIRCLE_EVENT_GET_POINTS = 1;
    public static final int APPCIRCLE_EVENT_TICK = 2;

    /**
     * Returns 0 for every event code and parameter.
     */
    public static int appCircleEvent(int event, int iParam, byte[] paramBA, char[] paramCA)
    {
        return 0;
    }

    
    private Thread m_initThread = null;

    //////////////////////

    public GluFlurryAppCircle()
    {
        // Each new object replaces the static instance, so only the latest one is reachable
        // through it.
        instance = this;
    }

    public void init()
    {
    }
    
    public int getPoints()
    {
        return 0;
    }
    
    public void tick(int ms)
    {
    }
    
    //////////////////////

    public static int getContentLength(HttpURLConnection huc, boolean printDebug)
    {
        // Stays 0 when the header is absent or can't be parsed, which sends the caller to the
        // read-until-end path.
        int ret = 0;
        try
        {
           List<String> contentLengthList = huc.getHeaderFields().get("content-length");
           if (contentLengthList != null && contentLengthList.size() > 0)
           {
               // Only the first value is used; a non-numeric value throws and is swallowed,
               // leaving 0.
               ret = Integer.parseInt(contentLengthList.get(0));
           }
        }
        catch (Exception e) {}
    
        return ret;
    }
    
    public static HttpURLConnection createURLConnection(String urlStr, int resumeAt) throws Exception
    {
        URL url = new URL(urlStr);
        HttpURLConnection huc = (HttpURLConnection) url.openConnection();
        huc.setIfModifiedSince(0);
        if (resumeAt > 0)
        {
            // For example, a resumeAt of 1024 sends "bytes=1024-", asking for everything from that
            // offset on.
            huc.addRequestProperty("Range", "bytes=" + resumeAt + "-");
        }
        // Reads that stall for 60 seconds throw, and the caller turns that into a null result.
        huc.setReadTimeout(60000);
        return huc;
    }
    
    public static byte[] getByteArrayContentsFromURLConnection(HttpURLConnection huc, int responseCode, boolean printDebug)
    {
        byte[] ret = null;
        // Only set once the whole body has been read, so a failed read yields null
        byte[] result = null;
        try
        {
            // Any other code gives null; a 206 reply to a Range request is also treated that way.
            if (responseCode == 200)
            {
                int contentLength = getContentLength(huc, printDebug);
                
                InputStream is = huc.getInputStream();
                if (contentLength > 0)
                {
                    ret = new byte[contentLength];
                    // readFully throws if the stream ends before contentLength bytes arrive, so a
                    // short body gives null rather than a partial array.
                    new DataInputStream(is).readFully(ret);
                }
                else
                {
                    // With no usable length, the array grows by one copy per read; reads of 8192
                    // and then 100 bytes give an array of 8292. An empty body leaves ret null.
                    byte[] oldBA;
                    byte[] buffer = new byte[8192];
                    int readCount = 0;                
                    while ((readCount = is.read(buffer)) != -1)
                    {
                        if (readCount > 0)
                        {
                            if (ret == null)
                            {
                                ret = new byte[readCount];
                                System.arraycopy(buffer, 0, ret, 0, readCount);
                            }
                            else
                            {
                                oldBA = ret;                        
                                ret = new byte[oldBA.length + readCount];
                                System.arraycopy(oldBA, 0, ret, 0, oldBA.length);
                                System.arraycopy(buffer, 0, ret, oldBA.length, readCount);
                            }
                        }
                    }
                }
                result = ret;
                is.close();
            }
        }
        catch (Exception e) {}
        finally
        {
            // Disconnects on success and failure alike, so the connection can't be reused after
            // this call.
            huc.disconnect();
        }
       
        return result;
    }
    
    
    private void doInit(boolean useJson)
    {
        try
        {
            // The device's Android ID is sent as the UDID parameter.
            String udid = Settings.Secure.getString(SmallStreetActivity.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String phoneIdPrefix = "AND";
            String urlStr = "http://api.flurry.com/rewards/Installs?"
                +"apiAccessCode="+COMPANY_API_ACCESS_CODE
                +"&apiKey="+"YOUR_FLURRY_API_KEY"
                +"&UDID="+udid
                +"&phoneIdPrefix="+phoneIdPrefix
                ;

            HttpURLConnection huc = createURLConnection(urlStr, 0);
            huc.addRequestProperty("accept", (useJson ? "application/json" : "application/xml"));

            int responseCode = huc.getResponseCode();
            // The body is read only to finish the exchange; it is discarded.
            getByteArrayContentsFromURLConnection(huc, responseCode, true);
        }
        catch (Exception ex)
        {
        }
        
        // Cleared even when the request throws.
        m_initThread = null;
    }
  
    //////////////////////
    
    public static GluFlurryAppCircle instance = null;
}
