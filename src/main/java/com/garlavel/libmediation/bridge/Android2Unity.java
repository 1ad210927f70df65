/*
 * Relays calls from the Android side to a Unity game object through UnityPlayer.UnitySendMessage.
 * Each payload is wrapped in a JSON envelope whose "type" field is "void", "json" or "message".
 * Until a non-empty object name is set, each callUnity3D overload queues an A2UMSG instead of
 * sending. setmU3DObjectName then drains that queue in arrival order through the same overloads.
 * One shared instance holds both the name and the queue, so every caller has to go through
 * instance().
 */
package com.garlavel.libmediation.bridge;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Android2Unity {
    /**
     * An empty name means no target is known yet; each callUnity3D overload checks its length to
     * choose between queuing and sending.
     */
    protected String mU3DObjectName = "";

    /**
     * These strings become the method argument of UnitySendMessage, so the receiving game object
     * needs methods with exactly these names.
     */
    public static final String UNITY_METHOD_PURCHASESUCCESS = "HandleIABPositive";
    public static final String UNITY_METHOD_PURCHASEFAILED = "HandleIABNegative";
    public static final String UNITY_METHOD_QUERYRESULT = "HandleIABQueryResult";
    public static final String UNITY_METHOD_ADSCALLBACK = "HandleAdsResult";


    // Messages queued until the Unity game object name is known
    protected List<A2UMSG> mA2UMSG = new ArrayList<>();

    /**
     * Records which callUnity3D overload a queued message came from, so the drain can replay it
     * the same way.
     */
    public enum A2UMSGTYPE {
        TVOID,
        RDATA,
        MESSAGE
    }

    /**
     * One queued call: the method plus whichever payload field its constructor filled; the other
     * payload field stays null.
     */
    public static class A2UMSG
    {
        public String               method;
        public JSONObject	        rdata;
        public String               msg;

        public A2UMSGTYPE mA2UMSGTYPE = A2UMSGTYPE.TVOID;

        public A2UMSG(String method)
        {
            this.method = method;
            mA2UMSGTYPE = A2UMSGTYPE.TVOID;
        }

        public A2UMSG(String method, JSONObject rdata)
        {
            this.method = method;
            this.rdata = rdata;
            mA2UMSGTYPE = A2UMSGTYPE.RDATA;
        }

        public A2UMSG(String method, String msg)
        {
            this.method = method;
            this.msg = msg;
            mA2UMSGTYPE = A2UMSGTYPE.MESSAGE;
        }

    };

    public void setmU3DObjectName(String mU3DObjectName) {
        this.mU3DObjectName = mU3DObjectName;

        // Only a non-empty name starts the drain; setting an empty name again makes later calls
        // queue once more.
        if(mU3DObjectName.length() > 0 )
        {
            // Taking index 0 each time keeps arrival order. Because the name is already set, the
            // calls below send at once instead of queuing again, so the loop ends when the list is
            // empty.
            while(mA2UMSG.size() > 0)
            {
                A2UMSG unsend = mA2UMSG.get(0);
                mA2UMSG.remove(0);

                if(unsend.mA2UMSGTYPE == A2UMSGTYPE.TVOID)
                {
                    callUnity3D(unsend.method);
                }
                else if(unsend.mA2UMSGTYPE == A2UMSGTYPE.RDATA)
                {
                    callUnity3D(unsend.method, unsend.rdata);
                }
                else if(unsend.mA2UMSGTYPE == A2UMSGTYPE.MESSAGE)
                {
                    callUnity3D(unsend.method, unsend.msg);
                }
            }
        }
    }

    /**
     * Holder class: the JVM builds the instance when instance() first touches Singleton, so it is
     * constructed once.
     */
    private static class Singleton
    {
        private static Android2Unity instance = new Android2Unity();
    }

    public static Android2Unity instance()
    {
        return Singleton.instance;
    }

    private Android2Unity()
    {

    }

    public void callUnity3D(String method)
    {
        // With no target yet the call is stored rather than dropped, and it is replayed when a
        // name arrives.
        if(mU3DObjectName.length() < 1)
        {
            mA2UMSG.add(new A2UMSG(method));

            return;
        }

        // A failure while building the JSON or sending is only printed; the message is not queued
        // again.
        try
        {
            // Example: callUnity3D("X") sends the string {"type":"void"}.
            JSONObject jo = new JSONObject();
            jo.put("type", "void");

            UnityPlayer.UnitySendMessage(mU3DObjectName, method, jo.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void callUnity3D(String method, JSONObject rdata)
    {
        if(mU3DObjectName.length() < 1)
        {
            mA2UMSG.add(new A2UMSG(method, rdata));

            return;
        }

        try
        {
            // Example: rdata {"a":1} is sent as {"type":"json","data":{"a":1}}.
            JSONObject jo = new JSONObject();
            jo.put("type", "json");
            jo.put("data", rdata);

            UnityPlayer.UnitySendMessage(mU3DObjectName, method, jo.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void callUnity3D(String method, String msg)
    {
        if(mU3DObjectName.length() < 1)
        {
            mA2UMSG.add(new A2UMSG(method, msg));

            return;
        }

        try
        {
            // Example: msg "ok" is sent as {"type":"message","msg":"ok"}.
            JSONObject jo = new JSONObject();
            jo.put("type", "message");
            jo.put("msg", msg);

            UnityPlayer.UnitySendMessage(mU3DObjectName, method, jo.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"adType":..., "adEvent":...} and routes it through the JSON overload to
     * HandleAdsResult, so it is queued like any other call while no target is set.
     */
    public void callUnity3DAdsCallbak(String adtype, String event) {
        try {
            JSONObject jo = new JSONObject();

            jo.put("adType", adtype);
            jo.put("adEvent", event);

            callUnity3D(UNITY_METHOD_ADSCALLBACK, jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
