package com.app.core;

/**
 * Holds page and time counters as plain ints. Every field starts at zero and holds whatever the
 * setters last wrote.
 */
public class ScanCounters {
   private int startTime;
   private int leftPage;
   private int rightPage;
   private int pageIndex;
   private int pageCount;
   private int endTime;
   private int totalPages;

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public int getStartTime() {
      return this.startTime;
   }

   public int getPageCount() {
      return this.pageCount;
   }

   public int getRightPage() {
      return this.rightPage;
   }

   public int getLeftPage() {
      return this.leftPage;
   }

   public int getPageIndex() {
      return this.pageIndex;
   }

   public int getEndTime() {
      return this.endTime;
   }

   public int getTotalPages() {
      return this.totalPages;
   }

   public void setStartTime(int startTime) {
      this.startTime = startTime;
   }

   public void setRightPage(int rightPage) {
      this.rightPage = rightPage;
   }

   public void setPageIndex(int leftPage) {
      this.leftPage = leftPage;
   }

   public void setEndTime(int endTime) {
      this.endTime = endTime;
   }

   public void setLeftPage(int totalPages) {
      this.totalPages = totalPages;
   }

   public void setTotalPages(int pageIndex) {
      this.pageIndex = pageIndex;
   }
}
