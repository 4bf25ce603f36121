package app.common.core;

import functions.Source;

public abstract class ValueFactory extends ValueFactoryBase {
   /**
    * Passes the source unchanged to ValueCreator.create.
    */
   public static ValueProvider create(Source source) {
      return ValueCreator.create(source);
   }
}
