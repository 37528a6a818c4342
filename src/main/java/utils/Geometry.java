package utils;

import core.Pose;

public class Geometry {

	private static Geometry instance = null;

	//Fractions for all angles: 0,15,30,45,60,75,90,105,120,135,150,165,180,195,210,225,240,255,270,285,300,315,330,345
	private static final int[][] offsetTable = new int[][]{{5, 4, 3, 3, 2, 1, 0,-1,-2,-3,-3,-4,-5,-4,-3,-3,-2,-1,0,1,2,3,3,4},
		{0, 1, 2, 3,3,4, 5, 4, 3, 3, 2, 1, 0,-1,-2,-3,-3,-4,-5,-4,-3,-3,-2,-1}};

	public int turnRate = 5;

	/**
	 * Each constructor call replaces the instance returned by getInstance().
	 */
	public Geometry() {
		instance = this;
	}

	/**
	 * Heading may be negative down to -360; values between steps round down. Example: -30 gives
	 * 330 / 15 = 22, so the offsets are (3, -2).
	 */
	public static int[] offsetsForAngle(int heading) {
		int[] temp = new int[2];
		int index = ((heading + 360) % 360) / 15;
		temp[0] = offsetTable[0][index];
		temp[1] = offsetTable[1][index];

		return temp;
	}

	/**
	 * Bounds are inclusive: x in [0,128], y in [18,130]. Null slots are skipped.
	 */
	public boolean canPlace(byte what, Pose location, Pose[] occupiedPositions) {
		//Check for out of bounds
		if (location.getX() > 128) return false;
		if (location.getX() < 0) return false;

		if (location.getY() < 18) return false;
		if (location.getY() > 130) return false;

		//Check for collisions
		for (int i = 0; i < occupiedPositions.length; i++) {
			if (null != occupiedPositions[i]) {
				//Hit something
				if (Geometry.collides(location, occupiedPositions[i]))
					return false;
			}
		}	

		return true;
	}

	public static int distanceSquared(Pose location, Pose target) {
		int fromX = location.getX();
		int fromY = location.getY();

		int toX = target.getX();
		int toY = target.getY();

		return (toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY);
	}

	/*
	 * Checks for the presence of a target in a conical scanning zone. The height of the cone is determined by scanHeight.
	 * The half-angle of the cone is determined by angle. 
	 * The center of the cone is rotated by the given angle (direction).
	 */
	public boolean hasTargetInCone(Pose location, Pose[] targets, int scanHeight, int direction, int angle) {

		//Check for collisions
		for (int i = 0; i < targets.length; i++) {
			//Not an empty slot
			if (null != targets[i]) {

				int distance = distanceSquared(location, targets[i]);
				// A target at zero distance, such as the scanner itself, never counts. The range
				// test is strict.
				if (distance != 0 && distance < scanHeight * scanHeight) {
					//Check if on center vector
					int angleBetween = angleBetween(location.getX(), location.getY(), targets[i].getX(), targets[i].getY());

					if (Math.abs(angleDifference((location.getAngle() + direction + 360) % 360, angleBetween)) <= angle) {
						return true;
					}
				}
			}
		}	

		return false;
	}

	//Compute between angles delta as integer [-180,180], shortest rotation from a to b
	public int angleDifference(int a, int b) {
		if (a > 180) a -= 360;
		if (b > 180) b -= 360;

		int delta = b - a;
		if (delta > 180) {
			//take other route
			delta -= 360;
		} else if (delta < -180) {
			delta += 360;
		}

		return delta;
	}

	//Get an angle estimate from dx,dy
	private int angleFromRatio(int dx, int dy) {
		if (dx == dy) return 45;

		//Want as integer
		int ratio = (dy * 100) / dx;

		if (ratio < 13) return 0;
		if (ratio < 41) return 15;
		if (ratio < 77) return 30;
		if (ratio < 130) return 45;
		if (ratio < 241) return 60;
		if (ratio < 760) return 75;

		return 90;
	}

	//Estimate the direction from source to target in 15-degree steps
	public int angleBetween(int sX, int sY, int tX, int tY) {
		int angle = 0;
		int distX = tX - sX;
		int distY = tY - sY;
		
		// Special cases
		if (0 == distX && 0 == distY) return 0;
		if (0 == distX) {
			if (distY > 0) return 90;
			else return 270;
		}
		if (0 == distY) {
			if (distX > 0) return 0;
			else return 180;
		}

		// Angles grow toward positive y. Example: distX=-10, distY=5 gives 180 - 30 = 150. Results
		// are multiples of 15 in [0,345].
		if (distX > 0 && distY > 0) angle = angleFromRatio(distX, distY);
		if (distX > 0 && distY < 0) angle = 360 - angleFromRatio(distX, Math.abs(distY));
		if (distX < 0 && distY < 0) angle = 180 + angleFromRatio(Math.abs(distX), Math.abs(distY));
		if (distX < 0 && distY > 0) angle = 180 - angleFromRatio(Math.abs(distX), distY);

		return angle % 360;
	}

	public static boolean collides(Pose loc1, Pose loc2) {	
		//Use bounding circle approximation
		int rsum = loc1.getSize()/2 + (loc2.getSize()/2);

		if (Geometry.distanceSquared(loc1, loc2) < (rsum * rsum))
			return true;
		else 
			return false;
	}

	public static boolean overlapsBox(Pose loc1, Pose loc2) {	
		int x1 = loc1.getX();
		int y1 = loc1.getY();
		int w1 = loc1.getSize();
		int h1 = loc1.getSize();

		int x2 = loc2.getX();
		int y2 = loc2.getY();
		int w2 = loc2.getSize();
		int h2 = loc2.getSize();

		boolean noXOverlap = true;
		boolean noYOverlap = true;

		// getSize() is the side of a square centred on x,y. Edges that only touch do not overlap.
		if (Math.abs(x1 - x2) < w1 / 2 + w2 / 2) {
			//X Overlap
			noXOverlap = false;
		}

		if (Math.abs(y1 - y2) < h1 / 2 + h2 / 2) {
			//Y Overlap
			noYOverlap = false;
		}

		return (!noXOverlap) && (!noYOverlap);
	}

	/**
	 * @return Returns Singleton instance.
	 */
	public static Geometry getInstance() {
		if (instance == null)
			instance = new Geometry();

		return instance;
	}
}
