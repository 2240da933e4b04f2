/*
 * Checks DomainRotator.rotateUrlHost after AppSetup.init has read remote config defaults holding
 * one rotating domain. A url with ad=random takes that domain's scheme, host and port and loses
 * the ad parameter; a url with ad=none comes back unchanged.
 */
package com.peldania.shot.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import setup.AppSetup;

public class DomainRotatorTest extends AppTestSupport {

    @Test
    public void adRandomUrlGetsADomainCachedAtStartAndLosesTheParameter() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> settings = new HashMap<>();
        settings.put("ab_rotating_live_tv_domains", "[\"https://tv2.service.example:8443/\"]");
        settings.put("proxy_enabled", "false");
        settings.put("api_protection_enabled", "false");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        // init runs after the defaults are set, so the domain list it caches at start already
        // holds the rotating domain.
        AppSetup.init(app);

        assertEquals("https://tv2.service.example:8443/live/5/index.m3u8?q=hd",
                DomainRotator.rotateUrlHost(app, "https://tv.service.example/live/5/index.m3u8?ad=random&q=hd"));
        String fixed = "https://tv.service.example/live/5/index.m3u8?ad=none&q=hd";
        assertEquals(fixed, DomainRotator.rotateUrlHost(app, fixed));
    }
}
