/*
 * Wraps the Flurry analytics agent behind static methods that share one session flag. init starts
 * a session only when the activity supplies a key, no session is open and Flurry is not disabled;
 * pause and destroy end it. Events logged while no session is open are queued. resume reopens the
 * session and then replays the queue in order. Each logged event carries one numeric and one text
 * parameter.
 */
package com.nordanix.smallstreet;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GluFlurry
{
    public static final String EVENT_APP_START = "EVENT_JAVA_START";
    public static final String EVENT_NATIVE_START = "EVENT_NATIVE_START";
    public static final String EVENT_DOWNLOAD_NETWORK = "EVENT_DOWNLOAD_NETWORK";

    public static final String EVENT_OF_LOGIN = "EVENT_OPENFEINT_LOGIN";
    public static final String EVENT_OF_LOGOUT = "EVENT_OPENFEINT_EXPLICIT_USER_LOGOUT";
    public static final String EVENT_OF_USER_AVOIDED_LOGIN = "EVENT_OPENFEINT_USER_DIDNT_LOGIN";
    
    /**
     * One map is shared by every logEvent call and overwritten each time, so each event is sent
     * with both keys: the long as decimal text, and the string as empty when null.
     */
    public static final Map<String, String> PARAM_MAP = new HashMap<String, String> ();
    public static final String PARAM_LONG = "long";
    public static final String PARAM_STRING = "string";

    /**
     * True between a successful onStartSession and the matching onEndSession; logging, flushing
     * and error reporting all check it.
     */
    public static boolean sm_isInit = false;
    
    public static void resume()
    {
        init(SmallStreetActivity.mActivity);
        // Runs after init so queued events are sent only if the session actually opened; with a
        // null key the queue is kept.
        flushQueue();
    }
    
    public static void init(Context context)
    {
        context.getPackageName();
        String curKey = SmallStreetActivity.m_strFlurryId;
        // With no key no session starts, so later events keep being queued.
        if( curKey != null )
        {
            // The flag check stops a second onStartSession while one is already open.
            if(   (!sm_isInit)
               && (!DebugSetting.FLURRY_DISABLED) )
            {
                FlurryAgent.setLogEnabled(DebugSetting.DEBUG);
                FlurryAgent.onStartSession(context, curKey);
                sm_isInit = true;
            }
        }
    }
    
    public static void pause()
    {
        destroy();
    }
    
    public static void destroy()
    {
        if( sm_isInit )
        {
            FlurryAgent.onEndSession(SmallStreetActivity.mActivity);
            sm_isInit = false;
        }
    }
    
    public static int logEvent(String event)
    {
        // Sends 0 and an empty string as the two parameters.
        return logEvent(event, 0, null);
    }
    public static int logEvent(String event, long lValue, String sValue)
    {
        if( sm_isInit )
        {
            PARAM_MAP.put(PARAM_LONG, "" + lValue);
            PARAM_MAP.put(PARAM_STRING, (sValue == null) ? "" : sValue);
            FlurryAgent.logEvent(event, PARAM_MAP);
            // Returns 1 when the event is sent now and 0 when it is queued.
            return 1;
        }
        
        // Not initialised yet: keep the event until flushQueue() is called
        queueEvent(event, lValue, sValue);
        return 0;
    }

    public static class FlurryEvent
    {
        public String event;
        public long lValue;
        public String sValue;
        
        public FlurryEvent(String e, long l, String s)
        {
            event = e;
            lValue = l;
            sValue = s;
        }
    }
    
    /**
     * Filled by queueEvent and drained from the front by flushQueue.
     */
    public static Vector<FlurryEvent> sm_queuedEvents = new Vector<FlurryEvent>();
    public static void queueEvent(String event)
    {
        queueEvent(event, 0, null);
    }
    public static void queueEvent(String event, long lValue, String sValue)
    {
        sm_queuedEvents.addElement(new FlurryEvent(event, lValue, sValue));
    }
    public static void flushQueue()
    {
        // Events are taken from the front, so they are replayed in the order they were queued;
        // without an open session they stay queued.
        while( sm_isInit && sm_queuedEvents.size() > 0 )
        {
            FlurryEvent e = sm_queuedEvents.elementAt(0);
            sm_queuedEvents.removeElementAt(0);

            logEvent(e.event, e.lValue, e.sValue);
        }
    }
    
    
    public static void reportError(String methodName, Exception e)
    {
        if( sm_isInit )
        {
            // Passes the exception's text as both the message and the error class; nothing is
            // reported without an open session.
            FlurryAgent.onError(methodName, e.toString(), e.toString());
        }
    }
}
