package app.common.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class ValueFactory {
   /**
    * Passes the source unchanged to LazyKt.lazy.
    */
   public static Lazy create(Function0 source) {
      return LazyKt.lazy(source);
   }
}
