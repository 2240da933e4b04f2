/*
 * Runs the app's Retrofit interface against a local API server made fresh for each test.
 * startServer starts the server and builds the apiRest proxy before each test, and stopServer
 * shuts the server down after it. Each call runs synchronously with execute() and the test reads
 * the parsed body, so one test can check that awarded points show up in the next profile fetch.
 */
package network;

import static org.junit.Assert.assertEquals;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.ApiResponse;
import com.peldania.shot.entity.ApiValue;
import com.peldania.shot.entity.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import retrofit2.Response;
import server.ApiServer;

/** The app's own Retrofit (ApiClient + apiRest) against the API replacement. */
public class ApiClientTest extends AppTestSupport {
    private ApiServer server;
    private apiRest api;

    @Before
    public void startServer() throws IOException {
        server = startApi();
        // The first test asserts that the request went to server.baseUrl(), so the client built
        // here must be aimed at the server that was just started.
        api = ApiClient.getClient().create(apiRest.class);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void profileOfAUserInTheDataFile() throws IOException {
        Response<UserProfile> r = api.getUserProfile(2).execute();
        assertEquals(server.baseUrl() + "user/profile/2/", r.raw().request().url().toString());
        assertEquals("Ayşe", r.body().getName());
        assertEquals(950, r.body().getPoints());
    }

    @Test
    public void pointsRiseByOneForTheFirstDailyLoginOfTheDayAnd25ForARewardedAd() throws IOException {
        // The points are read before the awards rather than taken from the data file, so the final
        // sum holds whatever the starting balance is.
        int before = api.getUserProfile(2).execute().body().getPoints();
        // The second login on the same day earns "0". The expected total is therefore before + 1 +
        // 25, with no second point.
        assertEquals("1", pointsEarned(api.dailyLogin(2, "tok-ayse").execute()));
        assertEquals("0", pointsEarned(api.dailyLogin(2, "tok-ayse").execute()));
        assertEquals("25", pointsEarned(api.rewardAd("2", "tok-ayse").execute()));
        // The stored profile answer must not hide the change while online.
        assertEquals(before + 1 + 25, api.getUserProfile(2).execute().body().getPoints());
    }

    /**
     * Fails unless the body's code is 200, then returns the value of the first entry named
     * points_earned as a string, or null when there is none.
     */
    private static String pointsEarned(Response<ApiResponse> r) {
        assertEquals(200, r.body().getCode());
        for (ApiValue v : r.body().getValues()) if (v.getName().equals("points_earned")) return v.getValue();
        return null;
    }
}
