/*
 * Formats numbers as English ordinals by their last digit, giving "th" to 11, 12 and 13. A
 * non-Number is printed through string conversion.
 */
package com.app.core;

public class OrdinalNumberFormatter extends BaseValueHolder {
     public OrdinalNumberFormatter(Object value) {
          super(value);
     }

     @Override protected String format(Object raw) {
          if(raw instanceof Number) {
               // longValue truncates any fraction. Example: for 112, 112 % 10 is 2 but 112 % 100
               // is 12, so the value falls through to "th".
               long value = ((Number) raw).longValue();
               if((value % 10) == 1 && (value % 100)!=11) {
                    return value + "st";
               } else if((value % 10) == 2 && (value % 100)!=12) {
                    return value + "nd";
               } else if((value % 10) == 3 && (value % 100)!=13) {
                    return value + "rd";
               } else {
                    return value + "th";
               }
          }
          return ""+ raw;
     }
}
