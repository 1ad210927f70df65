/*
 * Checks that Unity messages sent before a receiver name is set are held, then delivered in order,
 * and how each payload kind is encoded. An empty name still holds them. Once "GameObject" is set,
 * the three queued messages come out ahead of the ad callback, which arrives as HandleAdsResult
 * with adType and adEvent in its data.
 */
package com.garlavel.libmediation.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlavel.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Android2UnityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void messagesWaitForTheObjectNameThenGoOutInOrder() throws Exception {
        GarlaVelU3dActivity activity = Robolectric.buildActivity(GarlaVelU3dActivity.class).setup().get();
        Android2Unity.instance().callUnity3D("First");
        // A bare call encodes as type void, a JSONObject as type json under data, and a String as
        // type message under msg.
        Android2Unity.instance().callUnity3D("Second", new JSONObject().put("coins", 5));
        Android2Unity.instance().callUnity3D("Third", "hello");
        activity.SetU3DGameObjectName("");
        assertTrue(TestSupport.unityMessages().isEmpty());

        activity.SetU3DGameObjectName("GameObject");
        Android2Unity.instance().callUnity3DAdsCallbak("banner", "AdsLoaded");
        assertEquals(Arrays.asList(
                "GameObject.First: {\"type\":\"void\"}",
                "GameObject.Second: {\"type\":\"json\",\"data\":{\"coins\":5}}",
                "GameObject.Third: {\"type\":\"message\",\"msg\":\"hello\"}",
                "GameObject.HandleAdsResult: {\"type\":\"json\",\"data\":{\"adType\":\"banner\",\"adEvent\":\"AdsLoaded\"}}"),
                TestSupport.unityMessages());
    }
}
