/*
 * Starts a VendorServer on a free port and uses StandInConfig to point the alternate server
 * address and registration details at it. The tests then check registration together with
 * privacy-policy acceptance, an estimate upload that returns a page served by that server, and the
 * empty results when the address names a port with no listener.
 */
package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Assembly;
import com.sun.net.httpserver.HttpServer;

import stubs.servers.VendorServer;

class VendorServicesStandInTest {

    static HttpServer vendor;
    static Path dataDir;

    @BeforeAll
    static void pointTheAlternateServerAtTheStandIn(@TempDir Path dir) throws Exception {
        // Kept because useServer is called again later to switch ports and must pass StandInConfig
        // the same folder each time.
        dataDir = dir;
        vendor = VendorServer.start(0);
        useServer(vendor.getAddress().getPort());
    }

    /**
     * Rewrites both config sections each time; because StandInConfig snapshots only on its first
     * use, switching ports here keeps the original settings available for restore.
     */
    static void useServer(int port) throws Exception {
        StandInConfig.use(dataDir, "alternateServerAddress: 'http://localhost:" + port + "'",
                "customerName: Ann Smith, customerEmail: ann@example.com, customerCountry: Canada");
    }

    @AfterAll
    static void stop() throws Exception {
        vendor.stop(0);
        StandInConfig.restore();
    }

    @Test
    void aRegistrationThatAcceptedThePolicyIsKnownToThePolicyCheckOfALaterSession() {
        // Before registering, the server reports no acceptance for this address; the accepted flag
        // is set only for the send and reset in finally, so the shared Config is back to false
        // afterwards.
        assertFalse(new HttpPrivacyPolicy().isActuallyAccepted("ann@example.com"));
        Config.Instance().setAcceptedPrivacyPolicy(true);
        try {
            // The reply greets the customer by the name set in the registration entries.
            assertTrue(HttpWriter.sendRegistrationEntity("hash", Config.Instance().getRegistration()).startsWith("Thank you, Ann Smith."));
        } finally {
            Config.Instance().setAcceptedPrivacyPolicy(false);
        }
        // A later check now succeeds for the registered address and still fails for another, so
        // acceptance is recorded per email address.
        assertTrue(new HttpPrivacyPolicy().isActuallyAccepted("ann@example.com"));
        assertFalse(new HttpPrivacyPolicy().isActuallyAccepted("bob@example.com"));
        assertFalse(VersionChecker.versionCheck());
    }

    @Test
    void anEstimateGetsAPageOnThisMachineThatPlacesNoOrder() throws Exception {
        // An ESTIMATE inquiry for an empty assembly with no extra parts and fresh design-check
        // results; the return value is a URL on the local server, not the page itself.
        String page = Orderer.postEnclosureToServer(new Assembly("box"), List.of(), Orderer.InquiryType.ESTIMATE, "box.pda",
                new DesignCheckResults(), "/jdesigner/order.php");
        assertTrue(page.startsWith("http://localhost:" + vendor.getAddress().getPort() + "/"), page);
        // Fetching that URL shows the page exists, names the design file and says that nothing was
        // placed.
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("No estimate was placed") && html.contains("box.pda"), html);
    }

    @Test
    void aServerThatIsNotThereGivesAnEmptyReply() throws Exception {
        int closedPort;
        // Binding to port 0 and then closing the socket gives a port that, in all likelihood, has
        // nothing listening on it for the rest of the test.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            useServer(closedPort);
            // With nothing listening, writeMultipart returns an empty string instead of throwing,
            // and netIsAvailable returns false.
            assertEquals("", HttpWriter.writeMultipart(MultipartEntityBuilder.create(), "/jdesigner/question.php", 500));
            assertFalse(HttpWriter.netIsAvailable("/jdesigner/register.php"));
        } finally {
            // The finally block points the config back at the running server so that the other
            // tests, in whatever order JUnit runs them, can still reach it.
            useServer(vendor.getAddress().getPort());
        }
    }
}
