/*
 * Holds a single token string; equality and hashing both use only that string, so tokens with
 * equal ids are interchangeable in sets and maps.
 */
package app.identity;

import com.google.android.gms.common.internal.Objects;
import java.util.Arrays;

import util.ToStringHelper;

public final class InstanceToken {
   public String id;

   public final boolean equals(Object o) {
      if (!(o instanceof InstanceToken)) {
         return false;
      } else {
         InstanceToken instanceToken = (InstanceToken)o;
         return Objects.equal(this.id, instanceToken.id);
      }
   }

   public final int hashCode() {
      // With a null id this gives 31 (31 × 1 + 0).
      return Arrays.hashCode(new Object[]{this.id});
   }

   public final String toString() {
      ToStringHelper helper = new ToStringHelper(this);
      helper.add(this.id, "token");
      return helper.toString();
   }
}
