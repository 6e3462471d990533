package app.res;

/**
 * Framework attribute ids grouped as styleable arrays.
 */
public final class Styleable {
   public static final int[] attrs = {
      16842755, 16842960, 16842961
   };

   /**
    * Same ids as attrs, with the middle entry left out.
    */
   public static final int[] attrsLimited = {
      16842755, 16842961
   };
}
