/*
 * Checks the shared geometry helpers on fixed poses: angles between points, whether a pose fits
 * the field and clears other poses, cone sight and box overlap. The expected numbers mark each
 * boundary, with one value just inside and one just outside.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import core.Pose;
import utils.Geometry;

public class GeometryTest {

    private Geometry geometry = Geometry.getInstance();

    private Pose pose(int x, int y, int angle, int size) {
        Pose p = new Pose();
        p.setX(x);
        p.setY(y);
        p.setAngle(angle);
        p.setSize(size);
        return p;
    }

    @Test
    public void angleBetweenByQuadrantAndAxis() {
        assertEquals(45, geometry.angleBetween(0, 0, 10, 10));
        assertEquals(315, geometry.angleBetween(0, 0, 10, -10));
        assertEquals(225, geometry.angleBetween(0, 0, -10, -10));
        // The exact angle to (-10, 5) is about 153.4 degrees, so 150 shows the result is only
        // approximate.
        assertEquals(150, geometry.angleBetween(0, 0, -10, 5));
        assertEquals(90, geometry.angleBetween(0, 0, 0, 5));
        assertEquals(180, geometry.angleBetween(0, 0, -5, 0));
    }

    @Test
    public void canPlaceKeepsToTheFieldAndAwayFromOthers() {
        Pose[] none = new Pose[5];
        // Right at x 128 and y 130 a size 30 pose is allowed, but one step past either edge, or up
        // at y 17, it is refused.
        assertTrue(geometry.canPlace((byte) 5, pose(128, 130, 0, 30), none));
        assertFalse(geometry.canPlace((byte) 5, pose(129, 100, 0, 30), none));
        assertFalse(geometry.canPlace((byte) 5, pose(64, 17, 0, 30), none));
        assertFalse(geometry.canPlace((byte) 5, pose(64, 131, 0, 30), none));
        // The null first entry shows null slots are skipped when checking other poses.
        Pose[] other = {null, pose(64, 120, 0, 15)};
        // Against a size 15 pose at y 120, a size 30 pose 21 pixels away is refused and one 22
        // pixels away is allowed.
        assertFalse(geometry.canPlace((byte) 5, pose(64, 99, 0, 30), other));
        assertTrue(geometry.canPlace((byte) 5, pose(64, 98, 0, 30), other));
    }

    @Test
    public void coneSeesOnlyWithinItsRangeAndHalfAngle() {
        // Angle 270 points toward smaller y, so the first target, 20 pixels up, is ahead and
        // within range 32.
        Pose scanner = pose(64, 100, 270, 15);
        assertTrue(geometry.hasTargetInCone(scanner, new Pose[] {pose(64, 80, 0, 1)}, 32, 0, 15));
        // A target exactly 32 away is out of range; one 20 pixels to the side is outside the 15
        // degree half-angle; one on the scanner's own point is not seen.
        assertFalse(geometry.hasTargetInCone(scanner, new Pose[] {pose(64, 68, 0, 1)}, 32, 0, 15));
        assertFalse(geometry.hasTargetInCone(scanner, new Pose[] {pose(84, 100, 0, 1)}, 32, 0, 15));
        assertFalse(geometry.hasTargetInCone(scanner, new Pose[] {pose(64, 100, 0, 1)}, 32, 0, 15));
        Pose west = pose(64, 100, 185, 15);
        // The target lies at about 174 degrees, 11 from the scanner's 185, so the angle difference
        // is taken across 180 and the target is seen.
        assertTrue("across 180", geometry.hasTargetInCone(west, new Pose[] {pose(44, 98, 0, 1)}, 32, 0, 15));
    }

    @Test
    public void boxesThatOnlyTouchDoNotOverlap() {
        // Size 10 boxes whose centres are 10 apart only share an edge; at 9 apart on both axes
        // they overlap.
        assertFalse(Geometry.overlapsBox(pose(10, 50, 0, 10), pose(20, 50, 0, 10)));
        assertTrue(Geometry.overlapsBox(pose(10, 50, 0, 10), pose(19, 59, 0, 10)));
    }
}
