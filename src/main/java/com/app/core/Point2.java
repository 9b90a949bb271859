package com.app.core;

import java.util.Comparator;

/**
 * Representation of a point in an integer based cartesian coordinate system.
 */
public class Point2 {
   final public int x;
   final public int y;

   /**
    * Constructor for 2D cartesian point.
    *
    * @param x The x coordinate
    * @param y The y coordinate
    */
   public Point2(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public boolean equals(Object obj) {
      // Requires the exact same runtime class, so a subclass instance never equals a Point2.
      if (obj == null || obj.getClass() != this.getClass()) {
         return false;
      }

      final Point2 point = (Point2) obj;
      return (point.y == this.y) && (point.x == this.x);
   }

   public int hashCode() {
      return 31 * this.x + this.y;
   }

   public String toString() {
      return "[" + this.x + ", " + this.y + "]";
   }

   /**
    * Comparator that compares points based on y-coordinate.
    */
   public static Comparator<Point2> COMPARATOR_BY_Y = new Comparator<Point2>() {
      @Override
      public int compare(Point2 lhs, Point2 rhs) {
         return lhs.y - rhs.y;
      }
   };
}
