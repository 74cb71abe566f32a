/*
 * Runs KFactorReader, PosTalker and POS3000BendModel against a local HTTP server started once for
 * the class, with the configuration pointed at that server's port through a temporary data
 * directory. The tests run in @Order: the successful read first, then the fault cases and a
 * model-only check, and last the test that stops the server, since every earlier one needs it
 * running. The settings are restored after all tests.
 */
package com.melrivel.POS3000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.io.StandInConfig;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.utils.TemplateBuilder;
import com.sun.net.httpserver.HttpServer;

import stubs.servers.Pos3000Server;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KFactorReaderStandInTest {

    /**
     * Shared by every test; it is started once before all tests and stopped only by the
     * last-ordered test.
     */
    static HttpServer machine;
    static final POS3000Material STEEL = new POS3000Material("Cold Rolled Steel", "Stahl", "actual");
    static final POS3000BendingTool TOOL = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS_A.THICK);

    @BeforeAll
    static void pointTheSettingAtTheStandIn(@TempDir Path dataDir) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // address setting.
        machine = Pos3000Server.start(0);
        StandInConfig.use(dataDir, "pos3000Address: 'http://localhost:" + machine.getAddress().getPort() + "/POS3000.RemoteAccess'", "");
    }

    @AfterAll
    static void restoreTheSettings() throws Exception {
        StandInConfig.restore();
    }

    /**
     * Values are in inches; thickness equals inner radius, which is the r = t case the first
     * test's expected k-factor relies on.
     */
    private static DataPoint bend(double angle) {
        DataPoint dp = new DataPoint();
        dp.setThickness(0.06);
        dp.setInnerRadius(0.06);
        dp.setBendWidth(2.0);
        dp.setBendSideLength(1.0);
        dp.setBendAngle(angle);
        return dp;
    }

    @Test
    @Order(1)
    void theMachinesShorteningComesBackInInchesWithItsKFactor() throws Exception {
        DataPoint dp = bend(90);
        KFactorReader.setBendShortening(dp, STEEL, TOOL);
        // r = t, so the stand-in's k-factor is 0.65 / 2; the shortening is BA less two set-backs.
        double t = 0.06 * 25.4, k = 0.325;
        // t = 1.524 mm, so BA = 2.0193·π/2 ≈ 3.1719 and the set-backs are 2·3.048 = 6.096, giving
        // ≈ −2.924 mm, about −0.1151 in.
        double expectedMm = (t + k * t) * Math.PI / 2 - 2 * (2 * t);
        assertEquals(expectedMm / 25.4, dp.getBendShortening(), 1e-9);
        assertEquals(k, dp.getKfactor(), 1e-9);
    }

    @Test
    @Order(2)
    void aFaultFromTheMachineLeavesTheDataPointUnread() throws Exception {
        // A zero angle makes the server answer with a fault; the test expects setBendShortening
        // not to throw and to leave the shortening NaN.
        DataPoint dp = bend(0);
        KFactorReader.setBendShortening(dp, STEEL, TOOL);
        assertTrue(dp.getBendShortening().isNaN());
    }

    @Test
    @Order(2)
    void aFaultFromTheMachineStopsTheSweepWithAnIOException() {
        DataPoint dp = bend(90);
        // Zero thickness also draws a fault, but through a PosTalker sweep it must surface as an
        // IOException; dispose runs in finally so the talker is released even if the assertion
        // fails.
        dp.setThickness(0);
        PosTalker talker = new PosTalker(null, false);
        try {
            assertThrows(IOException.class, () -> talker.getBendShortenings(List.of(dp)));
        } finally {
            talker.dispose();
        }
    }

    @Test
    @Order(2)
    void aBendAdjustedAgainForAnotherActualThicknessGetsTheKFactorOfThatThickness() throws Exception {
        Config.Instance().setTesting(true);
        PathBend bend = ThingExplorer.getBends(TemplateBuilder.buildLBracket(2.0, 2.0, 2.0)).get(0);
        POS3000BendModel model = new POS3000BendModel();
        // The first call, with both thicknesses equal, gives the baseline; the second, at 0.075,
        // must equal calculateKFactor on a fresh model and differ from the baseline by more than
        // 1e-3.
        model.adjustKFactorThicknessOvveride(bend, 0.06, 0.06);
        double atCalibratedThickness = bend.getKFactor();

        model.adjustKFactorThicknessOvveride(bend, 0.06, 0.075);

        assertEquals(new POS3000BendModel().calculateKFactor(0.06, bend, 0.075), bend.getKFactor(), 1e-9);
        assertNotEquals(atCalibratedThickness, bend.getKFactor(), 1e-3);
    }

    @Test
    @Order(3)
    void aMachineThatCannotBeReachedIsReportedAsOff() {
        // Once the server is stopped, the call must fail with FolderOffException rather than a
        // plain IOException.
        machine.stop(0);
        assertThrows(FolderOffException.class, () -> KFactorReader.setBendShortening(bend(90), STEEL, TOOL));
    }
}
