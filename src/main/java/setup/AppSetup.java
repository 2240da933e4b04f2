package setup;

import android.app.Application;

import com.peldania.shot.security.IspThrottleDetector;
import com.peldania.shot.utils.DomainRotator;

/**
 * Start-up of the network helpers that nothing else starts: the ISP throttle check (its config
 * from Remote Config, then the test against the API URL) and the cached live TV domains.
 */
public final class AppSetup {
    private AppSetup() {}

    public static void init(Application app) {
        IspThrottleDetector detector = IspThrottleDetector.getInstance(app);
        // The config is loaded before the check starts, so the check runs with it.
        detector.loadConfig();
        detector.startCheck();
        DomainRotator.cacheRemoteDomains(app);
    }
}
