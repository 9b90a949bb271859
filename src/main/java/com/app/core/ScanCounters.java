package com.app.core;

/**
 * One falling particle of DescendView: position, size, alpha, fall speed and swing as plain ints.
 * Every field starts at zero and holds whatever the setters last wrote.
 */
public class ScanCounters {
   private int x;
   private int y;
   private int width;
   private int height;
   private int alpha;
   private int fallSpeed;
   private int swing;

   public int getX() {
      return this.x;
   }

   public void setX(int x) {
      this.x = x;
   }

   public int getY() {
      return this.y;
   }

   public void setY(int y) {
      this.y = y;
   }

   public int getWidth() {
      return this.width;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public int getHeight() {
      return this.height;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public int getAlpha() {
      return this.alpha;
   }

   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public int getFallSpeed() {
      return this.fallSpeed;
   }

   public void setFallSpeed(int fallSpeed) {
      this.fallSpeed = fallSpeed;
   }

   public int getSwing() {
      return this.swing;
   }

   public void setSwing(int swing) {
      this.swing = swing;
   }
}
